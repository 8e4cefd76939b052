// Stand-in for the host's choice of the properties that a read loads.
package com.hp.systinet.repository.structures;

import com.hp.systinet.repository.sdm.desc.ArtifactDescriptor;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class ArtifactPartSelector {

    public static final ArtifactPartSelector ALL_PROPERTIES = new ArtifactPartSelector((String[]) null);

    public static final ArtifactPartSelector NO_PROPERTIES = new ArtifactPartSelector();

    private final Set<String> propertyNames;

    public ArtifactPartSelector(String... propertyNames) {
        this.propertyNames = propertyNames == null ? null : new LinkedHashSet<String>(Arrays.asList(propertyNames));
    }

    /** The selected properties of the given type. */
    public Collection<String> getPropertyNames(ArtifactDescriptor descriptor) {
        return propertyNames == null ? descriptor.getPropertyNames() : propertyNames;
    }
}
