// Stand-in for the host's audit event family: its base id and category.
package com.hp.systinet.audit;

public class EventBaseDescriptor {

    private final long baseId;
    private final String category;

    public EventBaseDescriptor(long baseId, String category) {
        this.baseId = baseId;
        this.category = category;
    }

    public long getBaseId() {
        return baseId;
    }

    public String getCategory() {
        return category;
    }
}
