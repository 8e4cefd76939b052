/*
 * Tests NotificationHelper and PAMailListener against the repository and ACL beans. Owner
 * addresses and maintainers come from WRITE grants. Participants are found through providedBy
 * targets. URLs are built from a configurable base. Mail recipients are expanded to email
 * addresses, and the tests also cover pushing and popping the security context and auditing
 * logins. Artifacts are made through create(), which sets one property before storing. Expected
 * emails and memberships rely on users, groups and roles already defined in the test environment.
 */
package com.hp.systinet.platform.notification;

import static com.hp.systinet.notification.email.MailAddressType.BCC;
import static com.hp.systinet.notification.email.MailAddressType.CC;
import static com.hp.systinet.notification.email.MailAddressType.TO;
import static com.hp.systinet.notification.email.MailRecipientType.GROUP;
import static com.hp.systinet.notification.email.MailRecipientType.GROUP_MEMBERS;
import static com.hp.systinet.notification.email.MailRecipientType.MAIL_RECIPIENT;
import static com.hp.systinet.notification.email.MailRecipientType.ROLE_MEMBERS;
import static com.hp.systinet.notification.email.MailRecipientType.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.systinet.audit.Event;
import com.hp.systinet.audit.EventDispatcher;
import com.hp.systinet.audit.EventResult;
import com.hp.systinet.notification.Address;
import com.hp.systinet.notification.NotificationException;
import com.hp.systinet.notification.email.MailAddress;
import com.hp.systinet.notification.impl.NotificationFailedAuditEvent;
import com.hp.systinet.repository.RepositoryAcl;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.security.acl.Action;
import com.hp.systinet.security.auth.AnonymousSecurityContext;
import com.hp.systinet.security.auth.SecurityContext;
import com.hp.systinet.spring.BeanFactoryHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

public class NotificationTest {

    private final RepositoryService repository = BeanFactoryHelper.getBean(RepositoryService.class);
    private final RepositoryAcl acl = BeanFactoryHelper.getBean(RepositoryAcl.class);
    private final NotificationHelper helper = BeanFactoryHelper.getBean(NotificationHelper.class);
    private final PAMailListener mailListener = BeanFactoryHelper.getBean(PAMailListener.class);

    /**
     * Stores a new artifact with exactly one property set and returns it, with its uuid assigned
     * by the repository.
     */
    private ArtifactBase create(String sdmName, String property, Object value) {
        ArtifactBase artifact = repository.newArtifact(sdmName);
        artifact.setProperty(property, value);
        repository.createArtifact(artifact, null, null);
        return artifact;
    }

    @Test
    public void ownersAndMaintainersComeFromTheAcl() throws Exception {
        ArtifactBase service = create("businessServiceArtifact", "name", "s1");
        Uuid uuid = service.get_uuid();
        // WRITE goes to the admin account, a plain user, a group, the everyone group and a role,
        // in this order.
        for (String writer : new String[]{"systinet:admin", "alice", "sc#managers", "system#everyone", "role:architect"}) {
            acl.grant(uuid, writer, Action.WRITE);
        }
        // A READ grant alone must not make anyone an owner or a maintainer.
        acl.grant(uuid, "dave", Action.READ);
        // Owners keep grant order: the admin user goes to TO, other users to BCC, the group
        // becomes GROUP_MEMBERS and the role ROLE_MEMBERS, both on BCC. The everyone group and the
        // READ-only user are left out.
        assertEquals(Arrays.asList(new MailAddress("systinet:admin", USER, TO), new MailAddress("alice", USER, BCC),
                new MailAddress("sc#managers", GROUP_MEMBERS, BCC), new MailAddress("role:architect", ROLE_MEMBERS, BCC)),
                helper.findOwnerAddresses(service));
        assertTrue(helper.isMaintainer("alice", service));
        // A user with no grant of its own is still expected to be a maintainer, so the check
        // reaches beyond the principals granted directly. The same holds for the user given as a
        // USER address.
        assertTrue(helper.isMaintainer("carol", service));
        assertTrue(helper.isMaintainer(new MailAddress("bob", USER, TO), service));
        assertTrue(helper.isMaintainer("role:architect", service));
        assertFalse(helper.isMaintainer("dave", service));
        // The everyone group holds WRITE, yet it does not count as a maintainer.
        assertFalse(helper.isMaintainer("system#everyone", service));
        // The same login given as a plain mail recipient is not a maintainer, so the recipient
        // type is part of the check.
        assertFalse(helper.isMaintainer(new MailAddress("alice", MAIL_RECIPIENT, TO), service));

        ArtifactBase other = create("businessServiceArtifact", "name", "s2");
        acl.grant(other.get_uuid(), "role:administrator", Action.WRITE);
        // Only the role was granted here, but the admin account is still added, after the granted
        // principals and on TO. Looking up by uuid gives the same kind of result as looking up by
        // artifact.
        assertEquals(Arrays.asList(new MailAddress("role:administrator", ROLE_MEMBERS, BCC), new MailAddress("systinet:admin", USER, TO)),
                helper.findOwnerAddresses(other.get_uuid()));
        // A role with no grant on this artifact is still expected to be a maintainer.
        assertTrue(helper.isMaintainer("role:architect", other));
        // A role owner address, when mailed, expands to the emails of that role's members, here a
        // single one.
        MimeMessage message = mailListener.composeMessage(Arrays.asList(helper.getOwnerMailAddress("role:administrator")), null);
        assertEquals(Arrays.asList("carol@example.com"), recipients(message, Message.RecipientType.TO));
    }

