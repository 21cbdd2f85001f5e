package com.ibm.dnf.efa.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class shall hold general used constants.
 */
public class EfaConstants
{
	
	/**
	 * The following constant is a copyright notice. 
	 */
	final static String copyright = 
                "\n"+
                "/*\n"+
                " * Licensed materials - Property of Example Software Ltd.\n"+
                " *\n"+
                " * 5655-FIN\n"+
                " * 5724-D96\n"+
                " *\n"+
                " * (C) Copyright Example Software Ltd. 2002, 2011\n"+
                " *\n"+
                " * US Government Users Restricted Rights - Use, duplication\n"+
                " * or disclosure restricted by GSA ADP Schedule Contract\n"+
                " * with Example Software Ltd.\n"+
                " */\n";
	
	
	/** Service Name for file transfer. */
	public static final String SERVICE_NAME_FT = "DNF_O_FT";
	/** Service Name for commands. */
	public static final String SERVICE_NAME_CMD = "DNF_O_CMD";
	/** Service Name for SysOP. */
	public static final String SERVICE_NAME_SYSOP = "DNI_SYSOP";
	/** Ou Name for general logging. */
	public static final String SYSOU = "SYSOU";
	/** Name of SystemOU. */
	public static final String DNFSYSOU = "DNFSYSOU";
	/** BackOut Queue Suffix base name. */
	public static final String BACKOUT_QUEUE_SUFFIX_BASE = "DNF_BACKOUT";
	/** FT Transport Message Listener queue suffix name. */
	public static final String FTTML_QUEUE_SUFFIX = "DNF_O_FTTML";
	/** Cmd Control queue suffix name. */
	public static final String CMDCTRL_QUEUE_SUFFIX = "DNF_O_CMDCTRL";
	/** FT return queue suffix name. */
    public static final String FTRST_QUEUE_SUFFIX = "DNF_O_FTRST";
	/** Component name. */
	public static final String COMPONENT_NAME = "DnfEfa";
	/** String for NotApplicable. */
	public final static String NOT_APPLICABLE = "n/a";
	/** String for No Value by intention.*/
	public final static String NO_VALUE_BY_INTENTION = ".";
	/** String for internal AppInfo.*/
	public final static String EFA_APPL_INFO = "SWIFTNETFA";
	/** String for internal AppInfo.*/
	public final static String MI_APPL_INFO_IA = "SWIFTNETIA";
	/** Maximum file size in Shared File System. */
	public static final long MAX_FILE_SIZE=2147483647L; // 2GB
	/** Maximum file (payload) size when transferred within a message. */
	public static final long MAX_FILE_SIZE_IN_MSG=(100*1024*1024); // 100MB
	/** Maximum chunk size when large file transfer is used. */
	public static final int MAX_LFT_CHUNK_SIZE=(100*1024*1024); // 100MB
	/** The fixed EFA reference length. */
	public static final int EFA_REFERENCE_LENGTH = 24;
	/** String for z/OS system type. */
	public final static String OS_ZOS = "z/OS";
	/** Is the application running on z/OS ? */
	public final static Boolean IS_ZOS = new Boolean(System.getProperty("os.name").equals(OS_ZOS));
	/** Default expiry of the command service queue in seconds.*/
	public static final int SVC_EFA_CMD_EXPIRY =	60;
	/** Default Period for cleaning up archived and restart information */
	public static final String EFA_OP_CLEANUP_DEFAULT_PERIOD = "P7D";
 		
    /** Polling interval for the CmdPoller thread. */
    public static final Integer POLLING_INTERVAL = 180000;      // 3 min
    /** Default timeout interval for an outgoing request message in seconds, that has not received yet a response. */
    public static final int REQUEST_TIMEOUT_INTERVAL = 180;     // 3 min 
    /** SafetyNet timeout. Time span a request can be active for resending, in seconds.*/
    public static final int SAFETY_NET_TIMEOUT = 3600;          // 60 min  
    /** Configuration name of the LAU key. */
    public static final String CONFIG_NAME_LAU_KEY = "DnfLAUKeyMP";
    
