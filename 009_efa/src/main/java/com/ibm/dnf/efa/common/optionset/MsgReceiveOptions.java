package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.util.StringUtil;

import java.util.EnumSet;
import java.util.Map;

/**
 * Typed accessors over the receive option set. Every getter reads its entry at call time and
 * nothing is cached here, so edits made through getOptionSet() are seen at once.
 */
public class MsgReceiveOptions extends AbstractOptions {

	static final String copyright =
		"\n/*\n * Licensed materials - Property of Northwind Systems\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Northwind Systems 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Northwind Systems\n */\n";
	private static final long serialVersionUID = 3516304768148192957L;

	/**
	 * Option Set Name
	 */
	public static final String CONFIG_DATA_NAME = "MsgReceiveOptions";

	/**
	 * Option Set Entry for the name of the SAF Application Notification
	 * Queue
	 */
	static public final String OSE_APP_NOTIF_QUEUE = "AppNotifQueue";

	/**
	 * Option Set Entry for the name of the SAF Application Request
	 * queue. When it is set, the API runs in flexible mode.
	 */
	static public final String OSE_APP_REQ_QUEUE = "AppReqQueue";
	
	/**
	 * Option Set Entry for the Queue Manager
	 */
	static public final String OSE_QUEUE_MANAGER = "QueueManager";

	/**
	 * Option Set Entry for Allow Duplicates.
	 */
	static public final String OSE_ALLOW_DUPLICATES = "AllowDuplicates";

	/**
	 * Option Set Entry for Allow Duplicate Types. Used in conjunction with
	 * {@link #OSE_ALLOW_DUPLICATES}.
	 */
	static public final String OSE_ALLOW_DUPLICATE_TYPES = "AllowDuplicateTypes";

	/**
	 * Option Set Entry for the SignatureOptionSet - holds the options
	 * for the processing of Signatures within the received PDM
	 */
	static public final String OSE_SIGNATURE_OPTION_SET = "SignatureOptionSet";

	/**
	 * Option Set Entry indicating that the SignatureList is to be passed
	 */
	static public final String OSE_PASS_SIGNATURE_LIST =
		"PassSignatureList";

	/**
	 * Option Set Entry indicating that the S&F Output Info is to be passed
	 */
	static public final String OSE_PASS_SNF_OUTPUT_INFO =
		"PassSnFOutputInfo";

	/**
	 * Option Set Entry for the Application specific parts of the
	 * MsgHeaderInfo field contained in a received PDE package.
	 */
	static public final String OSE_HEADER_INFO = "HeaderInfo";

	/**
	 * Option Set Entry for the Group
	 */
	static public final String OSE_GROUP = "Group";

	/**
	 * Option Set Entry for the PayloadType
	 */
	static public final String OSE_PAYLOAD_TYPE = "PayloadType";

	/**
	 * Option Set Entry for the ProductInfoOptionSet - The Information
	 * Identifying the local EFA Client software
	 */
	static public final String OSE_PRODUCT_INFO_OPTION_SET =
		"ProductInfoOptionSet";

	/**
	 * Option Set Entry for the MsgStandardDomain arguments
	 */

	static public final String OSE_MSG_STANDARD_DOMAIN = "MsgStandardDomain";

	/**
	 * Declaration order matters because EnumSet iterates PDM before PDE. That order fixes the text
	 * written by setAllowDuplicateTypes.
	 */
	public static enum DuplicateType {
		PDM,
		PDE,
	}

	/**
	 * This is one mutable set shared by all instances. getAllowDuplicateTypes returns a copy of it
	 * when the entry is unset, so changing the returned set leaves the default as it is.
	 */
	public static final EnumSet<DuplicateType> DEF_DUPLICATE_TYPES =
		EnumSet.of(DuplicateType.PDE);

	public MsgReceiveOptions() {
		super(3, true);
	}

