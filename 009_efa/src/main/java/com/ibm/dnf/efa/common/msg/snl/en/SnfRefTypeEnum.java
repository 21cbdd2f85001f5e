package com.ibm.dnf.efa.common.msg.snl.en;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Enumeration class, with pre-defined values for
 * &lt;Type&gt; tag
 * <p><hr>
 *
 */
public enum SnfRefTypeEnum {


    // - ----------------------------------------------
    // - Enumeration values
    // - ----------------------------------------------
   /**
    * <p>Value="INTERACT" </p>
    */
   INTERACT("InterAct"),
   

   /**
    * <p>Value="FILEACT" </p>
    */
   FILEACT("FileAct")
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
    SnfRefTypeEnum(String text) { this.text = text; }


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
    public static SnfRefTypeEnum value(String name, SnfRefTypeEnum defaultValue) {
        // A fresh Usage is built per call. No checked exception is declared here, so defaultValue
        // is what an unmatched or null name produces.
        return new Usage(name, defaultValue).value();
    }

    /**
     * Gets the corresponding enumeration value from a string.
     * @param name name of enumeration value
     * @return enumeration value as an enumeration value
     * @exception EfaIllegalArgumentException if name is <tt>null</tt> or if name
     * does not represent the name of a valid enumeration
     */
    public static SnfRefTypeEnum value(String name)
    throws EfaIllegalArgumentException {
        // Only the one-argument Usage constructor declares EfaIllegalArgumentException, so failure
        // can occur before value() runs.
        return new Usage(name).value();
    }

    /**
     * Returns if the string corresponds to an enumeration value.
     * @param name name of enumeration value
     * @return true if name enum exists.
     */
    public static boolean hasValue(String name) {
        boolean x = true;
        // Any exception other than EfaIllegalArgumentException escapes rather than yielding false.
        try { value(name); } catch (EfaIllegalArgumentException e) { x = false; }
        return x;
    }


    /**
     * Stores values of enumerations
     */
    static class Usage extends EnumUsage<SnfRefTypeEnum> {
        /** Constructor */
        public Usage(String name, SnfRefTypeEnum defaultValue) { super(name,defaultValue); }

        /** Constructor */
        public Usage(String name) throws EfaIllegalArgumentException { super(name); }

        /** Constructor */
        public Usage(SnfRefTypeEnum defaultValue, String name) { super(defaultValue,name); }

        /**
         * Returns INTERACT and FILEACT as a new array each call. Their texts "InterAct" and
         * "FileAct" equal the names of SubsetEnum constants, so SubsetEnum.valueOf(x.toString())
         * succeeds while SubsetEnum.valueOf(x.name()) throws, since "INTERACT" is not "InterAct".
         */
        public SnfRefTypeEnum[] getValues() { return SnfRefTypeEnum.values(); }

        /**
         * Returns "class com.ibm.dnf.efa.common.msg.snl.en.SnfRefTypeEnum", including the prefix
         * from Class.toString().
         */
        public String getClassName() { return SnfRefTypeEnum.class.toString(); }

    }
  

}
