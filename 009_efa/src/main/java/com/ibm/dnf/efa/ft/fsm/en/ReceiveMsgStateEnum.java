/*
 * Lists the states of a received message as constants: INITIAL and TRANSFER_COMPLETE, rejection
 * and error outcomes including duplicate and signature errors, and three application delivery
 * outcomes. ReceiveMsgRtStateEnum and ReceiveMsgSnfStateEnum extend it, so these constants can be
 * reached through them too, next to the cancel states inherited from CancelStateEnum.
 */
package com.ibm.dnf.efa.ft.fsm.en;

public class ReceiveMsgStateEnum extends CancelStateEnum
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

     public static final ReceiveMsgStateEnum INITIAL =
                                  new ReceiveMsgStateEnum("Initial");
     public static final ReceiveMsgStateEnum TRANSFER_COMPLETE =
                                  new ReceiveMsgStateEnum("TransferComplete");
     public static final ReceiveMsgStateEnum INVALID =
                                  new ReceiveMsgStateEnum("Invalid");
     public static final ReceiveMsgStateEnum REJECTED =
                                  new ReceiveMsgStateEnum("Rejected");
     public static final ReceiveMsgStateEnum ERROR =
                                  new ReceiveMsgStateEnum("Error");
     /**
      * DUPLICATE carries "Duplicate", the same text as ReceiveStateEnum.DUPLICATED, whose field
      * name differs.
      */
     public static final ReceiveMsgStateEnum DUPLICATE =
                                  new ReceiveMsgStateEnum("Duplicate");
     public static final ReceiveMsgStateEnum SIGNATURE_ERROR =
                                  new ReceiveMsgStateEnum("SignatureError");
     public static final ReceiveMsgStateEnum APP_DELIVERED =
                                  new ReceiveMsgStateEnum("DelivComplete");
     public static final ReceiveMsgStateEnum APP_DELIVERED_WITH_WARNING =
                                  new ReceiveMsgStateEnum("DelivWarning");
     /**
      * Unlike the file types, whose third delivery string is "DelivFileInError", this one is
      * "DelivMsgInError".
      */
     public static final ReceiveMsgStateEnum APP_DELIVERED_MSG_IN_ERROR =
                                  new ReceiveMsgStateEnum("DelivMsgInError");

     /**
      * Protected rather than private so the two message receive subtypes can call it.
      */
     protected ReceiveMsgStateEnum(String s) { super(s); }
     public ReceiveMsgStateEnum(ReceiveMsgStateEnum str, String s)
                                                  { super(str, s); }

}
