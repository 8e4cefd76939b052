// Stand-in for the host's description of an artifact type's property.
package com.hp.systinet.repository.sdm.desc;

public class PropertyDescriptor {

    public enum PropertyCardinality {
        SINGLE, MULTIPLE;

        public boolean isMultiple() {
            return this == MULTIPLE;
        }
    }

    private final String name;
    private final PropertyCardinality propertyCardinality;
    private final String taxonomyUri;

    public PropertyDescriptor(String name, PropertyCardinality propertyCardinality, String taxonomyUri) {
        this.name = name;
        this.propertyCardinality = propertyCardinality;
        this.taxonomyUri = taxonomyUri;
    }

    public String getName() {
        return name;
    }

    public PropertyCardinality getPropertyCardinality() {
        return propertyCardinality;
    }

    public String getTaxonomyUri() {
        return taxonomyUri;
    }
}
