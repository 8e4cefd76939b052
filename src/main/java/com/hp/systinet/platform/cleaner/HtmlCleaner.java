/*
 * Cleans an HTML string by parsing it with the NekoHTML parser and writing the resulting DOM back
 * out as XML text. The input is parsed either as a fragment owned by a fresh HTML document or as a
 * whole document. When filtering is on, the parse passes through an EnhancedElementRemover built
 * from the accept map and the remove list. Configure the cleaner through the add and set methods
 * before calling cleanHtml. Each call builds new parsers and a new filter from the current fields,
 * so a change applies from the next call on. Parse and transform errors are wrapped in
 * ConvertorRuntimeException.
 */
package com.hp.systinet.platform.cleaner;

import com.hp.systinet.annotation.NotNull;
import com.hp.systinet.annotation.Nullable;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang.StringUtils;
import org.apache.html.dom.HTMLDocumentImpl;
import org.apache.xerces.xni.parser.XMLDocumentFilter;
import org.cyberneko.html.parsers.DOMFragmentParser;
import org.cyberneko.html.parsers.DOMParser;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLDocument;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * HTML cleaner.
 */

public class HtmlCleaner {
    /**
     * Maps element names to their allowed CleanerAttribute lists. A null list is what the
     * one-argument addAcceptElement stores. The add methods and setAcceptElements keep keys lower
     * case, matching the lower-case element names the parsers are set to report.
     */
    private Map<String, List<CleanerAttribute>> acceptElements = new HashMap<String, List<CleanerAttribute>>();
    /**
     * Names are stored exactly as given; unlike the accept keys, they are not lower-cased.
     */
    private List<String> removeElements = new ArrayList<String>();
    private boolean htmlFragment;
    /**
     * When false, neither parser gets a filter, so the output is only the parser's normalized copy
     * of the input.
     */
    private boolean useFilter = true;

    public HtmlCleaner() {
        // Fragment mode is the default, so cleanHtml uses the fragment parser unless
        // setHtmlCleaner's owner turns it off.
        htmlFragment = true;
    }

    public void addAcceptElement(@NotNull String elem) {
        acceptElements.put(elem.toLowerCase(), null);
    }
    
    public void addAcceptElement(@NotNull String elem, List<CleanerAttribute> attrs) {
        acceptElements.put(elem.toLowerCase(), attrs);
    }

    public void addRemoveElement(String elem) {
        removeElements.add(elem);
    }

    /**
     * Cleans HTML from unwanted content.
     *
     * @param input input string which should be cleaned.
     * @return cleared string (without stripped tags)
     * @throws ConvertorRuntimeException if conversion fails
     */
    @NotNull
    public String cleanHtml(@Nullable String input) {
        String output = "";
        // Null or empty input skips parsing, so the method returns "" rather than throwing.
        if (!StringUtils.isEmpty(input)) {
            try {
                Node result = null;
                StringReader sr = new StringReader(input);
                InputSource is = new InputSource(sr);
                if (htmlFragment) {
                    DOMFragmentParser fragmentParser = getConfiguredFragmentParser();
                    // A fragment needs an owner document to create its nodes; a new one is made on
                    // every call.
                    HTMLDocument document = new HTMLDocumentImpl();
                    result = document.createDocumentFragment();
                    fragmentParser.parse(is, (DocumentFragment) result);
                } else {
                    DOMParser parser = getConfiguredParser();
                    parser.parse(is);
                    // Here the whole document node is serialized, so the output includes its root
                    // element, not just the content.
                    result = parser.getDocument();
                }

                // Indented XML output; the trim below removes leading and trailing whitespace that
                // indentation or the input adds.
                output = domToString(result, true);
            } catch (SAXException e) {
                throw new ConvertorRuntimeException("HTML Conversion failed", e);
            } catch (IOException e) {
                throw new ConvertorRuntimeException("HTML Conversion failed", e);
            } catch (TransformerException e) {
                throw new ConvertorRuntimeException("HTML Conversion failed", e);
            }
        }
        return output.trim();
    }

    /**
     * Returns the live map, so keys put through it directly are not lower-cased.
     */
    public Map<String, List<CleanerAttribute>> getAcceptElements() {
        return acceptElements;
    }

    public List<String> getRemoveElements() {
        return removeElements;
    }

    public boolean isHtmlFragment() {
        return htmlFragment;
    }

    public boolean getUseFilter() {
        return useFilter;
    }

