/*
 * Builds an outbound XML DOM for a Sw:HandleFileResponse from the SwHandleFileResponse bean
 * already held by an SNL message part, then stores that document back on the part. bean2Msg walks
 * the bean tree in a fixed order: authorisation context, then the Sw:FileResponse children
 * (control, E2E control, header and the operation responses), then any signature lists. Each
 * element is appended under its parent as it is met, so the output order follows the call order.
 * Optional string fields are written only when not blank, Boolean flags are written as booleans,
 * and any of the four operation responses that are present is added. msg2Bean only traces entry
 * and exit.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckFileResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwE2EControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileResponseControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileResponseHeader;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGetFileResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwNotifyFileResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwPDIndication;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwPutFileResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileResponse;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsToDOM;
import com.ibm.dnf.efa.common.util.EfaDOMUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;

import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * Transformer for the Sw:HandleFileResponse element, and real work happens only in the
 * bean-to-message direction.
 */
public class MPTHandleFileResponse extends AbstractMsgPartTransformer
{

    static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor.\n */\n";

    private static final String sourceClass = MPTHandleFileResponse.class
            .getName();

    /**
     * Used only for the entering and exiting trace calls in both methods.
     */
    private static final transient Logger logger = Logger
            .getLogger(sourceClass);

    // ------------
    // Public constants
    // ------------
    public static final String ELEMENT_NAME = "Sw:HandleFileResponse";

    public static final String MESSAGE_DESCRIPTION = "SNL Sw:HandleFileResponse";

    // ---------------------------------------------------------------------
    public MPTHandleFileResponse()
    {
        // Registers this transformer with the superclass under the Sw:HandleFileResponse element
        // name and the SwHandleFileResponse bean class.
        super(MPTHandleFileResponse.ELEMENT_NAME,
                SwHandleFileResponse.class, "");
    }

    // ---------------------------------------------------------------------
    public void msg2Bean(EfaMsgContainer msgContainer, EfaMsgPartIf msgPart,
            Object bean, Object oParm) throws MsgException
    {
        // Only traces entry and exit, so msgPart and bean are left exactly as they were passed in.
        MPTHandleFileResponse.logger.entering(MPTHandleFileResponse.sourceClass,
                "msg2Bean", new Object[] { msgContainer, msgPart, bean, oParm });
        MPTHandleFileResponse.logger.exiting(MPTHandleFileResponse.sourceClass,
                "msg2Bean");
    }

