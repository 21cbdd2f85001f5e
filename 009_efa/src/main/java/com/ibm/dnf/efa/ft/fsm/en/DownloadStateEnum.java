/*
 * Lists the states of a download as constants: setup states from INITIAL to ACCEPTED, file arrival
 * and verification, end states such as FAILED, ERROR, REJECTED and EXPIRED, three application
 * delivery outcomes, and a notified twin for five end states. As a CancelStateEnum subtype it also
 * carries the four cancel states and CANCEL_STATES. Each constant is its own object, even where
 * its string matches one in another state type, such as "Initial" or "Error".
 */
package com.ibm.dnf.efa.ft.fsm.en;

public class DownloadStateEnum extends CancelStateEnum
   {
	private static final long serialVersionUID = 6386557284204234032L;

	final static String copyright =
       "\n/*\n * Licensed materials - Property of Acme Systems\n *\n * "+
       "5655-FIN\n * 5724-D96" +
       "\n *\n * (C) Copyright Acme Systems 2002, " +
       "2009" +
       "\n *\n * US Government Users Restricted Rights - Use, duplication\n " +
       "* or disclosure restricted by GSA ADP Schedule Contract\n" +
       " * with Acme Systems.\n */\n";

     /**
      * Strings like "Initial" and "Requested" recur in other state types, so a stored string alone
      * doesn't show which type a state came from.
      */
     public static final DownloadStateEnum INITIAL =
                                  new DownloadStateEnum("Initial");
     public static final DownloadStateEnum REQUESTED =
                                  new DownloadStateEnum("Requested");
     public static final DownloadStateEnum INVALID =
                                  new DownloadStateEnum("Invalid");
     public static final DownloadStateEnum INITIATED =
                                  new DownloadStateEnum("Initiated");
     public static final DownloadStateEnum RESPONDED =
                                  new DownloadStateEnum("Responded");
     public static final DownloadStateEnum ACCEPTED =
                                  new DownloadStateEnum("Accepted");
     public static final DownloadStateEnum ABORTED =
                                  new DownloadStateEnum("Aborted");
     public static final DownloadStateEnum FILE_RECEIVED =
                                  new DownloadStateEnum("FileReceived");
     public static final DownloadStateEnum FILE_AVAILABLE =
                                  new DownloadStateEnum("FileAvailable");
     /**
      * Field and string differ here: VERIFICATION_COMPLETE carries "VerifComplete", and code that
      * writes or matches the string must use that text.
      */
     public static final DownloadStateEnum VERIFICATION_COMPLETE =
                                  new DownloadStateEnum("VerifComplete");
     public static final DownloadStateEnum DEL_NOTIF_SENT =
                                  new DownloadStateEnum("DelNotifSent");
     public static final DownloadStateEnum TRANSFER_COMPLETE =
                                  new DownloadStateEnum("TransferComplete");
     public static final DownloadStateEnum FAILED =
                                  new DownloadStateEnum("Failed");
     public static final DownloadStateEnum ERROR =
                                  new DownloadStateEnum("Error");
     public static final DownloadStateEnum REJECTED =
                                  new DownloadStateEnum("Rejected");
     public static final DownloadStateEnum EXPIRED =
                                  new DownloadStateEnum("Expired");
     /**
      * The delivery states use short strings unlike their field names: APP_DELIVERED is
      * "DelivComplete", APP_DELIVERED_WITH_WARNING is "DelivWarning".
      */
     public static final DownloadStateEnum APP_DELIVERED =
                                  new DownloadStateEnum("DelivComplete");
     public static final DownloadStateEnum APP_DELIVERED_WITH_WARNING =
                                  new DownloadStateEnum("DelivWarning");
     public static final DownloadStateEnum APP_DELIVERED_FILE_IN_ERROR =
                                  new DownloadStateEnum("DelivFileInError");
     /**
      * Each *_APP_NOTIFIED constant pairs with one end state, EXPIRED, ERROR, REJECTED, ABORTED or
      * INVALID, and carries that state's string plus "_Notif", e.g. "Expired" gives
      * "Expired_Notif"; FAILED has no such twin.
      */
     public static final DownloadStateEnum EXPIRED_APP_NOTIFIED =
                                  new DownloadStateEnum("Expired_Notif");
     public static final DownloadStateEnum ERROR_APP_NOTIFIED =
                                  new DownloadStateEnum("Error_Notif");
     public static final DownloadStateEnum REJECTED_APP_NOTIFIED =
                                  new DownloadStateEnum("Rejected_Notif");
     public static final DownloadStateEnum ABORTED_APP_NOTIFIED =
                                  new DownloadStateEnum("Aborted_Notif");
     public static final DownloadStateEnum INVALID_APP_NOTIFIED =
                                  new DownloadStateEnum("Invalid_Notif");

     /**
      * Private, so no code outside this class can add a download state by name alone; anything
      * else must go through the public two-argument constructor.
      */
     private DownloadStateEnum(String s) { super(s); }
     /**
      * Passes an existing download state and a string to EfaEnumeration's two-argument
      * constructor; what that pair produces is decided there.
      */
     public DownloadStateEnum(DownloadStateEnum str, String s)
                                                  { super(str, s); }

}
