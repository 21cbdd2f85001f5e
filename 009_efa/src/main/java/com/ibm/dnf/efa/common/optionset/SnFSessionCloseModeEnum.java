package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Indicates how a store-and-forward session is closed.
 *
 */
public enum SnFSessionCloseModeEnum
{
   /**Close the session at the end of a connection period*/
   AUTO ("Auto"), 
   /**Do not support the session close mode by close of connection period*/
   DISABLED("Disabled"); 

   static final String copyright = "\n/*\n * Licensed materials - Property of Acme Works\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Acme Works 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Acme Works.\n */\n";

   /**
    * The label is the text that toString returns and that value(...) matches. Changing it breaks
    * parsing of strings that were already stored.
    */
   protected String label;

   SnFSessionCloseModeEnum(String label)
   {
      this.label = label;
   }
   
   /**
    * Returns the label, so DISABLED prints as "Disabled" rather than its constant name.
    */
   public String toString()
   {
      return label;
   }

   /**
    * Get the SnFSessionCloseModeEnum value from a string. The string is compared to the toString value of the enum
    * elements and if a match is found the value is returned. If no match is found a default value is returned.
    * 
    * @param value
    */
   public static SnFSessionCloseModeEnum value(String value, SnFSessionCloseModeEnum _default)
   {
      // Falls back to the given default when nothing matches.
      return (new Usage(value, _default)).value();
   }
   /**
    * Get the SnFSessionCloseModeEnum value from a string. The string is compared to the toString value of the enum
    * elements and if a match is found the value is returned. If no match is found an EfaIllegalArgumentException
    * exception is thrown.
    * 
    * @param value
    */
   public static SnFSessionCloseModeEnum value(String value) throws EfaIllegalArgumentException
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
      // Reports whether the strict lookup would succeed. The lookup's exception is converted to
      // false.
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
    * Binds EnumUsage to this enum's constants and class name for lookups.
    */
   static class Usage extends EnumUsage<SnFSessionCloseModeEnum>
   {
      public Usage(String value, SnFSessionCloseModeEnum _default)
      {
         super(value, _default);
      }

      public Usage(String value) throws EfaIllegalArgumentException
      {
         super(value);
      }

      public Usage(SnFSessionCloseModeEnum it, String name)
      {
         super(it, name);
      }

      public SnFSessionCloseModeEnum[] getValues()
      {
         return SnFSessionCloseModeEnum.values();
      }

      public String getClassName()
      {
         return SnFSessionCloseModeEnum.class.toString();
      }
   }
}
