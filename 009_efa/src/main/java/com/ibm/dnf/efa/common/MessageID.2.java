package com.ibm.dnf.efa.common;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Central registry of message IDs and message data. Each ID is a public static final String
 * initialised with a literal, so it is a compile-time constant: the Java compiler copies the value
 * into every class that uses it. Changing a value therefore reaches callers only after they are
 * recompiled as well. The IDs all share the form "DNFO", four digits, then one letter. Numbering
 * has gaps, and each name prefix (MSGID_CA_, MSGID_MA_, MSGID_MWH_, MSGID_AC_ and so on) occupies
 * its own block of numbers. Keep new IDs unique: two constants with the same string would clash as
 * keys in the maps below, and the later entry would silently replace the earlier one in a HashMap.
 * The maps are plain HashMaps, so they keep no insertion order, and lookups for an unknown ID
 * return null rather than throwing.
 */
public class MessageID {

	/** ID for the {@value} message */
	public static final String MSGID_MSG_EMPTY_OPS = "DNFO3115E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_DEPENDANCY_ERROR_INVALID_VALUE = "DNFO3117E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_VALUE_OUT_OF_RANGE = "DNFO3119E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_CONJUNCTION_FIELD_MISSING_WITHOUT_VALUE = "DNFO3121E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_ENABLE_REQUIRED = "DNFO3123E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_OPTIONSET_NOT_FOUND = "DNFO3125E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_DEPENDANCY_ERROR_NOT_NULL_VALUE = "DNFO3127E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_INVALID_MAX_REC_LEN = "DNFO3129E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_NOT_MUTUALLY_EXCLUSIVE = "DNFO3131E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_EITHER_IS_MANDATORY = "DNFO3133E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_POSITIVE_CONSTRAINT = "DNFO3135E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_INVALID_CODE_PAGE = "DNFO3137E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_INVALID_BOOLEAN_VALUE = "DNFO3139E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_INVALID_ENUMERATION_VALUE = "DNFO3141E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_INVALID_REFERENCE = "DNFO3143E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_MPMAP_MISMATCH = "DNFO3144E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_INVALID_XML_DURATION_VALUE = "DNFO3145E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_INVALID_VALUE_FOR_OS = "DNFO3147E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_MISSING_MANDATORY_FIELD_OPS = "DNFO3148E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_NO_BACKUS_NAUR = "DNFO3150E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_SW_COMPRESSION_NOT_FIRST_KEY = "DNFO3151E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_SW_COMPRESSION_NO_VALUE = "DNFO3152E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_ATTRIBUTE_MISMATCHES_VALUE_FOR_KEY = "DNFO3153E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_CHANGED_OU_NOTIF = "DNFO3154E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_SWDIGESTREF_AND_DIGESTVAL = "DNFO3155E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_VALUE_NOT_BASE64 = "DNFO3156E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_DEPENDANCY_OTHER_ATTRIBUTE = "DNFO3157E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_DEPENDANCY_OTHER_ATTRIBUTE_VALUE = "DNFO3159E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_DEPENDANCY_OTHER_TWO_ATTRIBUTES = "DNFO3160E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_VALUE_RANGE_EXCEEDED = "DNFO3161E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_VALUE_WRONG_FORMAT = "DNFO3163E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_MANDATORY_SNL_PARAMETER_MISSING = "DNFO3165E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_NOT_ALLOWED_WHEN_OTHER_ATTRIBUTE = "DNFO3167E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_WRONG_SWIFTNETVERSION = "DNFO3168E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_DEFAULT_REDUNDANT = "DNFO3170I";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_NOSWDIGESTREF_AND_NODIGESTVAL = "DNFO3171E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_ELEMENT_STRLENGTH_CONSTRAINT = "DNFO3174E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_DEPENDANCY_ERROR_NULL_VALUE_DIFFERENT_ORIGIN = "DNFO3175E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_BLANK_MANDATORY_FIELD_RESPONSE = "DNFO3176E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_INVALID_ENUMERATION_VALUE_RESPONSE = "DNFO3177E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_FOLDER_VALUE_NOT_ALLOWED = "DNFO3178E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_DEPENDANCY_SNLPROCESSABLE_NULL = "DNFO3180E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_CCSID_NOT_SUPPORTED = "DNFO3182E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_MUTUALLY_EXCLUSIVE_ATTR_OPTION_SET = "DNFO3183E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_MQFMT_MUST_BE_STRING = "DNFO3184E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_INVALID_NUMERIC_VALUE = "DNFO3188E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_DEPENDANCY_SNLPROCESSABLE_ONLY_DEFAULT = "DNFO3189E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_INVALID_DATE_VALUE = "DNFO3191E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_OPTION_NOT_ALLOWED_FOR_DEFAULT = "DNFO3193E";

