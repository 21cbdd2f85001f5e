package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * A request to subscribe to the general (e.g. queue closure) events of an event endpoint.
 */
public class SwSubscribeEventRequest
    implements SnlRequestIf
{
    /**
     * Fully qualified class name; toString prints it as the first line.
     */
    private static final String sourceClass = SwSubscribeEventRequest.class.getName();

    /**
     * Left out of toString while null.
     */
    protected String swEventEP = null;

    /**
     * The default constructor
     */
    public SwSubscribeEventRequest() {
    }

    /**
     * Creates a subscription request for the given event endpoint.
     */
    public SwSubscribeEventRequest( String swEventEP ) {
        this.setSwEventEP( swEventEP );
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

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(sourceClass).append(StringUtil.LINE_FEED);

        if (this.swEventEP != null) {
            sb.append("Sw:EventEP").append(":").append(this.swEventEP).append(StringUtil.LINE_FEED);
        }

        return sb.toString();
    }
}
