// Stand-in for the host's mail recipient: a name of the recipient type, in a header.
package com.hp.systinet.notification.email;

import com.hp.systinet.notification.Address;

import java.util.Objects;

public class MailAddress implements Address {

    private final String recepientName;
    private final MailRecipientType recepientType;
    private final MailAddressType mailAddressType;

    public MailAddress(String recepientName, MailRecipientType recepientType, MailAddressType mailAddressType) {
        this.recepientName = recepientName;
        this.recepientType = recepientType;
        this.mailAddressType = mailAddressType;
    }

    public String getRecepientName() {
        return recepientName;
    }

    public MailRecipientType getRecepientType() {
        return recepientType;
    }

    public MailAddressType getMailAddressType() {
        return mailAddressType;
    }

    public boolean equals(Object o) {
        return o instanceof MailAddress && toString().equals(o.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public String toString() {
        return mailAddressType + " " + recepientType + " " + recepientName;
    }
}
