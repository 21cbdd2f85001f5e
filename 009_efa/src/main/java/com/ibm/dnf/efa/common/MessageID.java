package com.ibm.dnf.efa.common;

/**
 * <p>
 * Message identifier string constants, plus the copyright notice kept as a static field.
 * </p>
 * 
 */
public class MessageID {

    /**
     * Because this field and every ID below it are static final Strings made only of literals,
     * each is a compile-time constant: the concatenation is joined into one literal, and any class
     * that reads one of these fields gets the value copied into its own class file, so changing a
     * value here takes effect there only after that class is recompiled too. This field has no
     * access modifier, so only classes in this package can name it. The IDs below, by contrast,
     * are public and each ends in a severity letter that is part of the string itself, so changing
     * that letter changes the identifier.
     */
    static final String copyright =
        "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n"
            + " * (C) Copyright Example Vendor 2002, 2009\n *\n"
            + " * US Government Users Restricted Rights - Use, duplication\n"
            + " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Example Vendor.\n */\n";

    // ++++++++++++++++++++++++++++++++++++++++++++++
    // command line
    // ++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * The general command line output.
     */
    public static final String MSGID_CLI_REFERENCE = "DNFO0001I";

    /**
     * The completion code OK from a command line processing
     */
    public static final String MSGID_CLI_COMPLETION_CODE_OK = "DNFO0002I";

    /**
     * The completion code PARTIAL OK from command line processing
     */
    public static final String MSGID_CLI_COMPLETION_CODE_PARTIAL_OK = "DNFO0003E";

    /**
     * The completion code NOT OK from command line processing
     */
    public static final String MSGID_CLI_COMPLETION_CODE_FAILED = "DNFO0004E";

    /**
     * The acknowledge for sending a command via API
     */
    public static final String MSGID_CLI_DELIVERY_ACK = "DNFO0005I";

    // 0085-0099 are used for command text processing

    /**
     * <p>
     * Syntax error if /set and /reset are allowed within user input
     * 
     * <pre>
     * ICHL0085E  Mutually exclusive {1} and {2} specified.
     * </pre>
     * 
     * The ASP syntax allows /set and /reset parameters in a command if the same parameter is not
     * specified, e.g. ./t1z=1,t2i=2/set/reset /reset allows resetting a parameter to -1. Something
     * like ./t1z=1,t2i=2/reset/reset should not be allowed.
     * </p>
     */
    public static final String MSGID_CMD_SYNTAX_MUTEX = "DNFO0085E";

    /**
     * <p>
     * Syntax error if the parameter data is not correctly set
     * 
     * <pre>
     * ICHL0086E  Parameter {1} requires {2}.
     * </pre>
     * 
     * e.g. param 'set' requires an 'index' value
     * </p>
     */
    public static final String MSGID_CMD_SYNTAX_PARAMETER_DEPENDENCY = "DNFO0086E";

    /**
     * <p>
     * The field is mandatory and must have a value.
     * 
     * <pre>
     * ICHL0087E  Parameter {1} requires a value.Parameter {1} requires {2}.
     * </pre>
     * 
     * 
     * e.g. '-param' instead of '-param value'
     * </p>
     */
    public static final String MSGID_CMD_INVALID_NULL_VALUE = "DNFO0087E";

    /**
     * <p>
     * The given parameter value is not allowed.
     * 
     * <pre>
     * ICHL0088E  Parameter {1} requires {2}.
     * </pre>
     * 
     * e.g. '-param X' instead of '-param Y'
     * </p>
     */
    public static final String MSGID_CMD_VALUE_NOT_IN_ENUM = "DNFO0088E";

    /**
     * <p>
     * The field has not correct length.
     * 
     * <pre>
     * ICHL0089E  The value {1} for the parameter {2} has incorrect length. The required length is
     * {3}.
     * </pre>
     * 
     * e.g. '-param XXXXXX' instead of 'XXX'
     * </p>
     */
    public static final String MSGID_CMD_VALUE_INCORRECT_LENGTH = "DNFO0089E";

    /**
     * <p>
     * An internal error occured.
     * 
     * <pre>
     * ICHL0090E  An internal error occured.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_CMD_INTERNAL_ERROR = "DNFO0090E";

    /**
     * <p>
     * The user ID within the PMI context is not allowed to use commands of Dnf.
     * 
     * <pre>
     * ICHG_0091E_J2C_MSG_ACCESS_DENIED  Access denied for user {0}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_CMD_ACCESS_DENIED = "DNFO0091E";

    /**
     * <p>
     * An error occured during access check.
     * 
     * <pre>
     * ICHG_0092E_J2C_MSG_ACCESS_CHECK_FAILURE  Access check failure. Retry your request or contact
     * the administrative staff.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_CMD_ACCESS_CHECK_FAILURE = "DNFO0092E";

    /**
     * <p>
     * A command is not allowed within the Dnf context.
     * 
     * <pre>
     * ICHW0093E Invalid command {1}.
     * </pre>
     * 
     * e.g. a start command like "ichcmd/ichidffa" is not allowed to be started within Dnf by calling
     * the Command class. In addition, the operating environment is WEBSPHERE.
     * </p>
     */
    public static final String MSGID_CMD_INVALID_COMMAND = "DNFO0093E";

    /**
     * General command processing error.
     * 
     * <pre>
     * ICHW0094E {1}
     * </pre>
     * 
     * e.g. a RemoteException is thrown while calling an internal Command interface
     */
    public static final String MSGID_CMD_FAILURE = "DNFO0094E";

    /**
     * <p>
     * The Organization Unit is wrong or not defined.
     * </p>
     */
    public static final String MSGID_CMD_WRONG_OU = "DNFO0095E";

    /**
     * <p>
     * The Organization Unit is not defined, have to be set by parameter.
     * </p>
     */
    public static final String MSGID_CMD_WRONG_OU_PARAMETER = "DNFO0096E";

    /**
     * The command reply failed.
     * 
     * <pre>
     * ICHW0097E  The reply to the command {1} failed. Check the settings for messaging.
     * </pre>
     */
    public static final String MSGID_CMD_REPLY_FAILED = "DNFO0097I";

    /**
     * <p>
     * Syntax error if input number for filter lower than minimum
     * 
     * <pre>
     * ICHL0098E  Minimum value of {1} for {2} violated.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_CMD_INVALID_MINIMUM_VALUE = "DNFO0098E";

    // 0200-0299 are used for listing helper methods

    /**
     * <p>
     * The Header line of the list out for Log Entries has to be displayed
     * 
     * <pre>
     * ICHL0200I ======== LOG ENTRY FOR LOCAL DN {1} ========
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_HEADER_FOR_LO = "DNFO0200I";

    /**
     * general list out of Log Entries
     * 
     * <pre>
     * ICHL0201I A max of {1} LOG ENTRY is displayed.
     * </pre>
     */
    public static final String MSGID_ADM_LIST_RESULT_FOR_LO = "DNFO0201I";

