// Stand-in for the host's description of an artifact type: its parent, children and properties.
package com.hp.systinet.repository.sdm.desc;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ArtifactDescriptor {

    private final String artifactSdmName;
    private final ArtifactDescriptor extendedArtifactDescriptor;
    private final boolean isAbstract;
    private final Map<String, PropertyDescriptor> properties = new LinkedHashMap<String, PropertyDescriptor>();
    private final Set<ArtifactDescriptor> childrenArtifacts = new HashSet<ArtifactDescriptor>();

    public ArtifactDescriptor(String artifactSdmName, ArtifactDescriptor extendedArtifactDescriptor, boolean isAbstract) {
        this.artifactSdmName = artifactSdmName;
        this.extendedArtifactDescriptor = extendedArtifactDescriptor;
        this.isAbstract = isAbstract;
        for (ArtifactDescriptor ancestor = extendedArtifactDescriptor; ancestor != null; ancestor = ancestor.extendedArtifactDescriptor) {
            ancestor.childrenArtifacts.add(this);
        }
    }

    public void addPropertyDescriptor(PropertyDescriptor propertyDescriptor) {
        properties.put(propertyDescriptor.getName(), propertyDescriptor);
    }

    public String getArtifactSdmName() {
        return artifactSdmName;
    }

    public ArtifactDescriptor getExtendedArtifactDescriptor() {
        return extendedArtifactDescriptor;
    }

    /** All the types that extend this one, directly or not. */
    public Set<ArtifactDescriptor> getChildrenArtifacts() {
        return childrenArtifacts;
    }

    public boolean isAbstract() {
        return isAbstract;
    }

    public boolean isPropertyDefined(String name) {
        return getPropertyDescriptor(name) != null;
    }

    /** The property's descriptor, defined here or inherited; null when the type has no such property. */
    public PropertyDescriptor getPropertyDescriptor(String name) {
        PropertyDescriptor descriptor = properties.get(name);
        if (descriptor == null && extendedArtifactDescriptor != null) {
            return extendedArtifactDescriptor.getPropertyDescriptor(name);
        }
        return descriptor;
    }

    /** The names of the properties defined here and inherited. */
    public Set<String> getPropertyNames() {
        Set<String> names = new LinkedHashSet<String>(properties.keySet());
        if (extendedArtifactDescriptor != null) {
            names.addAll(extendedArtifactDescriptor.getPropertyNames());
        }
        return names;
    }
}
