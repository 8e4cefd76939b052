/*
 * Exercises HtmlCleaner with a small policy: b is accepted with no attributes, a keeps href, img
 * keeps src, and script is removed with its content. Both href and src come with a javascript
 * pattern, given through the constructor for href and through the setter for src. Results are
 * compared after stripping whitespace and lowercasing, so tag case and layout do not matter.
 */
package com.hp.systinet.platform.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class HtmlCleanerTest {

    private HtmlCleaner cleaner() {
        HtmlCleaner cleaner = new HtmlCleaner();
        cleaner.addAcceptElement("B");
        // A matching value is blanked but the attribute itself stays. The input's leading space
        // and mixed case still match the pattern.
        cleaner.addAcceptElement("a", Arrays.asList(new CleanerAttribute("href", "javascript:.*")));
        CleanerAttribute src = new CleanerAttribute("SRC");
        src.setForbiddenRegexp("javascript:.*");
        cleaner.addAcceptElement("img", Arrays.asList(src));
        cleaner.addRemoveElement("script");
        return cleaner;
    }

    private static String clean(HtmlCleaner cleaner, String html) {
        return cleaner.cleanHtml(html).replaceAll("\\s+", "").toLowerCase();
    }

    @Test
    public void fragmentKeepsAcceptedTagsAndTextOfOthers() {
        // onclick is not listed for b, so it is dropped. i is not accepted, so only its text
        // survives. The script disappears with its call.
        String cleaned = clean(cleaner(), "<b onclick='x()'>bold</b><i>it</i><script>bad()</script>"
                + "<a href=' JavaScript:go()'>j</a><a href='http://h/'>h</a><img src='javascript:go()'>");
        assertEquals("<b>bold</b>it<ahref=\"\">j</a><ahref=\"http://h/\">h</a><imgsrc=\"\"/>", cleaned);
    }

    @Test
    public void wholeDocumentIsCleaned() {
        HtmlCleaner cleaner = cleaner();
        // With fragment mode off, the input is treated as a whole document. The body wrapper and
        // unaccepted tags are not kept, and the script body is removed.
        cleaner.setHtmlFragment(false);
        String cleaned = clean(cleaner, "<html><head><title>t</title></head><body><b>x</b><u>y</u><script>z()</script></body></html>");
        assertTrue(cleaned, cleaned.contains("<b>x</b>y"));
        assertFalse(cleaned, cleaned.contains("z()") || cleaned.contains("<u>") || cleaned.contains("<body>"));
    }

    @Test
    public void noInputGivesEmptyText() {
        // Null and empty input both give an empty string rather than null or an exception.
        assertEquals("", cleaner().cleanHtml(null));
        assertEquals("", cleaner().cleanHtml(""));
    }
}
