/*
 * Defines the message codes and message constants used to log and report errors, all drawn from
 * one resource bundle. Each MessageCode is built from its own identifier, the shared bundle name
 * and this class's loader. Each MessageConst pairs a first code with a second code, either of
 * which may be null, plus a name string equal to its field name. CopyParamSectionImpl, for
 * example, throws with MISSING_ELEMENT_IN_SECTION_2 and passes a section name and a tag. All
 * fields are static finals built during class initialisation, so the order in which they are
 * declared matters.
 */
package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.nlsutil.MessageCode;
import com.ibm.dnp.nlsutil.MessageConst;

public final class AspalMessages {
    /**
     * Private fixed notice text; no other member of this class reads it.
     */
    private static final String COPYRIGHT =
        "\n Licensed materials - Property of Example Corp\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Example Corp. 2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n with Example Corp.\n";

    /**
     * Every MessageCode in this class passes this as its bundle name, so renaming it moves the
     * lookup for all of them together.
     */
    public static final String BUNDLE_NAME = "com.ibm.dnp.aspal.impl.nls.AspalMessages";
    /**
     * Must stay above the MessageCode fields. Static initialisers run in textual order, and a
     * later declaration would still be null when the codes are built.
     */
    private static final ClassLoader CLASS_LOADER = AspalMessages.class.getClassLoader();

