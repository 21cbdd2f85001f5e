package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * <B>Description</B><BR>
 * It contains a summary of identifying informations of the file transfer; it
 * also contains transfer feature information, acknowledge information and size
 * informations.<BR>
 * 
 */
public class SwPutFileRequestHandle {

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
	 * Unlike SwPutFileRequest, this holder carries a transfer reference and has no physical name.
	 */
	protected String swTransferRef = null;

	protected String swTransferDescription = null;

	protected String swTransferInfo = null;

	/**
	 * Both flags default to FALSE, so they print as "false" until set. A null passed to a setter
	 * prints as "null".
	 */
	protected Boolean swPossibleDuplicate = Boolean.FALSE;

	protected String swOrigTransferRef = null;

	protected Boolean swAckIndicator = Boolean.FALSE;

	/**
	 * The ack server info and the digest start as empty objects, so their sections print unless a
	 * caller sets null.
	 */
	protected SwServerInfo swAckServerInfo = new SwServerInfo();

	protected String swLogicalName = null;

	protected String swFileDescription = null;

	protected String swFileInfo = null;

	/**
	 * Size is text here, as in SwPutFileRequest, and its format is not checked.
	 */
	protected String swSize = null;

	protected SwDigest swDigest = new SwDigest();

	/**
	 * Default constructor of <code>SwPutFileRequestHandle</code>
	 * 
	 */
	public SwPutFileRequestHandle() {
	}

	/**
	 * Constructor of <code>SwPutFileRequestHandle</code>
	 * 
	 * @param swTransferRef
	 *            Global ID of the transport (file transfer) and any(PutReport)
	 *            message.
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
	public SwPutFileRequestHandle(String swTransferRef, String swTransferDescription,
			String swTransferInfo, Boolean swPossibleDuplicate,
			String swOrigTransferRef, Boolean swAckIndicator,
			SwServerInfo swAckServerInfo, String swLogicalName,
			String swFileDescription, String swFileInfo, String swSize,
			SwDigest swDigest) {
		// Follows the parameter order, with the transfer reference first. setSwTransferRef,
		// setSwLogicalName and setSwSize declare EfaSNLException, yet this constructor declares
		// nothing, so that exception cannot be a checked one.
		setSwTransferRef(swTransferRef);
		setSwTransferDescription(swTransferDescription);
		setSwTransferInfo(swTransferInfo);
		setSwPossibleDuplicate(swPossibleDuplicate);
		setSwOrigTransferRef(swOrigTransferRef);
		setSwAckIndicator(swAckIndicator);
		setSwAckServerInfo(swAckServerInfo);
		setSwLogicalName(swLogicalName);
		setSwFileDescription(swFileDescription);
		setSwFileInfo(swFileInfo);
		setSwSize(swSize);
		setSwDigest(swDigest);
	}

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
	 * @throws EfaSNLException
	 */
	public void setSwLogicalName(String swLogicalName) throws EfaSNLException {
		// Stores the value as given, null included; the body rejects nothing.
		this.swLogicalName = swLogicalName;
	}

	public String getSwTransferRef() {
		return swTransferRef;
	}

	/**
	 * Set <CODE>swTransferRef</CODE>
	 * 
	 * @param swTransferRef
	 *            Global ID of the transport (file transfer) and any(PutReport)
	 *            message.
	 * @throws EfaSNLException
	 */
	public void setSwTransferRef(String swTransferRef) throws EfaSNLException {
		// Stores the value as given, null included; the body rejects nothing.
		this.swTransferRef = swTransferRef;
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
		return this.swSize;
	}

	/**
	 * Set <CODE>swSize</CODE>
	 * 
	 * @param swSize
	 *            Size of the file to be transferred.
	 * @throws EfaSNLException
	 */
	public void setSwSize(String swSize) throws EfaSNLException {
		// Stores the text as given, with no check that it holds a number.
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

		// Unlike the other holders, this output has no class name header line and starts directly
		// with TransferRef. Fields appear in constructor order.
		StringBuffer strBuff = new StringBuffer();

		if (swTransferRef != null) {
			strBuff.append("Sw:TransferRef").append(":")
					.append(swTransferRef).append(StringUtil.LINE_FEED);
		}

		if (swTransferDescription != null) {
			strBuff.append("Sw:TransferDescription").append(":")
					.append(swTransferDescription).append(
							StringUtil.LINE_FEED);
		}

		if (swTransferInfo != null) {
			strBuff.append("Sw:TransferInfo").append(":")
					.append(swTransferInfo).append(StringUtil.LINE_FEED);
		}

		// Always printed: the default FALSE shows as "false", and a null set by a caller shows as
		// "null".
		strBuff.append("Sw:PossibleDuplicate").append(":").append(
				String.valueOf(swPossibleDuplicate)).append(StringUtil.LINE_FEED);

		if (swOrigTransferRef != null) {
			strBuff.append("Sw:OrigTransferRef").append(":").append(
					swOrigTransferRef).append(StringUtil.LINE_FEED);
		}

		strBuff.append("Sw:AckIndicator").append(":").append(
				String.valueOf(swAckIndicator)).append(StringUtil.LINE_FEED);

		// Nested objects are inlined through their own toString and may span several lines.
		if (swAckServerInfo != null) {
			strBuff
					.append("Sw:AckServerInfo").append(":").append(
							swAckServerInfo.toString()).append(StringUtil.LINE_FEED);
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

		return strBuff.toString();
	}

}
