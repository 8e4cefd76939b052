// Stand-in for the host's type of a single property value.
package com.hp.systinet.repository.sdm.properties;

public interface SinglePropertyValue extends PropertyValue {
}
