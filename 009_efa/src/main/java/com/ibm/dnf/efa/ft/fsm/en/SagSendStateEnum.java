/*
 * Lists three send-side states, INITIAL, EXISTS and LFTERROR, as an AuxiliaryFSMStateEnum subtype,
 * so the two deletion states can be reached through this class too. INITIAL and EXISTS share their
 * strings with FileSystemStateEnum's constants but are distinct objects.
 */
package com.ibm.dnf.efa.ft.fsm.en;

public class SagSendStateEnum extends AuxiliaryFSMStateEnum
   {
	private static final long serialVersionUID = -6649593103890301047L;

	final static String copyright = 
       "\n/*\n * Licensed materials - Property of Acme Systems\n *\n * "+
       "5655-FIN\n * 5724-D96" +
       "\n *\n * (C) Copyright Acme Systems 2002, " +
       "2009" +
       "\n *\n * US Government Users Restricted Rights - Use, duplication\n " +
       "* or disclosure restricted by GSA ADP Schedule Contract\n" +
       " * with Acme Systems.\n */\n";

     public static final SagSendStateEnum INITIAL =
                                new SagSendStateEnum("Initial");
     public static final SagSendStateEnum EXISTS =
                                new SagSendStateEnum("Exists");
     public static final SagSendStateEnum LFTERROR =
                                new SagSendStateEnum("LFTError");

     /**
      * Protected, so subclasses and code in this package can declare further send states.
      */
     protected SagSendStateEnum(String s) { super(s); }
     public SagSendStateEnum(SagSendStateEnum str, String s)
                                                  { super(str, s); }

}
