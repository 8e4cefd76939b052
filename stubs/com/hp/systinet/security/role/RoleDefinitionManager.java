// Stand-in for the host's role manager, answering from the user directory.
package com.hp.systinet.security.role;

import com.hp.systinet.security.UserDirectory;
import com.hp.systinet.security.acl.PrincipalCategory;

import java.util.ArrayList;
import java.util.List;

public class RoleDefinitionManager {

    private final UserDirectory directory;

    public RoleDefinitionManager(UserDirectory directory) {
        this.directory = directory;
    }

    /** The roles that hold the given role as a member; with recursive, also the roles that hold those. */
    public List<Role> findContainingRoles(String roleId, boolean recursive) {
        List<Role> roles = new ArrayList<Role>();
        for (String id : directory.getContaining(new Principal(PrincipalCategory.ROLE, roleId).getEncodedId(), PrincipalCategory.ROLE, recursive)) {
            roles.add(new Role(Principal.getPrincipalFromEncodedId(id).getPrincipalName()));
        }
        return roles;
    }
}
