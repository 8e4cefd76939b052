// Stand-in for the host's context of a caller that has not logged in: no name, only the everyone group.
package com.hp.systinet.security.auth;

public class AnonymousSecurityContext extends SecurityContext {

    public AnonymousSecurityContext() {
        super(null, null, false);
        groups.add("system#everyone");
    }
}
