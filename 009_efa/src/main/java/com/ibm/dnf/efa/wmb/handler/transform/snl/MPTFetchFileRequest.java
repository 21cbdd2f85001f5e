/*
 * Builds an XML DOM for an SNL fetch-file request from the SwFetchFileRequest held by an
 * EfaMsgPartSNL, and stores that document back on the same message part. The work happens in
 * bean2Msg, which walks the request object top-down. It starts with the authorisation context, the
 * optional endpoints and the product list. It then builds the file request handle with its
 * descriptor, end-to-end control, header and file-operation handles, adds any handle-level
 * signature lists, and finishes with the physical name. Nested structures such as the delivery
 * history, RBAC data and signature lists are delegated to SNLObjectsToDOM helpers, which share the
 * same EfaDOMUtil and document. Each call creates a fresh document, so no DOM state is kept
 * between calls.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwE2EControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileOpRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestDescriptor;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHeader;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGetFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwNotifyFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwPDIndication;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwPutFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwFetchFileRequest;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsToDOM;
import com.ibm.dnf.efa.common.util.EfaDOMUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * MsgPartTransformer which transforms an
 * SwFetchFileRequest
 * to Element/Document.
 */
public class MPTFetchFileRequest extends AbstractMsgPartTransformer {
    static final String copyright =
        "\n" +
        "/*\n" +
        " * Licensed materials - Property of Sample Vendor\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Sample Vendor 2002, 2009\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Sample Vendor.\n" +
        " */\n";

    /**
     * Fully qualified class name, shared by the logger lookup and by the entering/exiting trace
     * calls so that their source-class value matches.
     */
    private static final String sourceClass = MPTFetchFileRequest.class.getName();

    /**
     * One logger per class, obtained by the class name, used only for method entry and exit
     * tracing in bean2Msg.
     */
    private static final transient Logger logger = Logger.getLogger(sourceClass);

    /**
     * Used both as the root tag of the produced document and as the element name passed to the
     * base transformer in the constructor.
     */
    public static final String ELEMENT_NAME = "Sw:FetchFileRequest";
    /**
     * Derived by prefixing the element name, so its value is "SNL Sw:FetchFileRequest"; changing
     * ELEMENT_NAME changes this description too.
     */
    public static final String MESSAGE_DESCRIPTION = "SNL " + ELEMENT_NAME;

	 public MPTFetchFileRequest() {
	     // Registers this transformer with the base class under the root element name and the
	     // SwFetchFileRequest primitive class.
	     super(ELEMENT_NAME, SwFetchFileRequest.class, "");
	 }

	 public void msg2Bean(EfaMsgContainer container, EfaMsgPartIf empi, Object bean, Object context)
	         throws MsgException
	 {
	 }

