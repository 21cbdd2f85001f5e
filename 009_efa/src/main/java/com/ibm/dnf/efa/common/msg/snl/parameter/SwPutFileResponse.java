package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * <B>Description</B><BR>
 * It will contains the following PutFile parameters: TransferAnswer,
 * RejectDescription, RejectInfo and PhysicalName.<BR>
 * 
 */
public class SwPutFileResponse {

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
	private static final String sourceClass = SwPutFileResponse.class.getName();

	/**
	 * All four fields start null and no setter checks anything, so a response can be built with
	 * any subset of them.
	 */
	protected String swTransferAnswer = null;

	protected String swRejectDescription = null;

	protected String swRejectInfo = null;

	protected String swPhysicalName = null;

	/**
	 * Default constructor of <code>SwPutFileResponse</code>
	 * 
	 */
	public SwPutFileResponse() {
	}

	/**
	 * Constructor of <code>SwPutFileResponse</code>
	 * 
	 * @param swTransferAnswer
	 *            This element provides the positive or negative answer to the
	 *            receiver to the preceding <Sw:PutFileRequest>.
	 * @param swRejectDescription
	 *            Error description of a non received transport (file transfer)
	 *            from the receiver side.
	 * @param swRejectInfo
	 *            More detailed information about the differences.
	 * @param swPhysicalName
	 *            Name for the data block in the sender domain.
	 */
	public SwPutFileResponse(String swTransferAnswer, String swRejectDescription,
			String swRejectInfo, String swPhysicalName) {
		// Each value goes through its setter, in parameter order; null arguments simply leave that
		// field out of toString.
		setSwTransferAnswer(swTransferAnswer);
		setSwRejectDescription(swRejectDescription);
		setSwRejectInfo(swRejectInfo);
		setSwPhysicalName(swPhysicalName);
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Only non-null fields are printed after the class name line. For example, with only a
		// transfer answer of "A", the output is the class name line followed by
		// "Sw:TransferAnswer:A".
		StringBuffer strBuff = new StringBuffer();

		strBuff.append(sourceClass).append(StringUtil.LINE_FEED);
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

		if (swPhysicalName != null) {
			strBuff.append("Sw:PhysicalName").append(":").append(
					swPhysicalName).append(StringUtil.LINE_FEED);
		}

		return strBuff.toString();
	}

}
