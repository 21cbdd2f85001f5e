package com.ibm.dnf.efa.common.mq;

/**
 * Mirrors the MQ client constants under one interface. Most values come from
 * com.ibm.mq.constants.MQConstants, and the rest are literals defined here.
 */
public interface MQConstants
{
  public static final String copyright = 
      "\n/*" +
      "\n * Licensed materials - Property of IBM" +
      "\n *" +
      "\n * 5655-FIN" +
      "\n * 5724-D96" +
      "\n *" +
      "\n * (C) Copyright IBM Corp. 2002, 2011" +
      "\n *" +
      "\n * US Government Users Restricted Rights - Use, duplication" +
      "\n * or disclosure restricted by GSA ADP Schedule Contract" +
      "\n * with IBM Corp." +
      "\n */\n";
      
  // Message type
  public static final int MQMT_REQUEST = com.ibm.mq.constants.MQConstants.MQMT_REQUEST;
  /**
   * A request expects a reply on its ReplyToQ (see EfaMsgContainer.isRequest). Reply and datagram
   * messages do not.
   */
  public static final int MQMT_REPLY = com.ibm.mq.constants.MQConstants.MQMT_REPLY;
  public static final int MQMT_DATAGRAM = com.ibm.mq.constants.MQConstants.MQMT_DATAGRAM;
  
  /* Message type - report */
  public static final int MQMT_REPORT = com.ibm.mq.constants.MQConstants.MQMT_REPORT;
  
  // First value available for application use
  public static final int MQMT_APPL_FIRST = com.ibm.mq.constants.MQConstants.MQMT_APPL_FIRST;
  
  // Message never expires
  public static final int MQEI_UNLIMITED = com.ibm.mq.constants.MQConstants.MQEI_UNLIMITED;
  
  // First value available for application use
  public static final int MQFB_APPL_FIRST = com.ibm.mq.constants.MQConstants.MQFB_APPL_FIRST;
  
  // Received confirm-on-arrival message
  public static final int MQFB_COA = com.ibm.mq.constants.MQConstants.MQFB_COA;
  
  // Priority of the message is as queue defined.
  public static final int MQPRI_PRIORITY_AS_Q_DEF = com.ibm.mq.constants.MQConstants.MQPRI_PRIORITY_AS_Q_DEF;
  
  // Highest message priority (9)
  public static final int MQPRI_PRIORITY_HIGH = MQPriority.PRIORITY_9.intValue();
  
  /**
   * MQ format names are fixed eight-character fields. The literal formats below are padded with
   * blanks to that width, and they must keep the padding to compare equal to the format read from
   * a message.
   */
  public static final String MQFMT_NONE = com.ibm.mq.constants.MQConstants.MQFMT_NONE;

  public static final int MQRO_COA = com.ibm.mq.constants.MQConstants.MQRO_COA;
  
  
  // String format
  public static final String MQFMT_STR = "MQSTR   ";
  
  // MQ format name of the MQHRF2 header structure
  public static final String MQFMT_MQHRF2 = "MQHRF2  ";
  
  // Match on CorrelId
  public static final int MQMO_MATCH_CORREL_ID = com.ibm.mq.constants.MQConstants.MQMO_MATCH_CORREL_ID;
  
  public static final int MQCC_OK = com.ibm.mq.constants.MQConstants.MQCC_OK; // 0
  public static final int MQCC_WARNING = com.ibm.mq.constants.MQConstants.MQCC_WARNING; // 1
  public static final int MQCC_FAILED = com.ibm.mq.constants.MQConstants.MQCC_FAILED; // 2
   
  public static final int MQRC_CONNECTION_BROKEN = com.ibm.mq.constants.MQConstants.MQRC_CONNECTION_BROKEN;
  // occurs on getMsg with no suitably correlated msg
  public static final int MQRC_NO_MSG_AVAILABLE = com.ibm.mq.constants.MQConstants.MQRC_NO_MSG_AVAILABLE;
  
  /**
   * These four CCSIDs are fixed literals, not library constants. Only UTF-8 follows the client
   * library.
   */
  public static final int MQCCSID_ISO_LATIN_1 = 819;
  public static final int MQCCSID_ISO_8859_9 = 920;
  public static final int MQCCSID_ISO_8859_15 = 923;
  public static final int MQCCSID_EBCDIC_LATIN_1 = 500;
  public static final int MQCCSID_UTF_8 = com.ibm.mq.constants.MQConstants.MQCCSID_UTF_8;

  public static final int MQAT_NO_CONTEXT = com.ibm.mq.constants.MQConstants.MQAT_NO_CONTEXT;
  
  // Indicates that the message belongs to a group or to a segmented message.
  public static final int MQMF_MSG_IN_GROUP = com.ibm.mq.constants.MQConstants.MQMF_MSG_IN_GROUP;
  
  // Indicates that the message is the last logical message of a group or
  // the last segment of a logical message.
  public static final int MQMF_LAST_MSG_IN_GROUP = com.ibm.mq.constants.MQConstants.MQMF_LAST_MSG_IN_GROUP;
  
  // Put messages in groups and segments in logical order
  public static final int MQPMO_LOGICAL_ORDER = com.ibm.mq.constants.MQConstants.MQPMO_LOGICAL_ORDER;    
  
  // Match on CorrelId
  public static final int MQMO_MATCH_CORRELID = 2;

  /**
   * Get-message options are bit flags and are combined with | into one options value.
   */
  public static final int MQGMO_LOGICAL_ORDER = com.ibm.mq.constants.MQConstants.MQGMO_LOGICAL_ORDER;

  public static final int MQGMO_COMPLETE_MSG = com.ibm.mq.constants.MQConstants.MQGMO_COMPLETE_MSG;

  /**
   * Get message options version 2.
   */
  public static final int MQGMO_VERSION_2 = com.ibm.mq.constants.MQConstants.MQGMO_VERSION_2;


  /**
   * With this option, no message of a group is returned until every message of that group is on
   * the queue.
   */
  public static final int MQGMO_ALL_MSGS_AVAILABLE = com.ibm.mq.constants.MQConstants.MQGMO_ALL_MSGS_AVAILABLE;


  // Message not in group
  public static final String MQGS_NOT_IN_GROUP = " ";

  // Message in group
  public static final String MQGS_MSG_IN_GROUP = "G";

  // Last message in group
  public static final String MQGS_LAST_MSG_IN_GROUP = "L";

}
