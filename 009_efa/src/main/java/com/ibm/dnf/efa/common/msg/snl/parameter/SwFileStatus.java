/*
 * Holds the status of one file transfer as a mutable bean: the full constructor passes each
 * argument to its setter, getters return the stored references, and toString renders the object as
 * one "label:value" line per field. No setter validates or converts its input. A null field means
 * "absent" and toString leaves it out, except the acknowledgement flag. The request header,
 * response header, stop reason and status details start as fresh empty objects, so a
 * default-constructed instance already prints those four entries.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

public class SwFileStatus {
	static final String copyright =
		"\n/*\n * Licensed materials - Property of Example Corp\n *\n * 5655-FIN\n * 5724-D96\n *\n * " +
		"(C) Copyright Example Corp. 2002, 2009\n *\n * US Government Users Restricted Rights - " +
		"Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with " +
		"Example Corp.\n */\n";

	/**
	 * Fully qualified class name, written as the first line of every toString result.
	 */
	private static final String sourceClass = SwFileStatus.class.getName();


	/**
	 * String fields start null so that toString omits them until a value is set.
	 */
	protected  String swTransferRef  = null;	protected  String swLocalRef  = null;
	/**
	 * The headers are created eagerly so that getters on a default-constructed instance return a
	 * usable object rather than null, unless a setter later replaces it.
	 */
	protected  SwFileRequestHeader swFileRequestHeader  = new SwFileRequestHeader();
	protected  SwFileResponseHeader swFileResponseHeader  = new SwFileResponseHeader();
	protected  String swTransferSide  = null;	protected  String swTransferType  = null;
	protected  String swTransferDirection  = null;	protected  String swIntDeliveryMode  = null;
	/**
	 * Unlike the other object-typed fields, the store-and-forward input info starts null, so
	 * toString omits it until it is set.
	 */
	protected  String swStoredTransferRef  = null;	protected  SwSnFInputInfo swSnFInputInfo  = null;
	protected  String swMsgId  = null;	protected  String swTransferStatus  = null;
	/**
	 * Created eagerly like the headers, so toString prints a stop reason line even when no stop
	 * reason was ever supplied.
	 */
	protected  SwGblStatus swStopReason  = new SwGblStatus();
	/**
	 * A Boolean object rather than a primitive, so it can hold null; it starts as FALSE so a
	 * default instance reports false.
	 */
	protected  Boolean swAckIndicator  = Boolean.FALSE; 
	protected  String swLogicalName  = null;	protected  String swPhysicalName  = null;
	/**
	 * Sizes are kept as text exactly as supplied; nothing here parses or compares them.
	 */
	protected  String swCurrentSize  = null;	protected  String swSize  = null;
	protected  String swStartTime  = null;	protected  String swStateTime  = null;
	protected  SwFileStatusDetails swFileStatusDetails  = new SwFileStatusDetails();

	public SwFileStatus() {
	}

	/**
	 * Every argument goes through its setter, so any logic later added to a setter also applies
	 * here. Passing null for a header, stop reason or details argument replaces the eager default
	 * with null.
	 */
	public SwFileStatus(String _swTransferRef
		, String _swLocalRef
		, SwFileRequestHeader _swFileRequestHeader
		, SwFileResponseHeader _swFileResponseHeader
		, String _swTransferSide
		, String _swTransferType
		, String _swTransferDirection
		, String _swIntDeliveryMode
		, String _swStoredTransferRef
		, SwSnFInputInfo _swSnFInputInfo
		, String _swMsgId
		, String _swTransferStatus
		, SwGblStatus _swStopReason
		, Boolean _swAckIndicator
		, String _swLogicalName
		, String _swPhysicalName
		, String _swCurrentSize
		, String _swSize
		, String _swStartTime
		, String _swStateTime
		, SwFileStatusDetails _swFileStatusDetails)
	{
		setSwTransferRef(_swTransferRef);
		setSwLocalRef(_swLocalRef);
		setSwFileRequestHeader( _swFileRequestHeader);
		setSwFileResponseHeader( _swFileResponseHeader);
		setSwTransferSide(_swTransferSide);
		setSwTransferType(_swTransferType);
		setSwTransferDirection(_swTransferDirection);
		setSwIntDeliveryMode(_swIntDeliveryMode);
		setSwStoredTransferRef(_swStoredTransferRef);
		setSwSnFInputInfo(_swSnFInputInfo);
		setSwMsgId(_swMsgId);
		setSwTransferStatus(_swTransferStatus);
		setSwStopReason( _swStopReason);
		setSwAckIndicator(_swAckIndicator);
		setSwLogicalName(_swLogicalName);
		setSwPhysicalName(_swPhysicalName);
		setSwCurrentSize(_swCurrentSize);
		setSwSize(_swSize);
		setSwStartTime(_swStartTime);
		setSwStateTime(_swStateTime);
		setSwFileStatusDetails( _swFileStatusDetails);
	}


	/**
	 * Returns the wrapper type; a caller that unboxes it into a boolean gets a
	 * NullPointerException if null was set.
	 */
	public Boolean isSwAckIndicator() {
		return swAckIndicator;
	}

	public void setSwAckIndicator( Boolean _swAckIndicator) {
		this.swAckIndicator = _swAckIndicator;
	}
	public String getSwCurrentSize() {
		return swCurrentSize;
	}

	public void setSwCurrentSize( String _swCurrentSize) {
		this.swCurrentSize = _swCurrentSize;
	}
	public SwFileRequestHeader getSwFileRequestHeader() {
		return swFileRequestHeader;
	}

	/**
	 * Stores the caller's reference, not a copy, so later changes the caller makes to that header
	 * object show through this instance.
	 */
	public void setSwFileRequestHeader( SwFileRequestHeader _swFileRequestHeader) {
		this.swFileRequestHeader = _swFileRequestHeader;
	}
	public SwFileResponseHeader getSwFileResponseHeader() {
		return swFileResponseHeader;
	}

	public void setSwFileResponseHeader( SwFileResponseHeader _swFileResponseHeader) {
		this.swFileResponseHeader = _swFileResponseHeader;
	}
	public SwFileStatusDetails getSwFileStatusDetails() {
		return swFileStatusDetails;
	}

	public void setSwFileStatusDetails( SwFileStatusDetails _swFileStatusDetails) {
		this.swFileStatusDetails = _swFileStatusDetails;
	}
	public String getSwIntDeliveryMode() {
		return swIntDeliveryMode;
	}

	public void setSwIntDeliveryMode( String _swIntDeliveryMode) {
		this.swIntDeliveryMode = _swIntDeliveryMode;
	}
	public String getSwLocalRef() {
		return swLocalRef;
	}

	public void setSwLocalRef( String _swLocalRef) {
		this.swLocalRef = _swLocalRef;
	}
	public String getSwLogicalName() {
		return swLogicalName;
	}

	public void setSwLogicalName( String _swLogicalName) {
		this.swLogicalName = _swLogicalName;
	}
	public String getSwMsgId() {
		return swMsgId;
	}

	public void setSwMsgId( String _swMsgId) {
		this.swMsgId = _swMsgId;
	}
	public String getSwPhysicalName() {
		return swPhysicalName;
	}

	public void setSwPhysicalName( String _swPhysicalName) {
		this.swPhysicalName = _swPhysicalName;
	}
	public String getSwSize() {
		return swSize;
	}

	public void setSwSize( String _swSize) {
		this.swSize = _swSize;
	}
	public SwSnFInputInfo getSwSnFInputInfo() {
		return swSnFInputInfo;
	}

	public void setSwSnFInputInfo( SwSnFInputInfo _swSnFInputInfo) {
		this.swSnFInputInfo = _swSnFInputInfo;
	}
	public String getSwStartTime() {
		return swStartTime;
	}

	public void setSwStartTime( String _swStartTime) {
		this.swStartTime = _swStartTime;
	}
	public String getSwStateTime() {
		return swStateTime;
	}

	public void setSwStateTime( String _swStateTime) {
		this.swStateTime = _swStateTime;
	}
	public SwGblStatus getSwStopReason() {
		return swStopReason;
	}

	/**
	 * Setting null here removes the stop reason line from toString output.
	 */
	public void setSwStopReason( SwGblStatus _swStopReason) {
		this.swStopReason = _swStopReason;
	}
	public String getSwStoredTransferRef() {
		return swStoredTransferRef;
	}

	public void setSwStoredTransferRef( String _swStoredTransferRef) {
		this.swStoredTransferRef = _swStoredTransferRef;
	}
	public String getSwTransferDirection() {
		return swTransferDirection;
	}

	public void setSwTransferDirection( String _swTransferDirection) {
		this.swTransferDirection = _swTransferDirection;
	}
	public String getSwTransferRef() {
		return swTransferRef;
	}

	public void setSwTransferRef( String _swTransferRef) {
		this.swTransferRef = _swTransferRef;
	}
	public String getSwTransferSide() {
		return swTransferSide;
	}

	public void setSwTransferSide( String _swTransferSide) {
		this.swTransferSide = _swTransferSide;
	}
	public String getSwTransferStatus() {
		return swTransferStatus;
	}

	public void setSwTransferStatus( String _swTransferStatus) {
		this.swTransferStatus = _swTransferStatus;
	}
	public String getSwTransferType() {
		return swTransferType;
	}

	public void setSwTransferType( String _swTransferType) {
		this.swTransferType = _swTransferType;
	}
	/**
	 * Builds the text in field declaration order. For example, a default-constructed instance with
	 * only the transfer reference set to "T1" yields the class name, then Sw:TransferRef:T1, the
	 * two header lines, the stop reason line, Sw:AckIndicator:false and the status details line,
	 * each ended by StringUtil.LINE_FEED.
	 */
	@Override
	public String toString() {
		StringBuffer strbuf = new StringBuffer();
		// The class name line comes first so that the dump of this object can be told apart when
		// it is nested inside another object's output.
		strbuf.append(sourceClass).append(StringUtil.LINE_FEED);

		if (swTransferRef != null) {
			strbuf.append("Sw:TransferRef").append(":").append(swTransferRef).append(StringUtil.LINE_FEED);
		}

		if (swLocalRef != null) {
			strbuf.append("Sw:LocalRef").append(":").append(swLocalRef).append(StringUtil.LINE_FEED);
		}

		if (swFileRequestHeader != null) {
			// The nested object's own toString text is embedded after the colon; if that text
			// spans several lines, they follow directly before the line feed added here.
			strbuf.append("Sw:FileRequestHeader").append(":").append(swFileRequestHeader.toString()).append(StringUtil.LINE_FEED);
		}

		if (swFileResponseHeader != null) {
			strbuf.append("Sw:FileResponseHeader").append(":").append(swFileResponseHeader.toString()).append(StringUtil.LINE_FEED);
		}

		if (swTransferSide != null) {
			strbuf.append("Sw:TransferSide").append(":").append(swTransferSide).append(StringUtil.LINE_FEED);
		}

		if (swTransferType != null) {
			strbuf.append("Sw:TransferType").append(":").append(swTransferType).append(StringUtil.LINE_FEED);
		}

		if (swTransferDirection != null) {
			strbuf.append("Sw:TransferDirection").append(":").append(swTransferDirection).append(StringUtil.LINE_FEED);
		}

		if (swIntDeliveryMode != null) {
			strbuf.append("SwInt:DeliveryMode").append(":").append(swIntDeliveryMode).append(StringUtil.LINE_FEED);
		}

		if (swStoredTransferRef != null) {
			strbuf.append("Sw:StoredTransferRef").append(":").append(swStoredTransferRef).append(StringUtil.LINE_FEED);
		}

		if (swSnFInputInfo != null) {
			// Appended as an Object, which calls its toString through String.valueOf; the null
			// check above keeps the literal text "null" out of the output.
			strbuf.append("Sw:SnFInputInfo").append(":").append(swSnFInputInfo).append(StringUtil.LINE_FEED);
		}

		if (swMsgId != null) {
			strbuf.append("Sw:MsgId").append(":").append(swMsgId).append(StringUtil.LINE_FEED);
		}

		if (swTransferStatus != null) {
			strbuf.append("Sw:TransferStatus").append(":").append(swTransferStatus).append(StringUtil.LINE_FEED);
		}

		if (swStopReason != null) {
			strbuf.append("Sw:StopReason").append(":").append(swStopReason).append(StringUtil.LINE_FEED);
		}

		// No null check here, so this line is always present; a null flag is written as the text
		// "null".
		strbuf.append("Sw:AckIndicator").append(":").append(swAckIndicator).append(StringUtil.LINE_FEED);

		if (swLogicalName != null) {
			strbuf.append("Sw:LogicalName").append(":").append(swLogicalName).append(StringUtil.LINE_FEED);
		}

		if (swPhysicalName != null) {
			strbuf.append("Sw:PhysicalName").append(":").append(swPhysicalName).append(StringUtil.LINE_FEED);
		}

		if (swCurrentSize != null) {
			strbuf.append("Sw:CurrentSize").append(":").append(swCurrentSize).append(StringUtil.LINE_FEED);
		}

		if (swSize != null) {
			strbuf.append("Sw:Size").append(":").append(swSize).append(StringUtil.LINE_FEED);
		}

		if (swStartTime != null) {
			strbuf.append("Sw:StartTime").append(":").append(swStartTime).append(StringUtil.LINE_FEED);
		}

		if (swStateTime != null) {
			strbuf.append("Sw:StateTime").append(":").append(swStateTime).append(StringUtil.LINE_FEED);
		}

		if (swFileStatusDetails != null) {
			// Status details is the last entry, so its embedded text ends the output before the
			// final line feed.
			strbuf.append("Sw:FileStatusDetails").append(":").append(swFileStatusDetails.toString()).append(StringUtil.LINE_FEED);
		}

		// The result always ends with a line feed, since every appended entry, including the class
		// name line, is terminated by one.
		return strbuf.toString();
	}


}
