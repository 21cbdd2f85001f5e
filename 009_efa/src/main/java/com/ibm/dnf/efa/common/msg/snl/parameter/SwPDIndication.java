/*
 * Collects emission-list strings in insertion order. Despite its name, setListSwEmissionList
 * appends rather than replaces, so two calls give two entries. The one-argument constructor starts
 * the list with one entry. toString prints the class-name line and then one
 * "Sw:EmissionList:value" line per entry, in list order.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SwPDIndication {

	static final String copyright = "\n/*\n * Licensed materials - Property of IBM\n *\n * 5655-FIN"
			+ "\n * 5724-D96\n *\n * (C) Copyright IBM Corp. 2002, 2011\n *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with IBM Corp.\n */\n";

	private static final String sourceClass = SwPDIndication.class.getName();

	protected List<String> listSwEmissionList = new ArrayList<String>();

	// constructor adding one emission list entry
	public SwPDIndication(String EmissionList) {
		setListSwEmissionList(EmissionList);
	}

	public SwPDIndication() {
		// NOP
	}

	/**
	 * Index must lie in 0 to size() minus 1; ArrayList.get throws IndexOutOfBoundsException
	 * otherwise, including on an empty list.
	 */
	public String getListSwEmissionList(int index) {
		return listSwEmissionList.get(index);
	}

	public List<String> getListSwEmissionList() {
		return listSwEmissionList;
	}

	/**
	 * Adds to the end of the list; duplicates are kept as separate entries.
	 */
	public void setListSwEmissionList(String EmissionList) {
		this.listSwEmissionList.add(EmissionList);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(sourceClass).append(StringUtil.LINE_FEED);

		if (listSwEmissionList != null) {
			for (int i = 0; i < listSwEmissionList.size(); i++) {
				sb.append("Sw:EmissionList").append(":").append(
						listSwEmissionList.get(i).toString()).append(StringUtil.LINE_FEED);
			}
		}
		return sb.toString();
	}

	/**
	 * Number of entries added so far, e.g. 2 after the one-argument constructor plus one
	 * setListSwEmissionList call.
	 */
	public int size() {
		return this.listSwEmissionList.size();
	}
}
