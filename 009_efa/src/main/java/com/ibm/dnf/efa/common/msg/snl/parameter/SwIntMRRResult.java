/*
 * Holds a pair of string values, an id and an endpoint, and renders them as a labelled text dump.
 * Both fields start null and stay null unless a setter or the two-argument constructor stores a
 * value. toString writes only the fields that are set.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

public class SwIntMRRResult {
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
	 * Fully qualified class name, written as the first line of every toString result.
	 */
	private static final String sourceClass = SwIntMRRResult.class.getName();

	protected String swIntSNLId = null;
	protected String swIntSNLEP = null;

 	public SwIntMRRResult() {}

 
	/**
	 * Assigns through the setters rather than directly, so both fields are stored exactly as the
	 * setters store them; null arguments are accepted and simply leave that field unset.
	 */
	public SwIntMRRResult(
			String swIntSNLId, 
			String swIntSNLEP) {

 		setSwIntSNLId(swIntSNLId);
 		setSwIntSNLEP(swIntSNLEP);
	}

	public String getSwIntSNLEP() {
		return swIntSNLEP;
	}

	public void setSwIntSNLEP(String swIntSNLEP) {
		this.swIntSNLEP = swIntSNLEP;
	}

	public String getSwIntSNLId() {
		return swIntSNLId;
	}

	public void setSwIntSNLId(String swIntSNLId) {
		this.swIntSNLId = swIntSNLId;
	}

	/**
	@return string format of SwIntMRRResult
	*/
	@Override
	public String toString( ) {

	    // Builds the dump one labelled line per set field, each ended by StringUtil.LINE_FEED. For
	    // example, id "A" with a null endpoint gives the class name, LINE_FEED, then
	    // "SwInt:SNLId:A" and LINE_FEED.
	    StringBuffer sb = new StringBuffer();
	    
	    sb.append(sourceClass).append(StringUtil.LINE_FEED);

		// A null field is left out entirely rather than printed as "null", so a fresh instance
		// yields only the class name line.
		if (this.swIntSNLId != null ) {
		  sb.append("SwInt:SNLId").append(":").append(this.swIntSNLId).append(StringUtil.LINE_FEED);
		}

		if (this.swIntSNLEP != null ) {
		  sb.append("SwInt:SNLEP").append(":").append(this.swIntSNLEP).append(StringUtil.LINE_FEED);
		}

		return sb.toString();
	}
}
