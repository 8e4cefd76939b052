// Stand-in for the host's user directory (its users, groups and roles with their e-mail addresses), built from
// the host's bean file; the impersonation chain, the role manager and the mail support read it.
package com.hp.systinet.security;

import com.hp.systinet.security.acl.PrincipalCategory;
import com.hp.systinet.security.role.Principal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class UserDirectory {

    private final Properties principals;

    /** @param principals for each encoded principal id: "e-mail member ...", members by encoded id */
    public UserDirectory(Properties principals) {
        this.principals = principals;
    }

    public boolean contains(String principalId) {
        return principals.containsKey(principalId);
    }

    public String getEmail(String principalId) {
        return contains(principalId) ? entry(principalId).get(0) : null;
    }

    /** The members of a group or a role, by encoded id. */
    public List<String> getMembers(String principalId) {
        if (!contains(principalId)) {
            return new ArrayList<String>();
        }
        List<String> entry = entry(principalId);
        return entry.subList(1, entry.size());
    }

    /** The principals of a category that the given principal is a member of; with recursive, also through them. */
    public List<String> getContaining(String principalId, PrincipalCategory category, boolean recursive) {
        List<String> containing = new ArrayList<String>();
        for (String id : principals.stringPropertyNames()) {
            if (Principal.getPrincipalFromEncodedId(id).getPrincipalCategory() == category && getMembers(id).contains(principalId)) {
                containing.add(id);
                if (recursive) {
                    containing.addAll(getContaining(id, category, true));
                }
            }
        }
        return containing;
    }

    private List<String> entry(String principalId) {
        return Arrays.asList(principals.getProperty(principalId).trim().split("\\s+"));
    }
}
