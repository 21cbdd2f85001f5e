/*
 * Holds the result of a query command as a mutable bean: a service completion status set at
 * construction, plus a set of DniTimestamp, DniTime, DniDate, DniString and DniInt values that are
 * each filled in separately. Only the completion status is set by the constructor; every other
 * field stays null until its own setter is called, so any getter may return null. Each getter and
 * setter is a plain reference read or assignment with no checks, so a later set replaces the
 * earlier value and null is accepted. The fields are package-private, so classes in the same
 * package can also read or write them directly without going through the accessors.
 */
package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniDate;
import com.ibm.dni.api.datatypes.DniInt;
import com.ibm.dni.api.datatypes.DniServiceCompletion;
import com.ibm.dni.api.datatypes.DniString;
import com.ibm.dni.api.datatypes.DniTime;
import com.ibm.dni.api.datatypes.DniTimestamp;

/**
 * Title:        DnfIlcCmd_QueryResult
 * Description: Data type that provides the data returned by the Query
 *              command
 *
 */

public class DnfIlcCmd_QueryResult {

    /**
     * Package-private static constant; no method of this class reads it, so it only travels with
     * the compiled class.
     */
    static final String copyright =
      "\n* Licensed materials - Property of Examplesoft" +
      "\n*" +
      "\n* SupportPac: WebSphere BI for FN Command Center" +
      "\n*" +
      "\n* (C) Copyright Examplesoft 2003" +
      "\n*" +
      "\n* All rights reserved." +
      "\n* Examplesoft provides the code AS IS without any warranty or liability." +
      "\n* These programs have not been thoroughly tested under all conditions." +
      "\n* Examplesoft therefore, cannot guarantee or imply reliability, serviceability" +
      "\n* or function of these programs." +
      "\n*" +
      "\n* US Government Users Restricted Rights - Use, duplication" +
      "\n* or disclosure restricted by GSA ADP Schedule Contract" +
      "\n* with Examplesoft." + "\n";

    /**
     * Stays null if the constructor receives null, since the constructor passes its argument
     * straight to the setter.
     */
    DniServiceCompletion serviceCompletion = null;
    /**
     * Every value field below starts as null and is only changed through its setter or by direct
     * package access, so an unset field reads as null rather than as a default value.
     */
    DniTimestamp startDateTime = null;
    DniTime queryTime = null;
    DniDate systemDate = null;
    DniString instanceName = null;
    DniString ouName = null;
    DniString mqmName = null;
    DniString ltName = null;
    /**
     * Each DniInt field holds an independent reference; this class enforces no ordering, range or
     * relation between any of them.
     */
    DniInt finSessionNumber = null;
    DniInt apcSessionNumber = null;
    DniInt finWindowSize = null;
    DniInt apcIsnMsg = null;
    DniInt apcIsnAck = null;
    DniInt apcOsnMsg = null;
    DniInt apcOsnAck = null;
    DniInt finIsnMsg = null;
    DniInt finIsnAck = null;
    DniInt finOsnMsg = null;
    DniInt finOsnAck = null;
    DniInt apcIsn = null;
    DniInt apcOsn = null;
    DniInt finIsn = null;
    DniInt finOsn = null;
    DniString alState = null;
    DniString slState = null;
    DniInt slUserSn = null;
    DniInt slSysSn = null;

    /**
     * Constructor
     * @param _serviceCompletion
     */
    public DnfIlcCmd_QueryResult(DniServiceCompletion _serviceCompletion) {
      // Assignment goes through the overridable setter, so by Java rules a subclass that overrides
      // setServiceCompletion would have its version run during construction.
      setServiceCompletion(_serviceCompletion);
    }

    /**
     * Returns the service completion status
     *
     * @return  DniServiceCompletion
     */
    public DniServiceCompletion getServiceCompletion() {
        // Returns the stored reference itself, so it is whatever was passed last to the
        // constructor or to setServiceCompletion, including null.
        return serviceCompletion;
    }

