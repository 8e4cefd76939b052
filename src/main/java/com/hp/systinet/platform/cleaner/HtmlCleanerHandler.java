/*
 * Repository event handler that cleans artifact descriptions in place in the artifact descriptor.
 * init registers this handler on every artifact collection that exists under the root collection,
 * using the admin session. onEvent then reacts to before-add, before-update and before-update-meta
 * events. It reads the description, cleans it with the injected HtmlCleaner and writes it back
 * into the descriptor element, then stores the element on the Meta. setHtmlCleaner must be called
 * before any event arrives.
 */
package com.hp.systinet.platform.cleaner;

import com.systinet.platform.Collection;
import com.systinet.platform.Meta;
import com.systinet.platform.RepositoryException;
import com.systinet.platform.Session;
import com.systinet.platform.handlers.Event;
import com.systinet.platform.handlers.EventHandler;
import com.systinet.platform.sdm.SdmHelper;
import com.systinet.platform.sdm.SdmReflection;

import org.springframework.beans.factory.annotation.Required;
import org.systinet.platform.sdm.xsd.artifact.Artifact;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HtmlCleanerHandler implements EventHandler {
    private HtmlCleaner htmlCleaner;
    private static final String SDM_PROPERTY_GROUP_NS =
        "http://systinet.com/2005/05/soa/model/propertyGroup";
    private static final String SDM_PROPERTY_NS =
        "http://systinet.com/2005/05/soa/model/property";

    @Required
    public void setHtmlCleaner(HtmlCleaner htmlCleaner) {
        this.htmlCleaner = htmlCleaner;
    }

    public void init() throws RepositoryException {
        SdmReflection reflection = SdmReflection.getInstance();
        String[] artifactsCollections = reflection.getArtifactCollections();
        if (artifactsCollections != null && artifactsCollections.length > 0) {
            Session session = com.systinet.platform.security.SecurityManager.getAdminSession();
            Collection collection;
            // for all artifact collections
            for (String strCol : artifactsCollections) {
                if (session.getRootCollection().containsCollection(strCol)) {
                    collection = session.getRootCollection().getCollection(strCol);
                    // Removing first means calling init again does not register the handler twice
                    // on the same collection.
                    collection.removeHandler(this);
                    collection.addHandler(this);
                }
            }
        }
    }

    /**
     * Only the first descriptionGroup and its first description element are touched. An empty or
     * null cleaned text removes the whole group instead of leaving an empty description. Otherwise
     * the description element's first child node is replaced by a text node.
     */
    private void replaceDescription(Element artifactElem, String description) {
        Document doc = artifactElem.getOwnerDocument();
        NodeList nlGroup = artifactElem.getElementsByTagNameNS(SDM_PROPERTY_GROUP_NS, "descriptionGroup");
        if (nlGroup.getLength() > 0) {
            Element descriptionGroup = (Element) nlGroup.item(0);
            if (description == null || description.length() == 0) {
                descriptionGroup.getParentNode().removeChild(descriptionGroup);
                return;
            }
            NodeList nlDes = descriptionGroup.getElementsByTagNameNS(SDM_PROPERTY_NS, "description");
            if (nlDes.getLength() > 0) {
                Element desEl = (Element) nlDes.item(0);
                desEl.replaceChild(doc.createTextNode(description), desEl.getFirstChild());
            }
        }
    }

    public void onEvent(Event event) throws RepositoryException {
        /* consider every new or updated artifact */
        if (event.getEventType() == Event.Type.BEFORE_ADD_DOCUMENT
                || event.getEventType() == Event.Type.BEFORE_UPDATE_DOCUMENT
                || event.getEventType() == Event.Type.BEFORE_UPDATE_META) {
            Meta meta = event.getMeta();
            if (meta == null)
                return;
            // Missing meta, descriptor or original description ends the handling with no change.
            Element artEl = SdmHelper.getDescriptorAsElement(meta);
            if (artEl == null)
                return;
            Artifact art = SdmHelper.getArtifact(meta);
            String origDescription = SdmHelper.getArtifactDescription(art, null);
            if (origDescription == null)
                return;
            String cleanedDesc = htmlCleaner.cleanHtml(origDescription);
            replaceDescription(artEl, cleanedDesc);
            // The edited DOM element must be written back to the Meta for the change to take
            // effect.
            SdmHelper.setDescriptor(meta, artEl);
        }
    }
}
