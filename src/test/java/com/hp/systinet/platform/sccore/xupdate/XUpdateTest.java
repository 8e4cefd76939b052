/*
 * Tests XUpdate, which builds an XUpdate modification expression from calls such as appendPath,
 * insertBefore, update, remove and when, and applies it to a DOM with evaluate. Documents are
 * parsed namespace-aware, so prefixed selects resolve through the map given to the constructor.
 * Results are compared as serialized text with double quotes turned into single quotes.
 */
package com.hp.systinet.platform.sccore.xupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.idoox.util.xml.DOMWriter;

import java.io.StringReader;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XUpdateTest {

    /**
     * Maps prefix c to its URI. It is declared on the modifications element and used to resolve c:
     * in selects.
     */
    private static final Map<String, String> NS = Map.of("c", "urn:c");

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    private static String serialize(Document document) {
        // Turns double quotes into single quotes so the expected strings can be written without
        // escapes.
        return DOMWriter.serialize(document, false).replace('"', '\'');
    }

    @Test
    public void modificationIsAppliedToTheDocument() throws Exception {
        Document document = parse("<app><c:contacts xmlns:c='urn:c'><c:contact id='2'/></c:contacts><old/><name>x</name></app>");
        XUpdate xu = new XUpdate(NS);
        xu.appendPath("/app/c:contacts/c:owner");
        // The select hits the only contact present, so the new contact lands before id 2.
        // insertAfter then adds id 3 after the contact chosen by its attribute.
        xu.insertBefore("/app/c:contacts/c:contact", "<c:contact id='1'/>");
        xu.insertAfter("/app/c:contacts/c:contact[@id=\"2\"]", "<c:contact id='3'/>");
        xu.append("/app", "<tail/>");
        xu.update("/app/name", "y");
        xu.remove("/app/old");
        // Building the expression midway does not freeze the object, and calls made afterwards
        // still take effect.
        xu.getUpdateExpressionDocument();
        XUpdate missingOld = new XUpdate();
        missingOld.append("/app", "<noOld/>");
        // The nested update runs only if its test holds. remove was added earlier, so old is
        // already gone when the condition is checked and noOld is appended.
        xu.when("not(/app/old)", missingOld);
        xu.evaluate(document);
        assertEquals("<app><c:contacts xmlns:c='urn:c'><c:contact id='1'/><c:contact id='2'/><c:contact id='3'/><c:owner/>"
                + "</c:contacts><name>y</name><tail/><noOld/></app>", serialize(document));
    }

    @Test
    public void appendPathAddsOnlyMissingSteps() throws Exception {
        Document document = parse("<b/>");
        XUpdate xu = new XUpdate();
        // The first call creates every missing step under the existing root b, which is replaced.
        // The second finds all steps present and adds nothing, and the third adds only name.
        xu.appendPath("/app/list/item");
        xu.appendPath("/app/list");
        xu.getUpdateExpressionDocument();
        xu.appendPath("/app/list/item/name");
        xu.evaluate(document);
        assertEquals("<app><list><item><name/></item></list></app>", serialize(document));
    }

    @Test
    public void expressionDeclaresTheGivenNamespaces() {
        XUpdate xu = new XUpdate(NS);
        xu.remove("/c:a");
        // Namespaces are declared after the xu prefix, and the select attribute is written with
        // double quotes.
        assertEquals("<xu:modifications xmlns:xu='http://www.xmldb.org/xupdate' xmlns:c='urn:c' >"
                + "<xu:remove select=\"/c:a\"/></xu:modifications>", xu.getUpdateExpression());
        assertTrue(xu.getFormattedUpdateExpression().contains("<xu:remove select=\"/c:a\"/>"));
    }

    /**
     * A malformed XPath makes evaluate throw UpdateException instead of leaving the document half
     * changed.
     */
    @Test(expected = UpdateException.class)
    public void badSelectFailsTheUpdate() throws Exception {
        XUpdate xu = new XUpdate();
        xu.remove("/app[");
        xu.evaluate(parse("<app/>"));
    }
}