	/** ID for the {@value} message */
	public static final String MSGID_MSG_NO_SUCH_SAG_MP_OPTIONS = "DNFO3195E";

	/** ID for the {@value} message */
	public static final String MSGID_SNL_XFER_ENVELOPE_STATUS = "DNFO3201E";

	/** ID for the {@value} message */
	public static final String MSGID_LFT_UNEXPECTED_EXCEPTION = "DNFO3250E";

	/** ID for the {@value} message */
	public static final String MSGID_LFT_MQGET_ERROR = "DNFO3251E";

	/** ID for the {@value} message */
	public static final String MSGID_LFT_MQPUT_BUFFERSIZE_ERROR = "DNFO3252E";

	/** ID for the {@value} message */
	public static final String MSGID_CA_NO_MESSAGE = "DNFO3300E";

	/** ID for the {@value} message */
	public static final String MSGID_CA_INVALID_MESSAGE = "DNFO3301E";

	/** ID for the {@value} message */
	public static final String MSGID_CA_INVALID_MESSAGE_PART = "DNFO3302E";

	/** ID for the {@value} message */
	public static final String MSGID_CA_INVALID_MESSAGE_TYPE = "DNFO3303E";

	/** ID for the {@value} message */
	public static final String MSGID_CA_NO_OU = "DNFO3304E";

	/** ID for the {@value} message */
	public static final String MSGID_CA_NO_OPTIONS = "DNFO3305E";

	/** ID for the {@value} message */
	public static final String MSGID_CA_INVALID_OPTIONS = "DNFO3306E";

	/** ID for the {@value} message */
	public static final String MSGID_CA_INTERNAL_ERROR = "DNFO3310E";

	/** ID for the {@value} message */
	public static final String MSGID_CA_SYSTEM_ERROR = "DNFO3311E";

	/** ID for the {@value} message */
	public static final String MSGID_CA_DB_ERROR = "DNFO3312E";

	/** ID for the {@value} message */
	public static final String MSGID_MA_NO_MESSAGE = "DNFO3325E";

	/** ID for the {@value} message */
	public static final String MSGID_MA_NO_OU = "DNFO3326E";

	/** ID for the {@value} message */
	public static final String MSGID_MA_NO_DATA = "DNFO3327E";

	/** ID for the {@value} message */
	public static final String MSGID_MA_INVALID_DATA = "DNFO3328E";

	/** ID for the {@value} message */
	public static final String MSGID_MA_NO_OPTIONS = "DNFO3329E";

	/** ID for the {@value} message */
	public static final String MSGID_MA_INVALID_OPTIONS = "DNFO3330E";

	/** ID for the {@value} message */
	public static final String MSGID_MA_INTERNAL_ERROR = "DNFO3335E";

	/** ID for the {@value} message */
	public static final String MSGID_MA_SYSTEM_ERROR = "DNFO3336E";

	/** ID for the {@value} message */
	public static final String MSGID_MA_DB_ERROR = "DNFO3337E";

	/** ID for the {@value} message */
	public static final String MSGID_MWH_NO_MSGID = "DNFO3350E";

	/** ID for the {@value} message */
	public static final String MSGID_MWH_NO_MESSAGE = "DNFO3351E";

	/** ID for the {@value} message */
	public static final String MSGID_MWH_NO_OU = "DNFO3352E";

	/** ID for the {@value} message */
	public static final String MSGID_MWH_NO_DATA = "DNFO3353E";

	/** ID for the {@value} message */
	public static final String MSGID_MWH_INVALID_DATA = "DNFO3354E";

