/*
 * Declares a named registry of bean objects that an application loader fills. Beans are created
 * from a class name or a class, added, looked up by name, wired together through setters, listed,
 * and cleared. The root loader walks getBeans at startup and calls clear at shutdown.
 */
package com.ibm.dnf.efa.common.container;

import java.util.Map;

public interface ApplicationContext
{

   static final String copyright =
         "\n/*\n" + " * Licensed materials - Property of Acme Widgets\n" + " *\n" + " * 5655-FIN\n" + " * 5724-D96\n"
               + " *\n" + " * (C) Copyright Acme Widgets 2002, 2011\n" + " *\n"
               + " * US Government Users Restricted Rights - Use, duplication\n"
               + " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Acme Widgets.\n" + " */\n";

   public ApplicationLoaderIf getApplicationLoader();

   public void setApplicationLoader(ApplicationLoaderIf applicationLoader);

   public Object instantiateBean(String beanName, String beanClass) throws BeanInstantiationException;

   public Object instantiateBean(String beanName, Class<?> beanClass) throws BeanInstantiationException;

   public void addBean(String beanName, Object bean);

   public Object getBean(String beanName) throws NoSuchBeanException;

   public Object getBean(String beanName, Class<?> beanClass) throws NoSuchBeanException;

   public void setProperty(String beanName, String propertyName, Object value);

   /**
    * Wires one registered bean into another's property. The bean named by the last argument is the
    * value passed to the setter.
    */
   public void setPropertyRef(String beanName, String propertyName, String refBeanName);
   
   public Map<String, Object> getBeans();
   
   public void clear();
}
