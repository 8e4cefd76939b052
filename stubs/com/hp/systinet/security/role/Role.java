// Stand-in for the host's role definition.
package com.hp.systinet.security.role;

public class Role {

    private final String roleId;

    public Role(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }
}
