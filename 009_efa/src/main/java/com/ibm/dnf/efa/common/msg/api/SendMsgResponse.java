package com.ibm.dnf.efa.common.msg.api;

import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.AppHeader;

import java.util.Map;

/**
 * This class represents a SendMsg response message.
 */
public class SendMsgResponse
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

    protected String requestSignatureList;

    protected String responseRef;

    protected String payloadType;

    /**
     * A plain Map, unlike the PayloadAttributes type used on the request. The setter keeps the
     * caller's map as given, so later changes to it show through, and it is null until set.
     */
    protected Map<String, String> payloadAttributes;

    protected AppHeader appHeader;

    protected String swiftRef;

    protected String snfInputTime;

    /**
     * Boxed so that an absent sequence can stay null; unboxing it into a long while null throws
     * NullPointerException.
     */
    protected Long snfInputSeq;

    /****************************************************************************
     * Constructors
     ****************************************************************************/

    /**
     * Public constructor.
     */
    public SendMsgResponse()
    {

    }

    /**
     * Constructor, based on the specified EfaMsgPartWbifn object
     * 
     * @param wbifn EfaMsgPartWbifn object on which this method is based
     */
    public SendMsgResponse(EfaMsgPartWbifn wbifn)
    {
        // Only the superclass takes state from wbifn; the fields declared here stay null until
        // their setters run.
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
     * Return the responseRef.
     * 
     * @return String
     */
    public String getResponseRef()
    {
        return this.responseRef;
    }

    /**
     * Set the responseRef.
     * 
     * @param parameter String
     */
    public void setResponseRef(String parameter)
    {
        this.responseRef = parameter;
    }

    /**
     * Return the payloadType.
     * 
     * @return String
     */
    public String getPayloadType()
    {
        return this.payloadType;
    }

    /**
     * Set the payloadType.
     * 
     * @param parameter String
     */
    public void setPayloadType(String parameter)
    {
        this.payloadType = parameter;
    }

    /**
     * Return the appHeader.
     * 
     * @return com.ibm.dnf.efa.common.optionset.AppHeader
     */
    public AppHeader getAppHeader()
    {
        return this.appHeader;
    }

    /**
     * Set the appHeader.
     * 
     * @param parameter com.ibm.dnf.efa.common.optionset.AppHeader
     */
    public void setAppHeader(AppHeader parameter)
    {
        this.appHeader = parameter;
    }

    /**
     * Return the swiftRef.
     * 
     * @return String
     */
    public String getSwiftRef()
    {
        return this.swiftRef;
    }

    /**
     * Set the swiftRef.
     * 
     * @param parameter String
     */
    public void setSwiftRef(String parameter)
    {
        this.swiftRef = parameter;
    }

    /****************************************************************************
     * Return the snfInputTime.
     * 
     * @return String
     */
    public String getSnFInputTime()
    {
        // The accessors spell the name SnF while the fields are snf, so bean introspection sees
        // the properties as "snFInputTime" and "snFInputSeq".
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

    /**
     * Return the snfInputSeq.
     * 
     * @return Long
     */
    public java.lang.Long getSnFInputSeq()
    {
        return this.snfInputSeq;
    }

    /**
     * Set the snfInputSeq.
     * 
     * @param parameter Long
     */
    public void setSnFInputSeq(Long parameter)
    {
        this.snfInputSeq = parameter;
    }

    /**
     * Return the payloadAttributes of the response, as a Map.
     * 
     * @return Map<String,String>
     */
    public Map<String, String> getPayloadAttributes()
    {
        return payloadAttributes;
    }

    /**
     * Set the payloadAttributes of the response, as a Map.
     * 
     * @param parameter Map<String,String>
     */
    public void setPayloadAttributes(Map<String, String> parameter)
    {
        this.payloadAttributes = parameter;
    }

}
