package com.ibm.dnf.efa.common.container;

/**
 * Hook for beans. The root loader calls prepareStartup on each implementing bean after every child
 * loader has started.
 */
public interface ValidatePropertiesIf
{
   static final String copyright =
         "\n/*\n" + " * Licensed materials - Property of Acme Widgets\n" + " *\n" + " * 5655-FIN\n" + " * 5724-D96\n"
               + " *\n" + " * (C) Copyright Acme Widgets 2002, 2011\n" + " *\n"
               + " * US Government Users Restricted Rights - Use, duplication\n"
               + " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Acme Widgets.\n" + " */\n";

   /**
    * To be implemented by beans; called on each bean when the top-level loader starts up.
    */
   public void prepareStartup();

}
