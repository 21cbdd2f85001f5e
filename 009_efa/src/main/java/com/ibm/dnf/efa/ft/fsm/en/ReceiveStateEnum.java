/*
 * Lists the states of a received file as constants: INITIAL, RESPONDED, FETCH_REQUESTED, ACCEPTED
 * and FILE_RECEIVED, end states INVALID, ABORTED, ERROR, REJECTED, DUPLICATED and FAILED, three
 * application delivery outcomes, and TRANSFER_COMPLETE. It inherits the cancel states and
 * CANCEL_STATES from CancelStateEnum. Unlike DownloadStateEnum, it declares no "_Notif" states.
 */
package com.ibm.dnf.efa.ft.fsm.en;

public class ReceiveStateEnum extends CancelStateEnum
   {
	private static final long serialVersionUID = -6854635117143991029L;

	final static String copyright = 
     "\n/*\n * Licensed materials - Property of Acme Systems\n *\n * "+
     "5655-FIN\n * 5724-D96" +
     "\n *\n * (C) Copyright Acme Systems 2002, " +
     "2009" +
     "\n *\n * US Government Users Restricted Rights - Use, duplication\n " +
     "* or disclosure restricted by GSA ADP Schedule Contract\n" +
     " * with Acme Systems.\n */\n";

     public static final ReceiveStateEnum INITIAL =
                                  new ReceiveStateEnum("Initial");
     public static final ReceiveStateEnum RESPONDED =
                                  new ReceiveStateEnum("Responded");
     public static final ReceiveStateEnum FETCH_REQUESTED =
                                  new ReceiveStateEnum("FetchRequested");
     public static final ReceiveStateEnum ACCEPTED =
                                  new ReceiveStateEnum("Accepted");
     public static final ReceiveStateEnum FILE_RECEIVED =
                                  new ReceiveStateEnum("FileReceived");
     public static final ReceiveStateEnum INVALID =
                                  new ReceiveStateEnum("Invalid");
     public static final ReceiveStateEnum ABORTED =
                                  new ReceiveStateEnum("Aborted");
     public static final ReceiveStateEnum ERROR =
                                  new ReceiveStateEnum("Error");
     public static final ReceiveStateEnum REJECTED =
                                  new ReceiveStateEnum("Rejected");
     /**
      * Field DUPLICATED carries the string "Duplicate", not "Duplicated", matching
      * ReceiveMsgStateEnum.DUPLICATE.
      */
     public static final ReceiveStateEnum DUPLICATED =
                                  new ReceiveStateEnum("Duplicate");
     public static final ReceiveStateEnum FAILED =
                                  new ReceiveStateEnum("Failed");
     /**
      * These three use the same strings as the delivery states of DownloadStateEnum, yet they are
      * distinct objects of this type.
      */
     public static final ReceiveStateEnum APP_DELIVERED =
                                  new ReceiveStateEnum("DelivComplete");
     public static final ReceiveStateEnum APP_DELIVERED_WITH_WARNING =
                                  new ReceiveStateEnum("DelivWarning");
     public static final ReceiveStateEnum APP_DELIVERED_FILE_IN_ERROR =
                                  new ReceiveStateEnum("DelivFileInError");
     public static final ReceiveStateEnum TRANSFER_COMPLETE =
                                  new ReceiveStateEnum("TransferComplete");

     /**
      * Private, so the state list grows only by editing this class or through the public
      * two-argument constructor.
      */
     private ReceiveStateEnum(String s) { super(s); }
     public ReceiveStateEnum(ReceiveStateEnum str, String s)
                                                  { super(str, s); }

}
