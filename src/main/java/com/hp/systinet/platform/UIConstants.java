/*
 * Holds shared string constants for UI paths and query parameters.
 */
package com.hp.systinet.platform;

public class UIConstants {
    public final static String URL_UI_BASE = "/web/service-catalog";

    public static final String VIEW_ARTIFACT_URL = "/artifact";

    /**
     * A complete key=value pair, unlike the bare parameter name below.
     */
    public static final String URL_PARAM_LIFECYCLE_TAB = "artifactTabId=lifecycle";
    public static final String VIEW_TASK_PARAM_ARTIFACT_UUID = "artifactUuid";
}
