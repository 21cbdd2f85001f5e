/*
 * Fallback transformer for WBI-FN requests whose action type is unknown or whose XML may be
 * malformed. msg2Bean fills only those header fields of the EfaMsgPartWbifn that are still null,
 * reading them from the ComIbmDni element; Version defaults to "1.0" and OU to "DNFSYSOU". Any
 * exception raised while reading is logged at FINE and swallowed, so a description is always set
 * afterwards. The description marks the request as malformed when the part has no bitstream, and
 * it adds the service and action names when they are known.
 */
package com.ibm.dnf.efa.wmb.handler.transform;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.UnknownWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnClientLocale;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MPTUnknownWbifn extends AbstractWbifnRequestTransformer {

  static final String copyright = "\n" + "/*\n" + " * Licensed materials - Property of Examplesoft\n" + " *\n" + " * 5655-FIN\n" + " * 5724-D96\n" + " *\n" + " * (C) Copyright Examplesoft Inc. 2002, 2011\n" + " *\n" + " "
      + "* US Government Users Restricted Rights - Use, duplication\n"
      + " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Examplesoft Inc.\n" + " */\n";

  private static final String sourceClass = MPTUnknownWbifn.class.getName();
  private static final transient Logger logger = Logger.getLogger(sourceClass);

  public static final String ELEMENT_NAME = EfaActionTypesEnum.UNKOWN.toString();
  public static final String MESSAGE_DESCRIPTION_MALFORMED = "WBI-FN Request with malformed XML";
  public static final String MESSAGE_DESCRIPTION_BASE = "WBI-FN Request";

  public MPTUnknownWbifn() {
    super(ELEMENT_NAME, UnknownWbifnRequest.class, "MQHRF2");
  }

  @Override
  public void msg2Bean(EfaMsgContainer efaMsg, EfaMsgPartIf msgPart, Object wbiMsg, Object msgElement)
      throws MsgException {

    logger.entering(sourceClass, "msg2Bean", new Object[] {efaMsg, msgPart, wbiMsg, msgElement});

    EfaMsgPartWbifn myPart = (EfaMsgPartWbifn) msgPart;

    // try to get as much info as possible in case it gets something wrong
    MbElementIf mei = (MbElementIf) msgElement;
    try {

      // Each field is set only if still null, so values already taken from the message earlier are
      // never overwritten.
      if (myPart.getVersion() == null) {
        myPart
            .setVersion(MbElementUtil.getPathStringValue(mei, "ComIbmDni/Version", "1.0"));
      }
      // A locale is built only when the ClientLocale element exists; any missing Country, Language
      // or Variant is passed as null.
      if (myPart.getClientLocale() == null
          && MbElementUtil.getPathValue(mei, "ComIbmDni/ClientLocale", false) != null) {
        String country = MbElementUtil.getPathStringValue(mei, "ComIbmDni/ClientLocale/Country", null);
        String language = MbElementUtil.getPathStringValue(mei, "ComIbmDni/ClientLocale/Language", null);
        String variant = MbElementUtil.getPathStringValue(mei, "ComIbmDni/ClientLocale/Variant", null);
        myPart.setClientLocale(new WbifnClientLocale(language, country, variant));
      }
      if (myPart.getOu() == null)
        myPart.setOu(MbElementUtil.getPathStringValue(mei, "ComIbmDni/OU", "DNFSYSOU"));
      if (myPart.getBusinessGroup() == null)
        myPart.setBusinessGroup(MbElementUtil.getPathStringValue(mei, "ComIbmDni/BusinessGroup", null));
      if (myPart.getMessageGroup() == null)
        myPart.setMessageGroup(MbElementUtil.getPathStringValue(mei, "ComIbmDni/MessageGroup", null));
      if (myPart.getExternalMessageId() == null)
        myPart
            .setExternalMessageId(MbElementUtil.getPathStringValue(mei, "ComIbmDni/ExternalMessageId", null));
      if (myPart.getUserIdentifier() == null)
        myPart.setUserIdentifier(MbElementUtil.getPathStringValue(mei, "ComIbmDni/UserIdentifier", null));

      // The service is the first named child under Function and the action is that child's first
      // named child. For example, Function/Payments/Send gives service "Payments" and function
      // "Send". Both are re-read if either one is missing.
      if (myPart.getServiceName() == null || myPart.getFunction() == null) {
        // get the service and custom action name
        MbElementIf serviceElement = mei.getFirstElementByPath("ComIbmDni/Function");
        if (serviceElement != null) {
          serviceElement = MbElementUtil.findNameChildElement(serviceElement);
          if (serviceElement != null) {
            myPart.setServiceName(serviceElement.getName());
            MbElementIf customActionElement = MbElementUtil.findNameChildElement(serviceElement);
            if (customActionElement != null) {
              myPart.setFunction(customActionElement.getName());
            }
          }
        }
      }
    } catch (Exception e) {
      // Swallowed on purpose, so a partially read header still produces a description below.
      logger.logp(Level.FINE, sourceClass, "msg2Bean", "Exception while accessing malformed message", e);
    }

    // build the message description
    String description = null;

    StringBuffer desc;
    // A missing bitstream is what marks the request as malformed in the description.
    if (myPart.getBitstream() == null) {
      desc = new StringBuffer(MESSAGE_DESCRIPTION_MALFORMED);
    } else {
      desc = new StringBuffer(MESSAGE_DESCRIPTION_BASE);
    }

    // For example, this yields "WBI-FN Request (Service 'Payments' actionType 'Send')", or only
    // the service when no function was found.
    if (myPart.getServiceName() != null) {
      if (myPart.getFunction() != null) {
        desc.append(" (Service '" + myPart.getServiceName() + "' actionType '" + myPart.getFunction() + "')");
      } else {
        desc.append(" (Service '" + myPart.getServiceName() + "')");
      }
    }

    description = desc.toString();
    // Unlike the FSM event transformer, this always replaces any existing description.
    efaMsg.setDescription(description);

    logger.exiting(sourceClass, "msg2Bean");
  }
}
