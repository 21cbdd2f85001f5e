/*
 * Holds one event as a plain data object: the message constant that identifies it, its format
 * arguments, two dates, the service, OU, system and component it came from, header fields, a
 * search key and an optional nested event. Every field is set through a constructor or setter and
 * read back by reference, with no copying or checks. toString renders all fields on one line and
 * descends into the nested event, so a chain of nested events prints as nested braces.
 */
package com.ibm.dnp.jab.common;

import com.ibm.dnp.nlsutil.LocMessage;
import com.ibm.dnp.nlsutil.MessageConst;

import java.util.Arrays;
import java.util.Date;

/**
 * The <code>EventData</code> class represents the Data Transfer Object
 * used for storing event information.
 *
 * @ibm-api
 */
public class EventData
{
//  -------------------------------------------------------------------------
//  Copyright
//  -------------------------------------------------------------------------
    private static final String COPYRIGHT =
        "\n Licensed materials - Property of IBM\n\n" +
        " 5655-FIN\n" +
        " 5724-D96\n\n" +
        " (C) Copyright IBM Corp. 2002, 2011  All Rights Reserved.\n\n" +
        " US Government Users Restricted Rights - Use, duplication\n" +
        " or disclosure restricted by GSA ADP Schedule Contract\n" +
        " with IBM Corp.\n";

//  -------------------------------------------------------------------------
//  Protected Variables
//  -------------------------------------------------------------------------
    protected Date date;
    protected Date logDate;
    protected MessageConst eventId;
    protected String service;
    protected String ou;
    protected String systemId;
    protected String component;
    protected HeaderFields headerFields;
    protected String searchKey;
    /**
     * Arguments for the message named by eventId, kept in the order given; may be null.
     */
    protected Object[] parameters;
    protected EventData nested;

//  -------------------------------------------------------------------------
//  Public Constructors
//  -------------------------------------------------------------------------
    public EventData() {}
    public EventData(MessageConst eventId) {
        this.eventId = eventId;
    }
    /**
     * The array is stored as given, so later changes to it show up in this event.
     */
    public EventData(MessageConst eventId, Object[] parameters) {
        this.eventId = eventId;
        this.parameters = parameters;
    }
    /**
     * Takes only the message constant and the argument array from the message; a null lm throws
     * NullPointerException, and the dates, origin fields and search key stay unset.
     */
    public EventData(LocMessage lm) {
        this.eventId = lm.getMessageConst();
        this.parameters = lm.getArguments();
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setLogDate(Date logDate) {
        this.logDate = logDate;
    }

    public void setEventId(MessageConst eventId) {
        this.eventId = eventId;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setOu(String ou) {
        this.ou = ou;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public void setHeaderFields(HeaderFields headerFields) {
        this.headerFields = headerFields;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setParameters(Object[] parameters) {
        this.parameters = parameters;
    }

    public void setNested(EventData nested) {
        this.nested = nested;
    }

    public Date getDate() {
        return this.date;
    }

    public Date getLogDate() {
        return this.logDate;
    }

    public MessageConst getEventId() {
        return this.eventId;
    }

    public String getService() {
        return this.service;
    }

    public String getOu() {
        return this.ou;
    }

    public String getSystemId() {
        return this.systemId;
    }

    public String getComponent() {
        return this.component;
    }

    public HeaderFields getHeaderFields() {
        return this.headerFields;
    }

    public String getSearchKey() {
        return this.searchKey;
    }

    public Object[] getParameters() {
        return this.parameters;
    }

    public EventData getNested() {
        return this.nested;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        // Unset fields print as null, so the output keeps the same field order even when most
        // fields are empty.
        sb.append("{").append("Date=").append(date);
        sb.append(",").append("LogDate=").append(logDate);
        sb.append(",").append("EventId=").append(eventId);
        sb.append(",").append("Service=").append(service);
        sb.append(",").append("OU=").append(ou);
        sb.append(",").append("SystemId=").append(systemId);
        sb.append(",").append("Component=").append(component);
        sb.append(",").append("HeaderFields=").append(headerFields);
        sb.append(",").append("SearchKey=").append(searchKey);
        sb.append(",").append("Parameters=");
        // Only a non-empty array is printed element by element, through the list view from
        // Arrays.asList; for example {"a", 1} prints [a, 1], while both null and new Object[0]
        // print null.
        if (parameters != null && parameters.length > 0) {
            sb.append(Arrays.asList(parameters));
        } else {
            // The cast selects append(String), which writes the four characters null for a null
            // reference.
            sb.append((String) null);
        }
        sb.append(",").append("Nested=").append(nested);
        sb.append("}");

        return sb.toString();
    }    
}
