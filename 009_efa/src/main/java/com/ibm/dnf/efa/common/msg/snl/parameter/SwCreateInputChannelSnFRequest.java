package com.ibm.dnf.efa.common.msg.snl.parameter;

/**
 * A request that carries only the input channel name.
 */
public class SwCreateInputChannelSnFRequest {

    static final String copyright = 
        "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n"
        + " * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights"
        + " - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n"
        + " * with Example Vendor.\n */\n";
    
    protected String swInputChannel;
    
    public SwCreateInputChannelSnFRequest() {}
    
    /**
     * Construct a SwCreateInputChannelSnFRequest object.  
     * 
     * @param swInputChannel The input channel identifier.
     */
    public SwCreateInputChannelSnFRequest(String swInputChannel) {
        // Goes through the public setter, so a subclass override also applies. A null or empty
        // name is stored unchanged.
        setSwInputChannel(swInputChannel);
    }
    
    /**
     * Getter for input channel.
     * 
     * @return input channel as String.
     */
    public String getSwInputChannel() {
        return swInputChannel;
    }
    
    /**
     * Setter for input channel.
     * 
     * @param swInputChannel
     *          A String containing the name of the input channel.
     */
    public void setSwInputChannel(String swInputChannel) {
        this.swInputChannel = swInputChannel;
    }

}
