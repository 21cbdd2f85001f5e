/*
 * A catalogue of MessageConst values for the RMA console, each built once when the class is
 * initialised by one of three private factories. code() wraps a message code in a MessageCode tied
 * to BUNDLE_NAME and this class's loader. rsp, evt and both then place that MessageCode in the
 * user-response slot, the event slot, or both slots of a MessageConst. Callers use only the public
 * static final constants, and no instance exists. Constants are grouped by area, and within a
 * group their codes rise in declaration order.
 */
package com.ibm.dnf.rma.common;

import com.ibm.dnp.nlsutil.MessageCode;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * The messages of the RMA console. The number at the end of a name is the number of arguments.
 * A message answers the user (user-response code), goes to the event log (event code), or, when
 * it is thrown as an exception that may end up in the event log, both under the same code. The
 * texts are in the bundle BUNDLE_NAME, keyed by code.
 */
public final class RMAMessages {

    /**
     * Name of the bundle where the referenced messages are located.
     */
    public static final String BUNDLE_NAME = "com.ibm.dnf.rma.common.nls.RMAMessages";

    /**
     * The classloader to use for loading the message resource bundle.
     */
    private static final ClassLoader CLASS_LOADER = RMAMessages.class.getClassLoader();

    /**
     * Private and empty, so the class is never instantiated; it only holds static constants and
     * factories.
     */
    private RMAMessages() {
    }

    /**
     * Package-private rather than private, so other classes in this package can build a
     * MessageCode for the same bundle and loader. The same code string goes into the first and
     * third arguments, so code("DNFL6001E") uses DNFL6001E both as the code and as the key of its
     * text. It reads CLASS_LOADER, which is not a compile-time constant and is set only when its
     * initialiser runs. It is declared above every constant, so it is already set when their
     * initialisers call here; a constant moved above it would pass a null loader.
     */
    static MessageCode code(String code) {
        return new MessageCode(code, BUNDLE_NAME, code, CLASS_LOADER, false, null);
    }

    /**
     * Fills only the first MessageConst slot and leaves the event slot null, so the message has a
     * user-response code but no event code.
     */
    private static MessageConst rsp(String code, String name) {
        return new MessageConst(code(code), null, name);
    }

    /**
     * The mirror of rsp: the user-response slot is null and the code fills only the event slot.
     */
    private static MessageConst evt(String code, String name) {
        return new MessageConst(null, code(code), name);
    }

    /**
     * Creates one MessageCode and puts the same instance in both slots, so the user response and
     * the event share a single code object rather than two equal ones.
     */
    private static MessageConst both(String code, String name) {
        MessageCode messageCode = code(code);
        return new MessageConst(messageCode, messageCode, name);
    }

