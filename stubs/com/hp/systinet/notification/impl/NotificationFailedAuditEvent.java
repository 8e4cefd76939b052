// Stand-in for the host's audit event of a notification that could not be sent.
package com.hp.systinet.notification.impl;

import com.hp.systinet.audit.EventBaseDescriptor;

public enum NotificationFailedAuditEvent {
    FAILED;

    private static final EventBaseDescriptor DESCRIPTOR = new EventBaseDescriptor(10700, "notification");

    public static EventBaseDescriptor getEventDescriptor() {
        return DESCRIPTOR;
    }
}
