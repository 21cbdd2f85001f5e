/*
 * Stand-in for the MQ client's constants interface: the values of the MQ API (MQI) that the
 * project names, and the few more this stand-in's own classes use.
 */
package com.ibm.mq.constants;

public interface MQConstants
{
  // Completion codes
  int MQCC_OK = 0;
  int MQCC_WARNING = 1;
  int MQCC_FAILED = 2;

  // Reason codes
  int MQRC_CONNECTION_BROKEN = 2009;
  int MQRC_HOBJ_ERROR = 2019;
  int MQRC_GET_INHIBITED = 2016;
  int MQRC_NO_MSG_AVAILABLE = 2033;
  int MQRC_NOT_OPEN_FOR_BROWSE = 2036;
  int MQRC_NOT_OPEN_FOR_INPUT = 2037;
  int MQRC_NOT_OPEN_FOR_OUTPUT = 2039;
  int MQRC_NOT_OPEN_FOR_SET = 2040;
  int MQRC_UNKNOWN_OBJECT_NAME = 2085;
  int MQRC_OBJECT_ALREADY_EXISTS = 2100;
  int MQRC_HEADER_ERROR = 2142;
  int MQRC_UNEXPECTED_ERROR = 2195;

  // Open options
  int MQOO_INPUT_AS_Q_DEF = 1;
  int MQOO_INPUT_SHARED = 2;
  int MQOO_INPUT_EXCLUSIVE = 4;
  int MQOO_BROWSE = 8;
  int MQOO_OUTPUT = 16;
  int MQOO_SET = 64;

  // Get-message options, match options and wait interval
  int MQGMO_NO_WAIT = 0;
  int MQGMO_WAIT = 1;
  int MQGMO_SYNCPOINT = 2;
  int MQGMO_BROWSE_FIRST = 16;
  int MQGMO_BROWSE_NEXT = 32;
  int MQGMO_LOGICAL_ORDER = 32768;
  int MQGMO_COMPLETE_MSG = 65536;
  int MQGMO_ALL_MSGS_AVAILABLE = 131072;
  int MQGMO_VERSION_2 = 2;
  int MQMO_MATCH_MSG_ID = 1;
  int MQMO_MATCH_CORREL_ID = 2;
  int MQWI_UNLIMITED = -1;

  // Put-message options
  int MQPMO_SYNCPOINT = 2;
  int MQPMO_NEW_MSG_ID = 64;
  int MQPMO_SET_IDENTITY_CONTEXT = 1024;
  int MQPMO_SET_ALL_CONTEXT = 2048;
  int MQPMO_LOGICAL_ORDER = 32768;

  // Message descriptor values
  int MQMT_REQUEST = 1;
  int MQMT_REPLY = 2;
  int MQMT_REPORT = 4;
  int MQMT_DATAGRAM = 8;
  int MQMT_APPL_FIRST = 65536;
  int MQRO_COA = 256;
  int MQFB_COA = 259;
  int MQFB_APPL_FIRST = 65536;
  int MQEI_UNLIMITED = -1;
  int MQPRI_PRIORITY_AS_Q_DEF = -1;
  int MQPER_PERSISTENCE_AS_Q_DEF = 2;
  int MQMF_MSG_IN_GROUP = 8;
  int MQMF_LAST_MSG_IN_GROUP = 16;
  int MQAT_NO_CONTEXT = 0;
  int MQAT_JAVA = 28;
  int MQENC_NATIVE = 273;
  int MQCCSI_INHERIT = -2;
  int MQCCSID_UTF_8 = 1208;
  String MQFMT_NONE = "        ";
  String MQFMT_STRING = "MQSTR   ";
  String MQFMT_RF_HEADER_2 = "MQHRF2  ";
}