	/** ID for the {@value} message */
	public static final String MSGID_MWH_NO_OPTIONS = "DNFO3355E";

	/** ID for the {@value} message */
	public static final String MSGID_MWH_INVALID_OPTIONS = "DNFO3356E";

	/** ID for the {@value} message */
	public static final String MSGID_MWH_INTERNAL_ERROR = "DNFO3360E";

	/** ID for the {@value} message */
	public static final String MSGID_MWH_SYSTEM_ERROR = "DNFO3361E";

	/** ID for the {@value} message */
	public static final String MSGID_MWH_DB_ERROR = "DNFO3362E";

	/** ID for the {@value} message */
	public static final String MSGID_AC_NO_MESSAGE_ID = "DNFO3400E";

	/** ID for the {@value} message */
	public static final String MSGID_AC_NO_USER_ID = "DNFO3401E";

	/** ID for the {@value} message */
	public static final String MSGID_AC_NO_OU = "DNFO3402E";

	/** ID for the {@value} message */
	public static final String MSGID_AC_NO_COMMAND = "DNFO3403E";

	/** ID for the {@value} message */
	public static final String MSGID_AC_NO_SERVICE = "DNFO3404E";

	/** ID for the {@value} message */
	public static final String MSGID_AC_NO_SCENARIO = "DNFO3405E";

	/** ID for the {@value} message */
	public static final String MSGID_AC_INVALID_SCENARIO = "DNFO3406E";

	/** ID for the {@value} message */
	public static final String MSGID_AC_NO_OPTIONS = "DNFO3407E";

	/** ID for the {@value} message */
	public static final String MSGID_AC_INVALID_OPTIONS = "DNFO3408E";

	/** ID for the {@value} message */
	public static final String MSGID_AC_INTERNAL_ERROR = "DNFO3410E";

	/** ID for the {@value} message */
	public static final String MSGID_AC_SYSTEM_ERROR = "DNFO3411E";

	/** ID for the {@value} message */
	public static final String MSGID_AC_WMQ_ERROR = "DNFO3412E";

	/** ID for the {@value} message */
	public static final String MSGID_DB_INVALID_TRANSACTION = "DNFO3450E";

	/** ID for the {@value} message */
	public static final String MSGID_DB_RESOURCE_UNAVAILBLE = "DNFO3460E";

	/** ID for the {@value} message */
	public static final String MSGID_DB_CONNECT_FAILED = "DNFO3461E";

	/** ID for the {@value} message */
	public static final String MSGID_DB_TIMEOUT = "DNFO3462E";

	/** ID for the {@value} message */
	public static final String MSGID_DB_SQL_ERROR = "DNFO3463E";

	/** ID for the {@value} message */
	public static final String MSGID_EM_NOT_FOUND = "DNFO3464E";

	/** ID for the {@value} message */
	public static final String MSGID_ENTITY_SERIALIZATION_EXCEPTION = "DNFO3465E";

	/** ID for the {@value} message */
	public static final String MSGID_MULTIPLE_UNIQUE_ENTITIES = "DNFO3466E";

	/** ID for the {@value} message */
	public static final String MSGID_DB_TYPE_INVALID = "DNFO3467E";

	/** ID for the {@value} message */
	public static final String MSGID_EVT_NO_OU = "DNFO3500E";

	/** ID for the {@value} message */
	public static final String MSGID_EVT_NO_DATA = "DNFO3501E";

	/** ID for the {@value} message */
	public static final String MSGID_EVT_INVALID_DATA = "DNFO3502E";

	/** ID for the {@value} message */
	public static final String MSGID_EVT_NO_OPTIONS = "DNFO3503E";

	/** ID for the {@value} message */
	public static final String MSGID_EVT_INVALID_OPTIONS = "DNFO3504E";

	/** ID for the {@value} message */
	public static final String MSGID_EVT_SYSTEM_ERROR = "DNFO3510E";

	/** ID for the {@value} message */
	public static final String MSGID_CFG_NO_CRITERION = "DNFO3550E";

	/** ID for the {@value} message */
	public static final String MSGID_CFG_INVALID_CRITERION = "DNFO3551E";