	 /**
	  * The bean and context arguments are only traced in the entry log; the request data is read
	  * from empi, which must be an EfaMsgPartSNL whose SNL message is an SwFetchFileRequest.
	  * Otherwise the casts throw ClassCastException. On success the part's document is replaced by
	  * the newly built tree.
	  */
	 public void bean2Msg(EfaMsgPartIf empi, Object bean, Object context)
	         throws MsgException
	 {
	     // Local name used for the entry and exit trace records, so both records name the same
	     // method.
	     final String METHOD_NAME = "bean2Msg";
	     // Logs all three arguments on entry; the matching exiting call is only reached when the
	     // whole build succeeds.
	     logger.entering( sourceClass, METHOD_NAME, new Object[] { empi, bean, context } );

	     // Cast first so that the SNL message, and later setDocument, can be reached through the
	     // SNL-specific part type.
	     EfaMsgPartSNL efaMsgPartSNL = (EfaMsgPartSNL)empi;
	     // The request primitive carried by the part is the only data source for the whole DOM
	     // built below.
	     SwFetchFileRequest swFetchFileRequest =
	        (SwFetchFileRequest) efaMsgPartSNL.getSnlMessage();

	     // Global. Used for SignatureLists
         SwFileRequestHandle swFileRequestHandle = swFetchFileRequest.getSwFileRequestHandle();
         // The handle and its descriptor, E2E control, header and file-op handle are all
         // dereferenced later without null checks, so the request must carry each of them.
         SwFileRequestDescriptor swFileRequestDescriptor =
                 swFileRequestHandle.getSwFileRequestDescriptor();
         // The E2E control feeds the Sw:FileRequestE2EControl element, whose children are all
         // optional.
         SwE2EControl swFileRequestE2EControl = swFileRequestHandle.getSwFileRequestE2EControl();
         // The header feeds Sw:FileRequestHeader, where Requestor, Responder and Service are
         // always written.
         SwFileRequestHeader swFileRequestHeader = swFileRequestHandle.getSwFileRequestHeader();
         // Holds up to four operation sub-handles (put, get, notify, ack), each tested separately
         // further down.
         SwFileOpRequestHandle swFileOpRequestHandle = swFileRequestHandle.getSwFileOpRequestHandle();
         // Handle-level signature lists, appended under Sw:FileRequestHandle only after the
         // file-op handle is complete; they are distinct from the single list on the descriptor.
         List swSecSignatureLists = swFileRequestHandle.getSwSecSignatureLists();

         // Declared before the try so that the document and domUtil created inside it stay usable
         // for the rest of the method.
         DocumentBuilderFactory factory = null;
         DocumentBuilder builder = null;
         Document document = null;
         EfaDOMUtil domUtil = null;

         try {
             // A new factory, builder and empty document are made on every call, so concurrent or
             // repeated calls never share a DOM tree.
             factory = DocumentBuilderFactory.newInstance();
             builder = factory.newDocumentBuilder();
             document = builder.newDocument();
             // Every element below is created through this wrapper, which is bound to the new
             // document; the SNLObjectsToDOM helpers receive the same instance so that their nodes
             // land in the same tree.
             domUtil = new EfaDOMUtil(document);
         }
         catch (ParserConfigurationException pce) {
             // Parser configuration failure is wrapped and rethrown before any element exists, so
             // the message part keeps its earlier document in that case.
             throw new EfaWrappedException(this, pce);
         }

         //  <Sw:FetchFileRequest>
         Element sFetchFileRequest = null;
         // The root is created without a parent element; every later addElement call passes a
         // parent, which decides where each node is nested.
         sFetchFileRequest = domUtil.addElement(ELEMENT_NAME);

            //  <SwSec:AuthorisationContext>
             Element sAuthorizationContext = domUtil.addElement(sFetchFileRequest, "SwSec:AuthorisationContext");
             //  <SwSec:UserDN>
             domUtil.addElement(sAuthorizationContext, "SwSec:UserDN",
                     swFetchFileRequest.getSwSecAuthorisationContext().getSwSecUserDN());
            //  </SwSec:UserDN>
            //  </SwSec:AuthorisationContext>

            if (StringUtil.isBlank(swFetchFileRequest.getSwEventEP()) == false) {
                //  <Sw:EventEP>
                domUtil.addElement(sFetchFileRequest, "Sw:EventEP", swFetchFileRequest.getSwEventEP());
            } //  </Sw:EventEP>

            // Same rule as the EventEP block above: each optional string is written only when
            // StringUtil.isBlank reports false, so a missing value omits the element rather than
            // adding one with no text. The order of these blocks sets the order of the siblings
            // under the root.
            if (StringUtil.isBlank(swFetchFileRequest.getSwTransferEP()) == false) {
                //  <Sw:TransferEP>
                domUtil.addElement(sFetchFileRequest, "Sw:TransferEP", swFetchFileRequest.getSwTransferEP());
            }   //  </Sw:TransferEP>

            // Partition follows the same optional-string rule and is placed after TransferEP.
            if (StringUtil.isBlank(swFetchFileRequest.getSwPartition()) == false) {
                //  <Sw:Partition>
                domUtil.addElement(sFetchFileRequest, "Sw:Partition", swFetchFileRequest.getSwPartition());
            }   //  </Sw:Partition>

            // TransferKey is optional and written only when not blank.
            if (StringUtil.isBlank(swFetchFileRequest.getSwTransferKey()) == false) {
                //  <Sw:TransferKey>
                domUtil.addElement(sFetchFileRequest, "Sw:TransferKey", swFetchFileRequest.getSwTransferKey());
            }   //  </Sw:TransferKey>

            // LocalRef is the last optional string before the product list.
            if (StringUtil.isBlank(swFetchFileRequest.getSwLocalRef()) == false) {
                //  <Sw:LocalRef>
                domUtil.addElement(sFetchFileRequest, "Sw:LocalRef", swFetchFileRequest.getSwLocalRef());
            }   //  </Sw:LocalRef>

            // The product list must be non-null because size() is called on it directly.
            SwProductList swProductList = swFetchFileRequest.getSwProductList();

            // An empty list produces no Sw:ProductList element at all. For example, two entries
            // produce one Sw:ProductList with two Sw:ProductInfo children.
            if (swProductList.size() > 0) {
                //  <Sw:ProductList>
                Element sProductList = domUtil.addElement(sFetchFileRequest, "Sw:ProductList");

                // Index-based loop over the list; each pass fetches entry i again for each field
                // and adds one ProductInfo with VendorName and ProductName, plus ProductVersion
                // when present.
                for (int i = 0; i < swProductList.size(); i++) {
                    //  <Sw:ProductInfo>
                    Element sProductInfo = domUtil.addElement(sProductList, "Sw:ProductInfo");
                    //  <Sw:VendorName>
                    domUtil.addElement(sProductInfo, "Sw:VendorName",
                            swProductList.getswProductInfo(i).getSwVendorName());
                    //  </Sw:VendorName>
                    //  <Sw:ProductName>
                    domUtil.addElement(sProductInfo, "Sw:ProductName",
                            swProductList.getswProductInfo(i).getSwProductName());
                    //  </Sw:ProductName>
                    String productVersion = swProductList.getswProductInfo(i).getSwProductVersion();
                    // The version is checked only against null, not with isBlank, so any non-null
                    // version string, including a blank one, is passed to addElement.
                    if (productVersion != null) {
                    //  <Sw:ProductVersion>
                        domUtil.addElement(sProductInfo, "Sw:ProductVersion", productVersion);
                        //  </Sw:ProductVersion>
                    }
                }   // </Sw:ProductList>
            }

            //  <Sw:FileRequestHandle>
            Element sFileRequestHandle = domUtil.addElement(sFetchFileRequest, "Sw:FileRequestHandle");
                //  <Sw:FileRequestDescriptor>
            Element sFileRequestDescriptor =
                    domUtil.addElement(sFileRequestHandle, "Sw:FileRequestDescriptor");
                    //  <Sw:SwiftTime>
            domUtil.addElement(sFileRequestDescriptor, "Sw:SwiftTime", swFileRequestDescriptor.getSwSwiftTime());
                    // The MRRResult element is created whenever the object exists, even when both
                    // SNLEP and SNLId are blank, which yields an empty SwInt:MRRResult.
                    if (swFileRequestDescriptor.getSwIntMRRResult() != null) {
                        // </Sw:SwiftTime>
                        //  <SwInt:MRRResult>
                        Element sMRRResult = domUtil.addElement(sFileRequestDescriptor, "SwInt:MRRResult");
                        // SNLEP is written only when not blank; the MRRResult object is fetched
                        // again for each access.
                        if (StringUtil.isBlank(swFileRequestDescriptor.getSwIntMRRResult().getSwIntSNLEP()) == false) {
                            //  <SwInt:SNLEP>
                            domUtil.addElement(sMRRResult, "SwInt:SNLEP",
                                    swFileRequestDescriptor.getSwIntMRRResult().getSwIntSNLEP());
                            //  </SwInt:SNLEP>
                        }
                        // SNLId follows the same rule and comes after SNLEP inside MRRResult.
                        if (StringUtil.isBlank(swFileRequestDescriptor.getSwIntMRRResult().getSwIntSNLId()) == false) {
                            //  <SwInt:SNLId>
                            domUtil.addElement(sMRRResult, "SwInt:SNLId",
                                    swFileRequestDescriptor.getSwIntMRRResult().getSwIntSNLId());
                            //  </SwInt:SNLId>
                        }
                    }   //  </SwInt:MRRResult>

                    // Session id, output sequence and delivery time are written unconditionally
                    // once SnFOutputInfo is present. The sequence is converted with String.valueOf
                    // before it is added as text.
                    if (swFileRequestDescriptor.getSwSnFOutputInfo() != null) {
                        //  <Sw:SnFOutputInfo>
                        Element sFOutputInfo = domUtil.addElement(sFileRequestDescriptor, "Sw:SnFOutputInfo");
                        //  <Sw:SnFSessionId>
                        domUtil.addElement(sFOutputInfo, "Sw:SnFSessionId",
                                swFileRequestDescriptor.getSwSnFOutputInfo().getSwSnFSessionId());
                        //  </Sw:SnFSessionId>
                        //  <Sw:SnFOutputSeq>
                        domUtil.addElement(sFOutputInfo, "Sw:SnFOutputSeq",
                                String.valueOf(swFileRequestDescriptor.getSwSnFOutputInfo().getSwSnFOutputSeq()));
                        //  </Sw:SnFOutputSeq>
                        //  <Sw:DeliveryTime>
                        domUtil.addElement(sFOutputInfo, "Sw:DeliveryTime",
                                swFileRequestDescriptor.getSwSnFOutputInfo().getSwDeliveryTime());
                        //  </Sw:DeliveryTime>
                        if (swFileRequestDescriptor.getSwSnFOutputInfo().getSwSnFPDMHistory() != null) {
                            // The delivery history is built by the shared helper directly under
                            // SnFOutputInfo, after DeliveryTime, and only when a history object
                            // exists.
                            SNLObjectsToDOM.buildDOMfromSwSnFDeliveryHistory(domUtil,
                                    swFileRequestDescriptor.getSwSnFOutputInfo().getSwSnFPDMHistory(),
                                    sFOutputInfo);
                        }
                        //  </Sw:SnFOutputInfo>
                    }
                    // As with MRRResult, a non-null NonRep object always yields the SwInt:NonRep
                    // element, even if NRType and NRWarning are both blank.
                    if (swFileRequestDescriptor.getSwIntNonRep() != null) {
                        //  <SwInt:NonRep>
                        Element sNonRep = domUtil.addElement(sFileRequestDescriptor, "SwInt:NonRep");
                        // NRType is written only when not blank.
                        if (StringUtil.isBlank(swFileRequestDescriptor.getSwIntNonRep().getSwIntNRType()) == false) {
                            //  <SwInt:NRType>
                            domUtil.addElement(sNonRep, "SwInt:NRType",
                                    swFileRequestDescriptor.getSwIntNonRep().getSwIntNRType());
                            //  </SwInt:NRType>
                        }
                        // NRWarning is written only when not blank and follows NRType.
                        if (StringUtil.isBlank(swFileRequestDescriptor.getSwIntNonRep().getSwIntNRWarning()) == false) {
                            //  <SwInt:NRWarning>
                            domUtil.addElement(sNonRep, "SwInt:NRWarning",
                                    swFileRequestDescriptor.getSwIntNonRep().getSwIntNRWarning());
                            // </SwInt:NRWarning>
                        }
                        // </SwInt:NonRep>
                    }
                    // Secured data is a plain optional string placed directly under the
                    // descriptor.
                    if (StringUtil.isBlank(swFileRequestDescriptor.getSwSecSecSecuredData()) == false) {
                        //  <SwSec:SecSecuredData>
                        domUtil.addElement(sFileRequestDescriptor, "SwSec:SecSecuredData",
                                swFileRequestDescriptor.getSwSecSecSecuredData());
                        //  </SwSec:SecSecuredData>
                    }
                    // The input-info value itself becomes the text of Sw:SnFInputTime. A non-null
                    // but blank value leaves an empty Sw:SnFInputInfo element.
                    if (swFileRequestDescriptor.getSwSnFInputInfo() != null) {
                        //  <Sw:SnFInputInfo>
                        Element sFInputInfo = domUtil.addElement(sFileRequestDescriptor, "Sw:SnFInputInfo");
                        // The same value checked for null above is tested here with isBlank before
                        // it is written as the input time.
                        if (StringUtil.isBlank(swFileRequestDescriptor.getSwSnFInputInfo()) == false) {
                            //  <Sw:SnFInputTime>
                            domUtil.addElement(sFInputInfo, "Sw:SnFInputTime",
                                    swFileRequestDescriptor.getSwSnFInputInfo());
                            //  </Sw:SnFInputTime>
                        }
                        //  </Sw:SnFInputInfo>
                    }
                    // RBAC data is built by the shared helper under the descriptor, after the SnF
                    // input info.
                    if (swFileRequestDescriptor.getSwIntRBAC() != null) {
                        // The helper receives the same domUtil, so its nodes are created in this
                        // method's document.
                        SNLObjectsToDOM.buildDOMfromRBACDescriptor(domUtil, swFileRequestDescriptor.getSwIntRBAC(),
                                sFileRequestDescriptor);
                    }

                    // The descriptor carries a single signature list, while the helper accepts a
                    // list of lists.
                    if (swFileRequestDescriptor.getSwSecSignatureList() != null) {
                        // A one-element list is built so that the same helper used for the
                        // handle-level lists can render this single descriptor signature list.
                        ArrayList signatureLists = new ArrayList();
                        signatureLists.add(swFileRequestDescriptor.getSwSecSignatureList());
                        // The signatures are nested under Sw:FileRequestDescriptor, which closes
                        // the descriptor section before the E2E control is added.
                        SNLObjectsToDOM.buildDOMfromSignatureLists(domUtil, signatureLists, sFileRequestDescriptor);
                    }
                    //  </Sw:FileRequestDescriptor>

                    //  <Sw:FileRequestE2EControl>
                    Element sFileRequestE2EControl =
                            domUtil.addElement(sFileRequestHandle, "Sw:FileRequestE2EControl");

                    // The E2E control element itself is always present; MsgId is added only when
                    // not blank.
                    if (StringUtil.isBlank(swFileRequestE2EControl.getSwMsgId()) == false) {
                        // <Sw:MsgId>
                        domUtil.addElement(sFileRequestE2EControl, "Sw:MsgId", swFileRequestE2EControl.getSwMsgId());
                        // </Sw:MsgId>
                    }
                    // CreationTime follows the same optional-string rule and comes after MsgId.
                    if (StringUtil.isBlank(swFileRequestE2EControl.getSwCreationTime()) == false) {
                        //  <Sw:CreationTime>
                        domUtil.addElement(sFileRequestE2EControl, "Sw:CreationTime",
                                swFileRequestE2EControl.getSwCreationTime());
                        //  </Sw:CreationTime>
                    }

                    // Read once into a local so that its size and entries are taken from the same
                    // object.
                    SwPDIndication swPDIndication = swFileRequestE2EControl.getSwPDIndication();
                    // When the indication exists, both PDIndication and EmissionList are created.
                    // With size 0 the EmissionList stays empty; with three entries it gets three
                    // Sw:EmissionTime children in index order.
                    if (swPDIndication != null) {
                        //  <Sw:PDIndication>
                        Element sPDIndication = domUtil.addElement(sFileRequestE2EControl, "Sw:PDIndication");
                        //  <Sw:EmissionList>
                        Element sEmissionList = domUtil.addElement(sPDIndication, "Sw:EmissionList");
                        // Each entry i supplies one emission time string.
                        for (int i = 0; i < swPDIndication.size(); i++) {
                            //  <Sw:EmissionTime>
                            domUtil.addElement(sEmissionList, "Sw:EmissionTime",
                                    swPDIndication.getListSwEmissionList(i));
                            //  </Sw:EmissionTime>
                        }
                        // </Sw:EmissionList>
                        //  </Sw:PDIndication>
                    }

                    // HeaderInfo is the last optional child of the E2E control.
                    if (StringUtil.isBlank(swFileRequestE2EControl.getSwHeaderInfo()) == false) {
                        //  <Sw:HeaderInfo>
                        domUtil.addElement(sFileRequestE2EControl, "Sw:HeaderInfo",
                                swFileRequestE2EControl.getSwHeaderInfo());
                        //  </Sw:HeaderInfo>
                    }
                    // </Sw:FileRequestE2EControl>

                    //  <Sw:FileRequestHeader>
                    Element sFileRequestHeader = domUtil.addElement(sFileRequestHandle, "Sw:FileRequestHeader");
                    //  <SwInt:Requestor>
                    domUtil.addElement(sFileRequestHeader, "SwInt:Requestor",
                            swFileRequestHeader.getSwIntRequestor());
                    //  </SwInt:Requestor>
                    //  <SwInt:Responder>
                    domUtil.addElement(sFileRequestHeader, "SwInt:Responder",
                            swFileRequestHeader.getSwIntResponder());
                    //  </SwInt:Responder>
                    //  <SwInt:Service>
                    domUtil.addElement(sFileRequestHeader, "SwInt:Service",
                            swFileRequestHeader.getSwIntService());
                    //  </SwInt:Service>

                    if (StringUtil.isBlank(swFileRequestHeader.getSwIntRequestType()) == false) {
                        //  <SwInt:RequestType>
                        domUtil.addElement(sFileRequestHeader, "SwInt:RequestType",
                                swFileRequestHeader.getSwIntRequestType());
                        //  </SwInt:RequestType>
                    }
                    // After the three mandatory header fields, RequestType, Priority and
                    // RequestRef are each added only when not blank, in that order.
                    if (StringUtil.isBlank(swFileRequestHeader.getSwIntPriority()) == false) {
                        //  <SwInt:Priority>
                        domUtil.addElement(sFileRequestHeader, "SwInt:Priority",
                                swFileRequestHeader.getSwIntPriority());
                        //  </SwInt:Priority>
                    }
                    // RequestRef is the last optional header field before the file-op handle.
                    if (StringUtil.isBlank(swFileRequestHeader.getSwIntRequestRef()) == false) {
                        //  <SwInt:RequestRef>
                        domUtil.addElement(sFileRequestHeader, "SwInt:RequestRef",
                                swFileRequestHeader.getSwIntRequestRef());
                        //  </SwInt:RequestRef>
                    }
                    //  </Sw:FileRequestHeader>

                    //  <Sw:FileOpRequestHandle>
                    Element sFileOpRequestHandle =
                            domUtil.addElement(sFileRequestHandle, "Sw:FileOpRequestHandle");
                    // The four sub-handle checks are independent, so every non-null sub-handle
                    // adds its own child under Sw:FileOpRequestHandle, in put, get, notify, ack
                    // order.
                    if (swFileOpRequestHandle.getSwPutFileRequestHandle() != null) {
                        //  <Sw:PutFileRequestHandle>
                        Element sPutFileRequestHandle =
                                domUtil.addElement(sFileOpRequestHandle, "Sw:PutFileRequestHandle");
                        // PossibleDuplicate and AckIndicator are unboxed with booleanValue, and
                        // the digest is read without a null check. A put handle therefore needs
                        // non-null values for both Booleans and for the digest.
                        SwPutFileRequestHandle swPutFileRequestHandle =
                                swFileOpRequestHandle.getSwPutFileRequestHandle();
                        //  <Sw:TransferRef>
                        domUtil.addElement(sPutFileRequestHandle, "Sw:TransferRef",
                                swPutFileRequestHandle.getSwTransferRef());
                        //  </Sw:TransferRef>
                        //  <Sw:LogicalName>
                        domUtil.addElement(sPutFileRequestHandle, "Sw:LogicalName",
                                swPutFileRequestHandle.getSwLogicalName());
                        //  </Sw:LogicalName>
                        //  <Sw:Size>
                        domUtil.addElement(sPutFileRequestHandle, "Sw:Size",
                                swPutFileRequestHandle.getSwSize());
                        //  </Sw:Size>
                        //  <Sw:PossibleDuplicate>
                        domUtil.addElement(sPutFileRequestHandle, "Sw:PossibleDuplicate",
                                swPutFileRequestHandle.isSwPossibleDuplicate().booleanValue());
                        //  </Sw:PossibleDuplicate>
                        //  <Sw:AckIndicator>
                        domUtil.addElement(sPutFileRequestHandle, "Sw:AckIndicator",
                                swPutFileRequestHandle.isSwAckIndicator().booleanValue());
                        //  </Sw:AckIndicator>
                        //  <Sw:Digest>
                        Element sDigest = domUtil.addElement(sPutFileRequestHandle, "Sw:Digest");
                        //  <Sw:DigestAlgorithm>
                        domUtil.addElement(sDigest, "Sw:DigestAlgorithm",
                                swPutFileRequestHandle.getSwDigest().getSwDigestAlgorithm());
                        //  </Sw:DigestAlgorithm>
                        //  <Sw:DigestValue>
                        domUtil.addElement(sDigest, "Sw:DigestValue",
                                swPutFileRequestHandle.getSwDigest().getSwDigestValue());
                        // </Sw:DigestValue>
                        //  </Sw:Digest>
                        if (StringUtil.isBlank(swPutFileRequestHandle.getSwTransferDescription()) == false) {
                            //  <Sw:TransferDescription>
                            domUtil.addElement(sPutFileRequestHandle, "Sw:TransferDescription",
                                    swPutFileRequestHandle.getSwTransferDescription());
                            //  </Sw:TransferDescription>
                        }
                        // The optional put-handle strings are each added only when not blank, in
                        // the order TransferDescription, TransferInfo, OrigTransferRef,
                        // FileDescription, FileInfo.
                        if (StringUtil.isBlank(swPutFileRequestHandle.getSwTransferInfo()) == false) {
                            //  <Sw:TransferInfo>
                            domUtil.addElement(sPutFileRequestHandle, "Sw:TransferInfo",
                                    swPutFileRequestHandle.getSwTransferInfo());
                            //  </Sw:TransferInfo>
                        }
                        // OrigTransferRef is optional and placed after TransferInfo.
                        if (StringUtil.isBlank(swPutFileRequestHandle.getSwOrigTransferRef()) == false) {
                            //  <Sw:OrigTransferRef>
                            domUtil.addElement(sPutFileRequestHandle, "Sw:OrigTransferRef",
                                    swPutFileRequestHandle.getSwOrigTransferRef());
                            //  </Sw:OrigTransferRef>
                        }
                        // FileDescription is optional and placed after OrigTransferRef.
                        if (StringUtil.isBlank(swPutFileRequestHandle.getSwFileDescription()) == false) {
                            //  <Sw:FileDescription>
                            domUtil.addElement(sPutFileRequestHandle, "Sw:FileDescription",
                                    swPutFileRequestHandle.getSwFileDescription());
                            //  </Sw:FileDescription>
                        }
                        // FileInfo is the last optional string before the ack server info.
                        if (StringUtil.isBlank(swPutFileRequestHandle.getSwFileInfo()) == false) {
                            //  <Sw:FileInfo>
                            domUtil.addElement(sPutFileRequestHandle, "Sw:FileInfo",
                                    swPutFileRequestHandle.getSwFileInfo());
                            //  </Sw:FileInfo>
                        }
                        // When the ack server info exists, Responder is always written and
                        // RequestType only when not blank.
                        if (swPutFileRequestHandle.getSwAckServerInfo() != null) {
                            //  <Sw:AckServerInfo>
                            Element sAckServerInfo = domUtil.addElement(sPutFileRequestHandle, "Sw:AckServerInfo");
                            //  <SwInt:Responder>
                            domUtil.addElement(sAckServerInfo, "SwInt:Responder",
                                    swPutFileRequestHandle.getSwAckServerInfo().getSwIntResponder());
                            //  </SwInt:Responder>
                            if (StringUtil.isBlank(
                                    swPutFileRequestHandle.getSwAckServerInfo().getSwIntRequestType()) == false) {
                                //  <SwInt:RequestType>
                                domUtil.addElement(sAckServerInfo, "SwInt:RequestType",
                                        swPutFileRequestHandle.getSwAckServerInfo().getSwIntRequestType());
                                //  </SwInt:RequestType>
                            }
                            //  </Sw:AckServerInfo>
                        }
                        //  </Sw:PutFileRequestHandle>
                    }

                    // A get handle always writes TransferRef and LogicalName; its three remaining
                    // fields are optional.
                    if (swFileOpRequestHandle.getSwGetFileRequestHandle() != null) {
                        //  <Sw:GetFileRequestHandle>
                        Element sGetFileRequestHandle =
                                domUtil.addElement(sFileOpRequestHandle, "Sw:GetFileRequestHandle");
                        // Read once so that the following calls work on one sub-handle object.
                        SwGetFileRequestHandle swGetFileRequestHandle =
                                swFileOpRequestHandle.getSwGetFileRequestHandle();
                        //  <Sw:TransferRef>
                        domUtil.addElement(sGetFileRequestHandle, "Sw:TransferRef",
                                swGetFileRequestHandle.getSwTransferRef());
                        //  </Sw:TransferRef>
                        //  <Sw:LogicalName>
                        domUtil.addElement(sGetFileRequestHandle, "Sw:LogicalName",
                                swGetFileRequestHandle.getSwLogicalName());
                        //  </Sw:LogicalName>
                        if (StringUtil.isBlank(swGetFileRequestHandle.getSwTransferDescription()) == false) {
                            //  <Sw:TransferDescription>
                            domUtil.addElement(sGetFileRequestHandle, "Sw:TransferDescription",
                                    swGetFileRequestHandle.getSwTransferDescription());
                            //  </Sw:TransferDescription>
                        }
                        // TransferInfo is optional and follows TransferDescription.
                        if (StringUtil.isBlank(swGetFileRequestHandle.getSwTransferInfo()) == false) {
                            //  <Sw:TransferInfo>
                            domUtil.addElement(sGetFileRequestHandle, "Sw:TransferInfo",
                                    swGetFileRequestHandle.getSwTransferInfo());
                            //  </Sw:TransferInfo>
                        }
                        // MaxSize is tested with isBlank and added as string text.
                        if (StringUtil.isBlank(swGetFileRequestHandle.getSwMaxSize()) == false) {
                            //  <Sw:MaxSize>
                            domUtil.addElement(sGetFileRequestHandle, "Sw:MaxSize",
                                    swGetFileRequestHandle.getSwMaxSize());
                            //  </Sw:MaxSize>
                        }
                        //  </Sw:GetFileRequestHandle>
                    }

                    // The notify handle uses its own child order, which differs from the put
                    // handle: PossibleDuplicate comes before LogicalName, and Size and Digest come
                    // after FileInfo.
                    if (swFileOpRequestHandle.getSwNotifyFileRequestHandle() != null) {
                        //  <Sw:NotifyFileRequestHandle>
                        Element sNotifyFileRequestHandle =
                                domUtil.addElement(sFileOpRequestHandle, "Sw:NotifyFileRequestHandle");
                        // Its digest is read without a null check, so a notify handle needs a
                        // digest.
                        SwNotifyFileRequestHandle swNotifyFileRequestHandle =
                                swFileOpRequestHandle.getSwNotifyFileRequestHandle();
                        //  <Sw:TransferRef>
                        domUtil.addElement(sNotifyFileRequestHandle, "Sw:TransferRef",
                                swNotifyFileRequestHandle.getSwTransferRef());
                        //  </Sw:TransferRef>
                        if (StringUtil.isBlank(swNotifyFileRequestHandle.getSwTransferDescription()) == false) {
                            //  <Sw:TransferDescription>
                            domUtil.addElement(sNotifyFileRequestHandle, "Sw:TransferDescription",
                                    swNotifyFileRequestHandle.getSwTransferDescription());
                            //  </Sw:TransferDescription>
                        }
                        // TransferInfo is optional and follows TransferDescription.
                        if (StringUtil.isBlank(swNotifyFileRequestHandle.getSwTransferInfo()) == false) {
                            //  <Sw:TransferInfo>
                            domUtil.addElement(sNotifyFileRequestHandle, "Sw:TransferInfo",
                                    swNotifyFileRequestHandle.getSwTransferInfo());
                            //  </Sw:TransferInfo>
                        }
                        if (StringUtil.isBlank(swNotifyFileRequestHandle.isSwPossibleDuplicate().toString())
                                == false) {
                            //  <Sw:PossibleDuplicate>
                            domUtil.addElement(sNotifyFileRequestHandle, "Sw:PossibleDuplicate",
                                    swNotifyFileRequestHandle.isSwPossibleDuplicate().booleanValue());
                            //  </Sw:PossibleDuplicate>
                        }
                        //  <Sw:LogicalName>
                        domUtil.addElement(sNotifyFileRequestHandle, "Sw:LogicalName",
                                swNotifyFileRequestHandle.getSwLogicalName());
                        //  </Sw:LogicalName>
                        if (StringUtil.isBlank(swNotifyFileRequestHandle.getSwFileDescription()) == false) {
                            //  <Sw:FileDescription>
                            domUtil.addElement(sNotifyFileRequestHandle, "Sw:FileDescription",
                                    swNotifyFileRequestHandle.getSwFileDescription());
                            //  </Sw:FileDescription>
                        }
                        // FileInfo is optional; Size and the mandatory Digest follow it.
                        if (StringUtil.isBlank(swNotifyFileRequestHandle.getSwFileInfo()) == false) {
                            //  <Sw:FileInfo>
                            domUtil.addElement(sNotifyFileRequestHandle, "Sw:FileInfo",
                                    swNotifyFileRequestHandle.getSwFileInfo());
                            //  </Sw:FileInfo>
                        }
                        //  <Sw:Size>
                        domUtil.addElement(sNotifyFileRequestHandle, "Sw:Size",
                                swNotifyFileRequestHandle.getSwSize());
                        // </Sw:Size>
                        //  <Sw:Digest>
                        Element sDigest = domUtil.addElement(sNotifyFileRequestHandle, "Sw:Digest");
                        //  <Sw:DigestAlgorithm>
                        domUtil.addElement(sDigest, "Sw:DigestAlgorithm",
                                swNotifyFileRequestHandle.getSwDigest().getSwDigestAlgorithm());
                        //  </Sw:DigestAlgorithm>
                        //  <Sw:DigestValue>
                        domUtil.addElement(sDigest, "Sw:DigestValue",
                                swNotifyFileRequestHandle.getSwDigest().getSwDigestValue());
                        //  </Sw:DigestValue>
                        //  </Sw:Digest>
                        if (StringUtil.isBlank(swNotifyFileRequestHandle.getSwOrigTransferRef()) == false) {
                            //  <Sw:OrigTransferRef>
                            domUtil.addElement(sNotifyFileRequestHandle, "Sw:OrigTransferRef",
                                    swNotifyFileRequestHandle.getSwOrigTransferRef());
                            //  </Sw:OrigTransferRef>
                        }
                        //  </Sw:NotifyFileRequestHandle>
                    }

                    // An ack handle always writes TransferRef and Accepted. Accepted is unboxed,
                    // so it must be non-null.
                    if (swFileOpRequestHandle.getSwAckFileRequestHandle() != null) {
                        //  <Sw:AckFileRequestHandle>
                        Element sAckFileRequestHandle =
                                domUtil.addElement(sFileOpRequestHandle, "Sw:AckFileRequestHandle");
                        // Unlike the put and notify handles, the digest here is optional and is
                        // checked for null before use.
                        SwAckFileRequestHandle swAckFileRequestHandle =
                                swFileOpRequestHandle.getSwAckFileRequestHandle();
                        //  <Sw:TransferRef>
                        domUtil.addElement(sAckFileRequestHandle, "Sw:TransferRef",
                                swAckFileRequestHandle.getSwTransferRef());
                        //  </Sw:TransferRef>
                        //  <Sw:Accepted>
                        domUtil.addElement(sAckFileRequestHandle, "Sw:Accepted",
                                swAckFileRequestHandle.isSwAccepted().booleanValue());
                        //  </Sw:Accepted>
                        if (swAckFileRequestHandle.getSwDigest() != null) {
                            //  <Sw:Digest>
                            Element sDigest = domUtil.addElement(sAckFileRequestHandle, "Sw:Digest");
                            //  <Sw:DigestAlgorithm>
                            domUtil.addElement(sDigest, "Sw:DigestAlgorithm",
                                    swAckFileRequestHandle.getSwDigest().getSwDigestAlgorithm());
                            //  </Sw:DigestAlgorithm>
                            //  <Sw:DigestValue>
                            domUtil.addElement(sDigest, "Sw:DigestValue",
                                    swAckFileRequestHandle.getSwDigest().getSwDigestValue());
                            //  </Sw:DigestValue>
                            //  </Sw:Digest>
                        }
                        // AckDescription is optional and is written after the digest.
                        if (StringUtil.isBlank(swAckFileRequestHandle.getSwAckDescription()) == false) {
                            //  <Sw:AckDescription>
                            domUtil.addElement(sAckFileRequestHandle, "Sw:AckDescription",
                                    swAckFileRequestHandle.getSwAckDescription());
                            //  </Sw:AckDescription>
                        }
                        // AckInfo is the last optional child of the ack handle.
                        if (StringUtil.isBlank(swAckFileRequestHandle.getSwAckInfo()) == false) {
                            //  <Sw:AckInfo>
                            domUtil.addElement(sAckFileRequestHandle, "Sw:AckInfo",
                                    swAckFileRequestHandle.getSwAckInfo());
                            //  </Sw:AckInfo>
                        }
                        //  </Sw:AckFileRequestHandle>
                    }
                    // </Sw:FileOpRequestHandle>

            if (swSecSignatureLists.isEmpty() == false)  {
                // The handle-level list is tested with isEmpty directly, so it must be non-null.
                // Its signatures are appended under Sw:FileRequestHandle after the file-op handle,
                // and Sw:PhysicalName then follows directly under the root.
                SNLObjectsToDOM.buildDOMfromSignatureLists(domUtil, swSecSignatureLists, sFileRequestHandle);
            }

                // </Sw:FileRequestHandle>

             domUtil.addElement(sFetchFileRequest, "Sw:PhysicalName",
                                swFetchFileRequest.getSwPhysicalName());
             // </Sw:FetchFileRequest>

         efaMsgPartSNL.setDocument(domUtil.getDocument());
         // Reached only after setDocument has stored the finished tree; an exception anywhere
         // earlier skips both the store and this exit trace.
         logger.exiting( sourceClass, METHOD_NAME );
     }
}