    // General
    public static final MessageConst BAD_HTTP_REQUEST_2 = rsp("DNFL6001E", "BAD_HTTP_REQUEST_2");
    /**
     * In each constant the name argument repeats the field name exactly, including its
     * argument-count suffix, so renaming a field means changing the string with it. The General
     * group mixes all three factories: DATABASE_SYSTEM_ERROR_0, DATABASE_EXECUTE_FAILED_5,
     * UNSUPPOERTED_ENCODING_1 and NO_CFG_1 use both; RMT_INTERNAL_ERROR_0 through
     * RMA_ASP_NO_ARCHIVE_1 use evt; the rest use rsp.
     */
    public static final MessageConst DATA_STORE_ACCESS_FAILED_0 = rsp("DNFL6002E", "DATA_STORE_ACCESS_FAILED_0");
    public static final MessageConst DATABASE_SYSTEM_ERROR_0 = both("DNFL6003E", "DATABASE_SYSTEM_ERROR_0");
    /**
     * By the naming rule this message takes five arguments, the most of any message in the General
     * group.
     */
    public static final MessageConst DATABASE_EXECUTE_FAILED_5 = both("DNFL6004E", "DATABASE_EXECUTE_FAILED_5");
    public static final MessageConst UNSUPPOERTED_ENCODING_1 = both("DNFL6005E", "UNSUPPOERTED_ENCODING_1");
    public static final MessageConst RESOURCE_REFERENCE_DATASOURCE_NOT_FOUND_1 = rsp("DNFL6006E", "RESOURCE_REFERENCE_DATASOURCE_NOT_FOUND_1");
    public static final MessageConst ENVIRONMENT_ENTRY_SCHEMA_NOT_FOUND_1 = rsp("DNFL6007E", "ENVIRONMENT_ENTRY_SCHEMA_NOT_FOUND_1");
    public static final MessageConst USER_NOT_AUTHORIZED_4 = rsp("DNFL6008E", "USER_NOT_AUTHORIZED_4");
    public static final MessageConst USER_NO_PERMISSION_1 = rsp("DNFL6009E", "USER_NO_PERMISSION_1");
    /**
     * NO_CFG_1 is both a response and an event under DNFL6010E. NO_CFG_EVT_1 below is an event
     * only, under its own code, so each has its own text entry in the bundle.
     */
    public static final MessageConst NO_CFG_1 = both("DNFL6010E", "NO_CFG_1");
    /**
     * This is the response form. RMA_ASP_NO_ARCHIVE_1 further down is a separate event with one
     * more argument.
     */
    public static final MessageConst ASP_NO_ARCHIVE_0 = rsp("DNFL6011E", "ASP_NO_ARCHIVE_0");
    public static final MessageConst RMT_INTERNAL_ERROR_0 = evt("DNFL6012E", "RMT_INTERNAL_ERROR_0");
    public static final MessageConst REQUEST_FAILED_2 = evt("DNFL6013E", "REQUEST_FAILED_2");
    public static final MessageConst BIC_REQUEST_FAILED_1 = evt("DNFL6014E", "BIC_REQUEST_FAILED_1");
    public static final MessageConst NO_CFG_EVT_1 = evt("DNFL6015E", "NO_CFG_EVT_1");
    /**
     * These two event messages end in W rather than E; the letter is part of the code and so of
     * the bundle key.
     */
    public static final MessageConst NO_CFG_ATTR_EVT_3 = evt("DNFL6016W", "NO_CFG_ATTR_EVT_3");
    public static final MessageConst INVALID_CONF_OBJ_2 = evt("DNFL6017W", "INVALID_CONF_OBJ_2");
    public static final MessageConst RMA_ASP_NO_ARCHIVE_1 = evt("DNFL6018E", "RMA_ASP_NO_ARCHIVE_1");
    /**
     * A general draft message; queries and answers have their own QUERY_ and ANSWER_ draft
     * variants in the next groups.
     */
    public static final MessageConst DRAFT_CANNOT_BE_SUBMITTED_0 = rsp("DNFL6019E", "DRAFT_CANNOT_BE_SUBMITTED_0");

