/*
 * Request to close a channel named as input or output. Unlike the create and delete requests, it
 * extends AbstractWbifnRequest directly, so it keeps its own two name fields and has none of
 * OpChannelRequest's instance helpers. OpChannelRequest.getChannelOpChannelName reads these names
 * through the getters declared here.
 */
package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

public class OpCloseRequest
extends AbstractWbifnRequest
{

private static final long serialVersionUID = -2700463387999567284L;

static final String copyright = "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft.\n */\n";

protected String inputChannelName;

protected String outputChannelName;

public OpCloseRequest()
{}


public OpCloseRequest(EfaMsgPartWbifn wbifn) {
    super(wbifn);
}    
    
public String getInputChannelName() {
    return inputChannelName;
}

public void setInputChannelName(String inputChannelName) {
    this.inputChannelName = inputChannelName;
}

public String getOutputChannelName() {
    return outputChannelName;
}

public void setOutputChannelName(String outputChannelName) {
    this.outputChannelName = outputChannelName;
}

}
