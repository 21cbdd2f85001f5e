package com.ibm.dnf.efa.common.container;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base loader for a tree of loaders. Every child is attached to the topmost loader, and only that
 * root runs prepareStartup on the beans and clears the context on shutdown.
 */
public abstract class AbstractApplicationLoader implements ApplicationLoaderIf
{

   static final String copyright =
         "\n/*\n" + " * Licensed materials - Property of Acme Widgets\n" + " *\n" + " * 5655-FIN\n" + " * 5724-D96\n"
               + " *\n" + " * (C) Copyright Acme Widgets 2002, 2011\n" + " *\n"
               + " * US Government Users Restricted Rights - Use, duplication\n"
               + " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Acme Widgets.\n" + " */\n";

   private static final String sourceClass = AbstractApplicationLoader.class.getName();

   private static final transient Logger logger = Logger.getLogger(sourceClass);

   /** The application context */
   private ApplicationContext applicationContext;

   /** List of ApplicationLoaders that will need to be loaded */
   protected List<ApplicationLoaderIf> childLoaders = new ArrayList<ApplicationLoaderIf>();

   /** Parent ApplicationLoader (if any) */
   protected ApplicationLoaderIf parentLoader;

   /** List of loaded ApplicationLoaders */
   protected Set<ApplicationLoaderIf> loaded = new HashSet<ApplicationLoaderIf>();

   /**
    * Creates a loader by class name through its no-argument constructor. The failures are rethrown
    * unchecked, since this method declares no throws clause.
    */
   public static ApplicationLoaderIf instantiateLoader(String alClass)
   {
      try
      {
         // The thread context class loader is tried first, and the loader of this class is used
         // when it is null.
         ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
         if (classLoader == null)
            classLoader = AbstractApplicationLoader.class.getClassLoader();
         if (logger.isLoggable(Level.FINE))
            logger.fine("Instantiating class [" + alClass + "] using classloader [" + classLoader
                  + "] (contextClassLoader [" + Thread.currentThread().getContextClassLoader() + "]");
         return (ApplicationLoaderIf) Class.forName(alClass, true, classLoader).newInstance();
      }
      catch (InstantiationException ie)
      {
         throw new BeanInstantiationException("DNFO3002E", new String[]
         { alClass }, ie);
      }
      catch (IllegalAccessException iae)
      {
         throw new BeanInstantiationException("DNFO3003E", new String[]
         { alClass }, iae);
      }
      catch (ClassNotFoundException cnfe)
      {
         throw new BeanClassNotFoundException("DNFO3004E", new String[]
         { alClass }, cnfe);
      }
      catch (LinkageError le)
      {
         throw new BeanInstantiationException("DNFO3005E", new String[]
         { alClass }, le);
      }
   }

   /**
    * A loader with a parent always defers to it, so a context set on a child is never returned
    * once it has a parent.
    */
   public ApplicationContext getApplicationContext()
   {
      // Get the ApplicationContext from the topmost parent, if any.
      return (parentLoader != null) ? parentLoader.getApplicationContext() : applicationContext;
   }

   public void setApplicationContext(ApplicationContext ctx)
   {
      this.applicationContext = ctx;
   }

   public ApplicationLoaderIf getParentApplicationLoader()
   {
      return parentLoader;
   }

   public void setParentApplicationLoader(ApplicationLoaderIf parentLoader)
   {
      this.parentLoader = parentLoader;
   }

   /**
    * The new child is attached to the root even when this is called on a nested loader. Its
    * context is loaded at once and recorded in the root's loaded set.
    */
   public ApplicationLoaderIf instantiateChildLoader(String alClassName)
   {
      ApplicationLoaderIf res = instantiateLoader(alClassName);

      // Find topmost parent loader if any
      ApplicationLoaderIf parent = this;
      while (parent.getParentApplicationLoader() != null)
         parent = parent.getParentApplicationLoader();

      // Set as parent on the child.
      res.setParentApplicationLoader(parent);

      // Add the child loader to the list of loaders to be started up.
      if (parent instanceof AbstractApplicationLoader)
         ((AbstractApplicationLoader) parent).childLoaders.add(res);

      // Load the child loader's context (not yet started)
      Set<ApplicationLoaderIf> rootLoaded =
            (parent instanceof AbstractApplicationLoader) ? ((AbstractApplicationLoader) parent).loaded : loaded;
      if (!rootLoaded.contains(res))
      {
         res.loadContext();
         rootLoaded.add(res);
      }

      return res;
   }

   /**
    * Loads this context, then starts children in passes, because starting one child may add more
    * children. Prepares beans only at the root.
    */
   public final void startup()
   {
      logger.entering(sourceClass, "startup");

      // Load this loader first
      if (!loaded.contains(this))
      {
         loadContext();
         loaded.add(this);
      }

      // Load all child loaders, this will be done in multiple passes because
      // child loaders can have their own childloaders added in. Loop till we
      // don't find any more loaders to load.
      List<ApplicationLoaderIf> toLoad = new ArrayList<ApplicationLoaderIf>();
      do
      {
         // Children are copied into toLoad before starting, so children added to childLoaders
         // during a startup do not change the list being iterated.
         toLoad.clear();
         for (ApplicationLoaderIf al : childLoaders)
            if (!loaded.contains(al))
               toLoad.add(al);

         for (ApplicationLoaderIf al : toLoad)
         {
            // Marked before startup, so no later pass of this loop starts the same child again.
            loaded.add(al);
            al.startup();
         }
      }
      while (toLoad.size() > 0);

      // Call prepareStartup on all beans that implement the ValidatePropertiesIf.
      // If this loader has a parent loader, the parent handles this, so skip this code.

      if (this.parentLoader == null)
      {
         // Runs after every child has started, so beans from all loaders are in the map. The
         // root's applicationContext must be set by now.
         Map<String, Object> beans = applicationContext.getBeans();

         // Iterate through the entries of the bean map, which consist of a key
         // (bean name String) and the value - Object (bean instance).

         Iterator<Map.Entry<String, Object>> it = beans.entrySet().iterator();
         Map.Entry<String, Object> bean;

         while (it.hasNext())
         {
            bean = it.next();
            Object instance = bean.getValue();

            if (instance instanceof ValidatePropertiesIf)
            {
               logger.fine("Preparing startup of bean " + bean.getKey());
               ((ValidatePropertiesIf) instance).prepareStartup();
            }
         }
      }

      logger.exiting(sourceClass, "startup");
   }

   /**
    * Only the root clears the shared context. On a child this only logs.
    */
   public void shutdown()
   {
      logger.entering(sourceClass, "shutdown");

      // If this loader has a parent loader, the parent handles the clear, so skip it.

      if (this.parentLoader == null)
      {
         logger.fine("clearing application context.");
         applicationContext.clear();
      }

      logger.exiting(sourceClass, "shutdown");
   }
}
