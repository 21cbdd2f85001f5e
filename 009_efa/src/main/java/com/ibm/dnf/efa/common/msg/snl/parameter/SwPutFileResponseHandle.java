package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * <B>Description</B><BR>
 * It contains identifying file transfer informations, transfer answer
 * informations, reject description and reject informations; it also contains
 * size and digest informations.<BR>
 * 
 */
public class SwPutFileResponseHandle {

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
	private static final String sourceClass = SwPutFileResponseHandle.class.getName();

	protected String swTransferRef = null;

	protected String swTransferAnswer = null;

	protected String swRejectDescription = null;

	protected String swRejectInfo = null;

	/**
	 * Has no initializer, so it is null until set. Unlike the request holders, size is a Long here
	 * rather than text.
	 */
	protected Long swSize;

	/**
	 * Starts as an empty object, so the digest section prints unless a caller sets null.
	 */
	protected SwDigest swDigest = new SwDigest();

	/**
	 * Default constructor of <CODE>SwPutFileResponseHandle</CODE>
	 * 
	 */
	public SwPutFileResponseHandle() {
	}

	/**
	 * Constructor of <CODE>SwPutFileResponseHandle</CODE>
	 * 
	 * @param swTransferRef
	 *            Global ID of the transport (transfer) and any(PutReport)
	 *            message.
	 * @param swTransferAnswer
	 *            This element provides the positive or negative answer to the
	 *            receiver to the preceding <Sw:PutFileRequest>.
	 * @param swRejectDescription
	 *            string of an undelivered transport (file transfer) from the
	 *            receiver side.
	 * @param rejectInfo
	 *            More detailed Information about the differences.
	 * @param swSize
	 *            Size of the file provided by the receiver.
	 * @param swDigest
	 *            Checksum that is calculated on the complete file.
	 */
	public SwPutFileResponseHandle(String swTransferRef, String swTransferAnswer,
			String swRejectDescription, String rejectInfo, Long swSize,
			SwDigest swDigest) {
		// The reject info argument is named rejectInfo but feeds setSwRejectInfo. setSwTransferRef
		// declares EfaSNLException, which this constructor does not declare.
		setSwTransferRef(swTransferRef);
		setSwTransferAnswer(swTransferAnswer);
		setSwRejectDescription(swRejectDescription);
		setSwRejectInfo(rejectInfo);
		setSwSize(swSize);
		setSwDigest(swDigest);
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

	public String getSwRejectDescription() {
		return swRejectDescription;
	}

	/**
	 * Set <CODE>swRejectDescription</CODE>
	 * 
	 * @param swRejectDescription
	 *            string of an undelivered transport (file transfer) from the
	 *            receiver side.
	 */
	public void setSwRejectDescription(String swRejectDescription) {
		this.swRejectDescription = swRejectDescription;
	}

	public String getSwRejectInfo() {
		return swRejectInfo;
	}

	/**
	 * Set <CODE>swRejectInfo</CODE>
	 * 
	 * @param swRejectInfo
	 *            More detailed Information about the differences.
	 */
	public void setSwRejectInfo(String swRejectInfo) {
		this.swRejectInfo = swRejectInfo;
	}

	/**
	 * May return null; unboxing the result to long would then throw NullPointerException.
	 */
	public Long getSwSize() {
		return swSize;
	}

	/**
	 * Set <CODE>swSize</CODE>
	 * 
	 * @param swSize
	 *            Size of the file provided by the receiver.
	 */
	public void setSwSize(Long swSize) {
		this.swSize = swSize;
	}

	public String getSwTransferAnswer() {
		return swTransferAnswer;
	}

	/**
	 * Set <CODE>swTransferAnswer</CODE>
	 * 
	 * @param swTransferAnswer
	 *            This element provides the positive or negative answer to the
	 *            receiver to the preceding <Sw:PutFileRequest>.
	 */
	public void setSwTransferAnswer(String swTransferAnswer) {
		this.swTransferAnswer = swTransferAnswer;
	}

	public String getSwTransferRef() {
		return swTransferRef;
	}

	/**
	 * Set <CODE>swTransferRef</CODE>
	 * 
	 * @param swTransferRef
	 *            Global ID of the transport (transfer) and any(PutReport)
	 *            message.
	 * @throws EfaSNLException
	 */
	public void setSwTransferRef(String swTransferRef) throws EfaSNLException {
		// Stores the value as given, null included; the body rejects nothing.
		this.swTransferRef = swTransferRef;
	}

	/**
	 * Provides a text representation of this object.
	 * 
	 * @return The textual representation.
	 */
	public String toString() {

		StringBuffer strBuff = new StringBuffer();

		strBuff.append(sourceClass).append(StringUtil.LINE_FEED);
		if (swTransferRef != null) {
			strBuff.append("Sw:TransferRef").append(":")
					.append(swTransferRef).append(StringUtil.LINE_FEED);
		}

		if (swTransferAnswer != null) {
			strBuff.append("Sw:TransferAnswer").append(":")
					.append(swTransferAnswer).append(StringUtil.LINE_FEED);
		}

		if (swRejectDescription != null) {
			strBuff.append("Sw:RejectDescription").append(":")
					.append(swRejectDescription).append(StringUtil.LINE_FEED);
		}

		if (swRejectInfo != null) {
			strBuff.append("Sw:RejectInfo").append(":").append(
					swRejectInfo).append(StringUtil.LINE_FEED);
		}

		// The Long prints as plain decimal text, so a size of 1048576 gives "Sw:Size:1048576".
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
