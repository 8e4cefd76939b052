// Stand-in for the host's localization base class: a key with arguments, formatted from the subclass's bundle.
package org.hp.systinet.localization;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public abstract class L10n implements Serializable {

    private static final ThreadLocal<Locale> contextLocale = new ThreadLocal<Locale>();

    private final String key;
    private final List<Object> arguments = new ArrayList<Object>();

    protected L10n(String key) {
        this.key = key;
    }

    protected L10n(String key, Object... arguments) {
        this.key = key;
        this.arguments.addAll(Arrays.asList(arguments));
    }

    protected abstract ResourceBundle getBundle(Locale locale);

    /** Loads the bundle now, so that a missing bundle fails when the message is made. */
    protected void preloadBundle() {
        getBundle(locale());
    }

    public L10n arg(Object argument) {
        arguments.add(argument);
        return this;
    }

    public String getString() {
        return getString(locale());
    }

    public String getString(Locale locale) {
        return MessageFormat.format(getBundle(locale).getString(key), arguments.toArray());
    }

    public String toString() {
        return getString();
    }

    /** The locale that the host set for the current thread, or null. */
    public static Locale getContextLocale() {
        return contextLocale.get();
    }

    /** Called by the host when it serves a request in a given locale. */
    public static void setContextLocale(Locale locale) {
        contextLocale.set(locale);
    }

    private static Locale locale() {
        Locale locale = getContextLocale();
        return locale != null ? locale : Locale.getDefault();
    }
}
