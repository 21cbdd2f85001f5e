/*
 * Declares no states; as a SendMsgStateEnum subtype, names such as SendMsgRtStateEnum.INITIAL
 * resolve to SendMsgStateEnum objects. Instances of this exact type arise only through its
 * constructors, from subclasses, package code or the public two-argument form.
 */
package com.ibm.dnf.efa.ft.fsm.en;

public class SendMsgRtStateEnum extends SendMsgStateEnum
   {
	private static final long serialVersionUID = -8445929801838214662L;

	final static String copyright = 
     "\n/*\n * Licensed materials - Property of Acme Systems\n *\n * "+
     "5655-FIN\n * 5724-D96" +
     "\n *\n * (C) Copyright Acme Systems 2002, " +
     "2009" +
     "\n *\n * US Government Users Restricted Rights - Use, duplication\n " +
     "* or disclosure restricted by GSA ADP Schedule Contract\n" +
     " * with Acme Systems.\n */\n";

     // No member values.

     protected SendMsgRtStateEnum(String s) { super(s); }
     public SendMsgRtStateEnum(SendMsgRtStateEnum str, String s)
                                                  { super(str, s); }

}
