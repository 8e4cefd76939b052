/*
 * Turns notification addresses into e-mail recipients on a MIME message. addAddress is the entry
 * point. It expands one address into a list of InternetAddress values: a literal mailbox, a user,
 * a group or role mailbox, or the members of a group or role. It then adds that list under the TO,
 * CC or BCC header. User e-mails come from person artifacts found in the repository by login name,
 * with the superclass account e-mail as fallback. The repository service is looked up lazily and
 * cached in a field. pushSecurityContext and popSecurityContext work on the security manager's
 * context stack and are meant to be called in pairs.
 */
package com.hp.systinet.platform.notification;

import com.hp.systinet.audit.Event;
import com.hp.systinet.audit.EventDispatcher;
import com.hp.systinet.audit.EventFactory;
import com.hp.systinet.audit.EventResult;
import com.hp.systinet.notification.Address;
import com.hp.systinet.notification.NotificationException;
import com.hp.systinet.notification.email.MailAddress;
import com.hp.systinet.notification.email.MailListener;
import com.hp.systinet.notification.impl.NotificationFailedAuditEvent;
import com.hp.systinet.notification.l10n.L10nNotification;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.command.FindCommand;
import com.hp.systinet.repository.criteria.filtering.ArtifactFilter;
import com.hp.systinet.repository.criteria.filtering.PropertyFilter;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.PersonArtifact;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.security.SecurityManagerImpl;
import com.hp.systinet.security.adapter.common.SecurityAdapterChain;
import com.hp.systinet.security.auth.AnonymousSecurityContext;
import com.hp.systinet.security.auth.SecurityContext;
import com.hp.systinet.security.auth.SecurityContextImpl;
import com.hp.systinet.spring.BeanFactoryHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hp.systinet.localization.LocalizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.annotation.Order;

/**
 * Mail listener that uses Person Artifacts to get the e-mail addresses of users.
 */
@Order(150)
public class PAMailListener extends MailListener {
    /**
     * Selects only the "email" property, so a person artifact that lacks it can load that part
     * alone.
     */
    private static ArtifactPartSelector EMAIL_PROPERTY_SELECTOR = new ArtifactPartSelector("email");

    Log log = LogFactory.getLog(PAMailListener.class.getName());

    /**
     * Stays null until lookupRepositoryService first fills it; getUserAccountEmails calls that
     * lookup before every use.
     */
    private RepositoryService repositoryService = null;

    /**
     * Injected chain that adapts a plain context for a named user into the context pushed for that
     * user.
     */
    @Autowired
    @Qualifier("security.impersonate")
    public SecurityAdapterChain impersonation;

    /**
     * Injected context pushed as-is when the user name is exactly "systinet:admin", with no
     * impersonation.
     */
    @Autowired
    @Qualifier("security.adminContext")
    public SecurityContext adminContext;

    public PAMailListener() {
        // Sets the type value inherited from MailListener to "PAMAIL".
        this.type = "PAMAIL";
    }

    public String getUserName() {
        return SecurityContext.current().getName();
    }

    public String getWorkingDomainId() {
        return SecurityContext.current().getWorkingDomainId();
    }

    /**
     * Chooses the context to push from the user name. A null name gives an anonymous context,
     * "systinet:admin" gives the shared admin context, and any other name is impersonated in the
     * given working domain. Each push must be undone by one popSecurityContext.
     */
    public void pushSecurityContext(String userName, String workingDomainId) throws LocalizedException {
        SecurityContext securityContext;
        if (userName == null) {
            securityContext = new AnonymousSecurityContext();
        } else if ("systinet:admin".equals(userName)) {
            securityContext = adminContext;
        } else {
            securityContext = impersonation.adapt(new SecurityContextImpl(userName, workingDomainId), null);
        }
        SecurityManagerImpl.instance().pushSecurityContext(securityContext);
    }

    public void popSecurityContext() {
        SecurityManagerImpl.instance().popSecurityContext();
    }

