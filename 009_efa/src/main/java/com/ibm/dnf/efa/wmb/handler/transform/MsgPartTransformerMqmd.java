/*
 * Converts an MQ message descriptor between the broker's message tree element and an
 * EfaMsgPartMqmd bean, in both directions. msg2Bean reads each descriptor field into a new part.
 * It then sets the container's message type from Feedback or MsgType and its source name and
 * source category from the source queue's suffix. Finally it locks the part and adds it to the
 * container. bean2Msg writes the part's fields back as child elements in descriptor order, and
 * getIntFromMbTimeStamp normalises Expiry on the way in.
 */
package com.ibm.dnf.efa.wmb.handler.transform;

import com.ibm.broker.plugin.MbTimestamp;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.mq.MQConstants;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgSourceEnum;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * EFA message part transformer for MQ message descriptors. 
 */
public class MsgPartTransformerMqmd extends
        AbstractMsgPartTransformer
{

   static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor.\n */\n";

   /** Source class. */
   private final static String sourceClass = MsgPartTransformerMqmd.class.getName();

   /** Source class logger. */
   private final static Logger logger = Logger.getLogger(sourceClass);

   /** Message part XML element name. */
   public final static String ELEMENT_NAME = "MQMD";

   /** Default MRM parser name. */
   public final static String DEFAULT_PARSER_NAME = "MQHMD";

   /**
    * Default constructor.
    */
   public MsgPartTransformerMqmd()
   {
      // Passes the base class the element name, the bean class and the parser name, which tie this
      // transformer to the MQMD element and its part type.
      super(ELEMENT_NAME, EfaMsgPartMqmd.class, DEFAULT_PARSER_NAME);
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer#msg2Bean(com.ibm.dnf.efa.common.msg.EfaMsgContainer,
    *      com.ibm.dnf.efa.common.msg.EfaMsgPartIf, java.lang.Object, java.lang.Object)
    */
   public void msg2Bean(EfaMsgContainer container, EfaMsgPartIf part,
                        Object msgCtx, Object messageElement) throws MsgException
   {

      logger.entering(sourceClass, "msg2Bean", new Object[]{ container, part, msgCtx, messageElement });

      // The part is created outside the try block so that it is still locked and added to the
      // container when extraction fails partway through.
      EfaMsgPartMqmd dest = new EfaMsgPartMqmd();

      try
      {
         // A non-MbElementIf argument raises ClassCastException, which the EfaException handler
         // below does not catch, so it propagates to the caller.
         MbElementIf mqmdElem = (MbElementIf) messageElement;

         // Keeps the serialized bytes of the whole descriptor element alongside the individual
         // fields read below.
         dest.setBitStream(mqmdElem.toBitstream(null, null, null, 0, 0, 0));

         dest.setParserName(mqmdElem.getParserClassName());

         // Character fields are trimmed because MQMD character fields are fixed-length and
         // blank-padded. Format is the exception and is stored as read.
         dest.setSourceQueue(StringUtil.trim(MbElementUtil.getPathStringValue(mqmdElem,
                                                                              "SourceQueue")));
         dest.setTransactional(MbElementUtil.getPathBooleanValue(mqmdElem, "Transactional"));
         dest.setEncoding(MbElementUtil.getPathIntValue(mqmdElem, "Encoding"));
         dest.setCodedCharSetId(MbElementUtil.getPathIntValue(mqmdElem, "CodedCharSetId"));
         dest.setFormat(MbElementUtil.getPathStringValue(mqmdElem, "Format"));
         dest.setVersion(MbElementUtil.getPathIntValue(mqmdElem, "Version"));
         dest.setReport(MbElementUtil.getPathIntValue(mqmdElem, "Report"));
         dest.setMsgType(MbElementUtil.getPathIntValue(mqmdElem, "MsgType"));
         // Expiry may arrive as an MbTimestamp or as a number
         dest.setExpiry(getIntFromMbTimeStamp(MbElementUtil.getPathValue(mqmdElem, "Expiry")));
         dest.setFeedback(MbElementUtil.getPathIntValue(mqmdElem, "Feedback"));
         dest.setPriority(MbElementUtil.getPathIntValue(mqmdElem, "Priority"));
         dest.setMsgId(MbElementUtil.getPathBinaryValue(mqmdElem, "MsgId"));
         dest.setCorrelId(MbElementUtil.getPathBinaryValue(mqmdElem, "CorrelId"));
         dest.setBackoutCount(MbElementUtil.getPathIntValue(mqmdElem, "BackoutCount"));
         dest.setReplyToQ(StringUtil.trim(MbElementUtil.getPathStringValue(mqmdElem, "ReplyToQ")));
         dest.setReplyToQMgr(StringUtil.trim(MbElementUtil.getPathStringValue(mqmdElem,
                                                                              "ReplyToQMgr")));
         dest.setUserIdentifier(StringUtil.trim(MbElementUtil.getPathStringValue(mqmdElem,
                                                                                 "UserIdentifier")));
         dest.setAccountingToken(MbElementUtil.getPathBinaryValue(mqmdElem, "AccountingToken"));
         dest.setApplIdentityData(StringUtil.trim(MbElementUtil.getPathStringValue(mqmdElem,
                                                                                   "ApplIdentityData")));
         dest.setPutApplType(MbElementUtil.getPathIntValue(mqmdElem, "PutApplType"));
         dest.setPutApplName(StringUtil.trim(MbElementUtil.getPathStringValue(mqmdElem,
                                                                              "PutApplName")));
         // PutDate and PutTime are merged into one value, with the current time passed as the
         // final argument. bean2Msg splits this value back into two elements.
         dest.setPutDateTime(MbElementUtil.getPathDateTimeValue(mqmdElem, "PutDate", "PutTime",
                                                                new Date()));
         dest.setApplOriginData(StringUtil.trim(MbElementUtil.getPathStringValue(mqmdElem,
                                                                                 "ApplOriginData")));
         dest.setGroupId(MbElementUtil.getPathBinaryValue(mqmdElem, "GroupId"));
         dest.setMsgSeqNumber(MbElementUtil.getPathIntValue(mqmdElem, "MsgSeqNumber"));
         dest.setOffset(MbElementUtil.getPathIntValue(mqmdElem, "Offset"));
         dest.setMsgFlags(MbElementUtil.getPathIntValue(mqmdElem, "MsgFlags"));
         dest.setOriginalLength(MbElementUtil.getPathIntValue(mqmdElem, "OriginalLength"));

         // check for COA (Confirmation Of Arrival) reply - Envelope with no body
         // if MQFB_COA (259), then set the message type
         if (dest.getFeedback() == MQConstants.MQFB_COA)
         {

            if (logger.isLoggable(Level.FINE))
               logger.fine("Unknown message part without a body but MQMD.feedback MQFB_COA ["
                           + dest.getFeedback() + "].");

            // A confirmation-of-arrival feedback takes precedence over the MsgType check. If
            // neither case matches, the container's message type is left unchanged.
            container.setMsgType(MsgTypeEnum.MQ_COA);
         }
         // MQMT_APPL_FIRST + 1
         else if (dest.getMsgType() == 65537)
         {

            if (logger.isLoggable(Level.FINE))
               logger.fine("Unknown message part without a body but MQMT.msgtype MQMT_APPL_FIRST + 1["
                           + dest.getMsgType() + "].");

            container.setMsgType(MsgTypeEnum.SAG_RESTART);
         }

         // Set the source name
         String sname = StringUtil.trim(MbElementUtil.getPathStringValue(mqmdElem, "SourceQueue"));

         container.setSourceName(sname);

         // Set the source type enumeration
         if (sname == null)
         {
            container.setMsgSource(MsgSourceEnum.UNKNOWN);
         }
         else if ((sname.endsWith("DNF_O_FT"))
                  || (sname.endsWith("DNF_O_FTUMH")))
         {
            container.setMsgSource(MsgSourceEnum.UNTRUSTED);
         }
         else if ((sname.endsWith("DNF_O_FTTML")) || (sname.endsWith("DNF_O_FTIO")))
         {
            container.setMsgSource(MsgSourceEnum.TRUSTED_LOW);
         }
         else if ((sname.endsWith("DNF_O_FTTMH")))
         {
            container.setMsgSource(MsgSourceEnum.TRUSTED_HIGH);
         }
         else
         {
            // Any other non-null name, including an empty one, is classified as UNKNOWN.
            container.setMsgSource(MsgSourceEnum.UNKNOWN);
         }

         if (logger.isLoggable(Level.FINE))
            logger.fine("Message received from source type [" + container.getSourceName() + "].");
      }
      catch (EfaException efaException)
      {
         // Extraction errors are recorded on the part rather than thrown. Fields set before the
         // failure keep their values, and the container's type and source may be left unset.
         dest.addError(efaException);
      }

      // The part is locked only after all fields, or the error, have been set. It is then attached
      // to the container whether or not extraction succeeded.
      dest.setReadOnly(true);

      container.addPart(dest);

      logger.exiting(sourceClass, "msg2Bean");
   }
   
   /**
    * Performs the reverse of msg2Bean and requires an EfaMsgPartMqmd part and an MbElementIf
    * target; either cast fails otherwise. Only the bean fields are written. The stored bit stream
    * and parser name are not used here.
    */
   public void bean2Msg(EfaMsgPartIf part, Object msgCtx, Object messageElement) throws MsgException {
      logger.entering(sourceClass, "bean2Msg", new Object[] {part, msgCtx, messageElement});

      EfaMsgPartMqmd src = (EfaMsgPartMqmd) part;
      MbElementIf mqmdElem = (MbElementIf) messageElement;

      // String fields go back as they are held on the part, which is the trimmed form produced by
      // msg2Bean.
      MbElementUtil.addElement(mqmdElem, "SourceQueue", src.getSourceQueue());
      MbElementUtil.addElement(mqmdElem, "Transactional", src.isTransactional());
      MbElementUtil.addElement(mqmdElem, "Encoding", src.getEncoding());
      MbElementUtil.addElement(mqmdElem, "CodedCharSetId", src.getCodedCharSetId());
      MbElementUtil.addElement(mqmdElem, "Format", src.getFormat());
      MbElementUtil.addElement(mqmdElem, "Version", src.getVersion());
      MbElementUtil.addElement(mqmdElem, "Report", src.getReport());
      MbElementUtil.addElement(mqmdElem, "MsgType", src.getMsgType());
      // Expiry is written as the normalised integer from the part, not as a timestamp. A value
      // that arrived as a timestamp therefore comes back as a count of tenths of a second.
      MbElementUtil.addElement(mqmdElem, "Expiry", src.getExpiry());
      MbElementUtil.addElement(mqmdElem, "Feedback", src.getFeedback());
      MbElementUtil.addElement(mqmdElem, "Priority", src.getPriority());
      // Binary identifiers are written with an explicit byte length matching the MQMD field sizes:
      // 24 for MsgId, CorrelId and GroupId, and 32 for AccountingToken.
      MbElementUtil.addElement(mqmdElem, "MsgId", src.getMsgId(), 24);
      MbElementUtil.addElement(mqmdElem, "CorrelId", src.getCorrelId(), 24);
      MbElementUtil.addElement(mqmdElem, "BackoutCount", src.getBackoutCount());
      MbElementUtil.addElement(mqmdElem, "ReplyToQ", src.getReplyToQ());
      MbElementUtil.addElement(mqmdElem, "ReplyToQMgr", src.getReplyToQMgr());
      MbElementUtil.addElement(mqmdElem, "UserIdentifier", src.getUserIdentifier());
      MbElementUtil.addElement(mqmdElem, "AccountingToken", src.getAccountingToken(), 32);
      MbElementUtil.addElement(mqmdElem, "ApplIdentityData", src.getApplIdentityData());
      MbElementUtil.addElement(mqmdElem, "PutApplType", 0);
      MbElementUtil.addElement(mqmdElem, "PutApplName", src.getPutApplName());
      // PutDate and PutTime are both derived from the single put date-time held on the part,
      // mirroring how msg2Bean combined them.
      MbElementUtil.addDateElement(mqmdElem, "PutDate", src.getPutDateTime());
      MbElementUtil.addTimeElement(mqmdElem, "PutTime", src.getPutDateTime());
      MbElementUtil.addElement(mqmdElem, "ApplOriginData", src.getApplOriginData());
      MbElementUtil.addElement(mqmdElem, "GroupId", src.getGroupId(), 24);
      MbElementUtil.addElement(mqmdElem, "MsgSeqNumber", src.getMsgSeqNumber());
      MbElementUtil.addElement(mqmdElem, "Offset", src.getOffset());
      MbElementUtil.addElement(mqmdElem, "MsgFlags", src.getMsgFlags());
      MbElementUtil.addElement(mqmdElem, "OriginalLength", src.getOriginalLength());

      logger.exiting(sourceClass, "bean2Msg");
    }


   /**
    * Utility method to convert a WMB MbTimestamp or a number to an expiry value.
    * @param value a timestamp or numeric value
    * @return int for a timestamp the remaining time in milliseconds divided by 100,
    *         for a number its int value; 1 if the result is zero or below -1
    */
   protected int getIntFromMbTimeStamp(Object value)
   {

      // Stays 0 for null or any type other than MbTimestamp and Number, so such input ends up as
      // 1.
      int expiry = 0;

      if (value instanceof MbTimestamp)
      {
         // Milliseconds to tenths of a second, with truncation toward zero. For example,
         // 65,000 ms ahead gives 650. A past timestamp gives a negative value.
         expiry = (int) ((((MbTimestamp) value).getTimeInMillis() - System.currentTimeMillis()) / 100L);
      }
      else if (value instanceof Number)
      {
         // Uses Java's narrowing conversion, so a Long outside int range wraps and a fractional
         // value is truncated. For example, 12.9 gives 12.
         expiry = ((Number) value).intValue();
      }

      // -1, MQ's unlimited expiry, passes through unchanged. Zero, anything below -1, null and
      // non-numeric input all become 1. For example, a timestamp 50 ms ahead gives 0, which becomes
      // 1.
      return (expiry < -1 || expiry == 0) ? 1 : expiry;
   }
}
