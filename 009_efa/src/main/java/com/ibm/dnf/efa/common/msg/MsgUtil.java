package com.ibm.dnf.efa.common.msg;

import com.ibm.dnf.efa.common.fsm.dao.entity.DBMsgPart;
import com.ibm.dnf.efa.common.mq.MQConstants;
import com.ibm.dnf.efa.common.msg.lft.LftMessageIf;
import com.ibm.dnf.efa.common.msg.snl.primitive.SnlPrimitiveIf;
import com.ibm.dnf.efa.common.msg.snl.primitive.SnlRequestIf;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmErrorRequest;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnClientLocale;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnNotificationIf;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnRequestIf;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility functions for creating the specific EfaMsgPartSomething
 */
public class MsgUtil
{
   static final String copyright =
         "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n"
               + " * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor.\n */\n";

   //
   // Statics
   //
   /**
    * The class this is logged as
    */
   private static final String sourceClass = MsgUtil.class.getName();

   //
   // Class Members
   //

   /**
    * The cached logger instance
    */
   private static final Logger logger = Logger.getLogger(sourceClass);

   //
   // Constants
   //
   public static final int DEFAULT_ENCODING_AIX = 546;
   /**
    * getSystemEncoding and getSystemCCSID choose between the AIX and ZOS pairs by os.name.
    * SNLMSG_CHARACTERSET replaces the chosen CCSID for SNL messages only.
    */
   public static final int DEFAULT_ENCODING_ZOS = 785;
   public static final int DEFAULT_CHARACTERSET_AIX = 819;
   public static final int DEFAULT_CHARACTERSET_ZOS = 500;
   public static final int SNLMSG_CHARACTERSET = 1208;
   public static final int DEFAULT_MQMD_VERSION = 2;
   public static final int DEFAULT_PUT_APPL_TYPE = 11;
   public static final String DEFAULT_PUT_APPL_NAME = "WBI-FN EFA";
   public static final String DEFAULT_WBIFN_VERSION = "1.0";
   public static final String DEFAULT_LANGUAGE = "en";
   public static final String DEFAULT_COUNTRY = "US";

   /**
    * Builds a container holding only the MQMD. Every builder below starts here and then overrides
    * format, type, expiry or CCSID. The findPart(EfaMsgPartMqmd.class) casts below depend on this
    * part being present.
    */
   public static EfaMsgContainer createEmptyMessage()
   {
      EfaMsgContainer container = new EfaMsgContainer();

      // setup the MQMD
      EfaMsgPartMqmd mqmd = new EfaMsgPartMqmd();
      container.addPart(mqmd);

      // Set some default MQMD values for the sender
      //  (some of these set defaults to null as the parts are encoded)
      mqmd.setSourceQueue("");
      mqmd.setTransactional(true);
      // Encoding and CCSID describe the platform this code runs on, not the receiver.
      mqmd.setEncoding(getSystemEncoding());
      mqmd.setCodedCharSetId(getSystemCCSID());
      // The format is left empty here; each builder below writes its own 8-character MQ format
      // name.
      mqmd.setFormat("");
      mqmd.setVersion(DEFAULT_MQMD_VERSION);
      mqmd.setReport(0); // MQRO_NONE
      mqmd.setMsgType(MQConstants.MQMT_REQUEST);
      mqmd.setExpiry(MQConstants.MQEI_UNLIMITED);
      mqmd.setFeedback(0); // MQFB_NONE
      mqmd.setPriority(0);
      mqmd.setPersistence(1); // MQPER_PERSISTENT
      mqmd.setMsgId(null);
      mqmd.setCorrelId(null);
      mqmd.setBackoutCount(0);
      mqmd.setReplyToQ("");
      mqmd.setReplyToQMgr("");
      mqmd.setUserIdentifier("");
      mqmd.setAccountingToken(null);
      mqmd.setApplIdentityData("");
      mqmd.setPutApplType(DEFAULT_PUT_APPL_TYPE);
      mqmd.setPutApplName(DEFAULT_PUT_APPL_NAME);
      mqmd.setPutDateTime(null);
      mqmd.setApplOriginData(null);
      mqmd.setGroupId(null);
      mqmd.setMsgSeqNumber(1);
      mqmd.setOffset(0);
      mqmd.setMsgFlags(0); // MQMF_NONE
      mqmd.setOriginalLength(-1); // MQOL_UNDEFINED

      return container;
   }

