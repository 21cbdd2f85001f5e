package com.ibm.dnf.efa.common.msg.snl.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The handler of a business payload: the application header goes to the header handler, the
 * document that follows is kept as XML text (SwIntPayload documentStr).
 */
public class GenericPayloadHandler
  extends AbstractPayloadHandler
{
    /**
     * Collects the content of the document. Created once and reset at each document.
     */
    protected XMLAnyHandler documentHandler = null;

    /**
     * Set while a document root is open.
     */
    protected boolean inDocument = false;

    public GenericPayloadHandler(AbstractHandler parent) {
        super(parent);

        this.documentHandler = new XMLAnyHandler(this);
    }

    //
    //
    // ContentHandler
    //
    //
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
      throws SAXException
    {
        // Any element at the top of the payload other than the header is a document root.
        boolean document = (this.path.length() == 0) && !isAppHdrStart(qName, attributes);

        super.startElement(namespaceURI, localName, qName, attributes);

        if (document) {
            this.documentHandler.reset();
            // Writes the root's start tag; the root stays out of the child's path, so its end
            // hands control back here.
            this.documentHandler.startElement(namespaceURI, localName, qName, attributes);
            this.documentHandler.path.delete(0, this.documentHandler.path.length());
            setContentAndLexicalHandler(this.documentHandler);
            this.inDocument = true;
        }
    }

    public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException
    {
        if (this.inDocument && this.path.toString().equals(PATH_SEPARATOR + qName)) {
            String doc = this.documentHandler.getXMLData() + "</" + qName + ">";
            String before = this.payload.getDocumentStr();
            this.payload.setDocumentStr(before == null ? doc : before + doc);
            this.inDocument = false;
        }

        super.endElement(namespaceURI, localName, qName);
    }

    //
    //
    // other methods
    //
    //
    public void reset() {
        super.reset();

        this.inDocument = false;
    }
}
