/*
 * Reads an authorisation refusal notification from an SNL payload into a Docxsys00300101. The
 * outer handler watches for Doc:AuthstnRfslNtfctn, resets its inner handler and hands it the SAX
 * events. When that element ends, it stores the inner handler's result in the payload as the copy
 * refusal. The inner handler fills fields as elements end, and passes the content of
 * Sw:ThirdPartyRefusalReason to an XMLAnyHandler, which keeps it as raw XML text.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.system.Docxsys00300101;
import com.ibm.dnf.efa.common.optionset.PriorityEnum;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;


/**
 * The handler of the payload of an authorisation refusal notification.
 *
 */
public class AuthstnRfslNtfctnPayloadHandler
  extends AbstractPayloadHandler
{
    /**
     * Collects the content of the Doc:AuthstnRfslNtfctn element.
     */
    protected class DocAuthstnRfslNtfctnHandler
      extends AbstractHandler
    {
        private Docxsys00300101 refusal = null;
        /**
         * Collects the raw content of Sw:ThirdPartyRefusalReason. It is created once and reset
         * each time that element starts.
         */
        private XMLAnyHandler xmlAnyHandler = null;

        public DocAuthstnRfslNtfctnHandler(AbstractHandler parent) {
            super(parent);

            this.refusal = new Docxsys00300101();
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
            if (qName.equals("Sw:ThirdPartyRefusalReason")) {
                // The reset drops whatever an earlier refusal reason left in the child, and the
                // child then takes the SAX events until the element ends.
                this.xmlAnyHandler.reset();
                setContentAndLexicalHandler(this.xmlAnyHandler);
            }

            super.startElement(namespaceURI, localName, qName, attributes);
        }

        public void endElement(String namespaceURI, String localName, String qName)
          throws SAXException
        {
            // Header fields are taken only when the parent is one of the two header elements.
            int pos = this.path.length() - (qName.length() + 1);
            // pos is where the final "/qName" starts. For example, the path
            // "/Sw:FileRequestHeader/SwInt:Requestor" gives 37 - 16 = 21 and a parent of
            // "Sw:FileRequestHeader". For "/Sw:SnFRef", pos is 0 and the parent is empty, and the
            // guard keeps substring(1, 0) from throwing.
            String parentElement = (pos > 1 ? this.path.substring(1, pos) : "");
            boolean inHeader = parentElement.equals("Sw:FileRequestHeader") || parentElement.equals("SwInt:RequestHeader");

            // Sw:SnFRef and SwSec:SignatureValue are taken at any depth, while the SwInt fields
            // are taken only directly inside a header element.
            if (qName.equals("Sw:SnFRef")) {
                this.refusal.setSwSnFRef(this.data.toString());
            } else if (inHeader && qName.equals("SwInt:Requestor")) {
                this.refusal.setSwIntRequestor(this.data.toString());
            } else if (inHeader && qName.equals("SwInt:Responder")) {
                this.refusal.setSwIntResponder(this.data.toString());
            } else if (inHeader && qName.equals("SwInt:Service")) {
                this.refusal.setSwIntService(this.data.toString());
            } else if (inHeader && qName.equals("SwInt:RequestType")) {
                this.refusal.setSwIntRequestType(this.data.toString());
            } else if (inHeader && qName.equals("SwInt:Priority")) {
                // The priority text is mapped through PriorityEnum before it is stored.
                this.refusal.setSwIntPriority(PriorityEnum.value(this.data.toString()));
            } else if (inHeader && qName.equals("SwInt:RequestRef")) {
                this.refusal.setSwIntRequestRef(this.data.toString());
            } else if (qName.equals("Sw:ThirdPartyRefusalReason")) {
                // The element's content went to xmlAnyHandler.
                this.refusal.setSwThirdPartyRefusalReason(this.xmlAnyHandler.getXMLData());
            } else if (qName.equals("SwSec:SignatureValue")) {
                this.refusal.setSwSecSignatureValue(this.data.toString());
            }

            // Runs after the field is read, because the path test above expects the path to still
            // end with this element.
            super.endElement(namespaceURI, localName, qName);
        }

        //
        //
        // other methods
        //
        //
        public void reset() {
            super.reset();

            // A new object rather than a cleared one, so a refusal already stored in the payload
            // is not changed by the next notification.
            this.refusal = new Docxsys00300101();
        }

        public Docxsys00300101 getRefusalNotification() {
            return this.refusal;
        }
    }

    protected DocAuthstnRfslNtfctnHandler authstnRfslNtfctnHandler = null;

    public AuthstnRfslNtfctnPayloadHandler(AbstractHandler parent) {
        super(parent);

        this.authstnRfslNtfctnHandler = new DocAuthstnRfslNtfctnHandler(this);
    }

    //
    //
    // ContentHandler
    //
    //
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
      throws SAXException
    {
        if (qName.equals("Doc:AuthstnRfslNtfctn")) {
            // The reset happens before each notification so that fields from an earlier one do not
            // carry over; the inner handler then takes the events.
            this.authstnRfslNtfctnHandler.reset();
            setContentAndLexicalHandler(authstnRfslNtfctnHandler);
        }

        super.startElement(namespaceURI, localName, qName, attributes);
    }


    public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException
    {
        // The refusal is stored only when its root ends, after the inner handler has filled it.
        if (qName.equals("Doc:AuthstnRfslNtfctn"))
            this.payload.setYCopyRefusal(this.authstnRfslNtfctnHandler.getRefusalNotification());

        super.endElement(namespaceURI, localName, qName);
    }
}