   /*****************************************************************************
    * Determine messageEncoding based on system os
    *****************************************************************************/
   public static int getSystemEncoding()
   {
      
      // Any os.name not matched below, such as Linux, keeps the AIX value. Windows also maps to
      // the AIX value.
      int encoding = DEFAULT_ENCODING_AIX;
      String osName = System.getProperty("os.name");
   
      // Matching ignores case. Windows needs only the prefix, so "Windows 10" matches, while z/OS
      // must equal "z/OS" or "OS/390" exactly.
      if (osName.equalsIgnoreCase("AIX"))
      {
         encoding = DEFAULT_ENCODING_AIX; // default value for aix
      }
      else if (osName.toUpperCase().startsWith("WINDOWS"))
      {
         encoding = DEFAULT_ENCODING_AIX; // default value for windows
      }
      else if (osName.equalsIgnoreCase("Z/OS") || osName.equalsIgnoreCase("OS/390"))
      {
         encoding = DEFAULT_ENCODING_ZOS; // default value for zOS
      }
   
      // If requsted in the debug level, log a message
      if (logger.isLoggable(Level.FINER))
      {
         StringBuilder msg = new StringBuilder();
         msg.append("Found ");
         msg.append("os.name");
         msg.append(" property: ");
         msg.append(osName);
         msg.append(" and set ");
         msg.append("encoding");
         msg.append(" to ");
         msg.append(encoding);
   
         logger.finer(msg.toString());
      }
   
      // Return the encoding
      return encoding;
   }

   /**
    * Uses the same os.name rules as getSystemEncoding. Keep the two in step so encoding and CCSID
    * always describe the same platform.
    */
   public static int getSystemCCSID()
   {
      
      int ccsid = DEFAULT_CHARACTERSET_AIX;
      String osName = System.getProperty("os.name");

      if (osName.equalsIgnoreCase("AIX"))
      {
         ccsid = DEFAULT_CHARACTERSET_AIX; // default value for aix
      }
      else if (osName.toUpperCase().startsWith("WINDOWS"))
      {
         ccsid = DEFAULT_CHARACTERSET_AIX; // default value for windows
      }
      else if (osName.equalsIgnoreCase("Z/OS") || osName.equalsIgnoreCase("OS/390"))
      {
         ccsid = DEFAULT_CHARACTERSET_ZOS; // default value for zOS
      }

      // If requsted in the debug level, log a message
      if (logger.isLoggable(Level.FINER))
      {
         StringBuilder msg = new StringBuilder();
         msg.append("Found ");
         msg.append("os.name");
         msg.append(" property: ");
         msg.append(osName);
         msg.append(" and set ");
         msg.append("CCSID");
         msg.append(" to ");
         msg.append(ccsid);

         logger.finer(msg.toString());
      }

      // Return the ccsid
      return ccsid;
   }

   /**
    * Create a message from the values.
    * 
    * @param ou The ou name
    * @param serviceName The service name in the call string.
    * @param function The function call
    * @param request the request itself
    * @param response the response
    * @return a fully put together and MQMD formatted message
    */
   public static EfaMsgContainer createWbifnMsg(String ou, String serviceName, String function,
         WbifnRequestIf request, WbifnResponseIf response)
   {
      // Delegates with a null notification.
      return MsgUtil.createWbifnMsg(ou, serviceName, function, request, response, null);
   }

   /**
    * Create a message from the values.
    * 
    * @param ou The ou name
    * @param serviceName The service name in the call string.
    * @param function The function call
    * @param request the request itself
    * @param response the response
    * @param notification the notification
    * @return a fully put together and MQMD formatted message
    */
   public static EfaMsgContainer createWbifnMsg(String ou, String serviceName, String function,
         WbifnRequestIf request, WbifnResponseIf response, WbifnNotificationIf notification)
   {
      EfaMsgContainer container = createEmptyMessage();

      // get the mqmd part for additional setting
      EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd)container.findPart(EfaMsgPartMqmd.class);
      // MQ format names are 8 characters, padded with blanks. This one marks an RFH2 header ahead
      // of the body.
      mqmd.setFormat("MQHRF2  ");
      
      // setup the WBIFN part
      EfaMsgPartWbifn wbifnPart = createWbifnPart(ou, serviceName, function, request, response,
            notification);

      container.addPart(wbifnPart);

