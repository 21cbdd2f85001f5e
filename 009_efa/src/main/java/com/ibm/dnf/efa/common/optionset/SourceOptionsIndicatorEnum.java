package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Where a payload comes from or goes to. SourceOptions and TargetOptions derive it from which name
 * is set.
 */
public enum SourceOptionsIndicatorEnum
{
   /**Application File*/
   APP_FILE ("FILE"), 
   /**Temp File*/
   TMP_FILE("TMPFILE"),
   /**DataSet*/
   DATASET("DATASET"),
   /**Message Payload*/
   MQPAYLOAD("MQPAYLOAD");
   
   static final String copyright = "\n/*\n * Licensed materials - Property of Acme Works\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Acme Works 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Acme Works.\n */\n";

   /**
    * The label differs from the constant name: APP_FILE has the label "FILE". Lookups use the
    * label, so "APP_FILE" is not a match.
    */
   protected String label;

   SourceOptionsIndicatorEnum(String label)
   {
      this.label = label;
   }
   
   public String toString()
   {
      // Returns the label, for example TMP_FILE becomes "TMPFILE".
      return label;
   }

   /**
    * Get the SourceOptionsIndicatorEnum value from a string. The string is compared to the toString value of the
    * enum elements and if a match is found the value is returned. If no match is found a default value is returned.
    * 
    * @param it
    */
   public static SourceOptionsIndicatorEnum value(String it, SourceOptionsIndicatorEnum _default)
   {
      // An unmatched string returns the supplied default.
      return (new Usage(it, _default)).value();
   }
   /**
    * Get the SourceOptionsIndicatorEnum value from a string. The string is compared to the toString value of the
    * enum elements and if a match is found the value is returned. If no match is found an
    * EfaIllegalArgumentException exception is thrown.
    * 
    * @param it
    */
   public static SourceOptionsIndicatorEnum value(String it) throws EfaIllegalArgumentException
   {
      return (new Usage(it)).value();
   }

   /**
    * is there an element with this string value
    * 
    * @return true if the string is valid, otherwise false
    */
   static public boolean hasValue(String it)
   {
      // True only if the strict lookup would succeed. The exception it throws becomes false.
      boolean result = true;
      try
      {
         value(it);
      }
      catch (EfaIllegalArgumentException e)
      {
         result = false;
      }

      return result;
   }

   /**
    * Supplies this enum's constants and class name to EnumUsage.
    */
   static class Usage extends EnumUsage<SourceOptionsIndicatorEnum>
   {
      public Usage(String name, SourceOptionsIndicatorEnum _default)
      {
         super(name, _default);
      }

      public Usage(String name) throws EfaIllegalArgumentException
      {
         super(name);
      }

      public Usage(SourceOptionsIndicatorEnum it, String name)
      {
         super(it, name);
      }

      public SourceOptionsIndicatorEnum[] getValues()
      {
         return SourceOptionsIndicatorEnum.values();
      }

      public String getClassName()
      {
         return SourceOptionsIndicatorEnum.class.toString();
      }
   }
}
