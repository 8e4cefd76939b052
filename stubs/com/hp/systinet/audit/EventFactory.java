// Stand-in for the host's audit event factory; the bean is also the static instance.
package com.hp.systinet.audit;

import com.hp.systinet.repository.sdm.properties.Uuid;

public class EventFactory {

    private static EventFactory instance;

    public EventFactory() {
        instance = this;
    }

    public static EventFactory getInstance() {
        return instance;
    }

    public Event createEvent(EventBaseDescriptor base, Enum<?> type, EventResult result, Uuid artifactId, String message) {
        return new Event(base, type, result, artifactId, message);
    }
}
