/*
 * Holds the many values returned by one query as a mutable bean. The constructor takes only the
 * DniServiceCompletion, and every other field stays null until its own setter is called, so a
 * reader must expect null from any getter whose value the producer did not fill. Each value is a
 * DniString, DniInt, DniDate or DniTimestamp reference that is stored and returned unchanged, with
 * no checks, defaults or links between fields. Getters and setters come in pairs, one pair per
 * field, so callers can fill and read the fields in any order.
 */
package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniDate;
import com.ibm.dni.api.datatypes.DniInt;
import com.ibm.dni.api.datatypes.DniServiceCompletion;
import com.ibm.dni.api.datatypes.DniString;
import com.ibm.dni.api.datatypes.DniTimestamp;

public class DnfIlcCmd_QueryResult {
	
	static final String copyright =
        "\n"+
        "* Licensed materials - Property of Example Vendor\n"+
        "*\n"+
        "* SupportPac: WebSphere BI for FN Command Center\n"+
        "*\n"+
        "* (C) Copyright Example Vendor 2005\n"+
        "*\n"+
        "* All rights reserved.\n"+
        "* Example Vendor provides the code AS IS without any warranty or liability.\n"+
        "* These programs have not been thoroughly tested under all conditions.\n"+
        "* Example Vendor therefore, cannot guarantee or imply reliability, serviceability\n"+
        "* or function of these programs.\n"+
        "*\n"+
        "* US Government Users Restricted Rights - Use, duplication\n"+
        "* or disclosure restricted by GSA ADP Schedule Contract\n"+
        "* with Example Vendor.\n";
	/**
	 * All fields are package-private and explicitly start as null; same-package code can therefore
	 * assign them directly and bypass the setters.
	 */
	DniServiceCompletion serviceCompletion = null;
	/**
	 * The three time values use different types, two DniTimestamp fields and one DniDate, so their
	 * getters have different return types.
	 */
	DniTimestamp startDateTime = null;
    DniTimestamp queryDateTime = null;
    DniDate systemDate = null;
	DniString instanceName = null;
	DniString ouName = null;
	DniString mqmName = null;
	DniString ltName = null;
    DniString queryOption = null;
    DniString SagInstance = null;
	/**
	 * Numeric values are DniInt references rather than primitive int, which is what lets each of
	 * them be null when the producer did not supply it.
	 */
	DniInt protocolVersion = null;

    DniInt ltConnectionNb = null;

    /**
     * The v2 group is kept as thirteen separate DniInt fields, each with its own getter and
     * setter, so the eight flush-reason values cannot be looped over; adding another one means a
     * new field plus a new accessor pair.
     */
    DniInt v2BatchTimeOut = null;
    DniInt v2BatchCount= null;
    DniInt v2BatchSize= null; 
    DniInt v2BatchRateSend= null;
    DniInt v2BatchRateRecv= null;
    DniInt v2FlushReason1= null;
    DniInt v2FlushReason2= null;
    DniInt v2FlushReason3= null;
    DniInt v2FlushReason4= null;
    DniInt v2FlushReason5= null;
    DniInt v2FlushReason6= null;
    DniInt v2FlushReason7= null;
    DniInt v2FlushReason8= null;	
	
    DniInt finSessionNumber = null;
	DniInt apcSessionNumber = null;
	DniInt finWindowSize = null;
	// APC message and ack information
	DniInt apcIsnMsg = null;
	DniInt apcIsnAck = null;
	DniInt apcOsnMsg = null;
	DniInt apcOsnAck = null;
	// FIN message and ack information
	DniInt finIsnMsg = null;
	DniInt finIsnAck = null;
	DniInt finOsnMsg = null;
	DniInt finOsnAck = null;
	// APC and FIN message sequencing pointers
	DniInt apcIsn = null;
	DniInt apcOsn = null;
	DniInt finIsn = null;
	DniInt finOsn = null;
	// APC link state information
	DniString alState = null;
	DniString slState = null;
	DniInt slUserSn = null;
	DniInt slSysSn = null;

	/**
	 * Only the completion is taken here, so a freshly built object has every other field null, and
	 * the producer must call the setters afterwards for each value it has. The assignment goes
	 * through the public setter, so a subclass that overrides setServiceCompletion also changes
	 * what the constructor stores.
	 */
	public DnfIlcCmd_QueryResult(DniServiceCompletion _serviceCompletion)  {
		setServiceCompletion(_serviceCompletion);
	}
	
	public DniServiceCompletion getServiceCompletion() {
		return serviceCompletion;
	}

	public void setServiceCompletion(DniServiceCompletion _serviceCompletion) {
		this.serviceCompletion = _serviceCompletion;
	}
    