    // Authorisations
    public static final MessageConst AUTHORISATION_NOT_EXISTING_0 = rsp("DNFL6101E", "AUTHORISATION_NOT_EXISTING_0");
    /**
     * Every constant in the Authorisations group is built with rsp, so none has an event code. The
     * business events for authorisations are in the last group.
     */
    public static final MessageConst AUTHORISATION_DATA_NOT_VALID_0 = rsp("DNFL6102E", "AUTHORISATION_DATA_NOT_VALID_0");
    /**
     * There are two lock-conflict variants, each with one argument: a plain one and one for a lock
     * held in another session.
     */
    public static final MessageConst AUTHORISATION_ALREADY_LOCKED_1 = rsp("DNFL6103W", "AUTHORISATION_ALREADY_LOCKED_1");
    public static final MessageConst AUTHORISATION_ALREADY_LOCKED_OTHER_SESSION_1 = rsp("DNFL6104W", "AUTHORISATION_ALREADY_LOCKED_OTHER_SESSION_1");
    public static final MessageConst AUTHORISATION_LOCK_ALREADY_FREED_0 = rsp("DNFL6105W", "AUTHORISATION_LOCK_ALREADY_FREED_0");
    public static final MessageConst AUTHORISATION_LOCK_BROKEN_SUCCESSFULLY_0 = rsp("DNFL6106I", "AUTHORISATION_LOCK_BROKEN_SUCCESSFULLY_0");
    public static final MessageConst AUTHORISATION_LOCK_CANNOT_BE_BROKEN_0 = rsp("DNFL6107E", "AUTHORISATION_LOCK_CANNOT_BE_BROKEN_0");
    /**
     * From here most actions come in three forms, SUCCESSFULLY, APP_PENDING and CANNOT_BE, with
     * neighbouring codes. Create's only failure form is the duplicate message DNFL6110E.
     */
    public static final MessageConst AUTHORISATION_CREATED_SUCCESSFULLY_0 = rsp("DNFL6108I", "AUTHORISATION_CREATED_SUCCESSFULLY_0");
    public static final MessageConst AUTHORISATION_CREATED_APP_PENDING_0 = rsp("DNFL6109I", "AUTHORISATION_CREATED_APP_PENDING_0");
    public static final MessageConst AUTHORISATION_CANNOT_BE_CREATED_DUPLICATE_0 = rsp("DNFL6110E", "AUTHORISATION_CANNOT_BE_CREATED_DUPLICATE_0");
    /**
     * Save has no APP_PENDING form, and neither do resend, purge, setting master BICs, refusing a
     * change or discarding changes.
     */
    public static final MessageConst AUTHORISATION_SAVED_SUCCESSFULLY_0 = rsp("DNFL6111I", "AUTHORISATION_SAVED_SUCCESSFULLY_0");
    public static final MessageConst AUTHORISATION_CANNOT_BE_SAVED_0 = rsp("DNFL6112E", "AUTHORISATION_CANNOT_BE_SAVED_0");
    public static final MessageConst AUTHORISATION_UPDATED_SUCCESSFULLY_0 = rsp("DNFL6113I", "AUTHORISATION_UPDATED_SUCCESSFULLY_0");
    public static final MessageConst AUTHORISATION_UPDATED_APP_PENDING_0 = rsp("DNFL6114I", "AUTHORISATION_UPDATED_APP_PENDING_0");
    public static final MessageConst AUTHORISATION_CANNOT_BE_UPDATED_0 = rsp("DNFL6115E", "AUTHORISATION_CANNOT_BE_UPDATED_0");
    public static final MessageConst AUTHORISATION_ACCEPTED_SUCCESSFULLY_0 = rsp("DNFL6116I", "AUTHORISATION_ACCEPTED_SUCCESSFULLY_0");
    public static final MessageConst AUTHORISATION_ACCEPTED_APP_PENDING_0 = rsp("DNFL6117I", "AUTHORISATION_ACCEPTED_APP_PENDING_0");
    public static final MessageConst AUTHORISATION_CANNOT_BE_ACCEPTED_0 = rsp("DNFL6118E", "AUTHORISATION_CANNOT_BE_ACCEPTED_0");
    public static final MessageConst AUTHORISATION_REJECTED_SUCCESSFULLY_0 = rsp("DNFL6119I", "AUTHORISATION_REJECTED_SUCCESSFULLY_0");
    public static final MessageConst AUTHORISATION_REJECTED_APP_PENDING_0 = rsp("DNFL6120I", "AUTHORISATION_REJECTED_APP_PENDING_0");
    public static final MessageConst AUTHORISATION_CANNOT_BE_REJECTED_0 = rsp("DNFL6121E", "AUTHORISATION_CANNOT_BE_REJECTED_0");
    public static final MessageConst AUTHORISATION_ENABLED_SUCCESSFULLY_0 = rsp("DNFL6122I", "AUTHORISATION_ENABLED_SUCCESSFULLY_0");
    public static final MessageConst AUTHORISATION_ENABLED_APP_PENDING_0 = rsp("DNFL6123I", "AUTHORISATION_ENABLED_APP_PENDING_0");
    public static final MessageConst AUTHORISATION_CANNOT_BE_ENABLED_0 = rsp("DNFL6124E", "AUTHORISATION_CANNOT_BE_ENABLED_0");
    public static final MessageConst AUTHORISATION_REVOKED_SUCCESSFULLY_0 = rsp("DNFL6125I", "AUTHORISATION_REVOKED_SUCCESSFULLY_0");
    public static final MessageConst AUTHORISATION_REVOKED_APP_PENDING_0 = rsp("DNFL6126I", "AUTHORISATION_REVOKED_APP_PENDING_0");
    public static final MessageConst AUTHORISATION_CANNOT_BE_REVOKED_0 = rsp("DNFL6127E", "AUTHORISATION_CANNOT_BE_REVOKED_0");
    public static final MessageConst AUTHORISATION_DELETED_SUCCESSFULLY_0 = rsp("DNFL6128I", "AUTHORISATION_DELETED_SUCCESSFULLY_0");
    public static final MessageConst AUTHORISATION_DELETED_APP_PENDING_0 = rsp("DNFL6129I", "AUTHORISATION_DELETED_APP_PENDING_0");
    public static final MessageConst AUTHORISATION_CANNOT_BE_DELETED_0 = rsp("DNFL6130E", "AUTHORISATION_CANNOT_BE_DELETED_0");
    public static final MessageConst AUTHORISATION_RESENT_SUCCESSFULLY_0 = rsp("DNFL6131I", "AUTHORISATION_RESENT_SUCCESSFULLY_0");
    public static final MessageConst AUTHORISATION_CANNOT_BE_RESENT_0 = rsp("DNFL6132E", "AUTHORISATION_CANNOT_BE_RESENT_0");
    public static final MessageConst AUTHORISATION_PURGED_SUCCESSFULLY_0 = rsp("DNFL6133I", "AUTHORISATION_PURGED_SUCCESSFULLY_0");
    /**
     * Purge has a second success message for bootstrap authorisations, and it shares the single
     * failure message DNFL6135E with the ordinary purge.
     */
    public static final MessageConst BOOTSTRAP_AUTHORISATION_PURGED_SUCCESSFULLY_0 = rsp("DNFL6134I", "BOOTSTRAP_AUTHORISATION_PURGED_SUCCESSFULLY_0");
    public static final MessageConst AUTHORISATION_CANNOT_BE_PURGED_0 = rsp("DNFL6135E", "AUTHORISATION_CANNOT_BE_PURGED_0");
    public static final MessageConst AUTHORISATION_MASTER_BICS_SET_SUCCESSFULLY_0 = rsp("DNFL6136I", "AUTHORISATION_MASTER_BICS_SET_SUCCESSFULLY_0");
    public static final MessageConst AUTHORISATION_MASTER_BICS_CANNOT_BE_SET_0 = rsp("DNFL6137E", "AUTHORISATION_MASTER_BICS_CANNOT_BE_SET_0");
    /**
     * Of the change messages, only approval has an APP_PENDING form.
     */
    public static final MessageConst AUTHORISATION_CHANGE_APPROVED_SUCCESSFULLY_0 = rsp("DNFL6138I", "AUTHORISATION_CHANGE_APPROVED_SUCCESSFULLY_0");
    public static final MessageConst AUTHORISATION_CHANGE_APPROVED_APP_PENDING_0 = rsp("DNFL6139I", "AUTHORISATION_CHANGE_APPROVED_APP_PENDING_0");
    public static final MessageConst AUTHORISATION_CHANGE_CANNOT_BE_APPROVED_0 = rsp("DNFL6140E", "AUTHORISATION_CHANGE_CANNOT_BE_APPROVED_0");
    public static final MessageConst AUTHORISATION_CHANGE_REFUSED_SUCCESSFULLY_0 = rsp("DNFL6141I", "AUTHORISATION_CHANGE_REFUSED_SUCCESSFULLY_0");
    public static final MessageConst AUTHORISATION_CHANGE_CANNOT_BE_REFUSED_0 = rsp("DNFL6142E", "AUTHORISATION_CHANGE_CANNOT_BE_REFUSED_0");
    public static final MessageConst AUTHORISATION_CHANGES_DISCARDED_SUCCESSFULLY_0 = rsp("DNFL6143I", "AUTHORISATION_CHANGES_DISCARDED_SUCCESSFULLY_0");
    public static final MessageConst AUTHORISATION_CHANGES_CANNOT_BE_DISCARDED_0 = rsp("DNFL6144E", "AUTHORISATION_CHANGES_CANNOT_BE_DISCARDED_0");

