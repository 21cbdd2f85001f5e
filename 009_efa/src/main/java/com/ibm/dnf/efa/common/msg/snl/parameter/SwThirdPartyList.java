/*
 * Collects third-party DN strings in insertion order in one growable list and renders them one per
 * line for logging. The single-argument constructor adds its argument as the first entry; the
 * no-argument one leaves the list empty.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SwThirdPartyList {
	static final String copyright = "\n" +
			"/*\n" +
			" * Licensed materials - Property of Example Vendor\n" +
			" *\n" +
			" * 5655-FIN\n" +
			" * 5724-D96\n" +
			" *\n" +
			" * (C) Copyright Example Vendor 2002, 2011\n" +
			" *\n" +
			" * US Government Users Restricted Rights - Use, duplication\n" +
			" * or disclosure restricted by GSA ADP Schedule Contract\n" +
			" * with Example Vendor.\n" +
			" */\n";
	
	private static final String sourceClass = SwThirdPartyList.class.getName();
	protected List<String> listThirdPartyDN = new ArrayList<String>();
	
	public SwThirdPartyList(){
		super();
	}
	
	public SwThirdPartyList(String swThirdPartyDN) {
		super();
		
		addSwThirdPartyDN(swThirdPartyDN);
	}
	
	/**
	 * Delegates to List.get, so an index outside 0 to size()-1 throws IndexOutOfBoundsException.
	 */
	public String getSwThirdPartyDN(int index) {
		return listThirdPartyDN.get(index);
	}

	/**
	 * Returns the backing list itself, so changes made through it show up in this object.
	 */
	public List<String> getSwThirdPartyDNs() {
		return listThirdPartyDN;
	}
	
	/**
	 * Duplicates and null are stored as given; no check is made.
	 */
	public void addSwThirdPartyDN(String swThirdPartyDN) {
		this.listThirdPartyDN.add(swThirdPartyDN);
	}
	
	/**
	 * Entries a and b give the class name line, then Sw:CopyThirdPartyList:a and
	 * Sw:CopyThirdPartyList:b, each ended by LINE_FEED.
	 */
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append(sourceClass).append(StringUtil.LINE_FEED);
		
		if (listThirdPartyDN!=null){
			for (int i=0;i<listThirdPartyDN.size();i++){
				buffer.append("Sw:CopyThirdPartyList").append(":").append(listThirdPartyDN.get(i)).append(StringUtil.LINE_FEED);
			}
		}
		
		return buffer.toString();
	}

	public int size() {
		return listThirdPartyDN.size();
	}
}
