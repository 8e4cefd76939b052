// Stand-in for the host's relation property type.
package com.hp.systinet.repository.sdm.propertytypes;

import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;

public class DocumentRelationship implements Relation {

    private final Uuid targetId;
    private String useType;

    public DocumentRelationship(Uuid targetId) {
        this.targetId = targetId;
    }

    public Uuid getTargetId() {
        return targetId;
    }

    /** The stand-in's relations carry no name of their own. */
    public String getName() {
        return null;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }
}
