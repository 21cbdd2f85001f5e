/*
 * Base request for operations on a channel that is named either as input or as output. The
 * instance methods pick the effective name, preferring the input name. The static helpers inspect
 * the request inside a wbifn message part and map OPEN, CLOSE, CREATE or DELETE requests to a
 * command and a channel name.
 */
package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.util.StringUtil;

public class OpChannelRequest
extends AbstractWbifnRequest
{

private static final long serialVersionUID = 6371746420491008749L;

static final String copyright = "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft.\n */\n";

protected String inputChannelName;

protected String outputChannelName;

public OpChannelRequest()
{
    super();
}

public OpChannelRequest(EfaMsgPartWbifn wbifn) {
    super(wbifn);
}

public String getInputChannelName() 
{
    return inputChannelName;
}

public void setInputChannelName(String inputChannelName) 
{
    this.inputChannelName = inputChannelName;
}

public String getOutputChannelName() 
{
    return outputChannelName;
}

public void setOutputChannelName(String outputChannelName) 
{
    this.outputChannelName = outputChannelName;
}


/**
 * A blank input name falls through to the output name, even when that is null or blank too. With
 * input "" and output "OUT1", the result is "OUT1".
 */
public String getChannelName()
{
    return !StringUtil.isBlank(inputChannelName) ? inputChannelName: outputChannelName;
}

/**
 * Both flags are true when both names are set, and both are false when neither is.
 */
public boolean isInputChannel()
{
    return !StringUtil.isBlank(inputChannelName);
}

public boolean isOutputChannel()
{
    return !StringUtil.isBlank(outputChannelName);
}

/**
 * Returns null for any other request type. OpCloseRequest is matched by its class here even though
 * it does not extend OpChannelRequest.
 */
public static EfaCmdCommandEnum getChannelOpCommand(
    EfaMsgPartWbifn wbifn)
{
    EfaCmdCommandEnum command = null;

    if ( wbifn.getRequest() instanceof OpOpenRequest )
        command = EfaCmdCommandEnum.OPEN;

    else if ( wbifn.getRequest() instanceof OpCloseRequest )
        command = EfaCmdCommandEnum.CLOSE;

    else if ( wbifn.getRequest() instanceof OpCreateRequest )
        command = EfaCmdCommandEnum.CREATE;

    else if ( wbifn.getRequest() instanceof OpDeleteRequest )
        command = EfaCmdCommandEnum.DELETE;
    
    return command;
}

/**
 * Uses the same type dispatch as getChannelOpCommand. Each branch checks only for null, so an
 * empty input name is returned instead of the output name, which differs from getChannelName.
 * Unmatched request types give null.
 */
public static String getChannelOpChannelName(
    EfaMsgPartWbifn wbifn)
{
    String channelName = null;

    if ( wbifn.getRequest() instanceof OpOpenRequest ) {
        OpOpenRequest r = (OpOpenRequest)wbifn.getRequest();

        channelName = r.getInputChannelName() != null ?
            r.getInputChannelName() : r.getOutputChannelName();
    }

    else if ( wbifn.getRequest() instanceof OpCloseRequest ) {
        OpCloseRequest r = (OpCloseRequest)wbifn.getRequest();

        channelName = r.getInputChannelName() != null ?
            r.getInputChannelName() : r.getOutputChannelName();
    }

    else if ( wbifn.getRequest() instanceof OpCreateRequest ) {
        OpCreateRequest r = (OpCreateRequest)wbifn.getRequest();

        channelName = r.getInputChannelName() != null ?
            r.getInputChannelName() : r.getOutputChannelName();
    }

    else if ( wbifn.getRequest() instanceof OpDeleteRequest ) {
        OpDeleteRequest r = (OpDeleteRequest)wbifn.getRequest();

        channelName = r.getInputChannelName() != null ?
            r.getInputChannelName() : r.getOutputChannelName();
    }
    
    return channelName;
}

}