    // ---------------------------------------------------------------------
    public void bean2Msg(EfaMsgPartIf msgPart, Object bean, Object oParm) throws MsgException
    {
        // The source data is the SNL bean already stored on the part, not the bean argument; bean
        // and oParm are only logged.
        MPTHandleFileResponse.logger.entering(MPTHandleFileResponse.sourceClass,
                "bean2Msg", new Object[] { msgPart, bean, oParm });
        // The part must be an EfaMsgPartSNL, otherwise this cast throws ClassCastException before
        // any DOM is built.
        EfaMsgPartSNL empiSNL = (EfaMsgPartSNL) msgPart;
        SwHandleFileResponse swHandleFileResponse = (SwHandleFileResponse) empiSNL.getSnlMessage();
        
        // All seven sub-beans are read up front, so getSwFileResponse() and getSwFileOpResponse()
        // must return non-null. The four operation responses may each be null and are tested one
        // by one further down.
        SwE2EControl swFileResponseE2EControl=swHandleFileResponse.getSwFileResponse().getSwFileResponseE2EControl(); // Bean
        SwFileResponseControl swFileResponseControl=swHandleFileResponse.getSwFileResponse().getSwFileResponseControl(); // Bean
        SwFileResponseHeader swFileResponseHeader=swHandleFileResponse.getSwFileResponse().getSwFileResponseHeader();  // Bean
        SwPutFileResponse swPutFileResponse=swHandleFileResponse.getSwFileResponse().getSwFileOpResponse().getSwPutFileResponse(); // Bean
        SwGetFileResponse swGetFileResponse=swHandleFileResponse.getSwFileResponse().getSwFileOpResponse().getSwGetFileResponse(); // Bean
        SwAckFileResponse swAckFileResponse=swHandleFileResponse.getSwFileResponse().getSwFileOpResponse().getSwAckFileResponse(); // Bean
        SwNotifyFileResponse swNotifyFileResponse=swHandleFileResponse.getSwFileResponse().getSwFileOpResponse().getSwNotifyFileResponse(); // Bean
        
        EfaDOMUtil efaDomUtil = null;
        try {
		    // A fresh empty Document is created on each call, so no DOM state carries over between
		    // messages; a parser configuration failure is rethrown wrapped in an
		    // EfaWrappedException tied to this transformer.
		    efaDomUtil = new EfaDOMUtil(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
	    } catch(ParserConfigurationException pce) {
            throw new EfaWrappedException(this, pce);
	    }
         
        Element swMsgEl;
        Element swEl;
        Element swFileResEl;
        Element swFileResCtrEl;
        Element swFileResE2EEl;
        Element swFileResHdrEl;
        Element swFileOpResEl;
        Element prodListEl = null; // A flexible pointer to the productList Dom element
        Element swAckMsgEl = null; // A flexible pointer to the swAckMessage Dom element
        Element swDigestEl = null; // A flexible pointer to the Digest Dom element
        
        // The single-argument addElement creates the document's root element, and every other
        // element below hangs from it.
        swMsgEl = efaDomUtil.addElement(ELEMENT_NAME); // Sw:HandleFileResponse
        
        // The authorisation context and its UserDN are always written, with no blank check, so
        // getSwSecAuthorisationContext() must be non-null.
        Element swSecAuthCtx=efaDomUtil.addElement(swMsgEl, "SwSec:AuthorisationContext"); // Sw:AuthorisationContext
        efaDomUtil.addElement(swSecAuthCtx, "SwSec:UserDN", swHandleFileResponse.getSwSecAuthorisationContext().getSwSecUserDN()); // Sw:AuthorisationContext/SwSec:UserDN
        
        // swEl is reused as a scratch variable, while swFileResEl and the other named variables
        // keep the parent elements that later steps append to.
        swEl = efaDomUtil.addElement(swMsgEl, "Sw:FileResponse");
        swFileResEl=swEl;
        
        swEl = efaDomUtil.addElement(swFileResEl, "Sw:FileResponseControl");
        swFileResCtrEl=swEl;
        
        // Both flags are unboxed with booleanValue(), so the two Boolean getters must be non-null;
        // these two elements are always present.
        efaDomUtil.addElement(swFileResCtrEl, "SwInt:ResponseCrypto", swFileResponseControl.getSwIntResponseCrypto().booleanValue());
        
        efaDomUtil.addElement(swFileResCtrEl, "SwInt:NRIndicator", swFileResponseControl.getSwIntNRIndicator().booleanValue());
        
        // Optional strings are skipped when StringUtil.isBlank reports them blank, so a missing
        // value produces no element at all rather than an empty one.
        if (!StringUtil.isBlank(swFileResponseControl.getSwEventEP())) { // Sw:EventEP
            efaDomUtil.addElement(swFileResCtrEl, "Sw:EventEP", swFileResponseControl.getSwEventEP()); 
        }   
    
        if (!StringUtil.isBlank(swFileResponseControl.getSwTransferEP())) { // Sw:TransferEP
            efaDomUtil.addElement(swFileResCtrEl, "Sw:TransferEP", swFileResponseControl.getSwTransferEP()); 
        }       
        
        if (!StringUtil.isBlank(swFileResponseControl.getSwPartition())) { // Sw:Partition
            efaDomUtil.addElement(swFileResCtrEl, "Sw:Partition", swFileResponseControl.getSwPartition()); 
        }           
        
        if (!StringUtil.isBlank(swFileResponseControl.getSwTransferKey())) { // Sw:TransferKey
            efaDomUtil.addElement(swFileResCtrEl, "Sw:TransferKey", swFileResponseControl.getSwTransferKey()); 
        }           
        
        if (!StringUtil.isBlank(swFileResponseControl.getSwLocalRef())) { // Sw:LocalRef
            efaDomUtil.addElement(swFileResCtrEl, "Sw:LocalRef", swFileResponseControl.getSwLocalRef()); 
        }               
        
        // Adds one Sw:ProductInfo per list entry, in index order. For example, two entries give a
        // Sw:ProductList containing two Sw:ProductInfo. Vendor and product name are always
        // written. The version is tested only for null, so an empty version string still produces
        // an empty Sw:ProductVersion.
        if (swFileResponseControl.getSwProductList().size() > 0) { // Sw:ProductList
            SwProductList swProductList=swFileResponseControl.getSwProductList();
            prodListEl =efaDomUtil.addElement(swFileResCtrEl, "Sw:ProductList");
            for (int i=0; i <swProductList.size(); i++) {
                Element eft = efaDomUtil.addElement(prodListEl, "Sw:ProductInfo");
                efaDomUtil.addElement(eft, "Sw:VendorName",swProductList.getswProductInfo(i).getSwVendorName());
                efaDomUtil.addElement(eft, "Sw:ProductName",swProductList.getswProductInfo(i).getSwProductName());                
                if (swProductList.getswProductInfo(i).getSwProductVersion() != null) {
                    efaDomUtil.addElement(eft, "Sw:ProductVersion",swProductList.getswProductInfo(i).getSwProductVersion());                        
                }                
            }         
        }    
        
        // The flag is a Boolean with three states: null omits the element, while true or false is
        // written as its boolean value.
        if (swFileResponseControl.isSwReturnSignatureList() != null) { // Sw:ReturnSignatureList
            efaDomUtil.addElement(swFileResCtrEl, "Sw:ReturnSignatureList", swFileResponseControl.isSwReturnSignatureList().booleanValue());           
        }    
        
        // The E2E control element is always created, even when all of its optional children are
        // skipped.
        swEl = efaDomUtil.addElement(swFileResEl, "Sw:FileResponseE2EControl");
        swFileResE2EEl=swEl;            
        
        if (!StringUtil.isBlank(swFileResponseE2EControl.getSwMsgId())) { // Sw:MsgId
            efaDomUtil.addElement(swFileResE2EEl, "Sw:MsgId", swFileResponseE2EControl.getSwMsgId()); 
        }      
        
        if (!StringUtil.isBlank(swFileResponseE2EControl.getSwCreationTime())) { // Sw:CreationTime
            efaDomUtil.addElement(swFileResE2EEl, "Sw:CreationTime", swFileResponseE2EControl.getSwCreationTime());           
        } 
                
        // A null or empty PDIndication adds nothing. Otherwise it builds
        // Sw:PDIndication/Sw:EmissionList with one Sw:EmissionTime per entry, so three entries
        // give three Sw:EmissionTime elements.
        SwPDIndication swPDIndication=swFileResponseE2EControl.getSwPDIndication();
               
        if (swPDIndication!=null && swPDIndication.size()> 0) {
            Element emissListElement = null;
            swEl = efaDomUtil.addElement(swFileResE2EEl, "Sw:PDIndication");  
            emissListElement = efaDomUtil.addElement(swEl, "Sw:EmissionList");
            for(int i=0; i<swPDIndication.size(); i++)  {
                efaDomUtil.addElement(emissListElement, "Sw:EmissionTime", swPDIndication.getListSwEmissionList(i));
            }
        } 
        
        // "Sw:HeaderInfo"  
        if (!StringUtil.isBlank(swFileResponseE2EControl.getSwHeaderInfo())) {           
            // Header info building is delegated to addHeaderInfo, which receives the E2E control
            // element as parent and the same DOM helper, so its output joins this document.
            addHeaderInfo(swFileResE2EEl, swFileResponseE2EControl.getSwHeaderInfo(), efaDomUtil);
        }
    
        // The header element is always created, and its responder and response reference are each
        // optional.
        swEl = efaDomUtil.addElement(swFileResEl, "Sw:FileResponseHeader");
        swFileResHdrEl=swEl;            
        
        if (!StringUtil.isBlank(swFileResponseHeader.getSwIntResponder())) { // Sw:Responder
            efaDomUtil.addElement(swFileResHdrEl,"SwInt:Responder",swFileResponseHeader.getSwIntResponder());
        }              
        
        if (!StringUtil.isBlank(swFileResponseHeader.getSwIntResponseRef())) { //SwInt:ResponseRef
            efaDomUtil.addElement(swFileResHdrEl,"SwInt:ResponseRef",swFileResponseHeader.getSwIntResponseRef());
        }     
        
        // The Sw:FileOpResponse container is always created. Each non-null operation response is
        // appended in the order Put, Get, Ack, Notify, so a bean holding more than one yields
        // several child elements.
        swEl = efaDomUtil.addElement(swFileResEl, "Sw:FileOpResponse");
        swFileOpResEl=swEl;
       
        // Process PutFileResponse
        if (swPutFileResponse!=null) {
            swEl = efaDomUtil.addElement(swFileOpResEl, "Sw:PutFileResponse");
            Element swPutFileResEl=swEl;
            
            // Sw:TransferAnswer is written with no blank check, unlike the optional fields that
            // follow it.
            efaDomUtil.addElement(swPutFileResEl, "Sw:TransferAnswer", swPutFileResponse.getSwTransferAnswer()); // Sw:TransferAnswer  
            
            if (!StringUtil.isBlank(swPutFileResponse.getSwRejectDescription()) ) { // RejectDescription
                efaDomUtil.addElement(swPutFileResEl, "Sw:RejectDescription", swPutFileResponse.getSwRejectDescription()); 
            }
            
            if (!StringUtil.isBlank(swPutFileResponse.getSwPhysicalName())) { // Sw:PhysicalName
                efaDomUtil.addElement(swPutFileResEl, "Sw:PhysicalName", swPutFileResponse.getSwPhysicalName()); 
            }
            
            if (!StringUtil.isBlank(swPutFileResponse.getSwRejectInfo())) { // Sw:RejectInfo
                efaDomUtil.addElement(swPutFileResEl, "Sw:RejectInfo", swPutFileResponse.getSwRejectInfo());                
            }            
        }
        
        // Process GetFileResponse
        if (swGetFileResponse!=null) {
            swEl = efaDomUtil.addElement(swFileOpResEl, "Sw:GetFileResponse");
            Element swGetFileResEl=swEl;          
            
            // Sw:TransferAnswer is written unconditionally here as well.
            efaDomUtil.addElement(swGetFileResEl, "Sw:TransferAnswer", swGetFileResponse.getSwTransferAnswer());
            
            if (!StringUtil.isBlank(swGetFileResponse.getSwRejectDescription()) ) { // RejectDescription
                efaDomUtil.addElement(swGetFileResEl, "Sw:RejectDescription", swGetFileResponse.getSwRejectDescription()); 
            }      
            
            if (!StringUtil.isBlank(swGetFileResponse.getSwRejectInfo()) ) { // Sw:RejectInfo
                efaDomUtil.addElement(swGetFileResEl, "Sw:RejectInfo", swGetFileResponse.getSwRejectInfo());                
            }            
            
            if (!StringUtil.isBlank(swGetFileResponse.getSwPhysicalName()) ) { // Sw:PhysicalName
                efaDomUtil.addElement(swGetFileResEl, "Sw:PhysicalName", swGetFileResponse.getSwPhysicalName());                
            }
          
            if (!StringUtil.isBlank(swGetFileResponse.getSwFileDescription()) ) { // FileDescription
                efaDomUtil.addElement(swGetFileResEl, "Sw:FileDescription", swGetFileResponse.getSwFileDescription()); 
            }   
            
            if (!StringUtil.isBlank(swGetFileResponse.getSwFileInfo()) ) { // FileInfo
                efaDomUtil.addElement(swGetFileResEl, "Sw:FileInfo", swGetFileResponse.getSwFileInfo()); 
            }          
           
            // Sw:AckIndicator is unboxed with booleanValue(), so isSwAckIndicator() must be
            // non-null, and the element is always written.
            efaDomUtil.addElement(swGetFileResEl, "Sw:AckIndicator",swGetFileResponse.isSwAckIndicator().booleanValue());
      
            // Sw:AckServerInfo appears only when its Responder is not blank, and RequestType is
            // then added only when it is not blank either. getSwAckServerInfo() is dereferenced
            // with no null check.
            if (!StringUtil.isBlank(swGetFileResponse.getSwAckServerInfo().getSwIntResponder()) ) { // AckServerInfo
                
                Element ft=efaDomUtil.addElement(swGetFileResEl, "Sw:AckServerInfo");
                efaDomUtil.addElement(ft, "SwInt:Responder", swGetFileResponse.getSwAckServerInfo().getSwIntResponder());
                
                if (!StringUtil.isBlank(swGetFileResponse.getSwAckServerInfo().getSwIntRequestType() )) {  // "SwInt:RequestType"  
                    efaDomUtil.addElement(ft, "SwInt:RequestType", swGetFileResponse.getSwAckServerInfo().getSwIntRequestType() );  
                }               
            }       
           
            if (!StringUtil.isBlank(swGetFileResponse.getSwSize() )) { // Size
                efaDomUtil.addElement(swGetFileResEl, "Sw:Size", swGetFileResponse.getSwSize());
            }
            
            // Sw:Digest is written only when its value is not blank. The algorithm then follows
            // without its own check, after the value; this order is the reverse of the digest
            // under Sw:AckMessage.
            if (!StringUtil.isBlank(swGetFileResponse.getSwDigest().getSwDigestValue())) { // Sw:Digest
                Element ft=efaDomUtil.addElement(swGetFileResEl, "Sw:Digest");
                efaDomUtil.addElement(ft, "Sw:DigestValue", swGetFileResponse.getSwDigest().getSwDigestValue());            
                efaDomUtil.addElement(ft, "Sw:DigestAlgorithm", swGetFileResponse.getSwDigest().getSwDigestAlgorithm());            
            }            
        }        
                  
        // The Sw:AckFileResponse element is added whenever that bean exists, even if both
        // Sw:AckInfo and Sw:AckDescription are blank and left out.
        if (swAckFileResponse!=null) {  // Process AckFileResponse               
            swEl = efaDomUtil.addElement(swFileOpResEl, "Sw:AckFileResponse");
            Element swAckFileResEl=swEl;              
          
             if (!StringUtil.isBlank(swAckFileResponse.getSwAckInfo() )) { // Sw:AckInfo
                 efaDomUtil.addElement(swAckFileResEl, "Sw:AckInfo", swAckFileResponse.getSwAckInfo());
             }        
           
             if (!StringUtil.isBlank(swAckFileResponse.getSwAckDescription() )) { // Sw:AckDescription
                 efaDomUtil.addElement(swAckFileResEl, "Sw:AckDescription", swAckFileResponse.getSwAckDescription());
             }
        }
           
        if (swNotifyFileResponse!=null) {  // Process NotifyFileResponse
            swEl = efaDomUtil.addElement(swFileOpResEl, "Sw:NotifyFileResponse");
            Element swNotifyFileResEl=swEl;              
              
            // Sw:AckMessage is added only when the bean carries one, and each of its string
            // children is then optional and blank-checked.
            if (swNotifyFileResponse.getSwAckMessage()!=null) {
                swEl = efaDomUtil.addElement(swNotifyFileResEl, "Sw:AckMessage");
                swAckMsgEl=swEl;                     
           
                String swAcceptStatus=swNotifyFileResponse.getSwAckMessage().getSwAcceptStatus();
                if ( !StringUtil.isBlank(swAcceptStatus)) { // "Sw:AcceptStatus"  
                    efaDomUtil.addElement(swAckMsgEl, "Sw:AcceptStatus",swAcceptStatus );
                }
                String swAckDescription=swNotifyFileResponse.getSwAckMessage().getSwAckDescription();
                if ( !StringUtil.isBlank(swAckDescription)) { // Sw:AckDescription
                    efaDomUtil.addElement(swAckMsgEl, "Sw:AckDescription", swAckDescription);
                }
                String swAckInfo=swNotifyFileResponse.getSwAckMessage().getSwAckInfo();
                if (!StringUtil.isBlank(swAckInfo )) { // Sw:AckInfo
                    efaDomUtil.addElement(swAckMsgEl, "Sw:AckInfo", swAckInfo);
                }
                String swSecCryptoInternal=swNotifyFileResponse.getSwAckMessage().getSwSecCryptoInternal();
                if (!StringUtil.isBlank(swSecCryptoInternal )) { // "SwSec:CryptoInternal"  
                    efaDomUtil.addElement(swAckMsgEl, "SwSec:CryptoInternal", swSecCryptoInternal);
                }
                String swSecSignatureValue=swNotifyFileResponse.getSwAckMessage().getSwSecSignatureValue();
                if (!StringUtil.isBlank(swSecSignatureValue )) { //"SwSec:SignatureValue"  
                    efaDomUtil.addElement(swAckMsgEl, "SwSec:SignatureValue", swSecSignatureValue);
                }
                String swSecAuthorisationSignatureValue=swNotifyFileResponse.getSwAckMessage().getSwSecAuthorisationSignatureValue();
                if (!StringUtil.isBlank(swSecAuthorisationSignatureValue)){ //"SwSec:AuthorisationSignatureValue"  
                    efaDomUtil.addElement(swAckMsgEl, "SwSec:AuthorisationSignatureValue", swSecAuthorisationSignatureValue);
                }
                String swSnFRef=swNotifyFileResponse.getSwAckMessage().getSwSnFRef();
                if (!StringUtil.isBlank(swSnFRef )) { // Sw:SnFRef
                    efaDomUtil.addElement(swAckMsgEl, "Sw:SnFRef", swSnFRef);
                }
                String swSnFRefType=swNotifyFileResponse.getSwAckMessage().getSwSnFRefType();
                if (!StringUtil.isBlank(swSnFRefType)) { //Sw:SnFRefType  
                    efaDomUtil.addElement(swAckMsgEl, "Sw:SnFRefType", swSnFRefType);
                }
                String swOrigSnFRef=swNotifyFileResponse.getSwAckMessage().getSwOrigSnFRef();
                if (!StringUtil.isBlank(swOrigSnFRef)) {  //"Sw:OrigSnFRef"
                    efaDomUtil.addElement(swAckMsgEl, "Sw:OrigSnFRef", swOrigSnFRef);                
                }
                // This digest is checked for null first, and then each field is checked
                // separately, with the algorithm written before the value.
                if (swNotifyFileResponse.getSwAckMessage().getSwDigest()!=null) {
                  swEl = efaDomUtil.addElement(swAckMsgEl, "Sw:Digest");
                  swDigestEl=swEl;                  
                  
                  String digestAlgorithm =swNotifyFileResponse.getSwAckMessage().getSwDigest().getSwDigestAlgorithm();
                  if (!StringUtil.isBlank(digestAlgorithm)) { //Sw:DigestAlgorithm    
                      efaDomUtil.addElement(swDigestEl, "Sw:DigestAlgorithm", digestAlgorithm);     
                  }
                  String digestValue =swNotifyFileResponse.getSwAckMessage().getSwDigest().getSwDigestValue();
                  if (!StringUtil.isBlank(digestValue)) { // Sw:DigestValue  
                      efaDomUtil.addElement(swDigestEl, "Sw:DigestValue", digestValue);     
                  }
                }
            } // SwNotifyFileResponse.SwAckMessage
        } // BEAN NotifyFileRsponse
         
       // Add the Signature records
       if (!swHandleFileResponse.getSwFileResponse().getSwSecSignatureLists().isEmpty()) {
           // Runs last, so the signature elements follow Sw:FileOpResponse under Sw:FileResponse.
           // getSwSecSignatureLists() must be non-null, because isEmpty() is called on it.
           SNLObjectsToDOM.buildDOMfromSignatureLists(efaDomUtil, swHandleFileResponse.getSwFileResponse().getSwSecSignatureLists(), swFileResEl);
       }
               // End of signatures
 
      empiSNL.setDocument(efaDomUtil.getDocument());

      // By this point the finished document has been set on the part with setDocument; nothing is
      // returned, and the change lives only on the part.
      MPTHandleFileResponse.logger.exiting(MPTHandleFileResponse.sourceClass,
               "bean2Msg");
    }
}
