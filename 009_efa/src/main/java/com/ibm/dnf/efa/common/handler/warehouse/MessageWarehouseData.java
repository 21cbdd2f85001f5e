/*
 * Mutable record of one message's warehouse attributes. It holds plain fields for header fields,
 * message container, priority, traffic type, direction, record type and identifiers, plus a
 * free-form map of adjunct name/value strings. Subclasses keep their own attributes in that map
 * under fixed keys. isAdjunctMwhData decides from the adjunct identifier whether the adjunct
 * content calls for warehouse data, and toString dumps every field.
 */
package com.ibm.dnf.efa.common.handler.warehouse;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.optionset.ApplicationInformation;
import com.ibm.dnf.efa.common.optionset.HeaderFields;
import com.ibm.dnf.efa.common.optionset.PriorityEnum;

import java.util.HashMap;
import java.util.Map;

public class MessageWarehouseData {

    static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor.\n */\n";

    protected String                                                status;
    protected HeaderFields                                          headerFields;
    protected EfaMsgContainer                                       message;
    protected PriorityEnum                                          priority;
    protected Boolean                                               possibleDuplicate;
    protected String                                                authenticationStatus;
    protected TrafficTypeEnum                                       trafficType;
    protected String                                                messageType;
    protected DirectionEnum                                         transferDirection;
    protected RecordTypeEnum                                        recordType;
    protected String                                                extensionIdentifier;
    protected ApplicationInformation                                applicationInformation;
    protected String                                                adjunctIdentifier;
    /**
     * Starts as an empty HashMap so the name/value setter works on a fresh object. HashMap accepts
     * null values, and the subclass setters use this to keep a key present while marking it
     * cleared.
     */
    protected Map<String, String>                                   adjunctData = new HashMap<String, String>();

    public void setStatus(String status) {
    	this.status = status;
    }

    public void setHeaderFields(HeaderFields headerFields) {
    	this.headerFields = headerFields;
    }

    public void setMessage(EfaMsgContainer message) {
    	this.message = message;
    }

    public void setPriority(PriorityEnum priority) {
        this.priority = priority;
    }

    public void setPossibleDuplicate(Boolean possibleDuplicate) {
        this.possibleDuplicate = possibleDuplicate;
    }

    public void setAuthenticationStatus(String authenticationStatus) {
        this.authenticationStatus = authenticationStatus;
    }

    public void setTrafficType(TrafficTypeEnum trafficType) {
        this.trafficType = trafficType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setTransferDirection(DirectionEnum transferDirection) {
        this.transferDirection = transferDirection;
    }

    public void setRecordType(RecordTypeEnum recordType) {
        this.recordType = recordType;
    }

    public void setExtensionIdentifier(String extensionIdentifier) {
        this.extensionIdentifier = extensionIdentifier;
    }

    public void setApplicationInformation(ApplicationInformation applicationInformation) {
        this.applicationInformation = applicationInformation;
    }

    /**
     * The value set here decides which branch the base isAdjunctMwhData takes.
     */
    public void setAdjunctIndentifier(String adjunctIdentifier) {
        this.adjunctIdentifier = adjunctIdentifier;
    }

    /**
     * Replaces the map by reference, not by copy. If null is passed, the two-argument setter,
     * getAdjunctData(name), toString and isAdjunctMwhData all throw NullPointerException
     * afterwards.
     */
    public void setAdjunctData(Map<String, String> adjunctData) {
    	this.adjunctData = adjunctData;
    }

    /**
     * Puts one entry and overwrites any earlier value under the same name. A null value leaves the
     * key present with no value.
     */
    public void setAdjunctData(String name, String value) {
    	adjunctData.put(name, value);
    }

    public String getStatus() {
    	return status;
    }

    public HeaderFields getHeaderFields() {
    	return headerFields;
    }

    public EfaMsgContainer getMessage() {
    	return message;
    }

    public PriorityEnum getPriority() {
        return priority;
    }

    /**
     * Returns the wrapper, which stays null until set, so unboxing the result directly can throw
     * NullPointerException.
     */
    public Boolean isPossibleDuplicate() {
        return possibleDuplicate;
    }

    public String getAuthenticationStatus() {
        return authenticationStatus;
    }

    public TrafficTypeEnum getTrafficType() {
        return trafficType;
    }

    public String getMessageType() {
        return messageType;
    }

    public DirectionEnum getTransferDirection() {
        return transferDirection;
    }

    public RecordTypeEnum getRecordType() {
        return recordType;
    }

    public String getExtensionIdentifier() {
        return extensionIdentifier;
    }

    public ApplicationInformation getApplicationInformation() {
        return applicationInformation;
    }

    public String getAdjunctIndentifier() {
        return adjunctIdentifier;
    }

    public Map<String, String> getAdjunctData() {
    	return adjunctData;
    }

    /**
     * Returns null both when the name is absent and when it was stored with a null value.
     * containsKey on getAdjunctData() tells the two apart.
     */
    public String getAdjunctData(String name) {
    	return adjunctData.get(name);
    }

    @Override
    public String toString() {
        // Null fields print as "null". The adjunct map prints through HashMap.toString, for
        // example {Service=x, Mode=y}, in no fixed order.
        StringBuffer buf = new StringBuffer();
        buf.append("{Status="); buf.append(status);
        buf.append(",HeaderFields="); buf.append(headerFields);
        buf.append(",Message="); buf.append(message);
        buf.append(",Priority="); buf.append(priority);
        buf.append(",PossibleDuplicate="); buf.append(possibleDuplicate);
        buf.append(",AuthenticationStatus="); buf.append(authenticationStatus);
        buf.append(",TrafficType="); buf.append(trafficType);
        buf.append(",MessageType="); buf.append(messageType);
        buf.append(",TransferDirection="); buf.append(transferDirection);
        buf.append(",RecordType="); buf.append(recordType);
        buf.append(",ExtensionIdentifier="); buf.append(extensionIdentifier);
        buf.append(",ApplicationInformation="); buf.append(applicationInformation);
        buf.append(",AdjunctIdentifier="); buf.append(adjunctIdentifier);
        buf.append(",AdjunctData="); buf.append(adjunctData.toString());
        buf.append("}");
        return buf.toString();
    }

    /**
     * Subclass instances answer through their own overrides. This version decides from the
     * identifier alone: "DnfMwhMsgEfa" defers to the Ia check, "DnfMwhFileEfa" defers to the Fa
     * check, and any other or a null identifier yields true.
     */
    public boolean isAdjunctMwhData() {
		String ident = getAdjunctIndentifier();
		if (ident != null) {
			// check if the MWH adjunct contains the data that would trigger MWH storage
			if (ident.equals("DnfMwhMsgEfa")) {
				return ((MessageWarehouseDataIa)this).isAdjunctMwhData();
			} else if (ident.equals("DnfMwhFileEfa")) {
				return ((MessageWarehouseDataFa)this).isAdjunctMwhData();
			} else {
				return true; // unspecified adjunct, generate mwh data
			}
		} else {
			return true; // no adjunct, generate mwh data
		}
	}

}
