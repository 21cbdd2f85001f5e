/*
 * Turns the exchange-file-request bean held by an SNL message part into a new DOM document and
 * stores that document back on the same part. The reverse method, msg2Bean, only writes trace
 * records. bean2Msg reads the request's control, end-to-end control, header and operation
 * sub-objects first. It then appends elements under a single root in a fixed order: authorisation
 * context, file request control, end-to-end control, header, operation requests and signature
 * lists. Optional values are written only when non-blank or non-null, while mandatory ones are
 * read and written without a check.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckFileRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwE2EControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHeader;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGetFileRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwPDIndication;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwPutFileRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeFileRequest;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsToDOM;
import com.ibm.dnf.efa.common.util.EfaDOMUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;

import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * This class supports transformation of FileTransfer SnL messages of type
 * ExchangeFileRequest from the bean into a DOM document.
 **/
public class MPTExchangeFileRequest extends AbstractMsgPartTransformer {
    static final String copyright =
        "\n/*\n" +
        " * Licensed materials - Property of Example Corp\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Example Corp. 2002, 2009\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Example Corp.\n" +
        " */\n"; 

    /**
     * Class name used as the source-class argument of every entering/exiting trace call below.
     */
    private static final String sourceClass =
        MPTExchangeFileRequest.class.getName();
    private static final transient Logger logger =
        Logger.getLogger(sourceClass);

    /**
     * Serves two roles: it is the root element name of the generated document, and it is the
     * element name handed to the base transformer by the constructor.
     */
    public static final String ELEMENT_NAME = "Sw:ExchangeFileRequest";
    /**
     * Prefixes the root element name, so it evaluates to "SNL Sw:ExchangeFileRequest".
     */
    public static final String MESSAGE_DESCRIPTION = "SNL " + ELEMENT_NAME;
    
    /**
     * Registers the root element name and SwExchangeFileRequest as the bean class with
     * AbstractMsgPartTransformer; the empty third argument is passed through as it stands.
     */
    public MPTExchangeFileRequest() {
        super(ELEMENT_NAME, SwExchangeFileRequest.class, "");
    }

    /**
     * Only traces entry and exit: it reads neither the container nor the message part and fills no
     * bean, so its inputs are left as they were.
     */
    @Override
    public void msg2Bean(EfaMsgContainer container, 
                         EfaMsgPartIf msgpart, 
                         Object data, 
                         Object context)
    throws MsgException {
        
        // Traces all four arguments before returning straight away.
        logger.entering(sourceClass, "msg2Bean", new Object[] {container,
            msgpart, data, context});
        
        logger.exiting(sourceClass, "msg2Bean");
    }

