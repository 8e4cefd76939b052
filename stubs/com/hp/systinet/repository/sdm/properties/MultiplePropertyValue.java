// Stand-in for the host's multiple property value: a list of single values.
package com.hp.systinet.repository.sdm.properties;

import java.util.List;

public class MultiplePropertyValue implements PropertyValue {

    private final List<SinglePropertyValue> values;

    public MultiplePropertyValue(List<SinglePropertyValue> values) {
        this.values = values;
    }

    public List<SinglePropertyValue> getValues() {
        return values;
    }
}
