/*
 * Pairs a qualifier name with a value, both strings, for use inside a role instance. The
 * two-argument constructor just calls the two setters, and the empty one leaves both fields null.
 * toString emits the class name and then one labelled line for each field that is not null, so an
 * unset field is simply absent from the output.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 *  <block name="SW_RBACQualifierValue" struct="true">
 * 		<component key="SW_QualifierName" type="xsd:string"/>
 * 		<component key="SW_Value" type="xsd:string"/>
 * 	  </block>
 * 
 * 	Description
 * 	SW_QualifierName
 ***	The name of the Qualifier
 ***	SW_Value
 ***	The value to be attached to the Qualifier
 * 
 */
public class SwRBACQualifierValue {
	static final String copyright =
		"\n/*\n" +
		" * Licensed materials - Property of Acme\n" +
		" *\n" +
		" * 5655-FIN\n" +
		" * 5724-D96\n" +
		" *\n" +
		" * (C) Copyright Acme Ltd. 2002, 2011\n" +
		" *\n" +
		" * US Government Users Restricted Rights - Use, duplication\n" +
		" * or disclosure restricted by GSA ADP Schedule Contract\n" +
		" * with Acme Ltd.\n" +
		" */\n";
	/**
	 * Fully qualified class name, printed as the first line of toString output.
	 */
	private static final String	sourceClass = SwRBACQualifierValue.class.getName();

	protected String	swQualifierName = null;
	protected String	swValue         = null;
	
	public SwRBACQualifierValue() {
		return;
	}
	
	public SwRBACQualifierValue(String qualifierName, String value) {
		setSwQualifierName(qualifierName);
		setSwValue(value);
		return;
	}
	
	public String getSwQualifierName() {
		return this.swQualifierName;
	}
	
	public void setSwQualifierName(String qualifierName) {
		this.swQualifierName = qualifierName;
		return;
	}
	
	public String getSwValue() {
		return this.swValue;
	}
	
	public void setSwValue(String value) {
		this.swValue = value;
		return;
	}
	
	public String toString() {
		StringBuffer	buffer = new StringBuffer();
		buffer.append(sourceClass).append(StringUtil.LINE_FEED);
		// Each field is printed only when set. For name "branch" and no value, the output is the
		// class name line followed by "Sw:QualifierName:branch" and a line feed.
		if (this.swQualifierName != null) {
			buffer.append("Sw:QualifierName").append(":").append(this.swQualifierName).append(StringUtil.LINE_FEED);
		}
		if (this.swValue != null) {
			buffer.append("Sw:Value").append(":").append(this.swValue).append(StringUtil.LINE_FEED);
		}
		return buffer.toString();
	}
}
