/*
 * Converts a broker MQRFH2 header element to an EfaMsgPartWbifn bean and back. msg2Bean serializes
 * the element, copies header fields and the ComIbmDni folder into a new part, and passes the first
 * action of the first configured service in the Function folder to the transformer registered
 * under that action's name. If no request results and the message is not a timer, an
 * UnknownWbifnRequest and the MPTUnknownWbifn transformer are used, and the part is added to the
 * container read-only. bean2Msg writes header defaults and ComIbmDni fields onto the element,
 * builds the Function/service/action path and delegates to the transformer registered for the
 * request or notification class. Both directions read the services list, which prepareStartup
 * requires to be set.
 */
package com.ibm.dnf.efa.wmb.handler.transform;

import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.PropertyNotSetException;
import com.ibm.dnf.efa.common.container.ValidatePropertiesIf;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.EfaMsgPartPayload;
import com.ibm.dnf.efa.common.msg.IllegalMsgException;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerIf;
import com.ibm.dnf.efa.common.msg.MsgSourceEnum;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.HistoryEntry;
import com.ibm.dnf.efa.common.msg.wbifn.UnknownWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnClientLocale;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnMsgStandardInfo;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.EfaMbException;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Msg part transformer for WBI for Financial Networks messages.
 * <p>
 * After reconstructing the WBI-FN message an appropriate message part
 * transformer is looked up in the msg part registry to handle the request.
 * The valid services are defined using the
 * {@link MsgPartTransformerWbifn#setServices(List)} property; for each action
 * of a valid service a transformer is looked up by the action's name.
 */
public class MsgPartTransformerWbifn extends AbstractMsgPartTransformer implements
         ValidatePropertiesIf {

   static final String copyright = "\n" +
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
      " */\n";

/**
 * Used as the source class name for every entering, exiting and logp call in this class.
 */
private static final String sourceClass = MsgPartTransformerWbifn.class.getName();
private static final Logger logger = Logger.getLogger(sourceClass);

public static final String ELEMENT_NAME = "MQRFH2";
public static final String DEFAULT_PARSER_NAME = "MQHRF2";
/**
 * Written as Version, and NameValueCCSID below it, only when bean2Msg builds a header with no
 * earlier bitstream.
 */
public static final int MQRFH2_VERSION = 2;
public static final int MQRFH2_NAME_VALUE_CCSID = 1208;

public static final String DEFAULT_WBIFN_VERSION = "1.0";

// --- Properties with defaults ---
/**
 * Property for the services that reside in this WBI-FN message. The
 * services' names defined should match the values in the input message.
 * The default value is {@code null}; the property must be set before startup.
 */
protected List<String> services = null;

   /** Default constructor */
   public MsgPartTransformerWbifn() {
      // Passes the element name, the bean class EfaMsgPartWbifn and the default parser name to the
      // base transformer.
      super(ELEMENT_NAME, EfaMsgPartWbifn.class, DEFAULT_PARSER_NAME);
   }

   /**
    * @return     the services
    */
   public List<String> getServices() {
      return services;
   }

   /**
    * @param services     the services to set
    */
   public void setServices(List<String> services) {
      // The reference is stored as given. msg2Bean matches service names with contains, and
      // bean2Msg falls back to get(0), so the list must be non-null and, for that fallback,
      // non-empty.
      this.services = services;
   }


/*
 *  (non-Javadoc)
 * @see com.ibm.dnf.efa.common.msg.MsgPartTransformerIf#msg2Bean(com.ibm.dnf.efa.common.msg.EfaMsgContainer, com.ibm.dnf.efa.common.msg.EfaMsgPartIf, java.lang.Object, java.lang.Object)
 */
public void msg2Bean(EfaMsgContainer container, EfaMsgPartIf empi, Object options,
         Object rootElement) throws MsgException {
   final String methodName = "msg2Bean";
   logger.entering(sourceClass, methodName, new Object[] {container, empi, options, rootElement} );

   // A new part is always built here. It is added to the container at the end of the method
   // whatever errors were recorded along the way.
   EfaMsgPartWbifn wbifn = new EfaMsgPartWbifn();

   // Validate root element type
   try {

      // rootElement must be an MbElementIf. A ClassCastException is not caught by the handlers
      // below.
      MbElementIf element = (MbElementIf) rootElement;

      try {
      // The serialized bytes are kept on the part and double as a flag: if serialization fails the
      // bitstream is cleared, and the null check below then skips all field extraction.
      byte[] bitstream = element.toBitstream(null,null,null,0,0,0);
      wbifn.setBitStream(bitstream);

      // Logs each part at most once, never for internal-source messages, and only when the stream
      // has more than 40 bytes, since the decode skips the first 40. For example, a 300-byte
      // stream logs bytes 40 to 299 (260 bytes).
      if (logger.isLoggable(Level.INFO)
               && !MsgSourceEnum.INTERNAL.equals(container.getMsgSource())
               && !wbifn.isPartLogged()
               && bitstream.length > 40) {

         try {
            String charSetName = "UTF-8";
            EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) container.findPart(EfaMsgPartMqmd.class);
            // UTF-16 is chosen only when an MQMD part exists with a CCSID of zero or less. It
            // stays UTF-8 when the MQMD CCSID is positive or there is no MQMD part.
            if (mqmd != null && mqmd.getCodedCharSetId() <= 0) charSetName = "UTF-16";
            logger.logp(Level.INFO, sourceClass, methodName, "Incoming WBI-FN [{0}]",
               new Object[] { StringUtil.decode(charSetName, bitstream, 40, bitstream.length - 40) } );
            wbifn.setPartLogged(true);
         }
         catch (Exception e) {
            // A decoding or logging failure is only reported and does not stop the parse.
            logger.log(Level.INFO, "Error logging Incoming WBI-FN", e);
         }

      }

      }
      catch (EfaMbException e) {
         // The error is recorded on the part, not thrown. Clearing the bitstream makes the check
         // at the next block skip every field read below.
         wbifn.addError(e);
         wbifn.setBitStream((BinaryData)null); // No point in deserializing this as it generates a new exception
      }

      // Set even when serialization failed, so the parser name is present on every part.
      wbifn.setParserName(element.getParserClassName());

      if (wbifn.getBitstream() != null) {

         // These reads pass no fallback value, unlike the three-argument calls with null below.
         // Any EfaException thrown anywhere in this block jumps to the outer catch, leaving the
         // remaining fields unset.
         wbifn.setCodedCharSetId(MbElementUtil.getPathIntValue(element, "CodedCharSetId"));
         wbifn.setEncoding(MbElementUtil.getPathIntValue(element, "Encoding"));
         wbifn.setFormat(MbElementUtil.getPathStringValue(element, "Format"));
         wbifn.setNameValueCCSID(MbElementUtil.getPathIntValue(element, "NameValueCCSID"));

         // The mcd folder is optional; without it the message set, type and format stay unset.
         MbElementIf mcdElement = element.getFirstElementByPath("mcd");
         if (mcdElement != null) {
            wbifn.setMessageSet(MbElementUtil.getPathStringValue(mcdElement, "Set", null));
            wbifn.setMessageType(MbElementUtil.getPathStringValue(mcdElement, "Type", null));
            wbifn.setMessageFormat(MbElementUtil.getPathStringValue(mcdElement, "Fmt", null));
         }

         // --- Build ComIbmDni part ---

         wbifn.setVersion(MbElementUtil.getPathStringValue(element, "ComIbmDni/Version"));

         // Country is read without a fallback, while Language and Variant fall back to null.
         if (MbElementUtil.getPathValue(element, "ComIbmDni/ClientLocale", false) != null) {

            // This folder is optional

            String country =
                  MbElementUtil.getPathStringValue(element, "ComIbmDni/ClientLocale/Country");
            String language =
                  MbElementUtil.getPathStringValue(element, "ComIbmDni/ClientLocale/Language", null);
            String variant =
                  MbElementUtil.getPathStringValue(element, "ComIbmDni/ClientLocale/Variant", null);
            // The constructor takes language first, then country, then variant.
            wbifn.setClientLocale(new WbifnClientLocale(language, country, variant));
         }

         // OU is read without a fallback and is compared with DNFSYSOU below to detect timer
         // messages.
         wbifn.setOu(MbElementUtil.getPathStringValue(element, "ComIbmDni/OU"));
         wbifn.setBusinessGroup(MbElementUtil.getPathStringValue(element, "ComIbmDni/BusinessGroup", null));
         wbifn.setMessageGroup(MbElementUtil.getPathStringValue(element, "ComIbmDni/MessageGroup", null));
         wbifn.setExternalMessageId(MbElementUtil.getPathStringValue(element, "ComIbmDni/ExternalMessageId", null));

         MbElementIf functionsElement = element.getFirstElementByPath("ComIbmDni/Function");
         if (functionsElement != null) {

            // Go through the services until a request has been handled
            MbElementIf serviceElement = MbElementUtil.findNameChildElement(functionsElement);
            // Each service child of Function is visited in order. Service name and function are
            // overwritten on every pass, so they hold the last visited values unless the loop
            // breaks. For example, with A/x (not configured) followed by B/y (configured,
            // transformer found), the part ends with B and y, and the description names A/x.
            for (;
                    serviceElement != null;
                 serviceElement = serviceElement.getNextSibling()) {

               // Handle known services enabled in services
               String name = serviceElement.getName();
               // Set before the action check, so a service with no named child still leaves its
               // name on the part.
               wbifn.setServiceName(name);

               // Always handle the first action if multiple
               MbElementIf actionElement =
                        MbElementUtil.findNameChildElement(serviceElement);
               // Only the first named child is treated as the action; any further actions under
               // the same service are ignored.
               if (actionElement != null) {

                  String actionType = actionElement.getName();
                  wbifn.setFunction(actionType);

                  // Service names must match exactly; a service not in the list only updates the
                  // container description.
                  if (services.contains(name)) {
                     if (logger.isLoggable(Level.FINE)) {
                        logger.fine("Handling service request [" + name + "/" + actionType + "], looking up transformer");
                     }

                     // Transformers are looked up by the action's element name, not by the service
                     // name.
                     MsgPartTransformerIf msgPartTransformer =
                           msgPartRegistry.getMsgPartTransformer(actionType);
                     if (msgPartTransformer == null) {
                        logger.info("No WBI-FN request transformer for action [" + name + "/" + actionType + "] found.");
                     } else {
                        // Delegation happens at most once because of the break. Whether the
                        // delegate actually produced a request is checked after the loop.
                        if (wbifn.getRequest() == null) {
                           // The delegate receives the action element as its root, not the whole
                           // header.
                           msgPartTransformer.msg2Bean(container, wbifn, options, actionElement);
                           break; // Handle only one
                        }
                        else {
                           // Records a non-fatal error and keeps scanning the remaining services.
                           wbifn.addError(new IllegalMsgException("DNFO3100E", new String[] { actionType}));
                           // Processing unhandled service and _unhandled_ action for now
                           container.setDescription("Unknown request (service '" +
                              name + "' actionType '" + actionType + "')");
                        }
                     }
                  }
                  else {
                     // Processing unhandled service and _unhandled_ action for now
                     container.setDescription("Unknown request (service '" +
                        name + "' actionType '" + actionType + "')");
                  }
               }
            }
         }

         // A header with no handled Function content and OU equal to DNFSYSOU marks the container
         // as TIMER. That also suppresses the unknown-request fallback below.
         if (wbifn.getServiceName() == null && wbifn.getFunction() == null &&
             wbifn.getRequest() == null && "DNFSYSOU".equals(wbifn.getOu()) ) {
            container.setMsgType(MsgTypeEnum.TIMER);
         }

      } // IF serialized WBIFN element
   }
   catch (EfaMbException e) {
      // Clearing the bitstream here has the same effect as at the first catch: the part carries
      // the error but no stream.
      wbifn.addError(e);
      wbifn.setBitStream((BinaryData)null); // No point in deserializing this as it generates a new exception
   }
   catch (EfaException e) {
      // Other failures, such as a missing required path, are recorded while the bitstream is kept.
      wbifn.addError(e);
   }

   // No request processor
   if (wbifn.getRequest() == null && !MsgTypeEnum.TIMER.equals(container.getMsgType())) {
      // Processing unhandled service and _unhandled_ action for now
      logger.info("Missing Request folder, adding unkown part");
      // Guarantees a non-null request for every non-timer message before the fallback transformer
      // runs.
      wbifn.setRequest(new UnknownWbifnRequest(wbifn));

      try {
         // The fallback gets the whole root element. Any exception here, including one from a
         // missing registration, is only logged.
         MsgPartTransformerIf msgPartTransformer =
               msgPartRegistry.getMsgPartTransformer(MPTUnknownWbifn.ELEMENT_NAME);
         msgPartTransformer.msg2Bean(container, wbifn, options, rootElement);
      }
      catch (Exception e) { // Ignore, log and handle
         // The part keeps its UnknownWbifnRequest even if the fallback transformer failed.
         logger.log(Level.INFO, "Error in MPTUnknownWbifn", e);
      }
   }


   // If message type wasn't set yet then look at service
   if (container.getMsgType() == null || MsgTypeEnum.UNKNOWN.equals(container.getMsgType()) ) {

      // Derives the message type from the last service name seen. Any exception from the
      // conversion is swallowed and the type is left as it was.
      try {
         container.setMsgType(
               MsgTypeEnum.value(wbifn.getServiceName()));
      }
      catch (Exception e) {
         // Ignore
      }
   }

   // --- Wrap up ---

   EfaMsgPartWbifn existingWbifn = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
   // A second header in the same container puts error DNFO3102E on the part already added; the new
   // part is still added after it.
   if (existingWbifn != null) {
      // This is a special case of two or more WBIFN elements
      // Add a non-fatal error to the existing part, but still add the second element.
      existingWbifn.addError(new IllegalMsgException("DNFO3102E"));
   }

   // Locked before it is added. bean2Msg works on a clone and unlocks that clone instead.
   wbifn.setReadOnly(true);
   container.addPart(wbifn);

   logger.exiting(sourceClass, methodName);
}


/*
 *  (non-Javadoc)
 * @see com.ibm.dnf.efa.common.msg.MsgPartTransformerIf#bean2Msg(com.ibm.dnf.efa.common.msg.EfaMsgPartIf, java.lang.Object, java.lang.Object)
 */
public void bean2Msg(EfaMsgPartIf empi, Object options, Object rootElement)
            throws MsgException {
   final String methodName = "bean2Msg";
   logger.entering(sourceClass, methodName, new Object[] {empi, options, rootElement} );

   // The setters below act on the object returned by clone(), which is made writable at the line
   // that calls setReadOnly(false).
   EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn) empi.clone();

   // Precondition: when the first-time defaults below are written, the container must hold an MQMD
   // part, because its encoding and CCSID are read without a null check.
   EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) wbifn.getMsgContainer().findPart(EfaMsgPartMqmd.class);

   // Validate root element type
   MbElementIf element = (MbElementIf) rootElement;
   wbifn.setReadOnly(false);

   // --- DETACH THE 'efa' FOLDER ---

   if (wbifn.getBitstream() != null) {
      // If detaching the efa folder fails, the bitstream is cleared, so the element is treated as
      // a first-time build below.
      try {
         (MbElementUtil.addXMLElement(element, "efa")).detach();
      }
      catch (EfaMbException e) {
         wbifn.addError(e);
         wbifn.setBitStream((BinaryData)null);
      }
   }

   // --- HANDLE FIRST TIME INVOCATION ---

   if (wbifn.getBitstream() == null || wbifn.getBitstream().getLength() == 0) {

      // Set default values based on MQMD part (assuming MQMD information available)
      MbElementUtil.addElement(element, "Version",
         MQRFH2_VERSION);
      // A blank eight-character format is the default. Flags is written as 0.
      MbElementUtil.addElement(element, "Format",
         "        ");
      MbElementUtil.addElement(element, "Encoding",
         mqmd.getEncoding());
      MbElementUtil.addElement(element, "CodedCharSetId",
         mqmd.getCodedCharSetId());
      MbElementUtil.addElement(element, "Flags",
         0); // Assume no flags
      MbElementUtil.addElement(element, "NameValueCCSID",
         MQRFH2_NAME_VALUE_CCSID);
   }

   // If carrying a payload reset the format
   if (wbifn.getMsgContainer().findPart(EfaMsgPartPayload.class) != null) {
      // Runs before the part's own format is applied, so a non-empty format on the part still
      // overrides this blank reset.
      MbElementUtil.addElement(element, "Format",
         "        ");
   }


   // If any values have been specified use them

   if (wbifn.getFormat() != null && wbifn.getFormat().length() > 0) {
      MbElementUtil.addElement(element, "Format",
      wbifn.getFormat());
   }

   // Only positive values override. An encoding of 0 on the part keeps whatever the element
   // already holds, for example the MQMD value written just above.
   if (wbifn.getEncoding() > 0) {
      MbElementUtil.addElement(element, "Encoding",
      wbifn.getEncoding());
   }

   // Same rule as encoding: a CCSID of 0 or less leaves the existing element value in place.
   if (wbifn.getCodedCharSetId() > 0) {
      MbElementUtil.addElement(element, "CodedCharSetId",
      wbifn.getCodedCharSetId());
   }


   // The <mcd> folder is not rebuilt

   // --- Build ComIbmDni part ---

   // Only write the wbifn version if it is not blank
   if (!StringUtil.isBlank(wbifn.getVersion())) {
      // Blank values are skipped rather than written, so an existing element keeps its old value
      // for any blank field.
      MbElementUtil.addXMLElement(element, "ComIbmDni/Version", wbifn.getVersion());
   }

   if (wbifn.getClientLocale() != null) {
      if (!StringUtil.isBlank(wbifn.getClientLocale().getCountry())) {
         MbElementUtil.addXMLElement(element, "ComIbmDni/ClientLocale/Country",
               wbifn.getClientLocale().getCountry());
      }
      if (!StringUtil.isBlank(wbifn.getClientLocale().getLanguage())) {
         MbElementUtil.addXMLElement(element, "ComIbmDni/ClientLocale/Language",
               wbifn.getClientLocale().getLanguage());
      }
      if (!StringUtil.isBlank(wbifn.getClientLocale().getVariant())) {
         MbElementUtil.addXMLElement(element, "ComIbmDni/ClientLocale/Variant",
               wbifn.getClientLocale().getVariant());
      }
   }

   if (!StringUtil.isBlank(wbifn.getOu())) {
      MbElementUtil.addXMLElement(element, "ComIbmDni/OU", wbifn.getOu());
   }
   if (!StringUtil.isBlank(wbifn.getBusinessGroup())) {
      MbElementUtil.addXMLElement(element, "ComIbmDni/BusinessGroup", wbifn.getBusinessGroup());
   }
   if (!StringUtil.isBlank(wbifn.getMessageGroup())) {
      MbElementUtil.addXMLElement(element, "ComIbmDni/MessageGroup", wbifn.getMessageGroup());
   }
   if (!StringUtil.isBlank(wbifn.getExternalMessageId())) {
      MbElementUtil.addXMLElement(element, "ComIbmDni/ExternalMessageId", wbifn.getExternalMessageId());
   }

   // The raw List is passed to addHistoryEntryElements, which treats every element as a
   // HistoryEntry.
   List history = wbifn.getHistory();
   if (history != null && history.size() > 0) {

      // New entries are appended after any already in an existing History folder.
      MbElementIf historyElement =
            element.getFirstElementByPath("ComIbmDni/History");
      // When History is missing it is placed just before Function if that exists, otherwise last
      // under ComIbmDni, which must exist here.
      if (historyElement == null) {
         MbElementIf dniElement =
               element.getFirstElementByPath("ComIbmDni");
         MbElementIf functionElement =
               dniElement.getFirstElementByPath("Function");
         if (functionElement != null) {
            historyElement =
                  functionElement.createElementBefore(MbElementIf.TYPE_NAME, "History", "");
         }
         else {
            historyElement =
                  dniElement.createElementAsLastChild(MbElementIf.TYPE_NAME, "History", "");
         }
      }

      addHistoryEntryElements(historyElement, history);
   }


   // MsgStandardInfo folder
   WbifnMsgStandardInfo msgStandardInfo = wbifn.getMsgStandardInfo();
   if (msgStandardInfo != null) {
      // Domain is written through toString; the other three fields are written directly.
      if (msgStandardInfo.getDomain() != null) {
         MbElementUtil.addXMLElement(element, "ComIbmDni/MsgStandardInfo/Domain",
               msgStandardInfo.getDomain().toString());
      }
      if (msgStandardInfo.getDefinitionSet() != null) {
         MbElementUtil.addXMLElement(element, "ComIbmDni/MsgStandardInfo/DefinitionSet",
               msgStandardInfo.getDefinitionSet());
      }
      if (msgStandardInfo.getState() != null) {
         MbElementUtil.addXMLElement(element, "ComIbmDni/MsgStandardInfo/State",
               msgStandardInfo.getState());
      }

      if (msgStandardInfo.getType() != null) {
         MbElementUtil.addXMLElement(element, "ComIbmDni/MsgStandardInfo/Type",
               msgStandardInfo.getType());
      }
   }


   // Locate the transformer for the request part of the message
   Object request = null;
   MsgPartTransformerIf msgPartTransformer;
   // A request takes precedence over a notification. With neither present, DNFO3103E is thrown
   // after the header fields above were already written to the element.
   if (wbifn.getRequest() != null) {
      msgPartTransformer =
            getMsgPartRegistry().getMsgPartTransformer(wbifn.getRequest().getClass());
   }
   else if (wbifn.getNotification() != null) {
      msgPartTransformer =
            getMsgPartRegistry().getMsgPartTransformer(wbifn.getNotification().getClass());
   }
   else {
      throw new IllegalMsgException("DNFO3103E");
   }

   // As a final set of defaults just pick the first service if no service has been specified
   if (wbifn.getServiceName() == null) {
      // Defaults to the first configured service, which requires a non-empty services list.
      wbifn.setServiceName(services.get(0));
   }
   // Defaults to the first part name of the selected transformer. For example, service S and
   // function F give the path ComIbmDni/Function/S/F, whose element is handed to that
   // transformer's bean2Msg.
   if (wbifn.getFunction() == null) {
      wbifn.setFunction(msgPartTransformer.getPartNames().get(0));
   }


   // Build function folder (also using service and action which are created from the defaults above)
   MbElementIf functionElement = MbElementUtil.addElement(element,
         "ComIbmDni/Function" +
         "/" + wbifn.getServiceName() +
         "/" + wbifn.getFunction());


   // Invoke part transformer for this request type
   msgPartTransformer.bean2Msg(wbifn, options, functionElement);


   // Now that the outgoing message is created log it
   if (logger.isLoggable(Level.INFO) && !wbifn.isPartLogged()) {

      try {
         // Unlike the incoming log, the stream is always decoded as UTF-8 regardless of its CCSID,
         // and there is no length check.
         byte[] bitstream = element.toBitstream(null,null,null,0,0,0);
         logger.logp(Level.INFO, sourceClass, methodName, "Outgoing WBI-FN [{0}]",
            new Object[] { StringUtil.decode("UTF-8", bitstream, 40, bitstream.length - 40) } );
         // Marks the clone, not the part the caller passed in.
         wbifn.setPartLogged(true);
      }
      catch (Exception e) {
         logger.log(Level.INFO, "Error logging Outgoing WBI-FN", e);
      }

   }

   logger.exiting(sourceClass, methodName);
}


