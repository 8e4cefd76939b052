/*
 * Cleans the artifact description before create and update events are applied, as declared by the
 * PRE placement annotation. On UPDATE, the artifact carried by the update command is used when
 * present, otherwise the event's own artifact. A null description is left as it is. The same event
 * object is always returned, with the artifact changed in place. Other event types pass through
 * unchanged.
 */
package com.hp.systinet.platform.cleaner;

import com.hp.systinet.repository.command.UpdateCommand;
import com.hp.systinet.repository.events.EventListenerAbstract;
import com.hp.systinet.repository.events.EventListenerDescriptor;
import com.hp.systinet.repository.events.EventPlacement;
import com.hp.systinet.repository.events.EventType;
import com.hp.systinet.repository.events.RepositoryEvent;
import com.hp.systinet.repository.exceptions.EventVetoException;
import com.hp.systinet.repository.sdm.ArtifactBase;

import org.springframework.beans.factory.annotation.Required;

/**
 * Listener which cleans artifact's description from forbidden HTML tags.
 */
@EventListenerDescriptor(types = {EventType.CREATE, EventType.UPDATE}, placement = EventPlacement.PRE)
public class HtmlCleanerListener extends EventListenerAbstract {
    private HtmlCleaner htmlCleaner;

    @Required
    public void setHtmlCleaner(HtmlCleaner htmlCleaner) {
        this.htmlCleaner = htmlCleaner;
    }

    private void cleanDescription(ArtifactBase artifact) {
        String description = artifact.getDescription();

        if (description != null) {
            String cleanedDesc = htmlCleaner.cleanHtml(description);
            // Cleaning an empty description yields "", so an empty value stays empty.
            artifact.setDescription(cleanedDesc);
        }
    }

    public RepositoryEvent onEvent(RepositoryEvent repositoryEvent) throws EventVetoException {
        ArtifactBase artifact = null; 
        if (repositoryEvent.getType().equals(EventType.CREATE)) {
            artifact = repositoryEvent.getArtifact();
            cleanDescription(artifact);
        } else if (repositoryEvent.getType().equals(EventType.UPDATE)) {
            UpdateCommand updateCommand = repositoryEvent.getUpdateCommand();
            if (updateCommand != null)
                artifact = repositoryEvent.getUpdateCommand().getArtifact();
            else
                artifact = repositoryEvent.getArtifact();
            cleanDescription(artifact);
        }
        return repositoryEvent;
    }
}