	/** ID for the {@value} message */
	public static final String MSGID_CFG_INCONSISTENT_CRITERIA = "DNFO3552E";

	/** ID for the {@value} message */
	public static final String MSGID_CFG_INTERNAL_ERROR = "DNFO3560E";

	/** ID for the {@value} message */
	public static final String MSGID_CFG_SYSTEM_ERROR = "DNFO3561E";

	/** ID for the {@value} message */
	public static final String MSGID_CFG_INVALID_COS = "DNFO3562E";

	/** ID for the {@value} message */
	public static final String MSGID_CFG_INVALID_OU = "DNFO3563E";

	/** ID for the {@value} message */
	public static final String MSGID_CFG_NESTED_ERROR_CPN = "DNFO3564E";

	/** ID for the {@value} message */
	public static final String MSGID_CFG_NESTED_ERROR_SCPN = "DNFO3565E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_COMPRESSION_EXCEPTION = "DNFO3600E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_ZIPFILE_ENTRY_ADD_ERROR = "DNFO3601E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_COMPRESSION_LEVEL_ERROR = "DNFO3602E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_CONVERSION_ERROR = "DNFO3603E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_COMPRESSED_FILE_CLOSE = "DNFO3604E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_FILE_NOT_DELETED = "DNFO3605E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_DATASET_DOES_EXIST_DISPOSITION_NEW = "DNFO3606E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_COPY_FILE_SIZE_ERROR = "DNFO3607E";

	/** ID for the {@value} message */
	public static final String MSGID_UTI_CONVERSION_ERROR = "DNFO3608E";

	/** ID for the {@value} message */
	public static final String MSGID_UTI_PROPERTIES_ERROR = "DNFO3610E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_SECURITY_EXCEPTION = "DNFO3650E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_FILE_DOES_NOT_EXIST = "DNFO3652E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_READING_STREAM = "DNFO3654E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_WRITING_STREAM = "DNFO3656E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_SECURITY_DELETING_DIR = "DNFO3658E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_RENAME_FAILED = "DNFO3660E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_JRIO_NOT_FOUND = "DNFO3701E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_JRIO_METHOD_NOT_FOUND = "DNFO3703E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_JRIO_IO_EXCEPTION = "DNFO3705E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_JZOS_IO_EXCEPTION = "DNFO3706E";

	/** ID for the {@value} message */
	public static final String MSGID_FIO_REFLECTION_EXCEPTION = "DNFO3708E";

	/** ID for the {@value} message */
	public static final String MSGID_WMQ_GENERAL_ERROR = "DNFO3800E";

	/** ID for the {@value} message */
	public static final String MSGID_WMQ_QUEUE_NOT_FOUND = "DNFO3801E";

	/** ID for the {@value} message */
	public static final String MSGID_WMQ_QUEUE_PUT_DISABLED = "DNFO3802E";

	/** ID for the {@value} message */
	public static final String MSGID_ACT_NO_OU = "DNFO3850E";

	/** ID for the {@value} message */
	public static final String MSGID_ACT_INVALID_SIZE = "DNFO3851E";

	/** ID for the {@value} message */
	public static final String MSGID_ACT_SYSTEM_ERROR = "DNFO3852E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_GOOD_RESPONSE = "DNFO9000I";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_BAD_RESPONSE = "DNFO9001E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_CREATE_RSP_FOLDER_FAILED = "DNFO9084E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_CREATE_MCD_FOLDER_FAILED = "DNFO9085E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_RETRIEVE_QM_CCSID_FAILED = "DNFO9086E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_BACKOUT_THRESHOLD_EXCEEDED = "DNFO9087E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_INVALID_CMD_MSG = "DNFO9088E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_MALLOC_FAILED = "DNFO9089E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_RETRIEVE_PROPERTIES_FAILED = "DNFO9090E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_CREATE_MQMD_FOLDER_FAILED = "DNFO9091E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_CREATE_MQMD_FOLDER_FAILED_EXT = "DNFO9092E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_CREATE_MQRFH2_FOLDER_FAILED = "DNFO9093E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_CREATE_BLOB_FAILED = "DNFO9094E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_PROPAGATE_FAILED = "DNFO9095E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_GET_MSG_FAILED = "DNFO9096E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_OPEN_QUEUE_FAILED = "DNFO9097E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_CONNECT_TO_QM_FAILED = "DNFO9098E";

