/*
 * Turns the SNL exchange-request bean held by a message part into that part's XML document string.
 * bean2Msg reads the SwIntExchangeRequest tree and writes each section into an XMLDataBuffer in a
 * fixed order: authorisation context, then inside SwInt:Request the request control, end-to-end
 * control, header, payload, crypto and signatures. Optional sections are skipped when null, blank
 * or empty. The finished text is stored back on the same part. msg2Bean only logs its arguments,
 * so this class never builds a bean from a document.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwE2EControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntDeliveryCtrl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequestControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequestHeader;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwPDIndication;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSecurityContext;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntExchangeRequest;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsToXML;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.common.util.XMLDataBuffer;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;

import java.util.List;
import java.util.logging.Logger;

public class MPTExchangeRequest extends AbstractMsgPartTransformer {

    static final String copyright =
            "\n/*\n" + " * Licensed materials - Property of Sample Holdings\n"
                    + " *\n * 5655-FIN\n * 5724-D96\n *\n" + " * (C) Copyright Sample Holdings 2002, 2009\n"
                    + " *\n * US Government Users Restricted Rights - Use, duplication\n"
                    + " * or disclosure restricted by GSA ADP Schedule Contract\n"
                    + " * with Sample Holdings.\n */\n";

    private final static String sourceClass = MPTExchangeRequest.class.getName();
    /**
     * Entry and exit records are logged under the class name held in sourceClass, so both methods
     * report through this one logger.
     */
    private static final transient Logger logger = Logger.getLogger(sourceClass);

    /**
     * Passed to the superclass and also used to open and close the root tag, so the registered
     * name and the emitted root element always match.
     */
    public static final String ELEMENT_NAME = "SwInt:ExchangeRequest";

    /**
     * Constructor
     *
     */
    public MPTExchangeRequest() {

        // Registers this transformer with the base class under the root element name and the bean
        // class it writes.
        super(ELEMENT_NAME, SwIntExchangeRequest.class, "");
    }

    /*
     * Do nothing
     */
    public void msg2Bean(EfaMsgContainer msgContainer, EfaMsgPartIf msgPart, Object o, Object o1) throws MsgException {

        // Logs the call and returns. The part, its bean and its document are left unchanged, and
        // no exception is raised.
        logger.entering(sourceClass, "msg2Bean", new Object[]{msgContainer, msgPart, o, o1});
        logger.exiting(sourceClass, "msg2Bean");
    } // end msg2Bean

    /*
     * Builds the SwInt:ExchangeRequest document from the SNL bean of this message part.
     */
    public void bean2Msg(EfaMsgPartIf msgPart, Object o, Object o1) throws MsgException {

        // Runs for outbound processing: it reads the bean already attached to the part and
        // replaces the part's document string.
        logger.entering(sourceClass, "bean2Msg", new Object[]{msgPart, o, o1});

        // cast to EfaMsgPartSNL as we know this is the implementation
        EfaMsgPartSNL msgPartSNL = (EfaMsgPartSNL) msgPart;

        // The part must already hold an SwIntExchangeRequest. Any other bean type makes this cast
        // throw ClassCastException before anything is written.
        SwIntExchangeRequest swIntExchangeRequest = (SwIntExchangeRequest) msgPartSNL.getSnlMessage();

        // The request's getters are called later with no null check, so a bean without a request
        // fails with a NullPointerException once the root tag has been opened.
        SwIntRequest request = swIntExchangeRequest.getSwIntRequest();

        XMLDataBuffer buf = new XMLDataBuffer();

        // --- Element: SwInt:ExchangeRequest
        buf.appendSTag(ELEMENT_NAME, SNLObjectsToXML.SNL_XMLNS_DECL_MAP);

        // --- TAG: SwSec:AuthorisationContext ---
        SwSecSecurityContext sec = swIntExchangeRequest.getSwSecAuthorisationContext();
        // Optional block. When it is present, only the user DN is written inside it.
        if (sec != null) {
            buf.appendSTag("SwSec:AuthorisationContext");
            buf.appendElement("SwSec:UserDN", sec.getSwSecUserDN());
            buf.appendETag("SwSec:AuthorisationContext");
        }

        // --- Tag: SwInt:Request ---
        buf.appendSTag("SwInt:Request");

        // --- Element: SwInt:RequestControl ---
        SwIntRequestControl requestControl = request.getSwIntRequestControl();
        // When there is no request control, its whole element and every child below are left out.
        if (requestControl != null) {

            // --- Element: SwInt:RequestControl ---
            buf.appendSTag("SwInt:RequestControl");

            // --- Element: SwInt:RequestCrypto ---
            if (requestControl.getSwIntRequestCrypto() != null) {
                buf.appendElement("SwInt:RequestCrypto", requestControl.getSwIntRequestCrypto());
            } // end if

            // --- Element: SwInt:NRIndicator ---
            if (requestControl.getSwIntNRIndicator() != null) {
                buf.appendElement("SwInt:NRIndicator", requestControl.getSwIntNRIndicator());
            } // end if

            // --- Element: SwInt:DeliveryCtrl ---
            SwIntDeliveryCtrl deliveryCtrl = requestControl.getSwIntDeliveryCtrl();
            if (deliveryCtrl != null) {
                buf.appendSTag("SwInt:DeliveryCtrl");
                // String fields are tested with isBlank, so null and empty values are both
                // dropped. Object-valued fields such as DirectAddressing are dropped only when
                // null.
                if (!StringUtil.isBlank(deliveryCtrl.getSwIntDeliveryMode()))
                    buf.appendElement("SwInt:DeliveryMode", deliveryCtrl.getSwIntDeliveryMode());
                if (!StringUtil.isBlank(deliveryCtrl.getSwIntSNLEP()))
                    buf.appendElement("SwInt:SNLEP", deliveryCtrl.getSwIntSNLEP());
                if (deliveryCtrl.isSwIntDirectAddressing() != null)
                    buf.appendElement("SwInt:DirectAddressing", deliveryCtrl.isSwIntDirectAddressing());
                if (!StringUtil.isBlank(deliveryCtrl.getSwIntNotifQueue()))
                    buf.appendElement("SwInt:NotifQueue", deliveryCtrl.getSwIntNotifQueue());
                // Written with no check whenever a delivery control exists, so every emitted
                // DeliveryCtrl carries a DeliveryNotif element.
                buf.appendElement("Sw:DeliveryNotif", deliveryCtrl.isSwDeliveryNotif());
                if(deliveryCtrl.getSwOverdueWarningDelay() != null) {
                    buf.appendElement("Sw:OverdueWarningDelay", deliveryCtrl.getSwOverdueWarningDelay());
                }
                if(deliveryCtrl.getSwOverdueTime() != null) {
                    buf.appendElement("Sw:OverdueTime", deliveryCtrl.getSwOverdueTime());
                }
                buf.appendETag("SwInt:DeliveryCtrl");
            } // end if

            // --- Element: Sw:ProductList ---
            SwProductList swProductList = requestControl.getSwProductList();
            // The size test keeps an empty ProductList element out of the output. A list of size 0
            // writes nothing, and a list of size 2 writes two ProductInfo children.
            if (swProductList != null
                    && (swProductList.size() > 0)) {

                buf.appendSTag("Sw:ProductList");
                // --- repeated Element: Sw:ProductInfo ---
                for (int i = 0; i < swProductList.size(); i++) {
                    // Indexes run from 0 to size minus 1. Vendor name and product name are always
                    // written, and the version only when it is non-null.
                    SwProductInfo swProductInfo = swProductList.getswProductInfo(i);
                    buf.appendSTag("Sw:ProductInfo");
                    buf.appendElement("Sw:VendorName", swProductInfo.getSwVendorName());
                    buf.appendElement("Sw:ProductName", swProductInfo.getSwProductName());
                    if (swProductInfo.getSwProductVersion() != null) {
                        buf.appendElement("Sw:ProductVersion", swProductInfo.getSwProductVersion());
                    }
                    buf.appendETag("Sw:ProductInfo");
                } // end for Sw:ProductInfo

                buf.appendETag("Sw:ProductList");
            } // end if Sw:ProductList

            // --- Element: Sw:ReturnSignatureList ---
            if (requestControl.getSwReturnSignatureList() != null) {
                // The signature list value is written as a single element when it is non-null.
                buf.appendElement("Sw:ReturnSignatureList", requestControl.getSwReturnSignatureList());
            } // end if

            // Closes RequestControl inside the null check, so start and end tags are written only
            // as a pair.
            buf.appendETag("SwInt:RequestControl");
        } // end if - Element: SwInt:RequestControl

        // --- Element: Sw:RequestE2EControl ---
        SwE2EControl requestE2EControl = request.getSwRequestE2EControl();
        // Each child of the end-to-end control is optional. The order written is MsgId,
        // CreationTime, PDIndication, then HeaderInfo.
        if (requestE2EControl != null) {

            buf.appendSTag("Sw:RequestE2EControl");

            // --- element Sw:MsgId ---
            if (!StringUtil.isBlank(requestE2EControl.getSwMsgId()))
                buf.appendElement("Sw:MsgId", requestE2EControl.getSwMsgId());

            // --- element Sw:CreationTime ---
            if (!StringUtil.isBlank(requestE2EControl.getSwCreationTime()))
                buf.appendElement("Sw:CreationTime", requestE2EControl.getSwCreationTime());

            SwPDIndication indication = requestE2EControl.getSwPDIndication();
            // A present indication with no emission times still writes an empty Sw:PDIndication
            // element, because only EmissionList depends on size.
            if (indication != null) {
                buf.appendSTag("Sw:PDIndication");
                // --- repeated choice element: Sw:EmissionList ---
                if (indication.size() > 0) {
                    buf.appendSTag("Sw:EmissionList");
                    for (int i = 0; i < indication.size(); i++) {
                        // One EmissionTime element is written per entry. For example, three
                        // entries give three EmissionTime children under a single EmissionList.
                        buf.appendElement("Sw:EmissionTime", indication.getListSwEmissionList(i));
                    } // end loop
                    buf.appendETag("Sw:EmissionList");
                } // end if
                // --- end choice element: Sw:EmissionList ---
                buf.appendETag("Sw:PDIndication");
            } // end if

            if (!StringUtil.isBlank(requestE2EControl.getSwHeaderInfo()))
                buf.appendElement("Sw:HeaderInfo", requestE2EControl.getSwHeaderInfo());

            buf.appendETag("Sw:RequestE2EControl");
        } // end if

        // --- Element: SwInt:RequestHeader ---
        SwIntRequestHeader requestHeader = request.getSwIntRequestHeader();
        // Requestor, Responder and Service are written whenever the header exists. RequestType,
        // Priority and RequestRef are written only when non-blank.
        if (requestHeader != null) {
            buf.appendSTag("SwInt:RequestHeader");
            buf.appendElement("SwInt:Requestor", requestHeader.getSwIntRequestor());
            buf.appendElement("SwInt:Responder", requestHeader.getSwIntResponder());

            buf.appendElement("SwInt:Service", requestHeader.getSwIntService());
            if (!StringUtil.isBlank(requestHeader.getSwIntRequestType()))
                buf.appendElement("SwInt:RequestType", requestHeader.getSwIntRequestType());
            if (!StringUtil.isBlank(requestHeader.getSwIntPriority()))
                buf.appendElement("SwInt:Priority", requestHeader.getSwIntPriority());
            if (!StringUtil.isBlank(requestHeader.getSwIntRequestRef()))
                buf.appendElement("SwInt:RequestRef", requestHeader.getSwIntRequestRef());
            buf.appendETag("SwInt:RequestHeader");
        } // end if - Element: SwInt:RequestHeader

        // --- Element: SwInt:RequestPayload --
        SNLObjectsToXML.appendSwIntRequestPayload(buf, request.getSwIntRequestPayload());

        // --- Element: SwSec:Crypto
        List SwSecKeyInfo = request.getSwSecCryptoList();
        // Crypto elements are written by the shared SNLObjectsToXML helper, and only for a
        // non-null, non-empty list.
        if (SwSecKeyInfo != null
                && !SwSecKeyInfo.isEmpty()) {
            SNLObjectsToXML.appendSwSecCrypto(buf, SwSecKeyInfo);
        } // end if

        // --- Element: SwSec:Signature
        List signatures = request.getSwSecSignatureLists();
        // Signatures are handled the same way: they are written only when the list is non-null and
        // holds entries.
        if (signatures != null
                && !signatures.isEmpty()) {
            SNLObjectsToXML.appendSwSecSignatureList(buf, signatures);
        } // end if

        // End tags close in the reverse order of the start tags: Request first, then the root.
        // Swapping these lines would produce badly nested XML.
        buf.appendETag("SwInt:Request");

        // --- terminate SwInt:ExchangeRequest
        buf.appendETag(ELEMENT_NAME);

        // set the document in the part
        msgPartSNL.setDocumentString(buf.toString());

        logger.exiting(sourceClass, "bean2Msg");
    }
} // end class MPTExchangeRequest
