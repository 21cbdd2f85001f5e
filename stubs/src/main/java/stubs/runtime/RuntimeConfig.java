/*
 * Part of the stand-in for the runtime's services (see RuntimeServer): the configuration file,
 * held as an XML document that the admin services change in memory and write back. Elements
 * (all under <Runtime instance="...">):
 *   <Database url="jdbc:db2h2:..." user="..." password="..." schema="..."/>
 *   <Ct name="" type="" description=""><Attr name="" type=""/>...</Ct>       component types
 *   <Cos name="" description=""><Member ct="" co=""/>...<Registration qname="" qmgr=""/>...</Cos>
 *                                          configuration object sets; co "*" or "%" means any
 *   <Ou name="" description=""><Co ct="" name=""><Attr name="" value=""/>...</Co>...</Ou>
 *                                          the OUs and their configuration objects
 *   <Role name="" description=""><Permission ct="" co="" attr=""/>...</Role>
 *   <User name=""><Grant role="" ou=""/>...</User>
 * Admin functions add the attributes state, entity, comment and the user ids mu, au, ru, du, rau,
 * rvu, rcu, atu to the entities they touch.
 */
package stubs.runtime;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class RuntimeConfig
{
  private final File file;
  final Document doc;
  final Element root;

  RuntimeConfig(File file) throws Exception
  {
    this.file = file;
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    this.doc = factory.newDocumentBuilder().parse(file);
    this.root = doc.getDocumentElement();
    if (instance().length() == 0)
    {
      throw new IllegalArgumentException(file + ": <Runtime instance=\"...\"> names no instance");
    }
  }

  String instance()
  {
    return root.getAttribute("instance").trim();
  }

  List<String> ous()
  {
    List<String> names = new ArrayList<String>();
    for (Element ou : Call.children(root, "Ou"))
    {
      names.add(ou.getAttribute("name"));
    }
    return names;
  }

  Element database()
  {
    return Call.child(root, "Database");
  }

  /** The first element of this kind under the parent whose attributes have these values. */
  static Element find(Element parent, String kind, String... attributesAndValues)
  {
    for (Element e : Call.children(parent, kind))
    {
      if (matches(e, attributesAndValues))
      {
        return e;
      }
    }
    return null;
  }

  static boolean matches(Element e, String... attributesAndValues)
  {
    for (int i = 0; i < attributesAndValues.length; i += 2)
    {
      if (!e.getAttribute(attributesAndValues[i]).equals(attributesAndValues[i + 1]))
      {
        return false;
      }
    }
    return true;
  }

  /** Finds the element, or adds it with these attributes. */
  Element findOrAdd(Element parent, String kind, String... attributesAndValues)
  {
    Element e = find(parent, kind, attributesAndValues);
    if (e == null)
    {
      e = doc.createElement(kind);
      for (int i = 0; i < attributesAndValues.length; i += 2)
      {
        e.setAttribute(attributesAndValues[i], attributesAndValues[i + 1]);
      }
      parent.appendChild(e);
    }
    return e;
  }

  /** A pattern in which "*" and "%" stand for any text and "_" for one character. */
  static boolean like(String value, String pattern)
  {
    if (pattern == null)
    {
      return true;
    }
    StringBuilder regex = new StringBuilder();
    for (char c : pattern.toCharArray())
    {
      regex.append(c == '*' || c == '%' ? ".*" : c == '_' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
    }
    return value != null && value.matches(regex.toString());
  }

  /** Writes the document back to its file. */
  synchronized void save() throws Exception
  {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    File temp = new File(file.getPath() + ".tmp");
    t.transform(new DOMSource(doc), new StreamResult(temp));
    java.nio.file.Files.move(temp.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
  }
}
