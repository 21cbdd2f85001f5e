/*
 * Carries the working state of a single-message receive scenario. It holds request and response
 * references, the application header, priority, acknowledgement details, delivery and overdue
 * times, copy state, the received message container and its handle response. The constructor sets
 * the possible-duplicate flag to FALSE so that it starts non-null. Payload attributes are the only
 * member with logic: two setters, a merge method and a type helper all work on the "type" entry,
 * and they create the attribute set on demand when it is null. Most fields are transient;
 * payloadAttributes, the session id and the output sequence are not.
 */
package com.ibm.dnf.efa.ft.dao.entity;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.snl.en.CopyStateEnum;
import com.ibm.dnf.efa.common.msg.snl.en.RejectDescriptionEnum;
import com.ibm.dnf.efa.common.msg.snl.en.RejectInfoEnum;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntHandleResponse;
import com.ibm.dnf.efa.common.optionset.AppHeader;
import com.ibm.dnf.efa.common.optionset.MsgReceiveOptions;
import com.ibm.dnf.efa.common.optionset.PayloadAttributes;
import com.ibm.dnf.efa.common.optionset.PriorityEnum;

import java.sql.Timestamp;

public class ReceiveMsgFSMData extends ScenarioFSMData {

	static final String copyright = "\n" +
                                    "/*\n" +
                                    " * Licensed materials - Property of Examplesoft\n" +
                                    " *\n" +
                                    " * 5655-FIN\n" +
                                    " * 5724-D96\n" +
                                    " *\n" +
                                    " * (C) Copyright Examplesoft 2002, 2011\n" +
                                    " *\n" +
                                    " * US Government Users Restricted Rights - Use, duplication\n" +
                                    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
                                    " * with Examplesoft.\n" +
                                    " */\n";

    /**
     * Going through the setter means isPossibleDuplicateByE2e returns FALSE, not null, until
     * someone changes it.
     */
    public ReceiveMsgFSMData() {
        setPossibleDuplicateByE2e(Boolean.FALSE);
    }

	protected transient String requestRef;
	protected transient String e2EMsgId;

	/**
	 * Not transient, unlike the reference fields around it; it holds the "type" entry that
	 * getPayloadType reads.
	 */
	protected PayloadAttributes payloadAttributes;


	protected transient String swiftRequestRef;
	protected transient String swiftRef;
	protected transient String pdSwiftRef;

	protected transient AppHeader appHeader;
	protected transient PriorityEnum priority;
	protected transient RejectInfoEnum ackInfo;
	protected transient RejectDescriptionEnum ackDescription;

	protected transient Boolean snfMode;

	protected transient Boolean possibleDuplicateByE2e;

	protected transient String responseRef;

	protected transient Timestamp overdueTime;

	protected transient Timestamp deliveryTime;

	protected transient CopyStateEnum copyState;

	protected transient String thirdPartyInfo;

	protected transient EfaMsgContainer msgSnl;

	protected transient SwIntHandleResponse handleResponse;

	protected transient MsgReceiveOptions msgReceiveOptions;
	
	/**
	 * Not transient; this class and ReceiveFSMData each declare their own session id and output
	 * sequence with the same accessor names rather than inheriting them from ScenarioFSMData.
	 */
	protected String snfSessionId;
	
	protected Long snfOutputSeq;

	public MsgReceiveOptions getMsgReceiveOptions() {
		return msgReceiveOptions;
	}

	public void setMsgReceiveOptions(MsgReceiveOptions msgReceiveOptions) {
		this.msgReceiveOptions = msgReceiveOptions;
	}

	public String getRequestRef() {
		return this.requestRef;
	}

	public void setRequestRef(String requestRef) {
		this.requestRef = requestRef;
	}

	public String getE2EMsgId() {
		return this.e2EMsgId;
	}

	public void setE2EMsgId(String e2EMsgId) {
		this.e2EMsgId = e2EMsgId;
	}

	public PayloadAttributes getPayloadAttributes() {
		return this.payloadAttributes;
	}

	public void setPayloadAttributes(PayloadAttributes payloadAttributes) {
		this.payloadAttributes = payloadAttributes;
	}

	/**
	 * Replaces the whole attribute set first, then adds the type only when one is given. Traced:
	 * (null, "X") builds a new set holding type X; (attrs, null) just stores attrs; (attrs, "X")
	 * stores attrs and puts type X into that same object, so the caller's set changes too.
	 */
	public void setPayloadAttributes(PayloadAttributes payloadAttributes, String type) {
	    this.payloadAttributes = payloadAttributes;
	    
	    if (type != null) {
	        if (payloadAttributes == null) {
	            payloadAttributes = new PayloadAttributes();
	            this.payloadAttributes = payloadAttributes;
	        }
	        
	        payloadAttributes.put("type", type);
	    }
	}

