/*
 * Base for comparators whose collator ignores letter case when ordering elements.
 */
package com.hp.systinet.platform.util;

import java.text.Collator;

/**
 * Case insensitive localized comparator.
 */
public abstract class CaseInsensitiveLocalizedComparator<T> extends LocalizedComparator<T> {
    protected CaseInsensitiveLocalizedComparator() {
        super();
        // Secondary strength ignores tertiary differences such as case, so "a" equals "A", but
        // accents still count.
        collator.setStrength(Collator.SECONDARY);
    }
}
