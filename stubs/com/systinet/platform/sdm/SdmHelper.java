// Stand-in for the host legacy store's helpers that read and write an artifact's descriptor XML.
package com.systinet.platform.sdm;

import com.idoox.util.xml.DOMWriter;
import com.systinet.platform.Meta;
import com.systinet.platform.RepositoryException;
import com.systinet.platform.utils.DocumentBuilderPool;

import java.io.StringReader;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;

import org.systinet.platform.sdm.xsd.artifact.Artifact;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SdmHelper {

    private static final String SDM_PROPERTY_NS = "http://systinet.com/2005/05/soa/model/property";

    private static final DocumentBuilderPool documentBuilderPool = new DocumentBuilderPool(5);

    /** @return the descriptor's root element, or null when the document has no descriptor */
    public static Element getDescriptorAsElement(Meta meta) throws RepositoryException {
        if (meta.getDescriptor() == null) {
            return null;
        }
        DocumentBuilder builder = null;
        try {
            builder = (DocumentBuilder) documentBuilderPool.get();
            return builder.parse(new InputSource(new StringReader(meta.getDescriptor()))).getDocumentElement();
        } catch (Exception e) {
            throw new RepositoryException("Invalid descriptor: " + e.getMessage());
        } finally {
            if (builder != null) {
                documentBuilderPool.release(builder);
            }
        }
    }

    public static Artifact getArtifact(Meta meta) throws RepositoryException {
        return new Artifact(getDescriptorAsElement(meta));
    }

    /** @return the text of the artifact's description, or null when it has none */
    public static String getArtifactDescription(Artifact artifact, Locale locale) {
        NodeList descriptions = artifact.getElement().getElementsByTagNameNS(SDM_PROPERTY_NS, "description");
        return descriptions.getLength() == 0 ? null : descriptions.item(0).getTextContent();
    }

    public static void setDescriptor(Meta meta, Element descriptor) {
        meta.setDescriptor(DOMWriter.serialize(descriptor, false));
    }
}