    /**
     * Getters return the stored reference itself, or null if the matching setter was never called
     * or was called with null.
     */
    public DniString getAlState() {
        return alState;
    }
    
    public DniInt getApcIsn() {
        return apcIsn;
    }
    public DniInt getApcIsnAck() {
        return apcIsnAck;
    }
    public DniInt getApcIsnMsg() {
        return apcIsnMsg;
    }
    public DniInt getApcOsn() {
        return apcOsn;
    }
    public DniInt getApcOsnAck() {
        return apcOsnAck;
    }
    public DniInt getApcOsnMsg() {
        return apcOsnMsg;
    }
    public DniInt getFinWindowSize() {
        return finWindowSize;
    }
    public DniInt getFinIsn() {
        return finIsn;
    }
    public DniInt getFinIsnAck() {
        return finIsnAck;
    }
    public DniInt getFinIsnMsg() {
        return finIsnMsg;
    }
    public DniInt getFinOsn() {
        return finOsn;
    }
    public DniInt getFinOsnAck() {
        return finOsnAck;
    }
    public DniInt getFinOsnMsg() {
        return finOsnMsg;
    }
    public DniString getInstanceName() {
        return instanceName;
    }
    public DniString getLtName() {
        return ltName;
    }
    public DniString getMqmName() {
        return mqmName;
    }
    public DniString getOuName() {
        return ouName;
    }
    public DniTimestamp getQueryDateTime() {
        return queryDateTime;
    }
    public DniString getSlState() {
        return slState;
    }
    public DniInt getSlSysSn() {
        return slSysSn;
    }
    public DniInt getSlUserSn() {
        return slUserSn;
    }
    public DniTimestamp getStartDateTime() {
        return startDateTime;
    }
    
    
    
    /**
     * In this setter and the others that name their parameter after the field, the this. qualifier
     * is what makes the assignment reach the field; without it the parameter would be assigned to
     * itself and the field would stay null.
     */
    public void setAlState(DniString alState) {
        this.alState = alState;
    }
    public void setApcIsn(DniInt apcIsn) {
        this.apcIsn = apcIsn;
    }
    public void setApcIsnAck(DniInt apcIsnAck) {
        this.apcIsnAck = apcIsnAck;
    }
    public void setApcIsnMsg(DniInt apcIsnMsg) {
        this.apcIsnMsg = apcIsnMsg;
    }
    public void setApcOsn(DniInt apcOsn) {
        this.apcOsn = apcOsn;
    }
    public void setApcOsnAck(DniInt apcOsnAck) {
        this.apcOsnAck = apcOsnAck;
    }
    public void setApcOsnMsg(DniInt apcOsnMsg) {
        this.apcOsnMsg = apcOsnMsg;
    }
    public void setFinWindowSize(DniInt finWindowSize) {
        this.finWindowSize = finWindowSize;
    }
    public void setFinIsn(DniInt finIsn) {
        this.finIsn = finIsn;
    }
    public void setFinIsnAck(DniInt finIsnAck) {
        this.finIsnAck = finIsnAck;
    }
    public void setFinIsnMsg(DniInt finIsnMsg) {
        this.finIsnMsg = finIsnMsg;
    }
    public void setFinOsn(DniInt finOsn) {
        this.finOsn = finOsn;
    }
    public void setFinOsnAck(DniInt finOsnAck) {
        this.finOsnAck = finOsnAck;
    }
    public void setFinOsnMsg(DniInt finOsnMsg) {
        this.finOsnMsg = finOsnMsg;
    }
    public void setInstanceName(DniString instanceName) {
        this.instanceName = instanceName;
    }
    public void setLtName(DniString ltName) {
        this.ltName = ltName;
    }
    public void setMqmName(DniString mqmName) {
        this.mqmName = mqmName;
    }
    public void setOuName(DniString ouName) {
        this.ouName = ouName;
    }

    /**
     * A setter with an underscore-prefixed parameter does not shadow the field, so here this. is
     * optional; both naming styles store the value the same way.
     */
    public void setQueryDateTime(DniTimestamp _queryDateTime) {
        this.queryDateTime = _queryDateTime;
    }
    public void setSlState(DniString slState) {
        this.slState = slState;
    }
    public void setSlSysSn(DniInt slSysSn) {
        this.slSysSn = slSysSn;
    }
    public void setSlUserSn(DniInt slUserSn) {
        this.slUserSn = slUserSn;
    }
    public void setStartDateTime(DniTimestamp startDateTime) {
        this.startDateTime = startDateTime;
    }

    public DniDate getSystemDate() {
        return systemDate;
    }

    public void setSystemDate(DniDate systemDate) {
        this.systemDate = systemDate;
    }

    public DniInt getApcSessionNumber() {
        return apcSessionNumber;
    }

