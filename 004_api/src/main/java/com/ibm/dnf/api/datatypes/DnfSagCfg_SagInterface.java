package com.ibm.dnf.api.datatypes;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This class is an abstraction of a sag interface on which parameters are to be set.
 *
 */
public class DnfSagCfg_SagInterface
{

   static final String copyright = 
      "\n* Licensed materials - Property of Acme Ltd"
      +"\n*"
      +"\n* SupportPac: WebSphere BI for FN Command Center"
      +"\n*"
      +"\n* (C) Copyright Acme Ltd 2005\n"
      +"*\n"
      +"* All rights reserved.\n"
      +"* Acme Ltd provides the code AS IS without any warranty or liability.\n"
      +"* These programs have not been thoroughly tested under all conditions.\n"
      +"* Acme Ltd therefore, cannot guarantee or imply reliability, serviceability\n"
      +"* or function of these programs.\n"
      +"*\n"
      +"* US Government Users Restricted Rights - Use, duplication\n"
      +"* or disclosure restricted by GSA ADP Schedule Contract\n"
      +"* with Acme Ltd.\n";

   /**
    * A <code>HashMap</code> object containing the interface parameters.
    */
   HashMap interfaceParameters = new HashMap();

   /**
    * The name of the sag interface to be configured.
    */
   String interfaceName = "";

   /**
    * Constructor.
    */
   public DnfSagCfg_SagInterface()
   {
   }


   /**
    * Constructor.
    *
    * @param  _interfaceParams A <code>HashMap</code> containing the interface parameters.
    */
   public DnfSagCfg_SagInterface(HashMap _interfaceParams)
   {
      // The caller's map is kept itself, not copied, and interfaceName stays "". A null map makes
      // every later parameter method throw NullPointerException.
      interfaceParameters = _interfaceParams;
   }


   /**
    * Counts every key, including keys whose value is null.
    */
   public int getNumberOfParameters() {
      return (interfaceParameters.size());
   }


   /**
    * The iterator runs over the live key set in no defined order. Calling setInterfaceParameter
    * with a new name during iteration makes the iterator throw ConcurrentModificationException.
    */
   public Iterator getParameterNamesIterator() {
      return (interfaceParameters.keySet().iterator());
   }


   /**
    * fetch the value for a given parameter
    *
    * @return the internal representation of an interface parameter
    */
   public Object getInterfaceParameter(String paramName) {
      // Returns null both for an unknown name and for a name stored with a null value.
      return(interfaceParameters.get(paramName));
   }


   /**
    * sets a value for a given interface parameter
    *
    * @param paramName The name of the parameter
    * @param paramValue The value for the parameter
    */
   public void setInterfaceParameter(String paramName, Object paramValue) {
      // Setting a name that already exists replaces its earlier value.
      interfaceParameters.put(paramName, paramValue);
   }


   /**
    * Returns the name of the sag interface to be configured.
    *
    * @return The name of the sag interface to be configured.
    */
   public String getInterfaceName()
   {
      return(interfaceName);
   }


   /**
    * Sets the name of the sag interface to be configured.
    *
    * @param  _interfaceName The name of the sag interface to be configured.
    */
   public void setInterfaceName(String _interfaceName)
   {
      interfaceName = _interfaceName;
   }
}
