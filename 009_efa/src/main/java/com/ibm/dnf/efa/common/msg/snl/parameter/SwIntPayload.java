/*
 * Carries the parts of a message payload: a type string, an application header, the document as
 * text, an acknowledgement and five system document objects, each optional and independent. The
 * type is also tied to a PayloadAttributes object: setting the attributes rewrites payloadType
 * from the attribute named "type", so the order of setPayloadType and setAttributes calls decides
 * which value survives. No toString is defined here, so string conversion falls back to Object's
 * default form.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.system.Docxsys00200101;
import com.ibm.dnf.efa.common.msg.snl.system.Docxsys00300101;
import com.ibm.dnf.efa.common.msg.snl.system.Docxsys01000101;
import com.ibm.dnf.efa.common.msg.snl.system.Docxsys01100101;
import com.ibm.dnf.efa.common.msg.snl.system.Docxsys01200101;
import com.ibm.dnf.efa.common.optionset.PayloadAttributes;

public class SwIntPayload {
	static final String copyright = "\n" +
	  "/*\n" +
      " * Licensed materials - Property of Example Systems\n" +
	  " *\n" +
	  " * 5655-FIN\n" +
	  " * 5724-D96\n" +
	  " *\n" +
	  " * (C) Copyright Example Systems Inc. 2002, 2009\n" +
	  " *\n" +
	  " * US Government Users Restricted Rights - Use, duplication\n" +
	  " * or disclosure restricted by GSA ADP Schedule Contract\n" +
	  " * with Example Systems Inc.\n" +
	  " */\n";

	/**
	 * Written both by setPayloadType and by either setAttributes method; whichever call runs last
	 * decides the stored type.
	 */
	protected String payloadType;
	protected SwIntPayloadAppHdr appHdr;
	protected String documentStr;
        protected SwAckMessage ackMessage;
        /**
         * Each of the five system document fields is stored and read independently; setting one
         * does not clear or check the others.
         */
        protected Docxsys00200101 ycopyAuthorisation;
        protected Docxsys00300101 ycopyRefusal;
        protected Docxsys01000101 nonDelivWarning;
        protected Docxsys01100101 successDelivNotif;
        protected Docxsys01200101 failedDelivNotif;
        protected PayloadAttributes attributes;

	public String getPayloadType() {
		return payloadType;
	}

	/**
	 * A later setAttributes call replaces this value with whatever attributes.get("type") returns,
	 * or with null when attributes is null.
	 */
	public void setPayloadType(String payloadType) {
		this.payloadType = payloadType;
	}


	public SwIntPayloadAppHdr getAppHdr() {
		return appHdr;
	}

	public void setAppHdr(SwIntPayloadAppHdr appHdr) {
		this.appHdr = appHdr;
	}

	public String getDocumentStr() {
		return documentStr;
	}

	public void setDocumentStr(String documentStr) {
		this.documentStr = documentStr;
	}

        public SwAckMessage getSwAckMessage() {
		return ackMessage;
	}

	public void setSwAckMessage(SwAckMessage ackMessage) {
		this.ackMessage = ackMessage;
	}

        public Docxsys00200101 getYCopyAuthorisation() {
		return ycopyAuthorisation;
	}

	public void setYCopyAuthorisation(Docxsys00200101 ycopyAuth) {
		this.ycopyAuthorisation = ycopyAuth;
	}

        public Docxsys00300101 getYCopyRefusal() {
		return ycopyRefusal;
	}

	public void setYCopyRefusal(Docxsys00300101 ycopyRefusal) {
		this.ycopyRefusal = ycopyRefusal;
	}

        public Docxsys01000101 getNonDelivWarning() {
		return nonDelivWarning;
	}

	public void setNonDelivWarning(Docxsys01000101 nonDelivWarning) {
		this.nonDelivWarning = nonDelivWarning;
	}

	public PayloadAttributes getAttributes() {
		return attributes;
	}

	/**
	 * The attributes of the payload element; its "type" attribute is the payload type.
	 */
	public void setAttributes(PayloadAttributes attributes) {
		// Stores the attributes object itself, so later changes to it are visible through
		// getAttributes, though payloadType is not refreshed.
		this.attributes = attributes;
		// Attributes whose "type" is "X" give payloadType "X". Null attributes reset payloadType
		// to null, discarding any value from an earlier setPayloadType.
		this.payloadType = (attributes != null) ? attributes.get("type") : null;
	}

	/**
	 * Like setAttributes(PayloadAttributes), but a non-null payloadType replaces the "type"
	 * attribute as the payload type.
	 */
	public void setAttributes(PayloadAttributes attributes, String payloadType) {
		// Runs first so the explicit type can override the attribute. Attributes with type "A"
		// plus payloadType "B" give "B"; attributes with type "A" plus a null payloadType give
		// "A". Swapping the two steps would let the attribute overwrite the explicit type.
		setAttributes(attributes);
		if (payloadType != null) {
			this.payloadType = payloadType;
		}
	}

	public Docxsys01100101 getSuccessDelivNotif() {
		return successDelivNotif;
	}

	public void setSuccessDelivNotif(Docxsys01100101 successDelivNotif) {
		this.successDelivNotif = successDelivNotif;
	}

	public Docxsys01200101 getFailedDelivNotif() {
		return failedDelivNotif;
	}

	public void setFailedDelivNotif(Docxsys01200101 failedDelivNotif) {
		this.failedDelivNotif = failedDelivNotif;
	}

}
