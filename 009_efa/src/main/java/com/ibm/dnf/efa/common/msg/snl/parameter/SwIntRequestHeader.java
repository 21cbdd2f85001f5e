package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.msg.snl.EfaSNLException;
import com.ibm.dnf.efa.common.util.StringUtil;

/**
 * Six optional string fields with no checks on their values. Null, empty and any other text are
 * all stored as given.
 */
public class SwIntRequestHeader {
    /**
     * {@link SwIntRequestHeader} copyright
     */
    static final String copyright = "\n" + "/*\n" + " * Licensed materials - Property of Acme\n" + " *\n" + " * 5655-FIN\n" + " * 5724-D96\n" + " *\n" + " * (C) Copyright Acme Ltd. 2002, 2009\n"
            + " *\n" + " * US Government Users Restricted Rights - Use, duplication\n" + " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Acme Ltd.\n" + " */\n";

    private static final String sourceClass = SwIntRequestHeader.class.getName();
    protected String swIntRequestor = null;

    protected String swIntResponder = null;

    protected String swIntService = null;

    protected String swIntRequestType = null;

    /**
     * This field has no initializer, but like the others it starts as null.
     */
    protected String swIntPriority;

    protected String swIntRequestRef = null;

    /**
     * 
     * Constructs a <code>SwIntRequestHeader</code> object
     */
    public SwIntRequestHeader() {

    }

    /**
     * Constructs a <code>SwIntRequestHeader</code> object
     * 
     * @param swIntRequestor
     *            <code>String</code>
     * @param swIntResponder
     *            <code>String</code>
     * @param swIntService
     *            <code>String</code>
     * @param swIntRequestType
     *            <code>String</code>
     * @param swIntPriority
     *            <code>String</code>
     * @param swIntRequestRef
     *            <code>String</code>
     */
    public SwIntRequestHeader(String swIntRequestor, String swIntResponder, String swIntService, String swIntRequestType, String swIntPriority,
            String swIntRequestRef) {
        // Setters run in field order. Two of them declare EfaSNLException while this constructor
        // declares nothing, which compiles only because EfaSNLException is unchecked. The shown
        // setter bodies only assign, so nothing is thrown here.
        setSwIntRequestor(swIntRequestor);
        setSwIntResponder(swIntResponder);
        setSwIntService(swIntService);
        setSwIntRequestType(swIntRequestType);
        setSwIntPriority(swIntPriority);
        setSwIntRequestRef(swIntRequestRef);
    }

    /**
     * Returns the swIntPriority.
     * 
     * @return The swIntPriority.
     */
    public String getSwIntPriority() {
        return swIntPriority;
    }

    /**
     * Sets the swIntPriority.
     * 
     * @param swIntPriority
     *            The swIntPriority to set.
     */
    public void setSwIntPriority(String swIntPriority) {
        this.swIntPriority = swIntPriority;
    }

    /**
     * 
     * Returns the swIntRequestor.
     * 
     * @return The swIntRequestor.
     */
    public String getSwIntRequestor() {
        return swIntRequestor;
    }

    /**
     * Sets the swIntRequestor.
     * 
     * @param swIntRequestor
     *            The swIntRequestor to set.
     */
    public void setSwIntRequestor(String swIntRequestor) throws EfaSNLException {
        // Declares EfaSNLException, but the body only assigns. Null and empty values are accepted.
        this.swIntRequestor = swIntRequestor;
    }

    /**
     * Returns the swIntRequestRef.
     * 
     * @return The swIntRequestRef.
     */
    public String getSwIntRequestRef() {
        return swIntRequestRef;
    }

    /**
     * Sets the swIntRequestRef.
     * 
     * @param swIntRequestRef
     *            The swIntRequestRef to set.
     */
    public void setSwIntRequestRef(String swIntRequestRef) {
        this.swIntRequestRef = swIntRequestRef;
    }

    /**
     * Returns the swIntRequestType.
     * 
     * @return The swIntRequestType.
     */
    public String getSwIntRequestType() {
        return swIntRequestType;
    }

    /**
     * Sets the swIntRequestType.
     * 
     * @param swIntRequestType
     *            The swIntRequestType to set.
     */
    public void setSwIntRequestType(String swIntRequestType) {
        this.swIntRequestType = swIntRequestType;
    }

    /**
     * Returns the swIntResponder.
     * 
     * @return The swIntResponder.
     */
    public String getSwIntResponder() {
        return swIntResponder;
    }

    /**
     * Sets the swIntResponder.
     * 
     * @param swIntResponder
     *            The swIntResponder to set.
     */
    public void setSwIntResponder(String swIntResponder) throws EfaSNLException {
        this.swIntResponder = swIntResponder;
    }

    /**
     * Returns the swIntService.
     * 
     * @return The swIntService.
     */
    public String getSwIntService() {
        return swIntService;
    }

    /**
     * Sets the swIntService.
     * 
     * @param swIntService
     *            The swIntService to set.
     */
    public void setSwIntService(String swIntService) {
        this.swIntService = swIntService;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Writes the class name, then requestor, responder, service, request type, priority and
        // request reference in that order, skipping null fields. An empty string is still written,
        // for example "SwInt:Service:". Requestor "A" and request reference "R" give the class
        // name, "SwInt:Requestor:A" and "SwInt:RequestRef:R", each ending in LINE_FEED.
        StringBuffer sb = new StringBuffer();
        sb.append(sourceClass).append(StringUtil.LINE_FEED);
        if (swIntRequestor != null)
            sb.append("SwInt:Requestor").append(":").append(swIntRequestor).append(StringUtil.LINE_FEED);

        if (swIntResponder != null)
            sb.append("SwInt:Responder").append(":").append(swIntResponder).append(StringUtil.LINE_FEED);

        if (swIntService != null)
            sb.append("SwInt:Service").append(":").append(swIntService).append(StringUtil.LINE_FEED);

        if (swIntRequestType != null)
            sb.append("SwInt:RequestType").append(":").append(swIntRequestType).append(StringUtil.LINE_FEED);

        if (swIntPriority != null)
            sb.append("SwInt:Priority").append(":").append(swIntPriority).append(StringUtil.LINE_FEED);

        if (swIntRequestRef != null)
            sb.append("SwInt:RequestRef").append(":").append(swIntRequestRef).append(StringUtil.LINE_FEED);

        return sb.toString();

    }

}
