package com.ibm.dnf.efa.common.optionset;

import java.io.Serializable;

/**
 * Holds the Store & Forward non-delivery warning data of a message.
 * 
 * 
 */
public class NonDeliveryWarning implements Serializable {

	/**
	 * Keep this value unchanged across compatible edits so that warnings serialized earlier still
	 * deserialize.
	 */
	private static final long serialVersionUID = 4115308748812165851L;

	static final String copyright =
		"\n/*\n * Licensed materials - Property of Northwind Systems\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Northwind Systems 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Northwind Systems\n */\n";

	/**
	 * the Store & Forward reference
	 */
	protected String snfRef = null;

	/**
	 * the Store & Forward input time
	 */
	protected String snfInputTime = null;

	/**
	 * the Store & Forward Overdue Warning Time or null
	 */
	protected String overdueTime = null;

	/**
	 * the returned Store & Forward code
	 */
	protected String code = null;

	/**
	 * the returned Swift delivery time or null
	 */
	protected String swiftTime = null;

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// All five fields are always listed, in this fixed order, and unset ones print as "null".
		// For example: {snfRef=R1,snfInputTime=null,overdueTime=null,code=null,swiftTime=null}.
		StringBuffer sb = new StringBuffer();
		sb.append("{snfRef=").append(snfRef);
		sb.append(",snfInputTime=").append(snfInputTime);
		sb.append(",overdueTime=").append(overdueTime);
		sb.append(",code=").append(code);
		sb.append(",swiftTime=").append(swiftTime);
		sb.append("}");
		return sb.toString();
	}

	/**
	 * This is a plain holder. Setters store values as given, with no format check on the time
	 * strings, and null is allowed for every field.
	 */
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}

	public String getOverdueTime() {
		return overdueTime;
	}
	public void setOverdueTime(String overdueTime) {
		this.overdueTime = overdueTime;
	}

	public String getSnfInputTime() {
		return snfInputTime;
	}
	public void setSnfInputTime(String snfInputTime) {
		this.snfInputTime = snfInputTime;
	}

	public String getSnfRef() {
		return snfRef;
	}
	public void setSnfRef(String snfRef) {
		this.snfRef = snfRef;
	}

	public String getSwiftTime() {
		return swiftTime;
	}
	public void setSwiftTime(String swiftTime) {
		this.swiftTime = swiftTime;
	}
}
