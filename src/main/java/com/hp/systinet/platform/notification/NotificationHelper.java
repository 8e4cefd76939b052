package com.hp.systinet.platform.notification;

import com.hp.systinet.notification.email.MailAddress;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.List;
import java.util.Set;

public interface NotificationHelper {

    public boolean isParticipant(MailAddress mail, ArtifactBase artifact);

    /**
     * Helper method for finding if artifact maintainer is part of this mail address (can be given mail address or
     * maybe it is group or role where is this user). ACL are used to determine artifact maintainer.
     *
     * @param mail       mail address
     * @param artifact artifact for which the maintainer is tested
     * @return true if mail address is part of maintainer
     */
    public boolean isMaintainer(MailAddress mail, ArtifactBase artifact);

     /**
     * Helper method for finding if artifact maintainer is part of this mail address (can be given mail address or
     * maybe it is group or role where is this user). ACL are used to determine artifact maintainer.
     *
     * @param name       encoded principal id of the tested maintainer
     * @param artifact artifact for which the maintainer is tested
     * @return true if the given principal is a maintainer of the artifact
     */
    public boolean isMaintainer(String name, ArtifactBase artifact);

    public List<MailAddress> findOwnerAddresses(ArtifactBase artifact);

    public List<MailAddress> findOwnerAddresses(Uuid artifactId);

    public List<MailAddress> findOwnerAddresses(Uuid artifactId, String owner);

    public MailAddress getOwnerMailAddress(String owner);

    public MailAddress getOwnerMailAddress(ArtifactBase artifactBase);

    public MailAddress getOwnerMailAddress(Uuid artifactId);

    public void setHttpUrlBase(String url);

    public void setHttpsUrlBase(String url);

    /**
     * Sets whether the https url base is used in urls
     *
     * @param useHttps "true" to use the https url base
     */
    public void setUseHttps(String useHttps);
   /**
    * Returns the configured https or http url base
    * @return url base
    */
    public String getUrlBase();

    public String getUrlForArtifact(Uuid uuid);

    public String getUrlForPromotionRequest(Uuid uuid, Uuid promotionState);

    public String getUrlForViewStageDetail(Uuid uuid);

    /**
     * Returns set with emails of other participants on this artifact
     *
     * @param art of employee participants
     * @return emails
     */
    Set<MailAddress> getParticipantAddresses(ArtifactBase art);
}
