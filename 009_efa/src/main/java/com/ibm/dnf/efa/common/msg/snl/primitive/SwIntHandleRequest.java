package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFDeliveryHistory;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOutputInfo;
import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * A request carrying an interact request handle and a status.
 */

public class SwIntHandleRequest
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
    private static final String sourceClass = SwIntHandleRequest.class.getName();

    /**
     * The mandatory/optional request handle data member
     */
    protected SwIntRequestHandle swIntRequestHandle;

    /**
     * The mandatory/optional request status data member
     */
    protected SwGblStatus      swGblStatus;

    /**
     * The default constructor
     */
    public SwIntHandleRequest() {
    }

    /**
     * Creates a request with the given handle and status.
     */
    public SwIntHandleRequest(SwIntRequestHandle  swIntRequestHandle, SwGblStatus swGblStatus)
    throws EfaSNLException {
        // Both values are stored as given. Either may be null, and the default constructor leaves
        // both null.
        this.setSwIntRequestHandle(swIntRequestHandle);
        this.setSwGblStatus(swGblStatus);
    }

    /**
     * @return the SwIntRequestHandle for this instance
     */
    public SwIntRequestHandle getSwIntRequestHandle()
    {
        return this.swIntRequestHandle;
    }

    /**
     * @param swIntRequestHandle the SwIntRequestHandle to set
     */
    public void setSwIntRequestHandle(SwIntRequestHandle swIntRequestHandle)
    {
        this.swIntRequestHandle = swIntRequestHandle;
    }

    /**
     * @return the SwGblStatus for this instance
     */
    public SwGblStatus getSwGblStatus()
    {
        return this.swGblStatus;
    }

    /**
     * @param swGblStatus the SwGblStatus to set
     */
    public void setSwGblStatus(SwGblStatus swGblStatus)
    {
        this.swGblStatus = swGblStatus;
    }

    /**
     * @return the Sw:SnFOutputInfo of the request descriptor, or null
     */
    private SwSnFOutputInfo getSwSnFOutputInfo()
    {
        if (swIntRequestHandle == null || swIntRequestHandle.getSwIntRequestDescriptor() == null)
            return null;
        return swIntRequestHandle.getSwIntRequestDescriptor().getSwSnFOutputInfo();
    }

    /**
     * @return the SnF input time of the SnF output info, or null
     */
    public String getSnFInputTime()
    {
        SwSnFOutputInfo info = getSwSnFOutputInfo();
        return (info != null) ? info.getSwSnFInputTime() : null;
    }

    /**
     * @return the PDM history of the SnF output info, or null
     */
    public SwSnFDeliveryHistory getSnFPDMHistory()
    {
        SwSnFOutputInfo info = getSwSnFOutputInfo();
        return (info != null) ? info.getSwSnFPDMHistory() : null;
    }

    /**
     * @return the XML of the SnF output info, or null
     */
    public String getSwSnFOutputInfoAsString()
    {
        return (swIntRequestHandle != null) ? swIntRequestHandle.getSwSnFOutputInfoAsString() : null;
    }

    /**
     * Renders the class name, then one "label:value" line per member. A null member is left out
     * rather than printed as "null".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(sourceClass).append(StringUtil.LINE_FEED);

        if (this.swIntRequestHandle != null) {
            sb.append("SwInt:RequestHandle").append(":").append(this.swIntRequestHandle.toString()).append(StringUtil.LINE_FEED);
        }

        if (this.swGblStatus != null) {
            sb.append("SwGbl:Status").append(":").append(this.swGblStatus.toString()).append(StringUtil.LINE_FEED);
        }

        return sb.toString();
    }
}