    public DniInt getFinSessionNumber() {
        return finSessionNumber;
    }

    public void setApcSessionNumber(DniInt apcSessionNumber) {
        this.apcSessionNumber = apcSessionNumber;
    }

    public void setFinSessionNumber(DniInt finSessionNumber) {
        this.finSessionNumber = finSessionNumber;
    }

    /**
     * Returns null until setLtConnectionNb runs; callers converting it to a number must handle
     * that null first.
     */
    public DniInt getLtConnectionNb() {
        return ltConnectionNb;
    }

    public DniInt getProtocolVersion() {
        return protocolVersion;
    }

    public DniString getSagInstance() {
        return SagInstance;
    }

    public DniInt getV2BatchCount() {
        return v2BatchCount;
    }

    public DniInt getV2BatchRateRecv() {
        return v2BatchRateRecv;
    }

    public DniInt getV2BatchRateSend() {
        return v2BatchRateSend;
    }

    public DniInt getV2BatchSize() {
        return v2BatchSize;
    }

    public DniInt getV2BatchTimeOut() {
        return v2BatchTimeOut;
    }

    /**
     * Each of the eight flush-reason getters returns its own separate field; there is no
     * index-based accessor, so code reading all eight must call each one by name.
     */
    public DniInt getV2FlushReason1() {
        return v2FlushReason1;
    }

    public DniInt getV2FlushReason2() {
        return v2FlushReason2;
    }

    public DniInt getV2FlushReason3() {
        return v2FlushReason3;
    }

    public DniInt getV2FlushReason4() {
        return v2FlushReason4;
    }

    public DniInt getV2FlushReason5() {
        return v2FlushReason5;
    }

    public DniInt getV2FlushReason6() {
        return v2FlushReason6;
    }

    public DniInt getV2FlushReason7() {
        return v2FlushReason7;
    }

    public DniInt getV2FlushReason8() {
        return v2FlushReason8;
    }

    /**
     * Stores the reference unchanged; passing null sets the field back to its starting state.
     */
    public void setLtConnectionNb(DniInt _ltConnectionNb) {
        this.ltConnectionNb = _ltConnectionNb;
    }

    public void setProtocolVersion(DniInt _protocolVersion) {
        this.protocolVersion = _protocolVersion;
    }

    public void setSagInstance(DniString _SagInstance) {
        this.SagInstance = _SagInstance;
    }

    public void setV2BatchCount(DniInt _v2BatchCount) {
        this.v2BatchCount = _v2BatchCount;
    }

    public void setV2BatchRateRecv(DniInt _v2BatchRateRecv) {
        this.v2BatchRateRecv = _v2BatchRateRecv;
    }

    public void setV2BatchRateSend(DniInt _v2BatchRateSend) {
        this.v2BatchRateSend = _v2BatchRateSend;
    }

    public void setV2BatchSize(DniInt _v2BatchSize) {
        this.v2BatchSize = _v2BatchSize;
    }

    public void setV2BatchTimeOut(DniInt _v2BatchTimeOut) {
        this.v2BatchTimeOut = _v2BatchTimeOut;
    }

    /**
     * Flush-reason setters are independent: setting one leaves the other seven as they were,
     * including null.
     */
    public void setV2FlushReason1(DniInt _v2FlushReason1) {
        this.v2FlushReason1 = _v2FlushReason1;
    }

    public void setV2FlushReason2(DniInt _v2FlushReason2) {
        this.v2FlushReason2 = _v2FlushReason2;
    }

    public void setV2FlushReason3(DniInt _v2FlushReason3) {
        this.v2FlushReason3 = _v2FlushReason3;
    }

    public void setV2FlushReason4(DniInt _v2FlushReason4) {
        this.v2FlushReason4 = _v2FlushReason4;
    }

    public void setV2FlushReason5(DniInt _v2FlushReason5) {
        this.v2FlushReason5 = _v2FlushReason5;
    }

    public void setV2FlushReason6(DniInt _v2FlushReason6) {
        this.v2FlushReason6 = _v2FlushReason6;
    }

    public void setV2FlushReason7(DniInt _v2FlushReason7) {
        this.v2FlushReason7 = _v2FlushReason7;
    }

    public void setV2FlushReason8(DniInt _v2FlushReason8) {
        this.v2FlushReason8 = _v2FlushReason8;
    }

    /**
     * queryOption is read back exactly as set; this class does not use it to decide which of the
     * other fields are filled.
     */
    public DniString getQueryOption() {
        return queryOption;
    }

    /**
     * Like the other setters, it does no value check; a null argument clears the field.
     */
    public void setQueryOption(DniString _queryOption) {
        this.queryOption = _queryOption;
    }

}
