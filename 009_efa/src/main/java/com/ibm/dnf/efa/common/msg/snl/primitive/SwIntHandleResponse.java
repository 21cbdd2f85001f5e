package com.ibm.dnf.efa.common.msg.snl.primitive;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSecurityContext;
import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * A response carrying a security context and either an interact response or a status.
 */
public class SwIntHandleResponse
    implements SnlResponseIf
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
    private static final String sourceClass = SwIntHandleResponse.class.getName();

    /**
     * The mandatory/optional  responce for this response
     */
    protected SwIntResponse swIntResponse;

    /**
     * The mandatory security context
     */
    protected SwSecSecurityContext swSecAuthorisationContext = new SwSecSecurityContext();

    /**
     * The mandatory/optional status for this response
     */
    protected SwGblStatus swGblStatus;

    /**
     * The default constructor
     */
    public SwIntHandleResponse()
    {
    }

    /**
     * Creates a response with the given security context and interact response.
     */
    public SwIntHandleResponse(SwSecSecurityContext securityContext, SwIntResponse swIntResponse)
    {
        // This constructor and the error constructor differ only in the type of the second
        // parameter, so a call passing a literal null there does not compile without a cast. The
        // given context replaces the one created at field initialisation, even when it is null.
        this.setSwSecAuthorisationContext(securityContext);
        // Only the response is set, so the status stays null.
        this.setSwIntResponse(swIntResponse);
    }

    /**
     * The error constructor
     */
    public SwIntHandleResponse(SwSecSecurityContext securityContext, SwGblStatus swGblStatus)
    {
        // Only the status is set, so the response stays null.
        this.setSwSecAuthorisationContext(securityContext);
        this.setSwGblStatus(swGblStatus);
    }

    /**
     * @return the SwIntResponse for this instance
     */
    public SwIntResponse getSwIntResponse()
    {
        return this.swIntResponse;
    }

    /**
     * @param swIntResponse the SwIntResponse to set
     */
    public void setSwIntResponse(SwIntResponse swIntResponse)
    {
        this.swIntResponse = swIntResponse;
    }

    /**
     * @return the swSecAuthorisationContext
     */
    public SwSecSecurityContext getSwSecAuthorisationContext()
    {
        return this.swSecAuthorisationContext;
    }

    /**
     * @param swSecAuthorisationContext the swSecAuthorisationContext to set
     */
    public void setSwSecAuthorisationContext(SwSecSecurityContext swSecAuthorisationContext)
    {
        this.swSecAuthorisationContext = swSecAuthorisationContext;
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
     * Null members are skipped. The security context is checked too, because a constructor or the
     * setter can replace the default instance with null.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(sourceClass).append(StringUtil.LINE_FEED);

        if (this.swIntResponse != null) {
            sb.append("SwInt:Response").append(":").append(this.swIntResponse.toString()).append(StringUtil.LINE_FEED);
        }

        if (this.swSecAuthorisationContext != null) {
            sb.append("SwSec:AuthorisationContext").append(":").append(this.swSecAuthorisationContext.toString()).append(StringUtil.LINE_FEED);
        }

        if (this.swGblStatus != null) {
            sb.append("SwGbl:Status").append(":").append(this.swGblStatus.toString()).append(StringUtil.LINE_FEED);
        }

        return sb.toString();
    }
}
