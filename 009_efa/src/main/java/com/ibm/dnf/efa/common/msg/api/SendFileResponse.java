package com.ibm.dnf.efa.common.msg.api;

import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

/**
 * This class represents a "SendFile" response
 */
public class SendFileResponse
    extends DefaultWbifnResponse
{
    static final String copyright =
        "\n/*\n * Licensed materials - Property of Example Vendor\n"
            + " *\n * 5655-FIN\n * 5724-D96\n"
            + " *\n"
            + " * (C) Copyright Example Vendor Inc. 2002, 2011\n"
            + " *\n * US Government Users Restricted Rights - Use, duplication\n"
            + " * or disclosure restricted by GSA ADP Schedule Contract\n"
            + " * with Example Vendor Inc.\n */\n";

    /**
     * Held as one String; this class neither parses nor splits it.
     */
    protected String requestSignatureList;

    /**
     * Kept as text exactly as set; no time parsing or validation happens here.
     */
    protected String snfInputTime;

    /****************************************************************************
     * Constructors
     ****************************************************************************/

    /**
     * Public constructor.
     */
    public SendFileResponse()
    {

    }

    /**
     * Constructor based on the specified EfaMsgPartWbifn object.
     * 
     * @param wbifn EfaMsgPartWbifn object on which this method is based
     */
    public SendFileResponse(EfaMsgPartWbifn wbifn)
    {
        super(wbifn);

    }

    /****************************************************************************
     * Accessors
     ****************************************************************************/
    /**
     * Return the requestSignatureList.
     * 
     * @return String
     */
    public String getRequestSignatureList()
    {
        return this.requestSignatureList;
    }

    /**
     * Set the requestSignatureList.
     * 
     * @param parameter String
     */
    public void setRequestSignatureList(String parameter)
    {
        this.requestSignatureList = parameter;
    }

    /**
     * Return the snfInputTime.
     * 
     * @return String
     */
    public String getSnFInputTime()
    {
        // The accessor spells the name SnF while the field is snf, so bean introspection sees the
        // property as "snFInputTime", not "snfInputTime"; name-based mapping must use that
        // spelling.
        return this.snfInputTime;
    }

    /**
     * Set the snfInputTime.
     * 
     * @param parameter String
     */
    public void setSnFInputTime(String parameter)
    {
        this.snfInputTime = parameter;
    }

}
