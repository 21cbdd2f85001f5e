/*
 * Response to a download that adds four text fields to DefaultWbifnResponse: file description,
 * file info, header info and request signature list. They are plain strings that start null and
 * are only read or replaced through the accessors, with no parsing or checks here.
 */
package com.ibm.dnf.efa.common.msg.api;

import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

public class DownloadFileResponse extends DefaultWbifnResponse
{
    static final String copyright =
        "\n" +
        "/*\n" +
        " * Licensed materials - Property of Example Vendor\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Example Vendor 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Example Vendor.\n" +
        " */\n";

    protected String fileDescription;

    protected String fileInfo;

    protected String headerInfo;

    /**
     * Despite the name this is a single string; any list structure is left to the code that builds
     * or reads it.
     */
    protected String requestSignatureList;

    /**
     * Empty body, so only the implicit no-argument super call runs and all four fields stay null.
     */
    public DownloadFileResponse()
    {
    }

    public DownloadFileResponse(EfaMsgPartWbifn signal)
    {
        super(signal);
    }

    public String getFileDescription()
    {
        return fileDescription;
    }

    public void setFileDescription(String fileDescription)
    {
        this.fileDescription = fileDescription;
    }

    public String getFileInfo()
    {
        return fileInfo;
    }

    public void setFileInfo(String fileInfo)
    {
        this.fileInfo = fileInfo;
    }

    public String getHeaderInfo()
    {
        return headerInfo;
    }

    public void setHeaderInfo(String headerInfo)
    {
        this.headerInfo = headerInfo;
    }

    public String getRequestSignatureList()
    {
        return requestSignatureList;
    }

    public void setRequestSignatureList(String requestSignatureList)
    {
        this.requestSignatureList = requestSignatureList;
    }

} // class DownloadFileResponse
