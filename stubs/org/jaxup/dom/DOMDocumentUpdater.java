// Stand-in for the jaxup XUpdate engine's DOM updater: changes a DOM node with copies of an instruction's content.
package org.jaxup.dom;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DOMDocumentUpdater {

    public void insertBefore(Node target, Element content) {
        for (Node node : copyContent(target, content)) {
            target.getParentNode().insertBefore(node, target);
        }
    }

    public void insertAfter(Node target, Element content) {
        Node next = target.getNextSibling();
        for (Node node : copyContent(target, content)) {
            target.getParentNode().insertBefore(node, next);
        }
    }

    public void append(Node target, Element content) {
        for (Node node : copyContent(target, content)) {
            target.appendChild(node);
        }
    }

    /** Replaces the content of the target; on the document, replaces its element. */
    public void update(Node target, Element content) {
        if (target instanceof Attr) {
            ((Attr) target).setValue(content.getTextContent());
            return;
        }
        List<Node> nodes = copyContent(target, content);
        if (target instanceof Document) {
            Document document = (Document) target;
            if (document.getDocumentElement() != null) {
                document.removeChild(document.getDocumentElement());
            }
            nodes.removeIf(node -> !(node instanceof Element));
        }
        while (target.getFirstChild() != null) {
            target.removeChild(target.getFirstChild());
        }
        for (Node node : nodes) {
            target.appendChild(node);
        }
    }

    public void remove(Node target) {
        if (target instanceof Attr) {
            ((Attr) target).getOwnerElement().removeAttributeNode((Attr) target);
        } else {
            target.getParentNode().removeChild(target);
        }
    }

    private List<Node> copyContent(Node target, Element content) {
        Document document = target instanceof Document ? (Document) target : target.getOwnerDocument();
        List<Node> nodes = new ArrayList<Node>();
        for (Node child = content.getFirstChild(); child != null; child = child.getNextSibling()) {
            // This stub copies only element and text children, imported as they stand, so an
            // XUpdate xupdate:element, xupdate:attribute or xupdate:text constructor becomes a
            // literal element instead of being evaluated as XUpdate defines, and comment and
            // processing-instruction content is dropped.
            if (child.getNodeType() == Node.ELEMENT_NODE || child.getNodeType() == Node.TEXT_NODE) {
                nodes.add(document.importNode(child, true));
            }
        }
        return nodes;
    }
}
