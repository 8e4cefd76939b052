// Stand-in for the host's audit event.
package com.hp.systinet.audit;

import com.hp.systinet.repository.sdm.properties.Uuid;

public class Event {

    private final EventBaseDescriptor base;
    private final Enum<?> type;
    private final EventResult result;
    private final Uuid artifactId;
    private final String message;

    public Event(EventBaseDescriptor base, Enum<?> type, EventResult result, Uuid artifactId, String message) {
        this.base = base;
        this.type = type;
        this.result = result;
        this.artifactId = artifactId;
        this.message = message;
    }

    public EventBaseDescriptor getBase() {
        return base;
    }

    public Enum<?> getType() {
        return type;
    }

    public EventResult getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String toString() {
        return base.getCategory() + " " + type + " " + result + (artifactId == null ? "" : " " + artifactId) + ": " + message;
    }
}
