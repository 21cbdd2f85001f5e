package com.ibm.dnf.efa.ft.dao.entity;

import java.sql.Timestamp;

/**
 * None of the fields are transient, so all three stay in the serialized form. Each is null until
 * set.
 */
public class SubscribeFSMData extends ScenarioFSMData {
    final static String copyright = "\n" +
                "/*\n" +
                " * Licensed materials - Property of Example Vendor\n" +
                " *\n" +
                " * 5655-FIN\n" +
                " * 5724-D96\n" +
                " *\n" +
                " * (C) Copyright Example Vendor 2002, 2011\n" +
                " *\n" +
                " * US Government Users Restricted Rights - Use, duplication\n" +
                " * or disclosure restricted by GSA ADP Schedule Contract\n" +
                " * with Example Vendor.\n" +
                " */\n";

	protected String snlId;
	protected Timestamp delayTime;
	protected String ftServiceName;
	
	public SubscribeFSMData() {
		
	}
	
	/**
	 * @return Returns the snlId.
	 */
	public String getSnlId() {
		return snlId;
	}
	/**
	 * @param snlId The snlId to set.
	 */
	public void setSnlId(String snlId) {
		this.snlId = snlId;
	}
	/**
	 * @return Returns the delayTime.
	 */
	public Timestamp getDelayTime() {
		return delayTime;
	}
	/**
	 * @param delayTime The delayTime to set.
	 */
	public void setDelayTime(Timestamp delayTime) {
		// Keeps the caller's mutable Timestamp reference rather than a copy.
		this.delayTime = delayTime;
	}
	/**
	 * @return Returns the ftServiceName.
	 */
	public String getFtServiceName() {
		return ftServiceName;
	}
	/**
	 * @param ftServiceName The ftServiceName to set.
	 */
	public void setFtServiceName(String ftServiceName) {
		this.ftServiceName = ftServiceName;
	}
}
