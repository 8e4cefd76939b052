// Stand-in for the host's security context of a user.
package com.hp.systinet.security.auth;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SecurityContextImpl extends SecurityContext {

    public SecurityContextImpl(String name) {
        this(name, (String) null);
    }

    public SecurityContextImpl(String name, String workingDomainId) {
        super(name, workingDomainId, false);
    }

    public SecurityContextImpl(String name, String[] groups, boolean admin) {
        super(name, null, admin);
        this.groups.addAll(Arrays.asList(groups));
    }

    public SecurityContextImpl(String name, String workingDomainId, Collection<String> groups, Map<String, Set<String>> roles) {
        super(name, workingDomainId, false);
        this.groups.addAll(groups);
        this.roles.putAll(roles);
    }

    public void addRole(String role, String domainId) {
        roles.computeIfAbsent(domainId, domain -> new HashSet<String>()).add(role);
    }

    public void addRoles(Set<String> roleIds, String domainId) {
        for (String role : roleIds) {
            addRole(role, domainId);
        }
    }
}
