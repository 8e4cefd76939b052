// Stand-in for the host's mail header of a recipient.
package com.hp.systinet.notification.email;

public enum MailAddressType {
    TO, CC, BCC
}
