// Stand-in for the jaxup XUpdate engine: runs the instructions that com.hp.systinet.platform.sccore.xupdate.XUpdate
// writes (insert-before, insert-after, append, update, remove, if), selecting nodes with jaxen.
package org.jaxup.xupdate;

import org.jaxen.BaseXPath;
import org.jaxen.JaxenException;
import org.jaxen.Navigator;
import org.jaxen.SimpleNamespaceContext;
import org.jaxup.dom.DOMDocumentUpdater;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XUpdate {

    public static final String XUPDATE_NS = "http://www.xmldb.org/xupdate";

    private final DOMDocumentUpdater updater;
    private final Navigator navigator;

    public XUpdate(DOMDocumentUpdater updater, Navigator navigator) {
        this.updater = updater;
        this.navigator = navigator;
    }

    /** Runs the modifications on the node, with the namespace prefixes that the modifications element declares. */
    public void runUpdate(Node context, Element modifications) throws JaxenException {
        SimpleNamespaceContext namespaces = new SimpleNamespaceContext();
        NamedNodeMap attributes = modifications.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            if ("xmlns".equals(attribute.getPrefix())) {
                namespaces.addNamespace(attribute.getLocalName(), attribute.getNodeValue());
            }
        }
        run(context, modifications, namespaces);
    }

    private void run(Node context, Element instructions, SimpleNamespaceContext namespaces) throws JaxenException {
        for (Node child = instructions.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!(child instanceof Element) || !XUPDATE_NS.equals(child.getNamespaceURI())) {
                continue;
            }
            Element instruction = (Element) child;
            String name = instruction.getLocalName();
            if ("if".equals(name)) {
                if (xpath(instruction.getAttribute("test"), namespaces).booleanValueOf(context)) {
                    run(context, instruction, namespaces);
                }
                continue;
            }
            for (Object selected : xpath(instruction.getAttribute("select"), namespaces).selectNodes(context)) {
                Node target = (Node) selected;
                if ("insert-before".equals(name)) {
                    updater.insertBefore(target, instruction);
                } else if ("insert-after".equals(name)) {
                    updater.insertAfter(target, instruction);
                } else if ("append".equals(name)) {
                    updater.append(target, instruction);
                } else if ("update".equals(name)) {
                    updater.update(target, instruction);
                } else if ("remove".equals(name)) {
                    updater.remove(target);
                } else {
                    // This stub throws for every other XUpdate instruction, such as rename,
                    // variable and value-of, which the XUpdate language defines; it also ignores
                    // the child attribute that XUpdate gives append for choosing a position and
                    // always adds at the end.
                    throw new JaxenException("Unsupported XUpdate instruction " + name);
                }
            }
        }
    }

    private BaseXPath xpath(String expression, SimpleNamespaceContext namespaces) throws JaxenException {
        BaseXPath xpath = new BaseXPath(expression, navigator);
        xpath.setNamespaceContext(namespaces);
        return xpath;
    }
}
