// Stand-in for the host's ACL entry: a principal, by encoded id, and the actions granted to it.
package com.hp.systinet.security.acl;

import com.hp.systinet.security.role.Principal;

import java.util.Set;

public class PrincipalWithActions {

    private final String principal;
    private final Set<Action> actions;

    public PrincipalWithActions(String principal, Set<Action> actions) {
        this.principal = principal;
        this.actions = actions;
    }

    public String getPrincipal() {
        return principal;
    }

    public PrincipalCategory getPrincipalCategory() {
        return Principal.getPrincipalFromEncodedId(principal).getPrincipalCategory();
    }

    public Set<Action> getActions() {
        return actions;
    }
}
