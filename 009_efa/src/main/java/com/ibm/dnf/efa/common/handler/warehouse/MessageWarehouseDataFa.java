/*
 * Warehouse record for file transfers. The constructor fixes traffic type FILEACT, the extension
 * identifier and the file adjunct identifier. Every file-specific attribute is kept as a string in
 * the inherited adjunct map under a constant key. Setters convert values on the way in: enums
 * through toString, Booleans to Y/N, sizes to decimal text, with null stored to clear a value. The
 * getters convert the text back. isAdjunctMwhData is true only when some non-null entry lies
 * outside a fixed list of descriptive keys, so scenario, mode, DNs, service and request type alone
 * never count.
 */
package com.ibm.dnf.efa.common.handler.warehouse;

import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.optionset.HeaderFields;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class MessageWarehouseDataFa extends MessageWarehouseData {
  
    static final String                                             copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor.\n */\n";

    private static final transient String                           EXTENSION_IDENTIFIER         = "ComIbmDnfEfa";
    /**
     * Makes the base isAdjunctMwhData route to this class's check.
     */
    private static final transient String                           ADJUNCT_IDENTIFIER           = "DnfMwhFileEfa";
    /**
     * Most keys are the same strings as in the Ia subclass. The scenario key differs: Fa_Scenario
     * here, Ia_Scenario there.
     */
    private static final transient String                           ADE_SCENARIO                 = "Fa_Scenario";
    private static final transient String                           ADE_IN_ERROR                 = "Error";
    private static final transient String                           ADE_SERVICE                  = "Service";
    private static final transient String                           ADE_REQUEST_TYPE             = "Request_Type";
    private static final transient String                           ADE_PROCESSING_MODE          = "Mode";
    private static final transient String                           ADE_LOCAL_DN                 = "Local_DN";
    private static final transient String                           ADE_REMOTE_DN                = "Remote_DN";
    private static final transient String                           ADE_TRANSFER_REFERENCE       = "Tran_Reference";
    private static final transient String                           ADE_APPL_FILE_SIZE           = "File_Appl_Size";
    private static final transient String                           ADE_NETW_FILE_SIZE           = "File_Netw_Size";
    private static final transient String                           ADE_FILE_INFO                = "File_Info";
    private static final transient String                           ADE_FILE_DESCRIPTION         = "File_Desc";
    private static final transient String                           ADE_APPL_FILE_NAME           = "File_Appl_Name";
    private static final transient String                           ADE_NETW_FILE_NAME           = "File_Netw_Name";
    private static final transient String                           ADE_NOTIF_STATE              = "Notif_State";

    /**
     * Header and status are set first, then the scenario goes into the map, then the fixed
     * identifiers. A null scenario still adds the Fa_Scenario key with a null value.
     */
    public MessageWarehouseDataFa(HeaderFields headerFields, String status, FSMTypeEnum scenario) {
    	super();
    	setHeaderFields(headerFields);
    	setStatus(status);
        setScenario( scenario);
        setTrafficType(TrafficTypeEnum.FILEACT);
        setExtensionIdentifier( EXTENSION_IDENTIFIER);
        setAdjunctIndentifier( ADJUNCT_IDENTIFIER);
    }

    /**
     * Stores scenario.toString(), which getScenario later hands to FSMTypeEnum.value.
     */
    public void setScenario( FSMTypeEnum scenario) {
    	if (scenario!=null) {
            setAdjunctData(ADE_SCENARIO, scenario.toString());
        }
        else {
            setAdjunctData(ADE_SCENARIO, null);
        }
    }

    /**
     * true stores "Y", false stores "N", and null keeps the key with no value. isInError reverses
     * this mapping.
     */
    public void setInError( Boolean inError) {
        if (inError!=null) {
            setAdjunctData(ADE_IN_ERROR, inError ? "Y" : "N");
        }
        else {
            setAdjunctData(ADE_IN_ERROR, null);
        }
    }

    public void setService( String value) {
    	setAdjunctData(ADE_SERVICE, value);
    }

    public void setRequestType( String value) {
    	setAdjunctData(ADE_REQUEST_TYPE, value);
    }

	/**
	 * Stores procMode.toString() under "Mode". That key is in the non-triggering list, so setting
	 * it never affects isAdjunctMwhData.
	 */
	public void setProcessingMode(ProcModeEnum procMode) {
		if (procMode!=null) {
            setAdjunctData(ADE_PROCESSING_MODE, procMode.toString());
        }
        else {
            setAdjunctData(ADE_PROCESSING_MODE, null);
        }
	}

    public void setLocalDN( String dn) {
    	setAdjunctData(ADE_LOCAL_DN, dn);
    }

    public void setRemoteDN( String dn) {
    	setAdjunctData(ADE_REMOTE_DN, dn);
    }

    public void setTransferReference( String value) {
    	setAdjunctData(ADE_TRANSFER_REFERENCE, value);
    }

    /**
     * Stored as decimal text, so 1048576L becomes "1048576". getApplicationFileSize parses it back
     * to a Long.
     */
    public void setApplicationFileSize( Long fileSize) {
		if (fileSize!=null) {
			setAdjunctData(ADE_APPL_FILE_SIZE, fileSize.toString());
		}
		else {
			setAdjunctData(ADE_APPL_FILE_SIZE, null);
		}
	}

	/**
	 * Same text conversion as the application size, under a separate key, so the two sizes can
	 * differ.
	 */
	public void setNetworkFileSize( Long fileSize) {
		if (fileSize!=null) {
			setAdjunctData(ADE_NETW_FILE_SIZE, fileSize.toString());
		}
		else {
			setAdjunctData(ADE_NETW_FILE_SIZE, null);
		}
	}

    public void setFileInfo( String fileInfo) {
    	setAdjunctData(ADE_FILE_INFO, fileInfo);
    }

    public void setFileDescription( String fileDescription) {
    	setAdjunctData(ADE_FILE_DESCRIPTION, fileDescription);
    }

    public void setApplicationFileName( String applicationFileName) {
        setAdjunctData(ADE_APPL_FILE_NAME, applicationFileName);
    }

    public void setNetworkFileName( String networkFileName) {
        setAdjunctData(ADE_NETW_FILE_NAME, networkFileName);
    }

    /**
     * A non-null state is stored as text, and "Notif_State" is not in the non-triggering list.
     * Setting any state therefore makes isAdjunctMwhData return true.
     */
    public void setNotifState( FSMNotifStateEnum notifState) {
		if (notifState!=null) {
	    	setAdjunctData(ADE_NOTIF_STATE, notifState.toString());
	    }
	    else {
	    	setAdjunctData(ADE_NOTIF_STATE, null);
	    }
	}

	public FSMTypeEnum getScenario() {
        // Hands the stored text to FSMTypeEnum.value. The text is null when no scenario is held.
        return FSMTypeEnum.value(getAdjunctData(ADE_SCENARIO));
    }

    public Boolean isInError() {
    	Boolean result = null;
        String val = getAdjunctData(ADE_IN_ERROR);
        if (val!=null) {
            // Any stored text other than "Y" reads as FALSE. Only a missing or null entry yields
            // null.
            result = val.equals("Y") ? Boolean.TRUE : Boolean.FALSE;
        }
        return result;
    }

    public String getService() {
        return getAdjunctData(ADE_SERVICE);
    }

    public String getRequestType() {
    	return getAdjunctData(ADE_REQUEST_TYPE);
    }

	public ProcModeEnum getProcessingMode() {
    	return ProcModeEnum.value(getAdjunctData(ADE_PROCESSING_MODE));
    }

    public String getLocalDN() {
        return getAdjunctData(ADE_LOCAL_DN);
    }

    public String getRemoteDN() {
        return getAdjunctData(ADE_REMOTE_DN);
    }

    public String getTransferReference() {
    	return getAdjunctData(ADE_TRANSFER_REFERENCE);
    }

    public Long getApplicationFileSize() {
        Long result = null;
        String val = getAdjunctData(ADE_APPL_FILE_SIZE);
        if (val!=null) {
            // Long.parseLong throws NumberFormatException on non-numeric text put into the map
            // directly.
            result = Long.parseLong(val);
        }
        return result;
    }

    public Long getNetworkFileSize() {
        Long result = null;
        String val = getAdjunctData(ADE_NETW_FILE_SIZE);
        if (val!=null) {
            // Parses the stored text the same way as getApplicationFileSize. An entry written
            // directly with non-numeric text throws NumberFormatException here.
            result = Long.parseLong(val);
        }
        return result;
    }

    public String getFileInfo() {
        return getAdjunctData(ADE_FILE_INFO);
    }

    public String getFileDescription() {
        return getAdjunctData(ADE_FILE_DESCRIPTION);
    }

    public String getApplicationFileName() {
    	return getAdjunctData(ADE_APPL_FILE_NAME);
    }

    public String getNetworkFileName() {
    	return getAdjunctData(ADE_NETW_FILE_NAME);
    }

    public FSMNotifStateEnum getNotifState() {
    	// The stored text, or null when unset, goes straight to FSMNotifStateEnum.value.
    	return FSMNotifStateEnum.value(getAdjunctData(ADE_NOTIF_STATE));
    }

    /**
     * Keys that never count toward isAdjunctMwhData. They are literal copies of the ADE_ values
     * for mode, DNs, request type, scenario and service, so changing one of those constants
     * requires changing this list too.
     */
    private static final ArrayList<String> nonMwhTriggerFields = new ArrayList<String>(Arrays.asList("Mode","Local_DN","Remote_DN","Request_Type","Fa_Scenario","Service"));
    
    /**
     * Example: a fresh record holding only Fa_Scenario and Mode returns false. After
     * setInError(false), Error="N" is non-null and unlisted, so the loop stops at that entry and
     * returns true. Values cleared to null by the setters never trigger.
     */
    public boolean isAdjunctMwhData() {
    	boolean result = false;
		for (Map.Entry<String, String> entry : getAdjunctData().entrySet()) {
			// if any of the adjunct entries carry data that would trigger persistence flag it
			// ignore adjunct entries listed as non-triggering fields
			if (entry.getValue()!=null && !nonMwhTriggerFields.contains(entry.getKey())) {
				result = true;
				break;
			}
		}
		return result;
    }
}
