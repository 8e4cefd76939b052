// Stand-in for the host's principal ids: a role is "role:" and its name, a group's name holds '#'
// (as "system#everyone"), anything else is a user's login.
package com.hp.systinet.security.role;

import com.hp.systinet.security.acl.PrincipalCategory;

public class Principal {

    private static final String ROLE_PREFIX = "role:";

    private final PrincipalCategory principalCategory;
    private final String principalName;

    public Principal(PrincipalCategory principalCategory, String principalName) {
        this.principalCategory = principalCategory;
        this.principalName = principalName;
    }

    public static Principal getPrincipalFromEncodedId(String encodedId) {
        if (encodedId.startsWith(ROLE_PREFIX)) {
            return new Principal(PrincipalCategory.ROLE, encodedId.substring(ROLE_PREFIX.length()));
        }
        return new Principal(encodedId.indexOf('#') >= 0 ? PrincipalCategory.GROUP : PrincipalCategory.USER, encodedId);
    }

    public String getEncodedId() {
        return principalCategory == PrincipalCategory.ROLE ? ROLE_PREFIX + principalName : principalName;
    }

    public PrincipalCategory getPrincipalCategory() {
        return principalCategory;
    }

    public String getPrincipalName() {
        return principalName;
    }
}
