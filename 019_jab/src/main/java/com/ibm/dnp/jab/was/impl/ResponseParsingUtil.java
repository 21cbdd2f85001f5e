package com.ibm.dnp.jab.was.impl;

import com.ibm.dnp.jab.common.COKey;
import com.ibm.dnp.jab.common.JabMessages;
import com.ibm.dnp.jab.common.RoleDefIf;
import com.ibm.dnp.jab.common.RoleDefImpl;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LogUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Static utilities for parsing WebSphere-specific responses.
 */
public final class ResponseParsingUtil {

  private static final String CLS = ResponseParsingUtil.class.getName();
  private static final Logger LOGGER = Logger.getLogger(CLS);

  private static String OU = "OU";
  private static String NAME = "Name";
  private static String CONFIGOBJECTLIST = "ConfigObjectList";
  private static String CONFIGOBJECT = "ConfigObject";
  private static String TYPE = "Type";
  private static String ATTRIBUTELIST = "AttributeList";
  private static String ATTRIBUTE = "Attribute";
  private static String VALUE = "Value";


  /**
   * Build the Document of the given XML Document as a String. 
   * 
   * @param  xml_str  the String containing the XML.
   * @return The DOM Document representing the xml_str.
   * @throws LocException if the XML cannot be parsed
   */
  public static final Document createDOM(String xml_str) 
    throws LocException {
    // Null and empty input fail with IllegalArgumentException before any parsing; only parse
    // failures become a LocException.
    if (xml_str == null) {
      throw new IllegalArgumentException("XML string is null");
    }
    if (xml_str.length() < 1) {
      throw new IllegalArgumentException("XML string is empty");
    }
  
    LocException exception = null;

    try {
      DocumentBuilderFactory factory =
        DocumentBuilderFactory.newInstance();
      factory.setValidating(false);
      // Coalescing turns CDATA into text merged with neighbouring text, and dropping comments
      // keeps them from splitting it, so the getFirstChild().getNodeValue() reads in
      // processRcpResponse see an element's whole text.
      factory.setCoalescing(true);
      factory.setIgnoringComments(true);
      factory.setExpandEntityReferences(true);
      // do not resolve external entities or DTDs
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder builder =
        factory.newDocumentBuilder();
      return builder.parse(new InputSource(new StringReader(xml_str)));
    } 
    catch (Exception e) {
      // Any failure is wrapped the same way, including a parser that rejects one of the features
      // above, and the complete input is then logged at SEVERE.
      exception = new LocException(JabMessages.INVALID_DATA_IN_RESPONSE_0, e);
      LogUtil.log(
        LOGGER,
        CLS,
        "createDOM",
        exception);
      // log xml message
      LOGGER.logp(
        Level.SEVERE,
        CLS,
        "createDOM",
        xml_str);
    }

    // Reached only through the catch block, so exception is never null here.
    throw exception;
  }


