/*
 * Adds four states to the message receive states, for passing a request on and sending a response,
 * each split into success and failure by its string. Inherited constants such as INITIAL remain
 * ReceiveMsgStateEnum objects, so only these four are instances of this class.
 */
package com.ibm.dnf.efa.ft.fsm.en;

public class ReceiveMsgRtStateEnum extends ReceiveMsgStateEnum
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

     /**
      * Strings differ from field names: APP_REQUESTED is "ReqPassed", APP_RESPOND_COMPLETE
      * "RspSent", APP_REQUEST_ERROR "ReqNotPassed", APP_RESPOND_ERROR "RspNotSent".
      */
     public static final ReceiveMsgRtStateEnum APP_REQUESTED =
                                        new ReceiveMsgRtStateEnum("ReqPassed");
     public static final ReceiveMsgRtStateEnum APP_RESPOND_COMPLETE =
                                        new ReceiveMsgRtStateEnum("RspSent");
     public static final ReceiveMsgRtStateEnum APP_REQUEST_ERROR =
                                        new ReceiveMsgRtStateEnum("ReqNotPassed");
     public static final ReceiveMsgRtStateEnum APP_RESPOND_ERROR =
                                        new ReceiveMsgRtStateEnum("RspNotSent");

     /**
      * Private, so only this class declares its single-argument states, though its superclass
      * constructor is protected.
      */
     private ReceiveMsgRtStateEnum(String s) { super(s); }
     public ReceiveMsgRtStateEnum(ReceiveMsgRtStateEnum str, String s)
                                               { super(str, s); }

}
