// Stand-in for the host's resolver that loads the target of a relation.
package com.hp.systinet.repository;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import org.springframework.beans.factory.annotation.Autowired;

public class RelationResolver {

    @Autowired
    private RepositoryService repositoryService;

    public ArtifactBase resolveRelation(Relation relation, ArtifactPartSelector selector) {
        return repositoryService.getArtifact(relation.getTargetId(), selector);
    }
}
