/*
 * Collects the fields of one query response as wrapped values. A service completion is passed to
 * the constructor, and every other field is set one by one: timestamps, a date, names, batch
 * settings, eight numbered flush-reason counters, session and sequence counters, and two state
 * strings. Each getter returns exactly the reference last given to its setter, or null if that
 * setter was never called, so readers must check each field before use. No setter validates its
 * value or relates one field to another.
 */
package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniDate;
import com.ibm.dni.api.datatypes.DniInt;
import com.ibm.dni.api.datatypes.DniServiceCompletion;
import com.ibm.dni.api.datatypes.DniString;
import com.ibm.dni.api.datatypes.DniTimestamp;

public class DnfIlcCmd_QueryResult {
    static final String copyright =
            "\n* Licensed materials - Property of Acme\n" +
            "*\n* SupportPac: WebSphere BI for FN Command Center\n*\n" +
            "* (C) Copyright Acme Inc. 2003\n*\n* All rights reserved.\n" +
            "* Acme provides the code AS IS without any warranty or liability.\n" +
            "* These programs have not been thoroughly tested under all conditions.\n" +
            "* Acme therefore, cannot guarantee or imply reliability, serviceability\n" +
            "* or function of these programs.\n*\n" +
            "* US Government Users Restricted Rights - Use, duplication\n" +
            "* or disclosure restricted by GSA ADP Schedule Contract\n" +
            "* with Acme Inc.\n";

    /**
     * Set by the constructor. Every other field starts null and stays null unless its own setter
     * is called.
     */
    DniServiceCompletion serviceCompletion = null;
    /**
     * Two timestamps and a date, each held as its own wrapper object with no check that one
     * precedes another.
     */
    DniTimestamp         startDateTime = null;
    DniTimestamp         queryDateTime = null;
    DniDate              systemDate    = null;
    DniString            instanceName  = null;

    /**
     * Text values, each stored as whatever wrapper the caller supplies, null included.
     */
    DniString ouName = null;
    DniString mqmName = null;
    DniString ltName = null;
    DniString queryOption = null;
    /**
     * Capitalised unlike its neighbours; getSagInstance and setSagInstance are its only accessors.
     */
    DniString SagInstance = null;
    /**
     * Numeric values, each a separate nullable wrapper, so an unset value reads as null, not zero.
     */
    DniInt protocolVersion = null;
    DniInt ltConnectionNb = null;
    DniInt v2BatchTimeOut = null, v2BatchCount = null;
    DniInt v2BatchSize = null, v2BatchRateSend = null, v2BatchRateRecv = null;

    /**
     * Eight flush-reason counters, each with its own getter and setter. Because there is no array
     * or index, adding a ninth means a new field plus both accessors.
     */
    DniInt v2FlushReason1 = null, v2FlushReason2 = null;
    DniInt v2FlushReason3 = null, v2FlushReason4 = null;
    DniInt v2FlushReason5 = null, v2FlushReason6 = null;
    DniInt v2FlushReason7 = null, v2FlushReason8 = null;

    DniInt finSessionNumber = null, apcSessionNumber = null;
    DniInt finWindowSize = null;
    /**
     * Message and acknowledgement counters for the groups prefixed apc and fin, followed by the
     * standalone apcIsn, apcOsn, finIsn and finOsn values. They are stored independently, with no
     * relation enforced between a message count and its acknowledgement count.
     */
    DniInt apcIsnMsg = null, apcIsnAck = null;
    DniInt apcOsnMsg = null, apcOsnAck = null;
    DniInt finIsnMsg = null, finIsnAck = null;
    DniInt finOsnMsg = null, finOsnAck = null;
    DniInt apcIsn = null, apcOsn = null;
    DniInt finIsn = null, finOsn = null;

    /**
     * Two state values kept as text, not as numeric codes.
     */
    DniString alState = null;
    DniString slState = null;

    DniInt slUserSn = null, slSysSn = null;

    /**
     * Routes through setServiceCompletion, so the constructor and later updates share one
     * assignment path; a null completion is accepted.
     */
    public DnfIlcCmd_QueryResult(DniServiceCompletion _serviceCompletion) {
        setServiceCompletion(_serviceCompletion);
    }

    public DniServiceCompletion getServiceCompletion() {
	return serviceCompletion;
    }

    /**
     * Replaces the completion and may be called again at any time after construction.
     */
    public void setServiceCompletion(DniServiceCompletion _serviceCompletion) {
        serviceCompletion = _serviceCompletion;
    }

    /**
     * The getters from here through getStartDateTime return the stored reference itself, not a
     * copy.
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
     * The setters from here on assign without null checks, so passing null returns a field to its
     * unset state. Naming a parameter after its own type is legal Java, because the assignment
     * reads the parameter, not the type.
     */
    public void setAlState(DniString DniString) {
	this.alState = DniString;
    }

    public void setApcIsn(DniInt DniInt) {
	this.apcIsn = DniInt;
    }

    public void setApcIsnAck(DniInt DniInt) {
	this.apcIsnAck = DniInt;
    }

