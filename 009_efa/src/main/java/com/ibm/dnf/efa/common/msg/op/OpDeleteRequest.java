/*
 * Channel delete request built on OpChannelRequest. It declares no methods beyond its two
 * constructors, and the wbifn constructor passes the message part to the base class.
 */
package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

public class OpDeleteRequest
extends OpChannelRequest
{

private static final long serialVersionUID = -2700463387999567284L;

static final String copyright = "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft.\n */\n";

protected String inputChannelName;

protected String outputChannelName;

public OpDeleteRequest()
{}

public OpDeleteRequest(EfaMsgPartWbifn wbifn) {
    super(wbifn);
}

}
