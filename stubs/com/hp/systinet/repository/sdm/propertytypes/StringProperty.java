// Stand-in for the host's text property type.
package com.hp.systinet.repository.sdm.propertytypes;

import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;

public class StringProperty implements SinglePropertyValue {

    private final String stringValue;

    public StringProperty(String stringValue) {
        this.stringValue = stringValue;
    }

    public String getStringValue() {
        return stringValue;
    }
}
