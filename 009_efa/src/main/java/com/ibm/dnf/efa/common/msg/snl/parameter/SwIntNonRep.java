/*
 * Holds two string values, a type and a warning, and renders them as a labelled text dump. Values
 * arrive through the two-argument constructor or the setters; either may be null. toString skips
 * null fields and prints the warning before the type, the reverse of the constructor's argument
 * order.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

public class SwIntNonRep {
	static final String copyright = "\n" +
	  "/*\n" +
      " * Licensed materials - Property of Example Systems\n" +
	  " *\n" +
	  " * 5655-FIN\n" +
	  " * 5724-D96\n" +
	  " *\n" +
	  " * (C) Copyright Example Systems Inc. 2002, 2009\n" +
	  " *\n" +
	  " * US Government Users Restricted Rights - Use, duplication\n" +
	  " * or disclosure restricted by GSA ADP Schedule Contract\n" +
	  " * with Example Systems Inc.\n" +
	  " */\n";
	/**
	 * Fully qualified class name, used as the header line of toString output.
	 */
	private static final String sourceClass = SwIntNonRep.class.getName();

	protected String swIntNRType = null;
	protected String swIntNRWarning = null;

 
 	public SwIntNonRep() {}

 
	/**
	 * Delegates to both setters; null arguments leave the matching field null, and toString will
	 * then omit it.
	 */
	public SwIntNonRep(
			String swIntNRType, 
			String swIntNRWarning) {

 		setSwIntNRType(swIntNRType);
 		setSwIntNRWarning(swIntNRWarning);
	}

	public String getSwIntNRType() {
		return swIntNRType;
	}

	public void setSwIntNRType(String swIntNRType) {
		this.swIntNRType = swIntNRType;
	}

	public String getSwIntNRWarning() {
		return swIntNRWarning;
	}

	public void setSwIntNRWarning(String swIntNRWarning) {
		this.swIntNRWarning = swIntNRWarning;
	}

	/**
	@return string format of SwIntNonRep
	*/
	@Override
	public String toString( ) {

	    // With type "T" and warning "W" the result is the class name, LINE_FEED,
	    // "SwInt:NRWarning:W", LINE_FEED, "SwInt:NRType:T", LINE_FEED. The warning comes first
	    // even though it is the second constructor argument.
	    StringBuffer sb = new StringBuffer();
	    
	    sb.append(sourceClass).append(StringUtil.LINE_FEED);

		// A null field adds no line at all, so callers cannot tell an unset value from an absent
		// one in the dump.
		if (this.swIntNRWarning != null ) {
		  sb.append("SwInt:NRWarning").append(":").append(this.swIntNRWarning).append(StringUtil.LINE_FEED);
		}

		if (this.swIntNRType != null ) {
		  sb.append("SwInt:NRType").append(":").append(this.swIntNRType).append(StringUtil.LINE_FEED);
		}

		return sb.toString();
	}
}
