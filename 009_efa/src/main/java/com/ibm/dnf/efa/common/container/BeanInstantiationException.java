/*
 * Raised when creating a bean or loader fails. The context and the loader map
 * InstantiationException, IllegalAccessException and LinkageError to it under separate error ids.
 * BeanClassNotFoundException extends it for classes that cannot be found.
 */
package com.ibm.dnf.efa.common.container;

/**
 * Thrown to indicate that an instantiation request has failed. 
 *
 */
public class BeanInstantiationException extends EfaContainerException
{
   private static final long serialVersionUID = -493692015971516659L;

   static final String copyright =
      "\n/*\n" +
      " * Licensed materials - Property of Acme Widgets\n" +
      " *\n" +
      " * 5655-FIN\n" +
      " * 5724-D96\n" +
      " *\n" +
      " * (C) Copyright Acme Widgets 2002, 2011\n" +
      " *\n" +
      " * US Government Users Restricted Rights - Use, duplication\n" +
      " * or disclosure restricted by GSA ADP Schedule Contract\n" +
      " * with Acme Widgets.\n" +
      " */\n";

   public BeanInstantiationException(String errorId, String[] substitutionArgs) 
   {
       super(errorId, substitutionArgs);
   }

   /**
    * This is the form the container uses. The class name is the only substitution argument, and
    * the original throwable is kept as the cause.
    */
   public BeanInstantiationException(String errorId, String[] substitutionArgs, Throwable cause)
   {
       super(errorId, substitutionArgs, cause);
   }

}
