package com.ibm.dnf.efa.common.container;

/**
 * Thrown to indicate that an instantiation request refers to a Bean class that was not found.
 * An extended BeanInstantiationException. 
 *
 */
public class BeanClassNotFoundException extends BeanInstantiationException
{
   /**
    * A subclass, so callers can tell a missing class apart from other instantiation failures while
    * still catching both as BeanInstantiationException.
    */
   private static final long serialVersionUID = 1691925779904961378L;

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

   /**
    * Constructor
    * @param errorId
    * @param substitutionArgs
    */
   public BeanClassNotFoundException(String errorId, String[] substitutionArgs) 
   {
       super(errorId, substitutionArgs);
   }

   /**
    * Constructor
    * @param errorId
    * @param substitutionArgs
    * @param cause
    */
   public BeanClassNotFoundException(String errorId, String[] substitutionArgs, Throwable cause)
   {
       // Used with DNFO3004E, the class name as the only argument and the ClassNotFoundException
       // as cause.
       super(errorId, substitutionArgs, cause);
   }

}
