package com.ibm.dnf.efa.common.fsm.dao.entity;

import com.ibm.dnf.efa.common.dao.entity.AbstractEntity;

import java.sql.Timestamp;

/**
 * Holds the active option set of a SAG MP option set group.
 */
public class SMPGroupsData extends AbstractEntity {	

    public static final String copyright =
        "\n/*\n * Licensed materials - Property of Example Vendor\n " +
        "*\n * 5655-FIN\n * 5724-D96\n *\n " +
        "* (C) Copyright Example Vendor Inc. 2002, 2011\n *\n " +
        "* US Government Users Restricted Rights - Use, duplication\n " +
        "* or disclosure restricted by GSA ADP Schedule Contract\n * " +
        "with Example Vendor Inc.\n */\n";
    
    protected String ou; //the outgoing communication group
    
    protected String smpGrp; //the SAG MP OPTIONSET GROUP name
    
    /**
     * Name of the option set currently active for this ou and group.
     */
    protected String activeMPOS;
        
    /**
     * Ready-for-switch time; null when no switch is pending.
     */
    protected Timestamp switchUTS;

	protected Timestamp setUTS;

	
	/**
	 * Default constructor
	 */
	public SMPGroupsData() {
	}
	
	/**
	 * @param ou The outgoing communication group
	 * @param smpGrp - The SAG MP OPTIONSET GROUP name
	 * @param activeMPOS - The active option set.
	 * @param switchUTS The ready for switch time.
	 * @param setUTS - The last time the SMP_GROUP was set.
	 */
	public SMPGroupsData(String ou, String smpGrp, String activeMPOS,
			Timestamp switchUTS, Timestamp setUTS) {
		// Goes through the setters, so a subclass overriding them also applies to construction.
		super();
		this.setOu(ou);
		this.setSmpGrp(smpGrp);
		this.setActiveMPOS(activeMPOS);
		this.setSwitchUTS(switchUTS);
		this.setSetUTS(setUTS);
	}

	/**
	 * @return the activeMPOS
	 */
	public String getActiveMPOS() {
		return activeMPOS;
	}

	/**
	 * @param activeMPOS the activeMPOS to set
	 */
	public void setActiveMPOS(String activeMPOS) {
		this.activeMPOS = activeMPOS;
	}

	/**
	 * @return the ou
	 */
	public String getOu() {
		return ou;
	}

	/**
	 * @param ou the ou to set
	 */
	public void setOu(String ou) {
		this.ou = ou;
	}

	/**
	 * @return the setUTS
	 */
	public Timestamp getSetUTS() {
		return setUTS;
	}

	/**
	 * @param setUTS the setUTS to set
	 */
	public void setSetUTS(Timestamp setUTS) {
		this.setUTS = setUTS;
	}

	/**
	 * @return the smpGrp
	 */
	public String getSmpGrp() {
		return smpGrp;
	}

	/**
	 * @param smpGrp the smpGrp to set
	 */
	public void setSmpGrp(String smpGrp) {
		this.smpGrp = smpGrp;
	}

	/**
	 * @return the switchUTS
	 */
	public Timestamp getSwitchUTS() {
		return switchUTS;
	}

	/**
	 * @param switchUTS the switchUTS to set
	 */
	public void setSwitchUTS(Timestamp switchUTS) {
		this.switchUTS = switchUTS;
	}
	
	/**
	 * Return the data as string.
	 * @return A description of the object.
	 */
	@Override
	public String toString(){
		// One-line summary for logs. Unset fields print as "null", and timestamps use
		// Timestamp.toString.
		StringBuffer resultStr = new StringBuffer();
		resultStr.append("{OU=").append(this.ou);
		resultStr.append(",SMP_GRP=").append(this.smpGrp);
		resultStr.append(",activeMPOS=").append(this.activeMPOS);
		resultStr.append(",switchUTS=").append(this.switchUTS == null ? "null" : this.switchUTS.toString());
		resultStr.append(",setUTS=").append(this.setUTS == null ? "null" : this.setUTS.toString());
		resultStr.append("}");
		return resultStr.toString();
	}
}
