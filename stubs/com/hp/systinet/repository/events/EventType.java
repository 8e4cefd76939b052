// Stand-in for the host repository's event types.
package com.hp.systinet.repository.events;

public enum EventType {
    CREATE, UPDATE
}
