/*
 * Carries a single session identifier string for a request. The value can be set through the
 * constructor or the setter and is stored as given, null included, with no checks.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

public class SwCloseOutputChannelSnFRequest {

    static final String copyright = 
        "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n"
        + " * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights"
        + " - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n"
        + " * with Example Vendor.\n */\n";
    
    protected String swSnFSessionId;

    public SwCloseOutputChannelSnFRequest() {
    }

    /**
     * Goes through the setter, so a subclass overriding setSwSnFSessionId also controls what
     * construction stores.
     */
    public SwCloseOutputChannelSnFRequest(String swSnFSessionId) {
        setSwSnFSessionId(swSnFSessionId);
    }

    public String getSwSnFSessionId() {
        return swSnFSessionId;
    }

    public void setSwSnFSessionId(String swSnFSessionId) {
        this.swSnFSessionId = swSnFSessionId;
    }

}
