// Stand-in for the host's kinds of mail recipient.
package com.hp.systinet.notification.email;

public enum MailRecipientType {
    MAIL_RECIPIENT, USER, GROUP, GROUP_MEMBERS, ROLE, ROLE_MEMBERS
}