    // Queries and answers
    public static final MessageConst QUERY_ANSWER_NOT_EXISTING_0 = rsp("DNFL6201E", "QUERY_ANSWER_NOT_EXISTING_0");
    /**
     * This sits beside QUERY_ANSWER_NOT_EXISTING_0, which names neither kind. As in the
     * Authorisations group, every constant here is built with rsp.
     */
    public static final MessageConst QUERY_NOT_EXISTING_0 = rsp("DNFL6202E", "QUERY_NOT_EXISTING_0");
    public static final MessageConst ANSWER_NOT_EXISTING_0 = rsp("DNFL6203E", "ANSWER_NOT_EXISTING_0");
    public static final MessageConst QUERY_DATA_NOT_VALID_0 = rsp("DNFL6204E", "QUERY_DATA_NOT_VALID_0");
    public static final MessageConst ANSWER_DATA_NOT_VALID_0 = rsp("DNFL6205E", "ANSWER_DATA_NOT_VALID_0");
    /**
     * This has no QUERY_ counterpart, just as QUERY_NOT_LOCKED_0 next to it has no ANSWER_
     * counterpart.
     */
    public static final MessageConst ANSWER_CREATE_WITHOUT_QUERY_0 = rsp("DNFL6206E", "ANSWER_CREATE_WITHOUT_QUERY_0");
    public static final MessageConst QUERY_NOT_LOCKED_0 = rsp("DNFL6207E", "QUERY_NOT_LOCKED_0");
    /**
     * Lock conflicts come in a plain form and an OTHER_SESSION form for each kind, each with one
     * argument. The lock-freed, lock-broken and cannot-be-broken messages also come in query and
     * answer pairs.
     */
    public static final MessageConst QUERY_ALREADY_LOCKED_1 = rsp("DNFL6208W", "QUERY_ALREADY_LOCKED_1");
    public static final MessageConst QUERY_ALREADY_LOCKED_OTHER_SESSION_1 = rsp("DNFL6209W", "QUERY_ALREADY_LOCKED_OTHER_SESSION_1");
    public static final MessageConst ANSWER_ALREADY_LOCKED_1 = rsp("DNFL6210W", "ANSWER_ALREADY_LOCKED_1");
    public static final MessageConst ANSWER_ALREADY_LOCKED_OTHER_SESSION_1 = rsp("DNFL6211W", "ANSWER_ALREADY_LOCKED_OTHER_SESSION_1");
    public static final MessageConst QUERY_LOCK_ALREADY_FREED_0 = rsp("DNFL6212W", "QUERY_LOCK_ALREADY_FREED_0");
    public static final MessageConst ANSWER_LOCK_ALREADY_FREED_0 = rsp("DNFL6213W", "ANSWER_LOCK_ALREADY_FREED_0");
    public static final MessageConst QUERY_LOCK_BROKEN_SUCCESSFULLY_0 = rsp("DNFL6214I", "QUERY_LOCK_BROKEN_SUCCESSFULLY_0");
    public static final MessageConst ANSWER_LOCK_BROKEN_SUCCESSFULLY_0 = rsp("DNFL6215I", "ANSWER_LOCK_BROKEN_SUCCESSFULLY_0");
    public static final MessageConst QUERY_LOCK_CANNOT_BE_BROKEN_0 = rsp("DNFL6216E", "QUERY_LOCK_CANNOT_BE_BROKEN_0");
    public static final MessageConst ANSWER_LOCK_CANNOT_BE_BROKEN_0 = rsp("DNFL6217E", "ANSWER_LOCK_CANNOT_BE_BROKEN_0");
    /**
     * Create and update have SUCCESSFULLY and APP_PENDING forms for both kinds; only update also
     * has CANNOT_BE forms.
     */
    public static final MessageConst QUERY_CREATED_SUCCESSFULLY_0 = rsp("DNFL6218I", "QUERY_CREATED_SUCCESSFULLY_0");
    public static final MessageConst QUERY_CREATED_APP_PENDING_0 = rsp("DNFL6219I", "QUERY_CREATED_APP_PENDING_0");
    public static final MessageConst ANSWER_CREATED_SUCCESSFULLY_0 = rsp("DNFL6220I", "ANSWER_CREATED_SUCCESSFULLY_0");
    public static final MessageConst ANSWER_CREATED_APP_PENDING_0 = rsp("DNFL6221I", "ANSWER_CREATED_APP_PENDING_0");
    public static final MessageConst QUERY_SAVED_SUCCESSFULLY_0 = rsp("DNFL6222I", "QUERY_SAVED_SUCCESSFULLY_0");
    public static final MessageConst ANSWER_SAVED_SUCCESSFULLY_0 = rsp("DNFL6223I", "ANSWER_SAVED_SUCCESSFULLY_0");
    public static final MessageConst QUERY_CANNOT_BE_SAVED_0 = rsp("DNFL6224E", "QUERY_CANNOT_BE_SAVED_0");
    public static final MessageConst ANSWER_CANNOT_BE_SAVED_0 = rsp("DNFL6225E", "ANSWER_CANNOT_BE_SAVED_0");
    /**
     * Kind-specific versions of the General DRAFT_CANNOT_BE_SUBMITTED_0.
     */
    public static final MessageConst QUERY_DRAFT_CANNOT_BE_SUBMITTED_0 = rsp("DNFL6226E", "QUERY_DRAFT_CANNOT_BE_SUBMITTED_0");
    public static final MessageConst ANSWER_DRAFT_CANNOT_BE_SUBMITTED_0 = rsp("DNFL6227E", "ANSWER_DRAFT_CANNOT_BE_SUBMITTED_0");
    public static final MessageConst QUERY_UPDATED_SUCCESSFULLY_0 = rsp("DNFL6228I", "QUERY_UPDATED_SUCCESSFULLY_0");
    public static final MessageConst QUERY_UPDATED_APP_PENDING_0 = rsp("DNFL6229I", "QUERY_UPDATED_APP_PENDING_0");
    public static final MessageConst ANSWER_UPDATED_SUCCESSFULLY_0 = rsp("DNFL6230I", "ANSWER_UPDATED_SUCCESSFULLY_0");
    public static final MessageConst ANSWER_UPDATED_APP_PENDING_0 = rsp("DNFL6231I", "ANSWER_UPDATED_APP_PENDING_0");
    public static final MessageConst QUERY_CANNOT_BE_UPDATED_0 = rsp("DNFL6232E", "QUERY_CANNOT_BE_UPDATED_0");
    public static final MessageConst ANSWER_CANNOT_BE_UPDATED_0 = rsp("DNFL6233E", "ANSWER_CANNOT_BE_UPDATED_0");
    public static final MessageConst QUERY_RESENT_SUCCESSFULLY_0 = rsp("DNFL6234I", "QUERY_RESENT_SUCCESSFULLY_0");
    public static final MessageConst ANSWER_RESENT_SUCCESSFULLY_0 = rsp("DNFL6235I", "ANSWER_RESENT_SUCCESSFULLY_0");
    public static final MessageConst QUERY_CANNOT_BE_RESENT_0 = rsp("DNFL6236E", "QUERY_CANNOT_BE_RESENT_0");
    public static final MessageConst ANSWER_CANNOT_BE_RESENT_0 = rsp("DNFL6237E", "ANSWER_CANNOT_BE_RESENT_0");
    /**
     * Marking as answered exists only for queries and marking as read only for answers, matching
     * the MARK_AS_ANSWERED and MARK_AS_READ actions of QueryAnswerAction.
     */
    public static final MessageConst QUERY_MARKED_AS_ANSWERED_SUCCESSFULLY_0 = rsp("DNFL6238I", "QUERY_MARKED_AS_ANSWERED_SUCCESSFULLY_0");
    public static final MessageConst QUERY_CANNOT_BE_MARKED_AS_ANSWERED_0 = rsp("DNFL6239E", "QUERY_CANNOT_BE_MARKED_AS_ANSWERED_0");
    public static final MessageConst ANSWER_MARKED_AS_READ_SUCCESSFULLY_0 = rsp("DNFL6240I", "ANSWER_MARKED_AS_READ_SUCCESSFULLY_0");
    public static final MessageConst ANSWER_CANNOT_BE_MARKED_AS_READ_0 = rsp("DNFL6241E", "ANSWER_CANNOT_BE_MARKED_AS_READ_0");
    /**
     * Setting master BICs has only a query success message here, with no failure form and no
     * answer form.
     */
    public static final MessageConst QUERY_MASTER_BICS_SET_SUCCESSFULLY_0 = rsp("DNFL6242I", "QUERY_MASTER_BICS_SET_SUCCESSFULLY_0");
    /**
     * Delete exists only for queries and keeps all three outcome forms. Discard, below, has
     * success and failure forms for both kinds but no APP_PENDING form.
     */
    public static final MessageConst QUERY_DELETED_SUCCESSFULLY_0 = rsp("DNFL6243I", "QUERY_DELETED_SUCCESSFULLY_0");
    public static final MessageConst QUERY_DELETED_APP_PENDING_0 = rsp("DNFL6244I", "QUERY_DELETED_APP_PENDING_0");
    public static final MessageConst QUERY_CANNOT_BE_DELETED_0 = rsp("DNFL6245E", "QUERY_CANNOT_BE_DELETED_0");
    public static final MessageConst QUERY_DISCARDED_SUCCESSFULLY_0 = rsp("DNFL6246I", "QUERY_DISCARDED_SUCCESSFULLY_0");
    public static final MessageConst ANSWER_DISCARDED_SUCCESSFULLY_0 = rsp("DNFL6247I", "ANSWER_DISCARDED_SUCCESSFULLY_0");
    public static final MessageConst QUERY_CANNOT_BE_DISCARDED_0 = rsp("DNFL6248E", "QUERY_CANNOT_BE_DISCARDED_0");
    public static final MessageConst ANSWER_CANNOT_BE_DISCARDED_0 = rsp("DNFL6249E", "ANSWER_CANNOT_BE_DISCARDED_0");
    /**
     * Change approval and refusal are query-only; as for authorisations, only approval has an
     * APP_PENDING form.
     */
    public static final MessageConst QUERY_CHANGE_APPROVED_SUCCESSFULLY_0 = rsp("DNFL6250I", "QUERY_CHANGE_APPROVED_SUCCESSFULLY_0");
    public static final MessageConst QUERY_CHANGE_APPROVED_APP_PENDING_0 = rsp("DNFL6251I", "QUERY_CHANGE_APPROVED_APP_PENDING_0");
    public static final MessageConst QUERY_CHANGE_CANNOT_BE_APPROVED_0 = rsp("DNFL6252E", "QUERY_CHANGE_CANNOT_BE_APPROVED_0");
    public static final MessageConst QUERY_CHANGE_REFUSED_SUCCESSFULLY_0 = rsp("DNFL6253I", "QUERY_CHANGE_REFUSED_SUCCESSFULLY_0");
    public static final MessageConst QUERY_CHANGE_CANNOT_BE_REFUSED_0 = rsp("DNFL6254E", "QUERY_CHANGE_CANNOT_BE_REFUSED_0");

