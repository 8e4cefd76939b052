// Stand-in for the host's registry of artifact types, built from the type model in the host's bean file.
package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class ArtifactRegistry {

    private final Map<String, ArtifactDescriptor> descriptors = new LinkedHashMap<String, ArtifactDescriptor>();

    /**
     * @param types for each type name: "parent [abstract] | property ...", with "-" for no parent; a property
     *              is "name", "name*" when multiple, or "name=taxonomyUri" for a category
     */
    public ArtifactRegistry(Properties types) {
        for (String name : types.stringPropertyNames()) {
            define(name, types);
        }
    }

    private ArtifactDescriptor define(String name, Properties types) {
        ArtifactDescriptor descriptor = descriptors.get(name);
        if (descriptor == null) {
            String[] definition = types.getProperty(name).split("\\|");
            String[] head = definition[0].trim().split("\\s+");
            ArtifactDescriptor parent = "-".equals(head[0]) ? null : define(head[0], types);
            descriptor = new ArtifactDescriptor(name, parent, head.length > 1 && "abstract".equals(head[1]));
            for (String property : definition[1].trim().split("\\s+")) {
                String[] nameAndTaxonomy = property.split("=", 2);
                boolean multiple = nameAndTaxonomy[0].endsWith("*");
                descriptor.addPropertyDescriptor(new PropertyDescriptor(nameAndTaxonomy[0].replace("*", ""),
                        multiple ? PropertyDescriptor.PropertyCardinality.MULTIPLE : PropertyDescriptor.PropertyCardinality.SINGLE,
                        nameAndTaxonomy.length > 1 ? nameAndTaxonomy[1] : null));
            }
            descriptors.put(name, descriptor);
        }
        return descriptor;
    }

    /** @return the type's descriptor, or null for an unknown type */
    public ArtifactDescriptor getArtifactDescriptor(String sdmName) {
        return descriptors.get(sdmName);
    }

    public Collection<ArtifactDescriptor> enumerateArtifactDescriptors() {
        return descriptors.values();
    }
}
