/*
 * Holds the string names used to look up configuration data: configuration types (CT), their
 * attribute keys (CTA) and configuration object names (CO). It also provides getCO, which picks
 * one configuration map out of a collection of them. Each inner map carries its own identity under
 * the ConfigurationHandlerIf keys KEY_OU, KEY_CT and KEY_CO, and getCO compares the caller's
 * criteria against those entries. The class keeps no state besides its static constants, one
 * non-final static name and a logger, so getCO can be called in any order.
 */
package com.ibm.dnf.efa.common.handler.config;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

public class Configuration
{
   /**
    * Copyright notice.
    */
   static final String copyright = "<copyright notice>";

   /**
    * The class name serves as the logger name and as the source class passed to entering and
    * exiting in getCO.
    */
   private static final String clazz = Configuration.class.getName();
   private static final transient Logger logger = Logger.getLogger(clazz);

   /**
    * Configuration type names, which can be passed as the ct argument of getCO. There they are
    * compared case-sensitively with equals against each map's KEY_CT entry.
    */
   public static final String CT_TRACE = "DniLevelsTrace";
   public static final String CT_MESSAGE_AUDIT = "DniMsgAudit";
   public static final String CT_MESSAGE_AUDIT_OPTIONS = "DniOptionsMsgAudit";
   public static final String CT_MESSAGE_WAREHOUSE_MAIN = "DniMessageWarehouse";
   public static final String CT_MESSAGE_WAREHOUSE_ADJUNCT = "DniMessageWarehouseAdjunct";
   public static final String CT_MESSAGE_WAREHOUSE_OPTIONS = "DnfEfaOptionsMwh";
   public static final String CT_PARAMETERS = "DnfEfaParameters";
   public static final String CT_BOU_PARAMETERS = "DnfEfaBouParameters";
   public static final String CT_TRANSFER_OPTION_SET = "DnfEfaTransferOptionSet";
   public static final String CT_FILE_SEND_OPTION_SET = "DnfEfaFileSendOptionSet";
   public static final String CT_MSG_SEND_OPTION_SET = "DnfEfaMsgSendOptionSet";
   public static final String CT_FILE_RECEIVE_OPTION_SET = "DnfEfaFileReceiveOptionSet";
   public static final String CT_MSG_RECEIVE_OPTION_SET = "DnfEfaMsgReceiveOptionSet";
   public static final String CT_PROVIDE_OPTION_SET = "DnfEfaProvideOptionSet";
   public static final String CT_DOWNLOAD_OPTION_SET = "DnfEfaDownloadOptionSet";
   public static final String CT_FILE_OPTION_SET = "DnfEfaFileOptionSet";
   public static final String CT_DEL_NOTIF_OPTION_SET = "DnfEfaDelNotifOptionSet";
   public static final String CT_SIGNATURE_OPTION_SET = "DnfEfaSignatureOptionSet";
   public static final String CT_PRODUCT_INFO_OPTION_SET = "DnfEfaProductInfoOptionSet";
   public static final String CT_SAG_MP_OPTION_SET = "DnfEfaSagMPOptionSet";
   public static final String CT_SAG_COMM_OPTION_SET = "DnfEfaSagCommOptionSet";
   public static final String CT_MP_MAP = "DnfEfaMPMap";
   public static final String CT_SNF_QUEUE = "DnfEfaSnFQueue";

   // segment CO
   public static final String CTA_COM_SCHEMA_CONFIG = "SchemaConfig";
   public static final String CTA_COM_INSTANCE = "Instance";
   public static final String CTA_COM_LAST_UPDATE = "LastUpdate";
   // segment CT:DniLevelsTrace
   public static final String CTA_TRC_LEVEL = "Level";
   // segment CT:DniMsgAudit
   public static final String CTA_MA_SCHEMA = "DniSchemaAudit";
   public static final String CTA_MA_TABLE = "DniTableMsgAudit";
   public static final String CTA_MA_PARTITION_INDICATOR_TYPE = "DniPartIndTypePartMsgAudit";
   public static final String CTA_MA_TIME_ADJUSTMENT = "DniTimeAdjustPartMsgAudit";
   public static final String CTA_MA_DAYS_PER_PARTITION = "DniUserDaysPerPartPartMsgAudit";
   public static final String CTA_MA_PARTITIONS_PER_CYCLE = "DniUserPartsPerCycPartMsgAudit";
   public static final String CTA_MW_SCHEMA = "DniSchemaMwh";
   public static final String CTA_MW_TABLE = "DniTableMwh";