    // Filters
    public static final MessageConst FILTER_APPLIED_SUCCESSFULLY_0 = rsp("DNFL6301I", "FILTER_APPLIED_SUCCESSFULLY_0");
    /**
     * All filter messages are built with rsp. Apply and clear have success and failure forms; save
     * and delete have only a success form.
     */
    public static final MessageConst FILTER_APPLY_FAILED_0 = rsp("DNFL6302E", "FILTER_APPLY_FAILED_0");
    public static final MessageConst FILTER_CLEARED_SUCCESSFULLY_0 = rsp("DNFL6303I", "FILTER_CLEARED_SUCCESSFULLY_0");
    public static final MessageConst FILTER_CLEAR_FAILED_0 = rsp("DNFL6304E", "FILTER_CLEAR_FAILED_0");
    public static final MessageConst FILTER_SAVED_SUCCESSFULLY_0 = rsp("DNFL6305I", "FILTER_SAVED_SUCCESSFULLY_0");
    public static final MessageConst FILTER_DELETED_SUCCESSFULLY_0 = rsp("DNFL6306I", "FILTER_DELETED_SUCCESSFULLY_0");
    public static final MessageConst FILTER_NOT_EXISTING_0 = rsp("DNFL6307E", "FILTER_NOT_EXISTING_0");

