// Stand-in for the host's notification that carries an audit event.
package com.hp.systinet.notification.audit;

import com.hp.systinet.audit.Event;
import com.hp.systinet.notification.Notification;

public class AuditNotification implements Notification {

    private final Event event;

    public AuditNotification(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }
}
