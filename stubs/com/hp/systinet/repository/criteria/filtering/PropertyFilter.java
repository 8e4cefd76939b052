// Stand-in for the host's filter on a property's value.
package com.hp.systinet.repository.criteria.filtering;

import com.hp.systinet.repository.sdm.ArtifactBase;

public class PropertyFilter implements ArtifactFilter {

    public enum Operator {
        EQ
    }

    private final String propertyName;
    private final Object value;

    public PropertyFilter(String propertyName, Object value) {
        this(propertyName, value, Operator.EQ);
    }

    public PropertyFilter(String propertyName, Object value, Operator operator) {
        this.propertyName = propertyName;
        this.value = value;
    }

    public boolean accepts(ArtifactBase artifact) {
        return value.equals(artifact.getProperty(propertyName));
    }
}