    /**
     * <p>
     * LOG out of Reference.
     * 
     * <pre>
     * ICHL0202I {2}: ./report {3} on {1} at endpoint ({5},{6}) set to Focus.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_REF = "DNFO0202I";

    /**
     * <p>
     * Tail of the reference log out. Handles to the detailed Log.
     * 
     * <pre>
     * ICHL0203I Reference corresponds to Log 0123446(IchidffLogNotification.java,whereElse)
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_REFTAIL = "DNFO0203I";

    /**
     * <p>
     * Initial Traffic reference log out.
     * 
     * <pre>
     * ICHL0204I Traffic Ref: {1}
     * </pre>
     * 
     * e.g. ICHL0123I Traffic Ref: 25002;456745;3456445
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_TREF = "DNFO0204I";

    /**
     * <p>
     * The scenario we are in at the moment.
     * 
     * <pre>
     * ICHL0205I Scenario: {1}
     * </pre>
     * 
     * e.g. ICHL0123I Scenario: ICHIDFFADMIN
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_SCENARIO = "DNFO0205I";

    /**
     * <p>
     * The state the scenario is currently in.
     * 
     * <pre>
     * ICHL0206I State: {1}
     * </pre>
     * 
     * e.g. ICHL0123I State: 9999
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_STATE = "DNFO0206I";

    /**
     * <p>
     * The condition the scenario is currently in.
     * 
     * <pre>
     * ICHL0207I Condition: {1}
     * </pre>
     * 
     * e.g. ICHL0123I Condition: 99999
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_CONDITION = "DNFO0207I";

    /**
     * <p>
     * The local DN, means the requesting party.
     * 
     * <pre>
     * ICHL0208I Local DN: {1}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_LOCALDN = "DNFO0208I";

    /**
     * <p>
     * The remote DN, means the service provider. Can be null.
     * 
     * <pre>
     * ICHL0209I Remote DN: {1}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_REMOTEDN = "DNFO0209I";

    /**
     * <p>
     * The responsing service, can be something like:
     * 
     * <pre>
     * ICHL0210I Service: FTP Client Receiving
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_SERVICE = "DNFO0210I";

    /**
     * <p>
     * The request type.
     * 
     * <pre>
     * ICHL0211I Request Type: Download
     * </pre>
     * 
     * e.g. ICHL0123I Request Type: Download
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_REQUESTTYPE = "DNFO0211I";

    /**
     * <p>
     * The displayable format of the Start Time.
     * 
     * <pre>
     * ICHL0212I Start Time: 2005-12-24-02.07.22.422001
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_STARTTIME = "DNFO0212I";

    /**
     * <p>
     * The time of the last update.
     * 
     * <pre>
     * ICHL0213I Last Update: 2005-12-01-04.07.22.422001
     * </pre>
     * 
     * e.g. ICHL0123I Last Update: 2005-12-01-04.07.22.422001
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_LASTUPDATE = "DNFO0213I";

    /**
     * <p>
     * The LFN.
     * 
     * e.g. ICHL0123I LFN: 2005-12-04T11:04:22.422Z
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_LFN = "DNFO0214I";

    /**
     * <p>
     * The file size.
     * 
     * <pre>
     * ICHL0215I Filesize: 102400 Bytes
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_FILESIZE = "DNFO0215I";

    /**
     * <p>
     * The expiration time of the Transfer Request, HHMMSS contacted.
     * 
     * <pre>
     * ICHL0216I Expire Time: 054500
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_EXPIRETIME = "DNFO0216I";

    /**
     * <p>
     * The expiration state of the TReq.
     * 
     * <pre>
     * ICHL0217I Expire State: Expired
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_EXPIRESTATE = "DNFO0217I";

    /**
     * <p>
     * The cancel state of the TReq.
     * 
     * <pre>
     * ICHL0218I Cancel State: Canceled
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_CANCELSTATE = "DNFO0218I";

    /**
     * <p>
     * The Object with a primary contentID.
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_OBJECT = "DNFO0219I";

    /**
     * <p>
     * The mode of the connected scenario in the moment (can be UP or DOWN for a FTP scenario).
     * 
     * <pre>
     * ICHL0220I Mode: UP
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_MODE = "DNFO0220I";

    /**
     * <p>
     * the state of the notification.
     * 
     * <pre>
     * ICHL0221I State: Expired
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_NOTIF_STATE = "DNFO0221I";

    /**
     * <p>
     * the condition of the notification.
     * 
     * <pre>
     * ICHL0222I Condition: Expired
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_NOTIF_CONDITION = "DNFO0222I";

    /**
     * <p>
     * the number of failed attempts for the notification.
     * 
     * <pre>
     * ICHL0223I Failed Attempts: 3
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_FAILED_ATTEMPTS = "DNFO0223I";

    /**
     * <p>
     * the number of remaining attempts for the notification.
     * 
     * <pre>
     * ICHL0224I Remaining Attempts: 3
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OUT_REMAINING_ATTEMPTS = "DNFO0224I";

    /**
     * <p>
     * typical delimiter message for all ichidffList options
     * 
     * <pre>
     * ICHL0299I ::::::::::::::::::::::::::::::::::::::::::::::
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_DELIMITER = "DNFO0299I";

    // 0300-0399 are used for administration helper methods

    /**
     * <p>
     * Removed .. rows from FREIGHTLIFELINE for entity ....
     * 
     * <pre>
     * ICHL0300I Removed {1} rows from FREIGHTLIFELINE for entity {2}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CLEANUP_ENTITY_SUCCESS = "DNFO0300I";

    /**
     * <p>
     * A cleanup for ... was done. No transfers were found.
     * 
     * <pre>
     * ICHL0301I A cleanup for {1} was done. No transfers were found.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CLEANUP_NO_TRANSFERS = "DNFO0301I";

    /**
     * <p>
     * The cleanup of session {1} failed.
     * 
     * <pre>
     * ICHL0302E  The cleanup of session {1} failed.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CLEANUP_FAILURE = "DNFO0302E";

    /**
     * <p>
     * The cleanup of session {1} was done successfully.
     * 
     * <pre>
     * ICHL0303I The cleanup of session {1} was done successfully.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CLEANUP_SUCCESS = "DNFO0303I";

    /**
     * <p>
     * {1} rows where cleaned for session {2} and entity {3}.
     * 
     * <pre>
     * ICHL0304I {1} rows where cleaned for session {2} and entity {3}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CLEANUP_SUCCESS_SPECIFIC = "DNFO0304I";

    /**
     * <p>
     * The condition in the incomming message is invalid
     * 
     * <pre>
     * ICHL0306E  The condition in the incomming message is invalid: {1}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CLEANUP_INVALID_CONDITION = "DNFO0306E";

    /**
     * <p>
     * The transfer does not exists.
     * 
     * <pre>
     * ICHL0307E  The transfer {1} does not exist for the given entity {2}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CLEANUP_NO_SUCH_TRANSFER = "DNFO0307E";

    /**
     * <p>
     * The requested entry of condition is not inside the database.
     * 
     * <pre>
     * ICHL0308E  The condition for session given entry {1}: {2}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CLEANUP_NO_SUCH_ENTRY = "DNFO0308E";

    /**
     * <p>
     * The invoked cleanup is not intended for the given state and/ or condition.
     * 
     * <pre>
     * ICHL0309E  The {3} for session {1} and entity {2} is not valid
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CLEANUP_INVALID_STATE_OR_CONDITION = "DNFO0309E";

    /**
     * <p>
     * The cancelation was done successfully.
     * 
     * <pre>
     * ICHL0310I The cancel request was done successfully
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CANCEL_SUCCESS = "DNFO0310I";

    /**
     * <p>
     * FSM could not be found for given ID's.
     * 
     * <pre>
     * ICHL0311I FSM could not be found for given id's: {1} {0}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_FSM_NOT_FOUND = "DNFO0311E";

    /**
     * <p>
     * FSM was already canceled. Operation is ignored with rc 0.
     * 
     * <pre>
     * ICHL0312W FSM was already canceled. Operation is ignored {1} {0}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CANCEL_FSM_ALREADY_CANCELED = "DNFO0312I";

    /**
     * <p>
     * Unspecific error during the cancellation of data on the internal queue.
     * 
     * <pre>
     * ICHL0313E General error encountered while performing cancel {1}
     * </pre>
     * </p>
     */
    public static final String MSGID_ADM_CANCEL_FAILURE = "DNFO0313E";

