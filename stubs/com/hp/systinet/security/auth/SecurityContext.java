// Stand-in for the host's security context: a user with groups and roles per domain; the current one is the
// top of SecurityManagerImpl's stack, else the admin context.
package com.hp.systinet.security.auth;

import com.hp.systinet.security.SecurityManagerImpl;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public abstract class SecurityContext {

    private final String name;
    private final String workingDomainId;
    private final boolean admin;
    protected final Set<String> groups = new LinkedHashSet<String>();
    protected final Map<String, Set<String>> roles = new HashMap<String, Set<String>>();

    protected SecurityContext(String name, String workingDomainId, boolean admin) {
        this.name = name;
        this.workingDomainId = workingDomainId;
        this.admin = admin;
    }

    public static SecurityContext current() {
        return SecurityManagerImpl.instance().current();
    }

    /** Runs the callable as the given context. */
    public static Object doAs(SecurityContext context, Callable<?> callable) throws Exception {
        SecurityManagerImpl.instance().pushSecurityContext(context);
        try {
            return callable.call();
        } finally {
            SecurityManagerImpl.instance().popSecurityContext();
        }
    }

    public String getName() {
        return name;
    }

    public String getWorkingDomainId() {
        return workingDomainId;
    }

    public boolean isAdmin() {
        return admin;
    }

    public Set<String> getGroups() {
        return groups;
    }

    /** The roles by domain id. */
    public Map<String, Set<String>> getRoles() {
        return roles;
    }
}