    public  void setUseFilter(boolean useFilter) {
        this.useFilter = useFilter;
    }

    /**
     * The caller's map is kept by reference and its keys are rewritten in place.
     */
    public void setAcceptElements(Map<String, List<CleanerAttribute>> acceptElements) {
        this.acceptElements = acceptElements;
        checkCaseOfKeys(acceptElements);
    }

    public void setHtmlFragment(boolean htmlFragment) {
        this.htmlFragment = htmlFragment;
    }

    public void setRemoveElements(List<String> removeElements) {
        this.removeElements = removeElements;
    }
    
    //
    // private methods
    //

    private void checkCaseOfKeys(Map<String, List<CleanerAttribute>> acceptElements) {
        // Iterates over a copy of the keys, because removing and putting keys on the map while
        // iterating its own key set would throw ConcurrentModificationException. Example: "DIV"
        // becomes "div" with the same list. If both "Div" and "div" exist, the one handled last
        // overwrites the other.
        Set<String> keyset = new HashSet<String>(acceptElements.keySet());
        for (String key : keyset) {
            String keyLower = key.toLowerCase();
            if (!keyLower.equals(key)) {
                List<CleanerAttribute> attributes = acceptElements.get(key);
                acceptElements.remove(key);
                acceptElements.put(key.toLowerCase(), attributes);
            }
        }
    }

    /**
     * Uses a new identity Transformer per call with the XML output method, so empty elements come
     * out in XML form such as <br/>. The XML declaration is omitted.
     */
    private static String domToString(Node doc, boolean indent) throws TransformerException {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, (indent ? "yes" : "no"));
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        DOMSource source = new DOMSource(doc);
        StringWriter w = new StringWriter();
        StreamResult res = new StreamResult(w);
        transformer.transform(source, res);
        return w.toString();
    }

    private DOMFragmentParser getConfiguredFragmentParser()
            throws SAXNotRecognizedException, SAXNotSupportedException {
        DOMFragmentParser parser = new DOMFragmentParser();
        // The input is already a decoded Java string, so any charset declared inside the HTML is
        // ignored. Element names are reported lower case and attribute names upper case.
        parser.setFeature("http://cyberneko.org/html/features/scanner/ignore-specified-charset", true);
        parser.setProperty("http://cyberneko.org/html/properties/names/elems", "lower");
        parser.setProperty("http://cyberneko.org/html/properties/names/attrs", "upper");
        parser.setProperty("http://cyberneko.org/html/properties/default-encoding", "UTF-8");
        if (useFilter)
            parser.setProperty("http://cyberneko.org/html/properties/filters", getFilters());
        return parser;
    }

    /**
     * Same setup as the fragment parser, plus the augmentations and fix-mswindows-refs features.
     */
    private DOMParser getConfiguredParser() throws SAXNotRecognizedException, SAXNotSupportedException {
        DOMParser parser = new DOMParser();
        parser.setFeature("http://cyberneko.org/html/features/scanner/ignore-specified-charset", true);
        parser.setFeature("http://cyberneko.org/html/features/augmentations", true);
        parser.setFeature("http://cyberneko.org/html/features/scanner/fix-mswindows-refs", true);
        parser.setProperty("http://cyberneko.org/html/properties/names/elems", "lower");
        parser.setProperty("http://cyberneko.org/html/properties/names/attrs", "upper");
        parser.setProperty("http://cyberneko.org/html/properties/default-encoding", "UTF-8");
        if (useFilter)
            parser.setProperty("http://cyberneko.org/html/properties/filters", getFilters());
        return parser;
    }

    private XMLDocumentFilter[] getFilters() {
        // Built fresh on each call, so the filter sees the current accept map and remove list.
        EnhancedElementRemover remover = new EnhancedElementRemover(acceptElements, removeElements);
        XMLDocumentFilter[] filters = {remover};
        return filters;
    }

    public static void main(String[] args) throws Exception, IOException {
        HtmlCleaner cleaner =  new HtmlCleaner();
        cleaner.test();
    }

    /**
     * Feeds a sample with unclosed tags, a script element and non-ASCII text through cleanHtml
     * using the default settings, then prints the result.
     */
    private void test() throws Exception, IOException {
        String output = cleanHtml("<span style=\"haha\">ah<a href=\"fda \">oj</a> <b>Úplně žluťoučký<br> ahoj <i>fdas<script>fdafdas " +
                "</span>");

        System.out.println(output);
    }
}
