// Stand-in for the host's notification messages, from the host's notification bundle.
package com.hp.systinet.notification.l10n;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

public class L10nNotification extends L10n {

    public L10nNotification(String key) {
        super(key);
    }

    public L10nNotification(String key, Object[] arguments) {
        super(key, arguments);
    }

    protected ResourceBundle getBundle(Locale locale) {
        return ResourceBundle.getBundle("com.hp.systinet.notification.l10n.notification", locale);
    }
}
