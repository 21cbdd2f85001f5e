/*
 * Turns a SwHandleSnFResponse object held on an SNL message part into a DOM document and stores
 * that document back on the same part. Only the outgoing direction does any work: bean2Msg writes,
 * in this order, the authorisation context, the response control with an optional product list,
 * and the operation response with optional notify, acknowledgement and digest blocks. msg2Bean
 * only traces entry and exit. Calls share no state beyond the static logger, because each
 * conversion builds its own document.
 */
package com.ibm.dnf.efa.wmb.handler.transform.snl;

import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwNotifySnFResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFResponseControl;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleSnFResponse;
import com.ibm.dnf.efa.common.util.EfaDOMUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;

import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * This message transformer exchanges certain messages using the SNL protocol.
 * This transformer is registered using the SNL name 'Sw:HandleSnFResponse', which corresponds to the SNL action node.
 */
public class MPTHandleSnfResponse extends AbstractMsgPartTransformer {
   static final String copyright = "\n"
      + "/*\n"
      + " * Licensed materials - Property of Examplesoft\n"
      + " *\n"
      + " * 5655-FIN\n"
      + " * 5724-D96\n"
      + " *\n"
      + " * (C) Copyright Examplesoft 2002, 2009\n"
      + " *\n"
      + " * US Government Users Restricted Rights - Use, duplication\n"
      + " * or disclosure restricted by GSA ADP Schedule Contract\n"
      + " * with Examplesoft.\n"
      + " */\n"
      ;
   private static final String sourceClass = MPTHandleSnfResponse.class.getName();
   /**
    * Records entry and exit traces for both methods under the class name held in sourceClass.
    */
   private static final transient Logger    logger = Logger.getLogger(sourceClass);

   /**
    * Used twice: as the registration name passed to the superclass constructor, and as the root
    * element name of the document that bean2Msg builds.
    */
   public static final String ELEMENT_NAME = "Sw:HandleSnFResponse";
   public static final String MESSAGE_DESCRIPTION = "SNL Sw:HandleSnFResponse";

   public MPTHandleSnfResponse () {
      // Passes the element name and SwHandleSnFResponse as the bean class to the shared
      // transformer base; the empty third argument is passed through as given.
      super(ELEMENT_NAME, SwHandleSnFResponse.class, "");
   }

   /**
    * Not used for this message; only traces entry and exit.
    * 
    * @param container the incoming message container
    * @param mpi the container's incoming message part
    * @param connection connection for this message
    * @param connectionConfig connection configuration (MPC)
    */
   public void msg2Bean(EfaMsgContainer container,
         EfaMsgPartIf mpi,
         Object connection,
         Object connectionConfig) throws MsgException {
      // Incoming messages are not parsed here, so the part and the container are left unchanged.
      logger.entering(sourceClass, "msg2Bean", new Object[]{ container, mpi, connection, connectionConfig });
      logger.exiting(sourceClass, "msg2Bean");
   }

