/*
 * Base handler for an interact payload that detects an application header as the first element of
 * its own path and hands that subtree to an inner header handler. The header handler is installed
 * on the shared reader at the header's start tag; at the header's end it closes the collected XML
 * and passes the end back, and this handler's endElement then sees the same tag as the only entry
 * of its path and stores the header with setAppHdr. Once the payload holds a header, no further
 * header is detected until reset.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntPayload;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntPayloadAppHdr;
import com.ibm.dnf.efa.common.msg.snl.util.SnlUtil;
import com.ibm.dnf.efa.common.optionset.AppHeader;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public abstract class AbstractPayloadHandler
  extends AbstractHandler
{
    static final String copyright =
    "\n" +
    "/*\n" +
    " * Licensed materials - Property of Examplesoft\n" +
    " *\n" +
    " * 5655-FIN\n" +
    " * 5724-D96\n" +
    " *\n" +
    " * (C) Copyright Examplesoft Ltd. 2002, 2009\n" +
    " *\n" +
    " * US Government Users Restricted Rights - Use, duplication\n" +
    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
    " * with Examplesoft Ltd.\n" +
    " */\n"
    ;
    
    /**
     * Collects the content of the application header.
     */
    protected class AppHdrHandler
      extends XMLAnyHandler
    {
        static final String copyright =
        "\n" +
        "/*\n" +
        " * Licensed materials - Property of Examplesoft\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Examplesoft Ltd. 2002, 2009\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Examplesoft Ltd.\n" +
        " */\n"
        ;
        
        /**
         * Header being filled; getSwIntPayloadAppHdr returns this same object.
         */
        private SwIntPayloadAppHdr appHdr = null;

        public AppHdrHandler(AbstractHandler parent) {
            super(parent);

            this.appHdr = new SwIntPayloadAppHdr();
        }

        //
        //
        // ContentHandler
        //
        //
        public void endElement(String namespaceURI, String localName, String qName)
          throws SAXException
        {
            // Matching on local name accepts any namespace prefix; when SAX gives no local name,
            // qName is cut after its first colon, e.g. "p:MsgRef" becomes "MsgRef".
            String l = localName;

            if (l == null || l.length() == 0) {
                l = qName.substring(qName.indexOf(':') + 1);
            }

            if (l.equals("Type")) {
                // The path still ends with "/qName" here, so pos is where that segment starts: for
                // "/From/Type" it is 10 - 5 = 5 and the parent is "From". A Type directly under
                // the root gives pos 0 and an empty parent, so From and To count only directly
                // below the header root.
                int pos = this.path.length() - (qName.length() + 1);
                String parentElement = (pos > 1 ? this.path.substring(1, pos) : "");
                if (parentElement.equals("From") || parentElement.endsWith(":From"))
                    this.appHdr.setFromType(this.data.toString());
                else if (parentElement.equals("To") || parentElement.endsWith(":To"))
                    this.appHdr.setToType(this.data.toString());
            } else if (l.equals("Id")) {
                int pos = this.path.length() - (qName.length() + 1);
                String parentElement = (pos > 1 ? this.path.substring(1, pos) : "");
                if (parentElement.equals("From") || parentElement.endsWith(":From"))
                    this.appHdr.setFromId(this.data.toString());
                else if (parentElement.equals("To") || parentElement.endsWith(":To"))
                    this.appHdr.setToId(this.data.toString());
            } else if (l.equals("SvcName")) {
                this.appHdr.setSvcName(this.data.toString());
            } else if (l.equals("MsgName")) {
                this.appHdr.setMsgName(this.data.toString());
            } else if (l.equals("MsgRef")) {
                this.appHdr.setMsgRef(this.data.toString());
            } else if (l.equals("CrDate")) {
                this.appHdr.setCrDate(this.data.toString());
            } else if (l.equals("Ref")) {
                // Ref and Info are kept only inside Dup, with the parent found as for From and To.
                int pos = this.path.length() - (qName.length() + 1);
                String parentElement = (pos > 1 ? this.path.substring(1, pos) : "");
                if (parentElement.equals("Dup") || parentElement.endsWith(":Dup"))
                    this.appHdr.setDupRef(this.data.toString());
            } else if (l.equals("Info")) {
                int pos = this.path.length() - (qName.length() + 1);
                String parentElement = (pos > 1 ? this.path.substring(1, pos) : "");
                if (parentElement.equals("Dup") || parentElement.endsWith(":Dup"))
                    this.appHdr.setDupInfo(this.data.toString());
            }

            // The end of the header root is not in this handler's path: close the collected XML.
            if (this.path.length() == 0)
                this.appHdr.setAppHdrXMLString(getXMLData() + "</" + qName + ">");

            // The checks above read the path as it stands before the end is passed on.
            super.endElement(namespaceURI, localName, qName);
        }        

        //
        //
        // other methods
        //
        //
        public void reset() {
            super.reset();

            // A new object, so a header already handed to a payload keeps its values.
            this.appHdr = new SwIntPayloadAppHdr();
        }
        
        /**
         * Starts the header with its root element: writes the root's start tag into the collected
         * XML and takes the namespace prefix and declaration from it. The root stays out of this
         * handler's path, so its end hands control back to the parent.
         */
        protected void startAppHdr(String namespaceURI, String localName, String qName, Attributes attributes)
          throws SAXException
        {
            super.startElement(namespaceURI, localName, qName, attributes);
            // The empty path also makes the From and To parent lookup start below the root.
            this.path.delete(0, this.path.length());

            // For "p:Hdr" the prefix is "p" and the declaration is read from "xmlns:p"; an
            // unprefixed root reads "xmlns". The value is null when the reader does not report
            // xmlns attributes.
            int colon = qName.indexOf(':');
            String prefix = (colon > 0 ? qName.substring(0, colon) : null);
            String ns = attributes.getValue(prefix == null ? "xmlns" : "xmlns:" + prefix);
            this.appHdr.setXns(prefix);
            this.appHdr.setNsDecl(ns);
            // Exactly one flag is set: a declaration starting with the AppHeader prefix constant
            // marks the older header, anything else, including no declaration, the newer one.
            boolean oldSwift = (ns != null && ns.startsWith(AppHeader.appHdrPrefixSWIFTNet));
            this.appHdr.setOldSwiftAppHdr(oldSwift);
            this.appHdr.setNewBusinessAppHdr(!oldSwift);
        }

        public SwIntPayloadAppHdr getSwIntPayloadAppHdr() {
            return this.appHdr;
        }
    }

    protected SwIntPayload payload = null;

    protected AppHdrHandler appHdrHandler = null;

    protected boolean hasAppHdr = false;

    /**
     * The header handler gets this handler as parent so control returns here.
     */
    protected AbstractPayloadHandler(AbstractHandler parent) {
        super(parent);

        this.payload = new SwIntPayload();
        this.appHdrHandler = new AppHdrHandler(this);
    }

    /**
     * For a handler that reads a document of its own (e.g. a lone header) with the given reader.
     */
    protected AbstractPayloadHandler(XMLReader reader) {
        super(reader);

        this.payload = new SwIntPayload();
        this.appHdrHandler = new AppHdrHandler(this);
    }

    //
    //
    // ContentHandler
    //
    //
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
      throws SAXException
    {
        // The switch happens before super.startElement adds the root to this handler's path, so
        // this path holds just the root while the header is read.
        if (isAppHdrStart(qName, attributes)) {
            this.appHdrHandler.reset();
            this.appHdrHandler.startAppHdr(namespaceURI, localName, qName, attributes);
            setContentAndLexicalHandler(this.appHdrHandler);

            this.hasAppHdr = true;
        }

        super.startElement(namespaceURI, localName, qName, attributes);
    }

    public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException
    {
        // Reached when the header handler forwards the root's end.
        if (isAppHdrEnd(qName))
            this.payload.setAppHdr(this.appHdrHandler.getSwIntPayloadAppHdr());

        super.endElement(namespaceURI, localName, qName);
    }


    //
    //
    // other methods
    //
    //
    public void reset() {
        super.reset();

        // A new payload and a cleared flag let a header be detected again; the header handler
        // itself is reset when the next header starts.
        this.payload = new SwIntPayload();
        this.hasAppHdr = false;
    }

    public SwIntPayload getSwIntPayload() {
        return this.payload;
    }


    //
    //
    // data access methods
    //
    //

    /**
     * An application header starts at the root element when none was read yet.
     */
    protected boolean isAppHdrStart(String qName, Attributes attributes)
    {
        // No header stored yet and nothing open in this handler, so only a top-level element can
        // start a header.
        boolean a = (payload.getAppHdr()     == null);
        boolean b = (this.path.length()      == 0);

        return a && b && SnlUtil.isAppHdrStartElement(qName, attributes, false);
    }

    /**
     * An application header ends with the root element it was started by.
     */
    protected boolean isAppHdrEnd(String qName)
    {
        boolean a = (payload.getAppHdr()     == null);
        boolean b = (this.path.length()      >  0);
        // True only when the header root is the sole entry of the path, e.g. path "/p:Hdr" and
        // qName "p:Hdr".
        boolean c = (b && this.path.substring(1).equals(qName));
        
        return this.hasAppHdr && a && c && SnlUtil.isAppHdrEndElement(qName);
    }
}
