// Stand-in for the host legacy store's type model: the legacy descriptors of the artifact types that the naming
// strategy names, and the collections of the host's bean file; the bean is also the static instance.
package com.systinet.platform.sdm;

import com.hp.systinet.repository.sdm.ArtifactRegistry;
import com.hp.systinet.soa.tools.sdm.namingstrategy.SdmNamingStrategy;
import com.systinet.platform.sdm.xsd.ArtifactDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SdmReflection {

    private static SdmReflection instance;

    private final ArtifactRegistry artifactRegistry;
    private final SdmNamingStrategy namingStrategy;
    private final Properties collections;

    /** @param collections for each artifact collection: the artifact type name of its base type */
    public SdmReflection(ArtifactRegistry artifactRegistry, SdmNamingStrategy namingStrategy, Properties collections) {
        this.artifactRegistry = artifactRegistry;
        this.namingStrategy = namingStrategy;
        this.collections = collections;
        instance = this;
    }

    public static SdmReflection getInstance() {
        return instance;
    }

    public String[] getArtifactCollections() {
        return collections.stringPropertyNames().toArray(new String[0]);
    }

    /** @return the legacy descriptor of the type with the uri, or null */
    public ArtifactDescriptor getArtifact(String uri) {
        String sdmName = namingStrategy.getArtifactName(uri);
        return sdmName == null ? null : new ArtifactDescriptor(uri, uri.substring(SdmNamingStrategy.LEGACY_NS.length()));
    }

    public ArtifactDescriptor getArtifactDescriptorForLocalName(String localName) {
        return getArtifact(SdmNamingStrategy.LEGACY_NS + localName);
    }

    public ArtifactDescriptor getBaseArtifactDescriptorForCollection(String collectionName) {
        String base = collections.getProperty(collectionName);
        return base == null ? null : getArtifact(namingStrategy.getLegacyArtifactUri(base));
    }

    /** The base type of the collection and all the types that extend it. */
    public ArtifactDescriptor[] getArtifactDescriptorsForCollection(String collectionName) {
        List<ArtifactDescriptor> descriptors = new ArrayList<ArtifactDescriptor>();
        String base = collections.getProperty(collectionName);
        if (base != null) {
            descriptors.add(getBaseArtifactDescriptorForCollection(collectionName));
            for (com.hp.systinet.repository.sdm.desc.ArtifactDescriptor child : artifactRegistry.getArtifactDescriptor(base).getChildrenArtifacts()) {
                descriptors.add(getArtifact(namingStrategy.getLegacyArtifactUri(child.getArtifactSdmName())));
            }
        }
        return descriptors.toArray(new ArtifactDescriptor[0]);
    }
}