	public MsgReceiveOptions(Map<String, String> optionMap) {
		super(optionMap, true);
	}

	/**
	 * The method retrieves the App Notif queue name.
	 * 
	 * @return the application notification queue name , or null if not defined.
	 */
	public String getAppNotifQueue() {
		return getOptionSet().getValue(OSE_APP_NOTIF_QUEUE);
	}

	/**
	 * Set the name of the Application Notification Queue to the supplied queue
	 * name
	 * 
	 * @param appNotifQueue
	 *            the Application Notification Queue
	 */

	public void setAppNotifQueue(String appNotifQueue) {
		getOptionSet().setValue(
			0,
			OSE_APP_NOTIF_QUEUE,
			appNotifQueue);
	}

	/**
	 * The method retrieves the App Request queue name.
	 *
	 * @return the application request queue name, or null if not defined.
	 */
	public String getAppReqQueue() {
		return getOptionSet().getValue(OSE_APP_REQ_QUEUE);
	}
	
    /**
     * Set the name of the Application Request Queue to the supplied queue name.
     * 
     * @param appReqQueue
     *            the Application Request Queue
     */

    public void setAppReqQueue(String appReqQueue) {
            getOptionSet().setValue(0, OSE_APP_REQ_QUEUE, appReqQueue);
    }
	
	/**
	 * The method indicates whether the EFA Messaging API is running in Flexible Mode,
	 * i.e. whether an App Request queue is set.
	 *
	 * @return <code>true</code> if the EFA Messaging API is running in flexible mode.
	 */
	public boolean flexibleMode() {
		// Flexible mode depends only on the request queue name, tested with StringUtil.isBlank.
		// The notification queue plays no part.
		return !StringUtil.isBlank(getAppReqQueue());
	}

	/**
	 * Retrieves the name of the Queue Manager
	 * 
	 * @return the Queue Manager name, or null if not defined.
	 */
	public String getQueueManager() {
		return getOptionSet().getValue(OSE_QUEUE_MANAGER);
	}

	/**
	 * Set the name of the Queue Manager
	 * 
	 * @param queueManager
	 *            the Name of the Queue Manager
	 */
	public void setQueueManager(String queueManager) {
		getOptionSet().setValue(0, OSE_QUEUE_MANAGER, queueManager);
	}

	/**
	 * Returns <b>true </b>when duplicate PDMs or PDEs should be allowed
	 * to be read.
	 * 
	 * @see #allowDuplicates(DuplicateType)
	 * 
	 * @return <b>true </b> when duplicate PDMs/PDEs should be allowed to be read,
	 *         otherwise <b>false </b>.
	 */
	public boolean allowDuplicates() {
		// This is only the master switch; per-type filtering is in allowDuplicates(DuplicateType).
		return getOptionSet().getPseudoAttrValue(OSE_ALLOW_DUPLICATES);
	}

	/**
	 * Sets this option to <b>true </b>when duplicate messages should be allowed.
	 * Otherwise set it to <b>false.</b>
	 * 
	 * @param allowDuplicate
	 *            true if duplicates should be allowed, otherwise false.
	 */
	public void setAllowDuplicates(boolean allowDuplicate) {
		getOptionSet().setPseudoAttrValue(
			0,
			OSE_ALLOW_DUPLICATES,
			allowDuplicate);
	}
	
	
	/**
	 * Returns the settings for which {@link DuplicateType}s duplicates are allowed.
	 * When the option is not set, the default ({@link #DEF_DUPLICATE_TYPES}) is returned.
	 * @return the allowed duplicate types
	 */
	@SuppressWarnings("unchecked")
	public EnumSet<DuplicateType> getAllowDuplicateTypes() {
		EnumSet<DuplicateType> ret;
		// The default applies only when the entry is null, meaning it was never set or was
		// removed. An empty string is still parsed and yields an empty set, so no types are
		// allowed.
		String v = getOptionSet().getValue(OSE_ALLOW_DUPLICATE_TYPES);
		if (v == null) {
			ret = EnumSet.copyOf(DEF_DUPLICATE_TYPES);
		} else {
			ret = EnumSet.noneOf(DuplicateType.class);
			// Matching ignores case and surrounding spaces, so " all " and "All" both select every
			// type.
			v = v.trim().toUpperCase();
			if ( v.equals("ALL") ) {
				ret.add(DuplicateType.PDE);
				ret.add(DuplicateType.PDM);
			} else {
				// Unknown tokens are skipped silently and repeats collapse in the set. For
				// example, "pdm, xyz,PDM" gives {PDM}.
				String[] vs = v.split(",");
				for (String s : vs) {
					s = s.trim();
					if ( s.equals("PDE") ) 
						ret.add(DuplicateType.PDE);
					else if ( s.equals("PDM") )
						ret.add(DuplicateType.PDM);
				}
			}
		}

		return ret;
	}
	
	

