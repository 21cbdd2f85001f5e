package com.ibm.dnf.efa.common.msg.snl.en;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Enumeration class, with pre-defined values for
 * &lt;OutputSeqStatus&gt; tag
 * <p><hr>
 *
 */
public enum SnFOutputSeqStatusEnum {


    // - ----------------------------------------------
    // - Enumeration values
    // - ----------------------------------------------
   /**
    * <p>Value="REASSIGNED" </p>
    */
   REASSIGNED("Reassigned"),
   

   /**
    * <p>Value="FAILED" </p>
    */
   FAILED("Failed")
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
    SnFOutputSeqStatusEnum(String text) { this.text = text; }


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
    public static SnFOutputSeqStatusEnum value(String name, SnFOutputSeqStatusEnum defaultValue) {
        // A new Usage is built per call. This constructor declares no checked exception, so an
        // unmatched or null name is answered with defaultValue.
        return new Usage(name, defaultValue).value();
    }

    /**
     * Gets the corresponding enumeration value from a string.
     * @param name name of enumeration value
     * @return enumeration value as an enumeration value
     * @exception EfaIllegalArgumentException if name is <tt>null</tt> or if name
     * does not represent the name of a valid enumeration
     */
    public static SnFOutputSeqStatusEnum value(String name)
    throws EfaIllegalArgumentException {
        // EfaIllegalArgumentException is declared by the one-argument Usage constructor, so the
        // lookup can fail during construction.
        return new Usage(name).value();
    }

    /**
     * Returns if the string corresponds to an enumeration value.
     * @param name name of enumeration value
     * @return true if name enum exists.
     */
    public static boolean hasValue(String name) {
        boolean x = true;
        // The constant found is discarded. False only when EfaIllegalArgumentException is caught;
        // any other exception propagates out of hasValue.
        try { value(name); } catch (EfaIllegalArgumentException e) { x = false; }
        return x;
    }


    /**
     * Stores values of enumerations
     */
    static class Usage extends EnumUsage<SnFOutputSeqStatusEnum> {
        /** Constructor */
        public Usage(String name, SnFOutputSeqStatusEnum defaultValue) { super(name,defaultValue); }

        /** Constructor */
        public Usage(String name) throws EfaIllegalArgumentException { super(name); }

        /** Constructor */
        public Usage(SnFOutputSeqStatusEnum defaultValue, String name) { super(defaultValue,name); }

        /**
         * Returns REASSIGNED and FAILED in declaration order, as a new array each call. toString
         * returns "Reassigned" and "Failed", not the constant names, so Enum.valueOf on toString
         * output throws IllegalArgumentException; name() round-trips.
         */
        public SnFOutputSeqStatusEnum[] getValues() { return SnFOutputSeqStatusEnum.values(); }

        /**
         * Gives "class com.ibm.dnf.efa.common.msg.snl.en.SnFOutputSeqStatusEnum", with the "class
         * " prefix from Class.toString().
         */
        public String getClassName() { return SnFOutputSeqStatusEnum.class.toString(); }

    }
  

}
