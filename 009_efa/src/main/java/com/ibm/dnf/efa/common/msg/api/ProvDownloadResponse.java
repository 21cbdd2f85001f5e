/*
 * Response to a ProvDownload request that adds no fields or logic of its own, so all the data it
 * carries comes from DefaultWbifnResponse; it can be created empty or from an EfaMsgPartWbifn.
 */
package com.ibm.dnf.efa.common.msg.api;

import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

public class ProvDownloadResponse
    extends DefaultWbifnResponse
{
    /**
     * Static licence text kept as a string constant; it carries no message data.
     */
    static final String copyright =
        "\n/*\n * Licensed materials - Property of Example Vendor\n"
            + " *\n * 5655-FIN\n * 5724-D96\n"
            + " *\n"
            + " * (C) Copyright Example Vendor Inc. 2002, 2011\n"
            + " *\n * US Government Users Restricted Rights - Use, duplication\n"
            + " * or disclosure restricted by GSA ADP Schedule Contract\n"
            + " * with Example Vendor Inc.\n */\n";

    /****************************************************************************
     * Constructors
     ****************************************************************************/

    /**
     * Public constructor.
     */
    public ProvDownloadResponse()
    {
    }

    /**
     * Constructor, based on the specified EfaMsgPartWbifn object.
     * 
     * @param wbifn EfaMsgPartWbifn object on which this method is based
     */
    public ProvDownloadResponse(EfaMsgPartWbifn wbifn)
    {
        // Hands the EfaMsgPartWbifn to DefaultWbifnResponse, which holds all the state this
        // response has, since this class declares no fields.
        super(wbifn);
    }

}