    /**
     * <p>
     * FSM was already finished. Operation is ignored with rc 0.
     * 
     * <pre>
     * ICHL0314I Could not cancel the FSM. It was already finished {0} {1}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CANCEL_FSM_ALREADY_FINISHED = "DNFO0314I";

    /**
     * <p>
     * The given parameter for FSM specification is not valid.
     * 
     * <pre>
     * ICHL0316I No {1} specified mandatory for command {2}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_FSM_NOT_SPECIFIED = "DNFO0316I";

    /**
     * <p>
     * FSM termination is not yet supported.
     * 
     * <pre>
     * ICHL0317I FSM termination is not yet supported
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CANCEL_FSM_FORCE_NOT_ALLOWED = "DNFO0317E";

    /**
     * <p>
     * One of the given parameters was too soon.
     * 
     * <pre>
     * ICHL0318E {1} was while setting of Dnf.Max.Open.Transfers to 0: timeStamp:{2} and
     * maxOpenTransfersSetTime:{3}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CANCEL_FORCE_TOO_SOON = "DNFO0318E";

    /**
     * <p>
     * The recover request was done successfully.
     * 
     * <pre>
     * ICHL0320I The recover request was done successfully.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_RECOVER_SUCCESS = "DNFO0320I";

    /**
     * <p>
     * An invalid Condition is set for FSM for the requested Operation.
     * 
     * <pre>
     * ICHL0322E The FSM {1} is not in valid condition for recover.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_RECOVER_FSM_WRONG_CONDITION = "DNFO0322I";

    /**
     * <p>
     * A general error occurred during the recover procedure.
     * 
     * <pre>
     * ICHL0323E Technical failure occurred while recovering FSM {1}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_RECOVER_FAILURE = "DNFO0323E";

    /**
     * <p>
     * Successfully updated number of entries for RECORD_NAME
     * 
     * <pre>
     * ICHL0330I Successfully updated {1} entries for {2}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_SUCCESS = "DNFO0330I";

    /**
     * <p>
     * List out found no RECORD_NAME entity with this condition.
     * 
     * <pre>
     * ICHL0332E No {2} found with this condition. See query string
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_NO_RECORD = "DNFO0332I";

    /**
     * <p>
     * The list out failed.
     * 
     * <pre>
     * ICHL0333E The list out for {2} failed encountering an error
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_FAILURE = "DNFO0333E";

    /**
     * <p>
     * List command ended successfully.
     * 
     * <pre>
     * ICHL0334I Found {1} entries for the given criteria
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_COUNT = "DNFO0334I";

    /**
     * <p>
     * {1} option for the list command {2} is not defined.
     * 
     * <pre>
     * ICHL0335E option for list command {2} is not defined.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_OPTION_NOTDEFINED = "DNFO0335E";

    /**
     * <p>
     * {1} option for the query command {2} is not defined.
     * 
     * <pre>
     * ICHL0336E option for query command {2} is not defined.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_QUERY_OPTION_NOTDEFINED = "DNFO0336E";

    /**
     * <p>
     * {1} format for the list command {2} is not defined.
     * 
     * <pre>
     * ICHL0337E format for list/query command {1} is not defined.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_LIST_FORMAT_NOTDEFINED = "DNFO0337E";

    /**
     * <p>
     * All entries with given criteria older than param 1 have now status 'outdated'
     * 
     * <pre>
     * ICHL0350I All entries with given criteria older than {1} day(s) have now status 'outdated'
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ADM_CLEANUP_SUCCESS_OUTDATED = "DNFO0350I";

    // 0400-0499 are used for operation helper methods

    /**
     * <p>
     * The start request was done successfully.
     * 
     * <pre>
     * ICHL0400I The start request was done successfully for {1} on LocalDN {2}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_START_SUCCESS = "DNFO0400I";

    /**
     * <p>
     * Starting the service was not successfull.
     * 
     * <pre>
     * ICHL0401I Starting the service failed for {1} on LocalDN {2}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_START_FAILURE = "DNFO0401E";

    /**
     * <p>
     * The specified service is already active. Start Request cannot be processed.
     * 
     * <pre>
     * ICHL0402I The specified {2} service on LocalDN {1} is already active. Start Request cannot be
     * processed again.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_START_ALREADY_ACTIVE = "DNFO0402I";

    /**
     * <p>
     * The stop request was done successfully.
     * 
     * <pre>
     * ICHL0405I The stop request was done successfully for {1} on localDN {2}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_STOP_SUCCESS = "DNFO0405I";

    /**
     * <p>
     * Stopping the service was not successfull.
     * 
     * <pre>
     * ICHL0406I Stopping the service failed for {1} on LocalDN {2}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_STOP_FAILURE = "DNFO0406E";

    /**
     * <p>
     * The specified service is not active. Stop Request cannot be processed.
     * 
     * <pre>
     * ICHL0407I The specified {1} service on LocalDN {2} is not active. Stop Request cannot be
     * processed.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_STOP_NOT_ACTIVE = "DNFO0407I";

    /**
     * <p>
     * For the specified service one or more TSM sessions are active. Stop Request cannot be
     * processed without forcing.
     * 
     * <pre>
     * ICHL0408I For the specified {2} service on LocalDN {1} one or more TSM sessions are active.
     * Stop Request cannot be processed without forcing.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_STOP_SNF_SESSIONS_ACTIVE = "DNFO0408E";

    /**
     * <p>
     * The restart request was done successfully.
     * 
     * <pre>
     * ICHL0410I The restart request was done successfully for {1} on LocalDN {2}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_RESTART_SUCCESS = "DNFO0410I";

    /**
     * <p>
     * Restarting the service was not successfull.
     * 
     * <pre>
     * ICHL0411I Restarting the service failed for {1} on LocalDN {2}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_RESTART_FAILURE = "DNFO0411E";

    /**
     * <p>
     * The subscribe request was done successfully.
     * 
     * 
     * <pre>
     * ICHL0414I Subscription for repair notification succeeded.
     * ICHL0414I Subscription for repair notification failed.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_SUBSCRIBE_SUCCESS = "DNFO0414I";

    /**
     * <p>
     * The subscribe request was done successfully.
     * 
     * <pre>
     * ICHL0415I Subscription on {2} for SAG {1} succeeded
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_SUBSCRIBE_SUCCESS_N = "DNFO0415I";

    /**
     * <p>
     * Subscribing to the service was not successfull.
     * 
     * <pre>
     * ICHL0416E Subscribing to the service failed for {1} on LocalDN {2}. {3}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_SUBSCRIBE_FAILURE = "DNFO0416E";

    /**
     * <p>
     * No SNL(s) provided.
     * 
     * 
     * <pre>
     * ICHL0417W No SNL(s) provided. Administrative message not sent
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_SUBSCRIBE_NO_SNLID = "DNFO0417E";

    /**
     * <p>
     * Unknown SNL specified.
     * 
     * <pre>
     * ICHL0418W Unknown or passive SNL specified: {1}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_SUBSCRIBE_UNKNOWN_SNL = "DNFO0418E";

    /**
     * <p>
     * No ServiceActivationGateway(s) found for any of the SNL(s).
     * 
     * 
     * <pre>
     * ICHL0419W No ServiceActivationGateway(s) found for any of the SNL(s). Administrative message
     * not sent
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_SUBSCRIBE_NO_SAG_FOUND = "DNFO0419E";

    /**
     * <p>
     * SNFService is started.
     * 
     * <pre>
     * ICHQ0420I SNFService is started.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_QUERY_SVC_STARTED = "DNFO0420I";

    /**
     * <p>
     * SNFService is stopped.
     * 
     * <pre>
     * ICHQ0421I SNFService is stopped.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_QUERY_SVC_STOPPED = "DNFO0421I";

    /**
     * <p>
     * Query SNFService failed: {1}.
     * 
     * <pre>
     * ICHQ0422E Query SNFService failed: {1}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_QUERY_FAILURE = "DNFO0422E";

    /**
     * <p>
     * SAG is subscribed.
     * 
     * <pre>
     * ICHQ0423I SAG {1} is subscribed.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_QUERY_SAG_SUBSCRIBED = "DNFO0423I";

    /**
     * <p>
     * SAG is not subscribed.
     * 
     * <pre>
     * ICHQ0424I SAG {1} is not subscribed.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_QUERY_SAG_UNSUBSCRIBED = "DNFO0424I";

    /**
     * <p>
     * ServiceActivationGateway(s) could not be found for any of the SNL(s).
     * 
     * <pre>
     * ICHQ0425I ServiceActivationGateway(s) could not be found for any of the SNL(s).
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_QUERY_NO_SAG_FOUND = "DNFO0425I";

    /**
     * <p>
     * Unknown SNL specified: {1}
     * 
     * <pre>
     * ICHQ0426E Unknown SNL specified: {1}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_QUERY_UNKNOWN_SNL = "DNFO0426E";

    /**
     * <p>
     * Acquire succeeded
     * 
     * <pre>
     * 
     * To indicate that the requested SNF queue was acquired for later usage.
     * 
     * ICHA0427I Acquire completed successfully for {1} on localDN {2}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_ACQUIRE_SUCCESS = "DNFO0427I";

    /**
     * <p>
     * Acquire fail
     * 
     * <pre>
     * ICHA0428E failed to acquire a resource. Service : {0}, Operation : {1}, Detailed Error
     * Message : {2}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_ACQUIRE_FAILURE = "DNFO0428E";

    /**
     * <p>
     * 
     * <pre>
     * ICHA0429E No SNF serving queue name specified. Service : {0}, Operation : {1}, Detailed Error
     * Message : {2}
     * </pre>
     * 
     * Acquire fail, no SNF server queue given
     * </p>
     */
    public static final String MSGID_OP_ACQUIRE_NO_SNF_QUEUE = "DNFO0429E";

