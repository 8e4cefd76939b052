// Stand-in for the host's notification service; it hands audit notifications to the audit dispatcher.
package com.hp.systinet.notification;

import com.hp.systinet.audit.EventDispatcher;
import com.hp.systinet.notification.audit.AuditNotification;

public class NotificationApi {

    public void notify(Notification[] notifications) {
        for (Notification notification : notifications) {
            if (notification instanceof AuditNotification) {
                EventDispatcher.fire(((AuditNotification) notification).getEvent());
            }
        }
    }
}
