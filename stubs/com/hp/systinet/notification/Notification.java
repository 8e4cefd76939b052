// Stand-in for the host's notification.
package com.hp.systinet.notification;

public interface Notification {
}
