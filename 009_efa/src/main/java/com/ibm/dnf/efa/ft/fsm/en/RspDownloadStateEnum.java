/*
 * Lists the states of a response download as constants: INITIAL, RESPONDED, ACCEPTED and
 * TRANSFER_COMPLETED, an AppNotified and a Completed_Notif state, end states REJECTED, ERROR,
 * INVALID, FAILED and ABORTED, and UNKNOWN with a notified twin. The four cancel states and
 * CANCEL_STATES come from CancelStateEnum.
 */
package com.ibm.dnf.efa.ft.fsm.en;

public class RspDownloadStateEnum extends CancelStateEnum
   {
	private static final long serialVersionUID = 950554537287199515L;

	final static String copyright =
       "\n/*\n * Licensed materials - Property of Acme Systems\n *\n * "+
       "5655-FIN\n * 5724-D96" +
       "\n *\n * (C) Copyright Acme Systems 2002, " +
       "2009" +
       "\n *\n * US Government Users Restricted Rights - Use, duplication\n " +
       "* or disclosure restricted by GSA ADP Schedule Contract\n" +
       " * with Acme Systems.\n */\n";

     public static final RspDownloadStateEnum INITIAL =
                                  new RspDownloadStateEnum("Initial");
     public static final RspDownloadStateEnum RESPONDED =
                                  new RspDownloadStateEnum("Responded");
     public static final RspDownloadStateEnum ACCEPTED =
                                  new RspDownloadStateEnum("Accepted");
     /**
      * Field TRANSFER_COMPLETED carries "TransferComplete", the same text the other types give
      * their TRANSFER_COMPLETE.
      */
     public static final RspDownloadStateEnum TRANSFER_COMPLETED =
                                  new RspDownloadStateEnum("TransferComplete");
     /**
      * APP_NOTIFIED ("AppNotified") and COMPLETED_APP_NOTIFIED ("Completed_Notif") are separate
      * constants with different strings, so matching one never matches the other.
      */
     public static final RspDownloadStateEnum APP_NOTIFIED =
                                  new RspDownloadStateEnum("AppNotified");
     public static final RspDownloadStateEnum COMPLETED_APP_NOTIFIED =
                                  new RspDownloadStateEnum("Completed_Notif");
     public static final RspDownloadStateEnum REJECTED =
                                  new RspDownloadStateEnum("Rejected");
     public static final RspDownloadStateEnum ERROR =
                                  new RspDownloadStateEnum("Error");
     public static final RspDownloadStateEnum INVALID =
                                  new RspDownloadStateEnum("Invalid");
     public static final RspDownloadStateEnum FAILED =
                                  new RspDownloadStateEnum("Failed");
     /**
      * Of REJECTED, ERROR, INVALID, FAILED, ABORTED and UNKNOWN, only UNKNOWN has a "_Notif" twin
      * in this type.
      */
     public static final RspDownloadStateEnum UNKNOWN =
                                  new RspDownloadStateEnum("Unknown");
     public static final RspDownloadStateEnum UNKNOWN_APP_NOTIFIED =
                                  new RspDownloadStateEnum("Unknown_Notif");
     public static final RspDownloadStateEnum ABORTED =
                                  new RspDownloadStateEnum("Aborted");

     /**
      * Private, as in the other download state types, so single-argument states are declared only
      * here.
      */
     private RspDownloadStateEnum(String s) { super(s); }
     public RspDownloadStateEnum(RspDownloadStateEnum str, String s)
                                                  { super(str, s); }

}