    protected void addAddress(MimeMessage mimeMessage, Address address, String notificationDomainId) throws NotificationException {
        // Any Address that is not a MailAddress is rejected, and the error message names its
        // runtime class.
        if (!(address instanceof MailAddress)) {
            throw new NotificationException(new L10nNotification("Notification.runtime.error.mail.invalidAddressClass", new Object[] {address.getClass().getName()}));
        }
        MailAddress mailAddress = (MailAddress) address;
        List<InternetAddress> mailAddresses = new ArrayList<InternetAddress>();
        InternetAddress internetAddress;
        // Each recipient type adds zero or more addresses to the list. A type not listed here adds
        // none, so an empty array is still passed to addRecipients below.
        switch (mailAddress.getRecepientType()) {
            case MAIL_RECIPIENT:
                try {
                    mailAddresses.add(new InternetAddress(mailAddress.getRecepientName()));
                } catch (AddressException e) {
                    // An unparseable literal address does not fail the send. It fires a
                    // NotificationFailedAuditEvent and logs a warning, and the list stays empty
                    // for this address.
                    L10nNotification msg = new L10nNotification("Notification.runtime.warn.mail.invalidMailAddress",
                        new Object[]{
                            mailAddress.getRecepientType(),
                            mailAddress.getRecepientName(),
                            e.getMessage()
                        });
                    Event event =  EventFactory.getInstance().createEvent(NotificationFailedAuditEvent.getEventDescriptor(),
                        NotificationFailedAuditEvent.FAILED, EventResult.ERROR, null, msg.toString());
                    EventDispatcher.fire(event);
                    log.warn(msg.getString(Locale.getDefault()), e);
                }
                break;
            case USER:
                // May add several addresses, because a person artifact can hold a group of
                // e-mails.
                mailAddresses.addAll(getUserAccountEmails(mailAddress.getRecepientName()));
                break;
            case GROUP:
                // A null group mailbox is skipped rather than added.
                internetAddress = notificationSupport.getGroupEmail(mailAddress.getRecepientName());
                if (internetAddress != null) {
                    mailAddresses.add(internetAddress);
                }
                break;
            case GROUP_MEMBERS:
                // Members are resolved one at a time through getUserAccountEmails, so each member
                // costs its own repository query.
                mailAddresses.addAll(getEmailsForMembers(notificationSupport.getGroupMembers(mailAddress.getRecepientName())));
                break;
            case ROLE:
                // Role mailboxes and role members are both looked up within the notification's
                // domain id.
                internetAddress = notificationSupport.getRoleEmail(mailAddress.getRecepientName(), notificationDomainId);
                if (internetAddress != null) {
                    mailAddresses.add(internetAddress);
                }
                break;
            case ROLE_MEMBERS:
                mailAddresses.addAll(getEmailsForMembers(notificationSupport.getRoleMembers(mailAddress.getRecepientName(), notificationDomainId)));
                break;
        }

        try {
            // The whole collected list goes under one header, chosen by the address's mail address
            // type. A MessagingException from the message is wrapped in a NotificationException.
            switch (mailAddress.getMailAddressType()) {
                case TO:
                    mimeMessage.addRecipients(Message.RecipientType.TO, mailAddresses.toArray(new InternetAddress[mailAddresses.size()]));
                    break;
                case CC:
                    mimeMessage.addRecipients(Message.RecipientType.CC, mailAddresses.toArray(new InternetAddress[mailAddresses.size()]));
                    break;
                case BCC:
                    mimeMessage.addRecipients(Message.RecipientType.BCC, mailAddresses.toArray(new InternetAddress[mailAddresses.size()]));
                    break;
            }
        } catch (MessagingException e) {
            throw new NotificationException(new L10nNotification("Notification.runtime.error.mail.cannotProccess"), e);
        }
    }

    private List<InternetAddress> getEmailsForMembers(List<String> listOfMembers) throws NotificationException {
        List<InternetAddress> retVal = new ArrayList<InternetAddress>();
        // A null or empty member list gives an empty result instead of an error.
        if((listOfMembers == null) || listOfMembers.isEmpty()) return retVal;
        for (String member : listOfMembers) {
            List<InternetAddress> address = getUserAccountEmails(member);
            if ((address != null) && ! address.isEmpty()) {
                retVal.addAll(address);
            }
        }
        return retVal;
    }

    protected List<InternetAddress> getUserAccountEmails(String recepientName) throws NotificationException {
        // Must run first, because repositoryService is null until the first lookup.
        lookupRepositoryService();
        if (log.isDebugEnabled())
            log.debug("Fetching emails of the user " + recepientName);
        // Exact match on loginName, searched among "personArtifact" artifacts.
        ArtifactFilter loginFilter = new PropertyFilter("loginName", recepientName, PropertyFilter.Operator.EQ);
        FindCommand fc = new FindCommand("personArtifact", loginFilter);
        List<ArtifactBase> artifactBaseList = repositoryService.findArtifacts(fc);
        List<InternetAddress> retVal = new ArrayList<InternetAddress>();
        if ((artifactBaseList != null) && (artifactBaseList.size() >= 1)) {
            // When several artifacts share the login name, only the first one returned is used.
            ArtifactBase ab = artifactBaseList.get(0);
            // If that first result is not a PersonArtifact, an empty list is returned and the
            // superclass fallback is not tried.
            if (ab instanceof PersonArtifact) {
                PersonArtifact pa = (PersonArtifact) ab;
                // Loads only the email property when the artifact came back without it, so
                // getEmailGroup sees real data.
                if (! pa.isPropertyInitialized("email")) {
                    repositoryService.fetchArtifactProperties(pa, EMAIL_PROPERTY_SELECTOR);
                }
                List<String> emails = pa.getEmailGroup();

                if (emails != null) {
                    for (String email : emails) {
                        try {
                            retVal.add(new InternetAddress(email));
                        } catch (AddressException e) {
                            // An entry that fails to parse is skipped with a debug message, and
                            // the remaining entries are still returned.
                            log.debug("Cannot add an email " + email + " of the user " + recepientName, e);
                        }
                    }
                }
            }
            if (log.isDebugEnabled())
                log.debug("Emails of the user " + recepientName + ": " + retVal.toString());
            return retVal;
        } else {
            // Falls back only when the search returns null or nothing. The superclass gives at
            // most one address, so the result has zero or one element.
            InternetAddress internetAddress = super.getUserAccountEmail(recepientName);
            if (internetAddress != null) {
                retVal.add(internetAddress);
            }
            return retVal;
        }

    }

    private void lookupRepositoryService() {
        if (repositoryService == null) {
            // use and release wrap the bean lookup. The bean is cached, so later calls skip this
            // block unless the lookup returned null.
            BeanFactoryHelper.use();
            repositoryService =  (RepositoryService) BeanFactoryHelper.getBean("repository.RepositoryService");
            BeanFactoryHelper.release();
        }
    }
}