    /**
     * @param _serviceCompletion DniServiceCompletion
     */
    public void setServiceCompletion(DniServiceCompletion _serviceCompletion) {
        // No null check, so passing null clears the completion status.
        this.serviceCompletion = _serviceCompletion;
    }

    /**
     * @return DniString
     */
    public DniString getAlState() {
        // Returns null until setAlState has been called with a non-null value; the other getters
        // below behave the same way for their own fields.
        return alState;
    }

    /**
     * @return DniInt
     */
    public DniInt getApcIsn() {
        return apcIsn;
    }

    /**
     * @return DniInt
     */
    public DniInt getApcIsnAck() {
        return apcIsnAck;
    }

    /**
     * @return DniInt
     */
    public DniInt getApcIsnMsg() {
        return apcIsnMsg;
    }

    /**
     * @return DniInt
     */
    public DniInt getApcOsn() {
        return apcOsn;
    }

    /**
     * @return DniInt
     */
    public DniInt getApcOsnAck() {
        return apcOsnAck;
    }

    /**
     * @return DniInt
     */
    public DniInt getApcOsnMsg() {
        return apcOsnMsg;
    }

    /**
     * @return DniInt
     */
    public DniInt getFinWindowSize() {
        return finWindowSize;
    }

    /**
     * @return DniInt
     */
    public DniInt getFinIsn() {
        return finIsn;
    }

    /**
     * @return DniInt
     */
    public DniInt getFinIsnAck() {
        return finIsnAck;
    }

    /**
     * @return DniInt
     */
    public DniInt getFinIsnMsg() {
        return finIsnMsg;
    }

    /**
     * @return DniInt
     */
    public DniInt getFinOsn() {
        return finOsn;
    }

    /**
     * @return DniInt
     */
    public DniInt getFinOsnAck() {
        return finOsnAck;
    }

    /**
     * @return DniInt
     */
    public DniInt getFinOsnMsg() {
        return finOsnMsg;
    }

    /**
     * @return DniString
     */
    public DniString getInstanceName() {
        return instanceName;
    }

    /**
     * @return DniString
     */
    public DniString getLtName() {
        return ltName;
    }

    /**
     * @return DniString
     */
    public DniString getMqmName() {
        return mqmName;
    }

    /**
     * @return DniString
     */
    public DniString getOuName() {
        return ouName;
    }

    /**
     * @return DniTime
     */
    public DniTime getQueryTime() {
        return queryTime;
    }

    /**
     * @return DniString
     */
    public DniString getSlState() {
        return slState;
    }

    /**
     * @return DniInt
     */
    public DniInt getSlSysSn() {
        return slSysSn;
    }

    /**
     * @return DniInt
     */
    public DniInt getSlUserSn() {
        return slUserSn;
    }

    /**
     * @return DniTimestamp
     */
    public DniTimestamp getStartDateTime() {
        return startDateTime;
    }

    /**
     * @param _alState
     */
    public void setAlState(DniString _alState) {
        // Accepts null, which resets the field to its unset state; every setter below does the
        // same for its own field.
        this.alState = _alState;
    }

    /**
     * @param _apcIsn
     */
    public void setApcIsn(DniInt _apcIsn) {
        this.apcIsn = _apcIsn;
    }

    /**
     * @param _apcIsnAck
     */
    public void setApcIsnAck(DniInt _apcIsnAck) {
        this.apcIsnAck = _apcIsnAck;
    }

    /**
     * @param _apcIsnMsg
     */
    public void setApcIsnMsg(DniInt _apcIsnMsg) {
        this.apcIsnMsg = _apcIsnMsg;
    }

    /**
     * @param _apcOsn
     */
    public void setApcOsn(DniInt _apcOsn) {
        this.apcOsn = _apcOsn;
    }

