/*
 * Holds the two text fields of a response header: the responder and the response reference. Both
 * start null and are set through the constructor or the setters. toString prints a labelled line
 * for each one that is set.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.util.StringUtil;

/*
 *  --------------------------------------------------------------------------
 *   SW Integration Response Header - The Response Header element
 *  --------------------------------------------------------------------------
 */

public class SwIntResponseHeader
{
    static final String copyright = "\n"
            + "/*\n"
            + " * Licensed materials - Property of Example Vendor\n"
            + " *\n"
            + " * 5655-FIN\n"
            + " * 5724-D96\n"
            + " *\n"
            + " * (C) Copyright Example Vendor 2002, 2011\n"
            + " *\n"
            + " * US Government Users Restricted Rights - Use, duplication\n"
            + " * or disclosure restricted by GSA ADP Schedule Contract\n"
            + " * with Example Vendor.\n"
            + " */\n" + "";

    private static final String sourceClass = SwIntResponseHeader.class.getName();

    /**
     * Null means not set; toString leaves out the line for a null value, but an empty string still
     * prints a line with nothing after the colon.
     */
    protected String                                 swIntResponder = null;
    protected String                                 swIntResponseRef = null;

    public SwIntResponseHeader()
    {
    }

    /**
     * Assigns both values through their setters without checking them; nulls are kept as given.
     */
    public SwIntResponseHeader(String swIntResponder, String swIntResponseRef)
            throws EfaSNLException
    {
        setSwIntResponder(swIntResponder);
        setSwIntResponseRef(swIntResponseRef);
    }

    /**
     * @return Returns the swIntResponder.
     */
    public String getSwIntResponder()
    {
        return swIntResponder;
    }

    /**
     * @param swIntResponder
     *            The swIntResponder to set.
     */
    public void setSwIntResponder(String swIntResponder)
    {
        this.swIntResponder = swIntResponder;
    }

    /**
     * @return Returns the swIntResponseRef.
     */
    public String getSwIntResponseRef()
    {
        return swIntResponseRef;
    }

    /**
     * @param swIntResponseRef
     *            The swIntResponseRef to set.
     */
    public void setSwIntResponseRef(String swIntResponseRef)
    {
        this.swIntResponseRef = swIntResponseRef;
    }

    @Override
    public String toString()
    {
        // Worked case: with the responder set to "R" and the reference set to "7", the output is
        // the class name line, then "SwInt:Responder:R", then "SwInt:ResponseRef:7", each followed
        // by the line feed constant.
        StringBuffer buffer = new StringBuffer();

        buffer.append(sourceClass).append(StringUtil.LINE_FEED);
        // -----------------------------------------
        // Parameter: SwIntResponder
        // -----------------------------------------
        if (swIntResponder != null)
        {
            buffer.append("SwInt:Responder").append(":")
                    .append(swIntResponder).append(StringUtil.LINE_FEED);
        }
        // -----------------------------------------
        // Parameter: SwIntResponseRef
        // -----------------------------------------
        if (swIntResponseRef != null)
        {
            buffer.append("SwInt:ResponseRef").append(":")
                    .append(swIntResponseRef).append(StringUtil.LINE_FEED);
        }
        // -----------------------------------------
        // Return buffer string.
        // -----------------------------------------
        return buffer.toString();
    }

}