    /**
     * <p>
     * 
     * <pre>
     * ICHA0430E Unknown SNF serving queue specified. Service : {0}, Operation : {1}, Detailed Error
     * Message : {2}
     * </pre>
     * 
     * Acquire fail, unknown SNF server queue given
     * </p>
     */
    public static final String MSGID_OP_ACQUIRE_UNKNOWN_SNF_QUEUE = "DNFO0430E";

    /**
     * <p>
     * 
     * <pre>
     * ICHA0431E Target SNFService not in running state. Service : {0}, Operation : {1}, Detailed
     * Error Message : {2}
     * </pre>
     * 
     * Acquire fail, SNF service not running
     * </p>
     */
    public static final String MSGID_OP_ACQUIRE_SERVICE_NOT_ACTIVE = "DNFO0431E";

    /**
     * <p>
     * Release succeeded
     * 
     * <pre>
     * To indicate that the previously acquired SNF queue was released
     * 
     * ICHR0433I Release completed successfully for {1} on localDN {2}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_RELEASE_SUCCESS = "DNFO0433I";

    /**
     * 
     * <pre>
     * ICHR0434I Forced release completed successfully for {1} on localDN {2}
     * </pre>
     */
    public static final String MSGID_OP_RELEASE_FORCE_SUCCESS = "DNFO0434I";

