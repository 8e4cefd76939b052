// Stand-in for the host's generated class of the personArtifact type.
package com.hp.systinet.repository.sdm.generated.artifacts;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;

import java.util.List;

public class PersonArtifact extends ArtifactBase {

    public PersonArtifact(ArtifactDescriptor artifactDescriptor) {
        super(artifactDescriptor);
    }

    public String getLoginName() {
        return (String) getProperty("loginName");
    }

    public List<String> getEmailGroup() {
        return getMultiStringProperty("email");
    }
}
