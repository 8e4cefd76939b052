// Stand-in for the host's artifact filter of find commands.
package com.hp.systinet.repository.criteria.filtering;

import com.hp.systinet.repository.sdm.ArtifactBase;

public interface ArtifactFilter {

    boolean accepts(ArtifactBase artifact);

    default ArtifactFilter combineOr(ArtifactFilter other) {
        return artifact -> accepts(artifact) || other.accepts(artifact);
    }
}