	/**
	 * Sets the setting for which {@link DuplicateType}s allow duplicates.
	 * When <code>null</code> is passed, the option is removed and the default ({@link #DEF_DUPLICATE_TYPES}) will be used.
	 * 
	 * @param allowed
	 *            the duplicate types to allow, or null for the default
	 */
	@SuppressWarnings("unchecked")
	public void setAllowDuplicateTypes(EnumSet<DuplicateType> allowed) {
		// Removing the entry, rather than writing a value, is what makes the getter fall back to
		// the default. An empty set writes "", which reads back as no types.
		if ( allowed == null ) 
			getOptionSet().remove(OSE_ALLOW_DUPLICATE_TYPES);
		else {
			StringBuffer b = new StringBuffer();
			boolean s = false;
			// s records whether a token has been written, so a comma goes only between tokens. For
			// example, {PDE, PDM} is written as "PDM,PDE" in enum order.
			for (DuplicateType type : allowed) {
				switch (type) {
					case PDE: 
						if (s) b.append(',');
						b.append("PDE");
						s = true;
						break;
					case PDM:
						if (s) b.append(',');
						b.append("PDM");
						s = true;
						break;
				}
			}
			getOptionSet().setValue(0, OSE_ALLOW_DUPLICATE_TYPES, b.toString());
		}
	}
	
	
	/**
	 * Both checks must pass. With the flag on and the types entry unset, only PDE duplicates are
	 * allowed; with the flag off, none are, whatever the types entry holds.
	 */
	public boolean allowDuplicates(DuplicateType type) {
		return allowDuplicates() && getAllowDuplicateTypes().contains(type);
	}

	/**
	 * Returns a String Option Set name to be used when processing Signature
	 * options when receiving PDMs
	 * 
	 * @return String OptionSet name
	 */
	public String getSignatureOptionSet() {
		return getOptionSet().getValue(OSE_SIGNATURE_OPTION_SET);
	}
	/**
	 * Set the Signature Option Set Name which will be used to process Signature
	 * options when receiving PDMs
	 * 
	 * @param signatureOptionSet
	 *            the Signature Option Set Name
	 */
	public void setSignatureOptionSet(String signatureOptionSet) {
		getOptionSet().setValue(
			0,
			OSE_SIGNATURE_OPTION_SET,
			signatureOptionSet);
	}
	/**
	 * @return Returns the passSignatureList.
	 */
	public boolean shouldPassSignatureList() {
		Boolean passSignatureList = getOptionSet().getBooleanValue(OSE_PASS_SIGNATURE_LIST);
		
		//
		// The default value for this option is 'false'.
		//
		return passSignatureList != null && passSignatureList.booleanValue();
	}
	
	/**
	 * @param passSignatureList
	 *            True if the SignatureList is to be passed back to the
	 *            application, otherwise false.
	 */

