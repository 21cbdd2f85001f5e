/*
 * Defines four cancel states and a set of the toString() forms of three of them, leaving out
 * CANCELED, so a caller can tell whether a state is still awaiting cancellation. The download,
 * provided-download, response-download, receive and message state types all extend this class.
 * They inherit both the constants and the set.
 */
package com.ibm.dnf.efa.ft.fsm.en;

import com.ibm.dnf.efa.common.util.EfaEnumeration;

import java.util.HashSet;
import java.util.Set;

public class CancelStateEnum extends EfaEnumeration
   {
	private static final long serialVersionUID = -6069269062433786568L;

	final static String copyright = 
       "\n/*\n * Licensed materials - Property of Acme Systems\n *\n * "+
       "5655-FIN\n * 5724-D96" +
       "\n *\n * (C) Copyright Acme Systems 2002, " +
       "2009" +
       "\n *\n * US Government Users Restricted Rights - Use, duplication\n " +
       "* or disclosure restricted by GSA ADP Schedule Contract\n" +
       " * with Acme Systems.\n */\n";

     public static final CancelStateEnum CANCEL_REQUESTED = 
                                           new CancelStateEnum("CancelRequested");
     public static final CancelStateEnum CANCEL_ABORT_REQUESTED = 
                                           new CancelStateEnum("AbortRequested");
     public static final CancelStateEnum CANCEL_IN_PROGRESS = 
                                           new CancelStateEnum("CancelInProgress");
     public static final CancelStateEnum CANCELED = 
                                           new CancelStateEnum("Canceled");

     // Names of the pending cancel states, so a state name can be
     // tested with contains(...).
     public static final Set<String> CANCEL_STATES;
     /**
      * Runs after the four constants above are assigned, because static initializers run in
      * textual order; placed above them, toString() would be called on null and loading the class
      * would fail.
      */
     static
     {
       CANCEL_STATES = new HashSet<String>();

       // Only three states are added, so contains(CANCELED.toString()) is false unless another
       // added state happens to yield the same string.
       CANCEL_STATES.add(CANCEL_ABORT_REQUESTED.toString());
       CANCEL_STATES.add(CANCEL_IN_PROGRESS.toString());
       CANCEL_STATES.add(CANCEL_REQUESTED.toString());
     }

     /**
      * Protected so the transfer state types in this package can build their own constants on top
      * of the cancel states.
      */
     protected CancelStateEnum(String s) { super(s); }
     public CancelStateEnum(CancelStateEnum str, String s) { super(str, s); }

}
