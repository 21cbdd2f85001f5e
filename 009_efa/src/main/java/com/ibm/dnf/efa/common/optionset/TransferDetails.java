package com.ibm.dnf.efa.common.optionset;

import java.io.Serializable;

/**
 * Plain serializable holder for service, request type, local DN and remote DN. The setters store
 * whatever they are given, including null, with no checks.
 */
public class TransferDetails
    implements Serializable
{
    /**
     * Kept fixed across builds. Adding, removing or retyping fields changes what older serialized
     * forms map to, so this value needs reconsidering with such changes.
     */
    private static final long serialVersionUID = 1340010369081446141L;

    static final String copyright =
        "\n/*\n" +
        " * Licensed materials - Property of Acme\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Acme Corp. 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Acme Corp.\n" +
        " */\n";

    protected String service;
    protected String requestType;
    protected String localDN;
    protected String remoteDN;
    
    /**
     * @return the service
     */
    public String getService()
    {
        return service;
    }
    /**
     * @param service the service to set
     */
    public void setService(String service)
    {
        this.service = service;
    }
    /**
     * @return the requestType
     */
    public String getRequestType()
    {
        return requestType;
    }
    /**
     * @param requestType the requestType to set
     */
    public void setRequestType(String requestType)
    {
        this.requestType = requestType;
    }
    /**
     * @return the localDN
     */
    public String getLocalDN()
    {
        return localDN;
    }
    /**
     * @param localDN the localDN to set
     */
    public void setLocalDN(String localDN)
    {
        this.localDN = localDN;
    }
    /**
     * @return the remoteDN
     */
    public String getRemoteDN()
    {
        return remoteDN;
    }
    /**
     * @param remoteDN the remoteDN to set
     */
    public void setRemoteDN(String remoteDN)
    {
        this.remoteDN = remoteDN;
    }
}
