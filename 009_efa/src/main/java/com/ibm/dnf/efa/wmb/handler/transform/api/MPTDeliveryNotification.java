package com.ibm.dnf.efa.wmb.handler.transform.api;

import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.api.DeliveryNotification;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsToXML;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.AckDetails;
import com.ibm.dnf.efa.common.optionset.AuthDetails;
import com.ibm.dnf.efa.common.optionset.NonDeliveryWarning;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.element.MbElementXMLUtil;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractWbifnRequestTransformer;

import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

  /** 
    * Transforms the DeliveryNotification bean into a notification MQHRF2
    * Message.
    */


public class MPTDeliveryNotification
    extends AbstractWbifnRequestTransformer {

  //-------------------------------------------
  // Class level declarations    
  //-------------------------------------------
  static final String copyright =
     "\n" +
     "/*\n" +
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
     " */\n" ; 

  //-------------------------------------------
  // Variable declarations
  //-------------------------------------------
  private static final String
      sourceClass = MPTDeliveryNotification.class.getName();
  private static final transient Logger
      logger = Logger.getLogger(sourceClass);
  public static final String
      ELEMENT_NAME = EfaActionTypesEnum.DELIVERY_ACK.toString();

  // to avoid generating a new builder and factory for every time
  private static DocumentBuilderFactory factory =
      DocumentBuilderFactory.newInstance();
  /**
   * The builder is cached per instance and created on the first ThirdPartyInfo parse. The factory
   * above is shared by all instances.
   */
  private DocumentBuilder builder = null;


  /**
    * Constructor
    */
  public MPTDeliveryNotification() {
  
    // Ties this transformer to its element name, the DeliveryNotification bean class and the
    // "MQHRF2" format string.
    super( ELEMENT_NAME,
           DeliveryNotification.class,
           "MQHRF2" );
  }

  /**
   * Only objects to be sent should be implemented.
    *
    * @param container   MessageContainer
    * @param part        EFA message part
    * @param context     not used
    * @param mbElement   message domain element for the MQHRF2 Bitstream
    * @throws MsgException
    */

  public void msg2Bean(EfaMsgContainer container,
                       EfaMsgPartIf part,
                       Object context,
                       Object mbElement)
      throws MsgException {
  }


  /**
    * Transforms a DeliveryNotification Bean into a MQHRF2 Bitstream.
    *
    * @param part        EFA Message Part (MQHRF2)
    * @param context     not used
    * @param target   Message domain tree root, which is modified
    * @throws MsgException
    */

  @Override
  public void bean2Msg(EfaMsgPartIf part,
                       Object context,
                       Object target)
      throws MsgException {

    final String METHOD_NAME = "bean2Msg";

    logger.entering(sourceClass, METHOD_NAME, new Object[]{part, context,
                                                           target});


    // Get the notification bean out of the message part.
    EfaMsgPartWbifn
        partMQHRF2 = (EfaMsgPartWbifn) part;
    // The bean is taken from the part's notification, not from its request or response.
    DeliveryNotification
        notification = (DeliveryNotification) partMQHRF2.getNotification();
    MbElementIf root = (MbElementIf) target;

    // add the first field of the message, MPU

    String mpuNumber = MessageID.getInstance().getResponseId("DNFO0005I");
    MbElementIf mpuRoot = null;
    mpuRoot = MbElementUtil.addXMLElement(root, "Notification");
    // MPU is the first child of Notification, and its value is the response id that MessageID
    // gives for "DNFO0005I".
    MbElementUtil.addElement(mpuRoot, "MPU", mpuNumber );

    // add EFA reference
    BinaryData
        ref = notification.getEfaReference();
    MbElementIf refRoot = MbElementUtil.addXMLElement(mpuRoot, "Reference");
    // The reference bytes go in as an unnamed child of Reference, with their length passed
    // explicitly.
    MbElementUtil.addElement( refRoot, null, ref, ref.getLength() );

    // add NotifState
    String
        notifState = notification.getNotifState().toString();
    // NotifState is written as the string form of the bean's value.
    MbElementUtil.addXMLElement(mpuRoot, "NotifState", notifState );

    // add AuthDetails if they have been set for this notification

    AuthDetails
        authDetails = notification.getAuthDetails();
    if (authDetails != null) {
      MbElementIf
          authRoot = MbElementUtil.addXMLElement(mpuRoot, "AuthDetails");
      // ThirdPartyInfoType and ThirdPartyInfo are independent, so either may appear without the
      // other.
      if (authDetails.getThirdPartyInfoType() != null) {
        String
            thirdPartyInfoTypeStr = authDetails.getThirdPartyInfoType().toString();
        MbElementUtil.addXMLElement(authRoot, "ThirdPartyInfoType",
                                    thirdPartyInfoTypeStr);
      }

      // If the third party info has been set, add it to the tree.
      String
          thirdPartyInfo = authDetails.getThirdPartyInfo();
      // ThirdPartyInfo is parsed as XML, and only when it is not blank.
      if ( ! StringUtil.isBlank(thirdPartyInfo)) {

        // First add the XML element for ThirdPartyInfo, under
        // AuthDetails.

        MbElementIf
            localRoot = MbElementUtil.addXMLElement(authRoot, "ThirdPartyInfo");

        // Now parse in the XML contained in the string representation
        // of the third party information object.

        try {

          // use the cached document builder on all except the first call

          if (builder == null) {

            // set validation off

            factory.setValidating(false);

            // Create a new DocumentBuilder
            builder = factory.newDocumentBuilder();

            // never resolve external entities or DTDs
            builder.setEntityResolver(new EntityResolver() {
              // Returning an empty source for every public or system id means DTDs and external
              // entities are read as empty text and never fetched.
              public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
              }
            });
          }

          // Add the SNL namespace declaration, build the DOM document
          // and access its top-level element.

          String
              lengthString =
              SNLObjectsToXML.addSnlNamespaceDecl(thirdPartyInfo);
          // The parser reads the string with the namespace declaration added, not the raw
          // ThirdPartyInfo.
          StringReader
              xmlReadId = new StringReader(lengthString);
          InputSource
              is = new InputSource(xmlReadId);
          // Any parse failure propagates as an EfaWrappedException and ends bean2Msg. The empty
          // ThirdPartyInfo element added above stays in the tree.
          Document
              doc = builder.parse(is);
          Element
              docEl = doc.getDocumentElement();
          // The parsed top element and its subtree are copied under ThirdPartyInfo.
          MbElementXMLUtil.addXMLTree(localRoot, docEl);
        }
        catch (Exception e) {
          // If something goes wrong during the building of the document,
          // wrap the cause in an EfaWrappedException.
          throw new EfaWrappedException(MbElementXMLUtil.class, e);
        }
      }

      // The AuthDetails subtree is serialized only when FINE logging is enabled, so the cost is
      // skipped otherwise.
      if (logger.isLoggable(Level.FINE)) {
        logger.logp(Level.FINE, sourceClass, METHOD_NAME, "YCopyDetails",
                    authRoot.toBitstream(null, null, null, 0, 1208, 0));
      }
    }

    // Add in NonDelivWarning information, if needed.
    // Date/time fields that are not a single dot get a "dnidt" element.
    NonDeliveryWarning
        nonDelivWarning = notification.getNonDelivWarning();
    if (nonDelivWarning != null) {

      // Add NonDeliveryWarning to XML tag.
      MbElementIf
          nonDelivRoot = MbElementUtil.addXMLElement(mpuRoot, "NonDelivWarning");
      // SnfRef and SnfInputTime are always added once a NonDelivWarning exists, with no blank
      // check.
      MbElementUtil.addXMLElement(nonDelivRoot, "SnfRef",
                                  nonDelivWarning.getSnfRef());
      MbElementUtil.addXMLElement(nonDelivRoot, "SnfInputTime",
                                  nonDelivWarning.getSnfInputTime());

      // OVerdueTime can be null, or a date/time, or a single dot(.).
      if (nonDelivWarning.getOverdueTime() != null) {
        String
            overDateTime = nonDelivWarning.getOverdueTime();
        // From here on, root points at the time element and no longer at the tree root, so later
        // code uses mpuRoot only. For example, "." gives an OverdueTime of "." with no dnidt
        // child, while any other non-null value also gets dnidt "dateTime".
        root = MbElementUtil.addXMLElement(nonDelivRoot, "OverdueTime",
                                           overDateTime);
        if ( ! overDateTime.equals(".")) {
          MbElementUtil.addElement(root, "dnidt", "dateTime");
        }
      }
      // Code is left out when blank, whereas the two time fields are only tested for null.
      if ( ! StringUtil.isBlank(nonDelivWarning.getCode()))
        MbElementUtil.addXMLElement(nonDelivRoot, "Code",
                                    nonDelivWarning.getCode());
      if (nonDelivWarning.getSwiftTime() != null) {
        String
            swiftDateTime = nonDelivWarning.getSwiftTime();
        // Same rule as OverdueTime: a null value is skipped, "." is written bare, and anything
        // else gets a dnidt child.
        root = MbElementUtil.addXMLElement(nonDelivRoot, "SwiftTime",
                                           swiftDateTime);
        if ( ! swiftDateTime.equals(".")) {
          MbElementUtil.addElement(root, "dnidt", "dateTime");
        }
      }
    }

    // Add in any AckDetails that may be needed.
    AckDetails
        ackDetails = notification.getAckDetails();
    if (ackDetails != null) {
      MbElementIf
          ackDetailsRoot = MbElementUtil.addXMLElement(mpuRoot, "AckDetails");
      String
          snfRef = ackDetails.getSnfRef();
      if ( ! StringUtil.isBlank(snfRef))
        MbElementUtil.addXMLElement(ackDetailsRoot, "SnfRef", snfRef);
      String
          transferTime = ackDetails.getTransferTimeStamp();
      // TransferTimeStamp is always added, even when the optional AckDetails fields around it are
      // blank.
      MbElementUtil.addXMLElement(ackDetailsRoot, "TransferTimeStamp",
                                  transferTime);

      // Add AckDescription, if they are set.
      String
          ackDescription = ackDetails.getAckDescription();
      if ( ! StringUtil.isBlank(ackDescription))
        MbElementUtil.addXMLElement(ackDetailsRoot, "AckDescription",
                                    ackDescription);

      // Add AckInfo, if they are set.
      String
          ackInfo = ackDetails.getAckInfo();
      if ( ! StringUtil.isBlank(ackInfo))
        MbElementUtil.addXMLElement(ackDetailsRoot, "AckInfo", ackInfo);

      // Add ThirdPartyDN, if they are set.
      String
          tpDn = ackDetails.getThirdPartyDn();
      if ( ! StringUtil.isBlank(tpDn))
        MbElementUtil.addXMLElement(ackDetailsRoot, "ThirdPartyDN", tpDn);

      // Finally add the OrigSnFRef if they are set.
      String
          origSnfRef = ackDetails.getOrigSnfRef();
      if ( ! StringUtil.isBlank(origSnfRef))
        MbElementUtil.addXMLElement(ackDetailsRoot, "OrigSnFRef", origSnfRef);
    }

    // Add the Completion information.
    addCompletionElements(mpuRoot, notification.getCompletion());

    logger.exiting(sourceClass, METHOD_NAME);
  }

}
