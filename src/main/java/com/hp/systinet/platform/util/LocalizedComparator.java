/*
 * Gives subclasses a Collator built once, at construction, for the context locale, for use in
 * their compare methods.
 */
package com.hp.systinet.platform.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import org.hp.systinet.localization.L10n;

/**
 * Base localized comparator.
 */
public abstract class LocalizedComparator<T> implements Comparator<T> {

    /**
     * Subclasses may adjust it, as the case-insensitive one does.
     */
    protected final Collator collator;

    protected LocalizedComparator() {
        final Locale desiredLocale = L10n.getContextLocale();
        // Without a context locale, the default-locale collator is used.
        if (desiredLocale != null) {
            this.collator = Collator.getInstance(desiredLocale);
        } else {
            this.collator = Collator.getInstance();
        }
    }

}
