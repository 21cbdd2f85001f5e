/*
 * Converts broker message element trees to and from a simple XML text form, and builds element
 * trees from a DOM. The writer walks an element's children depth-first inside <msg> and emits one
 * <node> per element. Each node carries the element's name, type and value, plus a class tag for
 * the value's Java type. Where the parser changes, it also carries the parser and, optionally, the
 * element's bitstream as hex. addDocument parses that text back and recreates the elements, using
 * the class tag to restore each value's Java type. addXMLTree instead copies an arbitrary DOM node
 * into a tree. Date, time and timestamp text goes through three shared formatters, and every use
 * locks the formatter it touches.
 */
package com.ibm.dnf.efa.wmb.element;

import com.ibm.broker.plugin.MbDate;
import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbTime;
import com.ibm.broker.plugin.MbTimestamp;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.IllegalValueException;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.EfaDOMUtil;
import com.ibm.dnf.efa.wmb.EfaMbException;

import java.io.StringReader;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class MbElementXMLUtil {

	static final String copyright = "\n" + 
			"/*\n" + 
			" * Licensed materials - Property of Acme Ltd\n" + 
			" *\n" + 
			" * 5655-FIN\n" + 
			" * 5724-D96\n" + 
			" *\n" + 
			" * (C) Copyright Acme Ltd 2002, 2009\n" + 
			" *\n" + 
			" * US Government Users Restricted Rights - Use, duplication\n" + 
			" * or disclosure restricted by GSA ADP Schedule Contract\n" + 
			" * with Acme Ltd.\n" + 
			" */\n";

	/**
	 * Booleans are written as 1 and 0; on reading, only "1" gives true.
	 */
	private static final String XML_BOOL_FALSE = "0";
  private static final String XML_BOOL_TRUE = "1";
  private static final String XML_ATTR_CLASS = "class";
  private static final String XML_ATTR_VALUE = "value";
  private static final String XML_ATTR_TYPE = "type";
  private static final String XML_ATTR_NAME = "name";
  private static final String XML_ATTR_PARSER = "parser";
  private static final String XML_ATTR_BIN = "bin";
  private static final String XML_ATTR_SPECIFICTYPE = "specificType";
  /**
   * Attribute values are framed in double quotes, which is why escapeXml must escape the '"'
   * character.
   */
  private static final String XML_ATTR_START = "=\"";
  private static final String XML_ATTR_END = "\"";
  private static final char SPACE = ' ';
  private static final String XML_TAG_MSG_START = "<msg>";
  private static final String XML_TAG_MSG_END = "</msg>";
  private static final String XML_TAG_NODE_START = "<node";
  private static final String XML_TAG_NODE_END = "</node>";
  /**
   * These class tags are written by appendElementValue and matched by addDocument to rebuild an
   * Integer or Long, byte[], Boolean, MbDate, MbTime, MbTimestamp or BigDecimal.
   */
  private static final String XML_CLASS_DEC = "dec";
  private static final String XML_CLASS_TIMESTAMP = "timestamp";
  private static final String XML_CLASS_TIME = "time";
  private static final String XML_CLASS_DATE = "date";
  private static final String XML_CLASS_BOOL = "bool";
  private static final String XML_CLASS_BIN = "bin";
  private static final String XML_CLASS_INTEGER = "integer";
  /**
   * These public patterns equal the literal patterns the three formatters below are built with, so
   * callers can format values the same way.
   */
  public static final String FORMAT_STRING_DATE = "dd.MM.yyyy";
  public static final String FORMAT_STRING_TIME = "HH:mm:ss SSS";
  public static final String FORMAT_STRING_TIMESTAMP = "dd.MM.yyyy HH:mm:ss SSS";
  /**
   * Falls back to "\r\n" when the system property is not set.
   */
  public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\r\n");

  private static final String sourceClass = MbElementXMLUtil.class.getName();
  private static final Logger logger = Logger.getLogger(sourceClass);

  /**
   * Fallback for the bin attribute when toBitstream fails, so the attribute is then written empty.
   */
  public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
  
  /**
   * Shared by every addDocument(String) call and configured once by the static block before any
   * use.
   */
  protected static DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
      .newInstance();
  static {
    // disable validation
    documentBuilderFactory.setValidating(false);
    // do not resolve external entities
    try {
      // The three features are set in order inside one try, so a feature the parser rejects stops
      // the ones after it and the exception is ignored; XInclude and entity expansion below are
      // turned off in every case.
      documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }
    catch (ParserConfigurationException ex) {
      // feature not supported by this parser
    }
    documentBuilderFactory.setXIncludeAware(false);
    documentBuilderFactory.setExpandEntityReferences(false);
  }

  // NB: the next three variables are only allowed to be used in a
  // synchronized block for the corresponding formatter
  protected static DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
  /**
   * SimpleDateFormat is not meant for concurrent use, so every parse and format synchronizes on
   * the formatter object itself.
   */
  protected static DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss SSS");
  protected static DateFormat timestampFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss SSS");


  /**
   * Wraps the broker element in an MbElementProxy so the MbElementIf version does the work.
   */
  public static String mbElement2XML(MbElement msg, boolean includeBin, int maxBinLen) {
    return mbElement2XML(new MbElementProxy(msg), includeBin, maxBinLen);
  }
  
  /**
   * Uses a limit of 10240: binary values over 5120 bytes and strings over 10240 characters are
   * truncated.
   */
  public static String mbElement2XML(MbElementIf msg, boolean includeBin) {
    return mbElement2XML(msg, includeBin, 10240);
  }

  /**
   * The element passed in is not written itself; only its children are, starting at depth 1 (two
   * spaces), between a <msg> line and a </msg> line.
   */
  public static String mbElement2XML(MbElementIf msg, boolean includeBin, int maxBinLen) {

    try {
      StringBuffer xml = new StringBuffer();

      xml.append(XML_TAG_MSG_START);
      xml.append(LINE_SEPARATOR);
      mbElement2XML(msg.getFirstChild(), xml, 1, includeBin, maxBinLen);
      xml.append(XML_TAG_MSG_END);
      xml.append(LINE_SEPARATOR);

      return xml.toString();
    }
    catch (EfaException ex) {
      // pass on...
      throw ex;
    }
    catch (MbException ex) {
      // Broker exceptions are wrapped in EfaMbException; EfaException from the walk passes through
      // the catch above unchanged.
      throw new EfaMbException(ex);
    }
  }
  
  /**
   * Expects the <msg> document produced by mbElement2XML. The document element is skipped, and its
   * first child element and that element's siblings are added under appendTo. Any failure,
   * including parse errors and bad numbers, is wrapped in EfaWrappedException.
   */
  public static void addDocument(MbElementIf appendTo, String xmlDoc) {
    // perhaps this is not the fastes way to do it, but it works...
    
    try {
      // A fresh DocumentBuilder per call, because builders are not meant to be shared between
      // threads.
      DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
      StringReader r = new StringReader(xmlDoc);
      org.w3c.dom.Document doc = builder.parse(new InputSource(r));
      
      Element msg = doc.getDocumentElement();
      addDocument(appendTo, EfaDOMUtil.getFirstChildElement(msg));
    }
    catch (Exception ex) {
      throw new EfaWrappedException(MbElementXMLUtil.class, ex);
    }
  }
  
  /**
   * Handles msgs and every following sibling element. Each one adds one element, or updates an
   * existing one, and its child elements are then added under it recursively.
   */
  public static void addDocument(MbElementIf appendTo, Element msgs) {
    // iterate over all nodes and attach them
    // to the message tree
    
    for(Element msg = msgs; msg != null; msg = EfaDOMUtil.getNextSiblingElement(msg)) {
      MbElementIf newOne = null;
      
      String name = EfaDOMUtil.getAttribute(msg, XML_ATTR_NAME);
      String bin = EfaDOMUtil.getAttribute(msg, XML_ATTR_BIN);
      String parser = EfaDOMUtil.getAttribute(msg, XML_ATTR_PARSER);
      
      logger.fine("Got name=" + name + ", bin=" + bin + ", parser=" + parser);

      // With both bin and parser, the hex bytes are decoded and parsed by that parser into a new
      // last child. The name is set only if the parser left the element unnamed.
      if (bin != null && parser != null) {
        // we have a "bin" attribute
          newOne = appendTo.createElementAsLastChildFromBitstream(BinaryData.hex2Byte(bin), parser, null, null,
              null, 0, 0, 0);
          if (newOne.getName() == null) {
            // first element of the bitstream may not have a name
            newOne.setName(name);
          }
      }
      else if (parser != null) {
        // we have a "parser" attribute
        newOne = appendTo.createElementAsLastChild(parser);
        if (newOne.getName() == null) {
          // first element of the parser may not have a name
          newOne.setName(name);
        }
      }
      else {
      
        String typeAttr = EfaDOMUtil.getAttribute(msg, XML_ATTR_TYPE);
          
        String valueAttr = EfaDOMUtil.getAttribute(msg, XML_ATTR_VALUE);
          
        String classAttr = EfaDOMUtil.getAttribute(msg, XML_ATTR_CLASS);
          
        logger.fine("Got type=" + typeAttr 
            + ", value=" + valueAttr 
            + ", clazz=" + classAttr);
        
        Object value = null;
        // With a class tag, the value text is converted back to that class's Java type; without
        // one, the text is used as is.
        if (classAttr != null) {
          // class is given => convert value to the "normal" representation
          // of the class
          if (XML_CLASS_INTEGER.equals(classAttr)) {
            // For example, "42" becomes an Integer, while "5000000000" exceeds Integer.MAX_VALUE
            // and becomes a Long. A Long written with a small value therefore comes back as an
            // Integer.
            long longValue = Long.parseLong(valueAttr);
            if (longValue >= Integer.MIN_VALUE && longValue <= Integer.MAX_VALUE) {
              value = new Integer((int) longValue);
            }
            else {
              value = new Long(longValue);
            }
          }
          else if (XML_CLASS_BIN.equals(classAttr)) {
            value = BinaryData.hex2Byte(valueAttr);
          }
          else if (XML_CLASS_BOOL.equals(classAttr)) {
            // Any text other than "1", including a missing value, yields false.
            value = XML_BOOL_TRUE.equals(valueAttr) ? Boolean.TRUE : Boolean.FALSE;
          }
          else if (XML_CLASS_DATE.equals(classAttr)) {
            // Locks the shared formatter while it parses.
            synchronized (MbElementXMLUtil.dateFormat) {
              try {
                value = MbElementUtil.createMbDate(MbElementXMLUtil.dateFormat.parse(valueAttr));
              }
              catch (ParseException ex) {
                // Text that does not match the pattern raises IllegalValueException carrying that
                // text.
                throw new IllegalValueException("DNFO3061E", new String[] { valueAttr }, ex);
              }
            }
          }
          else if (XML_CLASS_TIME.equals(classAttr)) {
            synchronized (MbElementXMLUtil.timeFormat) {
              try {
                value = MbElementUtil.createMbTime(MbElementXMLUtil.timeFormat.parse(valueAttr));
              }
              catch (ParseException ex) {
                throw new IllegalValueException("DNFO3061E", new String[] { valueAttr }, ex);
              }
            }
          }
          else if (XML_CLASS_TIMESTAMP.equals(classAttr)) {
            synchronized (MbElementXMLUtil.timestampFormat) {
              try {
                value = MbElementUtil.createMbTimestamp(MbElementXMLUtil.timestampFormat.parse(valueAttr));
              }
              catch (ParseException ex) {
                throw new IllegalValueException("DNFO3061E", new String[] { valueAttr }, ex);
              }
            }
          }
          else if (XML_CLASS_DEC.equals(classAttr)) {
            value = new BigDecimal(valueAttr);
          }
          else {
            // An unknown class tag raises IllegalValueException naming the tag.
            throw new IllegalValueException("DNFO3058E", new String[] { classAttr });
          }
        }
        else {
          // The plain string is used; it is null when the value attribute is absent.
          value = valueAttr;
        }
        
        // The type attribute is required here; if it is missing or not numeric, Integer.parseInt
        // throws.
        int type = Integer.parseInt(typeAttr);
        
        // An unnamed value element updates the first existing child whose name is empty instead of
        // adding a new element; if no such child exists, newOne ends as null.
        if (type == MbElement.TYPE_VALUE && "".equals(name)) {
          // special treatment: for value elements with empty name we set
          // the value of (first) already existing value element
          newOne = appendTo.getFirstChild();
          while (newOne != null) {
            if ("".equals(newOne.getName())) {
              newOne.setValue(value);
              break;
            }
            
            newOne = newOne.getNextSibling();
          }
        }
        else {
          // "normal" treatment
          newOne = appendTo.createElementAsLastChild(type, name, value);
        }
      }
      
      // handle child nodes
      Element childNode = EfaDOMUtil.getFirstChildElement(msg);
      // Child elements are added under newOne in all three cases, including the bitstream and
      // parser cases.
      if (childNode != null) {
        addDocument(newOne, childNode);
      }
    }
  }

  /**
   * An element node becomes a TYPE_NAME child named after the node. Its attributes become
   * TYPE_NAME_VALUE children first, then its child nodes are added recursively. A text node
   * becomes an unnamed TYPE_VALUE child. Any other node type, such as a comment, is skipped.
   */
  public static void addXMLTree(MbElementIf appendTo, Node domElement) {
    MbElementIf newOne = null;
    NamedNodeMap nnm = null;
    Node curnode = null;

    if (domElement.getNodeType() == Node.ELEMENT_NODE) {
      newOne = appendTo.createElementAsLastChild(MbElement.TYPE_NAME, domElement.getNodeName(),
          null);

      nnm = domElement.getAttributes();

      if (nnm != null && nnm.getLength() > 0) {
        for (int x = 0; x < nnm.getLength(); ++x) {
          newOne.createElementAsLastChild(MbElement.TYPE_NAME_VALUE, nnm.item(x).getNodeName(),
              nnm.item(x).getNodeValue());
        }
      }

      curnode = domElement.getFirstChild();
      while (curnode != null) {
        // call recursively
        addXMLTree(newOne, curnode);
        curnode = curnode.getNextSibling();
      }
    }
    else if (domElement.getNodeType() == Node.TEXT_NODE) {
      newOne = appendTo.createElementAsLastChild(MbElement.TYPE_VALUE, null, domElement
          .getNodeValue());
    }
  }


  /**
   * Writes the element and all its following siblings at this depth, and writes each element's
   * children recursively one level deeper.
   */
  protected static void mbElement2XML(MbElementIf element, StringBuffer xml, int recursionLevel, boolean includeBin, int maxBinLen) throws MbException {

    // Indents two spaces per level; for example, level 3 gives 6 spaces.
    StringBuffer spaces = new StringBuffer(recursionLevel * 2);
    for(int i = 0; i < recursionLevel * 2; i++)
      spaces.append(SPACE);

    int recCount = 0;
    while (element != null) {

      xml.append(spaces);
      xml.append(XML_TAG_NODE_START);

      String name = element.getName();
      if (name != null) {
        xml.append(SPACE);
        xml.append(XML_ATTR_NAME);
        xml.append(XML_ATTR_START);
        xml.append(escapeXml(name));
        xml.append(XML_ATTR_END);
      }

      int type = element.getType();
      xml.append(SPACE);
      xml.append(XML_ATTR_TYPE);
      xml.append(XML_ATTR_START);
      xml.append(type);
      xml.append(XML_ATTR_END);

      int specificType = element.getSpecificType();
      // specificType is written only when it differs from the type.
      if (type != specificType) {
        xml.append(SPACE);
        xml.append(XML_ATTR_SPECIFICTYPE);
        xml.append(XML_ATTR_START);
        xml.append(element.getSpecificType());
        xml.append(XML_ATTR_END);
      }

      // A failed value read is recorded as an "Exception: ..." string, so the dump goes on.
      Object value = null;
      try {
        // quietly catch Exceptions that may occur when trying to read
        // unparseable elements
        value = element.getValue();
      }
      catch (Exception ex) {
        value = "Exception: " + ex.toString();
      }
      appendElementValue(value, xml, maxBinLen);

      String parser = element.getParserClassName();
      // The parser, and with includeBin the bitstream, are written only where the parser class
      // differs from the parent's. This marks where a parser's subtree begins, which is what
      // addDocument rebuilds from.
      if (parser != null && !parser.equals(element.getParent().getParserClassName())) {
        xml.append(SPACE);
        xml.append(XML_ATTR_PARSER);
        xml.append(XML_ATTR_START);
        xml.append(element.getParserClassName());
        xml.append(XML_ATTR_END);

        if (includeBin) {
          xml.append(SPACE);
          xml.append(XML_ATTR_BIN);
          xml.append(XML_ATTR_START);
        
          byte[] bytes = EMPTY_BYTE_ARRAY;
          try {
            bytes = element.toBitstream(null, null, null, 0, 0, 0);
          }
          catch (Exception ex) {
            // ignore quietly
          }
          
          // maxBinLen counts hex characters, so the byte limit is half of it. With 10240, a
          // 6000-byte bitstream writes "truncated (6000 bytes) [", then the first 5120 bytes as
          // hex, then "...]".
          if (bytes.length > maxBinLen / 2) {
            byte[] truncatedBytes = new byte[maxBinLen / 2];
            System.arraycopy(bytes, 0, truncatedBytes, 0, truncatedBytes.length);
            xml.append("truncated (" + bytes.length + " bytes) [");
            xml.append(BinaryData.byte2Hex(truncatedBytes));
            xml.append("...]");
          }
          else {
            xml.append(BinaryData.byte2Hex(bytes));
          }
          xml.append(XML_ATTR_END);
        }
      }

      // the parser none consumes the BLOB and does not correpond with a BIT-stream part
      boolean doSkip = "BLOB".equals(name) 
        && "none".equals(parser);
      if (logger.isLoggable(Level.FINE) && doSkip) {
        logger.fine("Skipping XML transformation of BLOB");
      }
      
      // A self-closing tag is used when the element is skipped or has no children; otherwise the
      // children follow and a closing tag at the same indent ends them.
      if (doSkip || element.getFirstChild() == null) {
        xml.append(" />");
      }
      else {
        xml.append(">");
        xml.append(LINE_SEPARATOR);

        mbElement2XML(element.getFirstChild(), xml, recursionLevel + 1, includeBin, maxBinLen);

        xml.append(spaces);
        xml.append(XML_TAG_NODE_END);
      }
      xml.append(LINE_SEPARATOR);

      recCount++;

      try {
        // A failure while reading the next sibling ends the loop instead of the whole dump.
        element = element.getNextSibling();  
      }
      catch (Exception ex) {
        // quietly catch Exceptions that may occur when trying to read
        // beyond the last "good" element 
        element = null;
      }
     
    }
  }

  /**
   * Appends the class and value attributes for one value. A null value appends nothing, and an
   * unsupported type throws.
   */
  protected static void appendElementValue(Object value, StringBuffer xml, int maxBinLen) {

    String clazz = null;
    String valstr = null;
    
    if (value == null) {
      // nothing to do
      return;
    }
    
    // remember: MbElementType.TYPE_XXX and getClass() are independent
    // of each other, e.g. for a XML document the element at the root node
    // is MbXMLNSC but its type is MbElementType.TYPE_NAME
    // e.g. for MQ MsgDomain <> MsgType
    // so we have to cope with all possible types here and
    // we can't use the type as an indicator for the value class
    if (value instanceof String) {
      // clazz remains empty for strings
      if (((String) value).length() > maxBinLen) {
        // truncate long large Strings
        valstr = "truncated String (" + ((String) value).length() + " bytes) ["
            + ((String) value).substring(0, maxBinLen) + "]...";
      }
      else {
        // Strings longer than maxBinLen characters are cut to maxBinLen characters and wrapped in
        // a "truncated String" note; shorter strings are written as they are.
        valstr = (String) value;
      }
    }
    else if (value instanceof Integer || value instanceof Long) {
      // Integer and Long share one class tag; the reader picks between them by range.
      clazz = XML_CLASS_INTEGER;
      valstr = value.toString();
    }
    else if (value instanceof byte[]) {
      clazz = XML_CLASS_BIN;
      // The byte limit is half of maxBinLen, because each byte becomes two hex characters.
      if (((byte[]) value).length > maxBinLen / 2) {
        // we are already in hex-String representation, so x 2
        byte[] truncatedBin = new byte[maxBinLen / 2];
        System.arraycopy(value, 0, truncatedBin, 0, truncatedBin.length);
        valstr = "truncated byte[] (" + ((byte[]) value).length + " bytes) ["
            + BinaryData.byte2Hex(truncatedBin) + "]";
      }
      else {
        valstr = BinaryData.byte2Hex((byte[]) value);
      }
    }
    else if (value instanceof Boolean) {
      clazz = XML_CLASS_BOOL;
      valstr = ((Boolean) value).booleanValue() ? XML_BOOL_TRUE : XML_BOOL_FALSE;
    }
    else if (value instanceof MbDate) {
      clazz = XML_CLASS_DATE;
      synchronized (MbElementXMLUtil.dateFormat) {
        valstr = dateFormat.format(((MbDate) value).getTime());
      }
    }
    else if (value instanceof MbTime) {
      clazz = XML_CLASS_TIME;
      synchronized (MbElementXMLUtil.timeFormat) {
        valstr = timeFormat.format(((MbTime) value).getTime());
      }
    }
    else if (value instanceof MbTimestamp) {
      clazz = XML_CLASS_TIMESTAMP;
      synchronized (MbElementXMLUtil.timestampFormat) {
        valstr = timestampFormat.format(((MbTimestamp) value).getTime());
      }
    }
    else if (value instanceof BigDecimal) {
      clazz = XML_CLASS_DEC;
      valstr = value.toString();
    }
    else {
      // Any other value class raises IllegalValueException naming that class.
      throw new IllegalValueException("DNFO3058E", new String[] { value.getClass().getName() });
    }

    // Strings carry no class attribute, so addDocument reads them back as String.
    if (clazz != null) {
      xml.append(SPACE);
      xml.append(XML_ATTR_CLASS);
      xml.append(XML_ATTR_START);
      xml.append(clazz);
      xml.append(XML_ATTR_END);
    }

    xml.append(SPACE);
    xml.append(XML_ATTR_VALUE);
    xml.append(XML_ATTR_START);
    xml.append(escapeXml(valstr));
    xml.append(XML_ATTR_END);
  }

  /**
   * Escapes &, <, > and ", which is enough for text inside double-quoted attributes.
   */
  private static String escapeXml(String text) {
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

}
