package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Indicates whether the business message or only an error is returned.
 *
 */
public enum SnFReturnBusMsgEnum
{
   /** Return Outbound Business Message */
   YES ("Yes"), 
   /** Send Error only */
   ERROR("Error"); 

   static final String copyright = "\n/*\n * Licensed materials - Property of Acme Works\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Acme Works 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Acme Works.\n */\n";

   /**
    * The label is this constant's external text. toString returns it, and lookups match against
    * it, so renaming a label stops stored values from parsing.
    */
   protected String label;

   SnFReturnBusMsgEnum(String label)
   {
      this.label = label;
   }
   
   /**
    * Returns the label, not name(): ERROR prints as "Error".
    */
   public String toString()
   {
      return label;
   }

   /**
    * Get the SnFReturnBusMsgEnum value from a string. The string is compared to the toString value of the enum
    * elements and if a match is found the value is returned. If no match is found a default value is returned.
    * 
    * @param value
    */
   public static SnFReturnBusMsgEnum value(String value, SnFReturnBusMsgEnum _default)
   {
      // An unmatched string yields the given default instead of an exception.
      return (new Usage(value, _default)).value();
   }
   /**
    * Get the SnFReturnBusMsgEnum value from a string. The string is compared to the toString value of the enum
    * elements and if a match is found the value is returned. If no match is found an EfaIllegalArgumentException
    * exception is thrown.
    * 
    * @param value
    */
   public static SnFReturnBusMsgEnum value(String value) throws EfaIllegalArgumentException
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
      // True only when the strict lookup succeeds. Its exception is turned into false.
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
    * Gives EnumUsage the candidate constants and the class name it works from.
    */
   static class Usage extends EnumUsage<SnFReturnBusMsgEnum>
   {
      public Usage(String value, SnFReturnBusMsgEnum _default)
      {
         super(value, _default);
      }

      public Usage(String value) throws EfaIllegalArgumentException
      {
         super(value);
      }

      public Usage(SnFReturnBusMsgEnum it, String name)
      {
         super(it, name);
      }

      public SnFReturnBusMsgEnum[] getValues()
      {
         return SnFReturnBusMsgEnum.values();
      }

      public String getClassName()
      {
         return SnFReturnBusMsgEnum.class.toString();
      }
   }
}
