package com.ibm.dnf.efa.common.msg.snl.en;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Enumeration class, with pre-defined values for &lt;Subset&gt; tag
 * <p><hr>
 *
 */
public enum SubsetEnum {


    // - ----------------------------------------------
    // - Enumeration values
    // - ----------------------------------------------
   /**
    * <p>Value="System"</p>
    */
   System("System"),
   

   /**
    * <p>Value="InterAct"</p>
    */
   InterAct("InterAct"),
   

   /**
    * <p>Value="FileAct"</p>
    */
   FileAct("FileAct"),
   

   /**
    * <p>Value="Urgent"</p>
    */
   Urgent("Urgent"),
   

   /**
    * <p>Value="Normal"</p>
    */
   Normal("Normal"),
   

   /**
    * <p>Value="System_Urgent"</p>
    */
   System_Urgent("System_Urgent"),
   

   /**
    * <p>Value="System_Normal"</p>
    */
   System_Normal("System_Normal"),
   

   /**
    * <p>Value="InterAct_Urgent"</p>
    */
   InterAct_Urgent("InterAct_Urgent"),
   

   /**
    * <p>Value="InterAct_Normal"</p>
    */
   InterAct_Normal("InterAct_Normal"),
   

   /**
    * <p>Value="FileAct_Urgent"</p>
    */
   FileAct_Urgent("FileAct_Urgent"),
   

   /**
    * <p>Value="FileAct_Normal"</p>
    */
   FileAct_Normal("FileAct_Normal")
    ;


    // - ----------------------------------------------
    // - Constants
    // - ----------------------------------------------
    /** Copyright string */
    static final String copyright =
    "\n/*\n" +
    " * Licensed materials - Property of Example Vendor\n" +
    " *\n" +
    " * 5655-FIN\n" +
    " * 5724-D96\n" +
    " *\n" +
    " * (C) Copyright Example Vendor 2002, 2011\n" +
    " *\n" +
    " * US Government Users Restricted Rights - Use, duplication\n" +
    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
    " * with Example Vendor.\n" +
    " */\n";


    /**
     * Enum constructor
     * @param text description of the enumeration value
     */
    SubsetEnum(String text) { this.text = text; }


    /**
     * Gets the enumeration description as a string.
     * The string is based on the text parameter that is set in the enum constructor.
     * @return enumeration value as a string
     */
    public String toString() { return text; }


    /** Text describing enumeration value */
    protected String text;


    /**
     * Gets the corresponding enumeration value from a string.
     * <p>
     * If name is <tt>null</tt> or if name does not represent the name of
     * a valid enumeration, the default value is returned, instead of
     * throwing an exception.
     *
     * @param name name of enumeration value
     * @param defaultValue default enumeration value
     * @return enumeration value as an enumeration value
     */
    public static SubsetEnum value(String name, SubsetEnum defaultValue) {
        // A new Usage per call. This constructor declares no checked exception, so a null or
        // unmatched name comes back as defaultValue.
        return new Usage(name, defaultValue).value();
    }

    /**
     * Gets the corresponding enumeration value from a string.
     * @param name name of enumeration value
     * @return enumeration value as an enumeration value
     * @exception EfaIllegalArgumentException if name is <tt>null</tt> or if name
     * does not represent the name of a valid enumeration
     */
    public static SubsetEnum value(String name)
    throws EfaIllegalArgumentException {
        // The one-argument Usage constructor declares EfaIllegalArgumentException, so the lookup
        // can fail while constructing.
        return new Usage(name).value();
    }

    /**
     * Returns if the string corresponds to an enumeration value.
     * @param name name of enumeration value
     * @return true if name enum exists.
     */
    public static boolean hasValue(String name) {
        boolean x = true;
        // Only EfaIllegalArgumentException maps to false; other exceptions propagate to the
        // caller.
        try { value(name); } catch (EfaIllegalArgumentException e) { x = false; }
        return x;
    }


    /**
     * Stores values of enumerations
     */
    static class Usage extends EnumUsage<SubsetEnum> {
        /** Constructor */
        public Usage(String name, SubsetEnum defaultValue) { super(name,defaultValue); }

        /** Constructor */
        public Usage(String name) throws EfaIllegalArgumentException { super(name); }

        /** Constructor */
        public Usage(SubsetEnum defaultValue, String name) { super(defaultValue,name); }

        /**
         * Here every constant's text equals its name(), for example "System_Urgent" and
         * System_Urgent, so toString and name() agree and Enum.valueOf accepts either. Inside this
         * enum the simple name System means the constant, not java.lang.System, so System.out will
         * not compile here without the full qualification.
         */
        public SubsetEnum[] getValues() { return SubsetEnum.values(); }

        /**
         * Yields "class com.ibm.dnf.efa.common.msg.snl.en.SubsetEnum", because Class.toString()
         * prefixes "class ".
         */
        public String getClassName() { return SubsetEnum.class.toString(); }

    }
  

}
