package com.ibm.dnf.efa.common.msg.snl.en;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Enumeration class, with pre-defined values for &lt;Mode&gt; tag
 * <p><hr>
 *
 */
public enum SessionModeEnum {


    // - ----------------------------------------------
    // - Enumeration values
    // - ----------------------------------------------
   /**
    * <p>Value="PULL" </p>
    */
   PULL("Pull"),
   

   /**
    * <p>Value="PUSH" </p>
    */
   PUSH("Push")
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
    SessionModeEnum(String text) { this.text = text; }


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
    public static SessionModeEnum value(String name, SessionModeEnum defaultValue) {
        // A new Usage is made per call. No checked exception is declared on this path, so the
        // caller's defaultValue stands in for any unmatched or null name.
        return new Usage(name, defaultValue).value();
    }

    /**
     * Gets the corresponding enumeration value from a string.
     * @param name name of enumeration value
     * @return enumeration value as an enumeration value
     * @exception EfaIllegalArgumentException if name is <tt>null</tt> or if name
     * does not represent the name of a valid enumeration
     */
    public static SessionModeEnum value(String name)
    throws EfaIllegalArgumentException {
        // Failure surfaces as EfaIllegalArgumentException, which the one-argument Usage
        // constructor declares.
        return new Usage(name).value();
    }

    /**
     * Returns if the string corresponds to an enumeration value.
     * @param name name of enumeration value
     * @return true if name enum exists.
     */
    public static boolean hasValue(String name) {
        boolean x = true;
        // The result is false only when value(String) throws EfaIllegalArgumentException; any
        // other exception escapes.
        try { value(name); } catch (EfaIllegalArgumentException e) { x = false; }
        return x;
    }


    /**
     * Stores values of enumerations
     */
    static class Usage extends EnumUsage<SessionModeEnum> {
        /** Constructor */
        public Usage(String name, SessionModeEnum defaultValue) { super(name,defaultValue); }

        /** Constructor */
        public Usage(String name) throws EfaIllegalArgumentException { super(name); }

        /** Constructor */
        public Usage(SessionModeEnum defaultValue, String name) { super(defaultValue,name); }

        /**
         * Returns PULL and PUSH in declaration order, as a new array per call. toString gives
         * "Pull" rather than the constant name, so Enum.valueOf(SessionModeEnum.class, "Pull")
         * throws IllegalArgumentException; round-trip through name() instead.
         */
        public SessionModeEnum[] getValues() { return SessionModeEnum.values(); }

        /**
         * Gives "class com.ibm.dnf.efa.common.msg.snl.en.SessionModeEnum", including the prefix
         * added by Class.toString().
         */
        public String getClassName() { return SessionModeEnum.class.toString(); }

    }
  

}
