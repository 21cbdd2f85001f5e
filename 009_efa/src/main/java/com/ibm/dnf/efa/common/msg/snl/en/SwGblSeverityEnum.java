package com.ibm.dnf.efa.common.msg.snl.en;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Enumeration class, with pre-defined values for &lt;Severity&gt; tag 
 * in &lt;SwReference&gt;, &lt;SwInfo&gt;, &lt;SwWarning&gt; or &lt;Error&gt; tags
 * <p><hr>
 *
 */
public enum SwGblSeverityEnum {


    // - ----------------------------------------------
    // - Enumeration values
    // - ----------------------------------------------
   /**
    * Severity code Fatal (severity level 4) is exclusively for 
    * serious processing errors which might harm the user network directly.
    * <p>Value="FATAL"</p>
    */
   FATAL("Fatal"),
   

   /**
    * Severity code Transient (severity level 3) is exclusively 
    * for external problems which originated outside the Network partner system.
    * <p>Value="TRANSIENT"</p>
    */
   TRANSIENT("Transient"),
   

   /**
    * Severity code Logic (severity level 2) is for indicating protocol 
    * or application incompatibilities with external partners.
    * It should never be used for indicating internal system problems or validation problems.
    * <p>Value="LOGIC"</p>
    */
   LOGIC("Logic"),
   

   /**
    * Severity code Success (severity level 1) is for indicating that processing was successful.
    * <p>Value="SUCCESS"</p>
    */
   SUCCESS("Success"),
   

   /**
    * Severity code Warning (severity level 0) is for indicating that processing was successful 
    * but some parts of the message could not be processed successfully.
    * <p>Value="WARNING"</p>
    */
   WARNING("Warning")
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
    SwGblSeverityEnum(String text) { this.text = text; }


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
    public static SwGblSeverityEnum value(String name, SwGblSeverityEnum defaultValue) {
        // Builds a fresh Usage per call. No checked exception is declared on this path, so an
        // unmatched or null name produces defaultValue.
        return new Usage(name, defaultValue).value();
    }

    /**
     * Gets the corresponding enumeration value from a string.
     * @param name name of enumeration value
     * @return enumeration value as an enumeration value
     * @exception EfaIllegalArgumentException if name is <tt>null</tt> or if name
     * does not represent the name of a valid enumeration
     */
    public static SwGblSeverityEnum value(String name)
    throws EfaIllegalArgumentException {
        // EfaIllegalArgumentException is declared by the one-argument Usage constructor, so the
        // failure can arise during construction.
        return new Usage(name).value();
    }

    /**
     * Returns if the string corresponds to an enumeration value.
     * @param name name of enumeration value
     * @return true if name enum exists.
     */
    public static boolean hasValue(String name) {
        boolean x = true;
        // False only for EfaIllegalArgumentException; any other exception from the lookup escapes.
        try { value(name); } catch (EfaIllegalArgumentException e) { x = false; }
        return x;
    }


    /**
     * Stores values of enumerations
     */
    static class Usage extends EnumUsage<SwGblSeverityEnum> {
        /** Constructor */
        public Usage(String name, SwGblSeverityEnum defaultValue) { super(name,defaultValue); }

        /** Constructor */
        public Usage(String name) throws EfaIllegalArgumentException { super(name); }

        /** Constructor */
        public Usage(SwGblSeverityEnum defaultValue, String name) { super(defaultValue,name); }

        /**
         * Declaration order runs against the documented severity levels, so level = 4 - ordinal():
         * FATAL has ordinal 0 and level 4, and WARNING has ordinal 4 and level 0. compareTo
         * follows ordinal, so FATAL sorts before WARNING; reordering the constants changes both.
         * Returns a new array each call.
         */
        public SwGblSeverityEnum[] getValues() { return SwGblSeverityEnum.values(); }

        /**
         * Returns "class com.ibm.dnf.efa.common.msg.snl.en.SwGblSeverityEnum", with the prefix
         * that Class.toString() adds.
         */
        public String getClassName() { return SwGblSeverityEnum.class.toString(); }

    }
  

}
