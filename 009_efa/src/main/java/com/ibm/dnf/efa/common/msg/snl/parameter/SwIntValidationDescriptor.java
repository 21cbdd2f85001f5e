/*
 * Holds the result of validating a message: a text result and a status object. Both start null and
 * can be given to the two-argument constructor or set one at a time. toString prints a labelled
 * line for each value that is present.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.util.StringUtil;

/*
 *  --------------------------------------------------------------------------
 *   SW Integration Validation Descriptor - The Validation Descriptor element
 *  --------------------------------------------------------------------------
 */

public class SwIntValidationDescriptor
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

    private static final String sourceClass = SwIntValidationDescriptor.class.getName();

    /**
     * Both start null, so a default-constructed descriptor prints only its class name line.
     */
    protected String                                 swIntValResult = null;
    protected SwGblStatus                            swIntValStatus = null;

    public SwIntValidationDescriptor()
    {
    }

    /**
     * Assigns the result field directly instead of calling setSwIntValResult, whose declaration
     * throws the checked EfaSNLException. This is why the constructor needs no throws clause.
     */
    public SwIntValidationDescriptor(String swIntValResult,
            SwGblStatus swIntValStatus)
    {
        this.swIntValResult = swIntValResult;
        setSwGblStatus(swIntValStatus);
    }

    /**
     * @return Returns the swIntValResult.
     */
    public String getSwIntValResult()
    {
        return swIntValResult;
    }

    /**
     * @param swIntValResult
     *            The swIntValResult to set.
     */
    public void setSwIntValResult(String swIntValResult) throws EfaSNLException
    {
        // The body only assigns the field, but callers must still handle or declare
        // EfaSNLException because the method declares it.
        this.swIntValResult = swIntValResult;
    }

    /**
     * @return Returns the swIntValStatus.
     */
    public SwGblStatus getSwGblStatus()
    {
        // The getter and setter for the status are named after its type, SwGblStatus, not after
        // the field swIntValStatus.
        return swIntValStatus;
    }

    /**
     * @param swIntValStatus
     *            The swIntValStatus to set.
     */
    public void setSwGblStatus(SwGblStatus swIntValStatus)
    {
        this.swIntValStatus = swIntValStatus;
    }

    @Override
    public String toString()
    {
        // Worked case: with the result set to "OK" and the status null, the output is the class
        // name line followed by "SwInt:ValResult:OK".
        StringBuffer buffer = new StringBuffer();

        buffer.append(sourceClass).append(StringUtil.LINE_FEED);
        // -----------------------------------------
        // Parameter: SwIntValResult
        // -----------------------------------------
        if (swIntValResult != null)
        {
            buffer.append("SwInt:ValResult").append(":")
                    .append(swIntValResult).append(StringUtil.LINE_FEED);
        }
        // -----------------------------------------
        // Parameter: SwIntValStatus
        // -----------------------------------------
        if (swIntValStatus != null)
        {
            buffer.append("SwInt:ValStatus").append(":")
                    .append(swIntValStatus.toString()).append(StringUtil.LINE_FEED);
        }
        // -----------------------------------------
        // Return buffer string.
        // -----------------------------------------
        return buffer.toString();
    }

}
