// Stand-in for the host legacy store's collection event.
package com.systinet.platform.handlers;

import com.systinet.platform.Meta;

public class Event {

    public enum Type {
        BEFORE_ADD_DOCUMENT, BEFORE_UPDATE_DOCUMENT, BEFORE_UPDATE_META
    }

    private final Type eventType;
    private final Meta meta;

    public Event(Type eventType, Meta meta) {
        this.eventType = eventType;
        this.meta = meta;
    }

    public Type getEventType() {
        return eventType;
    }

    public Meta getMeta() {
        return meta;
    }
}
