package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * The response to an event subscription.
 */
public class SwSubscribeEventResponse
    implements SnlResponseIf, SnlScenarioResponseIf
{
    /**
     * Fully qualified class name; toString prints it as the first line.
     */
    private static final String sourceClass = SwSubscribeEventResponse.class.getName();

    protected SwGblStatus swGblStatus = new SwGblStatus();

    /**
     * The default constructor
     */
    public SwSubscribeEventResponse()
    {
    }

    /**
     * Creates a response with the given status.
     */
    public SwSubscribeEventResponse( SwGblStatus gblStatus )
    {
        this.setSwGblStatus( gblStatus );
    }

    /**
     * @return the SwGblStatus for this instance
     */
    public SwGblStatus getSwGblStatus()
    {
        return this.swGblStatus;
    }

    /**
     * @param gblStatus the SwGblStatus to set
     */
    public void setSwGblStatus( SwGblStatus gblStatus )
    {
        this.swGblStatus = gblStatus;
    }

    /**
     * Renders the class name and then the status line, which is left out while the status is null.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(sourceClass).append(StringUtil.LINE_FEED);

        if (this.swGblStatus != null) {
            sb.append("SwGbl:Status").append(":").append(this.swGblStatus.toString()).append(StringUtil.LINE_FEED);
        }

        return sb.toString();
    }
}
