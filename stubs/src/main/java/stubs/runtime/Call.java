/*
 * Part of the stand-in for the runtime's services (see RuntimeServer): one request taken off a
 * queue and the reply built for it. The request is the ComIbmDni folder of an MQRFH2 header,
 * ComIbmDni/Function/<SERVICE>/<function>/Request; the reply repeats the envelope, echoes the
 * Request and adds Response/Completion/Code ("Ok" or "Failed", as the clients' DniServiceCompletion
 * reads it) with an optional ReasonList, then what the service answers.
 */
package stubs.runtime;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

final class Call
{
  final String ou;
  final String service;
  final String function;
  final Element request;
  final String user;
  final byte[] body;
  final String folder;

  /** Elements added to the echoed Request (e.g. sagname). */
  final StringBuilder echo = new StringBuilder();
  /** Children of Completion after its Code. */
  final StringBuilder completion = new StringBuilder();
  /** Children of Response after the Completion. */
  final StringBuilder response = new StringBuilder();
  /** Reasons as code, value, explanation; any reason makes the completion Failed. */
  final List<String[]> reasons = new ArrayList<String[]>();
  /** Message id (MPU attribute) of the reply's Response, or null. */
  String responseMpu;
  /** Message data after the RFH2 header of the reply, and further folders. */
  byte[] replyBody;
  final List<String> replyFolders = new ArrayList<String>();

  private Call(String folder, Element root, Element serviceElement, Element functionElement, String user, byte[] body)
  {
    this.folder = folder;
    this.ou = text(child(root, "OU"));
    this.service = serviceElement.getNodeName();
    this.function = functionElement.getNodeName();
    Element req = child(functionElement, "Request");
    this.request = req != null ? req : functionElement;
    this.user = user;
    this.body = body;
  }

  /** Parses a ComIbmDni folder; null when it names no Function/<SERVICE>/<function>. */
  static Call parse(String folder, String user, byte[] body) throws Exception
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    Element root = factory.newDocumentBuilder()
        .parse(new ByteArrayInputStream(folder.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    Element service = first(child(root, "Function"));
    Element function = first(service);
    if (!root.getNodeName().equals("ComIbmDni") || function == null)
    {
      return null;
    }
    return new Call(folder, root, service, function, user, body);
  }

  /** A request parameter's text, or null when it is absent. */
  String param(String name)
  {
    Element e = child(request, name);
    return e == null ? null : text(e);
  }

  /** A parameter, or the default when it is absent or empty. */
  String param(String name, String otherwise)
  {
    String value = param(name);
    return value == null || value.length() == 0 ? otherwise : value;
  }

  /** Adds a reason for each named parameter that is absent or empty; true when none is. */
  boolean require(String... names)
  {
    boolean all = true;
    for (String name : names)
    {
      String value = param(name);
      if (value == null || value.trim().length() == 0)
      {
        fail("MissingParameter", name, "The mandatory parameter " + name + " is missing");
        all = false;
      }
    }
    return all;
  }

  void fail(String code, String value, String explanation)
  {
    reasons.add(new String[] { code, value, explanation });
  }

  boolean failed()
  {
    return !reasons.isEmpty();
  }

  /** The reply folder. */
  String toXml()
  {
    StringBuilder s = new StringBuilder("<ComIbmDni><Version>1.0</Version>");
    if (ou != null)
    {
      el(s, "OU", ou);
    }
    s.append("<Function><").append(service).append("><").append(function).append("><Request>");
    for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling())
    {
      serialize(n, s);
    }
    s.append(echo).append("</Request><Response").append(responseMpu == null ? "" : " MPU=\"" + responseMpu + "\"")
        .append("><Completion><Code>").append(failed() ? "Failed" : "Ok").append("</Code>");
    if (failed())
    {
      s.append("<ReasonList>");
      for (String[] r : reasons)
      {
        s.append("<Reason>");
        el(s, "Code", r[0]);
        el(s, "Value", r[1]);
        el(s, "Explanation", r[2]);
        s.append("</Reason>");
      }
      s.append("</ReasonList>");
    }
    else
    {
      s.append(completion);
    }
    s.append("</Completion>");
    if (!failed())
    {
      s.append(response);
    }
    s.append("</Response></").append(function).append("></").append(service).append("></Function></ComIbmDni>");
    return s.toString();
  }

  // XML helpers shared by the services

  static Element child(Element parent, String name)
  {
    for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element && n.getNodeName().equals(name))
      {
        return (Element) n;
      }
    }
    return null;
  }

  static List<Element> children(Element parent, String name)
  {
    List<Element> list = new ArrayList<Element>();
    for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element && (name == null || n.getNodeName().equals(name)))
      {
        list.add((Element) n);
      }
    }
    return list;
  }

  static Element first(Element parent)
  {
    List<Element> list = children(parent, null);
    return list.isEmpty() ? null : list.get(0);
  }

  static String text(Element e)
  {
    return e == null ? null : e.getTextContent().trim();
  }

  /** Appends <name>value</name>, the value escaped; a null value gives nothing. */
  static void el(StringBuilder s, String name, String value)
  {
    if (value != null)
    {
      s.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
    }
  }

  static String esc(String value)
  {
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /** Writes a node back as XML without adding white space. */
  static void serialize(Node n, StringBuilder s)
  {
    if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
    {
      s.append(esc(n.getNodeValue()));
    }
    else if (n instanceof Element)
    {
      s.append('<').append(n.getNodeName());
      NamedNodeMap attributes = n.getAttributes();
      for (int i = 0; i < attributes.getLength(); i++)
      {
        s.append(' ').append(attributes.item(i).getNodeName()).append("=\"")
            .append(esc(attributes.item(i).getNodeValue())).append('"');
      }
      s.append('>');
      for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
      {
        serialize(c, s);
      }
      s.append("</").append(n.getNodeName()).append('>');
    }
  }
}
