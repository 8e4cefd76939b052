// Stand-in for the host's notification recipient.
package com.hp.systinet.notification;

public interface Address {
}
