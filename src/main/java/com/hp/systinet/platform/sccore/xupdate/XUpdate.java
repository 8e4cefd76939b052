/*
 * Builds an XUpdate modification script from calls that each append one instruction, and applies
 * it to a DOM node through the jaxup XUpdate engine. Instructions are kept as string fragments or
 * nested XUpdate objects. They are concatenated inside an xu:modifications root that declares the
 * configured namespace prefixes. The script is parsed into a Document with a pooled builder and
 * cached until the next mutating call. evaluate runs that cached document against the target node
 * in place.
 */
package com.hp.systinet.platform.sccore.xupdate;

import com.idoox.util.xml.DOMWriter;
import com.systinet.platform.utils.DocumentBuilderPool;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.idoox.util.RuntimeWrappedException;
import org.jaxen.dom.DocumentNavigator;
import org.jaxup.dom.DOMDocumentUpdater;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Implementation of XUpdate DML, subset of full XUpdate specification
 */
public class XUpdate {
   private static Log log =
           LogFactory.getLog("blizzard.ui.framework");

   /**
    * Shared by every instance; builders are borrowed and returned in getUpdateExpressionDocument.
    */
   private static DocumentBuilderPool documentBuilderPool = new DocumentBuilderPool(25);
   /**
    * Each element is a String fragment or a nested XUpdate; serialize concatenates them in
    * insertion order.
    */
   List instructions = new ArrayList();
   /**
    * Prefix to namespace URI, emitted as xmlns declarations on the root so select and test paths
    * can use the prefixes.
    */
   Map namespaces = new HashMap();
   /**
    * Parsed form of the current instructions; mutators set it to null so the next
    * getUpdateExpressionDocument reparses.
    */
   Document cache;

   public XUpdate() {
   }

   /**
    * The map is stored as passed, not copied.
    */
   public XUpdate(Map namespaces) {
      this.namespaces = namespaces;
   }

   /**
    * select is placed inside single quotes and content is inserted verbatim, so content must be a
    * well-formed XML fragment.
    */
   public void insertAfter(String select, String content) {
      cache = null;
      instructions.add("<xu:insert-after select='" + select + "'>" + content + "</xu:insert-after>");
   }

   public void insertBefore(String select, String content) {
      cache = null;
      instructions.add("<xu:insert-before select='" + select + "'>" + content + "</xu:insert-before>");
   }

   public void append(String select, String content) {
      cache = null;
      instructions.add("<xu:append select='" + select + "'>" + content + "</xu:append>");
   }

   public void update(String select, String content) {
      cache = null;
      instructions.add("<xu:update select='" + select + "'>" + content + "</xu:update>");
   }

   /**
    * Unlike the other instructions, select here sits inside double quotes.
    */
   public void remove(String select) {
      cache = null;
      instructions.add("<xu:remove select=\"" + select + "\"/>");
   }

   /**
    * The condition object is stored by reference and serialized inline between the opening and
    * closing xu:if strings.
    */
   public void when(String test, XUpdate condition) {
      cache = null;
      instructions.add("<xu:if test=\"" + test + "\">");
      instructions.add(condition);
      instructions.add("</xu:if>");
   }

   public void appendPath(String path) {
      ArrayList al = new ArrayList();
      StringTokenizer st = new StringTokenizer(path, "/");
      while (st.hasMoreTokens()) {
         al.add(st.nextToken());
      }
      appendPath((String[]) al.toArray(new String[0]));
   }

   /**
    * Each step is guarded by not(path so far), so rerunning the script creates only the missing
    * elements. For ["application", "fff:contacts"], step 0 updates '/' with <application/> if
    * /application is absent. Step 1 appends <fff:contacts/> under '/application' if
    * /application/fff:contacts is absent.
    */
   public void appendPath(String[] path) {
      cache = null;
      String last = "/";
      for (int i = 0; i < path.length; i++) {
         String testPath = "";
         for (int j = 0; j <= i; j++) {
            testPath = testPath + '/' + path[j];
         }
         if (!"*".equals(path[i])) {
            String update =
                    (i != 0) ? "<xu:append select='" + last + "'><" + path[i] + "/></xu:append>" : "<xu:update select='/'><" + path[i] + "/></xu:update>";
            instructions.add("<xu:if test='not(" + testPath + ")'>" + update + "</xu:if>");
         }
         last = testPath;
      }
   }

