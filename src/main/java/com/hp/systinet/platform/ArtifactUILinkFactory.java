package com.hp.systinet.platform;

import com.hp.systinet.repository.sdm.properties.Uuid;

import java.net.URL;
import java.util.Map;

public interface ArtifactUILinkFactory {

    enum PARAM_TAB_VALUES {
        tools, services
    };

    // parameter for approved version
    String PARAM_APPROVED = "approved";
    // parameter for revision
    String PARAM_REVISION = "rev";
    // parameter for datetime
    String PARAM_DATETIME = "datetime";
    // parameter for view mode
    String PARAM_VIEW     = "view";
    
    /**
     * Returns an absolute URL of the artifact.
     *
     * @param artifactId id of the artifact
     * @param view Top level id of view mode (e.g "details").
     * @param revisionId Revision of the artifact to view
     * @return Fully qualified URL of the artifact.
     * @deprecated please use {@link #getArtifactURL(com.hp.systinet.repository.sdm.properties.Uuid, java.util.Map)}
     */
    @Deprecated
    public URL getArtifactURL(String artifactId, String view,int revisionId);
    
    /**
     * Returns a fully qualified URL of the artifact.
     *
     * @param artifactId id of the artifact
     * @param revisionId revision of the artifact
     * @return Fully qualified URL of the artifact.
     */
    public URL getArtifactURL(Uuid artifactId, int revisionId);


    /**
     * Returns a fully qualified URL of the artifact. The URL will provide url to the
     * artifact with specific revision and expand to the specified view.
     *
     * @param artifactId id of the artifact
     * @param params - parameters to the display route.<br>
     *                 accepted parameters:<br>
     *                 - {@link #PARAM_VIEW} - root view to expand<br>
     *                 - {@link #PARAM_REVISION} - revision to focus<br>
     *                 <br>
     *                 Only one 'requested' revision type can be specified at a time:<br>
     *                 - {@link #PARAM_DATETIME}<br>
     *                 - {@link #PARAM_APPROVED}
     * @return Fully qualified URL of the artifact.
     */
    public URL getArtifactURL(Uuid artifactId, Map<String,Object> params);

}
