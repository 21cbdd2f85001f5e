/*
 * Lists the states of a sent message as constants: INITIAL, REQUESTED and INITIATED, the outcomes
 * COMPLETED, UNKNOWN, ERROR, INVALID and EXPIRED, and a "_NOTIF" twin for each of those five.
 * SendMsgRtStateEnum and SendMsgSnfStateEnum extend it without adding states, and the cancel
 * states come from CancelStateEnum.
 */
package com.ibm.dnf.efa.ft.fsm.en;

public class SendMsgStateEnum extends CancelStateEnum
   {
	private static final long serialVersionUID = 2457398913487487938L;

	final static String copyright = 
     "\n/*\n * Licensed materials - Property of Acme Systems\n *\n * "+
     "5655-FIN\n * 5724-D96" +
     "\n *\n * (C) Copyright Acme Systems 2002, " +
     "2009" +
     "\n *\n * US Government Users Restricted Rights - Use, duplication\n " +
     "* or disclosure restricted by GSA ADP Schedule Contract\n" +
     " * with Acme Systems.\n */\n";

     public static final SendMsgStateEnum INITIAL =
                                  new SendMsgStateEnum("Initial");
     public static final SendMsgStateEnum REQUESTED =
                                  new SendMsgStateEnum("Requested");
     public static final SendMsgStateEnum INITIATED =
                                  new SendMsgStateEnum("Initiated");
     /**
      * COMPLETED carries "Completed", while the receive types mark the same stage with
      * "TransferComplete".
      */
     public static final SendMsgStateEnum COMPLETED =
                                  new SendMsgStateEnum("Completed");
     public static final SendMsgStateEnum UNKNOWN =
                                  new SendMsgStateEnum("Unknown");
     public static final SendMsgStateEnum ERROR =
                                  new SendMsgStateEnum("Error");
     public static final SendMsgStateEnum INVALID =
                                  new SendMsgStateEnum("Invalid");
     public static final SendMsgStateEnum EXPIRED =
                                  new SendMsgStateEnum("Expired");
     /**
      * Each "_NOTIF" string is its base state's string plus "_Notif"; e.g. COMPLETED's "Completed"
      * gives "Completed_Notif".
      */
     public static final SendMsgStateEnum COMPLETED_NOTIF =
                                  new SendMsgStateEnum("Completed_Notif");
     public static final SendMsgStateEnum UNKNOWN_NOTIF =
                                  new SendMsgStateEnum("Unknown_Notif");
     public static final SendMsgStateEnum ERROR_NOTIF =
                                  new SendMsgStateEnum("Error_Notif");
     public static final SendMsgStateEnum INVALID_NOTIF =
                                  new SendMsgStateEnum("Invalid_Notif");
     public static final SendMsgStateEnum EXPIRED_NOTIF =
                                  new SendMsgStateEnum("Expired_Notif");

     /**
      * Protected so SendMsgRtStateEnum and SendMsgSnfStateEnum can call it.
      */
     protected SendMsgStateEnum(String s) { super(s); }
     public SendMsgStateEnum(SendMsgStateEnum str, String s)
                                               { super(str, s); }

}