	/** ID for the {@value} message */
	public static final String MSGID_CIN_RETRIEVE_QUEUE_PROPERTIES_FAILED = "DNFO9099E";

	/** ID for the {@value} message */
	public static final String MSGID_COMMON_INTERNAL_ERROR = "DNFO9500E";

	/** ID for the {@value} message */
	public static final String MSGID_ILLEGAL_ARGUMENT_PARAM_EMPTY = "DNFO9502E";

	/** ID for the {@value} message */
	public static final String MSGID_ILLEGAL_ARGUMENT_PARAM_NULL = "DNFO9503E";

	/** ID for the {@value} message */
	public static final String MSGID_ILLEGAL_ARGUMENT_PARAM_RANGE = "DNFO9504E";

	/** ID for the {@value} message */
	public static final String MSGID_ILLEGAL_ARGUMENT_PARAM_MISMATCH = "DNFO9505E";

	/** ID for the {@value} message */
	public static final String MSGID_ILLEGAL_ARGUMENT_PARAM_ENUM = "DNFO9506E";

	/** ID for the {@value} message */
	public static final String MSGID_ROLLBACK_TRANSACTION = "DNFO9507E";

	/** ID for the {@value} message */
	public static final String MSGID_WMB_BROKER_EXCEPTION = "DNFO9508E";

	/** ID for the {@value} message */
	public static final String MSGID_WMB_REQUEST_CONTEXT_INITIALIZED = "DNFO9509E";

	/** ID for the {@value} message */
	public static final String MSGID_CODE_UNEXPECTED_VALUE = "DNFO9510E";

	/** ID for the {@value} message */
	public static final String MSGID_WMB_BROKER_NESTED_EXCEPTION = "DNFO9511E";

	/** ID for the {@value} message */
	public static final String MSGID_UNSUPPORTED_ENCODING = "DNFO9512E";

	/** ID for the {@value} message */
	public static final String MSGID_ILLEGAL_ARGUMENT_PARAM_LENGTH = "DNFO9513E";

	/** default parameter names Parameter1 .. Parameter99 */
	protected static final List<String> DEFAULT_PRM_NAMES;

	/** singleton instance */
	protected static MessageID instance = null;

	/** map storing all properties of all events grouped by id */
	protected Map<String, String> events = new HashMap<String, String>();

	/** map storing all properties of all responses grouped by id */
	protected Map<String, String> responses = new HashMap<String, String>();

	/** map storing all message templates grouped by id */
	protected Map<String, String> templates = new HashMap<String, String>();

	/** only keeping names of placeholders for all messages */
	protected Map<String, String[]> placeholders = new HashMap<String, String[]>();


	/** set of internal messages */
	protected Set<String> internal = new HashSet<String>();

    static {
        // Runs once, when the class is first initialised, before any static member can be read.
        // The final field is assigned only here. The final modifier fixes the reference but not
        // the contents: the list is an ordinary ArrayList, so code with access to the protected
        // field can still add or remove names, and that change is seen by every user of the class.
        DEFAULT_PRM_NAMES = new ArrayList<>();

        // The loop starts at 1 and stops before 100, giving exactly 99 entries. Names are 1-based
        // while the list is 0-based, so index i holds "Parameter" + (i + 1). For example, get(0)
        // is "Parameter1" and get(98) is "Parameter99". get(99) throws IndexOutOfBoundsException,
        // so a message with more than 99 placeholders has no default name for the extra ones.
        // Raising the upper bound extends the list without changing the names already present.
        for (int i = 1; i < 100; i++) {
            // The int is appended in plain decimal with no zero padding: "Parameter9", then
            // "Parameter10". Sorting these names as strings therefore does not follow numeric
            // order; "Parameter10" sorts before "Parameter2". Code that needs the position should
            // rely on the list index, not on sorting the names.
            DEFAULT_PRM_NAMES.add("Parameter" + i);
        }
    }
}