   // segment CT:DniOptionsMsgAudit
   public static final String CTA_MAO_FLAG = "DniFlagMsgAudit";

   // segment CT:DnfEfaOptionsMwh
   public static final String CTA_MWO_FLAG = "DnfFlagMwh";
   public static final String CTA_MWO_CONTENT = "DnfContentMwh";
   // segment CT:DnfEfaParameters
   public static final String CTA_PRM_EFA_DATA_DIRECTORY = "EfaDataDirectory";
   public static final String CTA_PRM_EFA_WORK_DIRECTORY = "EfaWorkDirectory";
   public static final String CTA_PRM_SNL_REQUEST_EXPIRATION = "SNLRequestExpiration";
   public static final String CTA_PRM_CLEANUP_PERIOD = "CleanupPeriod";
   public static final String CTA_PRM_AUTO_CLEANUP = "AutoCleanup";
   public static final String CTA_PRM_NULL_VALUE = "NULLValue"; 
   // segment CT:DnfEfaBouParameters
   public static final String CTA_BPRM_DO_CMD_AUDIT = "DoCmdAudit";
   public static final String CTA_BPRM_IN_ERROR_ACTION = "InErrorAction";
   public static final String CTA_BPRM_TRACK_PROCESSING = "TrackProcessing";
   public static final String CTA_TOS_LOCAL_DN = "LocalDN";
   public static final String CTA_TOS_REMOTE_DN = "RemoteDN";
   public static final String CTA_TOS_SERVICE = "Service";
   public static final String CTA_TOS_REQUEST_TYPE = "RequestType";
   public static final String CTA_TOS_FILE_SEND_OPTION_SET = "FileSendOptionSet";
   public static final String CTA_TOS_FILE_RECEIVE_OPTION_SET = "FileReceiveOptionSet";
   public static final String CTA_TOS_FILE_RECEIVE_OPTION_SET_GROUP = "FileReceiveOptionSetGroup";
   public static final String CTA_TOS_DOWNLOAD_OPTION_SET = "DownloadOptionSet";
   public static final String CTA_TOS_PROVIDE_OPTION_SET = "ProvideOptionSet";
   public static final String CTA_TOS_FILE_OPTION_SET = "FileOptionSet";
   public static final String CTA_TOS_DEL_NOTIF_OPTION_SET = "DelNotifOptionSet";
   public static final String CTA_TOS_SAG_MP_OPTION_SET = "SagMPOptionSet";
   public static final String CTA_TOS_SAG_MP_OPTION_SET_GROUP = "SagMPOptionSetGroup";
   public static final String CTA_TOS_RECEIVE_ENABLED = "ReceiveEnabled";
   public static final String CTA_ROS_GROUP = "Group";
   public static final String CTA_ROS_TRANSFER_INFO = "TransferInfo";
   public static final String CTA_ROS_FILE_INFO = "FileInfo";
   public static final String CTA_ROS_MAX_FILE_SIZE = "MaxFileSize";
   public static final String CTA_ROS_APP_NOTIF_QUEUE = "AppNotifQueue";
   public static final String CTA_ROS_QUEUE_MANAGER = "QueueManager";
   public static final String CTA_ROS_TARGET_DIRECTORY = "TargetDirectory";
   public static final String CTA_ROS_TARGET_HLQ = "TargetHLQ";
   public static final String CTA_ROS_MAX_REC_LEN = "MaxRecLen";
   public static final String CTA_ROS_FILE_OPTION_SET = "FileOptionSet";
   public static final String CTA_ROS_HEADER_INFO = "HeaderInfo";
   public static final String CTA_ROS_ALLOW_DUPLICATES = "AllowDuplicates";

   // segment CT:DnfEfaFileOptionSet
   public static final String CTA_FOS_APP_CODEPAGE = "AppCodepage";
   public static final String CTA_FOS_NETWORK_CODEPAGE = "NetworkCodepage";
   public static final String CTA_FOS_COMPRESSION = "Compression";
   public static final String CTA_FOS_COMPRESSION_LEVEL = "CompressionLevel";
   public static final String CTA_FOS_ENTRY_NAME_IN_CONTAINER = "EntryNameInContainer";
   public static final String CTA_FOS_FILE_DESCRIPTION = "FileDescription";
   public static final String CTA_FOS_FILE_INFO = "FileInfo";

   // segment CT:DnfEfaSagMPOptionSet
   public static final String CTA_SMPOS_GROUP = "Group";
   public static final String CTA_SMPOS_MP = "MP";
   public static final String CTA_SMPOS_SNLID = "SnlId";

