/*
 * Lists the states of a provided download as constants: INITIAL, REQUESTED, FILE_PROVIDED and
 * DOWNLOADABLE, a delete request and DELETED, and EXPIRED and INVALID, each of those last two with
 * a notified twin. It inherits the four cancel states and CANCEL_STATES from CancelStateEnum.
 */
package com.ibm.dnf.efa.ft.fsm.en;

public class ProvDownloadStateEnum extends CancelStateEnum
   {

	private static final long serialVersionUID = -2192914186912007194L;

	final static String copyright =
       "\n/*\n * Licensed materials - Property of Acme Systems\n *\n * "+
       "5655-FIN\n * 5724-D96" +
       "\n *\n * (C) Copyright Acme Systems 2002, " +
       "2009" +
       "\n *\n * US Government Users Restricted Rights - Use, duplication\n " +
       "* or disclosure restricted by GSA ADP Schedule Contract\n" +
       " * with Acme Systems.\n */\n";

     public static final ProvDownloadStateEnum INITIAL =
                                  new ProvDownloadStateEnum("Initial");
     public static final ProvDownloadStateEnum REQUESTED =
                                  new ProvDownloadStateEnum("Requested");
     public static final ProvDownloadStateEnum FILE_PROVIDED =
                                  new ProvDownloadStateEnum("FileProvided");
     public static final ProvDownloadStateEnum DOWNLOADABLE =
                                  new ProvDownloadStateEnum("Downloadable");
     public static final ProvDownloadStateEnum DELETE_REQUESTED =
                                  new ProvDownloadStateEnum("DeleteRequested");
     /**
      * This DELETED is not AuxiliaryFSMStateEnum.DELETED: the two classes are unrelated subtypes
      * of EfaEnumeration, so despite the shared "Deleted" string they are different objects of
      * different types.
      */
     public static final ProvDownloadStateEnum DELETED =
                                  new ProvDownloadStateEnum("Deleted");
     public static final ProvDownloadStateEnum EXPIRED =
                                  new ProvDownloadStateEnum("Expired");
     /**
      * Both notified states append "_Notif" to their base state's string, as in the other download
      * types.
      */
     public static final ProvDownloadStateEnum EXPIRED_APP_NOTIFIED =
                                  new ProvDownloadStateEnum("Expired_Notif");
     public static final ProvDownloadStateEnum INVALID =
                                  new ProvDownloadStateEnum("Invalid");
     public static final ProvDownloadStateEnum INVALID_APP_NOTIFIED =
                                  new ProvDownloadStateEnum("Invalid_Notif");

     /**
      * Private, so new single-argument provided-download states can be declared only in this
      * class.
      */
     private ProvDownloadStateEnum(String s) { super(s); }
     public ProvDownloadStateEnum(ProvDownloadStateEnum str, String s)
                                                  { super(str, s); }

}