    /**
     * <p>
     * Release fail
     * 
     * <pre>
     * ICHR0435E Release failed for {1} on localDN {2} with message {3}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_RELEASE_FAILURE = "DNFO0435E";

    /**
     * <p>
     * 
     * <pre>
     * ICHR0436E No SNF serving queue name specified: {3}
     * </pre>
     * 
     * Release fail, no SNF server queue given
     * </p>
     */
    public static final String MSGID_OP_RELEASE_NO_SNF_QUEUE = "DNFO0436E";

    /**
     * <p>
     * 
     * <pre>
     * ICHR0437E Unknown SNF serving queue specified: {3}
     * </pre>
     * 
     * Release fail, unknown SNF server queue given
     * </p>
     */
    public static final String MSGID_OP_RELEASE_UNKNOWN_SNF_QUEUE = "DNFO0437E";

    /**
     * <p>
     * 
     * <pre>
     * ICHR0438E Release failed, given SNF queue {4} is not available from current running
     * application
     * </pre>
     * 
     * Release fail, queue not running on this application
     * </p>
     */
    public static final String MSGID_OP_RELEASE_NOT_AVAILABLE = "DNFO0438E";

    /**
     * <p>
     * SNF are in {1} state on server {2}.
     * 
     * <pre>
     * ICHS0439I SNF is in {1} state on server {2}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_STATUS_SUCCESS_STATUS = "DNFO0439I";

    /**
     * <p>
     * SNF Queue can not be locked or status check failed.
     * 
     * <pre>
     * ICHS0440I SNF Queue can not be locked or status check failed. {1}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_STATUS_NOT_AVAILABLE = "DNFO0440I";

    /**
     * <p>
     * Checking queue status for SNFServiceHome succeeded.
     * 
     * <pre>
     * ICHS0441I Checking queue status for SNFServiceHome succeeded on {1}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_STATUS_SUCCESS = "DNFO0441I";

    /**
     * <p>
     * Status fail
     * 
     * <pre>
     * ICHS0443E Check the status of the SNF fails.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_STATUS_FAILURE = "DNFO0443E";

    /**
     * <p>
     * 
     * <pre>
     * ICHS0444E An SNF queue name must be provided as the server name
     * </pre>
     * 
     * Status fail, no SNF server queue given
     * </p>
     */
    public static final String MSGID_OP_STATUS_NO_SNF_QUEUE = "DNFO0444E";

    /**
     * <p>
     * 
     * <pre>
     * ICHS0445E An unknown SNF serving queue was specified: {3}
     * </pre>
     * 
     * Status fail, unknown SNF server queue given
     * </p>
     */
    public static final String MSGID_OP_STATUS_UNKNOWN_SNF_QUEUE = "DNFO0445E";

