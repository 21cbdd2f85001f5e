/*
 * Adds two file states, INITIAL and EXISTS, to the two deletion states inherited from
 * AuxiliaryFSMStateEnum, so four states can be reached through this class name.
 */
package com.ibm.dnf.efa.ft.fsm.en;

public class FileSystemStateEnum extends AuxiliaryFSMStateEnum
   {
	private static final long serialVersionUID = 8164337703233717294L;

	final static String copyright = 
       "\n/*\n * Licensed materials - Property of Acme Systems\n *\n * "+
       "5655-FIN\n * 5724-D96" +
       "\n *\n * (C) Copyright Acme Systems 2002, " +
       "2009" +
       "\n *\n * US Government Users Restricted Rights - Use, duplication\n " +
       "* or disclosure restricted by GSA ADP Schedule Contract\n" +
       " * with Acme Systems.\n */\n";

     public static final FileSystemStateEnum INITIAL =
                                        new FileSystemStateEnum("Initial");
     public static final FileSystemStateEnum EXISTS =
                                        new FileSystemStateEnum("Exists");

     /**
      * Protected, so a subclass or code in this package can declare further file states.
      */
     protected FileSystemStateEnum(String s) { super(s); }
     public FileSystemStateEnum(FileSystemStateEnum str, String s)
                                                  { super(str, s); }

}
