// Stand-in for the host's repository: keeps artifacts in memory and acts as the current security context, calling
// the PRE listener beans before it stores a created or updated artifact.
package com.hp.systinet.repository;

import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.command.UpdateCommand;
import com.hp.systinet.repository.events.EventListenerAbstract;
import com.hp.systinet.repository.events.EventListenerDescriptor;
import com.hp.systinet.repository.events.EventPlacement;
import com.hp.systinet.repository.events.EventType;
import com.hp.systinet.repository.events.RepositoryEvent;
import com.hp.systinet.repository.exceptions.AccessControlException;
import com.hp.systinet.repository.exceptions.RepositoryException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.generated.artifacts.PersonArtifact;
import com.hp.systinet.repository.sdm.generated.artifacts.sys.ReportArtifact;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactData;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.security.acl.Action;
import com.hp.systinet.security.auth.SecurityContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;

public class RepositoryService {

    private static final Map<String, Function<ArtifactDescriptor, ArtifactBase>> ARTIFACT_CLASSES =
            Map.of("personArtifact", PersonArtifact::new, "reportArtifact", ReportArtifact::new);

    private final Map<Uuid, ArtifactBase> artifacts = new LinkedHashMap<Uuid, ArtifactBase>();

    @Autowired
    private ArtifactRegistry artifactRegistry;

    @Autowired
    private RepositoryAcl aclService;

    @Autowired(required = false)
    private List<EventListenerAbstract> listeners = new ArrayList<EventListenerAbstract>();

    /** A new artifact of the type, not yet stored and without a uuid. */
    public ArtifactBase newArtifact(String sdmName) {
        ArtifactDescriptor descriptor = artifactRegistry.getArtifactDescriptor(sdmName);
        return ARTIFACT_CLASSES.getOrDefault(sdmName, ArtifactBase::new).apply(descriptor);
    }

    public synchronized void createArtifact(ArtifactBase artifact, ArtifactData artifactData, String domainId) {
        fireEvent(EventType.CREATE, artifact, null);
        for (Relation relation : artifact.getRelations()) {
            if (!artifacts.containsKey(relation.getTargetId())) {
                throw new RepositoryException("No artifact " + relation.getTargetId() + " to relate to");
            }
        }
        if (artifact.get_uuid() == null) {
            artifact.set_uuid(new Uuid());
        }
        SecurityContext context = SecurityContext.current();
        artifact.set_owner(context.getName());
        artifact.set_domainId(domainId != null ? domainId : context.getWorkingDomainId());
        artifacts.put(artifact.get_uuid(), copy(artifact, ArtifactPartSelector.ALL_PROPERTIES));
    }

    public void updateArtifact(UpdateCommand updateCommand) {
        update(updateCommand.getArtifact(), updateCommand);
    }

    public void updateArtifact(ArtifactBase artifact) {
        update(artifact, null);
    }

    private synchronized void update(ArtifactBase artifact, UpdateCommand updateCommand) {
        fireEvent(EventType.UPDATE, artifact, updateCommand);
        ArtifactBase stored = readable(artifact.get_uuid());
        if (stored == null) {
            throw new RepositoryException("No artifact " + artifact.get_uuid());
        }
        stored.loadProperties(artifact, artifact.getInitializedProperties());
    }

    private void fireEvent(EventType type, ArtifactBase artifact, UpdateCommand updateCommand) {
        for (EventListenerAbstract listener : listeners) {
            EventListenerDescriptor descriptor = listener.getClass().getAnnotation(EventListenerDescriptor.class);
            if (descriptor != null && descriptor.placement() == EventPlacement.PRE && Arrays.asList(descriptor.types()).contains(type)) {
                listener.onEvent(new RepositoryEvent(type, artifact, updateCommand));
            }
        }
    }

    public ArtifactBase getArtifact(Uuid uuid) {
        return getArtifact(uuid, ArtifactPartSelector.ALL_PROPERTIES);
    }

    /** @return a copy with the selected properties, or null for an unknown uuid */
    public synchronized ArtifactBase getArtifact(Uuid uuid, ArtifactPartSelector selector) {
        ArtifactBase stored = readable(uuid);
        return stored == null ? null : copy(stored, selector);
    }

    public List<ArtifactBase> getArtifacts(List<Uuid> uuids, ArtifactPartSelector selector) {
        List<ArtifactBase> result = new ArrayList<ArtifactBase>();
        for (Uuid uuid : uuids) {
            result.add(getArtifact(uuid, selector));
        }
        return result;
    }

    /** The readable artifacts of the command's type and its subtypes that its filter accepts. */
    public synchronized List<ArtifactBase> findArtifacts(FindCommand findCommand) {
        List<ArtifactBase> result = new ArrayList<ArtifactBase>();
        for (ArtifactBase stored : artifacts.values()) {
            boolean ofType = false;
            for (ArtifactDescriptor d = stored.getArtifactDescriptor(); d != null; d = d.getExtendedArtifactDescriptor()) {
                ofType |= d.getArtifactSdmName().equals(findCommand.getSdmName());
            }
            if (ofType && (findCommand.getFilter() == null || findCommand.getFilter().accepts(stored))
                    && aclService.getEffectiveActions(stored.get_uuid()).contains(Action.READ)) {
                result.add(copy(stored, findCommand.getSelector()));
            }
        }
        return result;
    }

    /** Loads the selected properties into the given artifact. */
    public synchronized void fetchArtifactProperties(ArtifactBase artifact, ArtifactPartSelector selector) {
        ArtifactBase stored = readable(artifact.get_uuid());
        artifact.loadProperties(stored, selector.getPropertyNames(stored.getArtifactDescriptor()));
    }

    public synchronized String getOwner(Uuid uuid) {
        ArtifactBase stored = artifacts.get(uuid);
        return stored == null ? null : stored.get_owner();
    }

    public synchronized String getDomainId(Uuid uuid) {
        ArtifactBase stored = artifacts.get(uuid);
        return stored == null ? null : stored.get_domainId();
    }

    private ArtifactBase readable(Uuid uuid) {
        ArtifactBase stored = artifacts.get(uuid);
        if (stored != null && !aclService.getEffectiveActions(uuid).contains(Action.READ)) {
            throw new AccessControlException(SecurityContext.current().getName() + " may not read " + uuid);
        }
        return stored;
    }

    private ArtifactBase copy(ArtifactBase artifact, ArtifactPartSelector selector) {
        ArtifactBase copy = newArtifact(artifact.getArtifactDescriptor().getArtifactSdmName());
        copy.set_uuid(artifact.get_uuid());
        copy.set_owner(artifact.get_owner());
        copy.set_domainId(artifact.get_domainId());
        copy.loadProperties(artifact, selector.getPropertyNames(artifact.getArtifactDescriptor()));
        return copy;
    }
}
