package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * <B>Description</B><BR>
 * Identifies the PutFile parameters: TransferDescription, TransferInfo,
 * PossibleDuplicate, OrigTransferRef, AckIndicator, AckServerInfo, PhysicalName,
 * LogicalName, FileDescription, FileInfo, Size and Digest.<BR>
 * 
 */
public class SwPutFileRequest {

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
	 * Class name written as the first line of toString output.
	 */
	private static final String sourceClass = SwPutFileRequest.class.getName();

	protected String swTransferDescription = null;

	protected String swTransferInfo = null;

	/**
	 * Both flags default to FALSE rather than null, so toString prints "false" when they were
	 * never set. If a setter is given null, String.valueOf prints "null" instead.
	 */
	protected Boolean swPossibleDuplicate = Boolean.FALSE;

	protected String swOrigTransferRef = null;

	protected Boolean swAckIndicator = Boolean.FALSE;

	/**
	 * The ack server info and the digest start as empty objects, not null, so toString prints
	 * their sections even when they were never set.
	 */
	protected SwServerInfo swAckServerInfo = new SwServerInfo();

	protected String swPhysicalName = null;

	protected String swLogicalName = null;

	protected String swFileDescription = null;

	protected String swFileInfo = null;

	/**
	 * Size is kept as text here, unlike the Long in SwPutFileResponseHandle, and no format is
	 * checked.
	 */
	protected String swSize = null;

	/**
	 * Private, unlike the other fields, so subclasses reach it only through getSwDigest and
	 * setSwDigest.
	 */
	private SwDigest swDigest = new SwDigest();

	/**
	 * Default constructor of <code>SwPutFileRequest</code>
	 * 
	 */
	public SwPutFileRequest() {
	}

	/**
	 * Constructor of <code>SwPutFileRequest</code>
	 * 
	 * @param swTransferDescription
	 *            Is not really necessary for files of contents, since a
	 *            conditional processing is impossible based on it.
	 * @param swTransferInfo
	 *            More detailed information about the transfer.
	 * @param swPossibleDuplicate
	 *            Identifies a transfer under any circumstances. If a
	 *            transfer-ID is duplicated, the transfer cannot be started due
	 *            to ambiguity.
	 * @param swOrigTransferRef
	 *            Transfer-ID of the former connection.
	 * @param swAckIndicator
	 *            Hint that the sender requires an acknowledgement message for
	 *            the transferred data.
	 * @param swAckServerInfo
	 *            Specifies where the acknowledgment is supposed to be sent to.
	 * @param swPhysicalName
	 *            Name for the data block in the sender domain.
	 * @param swLogicalName
	 *            Equivalent name in the receiver domain.
	 * @param swFileDescription
	 *            Description of the file.
	 * @param swFileInfo
	 *            Further information about the file
	 * @param swSize
	 *            Size of the file to be transferred.
	 * @param swDigest
	 *            Checksum that is calculated on the complete file.
	 */
	public SwPutFileRequest(String swTransferDescription, String swTransferInfo,
			Boolean swPossibleDuplicate, String swOrigTransferRef,
			Boolean swAckIndicator, SwServerInfo swAckServerInfo, String swPhysicalName, String swLogicalName,
			String swFileDescription, String swFileInfo, String swSize,
			SwDigest swDigest) {
		// Each value goes through its setter, and none is checked. Null arguments therefore
		// replace the defaults, including the FALSE flags and the empty server info and digest
		// objects.
		setSwTransferDescription(swTransferDescription);
		setSwTransferInfo(swTransferInfo);
		setSwPossibleDuplicate(swPossibleDuplicate);
		setSwOrigTransferRef(swOrigTransferRef);
		setSwAckIndicator(swAckIndicator);
		setSwAckServerInfo(swAckServerInfo);
		setSwPhysicalName(swPhysicalName);
		setSwLogicalName(swLogicalName);
		setSwFileDescription(swFileDescription);
		setSwFileInfo(swFileInfo);
		setSwSize(swSize);
		setSwDigest(swDigest);
	}

	/**
	 * Returns the Boolean object itself, which is null if null was set; unboxing it in a condition
	 * would then throw NullPointerException.
	 */
	public Boolean isSwAckIndicator() {
		return swAckIndicator;
	}

	/**
	 * Set <CODE>swAckIndicator</CODE>
	 * 
	 * @param swAckIndicator
	 *            Hint that the sender requires an acknowledgement message for
	 *            the transferred data.
	 */
	public void setSwAckIndicator(Boolean swAckIndicator) {
		this.swAckIndicator = swAckIndicator;
	}

	public SwServerInfo getSwAckServerInfo() {
		return swAckServerInfo;
	}

	/**
	 * Set <CODE>swAckServerInfo</CODE>
	 * 
	 * @param swAckServerInfo
	 *            Specifies where the acknowledgment is supposed to be sent to.
	 */
	public void setSwAckServerInfo(SwServerInfo swAckServerInfo) {
		this.swAckServerInfo = swAckServerInfo;
	}

	public SwDigest getSwDigest() {
		return swDigest;
	}

	/**
	 * Set <CODE>swDigest</CODE>
	 * 
	 * @param swDigest
	 *            Checksum that is calculated on the complete file.
	 */
	public void setSwDigest(SwDigest swDigest) {
		this.swDigest = swDigest;
	}

	public String getSwFileDescription() {
		return swFileDescription;
	}

	/**
	 * Set <CODE>swFileDescription</CODE>
	 * 
	 * @param swFileDescription
	 *            Is not really necessary for files of contents, since a
	 *            conditional processing is impossible based on it.
	 */
	public void setSwFileDescription(String swFileDescription) {
		this.swFileDescription = swFileDescription;
	}

