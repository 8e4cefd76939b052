// Stand-in for the host's kinds of principal.
package com.hp.systinet.security.acl;

public enum PrincipalCategory {
    USER, GROUP, ROLE
}
