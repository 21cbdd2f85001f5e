/*
 * Models an application header whose message fields are stored as string options in the inherited
 * option set, read and written by key through getter and setter pairs. Two flags and a namespace
 * string are kept as ordinary fields beside the option set, so getAll() does not return them. The
 * raw header XML is stored as one more option under OSE_BAH_XML. The isNewBusinessAppHdr flag
 * decides which fields toString prints.
 */
package com.ibm.dnf.efa.common.optionset;

import java.util.Map;

/**
 * AppHeader Object 
 *
 */
public class AppHeader extends AbstractOptions {

	public static final String copyright =
			"\n/*\n"
				+ " * Licensed materials - Property of Example Vendor\n"
				+ " *\n"
				+ " * 5655-FIN\n"
				+ " * 5724-D96\n"
				+ " *\n"
				+ " * (C) Copyright Example Vendor 2002, 2011\n"
				+ " *\n"
				+ " * US Government Users Restricted Rights - Use, duplication\n"
				+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
				+ " * with Example Vendor.\n"
				+ " */\n";
		private static final long serialVersionUID = -1681029914012532920L;

		/**
		 * Selects the toString layout; it is false by default, which gives the longer
		 * field-by-field layout.
		 */
		private boolean isNewBusinessAppHdr = false;
		private boolean isSWIFTNetAppHdr = false;
		/**
		 * Held as a field, not an option, so getAll() and the inherited toString leave it out.
		 */
		private String appHdrNameSpace = null;

		public static final String OSE_BAH_XML = "BusinessAppHdrXMLString";
		
		public static final String appHdrSWIFTNet = "urn:swift:xsd:$ahV10";
		/**
		 * Holds the same text as appHdrSWIFTNet except for the trailing 10.
		 */
		public static final String appHdrPrefixSWIFTNet = "urn:swift:xsd:$ahV";
		public static final String appHdrNsISO20022 = "urn:iso:std:iso:20022:tech:xsd:head.001.001.01";
		
		
		/**
		 * Creates a new instance of AppHeader
		 */
		public AppHeader() {
			super(1, true);
			// Only the no-argument constructor sets the origin "Request/" at index 0; the map
			// constructor sets no origin itself.
			getOptionSet().setOrigin(0, "Request/");
		}

		/**
		 * Creates a new instance of AppHdr with map
		 * @param map map
		 */
		public AppHeader(Map<String, String> map) {
			super(map, true);
		}
		
		public static final String CONFIG_DATA_NAME = "AppHdr";
		public static final String OSE_MSG_REF = "MsgRef";
		public static final String OSE_CR_DATE = "CrDate";
		public static final String OSE_DUP_REF = "Dup/Ref";
		public static final String OSE_DUP_INFO = "Dup/Info";
		public static final String OSE_SVC_NAME = "SvcName";
		public static final String OSE_MSG_NAME = "MsgName";
		public static final String OSE_FROM_TYPE = "From/Type";
		public static final String OSE_FROM_ID = "From/Id";

		public static final String OSE_TO_TYPE = "To/Type";
		public static final String OSE_TO_ID = "To/Id";

		/**
		 * When isNewBusinessAppHdr is true, only MsgRef (labelled BizMsgRef), DupRef and the XML
		 * string are shown. Otherwise all ten option fields from MsgRef through ToId are shown,
		 * followed by the XML string. isSWIFTNetAppHdr plays no part in the choice.
		 */
		public String toString() {
			 String temp = "AppHeader:";
			 if(isNewBusinessAppHdr) {
				 temp += " New Business AppHdr";
				 temp += " BizMsgRef:["+getMsgRef()+"]";
				 temp += " DupRef:["+getDupRef()+"]";				 
				 temp += " [" +getAppHdrXMLString()+"]";
			 }else {
				 temp += " SWIFTNet AppHdr";
				 temp += " MsgRef:["+getMsgRef()+"]";
				 temp += " CrDate:["+getCrDate()+"]";			 
				 temp += " DupRef:["+getDupRef()+"]";
				 temp += " DupInfo:["+getDupInfo()+"]";			 
				 temp += " SvcName:["+getSvcName()+"]";
				 temp += " MsgName:["+getMsgName()+"]";
				 temp += " FromType:["+getFromType()+"]";
				 temp += " FromId:["+getFromId()+"]";
				 temp += " ToType:["+getToType()+"]";
				 temp += " ToId:["+getToId()+"]";
				 temp += " [" +getAppHdrXMLString()+"]";
			 }
			 return temp;
		}

