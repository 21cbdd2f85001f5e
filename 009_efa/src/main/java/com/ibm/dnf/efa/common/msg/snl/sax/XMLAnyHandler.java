/*
 * Rebuilds, as text, the XML that passes through a handler: start and end tags with escaped
 * attributes, escaped character data, CDATA sections, comments and processing instructions.
 * Subclasses pick model values out of the same events and read the buffer through getXMLData to
 * nest it in a parent's buffer.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

public class XMLAnyHandler extends AbstractHandler implements LexicalHandler {

    /**
     * Shared with subclasses, which append children's XML into it directly.
     */
    protected StringBuffer xmlAny = null;
    /**
     * Set between startCDATA and endCDATA, so that text inside a CDATA section is written without
     * escaping.
     */
    private boolean isCDATA = false;

    public XMLAnyHandler(AbstractHandler handler) {
        super(handler);
        xmlAny = new StringBuffer(2048);
    }

    //************************* LexicalHandler ****************************
    public void comment(char[] ch, int start, int length)
        throws SAXException
    {
        xmlAny.append("<!--")
           .append(new String(ch, start, length))
           .append("-->");
    }

    public void startElement(String uri, String localName, String qName,
                                 Attributes attributes)
        throws SAXException
    {
        // The tag is written under its qualified name, and the attributes are kept in the order
        // the parser reports them.
        xmlAny.append('<').append(qName);
        if (attributes.getLength() > 0)
            for (int index = 0; index < attributes.getLength(); index++) {
                xmlAny.append(' ').append(attributes.getQName(index));
                // attribute values are re-escaped so the collected XML stays well-formed
                xmlAny.append("=\"").append(attributes.getValue(index).replaceAll("&", "&amp;")
                        .replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;"))
                    .append("\"");
            }
        xmlAny.append('>');

        super.startElement(uri, localName, qName, attributes);
    }

    public void endElement(String uri, String localName, String qName)
        throws SAXException
    {
        // A closing tag is written only while the path is non-empty, so a call made with an empty
        // path adds nothing to the buffer.
        if (path.length() > 0)
            xmlAny.append("</").append(qName).append('>');

        super.endElement(uri, localName, qName);
    }

    /**
     * Matching startCDATA and endCDATA calls put each CDATA section back in the buffer as it was.
     */
    public void startCDATA() throws SAXException {
        xmlAny.append("<![CDATA[");
        isCDATA = true;
    }

    public void endCDATA() throws SAXException {
        xmlAny.append("]]>");
        isCDATA = false;
    }

    public void characters(char[] ch, int start, int length)
        throws SAXException
    {
        String s = new String(ch, start, length);
        // The ampersand is replaced first; otherwise the "&lt;" and "&gt;" that the next
        // replacements insert would be turned into "&amp;lt;" and "&amp;gt;".
        if (!isCDATA)
            s = s.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
        xmlAny.append(s);

        super.characters(ch, start, length);
    }

    /**
     * A processing instruction whose data is null or empty is written as "<?target?>", with no
     * trailing space.
     */
    public void processingInstruction(String target, String data) {
        xmlAny.append("<?").append(target);
        if ((data != null) && (data.length() > 0))
            xmlAny.append(' ').append(data);
        xmlAny.append("?>");
    }

    public void reset() {
        super.reset();
        // The buffer is cleared in place, so it keeps its capacity. The CDATA flag is also cleared
        // so that an unfinished section does not turn off escaping on the next use.
        xmlAny.delete(0, xmlAny.length());
        isCDATA = false;
    }

    public String getXMLData() {
        return xmlAny.toString();
    }
}

// end of XMLAnyHandler
