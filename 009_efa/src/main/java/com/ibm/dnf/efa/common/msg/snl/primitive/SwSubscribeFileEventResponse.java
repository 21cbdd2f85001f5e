/*
 * Holds the global status returned for a file event subscription. The status field starts as a
 * fresh SwGblStatus, so a response built with the no-argument constructor already has one to
 * report. toString prints the class name and then that status on a line of its own.
 */
package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * The response to a file event subscription.
 */
public class SwSubscribeFileEventResponse
    implements SnlResponseIf, SnlScenarioResponseIf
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
     * Class name printed as the first line of toString.
     */
    private static final String sourceClass = SwSubscribeFileEventResponse.class.getName();

    /**
     * The default data member
     */
    protected SwGblStatus swGblStatus = new SwGblStatus();

    /**
     * The default constructor
     */
    public SwSubscribeFileEventResponse()
    {
    }

    /**
     * Creates a response with the given status.
     */
    public SwSubscribeFileEventResponse( SwGblStatus gblStatus )
    {
        // Replaces the default status; passing null leaves the field null.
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

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(sourceClass).append(StringUtil.LINE_FEED);

        // The status is dereferenced directly, so toString requires a non-null status; the test
        // only skips the line when the status text itself is null.
        if (this.swGblStatus.toString() != null) {
            sb.append("SwGbl:Status").append(":").append(this.swGblStatus.toString()).append(StringUtil.LINE_FEED);
        }

        return sb.toString();
    }
}
