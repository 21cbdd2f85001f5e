/*
 * Holds the state of a message send scenario: option sets, payload attributes, an application
 * header, request and response references, an exchange request, a token, an SnF input sequence, an
 * acknowledgement status and an RMA check marker. Most fields are transient, so only
 * payloadAttributes, token, snfInputSeq, rmaChecked and ackStatus survive Java serialization. The
 * payload type has no field of its own. It lives in payloadAttributes under the key "type", so the
 * two-argument setPayloadAttributes, addPayloadType and getPayloadType all work on that one entry,
 * and addPayloadAttributes merges into the same map.
 */
package com.ibm.dnf.efa.ft.dao.entity;

import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntExchangeRequest;
import com.ibm.dnf.efa.common.optionset.AppHeader;
import com.ibm.dnf.efa.common.optionset.MsgSendOptions;
import com.ibm.dnf.efa.common.optionset.PayloadAttributes;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.ft.dao.en.SendMsgAckStatusEnum;

public class SendMsgFSMData extends ScenarioFSMData {
	final static String copyright = "\n" +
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

	protected transient MsgSendOptions msgSendOptions;
	protected transient BinaryData pdIndication;
	protected PayloadAttributes payloadAttributes;
	protected transient AppHeader appHeader;
	protected transient Boolean timedOut;

	protected transient String requestRef;
	protected transient String responseRef;
	protected transient Integer responseCcsid;

	protected transient SwIntExchangeRequest exchangeRequest;
	
	protected String token;
	/**
	 * Starts at -1 rather than null, so a fresh instance reports -1 until setSnFInputSeq is
	 * called.
	 */
	protected Long snfInputSeq = (long) -1;
	protected Character rmaChecked;

    protected SendMsgAckStatusEnum ackStatus;
    
    /**
     * These are the values for rmaChecked; the setter does not enforce them.
     */
    public static final Character RMA_AUTHORIZED = 'A';
    public static final Character RMA_NOT_AUTHORIZED = 'N';
    public static final Character RMA_TOUCHED = 'T';
 

	public SendMsgFSMData() {
	}
	
	// Getters and setters
	public MsgSendOptions getMsgSendOptions() {
		return msgSendOptions;
	}

	public void setMsgSendOptions(MsgSendOptions msgSendOptions) {
		this.msgSendOptions = msgSendOptions;
	}

	public PayloadAttributes getPayloadAttributes() {
		return payloadAttributes;
	}

	public void setPayloadAttributes(PayloadAttributes payloadAttributes) {
		this.payloadAttributes = payloadAttributes;
	}
	
	// Sets the payload attributes with an added "type" attribute
	public void setPayloadAttributes(PayloadAttributes payloadAttributes
			, String type) {
		// Stores the given map first. When type is non-null and the map is null, it creates an
		// empty map so the type has somewhere to go. For example, (null, "X") leaves a new map
		// that holds only type=X, and (attrs, null) just stores attrs. The stored reference is the
		// caller's map, so writing the type changes that object too.
		this.payloadAttributes = payloadAttributes;
		if (type != null) {
			if (payloadAttributes == null) { 
				payloadAttributes = new PayloadAttributes();
				this.payloadAttributes = payloadAttributes;
			}
			payloadAttributes.put("type", type);
		}
	}
	public void addPayloadAttributes(PayloadAttributes payloadAttributes) {
		// Creates the map on first use so merging into a fresh instance works. Entries of the
		// argument overwrite existing keys, including "type".
		if (this.payloadAttributes == null) {
			this.payloadAttributes = new PayloadAttributes();
		}
		this.payloadAttributes.putAll(payloadAttributes);
	}
	public String getPayloadType() {
		// Null-safe: returns null both when no attributes are set and when the map has no "type"
		// entry.
		return payloadAttributes != null ? payloadAttributes.get("type") : null;
	}
	public void addPayloadType(String payloadType) { 
		// A null type is ignored and leaves any existing type entry in place. Otherwise it
		// overwrites the previous type.
		if (payloadType != null) {
			if (payloadAttributes == null) {
				this.payloadAttributes = new PayloadAttributes();
			}
			this.payloadAttributes.put("type", payloadType);
		}
	}

	public AppHeader getAppHeader() {
		return appHeader;
	}

	public void setAppHeader(AppHeader appHeader) {
		this.appHeader = appHeader;
	}

	public BinaryData getPdIndication() {
		return pdIndication;
	}
	
	public void setPdIndication(BinaryData pdIndication) {
		this.pdIndication = pdIndication;
	}
	
	/**
	 * Returns the boxed value, which is null until setTimedOut is called, so unboxing it directly
	 * in a condition can throw NullPointerException.
	 */
	public Boolean isTimedOut() {
		return timedOut;
	}

	public void setTimedOut(Boolean timedOut) {
		this.timedOut = timedOut;
	}

	public String getRequestRef() {
		return requestRef;
	}
	
	public void setRequestRef(String requestRef) {
		this.requestRef = requestRef;
	}

	public String getResponseRef() {
		return responseRef;
	}
	
	public void setResponseRef(String responseRef) {
		this.responseRef = responseRef;
	}

	public Integer getResponseCcsid() {
		return responseCcsid;
	}
	
	public void setResponseCcsid(Integer responseCcsid) {
		this.responseCcsid = responseCcsid;
	}

	public String getToken() {
		return token;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public Long getSnFInputSeq() {
		return snfInputSeq;
	}
	
	public void setSnFInputSeq(Long snfInputSeq) {
		this.snfInputSeq = snfInputSeq;
	}

	public SwIntExchangeRequest getExchangeRequest() {
		return exchangeRequest;
	}
	
	public void setExchangeRequest(SwIntExchangeRequest exchangeRequest) {
		this.exchangeRequest = exchangeRequest;
	}

	public void setAckStatus(SendMsgAckStatusEnum ackStatus) {
		this.ackStatus = ackStatus;
    }
    
	public SendMsgAckStatusEnum getAckStatus() {
		return ackStatus;
    }
    
	public Character getRmaChecked() {
        return rmaChecked;
    }

	public void setRmaChecked(Character rmaChecked) {
        this.rmaChecked = rmaChecked;
    }

}
