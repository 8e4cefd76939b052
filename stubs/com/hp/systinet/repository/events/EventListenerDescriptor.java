// Stand-in for the host repository's annotation that names a listener's events.
package com.hp.systinet.repository.events;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EventListenerDescriptor {

    EventType[] types();

    EventPlacement placement();
}
