/*
 * Works out who is tied to an artifact for notification mail, and builds links into the UI.
 * Participant checks first run the ACL-based maintainer check, and only then match the artifact's
 * providedBy relations against login names or email values. The maintainer check builds a security
 * context for the principal, passes it through the impersonation adapter chain, removes the
 * everyone and registered groups, and asks the ACL service for effective actions under that
 * identity. Owner addresses come from the artifact ACL: each writer becomes a recipient, with the
 * owner as TO and the rest as BCC. The URL methods read state that the three setters must fill in
 * first.
 */
package com.hp.systinet.platform.notification;

import com.hp.systinet.notification.email.MailAddress;
import com.hp.systinet.notification.email.MailAddressType;
import com.hp.systinet.notification.email.MailRecipientType;
import com.hp.systinet.platform.UIConstants;
import com.hp.systinet.repository.RelationResolver;
import com.hp.systinet.repository.RepositoryAcl;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.generated.artifacts.PersonArtifact;
import com.hp.systinet.repository.sdm.properties.Relation;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.security.acl.Action;
import com.hp.systinet.security.acl.PrincipalCategory;
import com.hp.systinet.security.acl.PrincipalWithActions;
import com.hp.systinet.security.adapter.SecurityAdapterException;
import com.hp.systinet.security.adapter.common.SecurityAdapterChain;
import com.hp.systinet.security.auth.SecurityContext;
import com.hp.systinet.security.auth.SecurityContextImpl;
import com.hp.systinet.security.role.Principal;
import com.hp.systinet.security.role.Role;
import com.hp.systinet.security.role.RoleDefinitionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.lang.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class NotificationHelperImpl implements NotificationHelper {

    private static Log log = LogFactory.getLog(NotificationHelperImpl.class);

    @Autowired
    private RepositoryService repositoryService;

    @Autowired
    private RelationResolver relationResolver;

    /**
     * This adapter chain fills in a bare security context for a principal that is not logged in,
     * so its rights can be checked in isMaintainer.
     */
    @Autowired
    @Qualifier(value = "security.impersonate")
    private SecurityAdapterChain impersonate;

    @Autowired
    private RepositoryAcl aclService;

    @Autowired
    private RoleDefinitionManager roleManager;

    // base url details
    private String httpUrlBase;

    private String httpsUrlBase;

    /**
     * This stays null until setUseHttps is called, and getUrlBase unboxes it, so the setter must
     * run before any URL is built.
     */
    private Boolean useHttps;


    /**
     * Helper method for finding participant matching
     * mailAddress in given artifact.
     *
     * @param mail       which is compared with participant
     * @param artifact , which participant is compared with mail
     * @return true if mail address is provider of a given artifact
     */
    public boolean isParticipant(MailAddress mail, ArtifactBase artifact) {

        // A maintainer match returns at once, and no providers are loaded from the repository.
        if (isMaintainer(mail, artifact))
            return true;

        // Artifact types that do not define providedBy cannot have providers.
        if (!artifact.getArtifactDescriptor().isPropertyDefined("providedBy")) {
            return false;
        }

        // If the relation was not loaded, only that part is fetched, and the result replaces the
        // local reference; the caller's object is left unchanged.
        if (!artifact.isPropertyInitialized("providedBy")) {
            artifact = repositoryService.getArtifact(artifact.get_uuid(), new ArtifactPartSelector("providedBy"));
        }

        List<Relation> prBs = artifact.getMultiRelationProperty("providedBy");
        if (prBs == null || prBs.isEmpty()) {
            return false;
        }

        for (Iterator<Relation> iterator = prBs.iterator(); iterator.hasNext();) {
            Relation prB = iterator.next();
            ArtifactBase cA = relationResolver.resolveRelation(prB, new ArtifactPartSelector(new String[]{"loginName", "email"}));
            // A person is matched by login name only when the recipient is a USER. For other
            // recipient types a person falls into the else branch and is compared by its email
            // values instead.
            if (cA instanceof PersonArtifact && mail.getRecepientType().equals(MailRecipientType.USER)) {
                PersonArtifact pA = (PersonArtifact) cA;
                if (pA.getLoginName().equals(mail.getRecepientName())) {
                    return true;
                }
            } else {
                // A provider whose type has no email property cannot match, and the loop moves on
                // to the next relation.
                if (cA.getArtifactDescriptor().isPropertyDefined("email")) {
                    List<String> emails = cA.getMultiStringProperty("email");
                    for (String email : emails) {
                        if (email.equals(mail.getRecepientName())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;

    }

    /**
     * Returns set with emails of other participants on this artifact
     *
     * @param artifact of employee participants
     * @return emails
     */
    public Set<MailAddress> getParticipantAddresses(ArtifactBase artifact) {
        Set<MailAddress> mailAddresses = new HashSet<MailAddress>();
        if (!artifact.getArtifactDescriptor().isPropertyDefined("providedBy")) {
            // This returns the shared immutable empty set, whereas the later empty return gives a
            // fresh mutable set, so callers should not add to the result.
            return Collections.emptySet();
        }

        if (!artifact.isPropertyInitialized("providedBy")) {
            artifact = repositoryService.getArtifact(artifact.get_uuid(), new ArtifactPartSelector("providedBy"));
        }

        List<Relation> prBs = artifact.getMultiRelationProperty("providedBy");
        if (prBs == null || prBs.isEmpty()) {
            return mailAddresses;
        }

        for (Iterator<Relation> iterator = prBs.iterator(); iterator.hasNext();) {
            Relation prB = iterator.next();
            ArtifactBase cA = relationResolver.resolveRelation(prB, new ArtifactPartSelector(new String[]{"loginName", "email"}));
            // A person is added once as a USER by login name, while any other provider adds one
            // MAIL_RECIPIENT per email value; all of them are CC.
            if (cA instanceof PersonArtifact) {
                PersonArtifact pA = (PersonArtifact) cA;
                mailAddresses.add(new MailAddress(pA.getLoginName(), MailRecipientType.USER, MailAddressType.CC));
            } else {
                if (cA.getArtifactDescriptor().isPropertyDefined("email")) {
                    List<String> emails = cA.getMultiStringProperty("email");
                    for (String email : emails) {
                        mailAddresses.add(new MailAddress(email, MailRecipientType.MAIL_RECIPIENT, MailAddressType.CC));
                    }
                }
            }
        }
        return mailAddresses;
    }

    /**
     * Only USER, GROUP_MEMBERS and ROLE_MEMBERS recipients can be maintainers. A plain mail
     * recipient, for example, gives false without any ACL lookup.
     */
    public boolean isMaintainer(MailAddress mail, ArtifactBase artifact) {
        // only user, group and role recipients can be maintainers
        if (!(mail.getRecepientType().equals(MailRecipientType.USER) ||
                mail.getRecepientType().equals(MailRecipientType.GROUP_MEMBERS) ||
                mail.getRecepientType().equals(MailRecipientType.ROLE_MEMBERS))) {
            return false;
        }

        // The recipient name is read as an encoded principal id.
        return isMaintainer(mail.getRecepientName(), artifact);
    }

    public boolean isMaintainer(String name, ArtifactBase artifact) {

        // The system everyone and registered groups are never treated as maintainers.
        if ("system#registered".equals(name) || "system#everyone".equals(name))
            return false;

        Principal p = Principal.getPrincipalFromEncodedId(name);
        PrincipalCategory ownerCategory = p.getPrincipalCategory();
        String principalName = p.getPrincipalName();

        SecurityContextImpl sc;

        if (ownerCategory.equals(PrincipalCategory.USER)) {
            sc = new SecurityContextImpl(principalName);
        } else if (ownerCategory.equals(PrincipalCategory.ROLE)) {
            // A role is checked as the placeholder user with no groups. That user holds the role
            // in the artifact's domain and every role returned by findContainingRoles.
            sc = new SecurityContextImpl("#check#", new String[]{}, false);
            sc.addRole(principalName, artifact.get_domainId());
            final List<Role> roles = roleManager.findContainingRoles(principalName, true);
            final Set<String> roleIds = new HashSet<String>(roles.size());
            for (Role r : roles) {
                roleIds.add(r.getRoleId());
            }
            sc.addRoles(roleIds, artifact.get_domainId());
        } else {
            // Groups and any other category are checked as the placeholder user whose only group
            // is the encoded name.
            sc = new SecurityContextImpl("#check#", new String[]{name}, false);
        }
        try {
            // If adaptation fails, the error is logged and the context built above is used
            // unchanged.
            sc = impersonate.adapt(sc, null);
        } catch (SecurityAdapterException ex) {
            log.error(ex.getMessage(), ex);
        }
        try {
            // The system groups are removed from a copy, so rights granted to everyone or to
            // registered users do not make a principal a maintainer. For example, WRITE on
            // system#everyone would otherwise pass the check for every user.
            Collection<String> tempgroups = new ArrayList<String>(sc.getGroups());
            tempgroups.remove("system#registered");
            tempgroups.remove("system#everyone");
            SecurityContextImpl sctemp = new SecurityContextImpl(sc.getName(), sc.getWorkingDomainId(), tempgroups, sc.getRoles());
            // doAs runs the ACL query under the reduced context, so the effective actions are
            // those of the tested principal.
            return (Boolean) SecurityContext.doAs(sctemp, new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    Collection<Action> acls = aclService.getEffectiveActions(artifact.get_uuid());
                    // Any one of the three write actions is enough to count as a maintainer.
                    return acls.contains(Action.WRITE) || acls.contains(Action.WRITE_ACL) || acls.contains(Action.WRITE_OWNERSHIP);
                }
            });
        } catch (Exception e) {
            // Any failure of the check, including from doAs or the ACL service, is reported as not
            // a maintainer.
            return false;
        }
    }

    public List<MailAddress> findOwnerAddresses(ArtifactBase artifact) {
        return findOwnerAddresses(artifact.get_uuid(), artifact.get_owner());
    }

    /**
     * The owner is read from the repository, because only the id is known here.
     */
    public List<MailAddress> findOwnerAddresses(Uuid artifactId) {
        String owner = repositoryService.getOwner(artifactId);
        return findOwnerAddresses(artifactId, owner);
    }

    /**
     * Find owner addresses using ACL rules.
     * Owner of artifact is added with TO action all other writers as BCC.
     *
     * @param artifactId artifact ID which owners are searched for
     * @param owner      owner of artifact
     * @return list of mail addresses to notify
     * @see com.hp.systinet.notification.email.MailAddress
     */
    public List<MailAddress> findOwnerAddresses(Uuid artifactId, String owner) {
        List<MailAddress> result = new ArrayList<MailAddress>();

        // Validate throws IllegalArgumentException for a null id before the ACL is read.
        Validate.notNull(artifactId, "Artifact uuid must not be null.");

        List<PrincipalWithActions> principalsWithActions = aclService.getAcl(artifactId);

        boolean ownerAdded = false;
        for (Iterator<PrincipalWithActions> iterator = principalsWithActions.iterator(); iterator.hasNext();) {
            PrincipalWithActions principalWithAction = iterator.next();
            // Only plain WRITE counts here, while isMaintainer also accepts WRITE_ACL and
            // WRITE_OWNERSHIP.
            if (principalWithAction.getActions().contains(Action.WRITE)) {
                MailRecipientType mrt;
                if (principalWithAction.getPrincipalCategory().equals(PrincipalCategory.USER)) {
                    mrt = MailRecipientType.USER;
                } else if (principalWithAction.getPrincipalCategory().equals(PrincipalCategory.GROUP)) {
                    // Writers granted through the everyone or registered group are left out, so
                    // the mail is not sent to all users.
                    if ("system#registered".equals(principalWithAction.getPrincipal()) || "system#everyone".equals(principalWithAction.getPrincipal())) {
                        continue;
                    }
                    mrt = MailRecipientType.GROUP_MEMBERS;
                } else {
                    // Any category that is neither user nor group is treated as a role.
                    mrt = MailRecipientType.ROLE_MEMBERS;
                }
                // Only an exact match with the owner string gives TO. For example, with WRITE for
                // alice and for the devs group and owner alice, alice is TO and devs is BCC.
                MailAddress mailAddress = new MailAddress(principalWithAction.getPrincipal(), mrt, (principalWithAction.getPrincipal().equals(owner)) ? MailAddressType.TO : MailAddressType.BCC);
                ownerAdded |= principalWithAction.getPrincipal().equals(owner);
                result.add(mailAddress);
            }
        }
        // If the owner has no WRITE entry, the owner is still added as TO. A null owner is
        // skipped, and a system-group owner gives null and is dropped.
        if (owner != null && !ownerAdded) {
            MailAddress ownerMail = getOwnerMailAddress(owner);
            if (ownerMail != null) {
                result.add(ownerMail);
            }
        }
        return result;
    }


    public MailAddress getOwnerMailAddress(String owner) {
        // The full encoded owner id becomes the address name, and any category that is neither
        // group nor role becomes USER.
        Principal p = Principal.getPrincipalFromEncodedId(owner);
        MailRecipientType mrt;
        if (p.getPrincipalCategory().equals(PrincipalCategory.GROUP)) {
            if ("system#registered".equals(p.getPrincipalName()) || "system#everyone".equals(p.getPrincipalName())) {
                return null;
            }
            mrt = MailRecipientType.GROUP_MEMBERS;
        } else if (p.getPrincipalCategory().equals(PrincipalCategory.ROLE)) {
            mrt = MailRecipientType.ROLE_MEMBERS;
        } else {
            mrt = MailRecipientType.USER;
        }
        return new MailAddress(owner, mrt, MailAddressType.TO);
    }

    public MailAddress getOwnerMailAddress(ArtifactBase artifactBase) {
        // The owner is read from the repository by uuid, not taken from the owner field of the
        // given artifact.
        return getOwnerMailAddress(artifactBase.get_uuid());
    }

    public MailAddress getOwnerMailAddress(Uuid artifactId) {
        return getOwnerMailAddress(repositoryService.getOwner(artifactId));
    }

    public void setHttpUrlBase(String httpUrlBase) {
        this.httpUrlBase = httpUrlBase;
    }

    public void setHttpsUrlBase(String httpsUrlBase) {
        this.httpsUrlBase = httpsUrlBase;
    }

    public void setUseHttps(String useHttps) {
        // Boolean parsing gives true only for "true" in any letter case, and gives false for null
        // or any other text.
        this.useHttps = new Boolean(useHttps);
    }

    public String getUrlBase() {
        if (useHttps) {
            return httpsUrlBase;
        }
        return httpUrlBase;
    }

    public String getUrlForArtifact(Uuid uuid) {
        // The link is the chosen base, then the UI base path, the view-artifact path, a slash and
        // the uuid.
        return getUrlBase()
        + UIConstants.URL_UI_BASE + UIConstants.VIEW_ARTIFACT_URL + "/" + uuid;
    }

    public String getUrlForPromotionRequest(Uuid uuid, Uuid promotionState) {
        // Promotion-request links open the artifact's lifecycle tab, just like stage-detail links.
        return getLifecycleTabURL(uuid);
    }

    public String getUrlForViewStageDetail(Uuid uuid) {
        return getLifecycleTabURL(uuid);
    }

    private String getLifecycleTabURL(Uuid uuid) {
        // This is the artifact view URL with a query parameter that selects the lifecycle tab.
        return getUrlBase()
                + UIConstants.URL_UI_BASE + UIConstants.VIEW_ARTIFACT_URL + "/"
                + uuid + "?" + UIConstants.URL_PARAM_LIFECYCLE_TAB;
    }
}
