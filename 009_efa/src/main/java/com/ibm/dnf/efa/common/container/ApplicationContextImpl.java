/*
 * Keeps beans in a synchronized name-to-object map and builds them by reflection. A class name is
 * resolved through a chosen class loader, created with its no-argument constructor, and stored
 * under its bean name. Lookups accept dotted paths that walk a getter chain from a stored bean.
 * Property setting builds a setter call through java.beans Statement. Failures surface as
 * container exceptions that carry an error id and the name that failed. Of the two settable
 * fields, only the class loader changes behavior here.
 */
package com.ibm.dnf.efa.common.container;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.beans.Expression;
import java.beans.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class ApplicationContextImpl implements ApplicationContext
{
   static final String copyright =
         "\n/*\n" + " * Licensed materials - Property of Acme Widgets\n" + " *\n" + " * 5655-FIN\n" + " * 5724-D96\n"
               + " *\n" + " * (C) Copyright Acme Widgets 2002, 2011\n" + " *\n"
               + " * US Government Users Restricted Rights - Use, duplication\n"
               + " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Acme Widgets.\n" + " */\n";

   private static final String sourceClass = ApplicationContextImpl.class.getName();

   private static final Logger logger = Logger.getLogger(sourceClass);

   /** ApplicationLoader which loaded the context. */
   protected ApplicationLoaderIf applicationLoader = null;
   /** ClassLoader */
   protected ClassLoader classLoader = null;
   /** Map used to hold beans/services */
   protected Map<String, Object> beanMap = Collections.synchronizedMap(new HashMap<String, Object>());

   public ApplicationContextImpl()
   {
   }

   public ApplicationLoaderIf getApplicationLoader()
   {
      return applicationLoader;
   }

   public void setApplicationLoader(ApplicationLoaderIf applicationLoader)
   {
      this.applicationLoader = applicationLoader;
   }

   public ClassLoader getClassLoader()
   {
      return classLoader;
   }

   public void setClassLoader(ClassLoader classLoader)
   {
      this.classLoader = classLoader;
   }

   /**
    * Resolves and initializes the class, then delegates to the Class overload, which creates and
    * registers the bean. A blank class name fails before any lookup is made.
    */
   public Object instantiateBean(String beanName, String beanClass)
   {
      Object bean = null;

      logger.entering(sourceClass, "instantiateBean", new Object[]
      { beanName, beanClass });

      if (StringUtil.isBlank(beanClass))
      {
         throw new EfaIllegalArgumentException("DNFO9502E", new String[]
         { "class" });
      }

      try
      {
         // Retrieve classloader - we use the configured classloader if set, else the
         // context classloader, else the one that loaded the ApplicationContext.
         ClassLoader loader = classLoader;
         if (loader == null)
            loader = Thread.currentThread().getContextClassLoader();
         if (loader == null)
            loader = this.getClass().getClassLoader();

         // Passing true runs static initializers now. A failure in them is raised as an
         // ExceptionInInitializerError, which is a LinkageError, and is reported below as
         // DNFO3005E.
         Class<?> clazz = Class.forName(beanClass, true, loader);

         bean = instantiateBean(beanName, clazz);
      }
      catch (ClassNotFoundException e)
      {
         throw new BeanClassNotFoundException("DNFO3004E", new String []
         { beanClass}, e);
      }
      catch (LinkageError e)
      {
         throw new BeanInstantiationException("DNFO3005E", new String []
         { beanClass}, e);
      }

      logger.exiting(sourceClass, "instantiateBean", bean);

      return bean;
   }

   /**
    * Needs an accessible no-argument constructor. The bean is registered only after construction
    * succeeds. With a blank name, the new instance is built and then dropped when addBean throws.
    */
   public Object instantiateBean(String beanName, Class<?> beanClass) {

      Object bean = null;

      logger.entering(sourceClass, "instantiateBean", new Object[]
      { beanName, beanClass });

      if (beanClass == null)
      {
         throw new EfaIllegalArgumentException("DNFO9503E", new String[]
         { "class" });
      }

      try
      {
         bean = beanClass.newInstance();
         addBean(beanName, bean);
      }
      catch (InstantiationException e)
      {
         throw new BeanInstantiationException("DNFO3002E", new String[]
         { beanClass.getName() }, e);
      }
      catch (IllegalAccessException e)
      {
         throw new BeanInstantiationException("DNFO3003E", new String[]
         { beanClass.getName() }, e);
      }
      catch (LinkageError e) {
         throw new BeanInstantiationException("DNFO3005E", new String[]
             { beanClass.getName() }, e);
      }

      logger.exiting(sourceClass, "instantiateBean", bean);

      return bean;
   }

   public void addBean(String beanName, Object bean)
   {
      if (StringUtil.isBlank(beanName))
      {
         throw new EfaIllegalArgumentException("DNFO9502E", new String[]
         { "beanName" });
      }
      if (bean == null)
      {
         throw new EfaIllegalArgumentException("DNFO9503E", new String[]
         { "beanName" });
      }

      // A bean already stored under the same name is replaced without any warning.
      beanMap.put(beanName, bean);
   }

   /**
    * Resolves a dotted path left to right. For example, "orders.config.timeout" fetches the bean
    * "orders", then calls getConfig() on it and getTimeout() on the result. sb holds the part
    * resolved so far, so a null at any step reports that prefix, such as "orders.config". A
    * missing getter reports the prefix and the property name.
    */
   public Object getBean(String beanName) throws NoSuchBeanException, NoSuchPropertyException
   {
      @SuppressWarnings("unchecked")
      List<String> tokens = StringUtil.split(beanName, '.');
      StringBuffer sb = new StringBuffer();

      Object res = null;

      if (tokens.size() > 0)
      {
         sb.append(tokens.get(0));
         res = beanMap.get(tokens.get(0));
         if (res == null)
            throw new NoSuchBeanException("DNFO3000E", new String[]
            { sb.toString() });

         for (int i = 1; i < tokens.size() && res != null; i++)
         {
            String property = tokens.get(i);
            Expression e = new Expression(res, "get" + StringUtil.capitalize(property), null);
            try
            {
               res = e.getValue();
            }
            catch (NoSuchMethodException nsme)
            {
               throw new NoSuchPropertyException("DNFO3007E",
                     new String[] {sb.toString(), property});
            }
            catch (Exception e1)
            {
               // Any other failure inside the getter, including an exception thrown by the getter
               // itself, is wrapped rather than passed through.
               throw new EfaWrappedException(this, e1);
            }
            sb.append('.');
            sb.append(property);
            if (res == null)
               throw new NoSuchBeanException("DNFO3000E", new String[]
               { sb.toString() });
         }
      }

      // Reached only when the split gives no tokens. res then stays null and the whole input is
      // reported.
      if (res == null)
         throw new NoSuchBeanException("DNFO3000E", new String[]
         { beanName });

      return res;
   }

   public Object getBean(String beanName, Class<?> beanClass) throws NoSuchBeanException
   {
      Object res = getBean(beanName);
      // res cannot be null here, because getBean throws instead of returning null.
      if (!beanClass.isInstance(res))
         throw new NoSuchBeanException("DNFO3001E", new String[]
         { res.getClass().getName(), beanClass.getName() });
      return res;
   }

   public Map<String, Object> getBeans()
   {
      return beanMap;
   }

   public void clear() {
      beanMap.clear();
   }

   public void setProperty(String beanName, String propertyName, Object propertyValue)
   {
      Object bean = getBean(beanName);
      // Statement picks a setter that matches the runtime type of the value. For
      // setPropertyRef("service", "dataSource", "ds"), this calls service.setDataSource with the
      // bean named ds.
      String setter = "set" + StringUtil.capitalize(propertyName);
      Statement s = new Statement(bean, setter, new Object[]
      { propertyValue });
      try
      {
         s.execute();
      }
      catch (NoSuchMethodException nsme)
      {
         throw new NoSuchPropertyException("DNFO3007E",
               new String[] {beanName, propertyName});
      }
      catch (Exception e1)
      {
         throw new EfaWrappedException(this, e1);
      }
   }

   public void setPropertyRef(String beanName, String propertyName, String refName)
   {
      // The referenced bean is resolved first, so a missing reference fails before the target bean
      // is looked up.
      Object refBean = getBean(refName);
      setProperty(beanName, propertyName, refBean);
   }
}
