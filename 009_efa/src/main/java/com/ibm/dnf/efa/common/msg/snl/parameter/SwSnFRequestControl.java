/*
 * Holds the control part of a store-and-forward request: a non-repudiation indicator flag and a
 * product list. Both are set through the two-argument constructor or the setters and returned
 * unchanged.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

/**
 * Request control for the store and forward messages
 */
public class SwSnFRequestControl {
	static final String copyright =
	"\n" +
	"/*\n" +
	" * Licensed materials - Property of Example Vendor\n" +
	" *\n" +
	" * 5655-FIN\n" +
	" * 5724-D96\n" +
	" *\n" +
	" * (C) Copyright Example Vendor Corp. 2002, 2011\n" +
	" *\n" +
	" * US Government Users Restricted Rights - Use, duplication\n" +
	" * or disclosure restricted by GSA ADP Schedule Contract\n" +
	" * with Example Vendor Corp.\n" +
	" */\n";

	// Variables
	protected Boolean swIntNRIndicator = Boolean.FALSE;			// NR Indicator
	protected SwProductList swProductList;							// Product List

/**
 * Default constructor
 */
	public SwSnFRequestControl() {
	}
/**
 * Full args constructor
 */
	public SwSnFRequestControl(Boolean swIntNRIndicator, SwProductList swProductList) {
		setSwIntNRIndicator(swIntNRIndicator);
		setSwProductList(swProductList);
	}

	/**
	 * Returns the Boolean wrapper. It is FALSE on a default instance but null if null was passed
	 * in, and unboxing that null to boolean throws NullPointerException.
	 */
	public Boolean isSwIntNRIndicator() {
		return this.swIntNRIndicator;
	}
	
	public void setSwIntNRIndicator(Boolean swIntNRIndicator) {
		this.swIntNRIndicator = swIntNRIndicator;
	}
	public SwProductList getSwProductList() {
		return this.swProductList;
	}
	
	public void setSwProductList(SwProductList swProductList) {
		this.swProductList = swProductList;
	}
	
} // End of SwSnFRequestControl
