/*
 * Lists five file location states: INITIAL, FILE_ON_SAG, FILE_IN_QUEUE and FILE_ON_HOST, plus
 * LFTERROR. As an AuxiliaryFSMStateEnum subtype it also reaches MARKED_FOR_DELETION and DELETED.
 * It is not a CancelStateEnum, so CANCEL_STATES isn't inherited here.
 */
package com.ibm.dnf.efa.ft.fsm.en;

public class SagReceiveStateEnum extends AuxiliaryFSMStateEnum
   {
	private static final long serialVersionUID = 7998406159395918245L;

	final static String copyright = 
       "\n/*\n * Licensed materials - Property of Acme Systems\n *\n * "+
       "5655-FIN\n * 5724-D96" +
       "\n *\n * (C) Copyright Acme Systems 2002, " +
       "2009" +
       "\n *\n * US Government Users Restricted Rights - Use, duplication\n " +
       "* or disclosure restricted by GSA ADP Schedule Contract\n" +
       " * with Acme Systems.\n */\n";

     public static final SagReceiveStateEnum INITIAL =
                                new SagReceiveStateEnum("Initial");
     public static final SagReceiveStateEnum FILE_ON_SAG =
                                new SagReceiveStateEnum("FileOnSag");
     public static final SagReceiveStateEnum FILE_IN_QUEUE =
                                new SagReceiveStateEnum("FileInQueue");
     public static final SagReceiveStateEnum FILE_ON_HOST =
                                new SagReceiveStateEnum("FileOnHost");
     /**
      * LFTERROR carries "LFTError", the same string as SagSendStateEnum.LFTERROR, yet the two are
      * separate objects of unrelated sibling types.
      */
     public static final SagReceiveStateEnum LFTERROR =
                                new SagReceiveStateEnum("LFTError");

     /**
      * Protected, so subclasses and code in this package can add location states.
      */
     protected SagReceiveStateEnum(String s) { super(s); }
     public SagReceiveStateEnum(SagReceiveStateEnum str, String s)
                                                  { super(str, s); }

}