    /**
     * <p>
     * The SNF queue has a wrong state.
     * 
     * <pre>
     * ICHC - 0447 W The SNF queue has a wrong state: {0}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_CMD_WRONG_SNF_QUEUE_STATE = "DNFO0447E";

    /**
     * <p>
     * Wrong Operational Unit.
     * 
     * <pre>
     * ICHO0448I Wrong Operational Unit. Command not allowed
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_WRONG_OU = "DNFO0448I";

    /**
     * <p>
     * Release succeeded
     * 
     * <pre>
     * To indicate that the requested SNF queue was released from current local Network Destination
     * and instance.
     * 
     * ICHR0471I Release completed successfully for {1} on servingQueue {2}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_RELEASE_SUCCESS_N = "DNFO0471I";

    /**
     * <p>
     * Status succeeded
     * 
     * <pre>
     * To indicate that the requested SNF queue was checked successfully for current local Network
     * Destination and instance.
     * 
     * ICHS0474I Checking queue status for SNFServiceHome succeeded for servingQueue: {2}.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_STATUS_SUCCESS_N = "DNFO0474I";

    /**
     * <p>
     * Invalid SNL specified.
     * 
     * <pre>
     * ICHW0475I Invalid SNL specified: {1}
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_OP_SUBSCRIBE_INVALID_SNLID = "DNFO0475I";

    // Messages relative to the requested action : in normal situation
    /**
     * <p>
     * During the execution by the Dispatcher/FSM of a requested action, a FSM is waiting on a
     * response and it received an error message. This FSM will set itself to SUSPENDED state.
     * 
     * <pre>
     * DNFO1000I - Notification received from %s : the FSM %s has been set to SUSPENDED State.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_DSP_FSM_SUSPENDED = "DNFO1000E";

    /**
     * <p>
     * The response has not been sent before the expiration date.
     * 
     * <pre>
     * DNFO1001W - The notification will not be sent: the infotransfer has been terminated. InfoTransferFile-%s
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_XFER_EXPIRED = "DNFO1001E";

    /**
     * <p>
     * The Transfer will be canceled, as requested from a client application.
     * 
     * <pre>
     * DNFO1003I - Answer received from the client application: the InfoTransfer is cancelling, see the InfoTransferFile for more details, InfoTransferFile-%s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_XFER_CANCELED = "DNFO1003I";

    /**
     * <p>
     * Internal Error.
     * 
     * <pre>
     * DNFO1005E - During the execution of the message %s for the InfoTansfer %s, a Global Status Error occurred.
     * %s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_SWGBL_STATUS = "DNFO1005E";

    /**
     * <p>
     * During the deserialization of an InfoTransfer an exception occurred for the lack of a necessary
     * state. The state is set to PD_Error.
     * 
     * <pre>
     * DNFO1007I - During the deserialization of an InfoTransfer an exception occurred for the lack of a necessary state. The state %s is replaced by the PD_Error ErrorState. InfoTransfer-%s
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_STATE_NOT_EXISTS = "DNFO1007E";

    /**
     * <p>
     * During the sending of a notification, an error message equal to AccessDeniedRsp was received.
     * 
     * <pre>
     * DNFO1008E - Notification received from ReplyTo-%s : the FSM %s for the InfoTransfer %s has been set to SUSPENDED State. See the FSM state list file for details.%s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_ACCESS_DENIED_RESPONSE = "DNFO1008E";

    /**
     * <p>
     * For a Sender FSM, receiving a DeliveryNotificationMessage with a negative reference: the FSM
     * will set itself to SUSPENDED state.
     * 
     * <pre>
     * DNFO1009E - Notification received from ReplyTo-%s : the FSM %s for the InfoTransfer %s has been set to SUSPENDED State. See the FSM state list file for details.%s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_NEGATIVE_DEL_NOTIF = "DNFO1009E";

    /**
     * <p>
     * The signature verification in the SendNotifRq failed.
     * 
     * <pre>
     * DNFO1011W FSM %s for the InfoTransfer has got an exception during SignatureVerification from the user (ErrorMsg %s),
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_SIGNATURE_VERIFICATION_ERROR = "DNFO1011E";

    /**
     * <p>
     * 
     * <pre>
     * DNFO1012W Can't set the OptionSet %s to the value %s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_WRONG_OPTIONSET_VALUE = "DNFO1012E";

    /**
     * <p>
     * The InfoTransferResponse is not valid : this FSM has probably been canceled.
     * 
     * <pre>
     * DNFO1013W The InfoTransferResponse received from the user is not valid(ErrorMsg %s). It will process to the next FSM, if existing, or it will be removed.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_INVALID_RSP = "DNFO1013E";

    /**
     * <p>
     * 
     * <pre>
     * DNFO1014E This application does not execute this service %s. Check the configuration file.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_WRONG_SERVICE = "DNFO1014E";

    /**
     * <p>
     * The event that has triggered the FSM is not allowed in the current state, therefore it is
     * rejected; the error message is sent back.
     * 
     * <pre>
     * DNFO1015E - The event %s is not defined in the FSM state %s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_EVENT_INVALID = "DNFO1015E";

    /**
     * <p>
     * While dispatching the event for a FSM a MalformedAction exception is spotted.
     * 
     * <pre>
     * DNFO1016E - An evt02 for the FSM %s has raised a MalformedActionException. The FSM will set itself to SUSPENDED state, see the FSM state list file for details, InfoTransferFile-%s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_EVENT_MALFORMED = "DNFO1016E";

    /**
     * <p>
     * A messagepart is considered failed to be recovered by transferengine.
     * 
     * <pre>
     * DNFO1017W The part %s belonging to the request %s has been confirmed as readed from the TransferEngine.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_BACKED_OUT = "DNFO1017E";

    /**
     * <p>
     * A reply of an earlier send operation failed to be retrieved by transferengine
     * 
     * <pre>
     * DNFO1018W The reply id belonging to the request %s has been confirmed as readed from the TransferEngine.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_REPLY_BACKED_OUT = "DNFO1018E";

    /**
     * <p>
     * A message arrived with an unknown name B in case a SNL_ID exists, or A in case of a SNL_URI
     * received message.
     * 
     * <pre>
     * DNFO1019I - The SNL %s received with a %s message is not defined in gatewaylifeline.properties.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_INVALID_SNL = "DNFO1019I";

    /**
     * <p>
     * The SNL configuration parameter for a FSM Request is not valid.
     * 
     * <pre>
     * DNFO1020E - The SNL %s specified for a FSM Request was invalid. Its state(s) will be set to SUSPENDED.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_INVALID_SNL_FOR_FSM = "DNFO1020E";

    /**
     * <p>
     * The SNL to which the error message should be addressed has a MalformedURI.
     * 
     * <pre>
     * DNFO1021W MalformedURI spotted in the StartZipTargetLocation: see the exception %s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_MALFORMED_SNL = "DNFO1021E";

    /**
     * <p>
     * A message part had correct size but not valid structure.
     * 
     * <pre>
     * DNFO1022W The part belonging to the invalid message [ %s ] has been confirmed as readed from the TransferEngine.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_INVALID_STRUCTURE = "DNFO1022E";

    /**
     * <p>
     * IChidff does not understand the message data sent
     * 
     * <pre>
     * DNFO1023W - The message has not been accepted. See the DNF gateway message file for details, MessageFile-%s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_INVALID_WBIFN_MSG = "DNFO1023E";

    /**
     * <p>
     * 
     * <pre>
     * DNFO1024W No MQMD where present in the message .
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_MQMD_MISSING = "DNFO1024E";

    /**
     * <p>
     * The MessagePartID used to identify a FSM belonging to a specific InfoTransfer has not been
     * found from the FSM list object.
     * 
     * <pre>
     * DNFO1025W The MessagePartID %s needed to identify the FSM %s belonging to the InfoTransfer(ErrorFile: %s) has not been found.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_NO_SUCH_MP = "DNFO1025E";

    /**
     * <p>
     * 
     * <pre>
     * DNFO1026W The internal representation of a MessagePart %s is of an invalid action type.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_UNKNOWN_ACTION = "DNFO1026E";

    /**
     * <p>
     * Not able to find a FSM matching an event id
     * 
     * <pre>
     * DNFO1027E Event dipatched but no fsm was found for it: no more FSM in the Vector or in the Local part of the ValidationList. The event will be removed. Event %s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_EVENT_NOFSM = "DNFO1027E";

    /**
     * <p>
     * A part of the message arrived without the operationProperty requested to process it.
     * 
     * <pre>
     * DNFO1028W The InfoTransferMessage does not contain the property: %s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_INVALID_WBIFN_MSG_FOR_FSM = "DNFO1028E";

    /**
     * <p>
     * 
     * <pre>
     * DNFO1029W An unknown type of message was found (%s).
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_UNKNOWN = "DNFO1029E";

    /**
     * <p>
     * An unknown type of message was found (%s).
     * 
     * <pre>
     * DNFO1030E An unknown type of message was found (%s).
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_UNKNOWN_MSG_REPLIED = "DNFO1030E";

    /**
     * <p>
     * An unknown queue has been received.
     * 
     * <pre>
     * DNFO1031W The InfoTransferRequest retrieved from the unknown queue name %s will be deleted.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_INVALID_SOURCE_QUEUE = "DNFO1031E";

    // Messages sent from the sender inside errorresponses

    /**
     * <p>
     * The SendInfoRqFSM set itself to PDError State. It will send back %s.
     * 
     * <pre>
     * DNFO1033E - The SendInfoRqFSM set itself to PDError State. It will send back %s, InfoTransferRqFile-%s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_SWGBL_STATUS_DETAIL = "DNFO1033E";

    /**
     * <p>
     * After the restart an InfoTransferFile is not found or does not describe neither a Receiver nor
     * 
     * <pre>
     * DNFO1035E The InfoTransferFile %s: Invalid StateSet. The related InfoTransfer will be canceled.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_INVALID_STATE_OR_CONDITION = "DNFO1035E";

    /**
     * <p>
     * The GlobalStatus in the DeliveryNotificationMessage received from a Receiver is not the
     * expected one.
     * 
     * <pre>
     * DNFO1036E "DNFO1036E - The GlobalStatus in the DeliveryNotificationMessage received from the ReceiveNotifRq..* is not the expected one. See the DNF Message File for details. MessageFile:
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_UNEXPECTED_DEL_NOTIF_STATUS = "DNFO1036E";

    /**
     * <p>
     * # DNFO1039I: Too many filetransfers were set up for the Destination in the SNL, {0} were set up.
     * 
     * <pre>
     * Too many filetransfers were set up for the Destination in the SNL, {0} were set up.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_SNL_TOO_MANY_FILETRANSFERS = "DNFO1039I";

    // Messages only relatives to normal/abnormal SAG closure

    /**
     * <p>
     * The SAG that serves the message has removed itself or has been closed with the RCLEAR command.
     * 
     * <pre>
     * DNFO1040E WARNING! The SAG %s serving the queue %s has been closed. All the resources allocated for this FSM have already been freed, but new requests will be handled properly.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_SAG_RESTARTED = "DNFO1040E";

    // Messages sent while doing the tests for the error situation

    /**
     * <p>
     * During the processing of the EndMessageMessage on a IChidff Sender, an Exception occurred. The
     * FSM state will be set to PDError.
     * 
     * <pre>
     * DNFO1041E - During the processing of the InfoTransferMessage Result on a IChidff Sender, an Exception occurred. The FSM %s belonging to the InfoTransfer %s is set to the state PDError.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_STATE_FOR_ERROR_CHANGED = "DNFO1041E";

    /**
     * <p>
     * A message could not be delivered on the wbiFN internal bus.
     * 
     * <pre>
     * DNFO1042W A message could not be delivered on the wbiFN internal bus %s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_DISPATCHER_EXCEPTION = "DNFO1042E";

    /**
     * <p>
     * The Parsing of a Repair Request failed and generated an exception.
     * 
     * <pre>
     * DNFO1043W In the response for the newly created InfoTransferRequest %s an exception occurred during the processing.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_SNL_RESPONSE_ABORTED = "DNFO1043E";

    /**
     * <p>
     * The LifelineFactory supports receiver receives mechanism only.
     * 
     * <pre>
     * DNFO1045W The LifelinePort has received an invalid response with the name %s from the LifelineFactory for the CreateLifelineRq %s. Lifelines can send receives mechanism only.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_LFT_RESPONSE_ERROR = "DNFO1045E";

    /**
     * <p>
     * The wbiFN application has received a timeout for a lifeline.
     * 
     * <pre>
     * DNFO1046W The wbiFN application has received a timeout on the resource CreateLifelineRq %s It is regarded as a lost response and will be removed.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_LFT_TIMEOUT = "DNFO1046E";

    /**
     * <p>
     * The parameter value of the GetMaxNbRetries cannot be retrieved from the ConfigurationFile.
     * 
     * <pre>
     * DNFO1047W The parameter value of GetMaxNbRetries %s cannot be retrieved from the ConfigurationFile.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_LFT_GET_MAX_RETRIES = "DNFO1047E";

    /**
     * <p>
     * The wbiFN application has stopped waiting for a response for a delete operation.
     * 
     * <pre>
     * DNFO1048W The treshold for the number of GetTimeoutDeleteRsps %s has been exceeded therefore the application has stopped waiting for a response for the DeleteLifelineRq %s It is regarded as a lost response and will be removed.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_LFT_DELETE_TIMEOUT = "DNFO1048E";

    /**
     * <p>
     * The wbiFN application has stopped waiting for a response for a delete operation.
     * 
     * <pre>
     * DNFO1049W The DeleteLifelineRq %s has failed deleting the connection to the remote host with the following message: %s.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_LFT_DELETE_FAILED = "DNFO1049E";

    /**
     * <p>
     * The fsm continues the processing of the retrieval request but no response has been received
     * from SAG (see InfoTransferFile-%s).
     * 
     * <pre>
     * DNFO1050W The InfoTransferFsm %s timed-out while waiting for a response from SAG(see SAGResponseTimeOut parameter in the Configuration file).
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_DIGEST_RESPONSE_TIMEOUT = "DNFO1050E";

    /**
     * <p>
     * The fsm continues the processing of the retrieval request but no response has been received
     * from SAG.
     * 
     * <pre>
     * DNFO1051W The FSM %s timed-out and the processing terminates (file IChidffSAGRspTimeout.txt-%s).
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_SAG_TIMEOUT = "DNFO1051E";

    /**
     * <p>
     * The FSM receiving this retrieval request canceled its processing. (file IChidffFsmDiedResp-%s)
     * 
     * <pre>
     * DNFO1052W The InfoTransferFsm %s timed-out and the processing terminates, see the IChidffFSMDiedResp.txt file for details.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_SNL_RESPONSE_FAILED = "DNFO1052E";

    /**
     * <p>
     * The previously created FSM is already dead : no execution to be performed.
     * 
     * <pre>
     * DNFO1053W The previously created FSM %s is already dead : no execution to be performed.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_SNL_ERROR = "DNFO1053E";

    /**
     * <p>
     * The InfoTransferFsm %s timed-out while waiting for a response from the client application and
     * the processing terminates.
     * 
     * <pre>
     * DNFO1054W The InfoTransferFsm %s timed-out while waiting for a response from the client application.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FETCH_RESPONSE_TIMEOUT = "DNFO1054E";

    /**
     * <p>
     * One of the three possible cancelation mechanisms:
     * 
     * <pre>
     * DNFO1055I The InfoTransferFSM has forced the cancelation of the InfoTranfer on the TEngine (see InfoTransfer-%s for more details).
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_XFER_CANCEL_FORCED = "DNFO1055I";

    /**
     * <p>
     * While retrieving a cancel request:
     * 
     * <pre>
     * DNFO1056W The cancelation response for the InfoTransferFSM %s has not been correctly handled: see InfoTransfer-%s for more details.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_CANCEL_RESPONSE_FAILED = "DNFO1056E";

    /**
     * <p>
     * Following one of the abnormal situations below:
     * 
     * <pre>
     * DNFO1057W The received message contains a wbiFN defined exception %s: see InfoTransfer-%s for more details.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_DISPATCHER_FSM_EXCEPTION = "DNFO1057E";

    /**
     * <p>
     * While waiting for the cancel confirm from the remote part after a forced cancel from SAG.
     * 
     * <pre>
     * DNFO1058I The InfoTransferFSM has forced the cancelation of the InfoTranfer on the FTP Server (see InfoTransfer-%s for more details).
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_SAG_FSM_CANCEL_FORCED = "DNFO1058I";

    /**
     * <p>
     * While waiting for the cancel confirm from the remote part, after a forced cancel from the
     * ServiceActivationGateway timeout.
     * 
     * <pre>
     * DNFO1059I The InfoTransferFSM %s has forced the cancelation of the InfoTranfer on the FTP Server (see InfoTransfer-%s for more details).
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FS_FSM_CANCEL_FORCED = "DNFO1059I";

    /**
     * <p>
     * The %s FSM sent the event %s for the remote host %s then it has waited for an abort event
     * confirming the FSM cancelation. After the (getTimeoutDelivery) expiration no message has been
     * received and the remote transferengine is asked to remove the InfoTransfer.
     * 
     * <pre>
     * DNFO1060E The %s FSM sent the event %s for the remote host %s then it has waited for an abort event confirming the FSM cancelation. After the (getTimeoutDelivery) expiration no message has been received and the remote transferengine is asked to remove the InfoTransfer.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_INITIATED_EVENT_TIMEOUT_RCV = "DNFO1060E";

    /**
     * <p>
     * The %s FSM sent the event %s for the remote host %s and it has waited for a confirmation
     * message. After the (getTimeoutDelivery) expiration no message has been received and the
     * InfoTransfer is aborted.
     * 
     * <pre>
     * DNFO1062E The %s FSM sent the event %s for the remote host %s and it has waited for a confirmation message. After the (getTimeoutDelivery) expiration no message has been received and the InfoTransfer is aborted.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_INITIATED_EVENT_TIMEOUT_SND = "DNFO1062E";

    /**
     * <p>
     * The method BuildProperties encountered an invalid event number and is not able to set the
     * MQMessage properties.
     * 
     * <pre>
     * DNFO1064W The method BuildProperties encountered an invalid event number (%s) and is not able to set the MQMessage properties.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_HEADER_INFO_PARSING_ERROR_PRVDL = "DNFO1064E";

    /**
     * <p>
     * The method BuildSendingProperties() encountered an invalid event number and is not able to set
     * the MQMessage properties.
     * 
     * <pre>
     * DNFO1065W The method BuildSendingProperties() encountered an invalid event number (%s) and is not able to set the MQMessage properties.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_HEADER_INFO_PARSING_ERROR_SND = "DNFO1065E";

    /**
     * <p>
     * A message part has not been sent because of structural problems and the user has not yet
     * replied to the cancel request.
     * 
     * <pre>
     * DNFO1066E The resource belonging to the [ %s ] with MD.messageId [%s] is pending on a null resource reference and the user has not yet replied to the cancel request. The resource will be marked as canceled InfoTransfer=-%s
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_PART_INVALID_LENGTH = "DNFO1066E";

    /**
     * <p>
     * While controlling the presence of the offered response for the aborting fsm.
     * 
     * <pre>
     * DNFO1067W An uncorrelated InfoTransferAbortedEvent has been received for the reference %s and it can't be joined to a FSM that is still valid (error %s InfoTransfer=-%s
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_ABORTED_EVENT_RECEIVED = "DNFO1067E";

    /**
     * <p>
     * After a restart or after receiving an error event, cancel event, a MessagePart has been
     * recovered, the EventSet recreated and the InfoTransferFsm is trying to restore his state.
     * 
     * <pre>
     * DNFO1068W The MessagePart [ %s ] has been recovered but the state for the FSM %s cannot be retrieved. (See error file InfoTransfer=-%s
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_FSM_DATA_NULL = "DNFO1068E";

    /**
     * <p>
     * The FSM continues the processing of the delivery but no response has been received from the
     * receive certification.
     * 
     * <pre>
     * DNFO1069W The InfoTransferFsm under InfoTransferMessagePartFSM %s timed-out while waiting for a response to the InfoTransferMessageFile %s
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_DEL_NOTIF_RESPONSE_TIMEOUT = "DNFO1069E";

    /**
     * <p>
     * After the (getTimeoutIMFS) expiration no message has been received and the InfoTransfer is
     * aborted.
     * 
     * <pre>
     * DNFO1070W After the %s expiration no message has been received and the InfoTranfer %s is aborted.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_RESPONSE_TIMEOUT = "DNFO1070I";

    /**
     * <p>
     * During the reception of the abort, after the (getEndMessageMsg) retries the EndMessageMsg is
     * discarded and the control is passed to the retrieval flow to either remove the InfoTransfer or
     * send the EndMessageMessage.
     * 
     * <pre>
     * DNFO1071W During the reception of the abort, after the %s retries the EndMessageMsg is discarded and the control is passed to the retrieval flow to either remove the InfoTransfer or send the EndMessageMessage.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_RESPONSE_RETRY_EXHAUSTED = "DNFO1071E";

    /**
     * <p>
     * This MessageID has been already managed but then it is received again.
     * 
     * <pre>
     * DNFO1072W This MessageID %s has been already managed but then it is received again. It is
     * thrown out.
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_MSG_DOUBLET_MSGID = "DNFO1072E";

    /**
     * <p>
     * 
     * <pre>
     * DNFO1074E wbiFN has received an invalid message containing an empty secure data field with a
     * sequence number for this InfoTransfer. The fsm in the remote endpoint should be set on suspend
     * and an alert has to be sent to the administrator, removing correspondent files, the fsm has
     * to remove the InfoTransferRequest from te queue and send a cancel abort.(see InfoTransfer=-%s
     * and Message=-%s )
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_SECURED_DATA_PARSING_ERROR = "DNFO1074E";

    /**
     * <p>
     * 
     * <pre>
     * DNFO1075E wbiFN has received an invalid message converted in an EndMessageResult but without
     * any valid operationProperty with a sequence number for this InfcoTransfer. The older
     * operationProperty field is not either valid. The related InfoTransfer will be canceled (see
     * Message=-%s )
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_UNEXPECTED_SYSTEM_MESSAGE = "DNFO1075E";

    /**
     * <p>
     * 
     * <pre>
     * DNFO1076E wbiFN has received the same InfoTransferMessage for this InfoTransfer and the
     * related file trasfostered will ibe canceled, removed from server and the destination FTP
     * server. The alert is rerun to the administrator and the abort sent back to the remoteEndpoint
     * (see Message=-%s )
     * </pre>
     * 
     * </p>
     */
    public static final String MSGID_DUPLICATE_YCOPY_NOTIFICATION = "DNFO1076E";

}
