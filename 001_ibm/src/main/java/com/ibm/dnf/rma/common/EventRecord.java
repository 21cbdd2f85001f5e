package com.ibm.dnf.rma.common;

import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * An event as stored in DNI_EVENT: its id, OU, time and parameter values. Its texts come from
 * the event catalogue, the RMAMessages bundle, where the text of an event is found under the
 * event id and its explanation and the system's and user's action under the id followed by
 * ".explanation", ".systemAction" and ".userAction".
 */
public class EventRecord {

    private Date date;
    private String eventId;
    private String ou;
    private String[] parameterValues;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setEventId(String eventId) {
        this.eventId = (eventId != null) ? eventId.trim() : null;
    }

    public void setOu(String ou) {
        this.ou = ou;
    }

    public void setParameterValues(String[] parameterValues) {
        this.parameterValues = parameterValues;
    }

    /**
     * "id: text" with the parameter values filled in; an id the catalogue lacks gives the id and
     * the values.
     */
    public String getFormattedText() {
        return RMAMessages.code(eventId).format(parameterValues);
    }

    public String getExplanation() {
        return catalogueText(".explanation");
    }

    public String getSystemAction() {
        return catalogueText(".systemAction");
    }

    public String getUserAction() {
        return catalogueText(".userAction");
    }

    /**
     * Null when the catalogue holds no such text for the event.
     */
    private String catalogueText(String suffix) {
        try {
            return ResourceBundle.getBundle(RMAMessages.BUNDLE_NAME, Locale.getDefault(),
                                            EventRecord.class.getClassLoader()).getString(eventId + suffix);
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
