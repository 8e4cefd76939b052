package com.hp.systinet.platform;

public class TaxonomyConstants {
    /**
     * The cetegory system of general keywords allows associating arbitrary chunks of text with a taxonomy entry.
     */
    public static final String TAXONOMY_GENERAL_KEYWORDS ="uddi:uddi.org:categorization:general_keywords";

    private TaxonomyConstants() {

    }
}
