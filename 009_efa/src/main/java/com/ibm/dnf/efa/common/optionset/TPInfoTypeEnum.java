package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * The options for the validation result of a third party transaction. Authorisation means positive validation result.
 * Refusal means negative result.
 *
 */
public enum TPInfoTypeEnum
{
   /**Third party and authorisation*/
   AUTHORISATION ("Authorisation"), 
   /**Third party and refusal*/
   REFUSAL("Refusal"); 

   /**
    * This string is embedded in the class file and is not read by any code shown here.
    */
   static final String copyright = "\n/*\n * Licensed materials - Property of Acme Works\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Acme Works 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Acme Works.\n */\n";

   /**
    * The label is the matching text for value(...) and the output of toString. Renaming it stops
    * stored strings from parsing.
    */
   protected String label;

   TPInfoTypeEnum(String label)
   {
      this.label = label;
   }
   
   public String toString()
   {
      // Returns the label, so AUTHORISATION prints as "Authorisation".
      return label;
   }

   /**
    * Get the TPInfoTypeEnum value from a string. The string is compared to the toString value of the enum elements
    * and if a match is found the value is returned. If no match is found a default value is returned.
    * 
    * @param value
    */
   public static TPInfoTypeEnum value(String value, TPInfoTypeEnum _default)
   {
      // Returns the given default when no label matches.
      return (new Usage(value, _default)).value();
   }
   /**
    * Get the TPInfoTypeEnum value from a string. The string is compared to the toString value of the enum elements
    * and if a match is found the value is returned. If no match is found an EfaIllegalArgumentException exception is
    * thrown.
    * 
    * @param value
    */
   public static TPInfoTypeEnum value(String value) throws EfaIllegalArgumentException
   {
      return (new Usage(value)).value();
   }

   /**
    * is there an element with this string value
    * 
    * @return true if the string is valid, otherwise false
    */
   static public boolean hasValue(String value)
   {
      // Checks the strict lookup and maps its exception to false.
      boolean result = true;
      try
      {
         value(value);
      }
      catch (EfaIllegalArgumentException e)
      {
         result = false;
      }

      return result;
   }

   /**
    * Gives EnumUsage this enum's constants and class name.
    */
   static class Usage extends EnumUsage<TPInfoTypeEnum>
   {
      public Usage(String value, TPInfoTypeEnum _default)
      {
         super(value, _default);
      }

      public Usage(String value) throws EfaIllegalArgumentException
      {
         super(value);
      }

      public Usage(TPInfoTypeEnum it, String name)
      {
         super(it, name);
      }

      public TPInfoTypeEnum[] getValues()
      {
         return TPInfoTypeEnum.values();
      }

      public String getClassName()
      {
         return TPInfoTypeEnum.class.toString();
      }
   }
}
