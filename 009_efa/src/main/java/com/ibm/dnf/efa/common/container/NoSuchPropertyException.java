package com.ibm.dnf.efa.common.container;

/**
 * Thrown to indicate that a request refers to a Bean Property that was not found.
 */

public class NoSuchPropertyException extends EfaContainerException
{
   private static final long serialVersionUID = -1315320853115113466L;

   static final String copyright =
         "\n/*\n" + " * Licensed materials - Property of Acme Widgets\n" + " *\n" + " * 5655-FIN\n" + " * 5724-D96\n"
               + " *\n" + " * (C) Copyright Acme Widgets 2002, 2011\n" + " *\n"
               + " * US Government Users Restricted Rights - Use, duplication\n"
               + " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Acme Widgets.\n" + " */\n";

   /**
    * Constructor
    * 
    * @param errorId
    * @param substitutionArgs
    */
   public NoSuchPropertyException(String errorId, String[] substitutionArgs)
   {
      // Used with DNFO3007E and two arguments: the bean path resolved so far, and the property
      // whose getter or setter does not exist.
      super(errorId, substitutionArgs);
   }

   /**
    * Constructor
    * 
    * @param errorId
    * @param substitutionArgs
    * @param cause
    */
   public NoSuchPropertyException(String errorId, String[] substitutionArgs, Throwable cause)
   {
      super(errorId, substitutionArgs, cause);
   }

}
