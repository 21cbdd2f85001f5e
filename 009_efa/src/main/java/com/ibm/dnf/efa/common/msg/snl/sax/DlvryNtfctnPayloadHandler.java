/*
 * Reads the document of a delivery notification payload into a DocDlvryNtfctn, leaving the kind of
 * notification and where it is stored to subclasses. The outer handler hands SAX events to its
 * inner handler from the first top-level element that is not the application header. The inner
 * handler fills fields as elements end. When that top-level element ends, the outer handler passes
 * the result to setNotification. newNotification supplies a fresh object at construction and at
 * each reset.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.en.AcceptStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.system.DocDlvryNtfctn;
import com.ibm.dnf.efa.common.optionset.PriorityEnum;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Base of the handlers of a delivery notification payload (xsys.011 success, xsys.012 failure).
 * The document that follows the application header is read into a DocDlvryNtfctn.
 */
public abstract class DlvryNtfctnPayloadHandler
  extends AbstractPayloadHandler
{
    /**
     * Collects the content of the notification document.
     */
    protected class DocDlvryNtfctnHandler
      extends AbstractHandler
    {
        private DocDlvryNtfctn notification = null;

        public DocDlvryNtfctnHandler(AbstractHandler parent) {
            super(parent);

            // newNotification is called here while the outer constructor is still running, before
            // any subclass constructor body, so implementations must not rely on subclass fields.
            this.notification = newNotification();
        }

        public void endElement(String namespaceURI, String localName, String qName)
          throws SAXException
        {
            // The text is read once and shared by every branch.
            String value = this.data.toString();
            // Header fields are taken only under one of the two header elements, as in the other
            // system message handlers.
            int pos = this.path.length() - (qName.length() + 1);
            // For the path "/SwInt:RequestHeader/SwInt:Service", pos = 34 - 14 = 20 and the parent
            // is "SwInt:RequestHeader". A top-level element gives pos 0 and an empty parent, and
            // the guard keeps substring(1, 0) from throwing.
            String parentElement = (pos > 1 ? this.path.substring(1, pos) : "");
            // The parent text is everything before the last element, so only a header at the top
            // of this handler's path matches.
            boolean inHeader = parentElement.equals("Sw:FileRequestHeader") || parentElement.equals("SwInt:RequestHeader");

            // The Sw fields are taken at any depth, and the first matching name wins.
            if (qName.equals("Sw:SnFRef")) {
                this.notification.setSwSnFRef(value);
            } else if (qName.equals("Sw:OrigSnFRef")) {
                this.notification.setSwOrigSnFRef(value);
            } else if (qName.equals("Sw:ThirdPartyDN")) {
                this.notification.setSwThirdPartyDN(value);
            } else if (qName.equals("Sw:RecipientDN")) {
                this.notification.setSwRecipientDN(value);
            } else if (qName.equals("Sw:SnFRefType")) {
                this.notification.setSwSnFRefType(value);
            } else if (qName.equals("Sw:InputChannel")) {
                this.notification.setSwInputChannel(value);
            } else if (qName.equals("Sw:SnFInputSeq")) {
                this.notification.setSwSnFInputSeq(value);
            } else if (qName.equals("Sw:AcceptStatus")) {
                // The accept status text is mapped through AcceptStatusEnum.
                this.notification.setSwAcceptStatus(AcceptStatusEnum.value(value));
            } else if (qName.equals("Sw:DeliveryTime")) {
                this.notification.setSwDeliveryTime(value);
            } else if (qName.equals("Sw:AckSwiftTime")) {
                this.notification.setSwAckSwiftTime(value);
            } else if (qName.equals("Sw:AckDescription")) {
                this.notification.setSwAckDescription(value);
            } else if (qName.equals("Sw:AckInfo")) {
                this.notification.setSwAckInfo(value);
            } else if (inHeader && qName.equals("SwInt:Requestor")) {
                this.notification.setSwIntRequestor(value);
            } else if (inHeader && qName.equals("SwInt:Responder")) {
                this.notification.setSwIntResponder(value);
            } else if (inHeader && qName.equals("SwInt:Service")) {
                this.notification.setSwIntService(value);
            } else if (inHeader && qName.equals("SwInt:RequestType")) {
                this.notification.setSwIntRequestType(value);
            } else if (inHeader && qName.equals("SwInt:Priority")) {
                this.notification.setSwIntPriority(PriorityEnum.value(value));
            } else if (inHeader && qName.equals("SwInt:RequestRef")) {
                this.notification.setSwIntRequestRef(value);
            }

            // Called after the fields are read, because the path test expects the path to still
            // end with this element.
            super.endElement(namespaceURI, localName, qName);
        }

        public void reset() {
            super.reset();

            // A new object rather than a cleared one, so a notification already given to
            // setNotification stays as it was.
            this.notification = newNotification();
        }

        public DocDlvryNtfctn getNotification() {
            return this.notification;
        }
    }

    protected DocDlvryNtfctnHandler dlvryNtfctnHandler = null;

    protected DlvryNtfctnPayloadHandler(AbstractHandler parent) {
        super(parent);

        this.dlvryNtfctnHandler = new DocDlvryNtfctnHandler(this);
    }

    /**
     * @return a new, empty notification of the handled kind
     */
    protected abstract DocDlvryNtfctn newNotification();

    /**
     * Stores the read notification in the payload.
     */
    protected abstract void setNotification(DocDlvryNtfctn notification);

    //
    //
    // ContentHandler
    //
    //
    public void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
      throws SAXException
    {
        // The element at the top of the payload that is not the header is the notification.
        if (this.path.length() == 0 && !isAppHdrStart(qName, attributes)) {
            // The reset comes before the switch, so each notification starts from a fresh object.
            this.dlvryNtfctnHandler.reset();
            setContentAndLexicalHandler(this.dlvryNtfctnHandler);
        }

        super.startElement(namespaceURI, localName, qName, attributes);
    }

    public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException
    {
        // The notification ends with the root it started at (the header's root ends here too).
        if (this.path.toString().equals(PATH_SEPARATOR + qName) && !isAppHdrEnd(qName))
            setNotification(this.dlvryNtfctnHandler.getNotification());

        super.endElement(namespaceURI, localName, qName);
    }
}