    // Events of the business and error log
    public static final MessageConst BUSINESS_PENDAPP1_STATE_REACHED_5 = evt("DNFL6501I", "BUSINESS_PENDAPP1_STATE_REACHED_5");
    /**
     * Every constant in this group is built with evt, so each has only an event code. By suffix,
     * the authorisation state events take four or five arguments, and the query state events take
     * three.
     */
    public static final MessageConst BUSINESS_PENDAPP2_STATE_REACHED_5 = evt("DNFL6502I", "BUSINESS_PENDAPP2_STATE_REACHED_5");
    public static final MessageConst BUSINESS_REFUSED_STATE_REACHED_5 = evt("DNFL6503I", "BUSINESS_REFUSED_STATE_REACHED_5");
    public static final MessageConst BUSINESS_ENABLED_STATE_REACHED_4 = evt("DNFL6504I", "BUSINESS_ENABLED_STATE_REACHED_4");
    public static final MessageConst BUSINESS_REVOKED_STATE_REACHED_LOCAL_4 = evt("DNFL6505I", "BUSINESS_REVOKED_STATE_REACHED_LOCAL_4");
    public static final MessageConst BUSINESS_REJECTED_STATE_REACHED_LOCAL_4 = evt("DNFL6506I", "BUSINESS_REJECTED_STATE_REACHED_LOCAL_4");
    public static final MessageConst BUSINESS_DELETED_STATE_REACHED_4 = evt("DNFL6507I", "BUSINESS_DELETED_STATE_REACHED_4");
    public static final MessageConst BUSINESS_DELETE_BOOTSTRAP_4 = evt("DNFL6508I", "BUSINESS_DELETE_BOOTSTRAP_4");
    /**
     * This takes one more argument than the other two delete events above it.
     */
    public static final MessageConst BUSINESS_DELETE_STALE_5 = evt("DNFL6509I", "BUSINESS_DELETE_STALE_5");
    public static final MessageConst BUSINESS_QUERY_PENDAPP1_STATE_REACHED_3 = evt("DNFL6510I", "BUSINESS_QUERY_PENDAPP1_STATE_REACHED_3");
    public static final MessageConst BUSINESS_QUERY_PENDAPP2_STATE_REACHED_3 = evt("DNFL6511I", "BUSINESS_QUERY_PENDAPP2_STATE_REACHED_3");
    public static final MessageConst BUSINESS_QUERY_REFUSED_STATE_REACHED_3 = evt("DNFL6512I", "BUSINESS_QUERY_REFUSED_STATE_REACHED_3");
    /**
     * This takes five arguments, two more than the query state events before it.
     */
    public static final MessageConst BUSINESS_QUERY_DELETED_5 = evt("DNFL6513I", "BUSINESS_QUERY_DELETED_5");
    /**
     * Event forms named after the response messages QUERY_MARKED_AS_ANSWERED_SUCCESSFULLY_0 and
     * ANSWER_MARKED_AS_READ_SUCCESSFULLY_0. They have their own codes and take five arguments
     * each, where those responses take none.
     */
    public static final MessageConst QUERY_MARKED_AS_ANSWERED_EVT_5 = evt("DNFL6514I", "QUERY_MARKED_AS_ANSWERED_EVT_5");
    public static final MessageConst ANSWER_MARKED_AS_READ_5 = evt("DNFL6515I", "ANSWER_MARKED_AS_READ_5");
}
