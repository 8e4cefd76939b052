// Stand-in for the host publisher's extension point that transforms a property's value while publishing.
package com.hp.systinet.publishing.extensibility;

import com.hp.systinet.repository.sdm.properties.PropertyValue;

public interface PropertyTransformer {

    PropertyValue transform(String sdmName, String propName, PropertyValue propVal);
}