      // Now set the msg Type
      if (request instanceof FsmEventRequest)
         container.setMsgType(MsgTypeEnum.FSM_EVENT);
      else if (request instanceof FsmErrorRequest)
         container.setMsgType(MsgTypeEnum.FSM_ERROR);
      else if (request != null)
      {
         // FSM event and FSM error requests are checked first, so they take precedence over the
         // package rules. After those, the request's package decides. serviceName is only the
         // fallback when the request comes from some other package.
         if ("com.ibm.dnf.efa.common.msg.api".equals(request.getClass().getPackage().getName()))
         {
            // Request from the api package
            container.setMsgType(MsgTypeEnum.DNF_O_FT);
         }
         else if ("com.ibm.dnf.efa.common.msg.adm".equals(request.getClass().getPackage().getName()))
         {
            // Request from the adm package
            container.setMsgType(MsgTypeEnum.DNF_O_CMD);
         }
         else if ("com.ibm.dnf.efa.common.msg.op".equals(request.getClass().getPackage().getName()))
         {
            // Request from the op package
            container.setMsgType(MsgTypeEnum.DNF_O_CMD);
         }
         else if (serviceName != null)
         {
            // The lookup uses the same string that is stored as the WBIFN service name.
            container.setMsgType(MsgTypeEnum.value(serviceName)); 
         }
      }
      else if (serviceName != null)
      {
         // With no request (a response or notification only), the type comes from serviceName
         // alone. With neither a request nor a serviceName, this method sets no type.
         container.setMsgType(MsgTypeEnum.value(serviceName));
      }

