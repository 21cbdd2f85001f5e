/*
 * Contract for a loader that builds an application context. Loaders form a parent chain, each one
 * fills the shared context in loadContext, and startup and then shutdown drive the lifecycle.
 */
package com.ibm.dnf.efa.common.container;

public interface ApplicationLoaderIf
{
   static final String copyright =
         "\n/*\n" + " * Licensed materials - Property of Acme Widgets\n" + " *\n" + " * 5655-FIN\n" + " * 5724-D96\n"
               + " *\n" + " * (C) Copyright Acme Widgets 2002, 2011\n" + " *\n"
               + " * US Government Users Restricted Rights - Use, duplication\n"
               + " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Acme Widgets.\n" + " */\n";

   public ApplicationLoaderIf instantiateChildLoader(String loaderClass);
   
   public void setApplicationContext(ApplicationContext ctx);
   
   public ApplicationContext getApplicationContext();
   
   public ApplicationLoaderIf getParentApplicationLoader();
   
   public void setParentApplicationLoader(ApplicationLoaderIf parentLoader);

   /**
    * In the abstract loader, this loads the loader itself, then starts child loaders pass by pass
    * until none are left unloaded.
    */
   public void startup();

   public void shutdown();

   /**
    * To be implemented by each specific ApplicationLoaderIf - loads the ApplicationContext.
    */
   public void loadContext();

}
