package com.ibm.dnf.efa.common.container;

/**
 * <p> 
 * The Lifecycle interface provides a standard mechanism for the
 * ApplicationContext to provide a consistent way to initialize and clean
 * up components.
 * </p>
 * 
 */
public interface Lifecycle {
   /***************************************************************************
    * Class Data
    **************************************************************************/
   static final String copyright = "\n/*\n * Licensed materials - Property of IBM\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright IBM Corp. 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with IBM Corp.\n */\n";

   /**
    * <p>
    * Called on each component before any component is started, so that it
    * can check its references to other components.
    * </p>
    */
   void prepareStartup();

   /**
    * <p>
    * Start is called on each component to activate it.
    * If the start is not successful, an exception should be thrown to
    * halt the application.
    * </p>
    */ 
   void startup();
   
   /**
    * <p>
    * Shutdown or stop is called on each component to shutdown the
    * use of the component in order that it can be cleanly released
    * and prepare for being removed from the container.
    * Exceptions thrown here do not stop the shutdown of the other
    * components; all components are always "cleaned up" afterwards.
    * </p>
    */
   void shutdown();

   /**
    * <p>
    * Cleanup is called on each component to perform activities necessary
    * to release the resources in the components.
    * It is called even if shutdown failed.
    * </p>
    */
   void cleanup();
}
