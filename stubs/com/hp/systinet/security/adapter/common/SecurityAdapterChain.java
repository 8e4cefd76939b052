// Stand-in for the host's impersonation chain: fills a context's groups and roles from the user directory.
package com.hp.systinet.security.adapter.common;

import com.hp.systinet.security.UserDirectory;
import com.hp.systinet.security.acl.PrincipalCategory;
import com.hp.systinet.security.adapter.SecurityAdapterException;
import com.hp.systinet.security.auth.SecurityContextImpl;
import com.hp.systinet.security.role.Principal;

public class SecurityAdapterChain {

    private final UserDirectory directory;

    public SecurityAdapterChain(UserDirectory directory) {
        this.directory = directory;
    }

    public SecurityContextImpl adapt(SecurityContextImpl context, Object credentials) throws SecurityAdapterException {
        String name = context.getName();
        context.getGroups().add("system#everyone");
        if (directory.contains(name)) {
            context.getGroups().add("system#registered");
            context.getGroups().addAll(directory.getContaining(name, PrincipalCategory.GROUP, true));
            for (String role : directory.getContaining(name, PrincipalCategory.ROLE, true)) {
                context.addRole(Principal.getPrincipalFromEncodedId(role).getPrincipalName(), context.getWorkingDomainId());
            }
        }
        return context;
    }
}
