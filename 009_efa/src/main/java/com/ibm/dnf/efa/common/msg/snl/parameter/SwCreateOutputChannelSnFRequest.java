package com.ibm.dnf.efa.common.msg.snl.parameter;

/**
 * A request that carries only the output channel name.
 */
public class SwCreateOutputChannelSnFRequest {

    static final String copyright = 
        "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n"
        + " * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights"
        + " - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n"
        + " * with Example Vendor.\n */\n";
    
    protected String swOutputChannel;

    public SwCreateOutputChannelSnFRequest() {
    }

    /**
     * Construct a SwCreateOutputChannelSnFRequest object.  
     * 
     * @param swOutputChannel The output channel identifier.
     */
    public SwCreateOutputChannelSnFRequest(String swOutputChannel) {
        // Goes through the public setter, so a subclass override also applies. A null or empty
        // name is stored unchanged.
        setSwOutputChannel(swOutputChannel);
    }

    /**
     * Getter for output channel.
     * 
     * @return output channel as String.
     */
    public String getSwOutputChannel() {
        return swOutputChannel;
    }

    /**
     * Setter for output channel.
     * 
     * @param swOutputChannel
     *          A String containing the name of the output channel.
     */
    public void setSwOutputChannel(String swOutputChannel) {
        this.swOutputChannel = swOutputChannel;
    }

    
}
