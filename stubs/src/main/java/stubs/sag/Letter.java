/*
 * Part of the stand-in for the network gateway (see GatewayServer): one message as the gateway
 * and the applications exchange it over MQ, an MQHA envelope (fixed-width text: version "01", for a
 * response the indicator F or, for a status, T; then the application fields, or the status fields)
 * followed by the XML letter in UTF-8; or, without an envelope, the letter alone. Reads one from an
 * MQ message, builds the answers, and finds and writes the letters' elements.
 */
package stubs.sag;

import com.ibm.mq.MQC;
import com.ibm.mq.MQMessage;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class Letter
{
  /** Widths of the envelope's application fields: application id, context id, message format,
   * sender, sender authentication, receiver, local authentication, application status, MQ
   * correlation id, letter length. */
  private static final int[] ENVELOPE = { 20, 300, 20, 20, 80, 20, 260, 20, 24, 9 };
  /** Widths of the status fields: severity, code, data, text, action. */
  private static final int[] STATUS = { 10, 30, 260, 260, 260 };
  /** The namespaces of the network's primitives, declared on the root of each letter written. */
  static final String NS = " xmlns:Sw=\"urn:swift:snl:ns.Sw\" xmlns:SwGbl=\"urn:swift:snl:ns.SwGbl\""
      + " xmlns:SwInt=\"urn:swift:snl:ns.SwInt\" xmlns:SwSec=\"urn:swift:snl:ns.SwSec\"";

  /** The envelope's application id (the message partner) and context id. */
  String partner = "";
  String contextId = "";
  /** The status fields of a status answer (severity, code, data, text, action), else null. */
  String[] status;
  /** Whether the letter came in an MQHA envelope. */
  boolean envelope;
  /** The letter and its root element (null when there is no letter or it is no XML). */
  String text = "";
  Element root;

  /** Reads the envelope and letter of an MQ message (a request when its type is 1). */
  static Letter read(MQMessage message) throws Exception
  {
    message.setDataOffset(0);
    byte[] data = new byte[message.getDataLength()];
    message.readFully(data);
    Letter letter = new Letter();
    String head = new String(data, StandardCharsets.ISO_8859_1);
    int at = 0;
    if (head.startsWith("01") || head.startsWith("02"))
    {
      letter.envelope = true;
      at = 2;
      char indicator = message.messageType == MQC.MQMT_REQUEST ? 'F' : head.length() > 2 ? head.charAt(2) : ' ';
      at += message.messageType == MQC.MQMT_REQUEST ? 0 : 1;
      String[] fields = fields(head, at, indicator == 'T' ? STATUS : ENVELOPE);
      at += width(indicator == 'T' ? STATUS : ENVELOPE);
      if (indicator == 'T')
      {
        letter.status = fields;
      }
      else
      {
        letter.partner = fields[0];
        letter.contextId = fields[1];
      }
    }
    letter.text = new String(data, Math.min(at, data.length), Math.max(0, data.length - at), StandardCharsets.UTF_8);
    letter.root = parse(letter.text);
    return letter;
  }

  /** The root element of a letter's XML (names with their prefixes), or null when it is none. */
  static Element parse(String text)
  {
    int start = text.indexOf('<');
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      return start < 0 ? null : factory.newDocumentBuilder().parse(new ByteArrayInputStream(
          text.substring(start).getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }
    catch (Exception e)
    {
      return null;
    }
  }

  private static String[] fields(String head, int at, int[] widths)
  {
    String[] fields = new String[widths.length];
    for (int i = 0; i < widths.length; i++)
    {
      fields[i] = head.substring(Math.min(at, head.length()), Math.min(at + widths[i], head.length())).trim();
      at += widths[i];
    }
    return fields;
  }

  private static int width(int[] widths)
  {
    int sum = 0;
    for (int w : widths)
    {
      sum += w;
    }
    return sum;
  }

  /** The root element's name, the primitive (empty without one). */
  String name()
  {
    return root == null ? "" : root.getTagName();
  }

  /** The first element of this name in the letter, in document order, or null. */
  Element first(String name)
  {
    return first(root, name);
  }

  static Element first(Element parent, String name)
  {
    NodeList list = parent == null ? null : parent.getElementsByTagName(name);
    return list == null || list.getLength() == 0 ? null : (Element) list.item(0);
  }

  /** The trimmed text of the first element of this name, or "" when there is none. */
  String get(String name)
  {
    return get(root, name);
  }

  static String get(Element parent, String name)
  {
    Element element = first(parent, name);
    return element == null ? "" : element.getTextContent().trim();
  }

  /** The element with all it holds, as XML text. */
  static String xml(Node node) throws Exception
  {
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    StringWriter out = new StringWriter();
    transformer.transform(new DOMSource(node), new StreamResult(out));
    return out.toString();
  }

  /** What an element holds (its children), as XML text. */
  static String content(Element element) throws Exception
  {
    StringBuilder text = new StringBuilder();
    for (Node child = element == null ? null : element.getFirstChild(); child != null; child = child.getNextSibling())
    {
      text.append(child.getNodeType() == Node.TEXT_NODE ? escape(child.getNodeValue()) : xml(child));
    }
    return text.toString();
  }

  /** An element with this text; none when the value is empty. */
  static String leaf(String name, Object value)
  {
    String text = value == null ? "" : value.toString();
    return text.isEmpty() ? "" : "<" + name + ">" + escape(text) + "</" + name + ">";
  }

  /** An element holding the given XML parts. */
  static String element(String name, String... parts)
  {
    return "<" + name + ">" + String.join("", parts) + "</" + name + ">";
  }

  /** A letter's root element, with the namespace declarations. */
  static String root(String name, String... parts)
  {
    return "<" + name + NS + ">" + String.join("", parts) + "</" + name + ">";
  }

  /** Sw:Digest with the SHA-256 digest value; none when the value is empty. */
  static String digest(String value)
  {
    return value.isEmpty() ? "" : element("Sw:Digest", leaf("Sw:DigestAlgorithm", "SHA-256"),
        leaf("Sw:DigestValue", value));
  }

  /** A failed primitive's status (SwGbl:Status with one set of attributes). */
  static String gblStatus(String code, String text)
  {
    return element("SwGbl:Status", element("SwGbl:StatusAttributes", leaf("SwGbl:Severity", "Fatal"),
        leaf("SwGbl:Code", code), leaf("SwGbl:Text", text), leaf("SwGbl:Action", "Correct the request")));
  }

  static String escape(String text)
  {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /** The bytes of a request (to an application) or response in its MQHA envelope. */
  static byte[] enveloped(boolean request, String partner, String contextId, String applicationStatus, String letter)
  {
    byte[] body = letter.getBytes(StandardCharsets.UTF_8);
    StringBuilder head = new StringBuilder("01").append(request ? "" : "F");
    String[] values = { partner, contextId, "", "", "", "", "", applicationStatus, "", Integer.toString(body.length) };
    for (int i = 0; i < ENVELOPE.length; i++)
    {
      head.append(pad(values[i], ENVELOPE[i]));
    }
    return head.append(letter).toString().getBytes(StandardCharsets.UTF_8);
  }

  /** The bytes of the gateway's status answer: an envelope with status fields and no letter. */
  static byte[] statusAnswer(String code, String text)
  {
    StringBuilder head = new StringBuilder("01T");
    String[] values = { "Fatal", code, "", text, "Correct the request" };
    for (int i = 0; i < STATUS.length; i++)
    {
      head.append(pad(values[i], STATUS[i]));
    }
    return head.toString().getBytes(StandardCharsets.UTF_8);
  }

  static String pad(String value, int width)
  {
    String text = value == null ? "" : value.length() > width ? value.substring(0, width) : value;
    return text + " ".repeat(width - text.length());
  }
}
