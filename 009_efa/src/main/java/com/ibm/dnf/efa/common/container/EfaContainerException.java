/*
 * Common base for container failures, so callers can catch bean-instantiation, missing-bean and
 * missing-property errors as one type. Each constructor passes its arguments unchanged to the
 * EfaException constructor with the same parameter list.
 */
package com.ibm.dnf.efa.common.container;

import com.ibm.dnf.efa.common.EfaException;

/**
 * Base exception thrown by the container and Application Loader processing.
 */
public class EfaContainerException extends EfaException
{
   private static final long serialVersionUID = -824255599866869106L;

   static final String copyright = "\n/*\n" + " * Licensed materials - Property of Acme Widgets\n" + " *\n"
      + " * 5655-FIN\n" + " * 5724-D96\n" + " *\n"
      + " * (C) Copyright Acme Widgets 2002, 2011\n" + " *\n"
      + " * US Government Users Restricted Rights - Use, duplication\n"
      + " * or disclosure restricted by GSA ADP Schedule Contract\n"
      + " * with Acme Widgets.\n" + " */\n";

   public EfaContainerException(String errno) {super(errno);}

   public EfaContainerException(String errno, String detailMsg)
         {super(errno, detailMsg);}

   public EfaContainerException(String errno, Throwable causeThrowable)
         {super(errno, causeThrowable);}

   public EfaContainerException(String errno,  String detailMsg, Throwable causeThrowable)
         {super(errno, detailMsg, causeThrowable);}

   /**
    * This is the form the container uses: an error id such as DNFO3000E plus arguments substituted
    * into its message. The container passes bean names, dotted paths or class names as those
    * arguments.
    */
   public EfaContainerException(String errorId, String[] substitutionArgs)
      {super(errorId, substitutionArgs);}

   public EfaContainerException(String errorId, String[] substitutionArgs, Throwable causeThrowable)
      {super(errorId, substitutionArgs, causeThrowable);}

   /**
    * Combines a detail message, substitution arguments and a cause, and hands all of them to the
    * superclass in the same order.
    */
   public EfaContainerException(String errno, String detailMsg, String[] substitutionArgs, Throwable causeThrowable)
      {super(errno, detailMsg, substitutionArgs, causeThrowable);}

}
