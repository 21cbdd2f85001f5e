package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * <B>Description</B><BR>
 * It contains the vendor name, product name and product version of a
 * product.<BR>
 * 
 */
public class SwProductInfo {
	
	static final String copyright =
		"\n" + 
		"/*\n" + 
		" * Licensed materials - Property of Examplesoft Ltd.\n" + 
		" *\n" + 
		" * 5655-FIN\n" + 
		" * 5724-D96\n" + 
		" *\n" + 
		" * (C) Copyright Examplesoft Ltd. 2002, 2009\n" + 
		" *\n" + 
		" * US Government Users Restricted Rights - Use, duplication\n" + 
		" * or disclosure restricted by GSA ADP Schedule Contract\n" + 
		" * with Examplesoft Ltd.\n" + 
		" */\n";

	/**
	 * Class name written as the first line of toString output, so each dump shows which holder it
	 * came from.
	 */
	private static final String sourceClass = SwProductInfo.class.getName();

	/**
	 * This product's own information, appended last to the product lists it sends.
	 */
	public static final SwProductInfo DEFAULT = new SwProductInfo("PTSADEJJ", "WBIFN", "3.1");

	/**
	 * All three fields start as null, and toString leaves out any field that is still null instead
	 * of printing "null".
	 */
	protected String swVendorName = null;

	protected String swProductName = null;

	protected String swProductVersion = null;

	/**
	 * Default constructor of <code>SwProductInfo</code>
	 * 
	 */
	public SwProductInfo() {
	}

	/**
	 * Constructor of <code>SwProductInfo</code>
	 * 
	 * @param swVendorName
	 *            Holds the vendor name of an EFA.
	 * @param swProductName
	 *            Holds the product name of an EFA.
	 * @param swProductVersion
	 *            Holds version and probably release information of an EFA.
	 */
	public SwProductInfo(String swVendorName, String swProductName,
			String swProductVersion) {
		// Goes through the setters, so any check later added to a setter also applies here. This
		// constructor declares no exception while setSwVendorName declares EfaSNLException, so
		// that exception cannot be a checked one.
		setSwVendorName(swVendorName);
		setSwProductName(swProductName);
		setSwProductVersion(swProductVersion);
	}

	public String getSwProductName() {
		return swProductName;
	}

	/**
	 * Set <CODE>swProductName</CODE>
	 * 
	 * @param swProductName
	 *            Holds the product name of an EFA.
	 */
	public void setSwProductName(String swProductName) {
		this.swProductName = swProductName;
	}

	public String getSwProductVersion() {
		return swProductVersion;
	}

	/**
	 * Set <CODE>swProductVersion</CODE>
	 * 
	 * @param swProductVersion
	 *            Holds version and probably release information of an EFA.
	 */
	public void setSwProductVersion(String swProductVersion) {
		this.swProductVersion = swProductVersion;
	}

	public String getSwVendorName() {
		return swVendorName;
	}

	/**
	 * Set <CODE>swVendorName</CODE>
	 * 
	 * @param swVendorName
	 *            Holds the vendor name of an EFA.
	 * @throws EfaSNLException
	 */
	public void setSwVendorName(String swVendorName) throws EfaSNLException {
		// Stores the value as given, null included; the body itself rejects nothing.
		this.swVendorName = swVendorName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// One "Sw:Name:value" line per non-null field follows the class name line. For example, a
		// vendor of "V" alone gives two lines, the second being "Sw:VendorName:V".
		StringBuffer strBuff = new StringBuffer();

		strBuff.append(sourceClass).append(StringUtil.LINE_FEED);
		if (swVendorName != null) {
			strBuff.append("Sw:VendorName").append(":")
					.append(swVendorName).append(StringUtil.LINE_FEED);
		}

		if (swProductName != null) {
			strBuff.append("Sw:ProductName")
					.append(":").append(swProductName).append(StringUtil.LINE_FEED);
		}

		if (swProductVersion != null) {
			strBuff.append("Sw:ProductVersion").append(":")
					.append(swProductVersion).append(StringUtil.LINE_FEED);
		}

		return strBuff.toString();
	}

}