   /**
    * Nested XUpdate objects are expanded depth-first; elements of any other type contribute
    * nothing.
    */
   private String serialize() {
      String update = "";
      for (Iterator iterator = instructions.iterator(); iterator.hasNext();) {
         Object o = iterator.next();
         if (o instanceof String) {
            String s = (String) o;
            update += s;
         }
         if (o instanceof XUpdate) {
            update += ((XUpdate) o).serialize();
         }
      }
      return update;
   }

   public String getUpdateExpression() {
      StringBuffer update = new StringBuffer();
      // Declarations follow HashMap iteration order, each value in single quotes.
      update.append("<xu:modifications xmlns:xu='http://www.xmldb.org/xupdate' ");
      for (Iterator iterator = namespaces.entrySet().iterator(); iterator.hasNext();) {
         Map.Entry entry = (Map.Entry) iterator.next();
         update.append("xmlns:" + entry.getKey() + "='" + entry.getValue() + "' ");
      }
      update.append(">");
      update.append(serialize());
      update.append("</xu:modifications>");
      return update.toString();
   }

   public String getFormattedUpdateExpression() {
      return DOMWriter.serialize(getUpdateExpressionDocument(), true);
   }

   /**
    * The script is encoded as UTF-8 bytes for parsing. The builder is returned to the pool in
    * finally even when parsing fails. Any exception is wrapped in RuntimeWrappedException.
    */
   public Document getUpdateExpressionDocument() {

      try {
         if (cache == null) {
            DocumentBuilder documentBuilder = null;
            try {
               documentBuilder = (DocumentBuilder) documentBuilderPool.get();
               Document doc = documentBuilder.parse(new ByteArrayInputStream(getUpdateExpression().getBytes("UTF-8")));
               cache = doc;
               return doc;
            } finally {
               if (documentBuilder != null) {
                  documentBuilderPool.release(documentBuilder);
               }
            }
         }
         return cache;
      } catch (Exception e) {
         throw new RuntimeWrappedException(e);
      }
   }

   /**
    * A new engine is built on each call, and the script's root element is applied to the given
    * node, changing it in place; any failure surfaces as UpdateException.
    */
   public void evaluate(Node document) {
      org.jaxup.xupdate.XUpdate xupdate = new org.jaxup.xupdate.XUpdate(new DOMDocumentUpdater(), DocumentNavigator.getInstance());
      try {
         xupdate.runUpdate(document, getUpdateExpressionDocument().getDocumentElement());
      } catch (Exception e) {
         throw new UpdateException(e);
      }
   }

   /**
    * Demo that parses a small document, queues path creation and appends, prints the script,
    * applies it and prints the result.
    */
   public static void main(String[] data) throws Exception {
      String document = "<aplication><b/></aplication>";

      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

      // Namespace awareness lets prefixed names such as fff:contacts be matched by the script's
      // XPath steps.
      dbf.setNamespaceAware(true);
      Document updatedDoc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(document.getBytes()));

      HashMap mp = new HashMap();
      mp.put("fff", "http://nazdar");
      mp.put("ggg", "http://nazdar00");


      XUpdate xu = new XUpdate(mp);


      xu.appendPath(new String[]{"application"});
      xu.append("/application", "<aaaaaa/>");
      xu.appendPath(new String[]{"application", "fff:contacts"});
      xu.append("/application/fff:contacts", "<contact href='aasasa'/>");
      xu.append("/application/fff:contacts", "<contact href='aasasa'/>");
      xu.appendPath("/application/*/fff:contacts/lll89");
      log.debug(xu.getFormattedUpdateExpression());
      System.out.println(xu.getFormattedUpdateExpression());
      xu.evaluate(updatedDoc);
      System.out.println(DOMWriter.serialize(updatedDoc, true));

   }
}
