/*
 * Carries one set of status values as a plain mutable bean: with no constructor every field starts
 * as null, and each field is written by its setter and read back by its getter with no checks or
 * conversion. Besides ten DniString fields it has in common with DnfIacSnf_Acquire, it adds a
 * single DniTimestamp. DnfIacStatus_ListResult holds arrays of it.
 */
package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniString;
import com.ibm.dni.api.datatypes.DniTimestamp;

public class DnfIacSnf_Status  {
	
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
	 * Package-private fields: code in the same package may set them directly instead of through
	 * the setters, and any of them can be null when read.
	 */
	DniString SnFqueue;
    DniString SessionId;
    DniString SessionStatus;
    DniString UserDN;
    DniString SessionMode;
    DniString OrderBy;
    DniString RecoveryMode;
    DniString OutputSequence;
    /**
     * The only field not of type DniString; its accessors take and return DniTimestamp, so code
     * filling this class field by field must handle it apart from the others.
     */
    DniTimestamp LastActivityTime;
    DniString SAGRequestQueue;
    DniString SAGQMgr;
    
    public DniString getSnFqueue() {
		return SnFqueue;
	}

    public DniString getSessionId() {
        return SessionId;
    }

    public DniString getSessionStatus() {
        return SessionStatus;
    }

    public DniString getUserDN() {
        return UserDN;
    }

    public DniString getSessionMode() {
        return SessionMode;
    }

    public DniString getOrderBy() {
        return OrderBy;
    }

    public DniString getRecoveryMode() {
        return RecoveryMode;
    }

    public DniString getOutputSequence() {
        return OutputSequence;
    }

    /**
     * Returns null until setLastActivityTime has been called.
     */
    public DniTimestamp getLastActivityTime() {
        return LastActivityTime;
    }

    public DniString getSAGRequestQueue() {
        return SAGRequestQueue;
    }

    public DniString getSAGQMgr() {
        return SAGQMgr;
    }

    public void setSnFqueue(DniString _SnFqueue) {
		this.SnFqueue = _SnFqueue;
	}

    public void setSessionId(DniString _SessionId) {
        this.SessionId = _SessionId;
    }

    public void setSessionStatus(DniString _SessionStatus) {
        this.SessionStatus = _SessionStatus;
    }

    public void setUserDN(DniString _UserDN) {
        this.UserDN = _UserDN;
    }

    public void setSessionMode(DniString _SessionMode) {
        this.SessionMode = _SessionMode;
    }

    public void setOrderBy(DniString _OrderBy) {
        this.OrderBy = _OrderBy;
    }

    public void setRecoveryMode(DniString _RecoveryMode) {
        this.RecoveryMode = _RecoveryMode;
    }

    public void setOutputSequence(DniString _OutputSequence) {
        this.OutputSequence = _OutputSequence;
    }

    /**
     * Stores the reference unchanged; a null argument puts the field back to its initial state.
     */
    public void setLastActivityTime(DniTimestamp _LastActivityTime) {
        this.LastActivityTime = _LastActivityTime;
    }

    public void setSAGRequestQueue(DniString _SAGRequestQueue) {
        this.SAGRequestQueue = _SAGRequestQueue;
    }

    public void setSAGQMgr(DniString _SAGQMgr) {
        this.SAGQMgr = _SAGQMgr;
    }
 
}
