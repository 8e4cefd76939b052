// Stand-in for the host's relation from an artifact to another one.
package com.hp.systinet.repository.sdm.properties;

public interface Relation extends SinglePropertyValue {

    Uuid getTargetId();

    String getName();

    String getUseType();

    void setUseType(String useType);
}