  /**
   * Generate the JAB-Map from the given <code>RCP</code> response document.
   * 
   * @param  doc  the DOM document from which the JAB-Map is built.
   * @return a<tt>Map</tt> in which each <tt>key</tt> is the combination
   *         of <tt>organizational-unit:object-type:object-name</tt>,
   *         delimited by a colon.
   *         Each value is again a <tt>Map</tt> containing all the attributes
   *         of the object.     
   */
  public static Map<String, Map<String, String>>
    processRcpResponse(Document doc) {
    LOGGER.entering(CLS, "processRcpResponse", doc);
    Map<String, Map<String, String>> jabMap = 
      new HashMap<String, Map<String, String>>();
    String ouName;
    // getElementsByTagName finds OU elements at any depth; below an OU only direct children are
    // matched.
    NodeList ouList = doc.getElementsByTagName(OU);
    int ouListlen = (ouList != null) ? ouList.getLength() : 0; 
    for (int i = 0; i < ouListlen; i++) { // OU iteration
      Node ouNode = ouList.item(i);
      Node curNode;
      // The Name element must come before the ConfigObjectList in its OU, because keys use the OU
      // name known at that point; a ConfigObject seen earlier gets an empty OU part.
      ouName = "";
      NodeList curNodeList = ouNode.getChildNodes();
      for (int coLike = 0; curNodeList != null 
        && coLike < curNodeList.getLength(); coLike++) {
        curNode = curNodeList.item(coLike);
        if (curNode.getNodeName().equals(NAME) && curNode.getFirstChild() != null) {
          ouName = curNode.getFirstChild().getNodeValue();
        }
        if (curNode.getNodeName().equals(CONFIGOBJECTLIST)) {
          // var to hold the config object list children
          NodeList coLikeList = curNode.getChildNodes();
          // hold particular config object
          Node coLikeNode;
          for (int coLikelen = 0; coLikeList != null 
            && coLikelen < coLikeList.getLength(); coLikelen++) {
            coLikeNode = coLikeList.item(coLikelen);
            if (coLikeNode.getNodeName().equals(CONFIGOBJECT)) {
              // construct attribute map
              String coType = "";
              String coName = "";
              NodeList coLikeList2 = coLikeNode.getChildNodes();
              Node coLikeNode2;
              Map<String, String> attrs = 
                new HashMap<String, String>();
              for (int coLike2 = 0; coLikeList2 != null
                && coLike2 < coLikeList2.getLength(); coLike2++) {
                coLikeNode2 = coLikeList2.item(coLike2);
                if (coLikeNode2.getNodeName().equals(TYPE) && coLikeNode2.getFirstChild() != null) {
                  coType = coLikeNode2.getFirstChild().getNodeValue();
                }
                if (coLikeNode2.getNodeName().equals(NAME) && coLikeNode2.getFirstChild() != null) {
                  coName = coLikeNode2.getFirstChild().getNodeValue();
                }
                if (coLikeNode2.getNodeName().equals(ATTRIBUTELIST)) {
                  NodeList attrList = coLikeNode2.getChildNodes();
                  Node attrNode;
                  for (int attr = 0; attrList != null
                    && attr < attrList.getLength(); attr++) {
                    attrNode = attrList.item(attr);
                    if (attrNode.getNodeName().equals(ATTRIBUTE)) {
                      String attrName = "";
                      String attrValue = "";
                      NodeList coLikeList3 = attrNode.getChildNodes();
                      Node attrParam; 
                      for (int coLike3 = 0; coLikeList3 != null
                        && coLike3 < coLikeList3.getLength(); coLike3++) {
                        attrParam = coLikeList3.item(coLike3);
                        if (attrParam.getNodeName().equals(NAME) && attrParam.getFirstChild() != null) {
                          attrName = attrParam.getFirstChild().getNodeValue();
                        }
                        if (attrParam.getNodeName().equals(VALUE)) {
                          // the Value element may be empty
                          if (attrParam.getFirstChild() != null) {
                            attrValue = attrParam.getFirstChild().getNodeValue();
                          }
                        }
                      }
                      // A repeated attribute name keeps the last value; an Attribute without Name
                      // is stored under the empty string key.
                      attrs.put(attrName, attrValue);
                    }
                  }
                }
              }
              // Key example: OU ou1, Type Server and Name s1 give "ou1:Server:s1". A missing Type
              // or Name leaves that part empty, and a repeated key replaces the earlier map.
              jabMap.put(ouName+":"+coType+":"+coName, attrs);
            }
          }
        }
      }
    }
    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.exiting(CLS, "processRcpResponse", "#" + jabMap.size());
    }
    return jabMap;
  }

  /**
   * Extract the data from the given <code>RSP</code> response document
   * and create the appropriate <tt>RoleDefIf</tt>'s.
   * 
   * @param  ou  the organizational-unit.
   * @param  doc  the DOM document from which the data is retrieved.
   * @return  a list of role definitions. This list may be empty but won't be <tt>null</tt>
   */
  public static List<? extends RoleDefIf>
    processRspResponse(String ou, Document doc) {
    LOGGER.entering(CLS, "processRspResponse", doc);
    // loop over security sets in response
    NodeList secList = doc.getElementsByTagName("SecuritySet");
    int len = secList.getLength();
    List<RoleDefIf> roleDefList = new ArrayList<RoleDefIf>(len);
    String role;
    Map<COKey, Map<String, String>> permMap;
    Node node, first;
    COKey COKey;
    Map<String, String> attrs;
    for (int j = 0; j < secList.getLength(); j++) {
      // invalidate the UserRole:
      role = null;
      // invalidate the Permissions
      permMap = null;
      // Only direct siblings are recognised: RoleName must be the first child and the
      // ConfigObjects must follow it, so any other node in between, such as whitespace text, ends
      // the scan.
      first = secList.item(j).getFirstChild();
      // get the role name
      if (first != null && "RoleName".equals(first.getNodeName()) && first.hasChildNodes()) {
        role = DomUtil.getChildText(first);
        // go to the next
        first = first.getNextSibling();
      } else {
        // no role name defined: use a generated one
        role = "Undefined" + j;
        if (LOGGER.isLoggable(Level.CONFIG)) {
          LOGGER.logp(Level.CONFIG, CLS, "processRspResponse", "SecuritySet without RoleName");
        }
      }
      // loop as long as we have ConfigObjects
      for (; first != null && "ConfigObject".equals(first.getNodeName()); 
        first = first.getNextSibling()) {
        // permMap stays null for a SecuritySet without ConfigObjects, which then gets an empty
        // immutable map.
        if (permMap == null) {
          permMap = new LinkedHashMap<COKey, Map<String, String>>();
        }
        // get the COKey
        COKey = getCOKey(ou, first);
        // get the first configObject attr list
        attrs = null;
        // Only the first AttributeList of each ConfigObject is read; getAttributes returns
        // non-null for it, which ends the loop.
        for (node = first.getFirstChild(); 
          node != null && attrs == null; 
          node = node.getNextSibling()) {
          if ("AttributeList".equals(node.getNodeName())) {
            // get the attributes
            attrs = getAttributes(node);
          }
        }
        // The map keeps document order; a ConfigObject without an AttributeList maps to an empty
        // map, and every stored attribute map is read-only.
        permMap.put(COKey, (attrs == null) ? 
          Collections.<String,String>emptyMap()
          : Collections.unmodifiableMap(attrs));
      }
      // put the ConfigObject-Attributes-Relationship together with the role
      roleDefList.add(
        new RoleDefImpl(role, 
          (permMap == null) ? Collections.<COKey,Map<String,String>>emptyMap()
          : permMap));
    }
    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.exiting(CLS, "processRspResponse", roleDefList);
    }
    return roleDefList;
  }


  /**
   * Build the <tt>COKey</tt> from the following <tt>Node</tt>:
   * <pre>
   * &lt;ConfigObject&gt;
   *   &lt;Type&gt;...&lt;/Type&gt;
   *   &lt;Name&gt;...&lt;/Name&gt;
   * &lt;/ConfigObject&gt;
   * </pre>
   * 
   * @param  ou  the organizational-unit name.
   * @param  node  the DOM node in which the CO type and CO name
   *               is defined
   * @return the <tt>COKey</tt> defined in the document.
   *         <b>null</b> if either <i>type</i> or <i>name</i> weren't 
   *         found.     
   */
  public static final COKey getCOKey(String ou, Node node) {
    if (node == null || node.getNodeType() != Node.ELEMENT_NODE) {
      return null;
    }
    String type = null, name = null;
    Node first = node.getFirstChild();
    // Type must be the first child and Name the node right after it; when Type is not found, Name
    // is not looked for.
    if (first != null && first.getNodeType() == Node.ELEMENT_NODE
      && TYPE.equals(first.getNodeName())) {
      type = DomUtil.getChildText(first);
    } else {
      first = null;
    }
    if (first != null) {
      first = first.getNextSibling();
    }
    if (first != null && first.getNodeType() == Node.ELEMENT_NODE
      && NAME.equals(first.getNodeName())) {
      name = DomUtil.getChildText(first);
    }
    if (type != null && name != null) {
      return new COKey(ou, type, name);
    }
    // A missing type or name yields null rather than an exception, so callers get null keys to
    // deal with.
    if (LOGGER.isLoggable(Level.CONFIG)) {
      LOGGER.logp(Level.CONFIG, CLS, "getCOKey",
        "could not get CO type and name from DOM node: "+node);
    } 
    return null;
  }

  
  /**
   * Build the <tt>Attribute</tt> <tt>Map</tt>
   * from the following <tt>Node</tt>:
   * <pre>
   * &lt;AttributeList&gt;
   *   &lt;Attribute&gt;
   *   &lt;Name&gt;...&lt;/Name&gt;
   *   &lt;Value&gt;...&lt;/Value&gt;
   *   &lt;/Attribute&gt;
   * &lt;/AttributeList&gt;
   * </pre>
   *
   * 
   * @param  attrListNode  the DOM node with all &lt;Attribute&gt;
   *            nodes in the document.
   * @return a <tt>Map</tt> containing all attribute keys/value 
   *         pairs. <br>
   *         <b>null</b> if the node is not an <tt>AttributeList</tt> element. 
   *         May be an empty <tt>Map</tt> but not <b>null</b> otherwise.
   */
  public static final Map<String, String> getAttributes(Node attrListNode) {
    if (attrListNode == null || attrListNode.getNodeType() != Node.ELEMENT_NODE
      || !"AttributeList".equals(attrListNode.getNodeName())) {
      return null;
    }
    
    String key, value;
    Map<String, String> attrs = new LinkedHashMap<String, String>();
    // Children other than Attribute elements are skipped and logged at CONFIG.
    for (Node attrNode : DomUtil.children(attrListNode)) {
      if (!"Attribute".equals(attrNode.getNodeName())) {
        if (LOGGER.isLoggable(Level.CONFIG)) {
          LOGGER.logp(Level.CONFIG, CLS, "getAttributes",
              "unexpected element in AttributeList: "+attrNode);
        } 
        continue;
      }
      // search for name and value
      key = null;
      value = null;
      // If Name or Value repeats, the last one wins; a missing Value leaves the value null.
      for (Node child : DomUtil.children(attrNode)) {
        if ("Name".equals(child.getNodeName())) {
          key = DomUtil.getChildText(child);
        } else if ("Value".equals(child.getNodeName())) {
          value = DomUtil.getChildText(child);
        }
        child.getNextSibling();
      } // for attribute child
      // An Attribute without a Name is dropped; a repeated name overwrites the value but keeps its
      // first position in the LinkedHashMap.
      if (key != null) {
        attrs.put(key, value);
      } else if (LOGGER.isLoggable(Level.CONFIG)) {
        LOGGER.logp(Level.CONFIG, CLS, "getAttributes",
            "Attribute without name in: "+attrListNode);
      } 
    } // for all attrs
    return attrs;
  }

}
