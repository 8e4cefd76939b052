// Stand-in for the host's naming strategy between artifact type names and the legacy store's type uris.
package com.hp.systinet.soa.tools.sdm.namingstrategy;

import java.util.Properties;

public class SdmNamingStrategy {

    public static final String LEGACY_NS = "http://systinet.com/2005/05/soa/model/artifact/";

    private final Properties legacyNames;

    /** @param legacyNames for each artifact type name: the local name of its legacy element */
    public SdmNamingStrategy(Properties legacyNames) {
        this.legacyNames = legacyNames;
    }

    public String getLegacyArtifactUri(String sdmName) {
        return LEGACY_NS + legacyNames.getProperty(sdmName);
    }

    /** @return the artifact type name of a legacy uri, or null */
    public String getArtifactName(String legacyUri) {
        for (String sdmName : legacyNames.stringPropertyNames()) {
            if (getLegacyArtifactUri(sdmName).equals(legacyUri)) {
                return sdmName;
            }
        }
        return null;
    }
}
