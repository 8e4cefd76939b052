/*
 * Checks that bundle-backed messages render as the expected text with their arguments filled in,
 * that naming a bundle that does not exist fails at construction, and that localized comparators
 * collate by the context locale, case-blind or not according to their base class.
 */
package com.hp.systinet.platform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.hp.systinet.platform.l10n.L10nVariableBundle;
import com.hp.systinet.platform.notification.NotificationL10n;
import com.hp.systinet.platform.sccore.TooLongValueException;
import com.hp.systinet.platform.transaction.TransactionL10n;

import java.util.Locale;
import java.util.MissingResourceException;

import org.hp.systinet.localization.L10n;
import org.junit.After;
import org.junit.Test;

public class LocalizationTest {

    @After
    public void clearLocale() {
        // Clears the locale set by the comparator test so that it cannot affect tests that run
        // afterwards.
        L10n.setContextLocale(null);
    }

    @Test
    public void messagesComeFromTheirBundles() {
        // The argument after each key fills the message's placeholder, so 20, u1 and bob in the
        // expected texts check the formatting as well as the lookup.
        assertEquals("The value is too long. The maximum length is 20 characters.", new TooLongValueException(20).getMessage());
        assertEquals("Cannot add the relation: there is no artifact u1.", new TransactionL10n("cannotAddRelationNoArtifact", "u1").getString());
        assertEquals("User bob logged out.", new NotificationL10n("authorizationAuditHelper.userLoggedOut", "bob").toString());
        assertEquals("The artifact cannot be found or you do not have the rights to read it.",
                new L10nVariableBundle("com.hp.systinet.platform.sccore.scCoreMessages", "cannotFindArtifact").getString());
    }

    @Test(expected = MissingResourceException.class)
    public void missingBundleFailsWhenTheMessageIsMade() {
        // No assertion follows: the test passes only if this constructor itself throws.
        new L10nVariableBundle("com.hp.systinet.platform.noSuchMessages", "cannotFindArtifact");
    }

    @Test
    public void comparatorsFollowTheContextLocale() {
        L10n.setContextLocale(Locale.ENGLISH);
        // Both anonymous classes compare with the same inherited collator field, so the
        // case-sensitive and case-insensitive results below can differ only because of the base
        // class each one extends.
        LocalizedComparator<String> caseInsensitive = new CaseInsensitiveLocalizedComparator<String>() {
            public int compare(String a, String b) {
                return collator.compare(a, b);
            }
        };
        LocalizedComparator<String> caseSensitive = new LocalizedComparator<String>() {
            public int compare(String a, String b) {
                return collator.compare(a, b);
            }
        };
        assertEquals(0, caseInsensitive.compare("abc", "ABC"));
        assertNotEquals(0, caseSensitive.compare("abc", "ABC"));
        // Collation ranks primary letter differences first, and the first one here is c before D,
        // so the result is negative even though á differs from A. String.compareTo would instead
        // give a positive value, because á has a higher code point than A. Integer.signum is
        // needed because compare promises only the sign of its result.
        assertEquals(-1, Integer.signum(caseInsensitive.compare("ábc", "ABD")));
    }
}
