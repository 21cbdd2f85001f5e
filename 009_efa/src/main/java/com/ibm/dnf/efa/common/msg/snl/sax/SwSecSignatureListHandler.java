/*
 * Builds a SwSecSignatureList model from SAX events and also rebuilds the XML text of the list as
 * it goes. When a SwSec:Signature starts, the outer handler resets one reused
 * SwSecSignatureHandler and switches events to it. That handler does the same for each
 * Sw:Reference with a reused SwReferenceHandler. Each nested handler fills its own model object
 * and XML buffer. On the matching end tag, the parent takes in the child's object and appends the
 * child's collected XML, so text moves up one level at a time. When the outer handler's path is
 * empty, the collected XML is stored on the list as its bit stream.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwObject;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwReference;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecKeyInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecManifest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignature;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignatureList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignedInfo;
import com.ibm.dnf.efa.common.util.XMLDataBuffer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SwSecSignatureListHandler extends XMLAnyHandler {

    /**
     * Collects one Sw:Reference: the three digest fields as text, plus the inner XML through the
     * inherited buffer.
     */
    protected class SwReferenceHandler extends XMLAnyHandler {
        private SwReference reference = null;

        public SwReferenceHandler(AbstractHandler handler) {
            super(handler);
            reference = new SwReference();
        }

        /**
         * Each field is taken from the accumulated text when its end tag arrives; an unrecognised
         * element is still written to the XML buffer by the super call.
         */
        public void endElement(String uri, String localName, String qName)
            throws SAXException
        {
            // Sw:DigestRef
            if (qName.equals("Sw:DigestRef"))
                reference.setSwDigestRef(data.toString());
            // Sw:DigestAlgorithm
            else
            if (qName.equals("Sw:DigestAlgorithm"))
                reference.setSwDigestAlgorithm(data.toString());
            // Sw:DigestValue
            else
            if (qName.equals("Sw:DigestValue"))
                reference.setSwDigestValue(data.toString());

            // handles location_path
            super.endElement(uri, localName, qName);
        }

        /**
         * Creates a new SwReference rather than clearing the old one, so an object already handed
         * to a signature is not changed by the next reference.
         */
        public void reset() {
            super.reset();
            reference = new SwReference();
        }

        public SwReference getSwReference() {
            return reference;
        }
    } // class SwReferenceHandler


    /**
     * Collects one SwSec:Signature, with SwReferenceHandler as its only sub-handler.
     */
    protected class SwSecSignatureHandler extends XMLAnyHandler {
        private SwSecSignature signature = null;
        private SwReferenceHandler refHandler = null;

        public SwSecSignatureHandler(AbstractHandler handler) {
            super(handler);
            signature = new SwSecSignature();
            refHandler = new SwReferenceHandler(this);
        }

        /**
         * The SignedInfo, KeyInfo, Manifest and Object containers are created when their start tag
         * opens, so the end handlers below can fill them through the getters.
         */
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes)
            throws SAXException
        {
            // SwSec:SignedInfo
            if (qName.equals("SwSec:SignedInfo"))
                signature.setSwSecSignedInfo(new SwSecSignedInfo());
            // SwSec:KeyInfo
            else
            if (qName.equals("SwSec:KeyInfo"))
                signature.setSwSecKeyInfo(new SwSecKeyInfo());
            // SwSec:Manifest
            else
            if (qName.equals("SwSec:Manifest"))
                signature.setSwSecManifest(new SwSecManifest());
            // Sw:Object
            else
            if (qName.equals("Sw:Object"))
                signature.setSwObject(new SwObject());
            // Sw:Reference
            else
            if (qName.equals("Sw:Reference")) {
                // The child is reset before events are switched to it, so each reference starts
                // with an empty SwReference and an empty buffer.
                refHandler.reset();
                setContentAndLexicalHandler(refHandler);
            }

            // handles XML any
            super.startElement(uri, localName, qName, attributes);
        }

        public void endElement(String uri, String localName, String qName)
            throws SAXException
        {
            // Sw:Reference
            if (qName.equals("Sw:Reference")) {
                // Subtracting the tag plus one separator and skipping the first character leaves
                // the parent element's name. For example, the path "/SwSec:Manifest/Sw:Reference"
                // (28 chars) gives a depth of 28-13=15, and substring(1,15) is "SwSec:Manifest". A
                // path with no parent gives an empty string.
                int depth = path.length() - (qName.length() + 1);
                String loc_path = (depth > 1) ? path.substring(1, depth) : "";
                if (loc_path.equals("SwSec:SignedInfo")) {
                    signature.getSwSecSignedInfo().setSwReference(refHandler.getSwReference());
                    // Only the reference's inner XML comes from the child; its start and end tags
                    // are written to this buffer by the super calls. A Sw:Reference under any
                    // other parent is neither stored nor copied.
                    xmlAny.append(refHandler.getXMLData());
                }
                else
                if (loc_path.equals("SwSec:Manifest")) {
                    signature.getSwSecManifest().addSwReference(refHandler.getSwReference());
                    xmlAny.append(refHandler.getXMLData());
                }
            }
            // SwSec:SignatureValue
            else
            if (qName.equals("SwSec:SignatureValue"))
                signature.setSwSecSignatureValue(data.toString());
            // SwSec:SignDN
            else
            if (qName.equals("SwSec:SignDN")) {
                // The DN is kept only when its direct parent is SwSec:KeyInfo.
                int depth = path.length() - (qName.length() + 1);
                if (((depth > 1) ? path.substring(1, depth) : "").equals("SwSec:KeyInfo"))
                  signature.getSwSecKeyInfo().setSwSecSignDN(data.toString());
            }
            // SwSec:CertPolicyId
            else
            if (qName.equals("SwSec:CertPolicyId")) {
                final String XML_TAG = "SwSec:CertPolicyId";
                int depth = path.length() - (XML_TAG.length() + 1);
                if (((depth > 1) ? path.substring(1, depth) : "").equals("SwSec:KeyInfo"))
                    signature.getSwSecKeyInfo().setSwSecCertPolicyId(data.toString());
            }
            // Sw:RND
            else
            if (qName.equals("Sw:RND")) {
                // RND is kept only when its direct parent is Sw:Object.
                int depth = path.length() - (qName.length() + 1);
                if (((depth > 1) ? path.substring(1, depth) : "").equals("Sw:Object"))
                  signature.getSwObject().setSwRND(data.toString());
            }

            // handles XML any
            super.endElement(uri, localName, qName);
        }

        /**
         * refHandler is not reset here, because it is reset at each Sw:Reference start.
         */
        public void reset() {
            super.reset();

            // re-initializes references
            signature = new SwSecSignature();
        }

        public SwSecSignature getSwSecSignature() {
            return signature;
        }
    } // class SwSecSignatureHandler


    private SwSecSignatureList signatureList = null;
    private SwSecSignatureHandler signatureHandler = null;

    public SwSecSignatureListHandler(AbstractHandler handler) {
        super(handler);
        signatureList = new SwSecSignatureList();
        signatureHandler = new SwSecSignatureHandler(this);
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException {

        // SwSec:Signature
        if (qName.equals("SwSec:Signature")) {
            // Resetting first gives each signature a new SwSecSignature, so signatures already
            // added to the list are not changed.
            signatureHandler.reset();
            setContentAndLexicalHandler(signatureHandler);
        }

        // handles XML any
        super.startElement(uri, localName, qName, attributes);
    }

    public void endElement(String uri, String localName, String qName)
        throws SAXException {

        // SwSec:Signature
        if (qName.equals("SwSec:Signature")){
            // Each signature ends up in the list in document order, and its inner XML follows the
            // start tag that this handler already wrote.
            signatureList.addSwSecSignature(signatureHandler.getSwSecSignature());
            xmlAny.append(signatureHandler.getXMLData());
        }

        // appends collected XML data as bit-stream to signature-list
        if (path.length() == 0) {
            XMLDataBuffer buffer = new XMLDataBuffer();
            buffer.appendElement("SwSec:SignatureList", getXMLData());
            signatureList.setBitStream(buffer.toString());
        }

        // handles XML any
        super.endElement(uri, localName, qName);
    }

    /**
     * A new list object is created, so a list returned earlier by the getter keeps its signatures.
     */
    public void reset() {
        super.reset();

        // re-initializes references
        signatureList = new SwSecSignatureList();
    }

    public SwSecSignatureList getSwSecSignatureList() {
        return signatureList;
    }
}

// end of SwSecSignatureListHandler
