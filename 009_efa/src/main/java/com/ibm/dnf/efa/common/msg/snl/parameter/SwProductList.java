package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <B>Description</B><BR>
 * It contains a list of product informations.<BR>
 * 
 */
public class SwProductList {

	static final String copyright = "\n"
			+ "/*\n"
			+ " * Licensed materials - Property of Examplesoft Ltd.\n"
			+ " *\n"
			+ " * 5655-FIN\n"
			+ " * 5724-D96\n"
			+ " *\n"
			+ " * (C) Copyright Examplesoft Ltd. 2002, 2009\n"
			+ " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with Examplesoft Ltd.\n" + " */\n";

	private static final String sourceClass = SwProductList.class.getName();

	/**
	 * Created empty. setSwProductInfo appends to it, so the order of the calls is the order of the
	 * entries.
	 */
	protected List<SwProductInfo> listProductInfo = new ArrayList<SwProductInfo>();

	/**
	 * Default constructor of <code>SwProductList</code>
	 * 
	 */
	public SwProductList() {
	}

	/**
	 * Constructor of <code>SwProductList</code>
	 * 
	 * @param swProductInfo
	 *            The first product information of the list.
	 */
	public SwProductList(SwProductInfo swProductInfo) {
		setSwProductInfo(swProductInfo);
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to size() - 1.
	 */
	public SwProductInfo getswProductInfo(int idx_productInfo) {
		// Return object listProductInfo.get(idx_productInfo) of type
		// SwProductInfo
		return listProductInfo.get(idx_productInfo);
	}

	/**
	 * Returns the live list, so changes the caller makes show up in this object.
	 */
	public List<SwProductInfo> getswProductInfo() {
		// Return object listProductInfo of type List<SwProductInfo>
		return listProductInfo;
	}

	/**
	 * Appends rather than replaces, so each call adds one more entry. Null and repeated entries
	 * are kept as given.
	 */
	public void setSwProductInfo(SwProductInfo swProductInfo) {
		listProductInfo.add(swProductInfo);
	}

	/**
	 * Provides a text representation of this object.
	 * 
	 * @return The textual representation.
	 */
	public String toString() {

		StringBuffer strBuff = new StringBuffer();

		strBuff.append(sourceClass).append(StringUtil.LINE_FEED);
		if (listProductInfo != null) {
			for (int i = 0; i < listProductInfo.size(); i++) {
				// Each entry's own text starts with its class name line, so one entry spans
				// several lines.
				strBuff.append("Sw:ProductInfo")
						.append(":").append(String.valueOf(listProductInfo.get(i)))
						.append(StringUtil.LINE_FEED);
			}
		}

		return strBuff.toString();
	}

	/**
	 * Get the number of product informations in the list.
	 * 
	 * @return the size of listProductInfo.
	 */
	public int size() {
		return this.listProductInfo.size();
	}

}
