/*
 * Payload handler for an authorisation notification: at the Doc:AuthstnNtfctn start tag it resets
 * an inner handler and installs it on the shared reader, and that inner handler fills a
 * Docxsys00200101 from the element's descendants. The inner handler never has Doc:AuthstnNtfctn in
 * its path, so that element's end goes back to this handler, which stores the result in the
 * payload with setYCopyAuthorisation. Third-party information is passed whole to an XMLAnyHandler
 * and kept as XML text.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.system.Docxsys00200101;
import com.ibm.dnf.efa.common.optionset.PriorityEnum;
import com.ibm.dnf.efa.common.util.EfaEnumeration;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;


/**
 * The handler of the payload of an authorisation notification.
 *
 */
public class AuthstnNtfctnPayloadHandler
  extends AbstractPayloadHandler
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
     * Collects the content of the Doc:AuthstnNtfctn element.
     */
    protected class DocAuthstnNtfctnHandler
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
         * Replaced by reset, so the object already stored in a payload is not changed by the next
         * notification.
         */
        private Docxsys00200101 authorisation = null;
        private XMLAnyHandler xmlAnyHandler = null;

        public DocAuthstnNtfctnHandler(AbstractHandler parent) {
            super(parent);

            this.authorisation = new Docxsys00200101();
            this.xmlAnyHandler = new XMLAnyHandler(this);


        }
            

        //
        //
        // ContentHandler
        //
        //
        public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
          throws SAXException
        {
            // Resetting first drops XML from an earlier occurrence; the element is still added to
            // this handler's path, so its end can be matched below.
            if (qName.equals("Sw:ThirdPartyToSenderInformation")) {
                this.xmlAnyHandler.reset();
                setContentAndLexicalHandler(this.xmlAnyHandler);
            }
            
            super.startElement(namespaceURI, localName, qName, attributes);
        }
        

        public void endElement(String namespaceURI, String localName, String qName)
          throws SAXException
        {
            // Names are matched here with their exact prefixes; Sw:SnFRef and SwSec:SignatureValue
            // are taken at any depth.
            if (qName.equals("Sw:SnFRef")) {
                this.authorisation.setSwSnFRef(this.data.toString());
            } else if (qName.equals("SwInt:Requestor")) {
                // The parent is found only for a header directly below Doc:AuthstnNtfctn: for
                // "/Sw:FileRequestHeader/SwInt:Requestor" pos is 37 - 16 = 21 and the parent is
                // "Sw:FileRequestHeader".
                int pos = this.path.length() - (qName.length() + 1);
                String parentElement = (pos > 1 ? this.path.substring(1, pos) : "");
                if (parentElement.equals("Sw:FileRequestHeader") || parentElement.equals("SwInt:RequestHeader"))
                    this.authorisation.setSwIntRequestor(this.data.toString());
                else if (parentElement.equals("SwInt:RequestHeader"))
                    this.authorisation.setSwIntRequestor(this.data.toString());
            } else if (qName.equals("SwInt:Responder")) {
                // Responder, service, request type, priority and reference are each accepted under
                // either header element and ignored elsewhere.
                int pos = this.path.length() - (qName.length() + 1);
                String parentElement = (pos > 1 ? this.path.substring(1, pos) : "");
                if (parentElement.equals("Sw:FileRequestHeader"))
                    this.authorisation.setSwIntResponder(this.data.toString());
                else if (parentElement.equals("SwInt:RequestHeader"))
                    this.authorisation.setSwIntResponder(this.data.toString());
            } else if (qName.equals("SwInt:Service")) {
                int pos = this.path.length() - (qName.length() + 1);
                String parentElement = (pos > 1 ? this.path.substring(1, pos) : "");
                if (parentElement.equals("Sw:FileRequestHeader"))
                    this.authorisation.setSwIntService(this.data.toString());
                else if (parentElement.equals("SwInt:RequestHeader"))
                    this.authorisation.setSwIntService(this.data.toString());
            } else if (qName.equals("SwInt:RequestType")) {
                int pos = this.path.length() - (qName.length() + 1);
                String parentElement = (pos > 1 ? this.path.substring(1, pos) : "");
                if (parentElement.equals("Sw:FileRequestHeader"))
                    this.authorisation.setSwIntRequestType(this.data.toString());
                else if (parentElement.equals("SwInt:RequestHeader"))
                    this.authorisation.setSwIntRequestType(this.data.toString());
            } else if (qName.equals("SwInt:Priority")) {

                // The priority text is turned into a PriorityEnum by EfaEnumeration.getInstance
                // under either header.
                String prio = this.data.toString(); 
                int pos = this.path.length() - (qName.length() + 1);
                String parentElement = (pos > 1 ? this.path.substring(1, pos) : "");
                if (parentElement.equals("Sw:FileRequestHeader")) {
                    PriorityEnum swPriorety = EfaEnumeration.getInstance(prio, PriorityEnum.class);
                    this.authorisation.setSwIntPriority(swPriorety );
                } else if (parentElement.equals("SwInt:RequestHeader")) {
                	PriorityEnum swPriorety = EfaEnumeration.getInstance(prio, PriorityEnum.class);
                    this.authorisation.setSwIntPriority(swPriorety );
                }
            } else if (qName.equals("SwInt:RequestRef")) {
                int pos = this.path.length() - (qName.length() + 1);
                String parentElement = (pos > 1 ? this.path.substring(1, pos) : "");
                if (parentElement.equals("Sw:FileRequestHeader"))
                    this.authorisation.setSwIntRequestRef(this.data.toString());
                else if (parentElement.equals("SwInt:RequestHeader"))
                    this.authorisation.setSwIntRequestRef(this.data.toString());
            } else if (qName.equals("Sw:ThirdPartyToSenderInformation")) {

                // Takes the XML gathered by the XML handler for the whole element.
                this.authorisation.setSwThirdPartyToSenderInformation(this.xmlAnyHandler.getXMLData());
            } else if (qName.equals("SwSec:SignatureValue")) {
                this.authorisation.setSwSecSignatureValue(this.data.toString());
            }

            // Passing the end on last keeps this element on the path while the parent lookups
            // above run.
            super.endElement(namespaceURI, localName, qName);
        }

        //
        //
        // other methods
        //
        //
        public void reset() {
            // The XML handler is not reset here; it is reset at each third-party information
            // start.
            super.reset();

            this.authorisation = new Docxsys00200101();
        }
        
        /**
         * Returns the object being filled, not a copy.
         */
        public Docxsys00200101 getAuthorisationNotification() {
            return this.authorisation;
        }
    }

    protected DocAuthstnNtfctnHandler authstnNtfctnHandler = null;

    public AuthstnNtfctnPayloadHandler(AbstractHandler parent) {
        super(parent);

        // Created once and reused; reset separates one notification from the next.
        this.authstnNtfctnHandler = new DocAuthstnNtfctnHandler(this);
    }

    //
    //
    // ContentHandler
    //
    //
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
      throws SAXException
    {
        // Resetting before switching starts each notification with an empty path and a new result
        // object; the outer path still gets the element through super.startElement.
        if (qName.equals("Doc:AuthstnNtfctn")) {
            this.authstnNtfctnHandler.reset();
            setContentAndLexicalHandler(authstnNtfctnHandler);
        }
        
        super.startElement(namespaceURI, localName, qName, attributes);
    }


    public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException
    {
        // Runs when the inner handler hands the Doc:AuthstnNtfctn end back to this handler.
        if (qName.equals("Doc:AuthstnNtfctn"))
            this.payload.setYCopyAuthorisation(this.authstnNtfctnHandler.getAuthorisationNotification());

        // The end then goes on to the payload base, which also checks for the end of an
        // application header.
        super.endElement(namespaceURI, localName, qName);
    }
}
