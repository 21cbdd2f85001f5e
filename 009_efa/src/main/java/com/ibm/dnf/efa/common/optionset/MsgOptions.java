package com.ibm.dnf.efa.common.optionset;

import java.io.Serializable;
import java.util.Map;

/**
 * 
 * MsgOptions is a subclass of the AbstractOptions class
 * which wraps an OptionSet object that stores the
 * message options.
 *
 */
public class MsgOptions extends AbstractOptions implements Serializable{

	static final String copyright =
	"\n/*\n * Licensed materials - Property of Northwind Systems\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Northwind Systems 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Northwind Systems\n */\n";
	/**
	 * The fixed serialVersionUID lets serialized instances be read back after compatible edits to
	 * this class.
	 */
	private static final long serialVersionUID = -1146712204193498369L;
	
	/**
	 * Option Set Name
	 */
	public static final String CONFIG_DATA_NAME = "MsgOptions";

	/**
	 * Option Set Entry for the returned Header Info
	 */
	static public final String OSE_HEADER_INFO = "HeaderInfo";

	
	public MsgOptions() {
		super(4, true);
	}
	
	public MsgOptions(Map<String, String> optionMap) {
		super(optionMap, true);
	}
	
	/**
	 * The value is returned as stored. Unlike the defaulting getters in MsgSendOptions, no default
	 * is applied.
	 */
	public String getHeaderInfo() {
		return getOptionSet().getValue(OSE_HEADER_INFO);
	}
	public void setHeaderInfo(String headerInfo) {
		getOptionSet().setValue(0, OSE_HEADER_INFO, headerInfo);
	}
	
	@Override
	public void setOrigin(String origin) {
		getOptionSet().setOrigin(0, origin);		
	}
}
