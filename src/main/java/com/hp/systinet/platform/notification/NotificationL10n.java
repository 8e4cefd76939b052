/*
 * Gives localized notification messages, read from the notificationMessages bundle in this class's
 * own package. The constructors pass a key and any message arguments on to L10n.
 */
package com.hp.systinet.platform.notification;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

public class NotificationL10n extends L10n {

    private static final long serialVersionUID = -3686077489151932592L;


    public NotificationL10n(final String key) {
        super(key);
    }

    /**
     * A single argument is wrapped in a one-element array.
     */
    public NotificationL10n(final String key, final Object param) {
        super(key, new Object[] {param});
    }

    public NotificationL10n(final String key, final Object[] param) {
        super(key, param);
    }


    /**
     * The bundle name is built once from the package name, giving
     * com.hp.systinet.platform.notification.notificationMessages.
     */
    private static final String bundle = NotificationL10n.class.getPackage().getName() + ".notificationMessages";
    protected ResourceBundle getBundle(final Locale locale) {
        return ResourceBundle.getBundle(bundle, locale);
    }
}