	public void setPassSignatureList(boolean passSignatureList) {
		// The flag is stored as the text "True" or "False", and shouldPassSignatureList reads it
		// back through getBooleanValue.
		getOptionSet().setValue(0, OSE_PASS_SIGNATURE_LIST, passSignatureList
				? "True"
				: "False");
	}

	/**
	 * Returns <code>true</code> when the Store &amp; Forward Output Info
	 * structure should be caught and be returned to the caller. Defaults to
	 * <code>false</code>.
	 * 
	 * @return Returns the passSnFOutputInfo.
	 */
	public boolean shouldPassSnFOutputInfo() {
		Boolean passSnFOutputInfo = getOptionSet().getBooleanValue(OSE_PASS_SNF_OUTPUT_INFO);
		//
		// The default value for this option is 'false'.
		//
		return passSnFOutputInfo != null && passSnFOutputInfo.booleanValue();
	}

	/**
	* Set to <code>true</code> to catch the Store &amp; Forward Output Info structure in the response and to return it to the caller. Otherwise set it to false (which is the default setting).
	* 
	* @param snfOutputInfo The passSnFOutputInfo to set.
	*/
	public void setPassSnFOutputInfo(boolean snfOutputInfo) {
		// This is stored as text in the same way as setPassSignatureList.
		getOptionSet().setValue(0, OSE_PASS_SNF_OUTPUT_INFO, snfOutputInfo
				? "True"
				: "False");
	}

	/**
	 * @return Returns the headerInfo.
	 */
	public String getHeaderInfo() {
		return getOptionSet().getValue(OSE_HEADER_INFO);
	}
	/**
	 * @param headerInfo
	 *            The headerInfo to set.
	 */
	public void setHeaderInfo(String headerInfo) {
		getOptionSet().setValue(0, OSE_HEADER_INFO, headerInfo);
	}

	/**
	 * @return Returns the group.
	 */
	public String getGroup() {
		return getOptionSet().getValue(OSE_GROUP);
	}
	/**
	 * @param group
	 *            The group to set.
	 */
	public void setGroup(String group) {
		getOptionSet().setValue(0, OSE_GROUP, group);
	}

	/**
	 * @return Returns the payloadType.
	 */
	public String getPayloadType() {
		return getOptionSet().getValue(OSE_PAYLOAD_TYPE);
	}
	/**
	 * @param payloadType
	 *            The payloadType to set.
	 */
	public void setPayloadType(String payloadType) {
		getOptionSet().setValue(0, OSE_PAYLOAD_TYPE, payloadType);
	}

	/**
	 * @return Returns the productInfoOptionSet.
	 */
	public String getProductInfoOptionSet() {
		return getOptionSet().getValue(OSE_PRODUCT_INFO_OPTION_SET);
	}
	/**
	 * @param productInfoOptionSet
	 *            The productInfoOptionSet to set.
	 */
	public void setProductInfoOptionSet(String productInfoOptionSet) {
		getOptionSet().setValue(
			0,
			OSE_PRODUCT_INFO_OPTION_SET,
			productInfoOptionSet);
	}

	/**
	 * @return the msgStandardDomain. 
	 */
	public MsgStandardDomainEnum getMsgStandardDomain() {
		// This uses the one-argument lookup, which declares EfaIllegalArgumentException. A stored
		// code with no matching constant is therefore noticed here on read, not when it is set.
		return MsgStandardDomainEnum.value(getOptionSet().getValue(OSE_MSG_STANDARD_DOMAIN));
	}
	/**
	 * @param msgStandardDomain The msgStandardDomain to set.
	 */
	public void setMsgStandardDomain(MsgStandardDomainEnum msgStandardDomain) {
		// The enum itself is handed to the option set. Its toString yields the code, for example
		// "DNIMX" for MSG_DOMAIN_MX.
		getOptionSet().setValue(0, OSE_MSG_STANDARD_DOMAIN, msgStandardDomain);
	}
}