    /**
     * The identifier appears twice, as the first and third arguments, and both equal the field
     * name. The codes 1125 to 1129 in this group are used only as the second code of the archive
     * and profile constants below.
     */
    public static final MessageCode DNPA1125E = new MessageCode
	("DNPA1125E", AspalMessages.BUNDLE_NAME, "DNPA1125E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1126E = new MessageCode
	("DNPA1126E", AspalMessages.BUNDLE_NAME, "DNPA1126E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1127E = new MessageCode
	("DNPA1127E", AspalMessages.BUNDLE_NAME, "DNPA1127E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1128E = new MessageCode
	("DNPA1128E", AspalMessages.BUNDLE_NAME, "DNPA1128E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1129E = new MessageCode
	("DNPA1129E", AspalMessages.BUNDLE_NAME, "DNPA1129E", AspalMessages.CLASS_LOADER, false, null);

    /**
     * Used only as the second code of the two DATABASE_ constants, which have no first code.
     */
    public static final MessageCode DNPA1118E = new MessageCode
	("DNPA1118E", AspalMessages.BUNDLE_NAME, "DNPA1118E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1119E = new MessageCode
	("DNPA1119E", AspalMessages.BUNDLE_NAME, "DNPA1119E", AspalMessages.CLASS_LOADER, false, null);

    /**
     * Used only as the second code of the section-related constants below.
     */
    public static final MessageCode DNPA1175E = new MessageCode
	("DNPA1175E", AspalMessages.BUNDLE_NAME, "DNPA1175E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1176E = new MessageCode
	("DNPA1176E", AspalMessages.BUNDLE_NAME, "DNPA1176E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1177E = new MessageCode
	("DNPA1177E", AspalMessages.BUNDLE_NAME, "DNPA1177E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1178E = new MessageCode
	("DNPA1178E", AspalMessages.BUNDLE_NAME, "DNPA1178E", AspalMessages.CLASS_LOADER, false, null);

    public static final MessageCode DNPA1100I =
        new MessageCode("DNPA1100I", AspalMessages.BUNDLE_NAME, "DNPA1100I", AspalMessages.CLASS_LOADER, false, null);
    /**
     * Codes 1101 to 1117 each serve as the first code of exactly one constant below.
     */
    public static final MessageCode DNPA1101E =
        new MessageCode("DNPA1101E", AspalMessages.BUNDLE_NAME, "DNPA1101E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1102E =
        new MessageCode("DNPA1102E", AspalMessages.BUNDLE_NAME, "DNPA1102E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1103E =
        new MessageCode("DNPA1103E", AspalMessages.BUNDLE_NAME, "DNPA1103E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1104E =
        new MessageCode("DNPA1104E", AspalMessages.BUNDLE_NAME, "DNPA1104E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1105E =
        new MessageCode("DNPA1105E", AspalMessages.BUNDLE_NAME, "DNPA1105E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1106E =
        new MessageCode("DNPA1106E", AspalMessages.BUNDLE_NAME, "DNPA1106E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1107E =
        new MessageCode("DNPA1107E", AspalMessages.BUNDLE_NAME, "DNPA1107E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1108E =
        new MessageCode("DNPA1108E", AspalMessages.BUNDLE_NAME, "DNPA1108E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1109E =
        new MessageCode("DNPA1109E", AspalMessages.BUNDLE_NAME, "DNPA1109E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1110E =
        new MessageCode("DNPA1110E", AspalMessages.BUNDLE_NAME, "DNPA1110E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1111E =
        new MessageCode("DNPA1111E", AspalMessages.BUNDLE_NAME, "DNPA1111E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1112E =
        new MessageCode("DNPA1112E", AspalMessages.BUNDLE_NAME, "DNPA1112E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1113E =
        new MessageCode("DNPA1113E", AspalMessages.BUNDLE_NAME, "DNPA1113E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1114E =
        new MessageCode("DNPA1114E", AspalMessages.BUNDLE_NAME, "DNPA1114E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1115E =
        new MessageCode("DNPA1115E", AspalMessages.BUNDLE_NAME, "DNPA1115E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1116E =
        new MessageCode("DNPA1116E", AspalMessages.BUNDLE_NAME, "DNPA1116E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1117E =
        new MessageCode("DNPA1117E", AspalMessages.BUNDLE_NAME, "DNPA1117E", AspalMessages.CLASS_LOADER, false, null);

    /**
     * Codes 1150 to 1154 are the first codes of the five section constants at the end of the
     * class.
     */
    public static final MessageCode DNPA1150E =
        new MessageCode("DNPA1150E", AspalMessages.BUNDLE_NAME, "DNPA1150E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1151E =
        new MessageCode("DNPA1151E", AspalMessages.BUNDLE_NAME, "DNPA1151E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1152E =
        new MessageCode("DNPA1152E", AspalMessages.BUNDLE_NAME, "DNPA1152E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1153E =
        new MessageCode("DNPA1153E", AspalMessages.BUNDLE_NAME, "DNPA1153E", AspalMessages.CLASS_LOADER, false, null);
    public static final MessageCode DNPA1154E =
        new MessageCode("DNPA1154E", AspalMessages.BUNDLE_NAME, "DNPA1154E", AspalMessages.CLASS_LOADER, false, null);

    /**
     * The first code must already be initialised. A qualified reference such as
     * AspalMessages.DNPA1100I is not rejected as a forward reference, so moving the code fields
     * below this point would compile but would silently store null.
     */
    public static final MessageConst INFO_1 =
        new MessageConst(AspalMessages.DNPA1100I, null, "INFO_1");

    /**
     * No second code for this constant or for the rest of this run up to MALFORMED_DIRECTORY_0.
     */
    public static final MessageConst UNKNOWN_ERROR_1 =
        new MessageConst(AspalMessages.DNPA1101E, null, "UNKNOWN_ERROR_1");
    public static final MessageConst MISSING_CONFIG_PARAM_1 =
        new MessageConst(AspalMessages.DNPA1102E, null, "MISSING_CONFIG_PARAM_1");
    public static final MessageConst INVALID_CONFIG_PARAM_2 =
        new MessageConst(AspalMessages.DNPA1103E, null, "INVALID_CONFIG_PARAM_2");
    public static final MessageConst MISSING_ASP_ARCHIVE_1 =
        new MessageConst(AspalMessages.DNPA1104E, null, "MISSING_ASP_ARCHIVE_1");
    public static final MessageConst FAILED_TO_READ_DIRECTORY_0 =
        new MessageConst(AspalMessages.DNPA1105E, null, "FAILED_TO_READ_DIRECTORY_0");
    public static final MessageConst MALFORMED_DIRECTORY_0 =
        new MessageConst(AspalMessages.DNPA1106E, null, "MALFORMED_DIRECTORY_0");
    /**
     * This constant and the next four are the only ones in this run with both a first and a second
     * code.
     */
    public static final MessageConst FAILED_TO_READ_ARCHIVE_1 =
        new MessageConst(AspalMessages.DNPA1107E, AspalMessages.DNPA1125E, "FAILED_TO_READ_ARCHIVE_1");
    public static final MessageConst FAILED_TO_SCAN_ARCHIVE_0 =
        new MessageConst(AspalMessages.DNPA1108E, AspalMessages.DNPA1126E, "FAILED_TO_SCAN_ARCHIVE_0");
    public static final MessageConst MISSING_FILE_IN_ARCHIVE_1 =
        new MessageConst(AspalMessages.DNPA1109E, AspalMessages.DNPA1127E, "MISSING_FILE_IN_ARCHIVE_1");
    public static final MessageConst MISSING_PROFILE_1 =
        new MessageConst(AspalMessages.DNPA1110E, AspalMessages.DNPA1128E, "MISSING_PROFILE_1");
    public static final MessageConst MALFORMED_PROFILE_1 =
        new MessageConst(AspalMessages.DNPA1111E, AspalMessages.DNPA1129E, "MALFORMED_PROFILE_1");
    /**
     * Back to constants that have only a first code; their second argument is null.
     */
    public static final MessageConst XML_PARSER_NOT_AVAILABLE_1 =
        new MessageConst(AspalMessages.DNPA1112E, null, "XML_PARSER_NOT_AVAILABLE_1");
    public static final MessageConst XPATH_EVALUATOR_NOT_AVAILABLE_0 =
        new MessageConst(AspalMessages.DNPA1113E, null, "XPATH_EVALUATOR_NOT_AVAILABLE_0");
    public static final MessageConst INVALID_XPATH_EXPRESSION_1 =
        new MessageConst(AspalMessages.DNPA1114E, null, "INVALID_XPATH_EXPRESSION_1");
    public static final MessageConst FAILED_TO_EVAL_XPATH_ON_FILE_2 =
        new MessageConst(AspalMessages.DNPA1115E, null, "FAILED_TO_EVAL_XPATH_ON_FILE_2");
    public static final MessageConst INVALID_SERVICE_TYPE_1 =
        new MessageConst(AspalMessages.DNPA1116E, null, "INVALID_SERVICE_TYPE_1");
    public static final MessageConst MISSING_DEFAULT_PROVIDER_0 =
        new MessageConst(AspalMessages.DNPA1117E, null, "MISSING_DEFAULT_PROVIDER_0");
    /**
     * Inverse of the others: null first code, and only a second code is given.
     */
    public static final MessageConst DATABASE_SYSTEM_ERROR_0 =
        new MessageConst(null, AspalMessages.DNPA1118E, "DATABASE_SYSTEM_ERROR_0");
    public static final MessageConst DATABASE_EXECUTE_FAILED_5 =
        new MessageConst(null, AspalMessages.DNPA1119E, "DATABASE_EXECUTE_FAILED_5");

    /**
     * Section constants. All but MALFORMED_ACTIVATION_DATETIME_2 carry a second code.
     */
    public static final MessageConst SECTION_NOT_FOUND_1 =
        new MessageConst(AspalMessages.DNPA1150E, AspalMessages.DNPA1175E, "SECTION_NOT_FOUND_1");
    public static final MessageConst SECTION_NOT_UNIQUE_1 =
        new MessageConst(AspalMessages.DNPA1151E, AspalMessages.DNPA1176E, "SECTION_NOT_UNIQUE_1");
    public static final MessageConst MALFORMED_ACTIVATION_DATETIME_2 =
        new MessageConst(AspalMessages.DNPA1152E, null, "MALFORMED_ACTIVATION_DATETIME_2");
    /**
     * CopyParamSectionImpl raises this with two arguments, the section name and the missing tag,
     * which matches the _2 suffix.
     */
    public static final MessageConst MISSING_ELEMENT_IN_SECTION_2 =
        new MessageConst(AspalMessages.DNPA1153E, AspalMessages.DNPA1177E, "MISSING_ELEMENT_IN_SECTION_2");
    public static final MessageConst INVALID_VALUE_IN_SECTION_2 =
        new MessageConst(AspalMessages.DNPA1154E, AspalMessages.DNPA1178E, "INVALID_VALUE_IN_SECTION_2");

    /**
     * Private so that no instance is ever created; only the static fields are meant for use.
     */
    private AspalMessages() { }
}