   /**
    * Convert a Java SNL object to an XML document.
    * @param mpi a message container part
    *   <br>On input, <tt>getSnlMessage()</tt> of the part has a
    *    <tt>SwHandleSnFResponse</tt> instance.
    *   <br>On output, the part's document (<tt>setDocument()</tt>) has the
    *    external representation of that instance.
    *
    * @param connection connection for this message
    * @param connectionConfig connection configuration (MPC)
    */
   public void bean2Msg(EfaMsgPartIf mpi,
         Object connection,
         Object connectionConfig) throws MsgException {
      logger.entering(sourceClass, "bean2Msg", new Object[]{ mpi, connection, connectionConfig });

      // Get the Bean for which we are creating a DOM.

      EfaMsgPartSNL mps = (EfaMsgPartSNL)mpi;
      // The part must be an EfaMsgPartSNL holding a SwHandleSnFResponse; any other type fails
      // these casts with ClassCastException before anything is built.
      SwHandleSnFResponse resp = (SwHandleSnFResponse)mps.getSnlMessage ();
      SwSnFResponseControl ctrl = resp.getSwSnFResponse().getSwSnFResponseControl();
      // Shortcuts to the control block and the notify block; notify may be null, and the
      // operation-response step below checks for that.
      SwNotifySnFResponse notify = resp.getSwSnFResponse().getSwSnFOpResponse().getSwNotifySnFResponse();
      
      Object placeholder = null;

      EfaDOMUtil db;
      try {
         // A new builder and an empty document are created on every call, so conversions never
         // share DOM state; a parser configuration failure is thrown wrapped in
         // EfaWrappedException instead of being recorded on the part.
         db = new EfaDOMUtil(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
      } catch (ParserConfigurationException e) {
         throw new EfaWrappedException(this, e);
      }
      Element root = db.addElement(ELEMENT_NAME);

      Element e;

      // The authorisation context and its user DN are written without any check, before the
      // response block; children appear in the order of these calls.
      e = db.addElement(root, "SwSec:AuthorisationContext" );
      db.addElement( e, "SwSec:UserDN", resp.getSwSecAuthorisationContext().getSwSecUserDN() );
      
      Element snfresponse = db.addElement(root, "Sw:SnFResponse" );
      Element snfresponsectrl = db.addElement( snfresponse, "Sw:SnFResponseControl" );
      // The Boolean indicator is unboxed to a primitive, so it must be set on the control block.
      db.addElement (snfresponsectrl, "SwInt:NRIndicator", resp.getSwSnFResponse().getSwSnFResponseControl().isSwIntNRIndicator().booleanValue());
      // The product list is written only when it exists and has entries. For example, two products
      // where the second has a null version give two Sw:ProductInfo elements, and only the first
      // contains Sw:ProductVersion.
      if (ctrl.getSwProductList () != null && ctrl.getSwProductList ().size () > 0) {
         
         SwProductList products = ctrl.getSwProductList();
         e = db.addElement( snfresponsectrl, "Sw:ProductList" );
         for (int i = 0; i < products.size(); i++) {
            Element productInfo = db.addElement (e, "Sw:ProductInfo" );
            db.addElement( productInfo, "Sw:VendorName", products.getswProductInfo (i).getSwVendorName());
            db.addElement( productInfo, "Sw:ProductName", products.getswProductInfo (i).getSwProductName());
            String version = products.getswProductInfo (i).getSwProductVersion ();
            if (version != null) {
               db.addElement( productInfo, "Sw:ProductVersion", version);
            }
         }
      }
      
      // Sw:SnFOpResponse is always written; when notify is null it stays an empty element.
      e = db.addElement( snfresponse, "Sw:SnFOpResponse" );
      if (notify != null) {
         e = db.addElement( e, "Sw:NotifySnFResponse");
         if (notify.getSwAckMessage () != null) {
            // e is moved down to the acknowledgement element, so every field below is nested
            // inside it rather than inside Sw:NotifySnFResponse.
            e = db.addElement( e, "Sw:AckMessage");
            // Each long getter chain reaches the same object as notify.getSwAckMessage(). Any
            // field that StringUtil.isBlank reports as blank is left out entirely rather than
            // written as an empty element.
            String tmp = resp.getSwSnFResponse().getSwSnFOpResponse().getSwNotifySnFResponse().getSwAckMessage().getSwAcceptStatus();
            if(!StringUtil.isBlank(tmp))
               db.addElement(e, "Sw:AcceptStatus", tmp);
            tmp = resp.getSwSnFResponse().getSwSnFOpResponse().getSwNotifySnFResponse().getSwAckMessage().getSwAckDescription();
            if(!StringUtil.isBlank(tmp))
               db.addElement(e, "Sw:AckDescription", tmp);
            tmp = resp.getSwSnFResponse().getSwSnFOpResponse().getSwNotifySnFResponse().getSwAckMessage().getSwAckInfo();
            if(!StringUtil.isBlank(tmp))
               db.addElement(e, "Sw:AckInfo", tmp);
            tmp = resp.getSwSnFResponse().getSwSnFOpResponse().getSwNotifySnFResponse().getSwAckMessage().getSwSecCryptoInternal();
            if(!StringUtil.isBlank(tmp))
               db.addElement(e, "SwSec:CryptoInternal", tmp);
            tmp = resp.getSwSnFResponse().getSwSnFOpResponse().getSwNotifySnFResponse().getSwAckMessage().getSwSecSignatureValue();
            if(!StringUtil.isBlank(tmp))
               db.addElement(e, "SwSec:SignatureValue", tmp);
            tmp = resp.getSwSnFResponse().getSwSnFOpResponse().getSwNotifySnFResponse().getSwAckMessage().getSwSecAuthorisationSignatureValue();
            if(!StringUtil.isBlank(tmp))
               db.addElement(e, "SwSec:AuthorisationSignatureValue", tmp);
            tmp = resp.getSwSnFResponse().getSwSnFOpResponse().getSwNotifySnFResponse().getSwAckMessage().getSwSnFRef();
            if(!StringUtil.isBlank(tmp))
               db.addElement(e, "Sw:SnFRef", tmp);
            tmp = resp.getSwSnFResponse().getSwSnFOpResponse().getSwNotifySnFResponse().getSwAckMessage().getSwSnFRefType();
            if(!StringUtil.isBlank(tmp))
               db.addElement(e, "Sw:SnFRefType", tmp);
            tmp = resp.getSwSnFResponse().getSwSnFOpResponse().getSwNotifySnFResponse().getSwAckMessage().getSwOrigSnFRef();
            if(!StringUtil.isBlank(tmp))
               db.addElement(e, "Sw:OrigSnFRef", tmp);
            if (notify.getSwAckMessage().getSwDigest() != null) {
               // The digest becomes the last child of the acknowledgement, after Sw:OrigSnFRef,
               // and is written only when the digest object exists; e now points at it for its two
               // fields.
               e = db.addElement( e, "Sw:Digest" );
               tmp = resp.getSwSnFResponse().getSwSnFOpResponse().getSwNotifySnFResponse().getSwAckMessage().getSwDigest().getSwDigestAlgorithm();
               if(!StringUtil.isBlank(tmp))
                  db.addElement(e, "Sw:DigestAlgorithm", tmp);
               tmp = resp.getSwSnFResponse().getSwSnFOpResponse().getSwNotifySnFResponse().getSwAckMessage().getSwDigest().getSwDigestValue();
               if(!StringUtil.isBlank(tmp))
                  db.addElement(e, "Sw:DigestValue", tmp);
            }
         }
      }
      // The finished document replaces the part's document, which is how the result reaches the
      // caller, since the method returns nothing.
      mps.setDocument(db.getDocument());
      logger.exiting(sourceClass, "bean2Msg");
   }
}
