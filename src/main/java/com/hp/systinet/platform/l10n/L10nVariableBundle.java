package com.hp.systinet.platform.l10n;

import java.util.Locale;
import java.util.ResourceBundle;

import org.hp.systinet.localization.L10n;

/**
 * L10n whose resource bundle name is given at construction time
 * instead of being fixed by the class.
 *
 * @see org.hp.systinet.localization.L10n
 */
public class L10nVariableBundle extends L10n {

    private final String bundleName;

    public L10nVariableBundle(String bundleName, String key) {
        super(key);
        this.bundleName = bundleName;
        // bundleName is assigned before preloadBundle runs, so any bundle lookup it makes through
        // getBundle already sees the name.
        preloadBundle();
    }

    public L10nVariableBundle(String bundleName, String key, Object[] arguments) {
        super(key, arguments);
        this.bundleName = bundleName;
        preloadBundle();
    }

    /**
     * Looks up the bundle named at construction rather than one fixed by the class.
     */
    protected ResourceBundle getBundle(Locale locale) {
        return ResourceBundle.getBundle(bundleName, locale);
    }
}