    /** The maximum payload length. */
    public static final int PAYLOAD_MAX_LENGTH = 100000;

    /**
     * String.getBytes() without a charset uses the JVM default encoding, so these eight characters
     * yield different bytes on an EBCDIC platform than on an ASCII one.
     */
    public static final byte[] MSIF_REF_PREFIX_STR = "DNFOv311".getBytes();

    /** Maximum output channel delivery subsets. */
    public static final int MAX_OUTPUT_CHANNEL_DELIVERY_SUBSETS=6;
    /** InterAct delivery subset. */
    public static final String DELIVERY_SUBSET_INTERACT = "InterAct";
    /**
     * These eleven texts equal the DeliverySubsetEnum texts and make up ALLOWED_DELIVERY_SUBSETS.
     * A new subset has to be added in all three places.
     */
    public static final String DELIVERY_SUBSET_FILEACT = "FileAct";
    public static final String DELIVERY_SUBSET_SYSTEM = "System";
    public static final String DELIVERY_SUBSET_URGENT = "Urgent";
    public static final String DELIVERY_SUBSET_NORMAL = "Normal";
    public static final String DELIVERY_SUBSET_SYSTEM_URGENT = "System_Urgent";
    public static final String DELIVERY_SUBSET_SYSTEM_NORMAL = "System_Normal";
    public static final String DELIVERY_SUBSET_INTERACT_URGENT = "InterAct_Urgent";
    public static final String DELIVERY_SUBSET_INTERACT_NORMAL = "InterAct_Normal";
    public static final String DELIVERY_SUBSET_FILEACT_URGENT = "FileAct_Urgent";
    public static final String DELIVERY_SUBSET_FILEACT_NORMAL = "FileAct_Normal";
    
    /** List of allowed delivery subsets.*/
    public static final List<String> ALLOWED_DELIVERY_SUBSETS =
        new ArrayList<String> (Arrays.asList(EfaConstants.DELIVERY_SUBSET_INTERACT, EfaConstants.DELIVERY_SUBSET_FILEACT,
        EfaConstants.DELIVERY_SUBSET_SYSTEM, EfaConstants.DELIVERY_SUBSET_URGENT, EfaConstants.DELIVERY_SUBSET_NORMAL,
        EfaConstants.DELIVERY_SUBSET_SYSTEM_URGENT, EfaConstants.DELIVERY_SUBSET_SYSTEM_NORMAL, EfaConstants.DELIVERY_SUBSET_INTERACT_URGENT,
        EfaConstants.DELIVERY_SUBSET_INTERACT_NORMAL, EfaConstants.DELIVERY_SUBSET_FILEACT_URGENT, EfaConstants.DELIVERY_SUBSET_FILEACT_NORMAL)); 
 
    /** Default channel suffixes. */
    public static final List<String> DEFAULT_CHANNEL_SUFFIXES =
        new ArrayList<String> (Arrays.asList("_generic", "_generic!p", "_generic!x")); 

    /** Default and extended maximum length of the header info.*/
    public static final int DEFAULT_MAX_HEADER_INFO_LEN = 10240;                    // 10 KB
    /**
     * 5 * 10240 = 51200.
     */
    public static final int EXTENDED_MAX_HEADER_INFO_LEN = 5 * DEFAULT_MAX_HEADER_INFO_LEN;  // 50 KB
    public static final String SWIFT_BIC = "swift";
    public static final String CODED_CHAR_SET_ID_NAME = "CodedCharSetId";
    public static final String NAME_VALUE_CCSID_NAME = "NameValueCCSID";

    /**
     * The value ends with "=", so it is used as a prefix: "SwLogicalName=" + name. It is public
     * and not final, so any code can reassign it at run time.
     */
    public static String ACK_INFO_SW_LOGICAL_NAME = "SwLogicalName=";
    
}