    @Test
    public void participantsFollowProvidedBy() {
        ArtifactBase person = create("personArtifact", "loginName", "dave");
        ArtifactBase contact = create("contactArtifact", "email", Arrays.asList("c1@example.com", "c2@example.com"));
        // providedBy points to a person and a contact, and the expected participants are derived
        // from these two targets.
        ArtifactBase service = create("businessServiceArtifact", "providedBy",
                Arrays.asList(new DocumentRelationship(person.get_uuid()), new DocumentRelationship(contact.get_uuid())));
        // The service is loaded without properties, yet participants are still found, so the
        // helper does not depend on providedBy already being loaded.
        ArtifactBase unloaded = repository.getArtifact(service.get_uuid(), ArtifactPartSelector.NO_PROPERTIES);
        // The person contributes its login as a USER address, and the contact contributes each of
        // its two emails as a MAIL_RECIPIENT address, all on CC.
        assertEquals(Set.of(new MailAddress("dave", USER, CC), new MailAddress("c1@example.com", MAIL_RECIPIENT, CC),
                new MailAddress("c2@example.com", MAIL_RECIPIENT, CC)), helper.getParticipantAddresses(unloaded));
        // Participant checks ignore TO versus CC and match on the login or email and its recipient
        // type.
        assertTrue(helper.isParticipant(new MailAddress("dave", USER, TO), unloaded));
        assertTrue(helper.isParticipant(new MailAddress("c2@example.com", MAIL_RECIPIENT, TO), service));
        assertFalse(helper.isParticipant(new MailAddress("erin", USER, TO), service));
        // An artifact without providedBy has no participants and gives an empty set, not null.
        assertTrue(helper.getParticipantAddresses(person).isEmpty());
    }

    @Test
    public void urlsUseTheConfiguredBase() {
        Uuid uuid = new Uuid("u1");
        // The default base is plain HTTP on port 8080 with the catalog path followed by the uuid.
        assertEquals("http://localhost:8080/soa/web/service-catalog/artifact/u1", helper.getUrlForArtifact(uuid));
        // Turning HTTPS on switches both the scheme and the port. The finally block resets it
        // because the helper bean is shared with other tests.
        helper.setUseHttps("true");
        try {
            assertEquals("https://localhost:8443/soa/web/service-catalog/artifact/u1?artifactTabId=lifecycle",
                    helper.getUrlForPromotionRequest(uuid, new Uuid("s1")));
            // With a null stage uuid, the promotion request URL is the same as the stage detail
            // URL, both ending at the lifecycle tab.
            assertEquals(helper.getUrlForPromotionRequest(uuid, null), helper.getUrlForViewStageDetail(uuid));
        } finally {
            helper.setUseHttps("false");
        }
    }

    /**
     * Collects the string form of each recipient of one header type, in header order, so
     * duplicates and order show up in assertions.
     */
    private static List<String> recipients(MimeMessage message, Message.RecipientType type) throws Exception {
        List<String> recipients = new ArrayList<String>();
        for (javax.mail.Address address : message.getRecipients(type)) {
            recipients.add(address.toString());
        }
        return recipients;
    }