    /**
     * @param _apcOsnAck
     */
    public void setApcOsnAck(DniInt _apcOsnAck) {
        this.apcOsnAck = _apcOsnAck;
    }

    /**
     * @param _apcOsnMsg
     */
    public void setApcOsnMsg(DniInt _apcOsnMsg) {
        this.apcOsnMsg = _apcOsnMsg;
    }

    /**
     * @param _finWindowSize
     */
    public void setFinWindowSize(DniInt _finWindowSize) {
        this.finWindowSize = _finWindowSize;
    }

    /**
     * @param _finIsn
     */
    public void setFinIsn(DniInt _finIsn) {
        this.finIsn = _finIsn;
    }

    /**
     * @param _finIsnAck
     */
    public void setFinIsnAck(DniInt _finIsnAck) {
        this.finIsnAck = _finIsnAck;
    }

    /**
     * @param _finIsnMsg
     */
    public void setFinIsnMsg(DniInt _finIsnMsg) {
        this.finIsnMsg = _finIsnMsg;
    }

    /**
     * @param _finOsn
     */
    public void setFinOsn(DniInt _finOsn) {
        this.finOsn = _finOsn;
    }

    /**
     * @param _finOsnAck
     */
    public void setFinOsnAck(DniInt _finOsnAck) {
        this.finOsnAck = _finOsnAck;
    }

    /**
     * @param _finOsnMsg
     */
    public void setFinOsnMsg(DniInt _finOsnMsg) {
        this.finOsnMsg = _finOsnMsg;
    }

    /**
     * @param _instanceName
     */
    public void setInstanceName(DniString _instanceName) {
        this.instanceName = _instanceName;
    }

    /**
     * @param _ltName
     */
    public void setLtName(DniString _ltName) {
        this.ltName = _ltName;
    }

    /**
     * @param _mqmName
     */
    public void setMqmName(DniString _mqmName) {
        this.mqmName = _mqmName;
    }

    /**
     * @param _ouName
     */
    public void setOuName(DniString _ouName) {
        this.ouName = _ouName;
    }

    /**
     * @param _queryTime
     */
    public void setQueryTime(DniTime _queryTime) {
        this.queryTime = _queryTime;
    }

    /**
     * @param _slState
     */
    public void setSlState(DniString _slState) {
        this.slState = _slState;
    }

    /**
     * @param _slSysSn
     */
    public void setSlSysSn(DniInt _slSysSn) {
        this.slSysSn = _slSysSn;
    }

    /**
     * @param _slUserSn
     */
    public void setSlUserSn(DniInt _slUserSn) {
        this.slUserSn = _slUserSn;
    }

    /**
     * @param _startDateTime
     */
    public void setStartDateTime(DniTimestamp _startDateTime) {
        this.startDateTime = _startDateTime;
    }

    /**
     * @return DniDate
     */
    public DniDate getSystemDate() {
        // The system date follows the same unset-is-null rule as the other fields even though its
        // accessors come after the rest.
        return systemDate;
    }

    /**
     * @param _systemDate DniDate
     */
    public void setSystemDate(DniDate _systemDate) {
        this.systemDate = _systemDate;
    }

    /**
     * @return DniInt
     */
    public DniInt getApcSessionNumber() {
        // Both session number getters return null until their setters are called.
        return apcSessionNumber;
    }

    /**
     * @return DniInt
     */
    public DniInt getFinSessionNumber() {
        return finSessionNumber;
    }

    /**
     * @param _apcSessionNumber DniInt
     */
    public void setApcSessionNumber(DniInt _apcSessionNumber) {
        // Stores the reference as given with no range check, so a caller must check values before
        // setting them if limits matter.
        this.apcSessionNumber = _apcSessionNumber;
    }

    /**
     * @param _finSessionNumber DniInt
     */
    public void setFinSessionNumber(DniInt _finSessionNumber) {
        this.finSessionNumber = _finSessionNumber;
    }
}
