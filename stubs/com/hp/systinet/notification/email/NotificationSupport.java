// Stand-in for the host's mail support: e-mail addresses and members of users, groups and roles, answered from the
// user directory.
package com.hp.systinet.notification.email;

import com.hp.systinet.security.UserDirectory;
import com.hp.systinet.security.acl.PrincipalCategory;
import com.hp.systinet.security.role.Principal;

import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.InternetAddress;

public class NotificationSupport {

    private final UserDirectory directory;

    public NotificationSupport(UserDirectory directory) {
        this.directory = directory;
    }

    /** The principal's e-mail address, or null when it has none. */
    public InternetAddress getEmail(String principalId) {
        String email = directory.getEmail(principalId);
        if (email == null) {
            return null;
        }
        InternetAddress address = new InternetAddress();
        address.setAddress(email);
        return address;
    }

    public InternetAddress getGroupEmail(String group) {
        return getEmail(group);
    }

    public InternetAddress getRoleEmail(String role, String domainId) {
        return getEmail(role);
    }

    public List<String> getGroupMembers(String group) {
        return getUserMembers(group);
    }

    public List<String> getRoleMembers(String role, String domainId) {
        return getUserMembers(role);
    }

    private List<String> getUserMembers(String principalId) {
        List<String> users = new ArrayList<String>();
        for (String member : directory.getMembers(principalId)) {
            if (Principal.getPrincipalFromEncodedId(member).getPrincipalCategory() == PrincipalCategory.USER) {
                users.add(member);
            }
        }
        return users;
    }
}
