// Stand-in for the host's taxonomy category property type.
package com.hp.systinet.repository.sdm.propertytypes;

import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;

public class Category implements SinglePropertyValue {

    private final String taxonomyUri;
    private final String name;
    private final String val;

    public Category(String taxonomyUri, String name, String val) {
        this.taxonomyUri = taxonomyUri;
        this.name = name;
        this.val = val;
    }

    public String getTaxonomyUri() {
        return taxonomyUri;
    }

    public String getName() {
        return name;
    }

    public String getVal() {
        return val;
    }
}
