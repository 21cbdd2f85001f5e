/*
 * Holds one set of attribute values as a plain mutable bean. There is no constructor, so every
 * field starts as null; each field is written by its own setter and read back unchanged by the
 * matching getter. Ten of its fields share name and type with DnfIacSnf_Status, but the two
 * classes have no common parent, so moving data between them has to be done field by field.
 */
package com.ibm.dnf.api.datatypes;

import com.ibm.dni.api.datatypes.DniString;

public class DnfIacSnf_Acquire  {
	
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
	 * All fields are package-private, so code in the same package can read or write them directly
	 * and skip the accessors; any of them may still be null when read.
	 */
	DniString SnFqueue;
	DniString AquiredStatus;
	DniString SessionId;
    DniString OutputSequence;
    DniString SessionStatus;
    DniString SnFQueueConn;
    DniString SAGRequestQueue;
    DniString SAGQMgr;
    DniString SNL_ID;
    DniString UserDN;
    DniString SessionMode;
    DniString OrderBy;
    DniString RecoveryMode;
    /**
     * Unlike every other field here, this is a java.lang.String rather than a DniString, so
     * getSnFAcq and setSnFAcq take and return a plain string.
     */
    String SnFAcq;
    
    public String getSnFAcq() {
        return SnFAcq;
    }

    public DniString getSnFqueue() {
		return SnFqueue;
	}

    public DniString getSnFQueueConn() {
        return SnFQueueConn;
    }

    public DniString getAquiredStatus() {
		return AquiredStatus;
	}
   public DniString getSNL_ID() {
       return SNL_ID;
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

    public DniString getSAGRequestQueue() {
        return SAGRequestQueue;
    }

    public DniString getSAGQMgr() {
        return SAGQMgr;
    }

    /**
     * Each setter stores the given reference as is, with no check, so passing null clears the
     * field again.
     */
    public void setSnFqueue(DniString _SnFqueue) {
		this.SnFqueue = _SnFqueue;
	}

   
    public void setSNL_ID(DniString _SNL_ID) {
        this.SNL_ID = _SNL_ID;
    }

    public void setSnFQueueConn(DniString _SnFQueueConn) {
        this.SnFQueueConn = _SnFQueueConn;
    }
    public void setAquiredStatus(DniString _AquiredStatus) {
		this.AquiredStatus = _AquiredStatus;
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

    public void setSAGRequestQueue(DniString _SAGRequestQueue) {
        this.SAGRequestQueue = _SAGRequestQueue;
    }

    public void setSAGQMgr(DniString _SAGQMgr) {
        this.SAGQMgr = _SAGQMgr;
    }

    /**
     * Takes a plain String; nothing converts it to or from DniString on the way in or out.
     */
    public void setSnFAcq(String _SnFAcq) {
        this.SnFAcq = _SnFAcq;
    }

}