   /**
    * Attribute names that share the DWOS prefix. Like the other attribute keys, they are plain
    * strings used as keys inside a single configuration map.
    */
   public static final String CTA_DWOS_SIGNED = "Signed";
   public static final String CTA_DWOS_NR_INDICATION = "NRIndication";
   public static final String CTA_DWOS_TRANSFER_DESCRIPTION = "TransferDescription";
   public static final String CTA_DWOS_TRANSFER_INFO = "TransferInfo";
   public static final String CTA_DWOS_MAX_FILE_SIZE = "MaxFileSize";
   public static final String CTA_DWOS_PRIORITY = "Priority";
   public static final String CTA_DWOS_RELATIVE_EXPIRATION = "RelativeExpiration";
   
   /**
    * Configuration object names. These values fit the co argument of getCO, which matches them
    * against each map's KEY_CO entry.
    */
   public static final String CO_MAO_APP = "DnfAuditOptionsAppEfa";
   public static final String CO_MAO_SAG = "DnfAuditOptionsSagEfa";
   public static final String CO_MWA_FILE_EFA = "DnfMwhFileEfa";
   public static final String CO_MWA_MSG_EFA = "DnfMwhMsgEfa";
   public static final String CO_MWO_SEND_FILE = "DnfOptionsMwhSndFileEfa";
   public static final String CO_MWO_SEND_MSG = "DnfOptionsMwhSndMsgEfa";
   public static final String CO_MWO_PROVIDE_DOWNLOAD = "DnfOptionsMwhPdlEfa";
   public static final String CO_MWO_RESPOND_DOWNLOAD = "DnfOptionsMwhRdlEfa";
   public static final String CO_MWO_DOWNLOAD = "DnfOptionsMwhDlEfa";
   public static final String CO_MWO_RECEIVE_FILE = "DnfOptionsMwhRcvFileEfa";
   public static final String CO_MWO_RECEIVE_MSG = "DnfOptionsMwhRcvMsgEfa";
   public static final String CO_MWO_UNKNOWN = "DnfOptionsMwhEfa";
    
   /**
    * Unlike the other constants this field is not final, so any class can reassign the name at run
    * time.
    */
   public static String DEFAULT_CO_NAME = "default";

   /**
    * Passes a null co, so the first configuration with the given OU and CT is returned whatever
    * its CO. With ou also null, the first configuration of that type is returned.
    */
   public static Map<String, String> getCO(Map<String, Map<String, String>> configurations, String ou, String ct)
   {
      return getCO(configurations, ou, ct, null);
   }

   /**
    * Returns the first configuration matching the given OU, CT and CO;
    * a null criterion matches any value.
    */
   public static Map<String, String> getCO(Map<String, Map<String, String>> configurations, String ou, String ct, String co)
   {
      // Logs method entry together with the three criteria, including any nulls. java.util.logging
      // records this at FINER level.
      logger.entering(clazz, "getCO", new Object[] {ou, ct, co});
      // Stays null unless some configuration matches, so callers receive null for an empty
      // collection or when nothing fits.
      Map<String, String> result = null;
      Iterator<Map<String, String>> iterator = configurations.values().iterator();
      // The loop ends at the first match, so the earliest matching map in the iteration order of
      // configurations.values() wins. That order is whatever the supplied Map implementation
      // gives.
      while (iterator.hasNext() && (result == null))
      {
         Map<String, String> configuration = iterator.next();
         
         // These entries are read from every map, but each is used only when its criterion is
         // non-null. If a criterion is non-null and the stored entry is missing, the equals call
         // on the null entry throws a NullPointerException.
         String ou2 = configuration.get(ConfigurationHandlerIf.KEY_OU);
         String ct2 = configuration.get(ConfigurationHandlerIf.KEY_CT);
         String co2 = configuration.get(ConfigurationHandlerIf.KEY_CO);
         
         // A null criterion matches anything, and a non-null one requires exact, case-sensitive
         // equality. For example, ou="A", ct="DnfEfaParameters", co=null matches a map holding OU
         // "A", CT "DnfEfaParameters" and any CO. It does not match one whose OU is "a".
         if (((ou == null) || (ou2.equals(ou))) &&
             ((ct == null) || (ct2.equals(ct))) &&
             ((co == null) || (co2.equals(co))))
         {
            result = configuration;
         }
      }
      // Logs the exit with the matched map's toString, or the literal "null" when nothing matched.
      logger.exiting(clazz, "getCO", result != null ? result.toString() : "null");
      return result;
   }
}
