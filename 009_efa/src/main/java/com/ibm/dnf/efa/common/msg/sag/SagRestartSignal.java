package com.ibm.dnf.efa.common.msg.sag;

/**
 * Plain holder with no base message class, unlike the request and response types.
 */
public class SagRestartSignal {
	final static String copyright = "\n"
		+ "/*\n"
		+ " * Licensed materials - Property of Acme Systems\n"
		+ " *\n"
		+ " * 5655-FIN\n"
		+ " * 5724-D96\n"
		+ " *\n"
		+ " * (C) Copyright Acme Systems Inc. 2002, 2011\n"
		+ " *\n"
		+ " * US Government Users Restricted Rights - Use, duplication\n"
		+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
		+ " * with Acme Systems Inc.\n"
		+ " */\n";

    /**
     * Every new instance starts at "01". No accessor is offered for it, so only this package or a
     * subclass can change it.
     */
    protected String version = "01";
    protected String SnlID;
    protected String SagID;
    protected String messagePartner;
    
    
    /**
	 * @return Returns the messagePartner.
	 */
	public String getMessagePartner() {
		return messagePartner;
	}
	/**
	 * @param messagePartner The messagePartner to set.
	 */
	public void setMessagePartner(String messagePartner) {
		this.messagePartner = messagePartner;
	}
    
    
    /**
	 * @return Returns the sagID.
	 */
	public String getSagID() {
		return SagID;
	}
	/**
	 * @param sagID The sagID to set.
	 */
	public void setSagID(String sagID) {
		SagID = sagID;
	}
	/**
	 * @return Returns the snlID.
	 */
	public String getSnlID() {
		return SnlID;
	}
	/**
	 * @param snlID The snlID to set.
	 */
	public void setSnlID(String snlID) {
		SnlID = snlID;
	}
	
	

}
