/*
 * Holds up to three vendor, product and version triples in the option set inherited from
 * AbstractOptions. Each slot is keyed by a base name plus a 1-based number, such as
 * "ProductName2". The numbered getters and setters reach one slot each. The int-indexed ones build
 * the key from the base name and the index, and skip any index outside 1 to 3. addSwProductInfo
 * reads the slots through the indexed getters and hands each filled slot to a caller's
 * SwProductList as an SwProductInfo, so the slots must be written before it is called.
 */
package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductList;

import java.util.Map;

/**
 * Message options as they are exposed by the external facilities.
 * Names start with OSE (Options Set Entry).
 */

public class ProductInfoOptions extends AbstractOptions {

	static final String copyright = "" + //
			"\n".intern() + //
			"/*\n".intern() + //
			" * Licensed materials - Property of Exemplar Inc\n".intern() + //
			" *\n".intern() + //
			" * 5655-FIN\n".intern() + //
			" * 5724-D96\n".intern() + //
			" *\n".intern() + //
			" * (C) Copyright Exemplar Inc. 2002, 2011\n".intern() + //
			" *\n".intern() + //
			" * US Government Users Restricted Rights - Use, duplication\n".intern() + //
			" * or disclosure restricted by GSA ADP Schedule Contract\n".intern() + //
			" * with Exemplar Inc.\n".intern() + //
			" */\n".intern();

	private static final long serialVersionUID = -6170095770941678400L;

	public static final String CONFIG_DATA_NAME = "ProductInfoOptions";
	/**
	 * The base names without a number appear in the shown code only as prefixes for the indexed
	 * keys. For example, index 2 appended to this one gives "VendorName2", the same text as
	 * OSE_VENDOR_NAME2.
	 */
	public static final String OSE_VENDOR_NAME = "VendorName";
	public static final String OSE_VENDOR_NAME1 = "VendorName1";
	public static final String OSE_VENDOR_NAME2 = "VendorName2";
	public static final String OSE_VENDOR_NAME3 = "VendorName3";
	public static final String OSE_PRODUCT_NAME = "ProductName";
	public static final String OSE_PRODUCT_NAME1 = "ProductName1";
	public static final String OSE_PRODUCT_NAME2 = "ProductName2";
	public static final String OSE_PRODUCT_NAME3 = "ProductName3";
	public static final String OSE_PRODUCT_VERSION = "ProductVersion";
	public static final String OSE_PRODUCT_VERSION1 = "ProductVersion1";
	public static final String OSE_PRODUCT_VERSION2 = "ProductVersion2";
	public static final String OSE_PRODUCT_VERSION3 = "ProductVersion3";

	/**
	 * Upper bound of the 1-based slot numbers. It is passed as the first constructor argument to
	 * AbstractOptions, and it bounds each indexed accessor and the loop in addSwProductInfo.
	 */
	public static final int MAX_REFERENCE_NUMBER = 3;

	public ProductInfoOptions() {
		super(MAX_REFERENCE_NUMBER, true);
	}

	public ProductInfoOptions(Map<String, String> optionsMap) {
		super(optionsMap, true);
	}

	public String getVendorName1() {
		return getOptionSet().getValue(OSE_VENDOR_NAME1);
	}

	public String getVendorName2() {
		return getOptionSet().getValue(OSE_VENDOR_NAME2);
	}

	public String getVendorName3() {
		return getOptionSet().getValue(OSE_VENDOR_NAME3);
	}

	/**
	 * Key building is string concatenation, so getVendorName(2) reads the same entry as
	 * getVendorName2(). An index of 0, a negative index or anything above 3 returns null without
	 * touching the option set.
	 */
	public String getVendorName(int index) {
		if (index > 0 && index <= MAX_REFERENCE_NUMBER) {
			return getOptionSet().getValue(OSE_VENDOR_NAME + index);
		} else {
			return null;
		}
	}

	public void setVendorName1(String name) {
		getOptionSet().setValue(0, OSE_VENDOR_NAME1, name);
	}

	public void setVendorName2(String version) {
		getOptionSet().setValue(0, OSE_VENDOR_NAME2, version);
	}

