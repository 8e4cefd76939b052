// Stand-in for the host repository's event: its type, the artifact, and the update command if there is one.
package com.hp.systinet.repository.events;

import com.hp.systinet.repository.command.UpdateCommand;
import com.hp.systinet.repository.sdm.ArtifactBase;

public class RepositoryEvent {

    private final EventType type;
    private final ArtifactBase artifact;
    private final UpdateCommand updateCommand;

    public RepositoryEvent(EventType type, ArtifactBase artifact, UpdateCommand updateCommand) {
        this.type = type;
        this.artifact = artifact;
        this.updateCommand = updateCommand;
    }

    public EventType getType() {
        return type;
    }

    public ArtifactBase getArtifact() {
        return artifact;
    }

    public UpdateCommand getUpdateCommand() {
        return updateCommand;
    }
}