		public String getMsgRef() {
			return getOptionSet().getValue(OSE_MSG_REF);
		}

		public void setMsgRef(String value) {
			getOptionSet().setValue(0, OSE_MSG_REF, value);
		}

		public String getCrDate() {
			return getOptionSet().getValue(OSE_CR_DATE);
		}

		public void setCrDate(String value) {
			getOptionSet().setValue(0, OSE_CR_DATE, value);
		}

		public String getDupRef() {
			return getOptionSet().getValue(OSE_DUP_REF);
		}

		public void setDupRef(String value) {
			getOptionSet().setValue(0, OSE_DUP_REF, value);
		}

		public String getDupInfo() {
			return getOptionSet().getValue(OSE_DUP_INFO);
		}

		public void setDupInfo(String value) {
			getOptionSet().setValue(0, OSE_DUP_INFO, value);
		}

		public String getSvcName() {
			return getOptionSet().getValue(OSE_SVC_NAME);
		}

		public void setSvcName(String value) {
			getOptionSet().setValue(0, OSE_SVC_NAME, value);
		}

		public String getMsgName() {
			return getOptionSet().getValue(OSE_MSG_NAME);
		}

		public void setMsgName(String value) {
			getOptionSet().setValue(0, OSE_MSG_NAME, value);
		}

		public String getFromType() {
			return getOptionSet().getValue(OSE_FROM_TYPE);
		}

		public void setFromType(String value) {
			getOptionSet().setValue(0, OSE_FROM_TYPE, value);
		}
		
		public String getFromId() {
			return getOptionSet().getValue(OSE_FROM_ID);
		}

		public void setFromId(String value) {
			getOptionSet().setValue(0, OSE_FROM_ID, value);
		}


		public String getToType() {
			return getOptionSet().getValue(OSE_TO_TYPE);
		}

		public void setToType(String value) {
			getOptionSet().setValue(0, OSE_TO_TYPE, value);
		}
		
		public String getToId() {
			return getOptionSet().getValue(OSE_TO_ID);
		}

		public void setToId(String value) {
			getOptionSet().setValue(0, OSE_TO_ID, value);
		}

		public boolean isNewBusinessAppHdr() {
			return isNewBusinessAppHdr;
		}
		
		public void setNewBusinessAppHdr(boolean isNewBusinessAppHdr) {
			this.isNewBusinessAppHdr = isNewBusinessAppHdr;
		}


		public String getAppHdrXMLString() {
			// The business header XML is kept as a single option string, so, unlike the flags, it
			// is included in getAll().
			return getOptionSet().getValue(OSE_BAH_XML);
		}

		public void setAppHdrXMLString(String value) {
			getOptionSet().setValue(0, OSE_BAH_XML, value);
		}

		public String getAppHdrNameSpace() {
			return appHdrNameSpace;
		}

		public void setAppHdrNameSpace(String appHdrNameSpace) {
			this.appHdrNameSpace = appHdrNameSpace;
		}


		/**
		 * Independent of isNewBusinessAppHdr; nothing in this class keeps the two flags exclusive,
		 * and toString consults only the other one.
		 */
		public boolean isSWIFTNetAppHdr() {
			return isSWIFTNetAppHdr;
		}

		public void setSWIFTNetAppHdr(boolean isSWIFTNetAppHdr) {
			this.isSWIFTNetAppHdr = isSWIFTNetAppHdr;
		}
		
	}
