package com.ibm.dnf.efa.common.msg.snl.en;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

/**
 * Enumeration class, with pre-defined values for &lt;RejectInfo&gt; tag
 * <p><hr>
 *
 */
public enum RejectInfoEnum {


    // - ----------------------------------------------
    // - Enumeration values
    // - ----------------------------------------------
   /**
    * <p>Value="STOPPED" Text="Reason=Stopped"</p>
    */
   STOPPED("Reason=Stopped"),
   

   /**
    * <p>Value="NO_SUB" Text="Reason=NoSubscription"</p>
    */
   NO_SUB("Reason=NoSubscription"),
   

   /**
    * <p>Value="FILESIZE" Text="Reason=Filesize;FileSize={0};MaxFileSize={1}"</p>
    */
   FILESIZE("Reason=Filesize;FileSize={0};MaxFileSize={1}"),
   

   /**
    * <p>Value="NO_CORRESPONDENT" Text="Reason=NoCorrespondent"</p>
    */
   NO_CORRESPONDENT("Reason=NoCorrespondent"),
   

   /**
    * <p>Value="BAD_FILEINFO" Text="Reason=BadFileInfo"</p>
    */
   BAD_FILEINFO("Reason=BadFileInfo"),
   

   /**
    * <p>Value="BAD_TRANSFERINFO" Text="Reason=BadTransferInfo"</p>
    */
   BAD_TRANSFERINFO("Reason=BadTransferInfo"),
   

   /**
    * <p>Value="LOCAL_ERROR" Text="Reason=LocalError"</p>
    */
   LOCAL_ERROR("Reason=LocalError"),
   

   /**
    * <p>Value="FILE_NOT_AVAILABLE" Text="Reason=FileNotAvailable"</p>
    */
   FILE_NOT_AVAILABLE("Reason=FileNotAvailable"),
   

   /**
    * <p>Value="TOO_MANY_SIGNATURELISTS" Text="Reason=TooManySignatureLists"</p>
    */
   TOO_MANY_SIGNATURELISTS("Reason=TooManySignatureLists"),
   

   /**
    * <p>Value="CONFIG_ERROR" Text="Reason=ConfigurationError"</p>
    */
   CONFIG_ERROR("Reason=ConfigurationError"),
   

   /**
    * <p>Value="PARSE_ERROR" Text="Reason=ParsingError"</p>
    */
   PARSE_ERROR("Reason=ParsingError"),
   

   /**
    * <p>Value="SAG_STATUS_LAU" Text="Reason=LAUValidationError"</p>
    */
   SAG_STATUS_LAU("Reason=LAUValidationError"),
   

   /**
    * <p>Value="SAG_STATUS_SERVER_APPL_ERROR" Text="Reason=ServerApplicationError"</p>
    */
   SAG_STATUS_SERVER_APPL_ERROR("Reason=ServerApplicationError"),
   

   /**
    * <p>Value="APP_ERROR" Text="Reason=ApplicationError"</p>
    */
   APP_ERROR("Reason=ApplicationError"),
   

   /**
    * <p>Value="DUPLICATE" Text="Reason=Duplicate"</p>
    */
   DUPLICATE("Reason=Duplicate"),
   

   /**
    * <p>Value="FILE_TRANSFER_ONGOING" Text="Reason=FileTransferOngoing"</p>
    */
   FILE_TRANSFER_ONGOING("Reason=FileTransferOngoing"),
   

   /**
    * <p>Value="RMA_NOT_AUTHORISED" Text="SwRejectCode=Sw.Rma.NotAuthorised"</p>
    */
   RMA_NOT_AUTHORISED("SwRejectCode=Sw.Rma.NotAuthorised")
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
    RejectInfoEnum(String text) { this.text = text; }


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
    public static RejectInfoEnum value(String name, RejectInfoEnum defaultValue) {
        // Builds a fresh Usage per call. This constructor declares no checked exception, so a
        // failed lookup is reported only through the returned defaultValue.
        return new Usage(name, defaultValue).value();
    }

    /**
     * Gets the corresponding enumeration value from a string.
     * @param name name of enumeration value
     * @return enumeration value as an enumeration value
     * @exception EfaIllegalArgumentException if name is <tt>null</tt> or if name
     * does not represent the name of a valid enumeration
     */
    public static RejectInfoEnum value(String name)
    throws EfaIllegalArgumentException {
        // The one-argument Usage constructor is declared to throw EfaIllegalArgumentException, so
        // the failure can arise during construction, before value() is reached.
        return new Usage(name).value();
    }

    /**
     * Returns if the string corresponds to an enumeration value.
     * @param name name of enumeration value
     * @return true if name enum exists.
     */
    public static boolean hasValue(String name) {
        boolean x = true;
        // The constant found is thrown away. Only EfaIllegalArgumentException turns the result
        // false; other exceptions propagate.
        try { value(name); } catch (EfaIllegalArgumentException e) { x = false; }
        return x;
    }


    /**
     * Stores values of enumerations
     */
    static class Usage extends EnumUsage<RejectInfoEnum> {
        /** Constructor */
        public Usage(String name, RejectInfoEnum defaultValue) { super(name,defaultValue); }

        /** Constructor */
        public Usage(String name) throws EfaIllegalArgumentException { super(name); }

        /** Constructor */
        public Usage(RejectInfoEnum defaultValue, String name) { super(defaultValue,name); }

        /**
         * Returns a new array in declaration order on every call. SAG_STATUS_LAU and
         * SAG_STATUS_SERVER_APPL_ERROR exist only in this enum, not in RejectDescriptionEnum.
         * RMA_NOT_AUTHORISED is the only text that starts with "SwRejectCode=" instead of
         * "Reason=", so a test for a leading "Reason=" misses it.
         */
        public RejectInfoEnum[] getValues() { return RejectInfoEnum.values(); }

        /**
         * Yields "class com.ibm.dnf.efa.common.msg.snl.en.RejectInfoEnum", because
         * Class.toString() adds the "class " prefix.
         */
        public String getClassName() { return RejectInfoEnum.class.toString(); }

    }
  

}
