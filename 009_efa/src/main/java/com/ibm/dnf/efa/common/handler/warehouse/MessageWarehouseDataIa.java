/*
 * Warehouse record for InterAct messages, built like the file variant. The constructor sets
 * traffic type INTERACT, the extension identifier and the message adjunct identifier. Each message
 * attribute, such as request and response references, session or notification state, is kept as a
 * string in the inherited adjunct map. Typed setters convert enums through toString and Booleans
 * to Y/N, storing null to clear, and the getters convert back. isAdjunctMwhData is true when any
 * non-null entry lies outside the listed descriptive keys.
 */
package com.ibm.dnf.efa.common.handler.warehouse;

import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.optionset.HeaderFields;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class MessageWarehouseDataIa extends MessageWarehouseData {
  
    static final String                                             copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor.\n */\n";

    private static final transient String                           EXTENSION_IDENTIFIER         = "ComIbmDnfEfa";
    /**
     * Makes the base isAdjunctMwhData route to this class's check.
     */
    private static final transient String                           ADJUNCT_IDENTIFIER           = "DnfMwhMsgEfa";
    /**
     * The only key that differs from the file variant; there it is Fa_Scenario.
     */
    private static final transient String                           ADE_SCENARIO                 = "Ia_Scenario";
    private static final transient String                           ADE_IN_ERROR                 = "Error";
    private static final transient String                           ADE_PROCESSING_MODE          = "Mode";
    private static final transient String                           ADE_SERVICE                  = "Service";
    private static final transient String                           ADE_REQUEST_TYPE             = "Request_Type";
    private static final transient String                           ADE_LOCAL_DN                 = "Local_DN";
    private static final transient String                           ADE_REMOTE_DN                = "Remote_DN";
    private static final transient String                           ADE_REQUEST_REF              = "Req_Ref";
    private static final transient String                           ADE_RESPONSE_REF             = "Rsp_Ref";
    private static final transient String                           ADE_APPHDR_MSGREF            = "Ah_MsgRef";
	private static final transient String                           ADE_SWIFT_REF                = "SN_Reference";
	private static final transient String                           ADE_SESSION_ID               = "Session";
	private static final transient String                           ADE_NOTIF_STATE              = "Notif_State";

    /**
     * Same order as the file variant. A null scenario still leaves an Ia_Scenario key holding
     * null.
     */
    public MessageWarehouseDataIa(HeaderFields headerFields, String status, FSMTypeEnum scenario) {
    	super();
    	setHeaderFields(headerFields);
    	setStatus(status);
        setScenario( scenario);
        setTrafficType(TrafficTypeEnum.INTERACT);
        setExtensionIdentifier( EXTENSION_IDENTIFIER);
        setAdjunctIndentifier( ADJUNCT_IDENTIFIER);
    }

    public void setScenario( FSMTypeEnum scenario) {
    	if (scenario!=null) {
            setAdjunctData(ADE_SCENARIO, scenario.toString());
        }
        else {
            setAdjunctData(ADE_SCENARIO, null);
        }
    }

    /**
     * true becomes "Y" and false becomes "N". A false value is still non-null and unlisted, so it
     * makes isAdjunctMwhData true.
     */
    public void setInError( Boolean inError) {
        if (inError!=null) {
            setAdjunctData(ADE_IN_ERROR, inError ? "Y" : "N");
        }
        else {
            setAdjunctData(ADE_IN_ERROR, null);
        }
    }

	public void setProcessingMode(ProcModeEnum procMode) {
		if (procMode!=null) {
            setAdjunctData(ADE_PROCESSING_MODE, procMode.toString());
        }
        else {
            setAdjunctData(ADE_PROCESSING_MODE, null);
        }
	}

    public void setService( String value) {
    	setAdjunctData(ADE_SERVICE, value);
    }

    public void setRequestType( String value) {
    	setAdjunctData(ADE_REQUEST_TYPE, value);
    }

    public void setLocalDN( String dn) {
    	setAdjunctData(ADE_LOCAL_DN, dn);
    }

    public void setRemoteDN( String dn) {
    	setAdjunctData(ADE_REMOTE_DN, dn);
    }

    public void setRequestReference( String value) {
    	setAdjunctData(ADE_REQUEST_REF, value);
    }

    public void setResponseReference( String value) {
    	setAdjunctData(ADE_RESPONSE_REF, value);
    }

    public void setAppHdrMsgRef( String msgref) {
		setAdjunctData(ADE_APPHDR_MSGREF, msgref);
	}

    public void setSwiftReference( String value) {
    	setAdjunctData(ADE_SWIFT_REF, value);
    }

    public void setSessionId( String value) {
    	setAdjunctData(ADE_SESSION_ID, value);
    }

    /**
     * Any non-null state makes isAdjunctMwhData true, because "Notif_State" is not in the
     * non-triggering list.
     */
    public void setNotifState( FSMNotifStateEnum notifState) {
	    if (notifState!=null) {
	    	setAdjunctData(ADE_NOTIF_STATE, notifState.toString());
	    }
	    else {
	    	setAdjunctData(ADE_NOTIF_STATE, null);
	    }
	}

    /**
     * Converts the toString text written by setScenario back through FSMTypeEnum.value. Null
     * passes through when nothing was set.
     */
    public FSMTypeEnum getScenario() {
        return FSMTypeEnum.value(getAdjunctData(ADE_SCENARIO));
    }

    public Boolean isInError() {
    	Boolean result = null;
        String val = getAdjunctData(ADE_IN_ERROR);
        if (val!=null) {
            // Only "Y" maps to TRUE, and any other stored text maps to FALSE.
            result = val.equals("Y") ? Boolean.TRUE : Boolean.FALSE;
        }
        return result;
    }

	public ProcModeEnum getProcessingMode() {
    	return ProcModeEnum.value(getAdjunctData(ADE_PROCESSING_MODE));
    }

    public String getService() {
        return getAdjunctData(ADE_SERVICE);
    }

    public String getRequestType() {
    	return getAdjunctData(ADE_REQUEST_TYPE);
    }

    public String getLocalDN() {
        return getAdjunctData(ADE_LOCAL_DN);
    }

    public String getRemoteDN() {
        return getAdjunctData(ADE_REMOTE_DN);
    }

    public String getRequestReference() {
    	return getAdjunctData(ADE_REQUEST_REF);
    }

    public String getResponseReference() {
    	return getAdjunctData(ADE_RESPONSE_REF);
    }

    public String getAppHdrMsgRef() {
		return getAdjunctData(ADE_APPHDR_MSGREF);
	}

    public String getSwiftReference() {
    	return getAdjunctData(ADE_SWIFT_REF);
    }

    public String getSessionId() {
    	return getAdjunctData(ADE_SESSION_ID);
    }

    public FSMNotifStateEnum getNotifState() {
    	return FSMNotifStateEnum.value(getAdjunctData(ADE_NOTIF_STATE));
    }

    /**
     * Must stay in step with the ADE_ constants it repeats as literals, including the Ia-specific
     * scenario key.
     */
    private static final ArrayList<String> nonMwhTriggerFields = new ArrayList<String>(Arrays.asList("Mode","Local_DN","Remote_DN","Request_Type","Ia_Scenario","Service"));
    
    /**
     * Example: with only Ia_Scenario, Mode and Service set, the result is false.
     * setRequestReference("R1") adds an unlisted non-null Req_Ref, so the result is true. A later
     * setRequestReference(null) keeps the key but with null, so the result is false again.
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