    /**
     * Builds the whole document from the bean in one pass and attaches it to the message part at
     * the end; there is no partial output on the part if a step fails before setDocument.
     */
    @Override
    public void bean2Msg(EfaMsgPartIf msgpart, 
                         Object data, 
                         Object context) 
    throws MsgException {
        
        logger.entering(sourceClass, "bean2Msg", new Object[] {msgpart, data,
            context});

        // Precondition: msgpart must be an EfaMsgPartSNL, otherwise this cast throws
        // ClassCastException before any DOM work starts.
        EfaMsgPartSNL snl = (EfaMsgPartSNL)msgpart;
        // The SNL message on the part must be an SwExchangeFileRequest; any other primitive fails
        // this cast.
        SwExchangeFileRequest req =
            (SwExchangeFileRequest)snl.getSnlMessage();
        // The sub-objects are fetched up front. swFileRequest and its FileOpRequest must be
        // non-null or these lines throw NullPointerException, while the put, get and ack requests
        // may each be null and are tested later.
        SwFileRequest  swFileRequest = req.getSwFileRequest();
        SwFileRequestControl swFileRequestControl = swFileRequest.getSwFileRequestControl();
        SwE2EControl swFileRequestE2EControl = swFileRequest.getSwFileRequestE2EControl();
        SwFileRequestHeader swFileRequestHeader = swFileRequest.getSwFileRequestHeader();
        SwPutFileRequest swPutFileRequest = swFileRequest.getSwFileOpRequest().getSwPutFileRequest();
        SwGetFileRequest swGetFileRequest = swFileRequest.getSwFileOpRequest().getSwGetFileRequest();
        SwAckFileRequest swAckFileRequest = swFileRequest.getSwFileOpRequest().getSwAckFileRequest();
        // Replaced by the root element right after the document exists; every later element hangs
        // below it.
        Element element= null;

        // Get a new document
        EfaDOMUtil domUtil ;
        // A fresh empty document is created on each call, so repeated conversions never share or
        // append to an earlier tree.
        try {
            domUtil = new EfaDOMUtil(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
        } catch(ParserConfigurationException e) {
            // The checked parser configuration failure is rethrown wrapped together with this
            // transformer instead of being declared as a MsgException.
            throw new EfaWrappedException(this,e);
        }
        
        // Element ExchangeFileRequest
        element = domUtil.addElement(ELEMENT_NAME);
        
        // Element AuthorisationContext
        Element elementAuthorisationContext = domUtil.addElement(element, "SwSec:AuthorisationContext");
        // Element SwSec:UserDN
        domUtil.addElement(elementAuthorisationContext, "SwSec:UserDN", req.getSwSecAuthorisationContext().getSwSecUserDN());
        
        // Element Sw:FileRequest
        Element elementFileRequest = domUtil.addElement(element, "Sw:FileRequest");
        
        // Element FileRequestControl Begin
        Element elementFileRequestControl = domUtil.addElement(elementFileRequest, "Sw:FileRequestControl");

        // Element SwInt:RequestCrypto
        domUtil.addElement(elementFileRequestControl, "SwInt:RequestCrypto", swFileRequestControl.isSwIntRequestCrypto().booleanValue());

        // Element SwInt:NRIndicator
        domUtil.addElement(elementFileRequestControl, "SwInt:NRIndicator", swFileRequestControl.isSwIntNRIndicator().booleanValue());

        // Element Sw:EventEP
        if (!StringUtil.isBlank(swFileRequestControl.getSwEventEP())){
            // Each optional string in the control block follows the same rule: a blank value means
            // the element is left out entirely, not written empty.
            domUtil.addElement(elementFileRequestControl, "Sw:EventEP", swFileRequestControl.getSwEventEP());
        }

        // Element Sw:TransferEP
        if (!StringUtil.isBlank(swFileRequestControl.getSwTransferEP())){
            domUtil.addElement(elementFileRequestControl, "Sw:TransferEP", swFileRequestControl.getSwTransferEP());
        }

        // Element Sw:Partition
        if (!StringUtil.isBlank(swFileRequestControl.getSwPartition())){
            domUtil.addElement(elementFileRequestControl, "Sw:Partition", swFileRequestControl.getSwPartition());
        }
        // Element Sw:TransferKey
        if (!StringUtil.isBlank(swFileRequestControl.getSwTransferKey())){
            domUtil.addElement(elementFileRequestControl, "Sw:TransferKey", swFileRequestControl.getSwTransferKey());
        }

        // Element Sw:LocalRef
        if (!StringUtil.isBlank(swFileRequestControl.getSwLocalRef())){
            domUtil.addElement(elementFileRequestControl, "Sw:LocalRef", swFileRequestControl.getSwLocalRef());
        }
        
        // Element Sw:ProductList
        SwProductList swProductList = swFileRequestControl.getSwProductList();
        
        // An empty product list produces no Sw:ProductList element at all rather than an empty
        // one.
        if (swProductList.size() > 0 ){ 
            
            // Element ProductList
            Element elementProductList = domUtil.addElement(elementFileRequestControl, "Sw:ProductList");
            
            // Each list entry becomes one Sw:ProductInfo child in index order; for example, a list
            // of size 2 yields two ProductInfo elements under one ProductList.
            for(int i=0; i < swProductList.size(); i++){ 
            
                // Element Sw:ProductInfo
                Element elementProductInfo = domUtil.addElement(elementProductList, "Sw:ProductInfo");
                
                // Element Sw:VendorName
                domUtil.addElement(elementProductInfo, "Sw:VendorName", swProductList.getswProductInfo(i).getSwVendorName());
                
                // Element Sw:ProductName
                domUtil.addElement(elementProductInfo, "Sw:ProductName", swProductList.getswProductInfo(i).getSwProductName());
                
                // Element Sw:ProductVersion
                String productVersion=swProductList.getswProductInfo(i).getSwProductVersion();
                // Only null suppresses the version, unlike the isBlank tests elsewhere, so an
                // empty version string still produces an empty Sw:ProductVersion element. Vendor
                // and product names above are written unconditionally.
                if (productVersion != null){
                    domUtil.addElement(elementProductInfo, "Sw:ProductVersion", productVersion);
                }
            }
        }
        
        // Element SwInt:DeliveryCtrl
        if (swFileRequestControl.getSwIntDeliveryCtrl() != null) {
            // The whole delivery-control block depends on the bean carrying one. Inside it,
            // DeliveryMode and DeliveryNotif are mandatory, and a null DeliveryNotif Boolean would
            // throw on booleanValue.
            Element elementDeliveryCtrl = domUtil.addElement(elementFileRequestControl, "SwInt:DeliveryCtrl");
            // Element SwInt:DeliveryMode
            domUtil.addElement(elementDeliveryCtrl, "SwInt:DeliveryMode", swFileRequestControl.getSwIntDeliveryCtrl().getSwIntDeliveryMode());

            // Element SwInt:NotifQueue
            if (!StringUtil.isBlank(swFileRequestControl.getSwIntDeliveryCtrl().getSwIntNotifQueue())) {
                // The notification queue is optional and is skipped when blank.
                domUtil.addElement(elementDeliveryCtrl, "SwInt:NotifQueue", swFileRequestControl.getSwIntDeliveryCtrl().getSwIntNotifQueue());
            }
            // Element Sw:DeliveryNotif
            domUtil.addElement(elementDeliveryCtrl, "Sw:DeliveryNotif", swFileRequestControl.getSwIntDeliveryCtrl().isSwDeliveryNotif().booleanValue());

            // Element Sw:OverdueWarningDelay
            if (swFileRequestControl.getSwIntDeliveryCtrl().getSwOverdueWarningDelay() != null) {
                // The Integer is unboxed only after the null check, so an absent delay leaves the
                // element out instead of failing.
                domUtil.addElement(elementDeliveryCtrl, "Sw:OverdueWarningDelay", swFileRequestControl.getSwIntDeliveryCtrl().getSwOverdueWarningDelay().intValue());
            }
            // Element Sw:OverdueTime
            if (swFileRequestControl.getSwIntDeliveryCtrl().getSwOverdueTime() != null) {
                // Written only when non-null, the same as the warning delay.
                domUtil.addElement(elementDeliveryCtrl, "Sw:OverdueTime", swFileRequestControl.getSwIntDeliveryCtrl().getSwOverdueTime());
            }
        }
        
        // Element Sw:ReturnSignatureList
        if (swFileRequestControl.isSwReturnSignatureList() != null) {
            // These Boolean flags are tested for null, not for truth, so an absent flag is omitted
            // while an explicit false is still written out.
            domUtil.addElement(elementFileRequestControl, "Sw:ReturnSignatureList", swFileRequestControl.isSwReturnSignatureList().booleanValue());
        }
        
        // Element Sw:CopyIndicator
        if (swFileRequestControl.isSwCopyIndicator() != null) {
            domUtil.addElement(elementFileRequestControl, "Sw:CopyIndicator", swFileRequestControl.isSwCopyIndicator().booleanValue());
        }
        
        // Element Sw:AuthNotifInd
        if (swFileRequestControl.isSwAuthNotifInd() != null) {
            domUtil.addElement(elementFileRequestControl, "Sw:AuthNotifInd", swFileRequestControl.isSwAuthNotifInd().booleanValue());
        }

        // Element Sw:FileRequestE2EControl
        Element elementE2EControl = domUtil.addElement(elementFileRequest,
                                     "Sw:FileRequestE2EControl");
        
        // Element Sw:MsgId
        if (!StringUtil.isBlank(swFileRequestE2EControl.getSwMsgId())){
            // Sw:FileRequestE2EControl is always created above, so when MsgId, CreationTime,
            // PDIndication and HeaderInfo are all absent it stays an empty element.
            domUtil.addElement(elementE2EControl, "Sw:MsgId", swFileRequestE2EControl.getSwMsgId());
        }

        // Element Sw:CreationTime
        if (!StringUtil.isBlank(swFileRequestE2EControl.getSwCreationTime())){
            domUtil.addElement(elementE2EControl, "Sw:CreationTime", swFileRequestE2EControl.getSwCreationTime());
        }
        
        // Element Sw:PDIndication
        SwPDIndication pdIndication = swFileRequestE2EControl.getSwPDIndication(); 
        
        // A non-null indication with size 0 yields an empty Sw:PDIndication with no
        // Sw:EmissionList child. A size of 3 yields one EmissionList holding three Sw:EmissionTime
        // children in index order.
        if (pdIndication != null){
            Element elementPDIndication = domUtil.addElement(elementE2EControl,"Sw:PDIndication");
        
            if (pdIndication.size() > 0 ){ 
                
                // Element Sw:EmissionList
                Element elementEmissionList = domUtil.addElement(elementPDIndication, "Sw:EmissionList");
                
                for(int i=0; i < pdIndication.size(); i++){
                    
                    // Element Sw:EmissionTime
                    String time= pdIndication.getListSwEmissionList(i);
                    domUtil.addElement(elementEmissionList, "Sw:EmissionTime", time);
                }
            }
        }
        
        // Element SwInt:HeaderInfo
        if (!StringUtil.isBlank(swFileRequestE2EControl.getSwHeaderInfo())){
            // Header info is rendered by the inherited addHeaderInfo helper into the end-to-end
            // control element, and only when the string is non-blank.
            addHeaderInfo(elementE2EControl, swFileRequestE2EControl.getSwHeaderInfo(), domUtil);
        }
          
        // Element Sw:FileRequestHeader 
        Element elementFileRequestHeader = domUtil.addElement(elementFileRequest, "Sw:FileRequestHeader");
              
        // Element SwInt:Requestor 
        domUtil.addElement(elementFileRequestHeader, "SwInt:Requestor", swFileRequestHeader.getSwIntRequestor());
               
        // Element SwInt:Responder 
        domUtil.addElement(elementFileRequestHeader, "SwInt:Responder", swFileRequestHeader.getSwIntResponder());
               
        // Element SwInt:Service
        domUtil.addElement(elementFileRequestHeader, "SwInt:Service", swFileRequestHeader.getSwIntService());
               
        // Element SwInt:RequestType 
        if (!StringUtil.isBlank(swFileRequestHeader.getSwIntRequestType())) {
            // RequestType, Priority and RequestRef are optional. Requestor, Responder and Service
            // just above are written unconditionally.
            domUtil.addElement(elementFileRequestHeader, "SwInt:RequestType", swFileRequestHeader.getSwIntRequestType());
        }
              
        // Element SwInt:Priority 
        if (!StringUtil.isBlank(swFileRequestHeader.getSwIntPriority())) {
            domUtil.addElement(elementFileRequestHeader, "SwInt:Priority", swFileRequestHeader.getSwIntPriority());
        }
                
        // Element SwInt:RequestRef 
        if (!StringUtil.isBlank(swFileRequestHeader.getSwIntRequestRef())) {   
            domUtil.addElement(elementFileRequestHeader, "SwInt:RequestRef", swFileRequestHeader.getSwIntRequestRef());
        }
          
        // Element Sw:FileOpRequest
        Element elementFileOpRequest = domUtil.addElement(elementFileRequest, "Sw:FileOpRequest");
                 
        //PutFileRequest
        if (swPutFileRequest != null){
            // The put, get and ack branches are independent: each non-null operation adds its own
            // child under Sw:FileOpRequest, and the shown code does not check that only one of
            // them is set.
            Element elementPutFileRequest = domUtil.addElement(elementFileOpRequest, "Sw:PutFileRequest");
                       
            // Element Sw:TransferDescription  
            if (!StringUtil.isBlank(swPutFileRequest.getSwTransferDescription())) {   
                // TransferDescription and TransferInfo are optional. Sw:PossibleDuplicate that
                // follows is mandatory and would throw on a null Boolean.
                domUtil.addElement(elementPutFileRequest, "Sw:TransferDescription", swPutFileRequest.getSwTransferDescription());
            }
                     
            // Element Sw:TransferInfo
            if (!StringUtil.isBlank(swPutFileRequest.getSwTransferInfo())) {   
                domUtil.addElement(elementPutFileRequest, "Sw:TransferInfo", swPutFileRequest.getSwTransferInfo());
            }
                              
            // Element Sw:PossibleDuplicate  
            domUtil.addElement(elementPutFileRequest, "Sw:PossibleDuplicate", swPutFileRequest.isSwPossibleDuplicate().booleanValue());
                     
            // Element Sw:OrigTransferRef  
            if (!StringUtil.isBlank(swPutFileRequest.getSwOrigTransferRef())) {   
                domUtil.addElement(elementPutFileRequest, "Sw:OrigTransferRef", swPutFileRequest.getSwOrigTransferRef());
            }
                                         
            // The Boolean is auto-unboxed here, so it must be non-null. When false, neither
            // Sw:AckIndicator nor Sw:AckServerInfo is written, which means AckIndicator only ever
            // appears with the value true.
            if(swPutFileRequest.isSwAckIndicator()){
                // Element Sw:AckIndicator
                domUtil.addElement(elementPutFileRequest, "Sw:AckIndicator", swPutFileRequest.isSwAckIndicator().booleanValue());
                     
                // Element Sw:AckServerInfo
                Element elementAckServerInfo = domUtil.addElement(elementPutFileRequest, "Sw:AckServerInfo");
                                           
                // Element SwInt:Responder  
                domUtil.addElement(elementAckServerInfo, "SwInt:Responder", swPutFileRequest.getSwAckServerInfo().getSwIntResponder());
                         
                // Element SwInt:RequestType 
                if (!StringUtil.isBlank(swPutFileRequest.getSwAckServerInfo().getSwIntRequestType())) {   
                    // Within the ack server info, Responder is always written, while RequestType
                    // is added only when non-blank.
                    domUtil.addElement(elementAckServerInfo, "SwInt:RequestType", swPutFileRequest.getSwAckServerInfo().getSwIntRequestType());
                }
            }
                              
            // Element Sw:PhysicalName  
            domUtil.addElement(elementPutFileRequest, "Sw:PhysicalName", swPutFileRequest.getSwPhysicalName());
                     
            // Element Sw:LogicalName
            if (!StringUtil.isBlank(swPutFileRequest.getSwLogicalName())) {   
                // PhysicalName above is mandatory. LogicalName, FileDescription, FileInfo and Size
                // below are optional and dropped when blank.
                domUtil.addElement(elementPutFileRequest, "Sw:LogicalName", swPutFileRequest.getSwLogicalName());
            }
                     
            // Element Sw:FileDescription  
            if (!StringUtil.isBlank(swPutFileRequest.getSwFileDescription())) {   
                domUtil.addElement(elementPutFileRequest, "Sw:FileDescription", swPutFileRequest.getSwFileDescription());
            }
                     
            // Element Sw:FileInfo  
            if (!StringUtil.isBlank(swPutFileRequest.getSwFileInfo())) {   
                domUtil.addElement(elementPutFileRequest, "Sw:FileInfo", swPutFileRequest.getSwFileInfo());
            }
                     
            // Element Sw:Size  
            if (!StringUtil.isBlank(swPutFileRequest.getSwSize())) {   
                domUtil.addElement(elementPutFileRequest, "Sw:Size", swPutFileRequest.getSwSize());
            }
               
            // The put request's digest object is dereferenced without a null check, unlike the ack
            // branch. Whether Sw:Digest appears is decided by the algorithm alone, and once it
            // does, DigestValue is written unconditionally.
            if (!StringUtil.isBlank(swPutFileRequest.getSwDigest().getSwDigestAlgorithm())) {
                                       
                // Element Sw:Digest
                Element elementDigest = domUtil.addElement(elementPutFileRequest, "Sw:Digest");
                                       
                // Element Sw:DigestAlgorithm
                domUtil.addElement(elementDigest, "Sw:DigestAlgorithm", swPutFileRequest.getSwDigest().getSwDigestAlgorithm());
                                       
                // Element Sw:DigestValue
                domUtil.addElement(elementDigest, "Sw:DigestValue", swPutFileRequest.getSwDigest().getSwDigestValue());
            }
        }
         
        //GetFileRequest
        if (swGetFileRequest != null){
            // Every child of the get request is optional, so a get request with all fields blank
            // becomes an empty Sw:GetFileRequest element.
            Element elementGetFileRequest = domUtil.addElement(elementFileOpRequest, "Sw:GetFileRequest");
                               
            // Element Sw:LogicalName  
            if (!StringUtil.isBlank(swGetFileRequest.getSwLogicalName())) {   
                domUtil.addElement(elementGetFileRequest, "Sw:LogicalName", swGetFileRequest.getSwLogicalName());
            }
                               
            // Element Sw:MaxSize  
            if (!StringUtil.isBlank(swGetFileRequest.getSwMaxSize())) {   
                domUtil.addElement(elementGetFileRequest, "Sw:MaxSize", swGetFileRequest.getSwMaxSize());
            }
                               
            // Element Sw:PhysicalName  
            if (!StringUtil.isBlank(swGetFileRequest.getSwPhysicalName())) {   
                domUtil.addElement(elementGetFileRequest, "Sw:PhysicalName", swGetFileRequest.getSwPhysicalName());
            }
                               
            // Element Sw:TransferDescription  
            if (!StringUtil.isBlank(swGetFileRequest.getSwTransferDescription())) {   
                domUtil.addElement(elementGetFileRequest, "Sw:TransferDescription", swGetFileRequest.getSwTransferDescription());
            }
                               
            // Element Sw:TransferInfo  
            if (!StringUtil.isBlank(swGetFileRequest.getSwTransferInfo())) {   
                domUtil.addElement(elementGetFileRequest, "Sw:TransferInfo", swGetFileRequest.getSwTransferInfo());
            }
        }
                                
        // Ack description, info and transfer reference are optional. Sw:Accepted is mandatory and,
        // unlike the other flags, is written from the Boolean's toString upper-cased, giving the
        // text TRUE or FALSE. A null value would throw there.
        if (swAckFileRequest != null) {
            Element elementAckFileRequest = domUtil.addElement(elementFileOpRequest, "Sw:AckFileRequest");
                          
            // Element Sw:AckDescription  
            if (!StringUtil.isBlank(swAckFileRequest.getSwAckDescription())) {   
                domUtil.addElement(elementAckFileRequest, "Sw:AckDescription", swAckFileRequest.getSwAckDescription());
            }
                          
            // Element Sw:AckInfo  
            if (!StringUtil.isBlank(swAckFileRequest.getSwAckInfo())) {   
                domUtil.addElement(elementAckFileRequest, "Sw:AckInfo", swAckFileRequest.getSwAckInfo());
            }
                          
            // Element Sw:TransferRef
            if (!StringUtil.isBlank(swAckFileRequest.getSwTransferRef())) {   
                domUtil.addElement(elementAckFileRequest, "Sw:TransferRef", swAckFileRequest.getSwTransferRef());
            }
                     
            // Sw:Digest is created whenever the digest object exists, even if both its algorithm
            // and value are blank, in which case the element is left empty.
            if (swAckFileRequest.getSwDigest() != null) {
                         
                // Element Sw:Digest  
                Element elementDigest = domUtil.addElement(elementAckFileRequest, "Sw:Digest");
                          
                // Element Sw:DigestAlgorithm  
                if (!StringUtil.isBlank(swAckFileRequest.getSwDigest().getSwDigestAlgorithm())) {   
                    domUtil.addElement(elementDigest, "Sw:DigestAlgorithm", swAckFileRequest.getSwDigest().getSwDigestAlgorithm());
                }
                // Element Sw:DigestValue
                if (!StringUtil.isBlank(swAckFileRequest.getSwDigest().getSwDigestValue())) {   
                    domUtil.addElement(elementDigest, "Sw:DigestValue", swAckFileRequest.getSwDigest().getSwDigestValue());
                }
            }
            // Element Sw:Accepted  
            domUtil.addElement(elementAckFileRequest, "Sw:Accepted", swAckFileRequest.isSwAccepted().toString().toUpperCase());
                     
        }//end if ack request
                  
        // Signature lists are appended to Sw:FileRequest after the operation request, so they come
        // last in that element. The list itself must be non-null for the isEmpty test.
        if (!swFileRequest.getSwSecSignatureLists().isEmpty()) {
            // Add SignatureList
            SNLObjectsToDOM.buildDOMfromSignatureLists(domUtil,swFileRequest.getSwSecSignatureLists(),elementFileRequest);
        }
                  
        // Set document in SNL msg part
        snl.setDocument(domUtil.getDocument());
        
        // Reached only after the document has been set on the part; any exception earlier in the
        // method skips both setDocument and this exit trace.
        logger.exiting(sourceClass, "bean2Msg");      
    }
    

}
