// Stand-in for the host repository's event placements: before or after the operation is stored.
package com.hp.systinet.repository.events;

public enum EventPlacement {
    PRE, POST
}
