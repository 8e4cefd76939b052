// Stand-in for the host's command that stores an artifact's properties.
package com.hp.systinet.repository.command;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.structures.ArtifactData;

public class UpdateCommand {

    private final ArtifactBase artifact;
    private ArtifactData artifactData;

    public UpdateCommand(ArtifactBase artifact) {
        this.artifact = artifact;
    }

    public ArtifactBase getArtifact() {
        return artifact;
    }

    public void setArtifactData(ArtifactData artifactData) {
        this.artifactData = artifactData;
    }
}
