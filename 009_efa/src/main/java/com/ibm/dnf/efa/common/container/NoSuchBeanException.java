package com.ibm.dnf.efa.common.container;

/**
 * Thrown to indicate that a request refers to a Bean that was not found.
 */

public class NoSuchBeanException extends EfaContainerException
{
   private static final long serialVersionUID = -8082736942344065463L;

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
   public NoSuchBeanException(String errorId, String[] substitutionArgs)
   {
      // Used with DNFO3000E for a missing name or a null along a dotted path. Used with DNFO3001E,
      // with the actual and expected class names, when the type does not match.
      super(errorId, substitutionArgs);
   }

   /**
    * Constructor
    * 
    * @param errorId
    * @param substitutionArgs
    * @param cause
    */
   public NoSuchBeanException(String errorId, String[] substitutionArgs, Throwable cause)
   {
      super(errorId, substitutionArgs, cause);
   }

}