    public void setApcIsnMsg(DniInt DniInt) {
	this.apcIsnMsg = DniInt;
    }

    public void setApcOsn(DniInt DniInt) {
	this.apcOsn = DniInt;
    }

    public void setApcOsnAck(DniInt DniInt) {
	this.apcOsnAck = DniInt;
    }

    public void setApcOsnMsg(DniInt DniInt) {
	this.apcOsnMsg = DniInt;
    }

    public void setFinWindowSize(DniInt DniInt) {
	this.finWindowSize = DniInt;
    }

    public void setFinIsn(DniInt DniInt) {
	this.finIsn = DniInt;
    }

    public void setFinIsnAck(DniInt DniInt) {
	this.finIsnAck = DniInt;
    }

    public void setFinIsnMsg(DniInt DniInt) {
	this.finIsnMsg = DniInt;
    }

    public void setFinOsn(DniInt DniInt) {
	this.finOsn = DniInt;
    }

    public void setFinOsnAck(DniInt DniInt) {
	this.finOsnAck = DniInt;
    }

    public void setFinOsnMsg(DniInt DniInt) {
	this.finOsnMsg = DniInt;
    }

    public void setInstanceName(DniString DniString) {
	this.instanceName = DniString;
    }

    public void setLtName(DniString DniString) {
	this.ltName = DniString;
    }

    public void setMqmName(DniString DniString) {
	this.mqmName = DniString;
    }

    public void setOuName(DniString DniString) {
	this.ouName = DniString;
    }

    public void setQueryDateTime(DniTimestamp _queryDateTime) {
	queryDateTime = _queryDateTime;
    }

    public void setSlState(DniString DniString) {
	this.slState = DniString;
    }

    public void setSlSysSn(DniInt DniInt) {
	this.slSysSn = DniInt;
    }

    public void setSlUserSn(DniInt DniInt) {
	this.slUserSn = DniInt;
    }

    public void setStartDateTime(DniTimestamp DniTimestamp) {
	this.startDateTime = DniTimestamp;
    }

    /**
     * Uses the plain date wrapper, unlike the two timestamp fields.
     */
    public DniDate getSystemDate() {
        return systemDate;
    }

    public void setSystemDate(DniDate systemDate) {
        this.systemDate = systemDate;
    }

    /**
     * Session numbers are separate from the ISN and OSN counters above and are set independently
     * of them.
     */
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
     * These getters, like the earlier ones, return null for any value whose setter was not called.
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
     * Each numbered getter returns only its own field; there is no accessor that returns all eight
     * flush reasons together.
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
     * Setters for the protocol, batch and flush values replace the stored reference each time they
     * are called; the last call wins.
     */
    public void setLtConnectionNb(DniInt _ltConnectionNb) {
        ltConnectionNb = _ltConnectionNb;
    }

    public void setProtocolVersion(DniInt _protocolVersion) {
        protocolVersion = _protocolVersion;
    }

    public void setSagInstance(DniString _SagInstance) {
        SagInstance = _SagInstance;
    }

    public void setV2BatchCount(DniInt _v2BatchCount) {
        v2BatchCount = _v2BatchCount;
    }

    public void setV2BatchRateRecv(DniInt _v2BatchRateRecv) {
        v2BatchRateRecv = _v2BatchRateRecv;
    }

    public void setV2BatchRateSend(DniInt _v2BatchRateSend) {
        v2BatchRateSend = _v2BatchRateSend;
    }

    public void setV2BatchSize(DniInt _v2BatchSize) {
        v2BatchSize = _v2BatchSize;
    }

    public void setV2BatchTimeOut(DniInt _v2BatchTimeOut) {
        v2BatchTimeOut = _v2BatchTimeOut;
    }

    public void setV2FlushReason1(DniInt _v2FlushReason1) {
        v2FlushReason1 = _v2FlushReason1;
    }

    public void setV2FlushReason2(DniInt _v2FlushReason2) {
        v2FlushReason2 = _v2FlushReason2;
    }

    public void setV2FlushReason3(DniInt _v2FlushReason3) {
        v2FlushReason3 = _v2FlushReason3;
    }

    public void setV2FlushReason4(DniInt _v2FlushReason4) {
        v2FlushReason4 = _v2FlushReason4;
    }

    public void setV2FlushReason5(DniInt _v2FlushReason5) {
        v2FlushReason5 = _v2FlushReason5;
    }

    public void setV2FlushReason6(DniInt _v2FlushReason6) {
        v2FlushReason6 = _v2FlushReason6;
    }

    public void setV2FlushReason7(DniInt _v2FlushReason7) {
        v2FlushReason7 = _v2FlushReason7;
    }

    public void setV2FlushReason8(DniInt _v2FlushReason8) {
        v2FlushReason8 = _v2FlushReason8;
    }

    /**
     * Stored like any other field; nothing here ties which other fields are filled to the option's
     * value.
     */
    public DniString getQueryOption() {
        return queryOption;
    }

    public void setQueryOption(DniString _queryOption) {
        queryOption = _queryOption;
    }
}
