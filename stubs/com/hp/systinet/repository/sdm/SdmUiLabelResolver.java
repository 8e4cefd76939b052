// Stand-in for the host's resolver of property labels, answered from the host's label bundle.
package com.hp.systinet.repository.sdm;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

public class SdmUiLabelResolver {

    public L10n getPropertyLabel(String propertyName) {
        return new L10n(propertyName) {
            protected ResourceBundle getBundle(Locale locale) {
                return ResourceBundle.getBundle("com.hp.systinet.repository.sdm.sdmLabels", locale);
            }
        };
    }
}
