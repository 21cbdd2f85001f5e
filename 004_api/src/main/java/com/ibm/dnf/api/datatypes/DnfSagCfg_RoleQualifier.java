package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.DniUtilities;

/**
 * Represents a SWIFTNet role qualifier.
 */
public class DnfSagCfg_RoleQualifier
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
    * The name of the SWIFTNet role qualifier.
    */
   String name = DniUtilities.UNDEFINED_STRING;

   /**
    * The value of the SWIFTNet role qualifier.
    */
   String value = DniUtilities.UNDEFINED_STRING;

   /**
    * Constructor.
    *
    * @param  _name - The name of the SWIFTNet role qualifier.
    * @param  _value - The value for SWIFTNet role qualifier.
    */
   public DnfSagCfg_RoleQualifier(String _name, String _value)
   {
      // Both setters accept null, which then replaces the UNDEFINED_STRING default and is printed
      // by toString as "null".
      setName(_name);
      setValue(_value);
   }


   /**
    * Returns the name field.
    *
    * @return  name field.
    */
   public String getName()
   {
      return(name);
   }


   /**
    * Returns the value field.
    *
    * @return  value field.
    */
   public String getValue()
   {
      return(value);
   }


   /**
    * Sets the name field.
    *
    * @param _name - name field.
    */
   public void setName(String _name)
   {
      name = _name;
   }


   /**
    * Sets the value field.
    *
    * @param _value - value field.
    */
   public void setValue(String _value)
   {
      value = _value;
   }


   /**
    * Returns the contents of this object in a formatted String. 
    *
    * @param  tabs The string by which to indent this object.
    *
    * @return The contents of this object in a formatted String. 
    */
   public String toString(String tabs)
   {
      // The output starts with a newline so that the owning role can append it directly. For
      // example, tabs "    ", name "a" and value "b" give "\n    a - b".
      return(new String(new StringBuffer("\n").append(tabs).append(this.name).append(" - ").append(this.value).toString()));
   }

}