	public void setVendorName3(String version) {
		getOptionSet().setValue(0, OSE_VENDOR_NAME3, version);
	}

	/**
	 * Out-of-range indexes are dropped silently: setVendorName(4, "x") neither writes nor throws,
	 * so a caller gets no sign that nothing was stored.
	 */
	public void setVendorName(int index, String name) {
		if (index > 0 && index <= MAX_REFERENCE_NUMBER) {
			getOptionSet().setValue(0, OSE_VENDOR_NAME + index, name);
		}
	}

	public String getProductName1() {
		return getOptionSet().getValue(OSE_PRODUCT_NAME1);
	}

	public String getProductName2() {
		return getOptionSet().getValue(OSE_PRODUCT_NAME2);
	}

	public String getProductName3() {
		return getOptionSet().getValue(OSE_PRODUCT_NAME3);
	}

	/**
	 * Same bounds and key rule as getVendorName, with "ProductName" as the prefix; index 3 reads
	 * "ProductName3".
	 */
	public String getProductName(int index) {
		if (index > 0 && index <= MAX_REFERENCE_NUMBER) {
			return getOptionSet().getValue(OSE_PRODUCT_NAME + index);
		} else {
			return null;
		}
	}

	public void setProductName1(String name) {
		getOptionSet().setValue(0, OSE_PRODUCT_NAME1, name);
	}

	public void setProductName2(String version) {
		getOptionSet().setValue(0, OSE_PRODUCT_NAME2, version);
	}

	public void setProductName3(String version) {
		getOptionSet().setValue(0, OSE_PRODUCT_NAME3, version);
	}

	/**
	 * An index outside 1 to 3 is ignored here exactly as in setVendorName.
	 */
	public void setProductName(int index, String name) {
		if (index > 0 && index <= MAX_REFERENCE_NUMBER) {
			getOptionSet().setValue(0, OSE_PRODUCT_NAME + index, name);
		}
	}

	public String getProductVersion1() {
		return getOptionSet().getValue(OSE_PRODUCT_VERSION1);
	}

	public String getProductVersion2() {
		return getOptionSet().getValue(OSE_PRODUCT_VERSION2);
	}

	public String getProductVersion3() {
		return getOptionSet().getValue(OSE_PRODUCT_VERSION3);
	}

	/**
	 * Same bounds and key rule as the other indexed getters; index 1 reads "ProductVersion1".
	 */
	public String getProductVersion(int index) {
		if (index > 0 && index <= MAX_REFERENCE_NUMBER) {
			return getOptionSet().getValue(OSE_PRODUCT_VERSION + index);
		} else {
			return null;
		}
	}

	public void setProductVersion1(String version) {
		getOptionSet().setValue(0, OSE_PRODUCT_VERSION1, version);
	}

	public void setProductVersion2(String version) {
		getOptionSet().setValue(0, OSE_PRODUCT_VERSION2, version);
	}

	public void setProductVersion3(String version) {
		getOptionSet().setValue(0, OSE_PRODUCT_VERSION3, version);
	}

	public void setProductVersion(int index, String version) {
		if (index > 0 && index <= MAX_REFERENCE_NUMBER) {
			getOptionSet().setValue(0, OSE_PRODUCT_VERSION + index, version);
		}
	}

	/**
	 * Walks slots 1 to 3 in order, passing a new SwProductInfo built from each filled slot's
	 * vendor, product and version to setSwProductInfo. The list passed in is the one changed and
	 * returned.
	 */
	public SwProductList addSwProductInfo( SwProductList swProductList)
	{
		// reference numbers are 1-based
		for (int i = 1; i <= MAX_REFERENCE_NUMBER;i++)
		{
			// Only the vendor name decides whether a slot counts as filled. A slot with a product
			// name but no vendor is skipped, while a slot with a vendor but a null product name or
			// version is still passed on with those nulls.
			if (this.getVendorName(i) != null)
			{
				swProductList.setSwProductInfo(new SwProductInfo(this.getVendorName(i), this.getProductName(i), this.getProductVersion(i)));
			}
		}
		return swProductList;
	}
}