/**
 * Appends one HistoryEntry child per list item, in list order. Its fields are written in a fixed
 * order, null fields are omitted, and Function and FunctionResult are written through toString.
 */
protected void addHistoryEntryElements(MbElementIf parent, List<HistoryEntry> history) {

   for (HistoryEntry historyEntry : history) {
      MbElementIf historyEntryElement = parent.createElementAsLastChild(MbElementIf.TYPE_NAME,
            "HistoryEntry", "");

      if (historyEntry.getUserId() != null) {
         MbElementUtil.addXMLElement(historyEntryElement,
               "UserId", historyEntry.getUserId());
      }
      if (historyEntry.getComponent() != null) {
         MbElementUtil.addXMLElement(historyEntryElement,
               "Component", historyEntry.getComponent());
      }
      if (historyEntry.getService() != null) {
         MbElementUtil.addXMLElement(historyEntryElement,
               "Service", historyEntry.getService());
      }
      if (historyEntry.getServiceInformation() != null) {
         MbElementUtil.addXMLElement(historyEntryElement,
               "ServiceInformation", historyEntry.getServiceInformation());
      }
      if (historyEntry.getTimeStamp() != null) {
         MbElementUtil.addXMLElement(historyEntryElement,
               "TimeStamp", historyEntry.getTimeStamp());
      }
      if (historyEntry.getQueueName() != null) {
         MbElementUtil.addXMLElement(historyEntryElement,
               "QueueName", historyEntry.getQueueName());
      }
      if (historyEntry.getQueueType() != null) {
         MbElementUtil.addXMLElement(historyEntryElement,
               "QueueType", historyEntry.getQueueType());
      }
      if (historyEntry.getQueueManager() != null) {
         MbElementUtil.addXMLElement(historyEntryElement,
               "QueueManager", historyEntry.getQueueManager());
      }
      if (historyEntry.getDestination() != null) {
         MbElementUtil.addXMLElement(historyEntryElement,
               "Destination", historyEntry.getDestination());
      }
      if (historyEntry.getFunction() != null) {
         MbElementUtil.addXMLElement(historyEntryElement,
               "Function", historyEntry.getFunction().toString());
      }
      if (historyEntry.getFunctionResult() != null) {
         MbElementUtil.addXMLElement(historyEntryElement,
               "FunctionResult", historyEntry.getFunctionResult().toString());
      }
   }
}



//
// Implementation of ValidatePropertiesIf
//

/*
 *  (non-Javadoc)
 * @see com.ibm.dnf.efa.common.container.ValidatePropertiesIf#prepareStartup()
 */
public void prepareStartup() {
   // Only null is rejected; an empty list passes startup.
   if (services == null) {
      throw new PropertyNotSetException(this, "services");
   }
}

}