	/**
	 * Creates an empty set on first use, then copies the argument's entries into the stored set
	 * with putAll, instead of storing the argument object itself as the one-argument setter does.
	 */
	public void addPayloadAttributes(PayloadAttributes payloadAttributes) {
	    if (this.payloadAttributes == null) {
	        this.payloadAttributes = new PayloadAttributes();
	    }

        this.payloadAttributes.putAll(payloadAttributes);
	}

	public String getPayloadType() {
	    // Returns null without touching anything when no attribute set exists; otherwise returns
	    // whatever the set holds under "type".
	    String ret = (payloadAttributes != null) ? payloadAttributes.get("type") : null;

	    return ret;
	}

	/**
	 * Unlike the two-argument setter, keeps all existing attributes and only puts the type; a null
	 * type changes nothing, not even a null set.
	 */
	public void addPayloadType(String type) {
	    if (type != null) {
	        if (payloadAttributes == null) {
	            payloadAttributes = new PayloadAttributes();
	        }
	        
	        payloadAttributes.put("type", type);
	    }
	}

	public AppHeader getAppHeader() {
		return this.appHeader;
	}

	public void setAppHeader(AppHeader appHeader) {
		this.appHeader = appHeader;
	}

	public String getSwiftRequestRef() {
		return this.swiftRequestRef;
	}

	public void setSwiftRequestRef(String swiftRequestRef) {
		this.swiftRequestRef = swiftRequestRef;
	}

	public String getSwiftRef() {
		return this.swiftRef;
	}

	public void setSwiftRef(String swiftRef) {
		this.swiftRef = swiftRef;
	}

	public String getPDSwiftRef() {
		return this.pdSwiftRef;
	}

	public void setPDSwiftRef(String pdSwiftRef) {
		this.pdSwiftRef = pdSwiftRef;
	}

	public PriorityEnum getPriority() {
		return this.priority;
	}

	public void setPriority(PriorityEnum priority) {
		this.priority = priority;
	}

	public RejectDescriptionEnum getAckDescription() {
		return this.ackDescription;
	}

	public void setAckDescription(RejectDescriptionEnum ackDescription) {
		this.ackDescription = ackDescription;
	}

	public RejectInfoEnum getAckInfo() {
		return this.ackInfo;
	}

	public void setAckInfo(RejectInfoEnum ackInfo) {
		this.ackInfo = ackInfo;
	}

	/**
	 * Returns the boxed value, which stays null until setSnfMode is called; unboxing it in a
	 * condition would then throw NullPointerException.
	 */
	public Boolean isSnfMode() {
		return this.snfMode;
	}

	public void setSnfMode(Boolean snfMode) {
		this.snfMode = snfMode;
	}

	public Boolean isPossibleDuplicateByE2e() {
		return this.possibleDuplicateByE2e;
	}

	public void setPossibleDuplicateByE2e(Boolean possibleDuplicateByE2e) {
		this.possibleDuplicateByE2e = possibleDuplicateByE2e;
	}

	public String getResponseRef() {
		return this.responseRef;
	}

	public void setResponseRef(String responseRef) {
		this.responseRef = responseRef;
	}

	public Timestamp getOverdueTime() {
		return this.overdueTime;
	}

	public void setOverdueTime(Timestamp overdueTime) {
		this.overdueTime = overdueTime;
	}

	public CopyStateEnum getCopyState() {
		return this.copyState;
	}

	public void setCopyState(CopyStateEnum copyState) {
		this.copyState = copyState;
	}

	public String getThirdPartyInfo() {
		return thirdPartyInfo;
	}

	public void setThirdPartyInfo(String thirdPartyInfo) {
		this.thirdPartyInfo = thirdPartyInfo;
	}


	public EfaMsgContainer getMsgSnl() {
	    return msgSnl;
	}

	public void setMsgSnl(EfaMsgContainer msgSnl) {
	    this.msgSnl = msgSnl;
	}

	public SwIntHandleResponse getHandleResponse() {
	    return this.handleResponse;
	}

	public void setHandleResponse(SwIntHandleResponse handleResponse) {
	    this.handleResponse = handleResponse;
	}

	public Timestamp getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(Timestamp deliveryTime) {
		this.deliveryTime = deliveryTime;
	}
	  public void setSnFSessionId(String snfSessionId) {
	    this.snfSessionId = snfSessionId;
	  }

	  public String getSnFSessionId() {
	    return this.snfSessionId;
	  }

	  public void setSnFOutputSeq(Long snfOutputSeq) {
	    this.snfOutputSeq = snfOutputSeq;
	  }

	  public Long getSnFOutputSeq() {
	    return this.snfOutputSeq;
	  }
}