	public String getSwFileInfo() {
		return swFileInfo;
	}

	/**
	 * Set <CODE>swFileInfo</CODE>
	 * 
	 * @param swFileInfo
	 *            Further information about the file
	 */
	public void setSwFileInfo(String swFileInfo) {
		this.swFileInfo = swFileInfo;
	}

	public String getSwLogicalName() {
		return swLogicalName;
	}

	/**
	 * Set <CODE>swLogicalName</CODE>
	 * 
	 * @param swLogicalName
	 *            Equivalent name in the receiver domain.
	 */
	public void setSwLogicalName(String swLogicalName) {
		this.swLogicalName = swLogicalName;
	}

	public String getSwOrigTransferRef() {
		return swOrigTransferRef;
	}

	/**
	 * Set <CODE>swOrigTransferRef</CODE>
	 * 
	 * @param swOrigTransferRef
	 *            Transfer-ID of the former connection.
	 */
	public void setSwOrigTransferRef(String swOrigTransferRef) {
		this.swOrigTransferRef = swOrigTransferRef;
	}

	public String getSwPhysicalName() {
		return swPhysicalName;
	}

	/**
	 * Set <CODE>swPhysicalName</CODE>
	 * 
	 * @param swPhysicalName
	 *            Name for the data block in the sender domain.
	 */
	public void setSwPhysicalName(String swPhysicalName) {
		this.swPhysicalName = swPhysicalName;
	}

	public Boolean isSwPossibleDuplicate() {
		return swPossibleDuplicate;
	}

	/**
	 * Set <CODE>swPossibleDuplicate</CODE>
	 * 
	 * @param swPossibleDuplicate
	 *            Identifies a transfer under any circumstances. If a
	 *            transfer-ID is duplicated, the transfer cannot be started due
	 *            to ambiguity.
	 */
	public void setSwPossibleDuplicate(Boolean swPossibleDuplicate) {
		this.swPossibleDuplicate = swPossibleDuplicate;
	}

	public String getSwSize() {
		return swSize;
	}

	/**
	 * Set <CODE>swSize</CODE>
	 * 
	 * @param swSize
	 *            Size of the file to be transferred.
	 */
	public void setSwSize(String swSize) {
		this.swSize = swSize;
	}

	public String getSwTransferDescription() {
		return swTransferDescription;
	}

	/**
	 * Set <CODE>swTransferDescription</CODE>
	 * 
	 * @param swTransferDescription
	 *            Is not really necessary for files of contents, since a
	 *            conditional processing is impossible based on it.
	 */
	public void setSwTransferDescription(String swTransferDescription) {
		this.swTransferDescription = swTransferDescription;
	}

	public String getSwTransferInfo() {
		return swTransferInfo;
	}

	/**
	 * Set <CODE>swTransferInfo</CODE>
	 * 
	 * @param swTransferInfo
	 *            More detailed information about the transfer.
	 */
	public void setSwTransferInfo(String swTransferInfo) {
		this.swTransferInfo = swTransferInfo;
	}

	/**
	 * Provides a text representation of this object.
	 * 
	 * @return The textual representation.
	 */
	public String toString() {

		// Output order differs from the constructor order: AckIndicator follows OrigTransferRef
		// and PossibleDuplicate comes last. The two flags are always printed, while every other
		// field is printed only when non-null.
		StringBuffer strBuff = new StringBuffer();

		strBuff.append(sourceClass).append(StringUtil.LINE_FEED);
		if (swTransferDescription != null) {
			strBuff.append("Sw:TransferDescription").append(":")
					.append(swTransferDescription).append(
							StringUtil.LINE_FEED);
		}

		if (swTransferInfo != null) {
			strBuff.append("Sw:TransferInfo").append(":")
					.append(swTransferInfo).append(StringUtil.LINE_FEED);
		}

		if (swOrigTransferRef != null) {
			strBuff.append("Sw:OrigTransferRef").append(":").append(
					swOrigTransferRef).append(StringUtil.LINE_FEED);
		}

		strBuff.append("Sw:AckIndicator").append(":").append(
				String.valueOf(swAckIndicator)).append(StringUtil.LINE_FEED);

		if (swAckServerInfo != null) {
			// Nested objects are inlined through their own toString and may span several lines.
			strBuff
					.append("Sw:AckServerInfo").append(":").append(
							swAckServerInfo.toString()).append(StringUtil.LINE_FEED);
		}

		if (swPhysicalName != null) {
			strBuff.append("Sw:PhysicalName").append(":").append(
					swPhysicalName).append(StringUtil.LINE_FEED);
		}

		if (swLogicalName != null) {
			strBuff.append("Sw:LogicalName").append(":").append(
					swLogicalName).append(StringUtil.LINE_FEED);
		}

		if (swFileDescription != null) {
			strBuff.append("Sw:FileDescription").append(":").append(
					swFileDescription).append(StringUtil.LINE_FEED);
		}

		if (swFileInfo != null) {
			strBuff.append("Sw:FileInfo").append(":").append(
					swFileInfo).append(StringUtil.LINE_FEED);
		}

		if (swSize != null) {
			strBuff.append("Sw:Size").append(":").append(swSize)
					.append(StringUtil.LINE_FEED);
		}

		if (swDigest != null) {
			strBuff.append("Sw:Digest").append(":").append(
					swDigest.toString()).append(StringUtil.LINE_FEED);
		}

		strBuff.append("Sw:PossibleDuplicate").append(":").append(
				String.valueOf(swPossibleDuplicate)).append(StringUtil.LINE_FEED);

		return strBuff.toString();
	}

}
