package com.hp.systinet.platform.cleaner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XMLString;
import org.apache.xerces.xni.XNIException;
import org.cyberneko.html.filters.ElementRemover;

/**
 * Enhanced version of {@link org.cyberneko.html.filters.ElementRemover} with ability of
 * attribute content filtering.
 */
public class EnhancedElementRemover extends ElementRemover {

    private Map<String, List<CleanerAttribute>> acceptElements;


    /**
     * C'tor.
     *
     * @param acceptElements map contains list of CleanerAttribute's for every accept element
     * @param removeElements list of elements, which shall be removed.
     */
    public EnhancedElementRemover(Map<String, List<CleanerAttribute>> acceptElements,
                                  List<String> removeElements) {
        this.acceptElements = acceptElements;
        for (Map.Entry<String, List<CleanerAttribute>> entry : acceptElements.entrySet()) {
            String[] acceptAttrs = null;
            List<CleanerAttribute> attrs = entry.getValue();
            if (attrs != null && !attrs.isEmpty()) {
                List<String> output = new ArrayList<String>();
                for (CleanerAttribute attr : attrs) {
                    if (attr.getName() != null && attr.getName().trim().length() > 0)
                        output.add(attr.getName());
                }
                acceptAttrs = output.toArray(new String[output.size()]);
            }
            acceptElement(entry.getKey(), acceptAttrs);
        }
        for (String remove : removeElements)
            removeElement(remove);
    }

    //
    // remove forbidden content and attributes
    //

    /**
     * Handles an open tag.
     *
     * @return <code>true</code> to ignore the contents of the element
     * not necessarily the next opening element.
     */
    protected boolean handleOpenTag(QName element, XMLAttributes attributes) {
        boolean retval = super.handleOpenTag(element, attributes);
        String elmName = element.rawname.toLowerCase();
        removeForbiddenAttributeContent(elmName, attributes);
        return retval;
    }

    /**
     * Comment.
     *
     * @param text The text in the comment.
     * @throws org.apache.xerces.xni.XNIException Thrown by handler to signal an error.
     */
    public void comment(XMLString text, Augmentations augs) throws XNIException {
        // ignore comments
    }

    private void removeForbiddenAttributeContent(String element, XMLAttributes attributes) {
        List<CleanerAttribute> allowedAttrs = acceptElements.get(element);
        if (allowedAttrs == null || allowedAttrs.isEmpty())
            return;
        int attrCount = attributes.getLength();
        for (int i = 0; i < attrCount; i++) {
            String attrName = attributes.getQName(i).toLowerCase();
            CleanerAttribute allowed = null;
            // returns CleanerAttribute of given attribute name
            for (CleanerAttribute allowedAttr : allowedAttrs) {
                if (attrName.equals(allowedAttr.getName())) {
                    allowed = allowedAttr;
                    break;
                }
            }
            if (allowed != null && allowed.getPattern() != null) {
                String content = attributes.getValue(i).toLowerCase().trim();
                // remove forbidden content
                Matcher m = allowed.getPattern().matcher(content);
                if (m.matches())
                    attributes.setValue(i, "");
            }
        }
    }

}