      return container;
   }

   /**
    * Create a wbi-fn part.
    * 
    * @param ou The ou name
    * @param serviceName The service name in the call string.
    * @param function The function call
    * @param request the request itself
    * @param response the response
    * @param notification the notification
    * @return the filled wbi-fn part
    */
   public static EfaMsgPartWbifn createWbifnPart(String ou, String serviceName, String function,
         WbifnRequestIf request, WbifnResponseIf response, WbifnNotificationIf notification)
   {
      EfaMsgPartWbifn wbifn = new EfaMsgPartWbifn();
      wbifn.setVersion(DEFAULT_WBIFN_VERSION);
      // A client locale of en, US and an empty variant is attached only when a request is present.
      // Parts carrying only a response or notification get none.
      if (request != null)
         wbifn.setClientLocale(new WbifnClientLocale(DEFAULT_LANGUAGE, DEFAULT_COUNTRY, ""));
      wbifn.setOu(ou);

      wbifn.setServiceName(serviceName);
      wbifn.setFunction(function);

      wbifn.setRequest(request);
      wbifn.setResponse(response);
      wbifn.setNotification(notification);

      return wbifn;
   }

   /**
    * Add the LFT message to the message container
    * @param lftMessage The message to be translated and delivered to SIBus
    * @param expiry The message expiration
    * @param reportCoa Should a COA should be generated
    * @return message container that is well formed except for message Id
    */
   public static EfaMsgContainer createLFTMessage(LftMessageIf lftMessage, Integer expiry,
         Boolean reportCoa)
   {
      // A null isLastInGroup leaves MsgFlags at MQMF_NONE.
      return createLFTMessage(lftMessage, expiry, reportCoa, null);
   }

   /**
    * Add the LFT message to the message container
    * @param lftMessage The message to be translated and delivered to SIBus
    * @param expiry The message expiration
    * @param reportCoa Should a COA should be generated
    * @param isLastInGroup If the message is in a MQ message group and is the last in that group
    * @return message container that is well formed except for message Id
    */
   public static EfaMsgContainer createLFTMessage(LftMessageIf lftMessage, Integer expiry,
         Boolean reportCoa, Boolean isLastInGroup)
   {
      // Create an "empty" message container
      EfaMsgContainer container = createEmptyMessage();

      // Set some required values on the MQMD
      EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd)container.findPart(EfaMsgPartMqmd.class);
      // Eight blanks is MQ's empty format name. The expiry set next must be a non-null count of
      // seconds; for example, 30 becomes 300 tenths of a second.
      mqmd.setFormat("        ");
      // Set the expiry
      mqmd.setExpiry(expiry.intValue() * 10); // Users choose seconds but MQMD works in
                                                                  // tenths of a second)
      EfaMsgPartLFT lft = new EfaMsgPartLFT();
      // reportCoa must not be null. Group flags are set only on this branch. When reportCoa is
      // false, isLastInGroup is ignored and the type becomes MQMT_APPL_FIRST instead of the
      // default MQMT_REQUEST.
      if (reportCoa)
      {
         mqmd.setReport(MQConstants.MQRO_COA);
         // Log the current report option
         logger.fine("Report option MQRO_COA: " + mqmd.getReport());
         // If the client provides a boolean that indicates if the message is part of a group
         // then update the MQMD
         if (isLastInGroup != null)
         {
            if (isLastInGroup)
            {
               // The last message gets 16 on its own, not combined with 8.
               mqmd.setMsgFlags(MQConstants.MQMF_LAST_MSG_IN_GROUP);
               logger.fine("Set MQMD MsgFlags MQMF_LAST_MSG_IN_GROUP: " + mqmd.getMsgFlags());
            }
            else
            {
               mqmd.setMsgFlags(MQConstants.MQMF_MSG_IN_GROUP);
               logger.fine("Set MQMD MsgFlags MQMF_MSG_IN_GROUP :" + mqmd.getMsgFlags());
            }
         }
      }
      else
      {
         // Normal path, set the type to be APPL_FIRST
         mqmd.setMsgType(MQConstants.MQMT_APPL_FIRST);
         logger.fine("Set MQMD MsgType MQMT_APPL_FIRST :" + mqmd.getMsgType());
      }

      // Add the LFT part
      lft.setLftMessage(lftMessage);
      container.addPart(lft);

      container.setMsgType(MsgTypeEnum.LFT);

      return container;
   }

   /**
    * Set the Snl message in the container.
    * 
    * @param messagePartner the message partner of the SNL part
    * @param snlPrimitive the SNL request or response that will be set in the container
    * @return the new container
    */
   public static EfaMsgContainer createSnlMsg(String messagePartner,
         SnlPrimitiveIf snlPrimitive)
   {
      // Create an "empty" message container
      EfaMsgContainer container = createEmptyMessage();

      // add the snl parts
      addSnlMsg(container, messagePartner, snlPrimitive);

      return container;
   }
   
   /**
    * Set the Snl message in the container.
    * 
    * @param container the container to add the SNL part to
    * @param messagePartner the message partner of the SNL part
    * @param snlPrimitive the SNL request or response that will be set in the container
    * @return the given container
    */
   public static EfaMsgContainer addSnlMsg(EfaMsgContainer container, String messagePartner,
         SnlPrimitiveIf snlPrimitive)
   {
      // Set some required values on the MQMD
      EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd)container.findPart(EfaMsgPartMqmd.class);
      
      // Add the SNL part
      EfaMsgPartSNL snl = new EfaMsgPartSNL();
      // The container must already hold an MQMD, for example one from createEmptyMessage, because
      // format and CCSID are written to it below.
      snl.setSnlMessage(snlPrimitive);
      logger.fine("Set the message partner [" + messagePartner + "]");
      snl.setMessagePartner(messagePartner);
      container.addPart(snl);

      // set the msg type.
      if (snlPrimitive instanceof SnlRequestIf)
         container.setMsgType(MsgTypeEnum.SNL_CLIENT);
      else
         container.setMsgType(MsgTypeEnum.SNL_SERVER);

      // Any primitive that is not an SnlRequestIf, including null, was typed SNL_SERVER above. The
      // string format and SNLMSG_CHARACTERSET replace the defaults set by createEmptyMessage.
      mqmd.setFormat("MQSTR   ");
      mqmd.setCodedCharSetId(SNLMSG_CHARACTERSET);

      return container;
   }

   /**
    * Short hand method to set replyToQMgr and replyToQ in the message.
    * 
    * @param container
    * @param replyToQMgr
    * @param replyToQ
    */
   public static void setReplyInfo(EfaMsgContainer container, String replyToQMgr, String replyToQ)
   {
      // The container must hold an MQMD. The values are not checked, so null or empty queue names
      // go straight into the MQMD.
      EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd)container.findPart(EfaMsgPartMqmd.class);
      mqmd.setReplyToQMgr(replyToQMgr);
      mqmd.setReplyToQ(replyToQ);
   }

   /**
    * This is a bit of a short hand method to set msg type on the container
    * 
    * @param container
    * @param msgType
    */
   public static void setMsgType(EfaMsgContainer container, int msgType)
   {
      ((EfaMsgPartMqmd)container.findPart(EfaMsgPartMqmd.class)).setMsgType(msgType);
   }

   /**
    * Restore the message parts from the table.
    * 
    * @param parts List of DBMsgPart
    * 
    * @return container full with unknown parts
    */
   public static EfaMsgContainer restoreDbMsg(List parts)
   {
      // An empty list returns null rather than an empty container, so callers must check for null.
      EfaMsgContainer container = null;
      // create an empty message
      if (parts.size() > 0)
      {
         container = new EfaMsgContainer();
         // Every element must be a DBMsgPart. Parts are kept in list order as EfaMsgPartUnknown,
         // holding only the parser name and raw bitstream. No default MQMD is added.
         for (Iterator p = parts.iterator(); p.hasNext();)
         {
            DBMsgPart part = (DBMsgPart) p.next();
            EfaMsgPartUnknown unknownPart = new EfaMsgPartUnknown();
            unknownPart.setParserName(part.getParserName());
            unknownPart.setBitStream(part.getBitstream());
            container.addPart(unknownPart);
         }
      }

      return container;

   }
}
