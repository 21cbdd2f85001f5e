/*
 * Declares two deletion states, MARKED_FOR_DELETION and DELETED, as constants of an EfaEnumeration
 * subtype. The file-system and SAG send and receive state types extend it, so both constants can
 * also be reached through each of those class names.
 */
package com.ibm.dnf.efa.ft.fsm.en;

import com.ibm.dnf.efa.common.util.EfaEnumeration;

public class AuxiliaryFSMStateEnum extends EfaEnumeration
   {
	private static final long serialVersionUID = 72961921887752373L;

	final static String copyright = 
       "\n/*\n * Licensed materials - Property of Acme Systems\n *\n * "+
       "5655-FIN\n * 5724-D96" +
       "\n *\n * (C) Copyright Acme Systems 2002, " +
       "2009" +
       "\n *\n * US Government Users Restricted Rights - Use, duplication\n " +
       "* or disclosure restricted by GSA ADP Schedule Contract\n" +
       " * with Acme Systems.\n */\n";

     public static final AuxiliaryFSMStateEnum MARKED_FOR_DELETION =
                                        new AuxiliaryFSMStateEnum("MarkedForDel");
     public static final AuxiliaryFSMStateEnum DELETED =
                                        new AuxiliaryFSMStateEnum("Deleted");

     /**
      * Protected, so subclasses and code in this package can declare further named states; other
      * callers must use the public two-argument form, which hands an existing value and a string
      * to EfaEnumeration.
      */
     protected AuxiliaryFSMStateEnum(String s) { super(s); }
     public AuxiliaryFSMStateEnum(AuxiliaryFSMStateEnum str, String s)
                                                  { super(str, s); }

}