    @Test
    public void mailGetsTheRecipientsEmails() throws Exception {
        ArtifactBase alice = repository.newArtifact("personArtifact");
        alice.setProperty("loginName", "alice");
        alice.setProperty("email", Arrays.asList("alice@work.example.com", "alice@home.example.com"));
        repository.createArtifact(alice, null, null);
        // Records the audit log size first, so that only events caused by this message are
        // counted.
        int audited = EventDispatcher.getAuditLog().size();

        // Mixes every recipient kind, names the same group once as GROUP and once as
        // GROUP_MEMBERS, and adds one address that is not valid.
        MimeMessage message = mailListener.composeMessage(Arrays.asList(new MailAddress("alice", USER, TO),
                new MailAddress("bob", USER, CC), new MailAddress("sc#developers", GROUP, BCC),
                new MailAddress("sc#developers", GROUP_MEMBERS, CC), new MailAddress("role:architect", ROLE_MEMBERS, BCC),
                new MailAddress("not an address@@", MAIL_RECIPIENT, TO)), null);

        // A USER address expands to each email stored on that person, in stored order.
        assertEquals(Arrays.asList("alice@work.example.com", "alice@home.example.com"), recipients(message, Message.RecipientType.TO));
        // Duplicates are kept: the CC user appears once directly and once more as the last group
        // member, after the first user's two emails.
        assertEquals(Arrays.asList("bob@example.com", "alice@work.example.com", "alice@home.example.com", "bob@example.com"),
                recipients(message, Message.RecipientType.CC));
        // GROUP gives the group's own address, and ROLE_MEMBERS gives the emails of the role's
        // members.
        assertEquals(Arrays.asList("developers@example.com", "bob@example.com"), recipients(message, Message.RecipientType.BCC));
        List<Event> log = EventDispatcher.getAuditLog();
        // The invalid address adds exactly one failure audit event instead of stopping the whole
        // message.
        assertEquals(audited + 1, log.size());
        assertEquals(NotificationFailedAuditEvent.FAILED, log.get(audited).getType());
    }

    @Test
    public void addressOfAnotherKindIsRefused() throws Exception {
        try {
            // An anonymous Address implementation that belongs to none of the mail kinds, so
            // composing must refuse it.
            mailListener.composeMessage(Arrays.asList(new Address() {
            }), null);
            fail();
        } catch (NotificationException e) {
            // Only the prefix is checked, because the message goes on with the class name.
            assertTrue(e.getMessage(), e.getMessage().startsWith("Cannot send a mail to an address of class"));
        }
    }

    @Test
    public void mailIsComposedAsTheGivenUser() throws Exception {
        // A null user pushes an anonymous context.
        mailListener.pushSecurityContext(null, null);
        assertTrue(SecurityContext.current() instanceof AnonymousSecurityContext);
        // The admin login maps to the shared admin context bean itself, not a copy.
        mailListener.pushSecurityContext("systinet:admin", null);
        assertSame(BeanFactoryHelper.getBean("security.adminContext"), SecurityContext.current());
        // Any other login gets a context carrying that user's groups, and the listener keeps the
        // user name and domain id for later reads.
        mailListener.pushSecurityContext("alice", "d1");
        assertEquals("alice", mailListener.getUserName());
        assertEquals("d1", mailListener.getWorkingDomainId());
        assertTrue(SecurityContext.current().getGroups().contains("sc#developers"));
        // Three pushes need three pops to restore the context that later tests expect.
        for (int i = 0; i < 3; i++) {
            mailListener.popSecurityContext();
        }
    }

    @Test
    public void logInsAndLogOutsAreAudited() {
        AuthorizationAuditHelper.auditLogin("alice");
        AuthorizationAuditHelper.auditLogout("alice");
        // A null user is audited as [Unknown], and only the failed login has result ERROR.
        AuthorizationAuditHelper.auditLoginFailed(null);
        List<Event> log = EventDispatcher.getAuditLog();
        List<String> audited = new ArrayList<String>();
        // Takes the last three entries, so this relies on nothing else auditing between the three
        // calls above.
        for (Event event : log.subList(log.size() - 3, log.size())) {
            // All three events share one base id and category; they differ only in type, result
            // and message.
            assertEquals(10600, event.getBase().getBaseId());
            assertEquals("security.authorization", event.getBase().getCategory());
            audited.add(event.getType() + " " + event.getResult() + " " + event.getMessage());
        }
        assertEquals(Arrays.asList("LOGIN INFO Log-in of the user alice.", "LOGOUT INFO User alice logged out.",
                "LOGIN ERROR Log-in of the user [Unknown] failed."), audited);
        assertEquals(EventResult.ERROR, log.get(log.size() - 1).getResult());
    }
}
