// Stand-in for the host's type of an artifact property's value.
package com.hp.systinet.repository.sdm.properties;

public interface PropertyValue {
}
