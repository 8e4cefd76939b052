// Stand-in for the host's mail listener: composes the mail of a notification, putting each address on it as the
// user it sends for.
package com.hp.systinet.notification.email;

import com.hp.systinet.notification.Address;
import com.hp.systinet.notification.NotificationException;

import java.util.List;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.hp.systinet.localization.LocalizedException;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class MailListener {

    protected String type;

    @Autowired
    protected NotificationSupport notificationSupport;

    public MimeMessage composeMessage(List<? extends Address> addresses, String notificationDomainId) throws LocalizedException {
        MimeMessage mimeMessage = new MimeMessage(Session.getInstance(new Properties()));
        pushSecurityContext(getUserName(), getWorkingDomainId());
        try {
            for (Address address : addresses) {
                addAddress(mimeMessage, address, notificationDomainId);
            }
        } finally {
            popSecurityContext();
        }
        return mimeMessage;
    }

    public abstract String getUserName();

    public abstract String getWorkingDomainId();

    public abstract void pushSecurityContext(String userName, String workingDomainId) throws LocalizedException;

    public abstract void popSecurityContext();

    protected abstract void addAddress(MimeMessage mimeMessage, Address address, String notificationDomainId) throws NotificationException;

    /** The e-mail address of the user's account, or null. */
    protected InternetAddress getUserAccountEmail(String userName) throws NotificationException {
        return notificationSupport.getEmail(userName);
    }
}
