/*
 * Builds a SwSnFOutputInfo from SAX events while rebuilding its XML text. Delivery records are
 * handled by a reused SwSnFDeliveryInfoHandler, which in turn passes each retry reason to a
 * SwGblStatusHandler. On each matching end tag, the parent takes the child's object and appends
 * the child's XML. A delivery record is kept only when it sits directly under Sw:SnFPDMHistory.
 * The history container is created when that element's start tag arrives. When the path is empty,
 * the collected XML is saved on the output info as its bit stream.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFDeliveryHistory;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFDeliveryInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOutputInfo;
import com.ibm.dnf.efa.common.util.XMLDataBuffer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SwSnFOutputInfoHandler extends XMLAnyHandler {

    /**
     * Collects one delivery record: four text fields plus a retry reason parsed as a status.
     */
    protected class SwSnFDeliveryInfoHandler extends XMLAnyHandler {
        private SwSnFDeliveryInfo deliveryInfo = null;
        private SwGblStatusHandler statusHandler = null;

        public SwSnFDeliveryInfoHandler(AbstractHandler handler) {
            super(handler);
            deliveryInfo = new SwSnFDeliveryInfo();
            statusHandler = new SwGblStatusHandler(this);
        }

        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes)
            throws SAXException
        {
            // Sw:RetryReason
            if (qName.equals("Sw:RetryReason")) {
                // The status handler is reset before the switch, so one record's retry reason does
                // not leak into the next.
                statusHandler.reset();
                setContentAndLexicalHandler(statusHandler);
            }

            // handles XML any
            super.startElement(uri, localName, qName, attributes);
        }

        public void endElement(String uri, String localName, String qName)
            throws SAXException
        {
            // Sw:SwiftTime
            if (qName.equals("Sw:SwiftTime"))
                deliveryInfo.setSwSwiftTime(data.toString());
            // SwSec:UserDN
            else
            if (qName.equals("SwSec:UserDN"))
                deliveryInfo.setSwSecUserDN(data.toString());
            // Sw:SnFSessionId
            else
            if (qName.equals("Sw:SnFSessionId"))
                deliveryInfo.setSwSnFSessionId(data.toString());
            // SwInt:SNLId
            else
            if (qName.equals("SwInt:SNLId"))
                deliveryInfo.setSwIntSNLId(data.toString());
            // Sw:RetryReason
            else
            if (qName.equals("Sw:RetryReason")) {
                // Only the status's inner XML comes from the child; the Sw:RetryReason tags
                // themselves are written by this handler's super calls.
                deliveryInfo.setSwRetryReason(statusHandler.getSwGblStatus());
                xmlAny.append(statusHandler.getXMLData());
            }

            // handles XML any
            super.endElement(uri, localName, qName);
        }

        /**
         * A new SwSnFDeliveryInfo is created so that a record already stored in the history is not
         * overwritten.
         */
        public void reset() {
            super.reset();

            // re-initializes references
            deliveryInfo = new SwSnFDeliveryInfo();
        }

        public SwSnFDeliveryInfo getSwSnFDeliveryInfo() {
            return deliveryInfo;
        }
    } // class SwSnFDeliveryInfoHandler


    private SwSnFOutputInfo snfOutputInfo = null;
    private SwSnFDeliveryInfoHandler delivInfoHandler = null;

    public SwSnFOutputInfoHandler(AbstractHandler handler) {
        super(handler);
        snfOutputInfo = new SwSnFOutputInfo();
        delivInfoHandler = new SwSnFDeliveryInfoHandler(this);
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException {

        // Sw:SnFPDMHistory
        if (qName.equals("Sw:SnFPDMHistory"))
            snfOutputInfo.setSwSnFPDMHistory(new SwSnFDeliveryHistory());
        // Sw:SnFDeliveryInfo
        else
        if (qName.equals("Sw:SnFDeliveryInfo")) {
            // Each delivery record starts from a reset handler with an empty buffer.
            delivInfoHandler.reset();
            setContentAndLexicalHandler(delivInfoHandler);
        }

        // handles XML any
        super.startElement(uri, localName, qName, attributes);
    }

    public void endElement(String uri, String localName, String qName)
        throws SAXException {

        // Sw:SnFSessionId
        if (qName.equals("Sw:SnFSessionId"))
            snfOutputInfo.setSwSnFSessionId(data.toString());
        // Sw:SnFOutputSeq
        else
        if (qName.equals("Sw:SnFOutputSeq"))
            snfOutputInfo.setSwSnFOutputSeq(Long.valueOf(data.toString()));
        // Sw:SnFDeliveryInfo
        else
        if (qName.equals("Sw:SnFDeliveryInfo")) {
            // For example, the path "/Sw:SnFPDMHistory/Sw:SnFDeliveryInfo" (36 chars) gives a
            // depth of 36-19=17, and substring(1,17) is "Sw:SnFPDMHistory". A record under any
            // other parent is neither stored nor copied into this buffer.
            int depth = path.length() - (qName.length() + 1);
            if (((depth > 1) ? path.substring(1, depth) : "").equals("Sw:SnFPDMHistory")) {
                SwSnFDeliveryInfo swSnFDeliveryInfo = delivInfoHandler.getSwSnFDeliveryInfo();
                snfOutputInfo.getSwSnFPDMHistory().setListSnFDeliveryInfo(swSnFDeliveryInfo);
                xmlAny.append(delivInfoHandler.getXMLData());
            }
        }
        // Sw:DeliveryTime
        else
        if (qName.equals("Sw:DeliveryTime"))
            snfOutputInfo.setSwDeliveryTime(data.toString());
        // Sw:SnFInputTime
        else
        if (qName.equals("Sw:SnFInputTime"))
            snfOutputInfo.setSwSnFInputTime(data.toString());
        // Sw:OverdueTime
        else
        if (qName.equals("Sw:OverdueTime"))
            snfOutputInfo.setSwOverdueTime(data.toString());

        // appends collected XML data as bit-stream to outputInfo
        if (path.length() == 0) {
            // An empty path means the handler's own closing tag has arrived. The collected XML is
            // wrapped under Sw:SnFOutputInfo and saved as the bit stream.
            XMLDataBuffer buffer = new XMLDataBuffer();
            buffer.appendElement("Sw:SnFOutputInfo", getXMLData());
            snfOutputInfo.setBitStream(buffer.toString());
        }

        // handles XML any
        super.endElement(uri, localName, qName);
    }

    public void reset() {
        super.reset();

        // re-initializes references
        snfOutputInfo = new SwSnFOutputInfo();
    }

    public SwSnFOutputInfo getSwSnFOutputInfo() {
        return snfOutputInfo;
    }
}

// end of SwSnFOutputInfoHandler
