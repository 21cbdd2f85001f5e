package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * A request to subscribe to file events.
 */

public class SwSubscribeFileEventRequest
    implements SnlRequestIf
{
    static final String copyright =
        "\n" +
        "/*\n" +
        " * Licensed materials - Property of Examplesoft\n" +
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
     * Fully qualified class name; toString prints it as the first line.
     */
    private static final String sourceClass = SwSubscribeFileEventRequest.class.getName();

    /**
     * Left out of toString while null.
     */
    protected String swEventEP = null;

    /**
     * Both flags start as FALSE, but the constructor and the setters accept null.
     */
    protected Boolean swAllFileEvents = Boolean.FALSE;

    protected Boolean swFullFileStatus = Boolean.FALSE;

    /**
     * The default constructor
     */
    public SwSubscribeFileEventRequest() {
    }

    /**
     * Creates a subscription request with the given event endpoint and flags.
     */
    public SwSubscribeFileEventRequest( String   swEventEP
                                      , Boolean  swAllFileEvents
                                      , Boolean  swFullFileStatus)
    throws EfaSNLException {
        // Values are stored as given, so a null flag replaces the FALSE default.
        this.setSwEventEP( swEventEP );
        this.setSwAllFileEvents( swAllFileEvents );
        this.setSwFullFileStatus( swFullFileStatus );
    }

    /**
     * @return the String for this instance
     */
    public String getSwEventEP() {
        return this.swEventEP;
    }

    /**
     * @param swEventEP the String to set
     */
    public void setSwEventEP(String swEventEP) {
        this.swEventEP = swEventEP;
    }

    /**
     * @return the Boolean for this instance
     */
    public Boolean getSwAllFileEvents() {
        return this.swAllFileEvents;
    }

    /**
     * @param swAllFileEvents the Boolean to set
     */
    public void setSwAllFileEvents(Boolean swAllFileEvents) {
        this.swAllFileEvents = swAllFileEvents;
    }

    /**
     * @return the Boolean for this instance
     */
    public Boolean getSwFullFileStatus() {
        return this.swFullFileStatus;
    }

    /**
     * @param swFullFileStatus the Boolean to set
     */
    public void setSwFullFileStatus(Boolean swFullFileStatus)
    {
        this.swFullFileStatus = swFullFileStatus;
    }

    /**
     * The endpoint line appears only when the endpoint is set. The two flag lines are always
     * written.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(sourceClass).append(StringUtil.LINE_FEED);

        if (this.swEventEP != null) {
            sb.append("Sw:EventEP").append(":").append(this.swEventEP).append(StringUtil.LINE_FEED);
        }

        // StringBuffer.append of a null Boolean writes "null", so an unset flag shows up as "null"
        // here.
        sb.append("Sw:AllFileEvents").append(":").append(this.swAllFileEvents).append(StringUtil.LINE_FEED);
        sb.append("Sw:FullFileStatus").append(":").append(this.swFullFileStatus).append(StringUtil.LINE_FEED);

        return sb.toString();
    }
}
