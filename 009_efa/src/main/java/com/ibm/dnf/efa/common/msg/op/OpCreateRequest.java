/*
 * Channel create request that takes its input and output names and lookup helpers from
 * OpChannelRequest and adds only a forceCreate switch.
 */
package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

public class OpCreateRequest
extends OpChannelRequest
{

private static final long serialVersionUID = -2700463387999567284L;

static final String copyright = "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft.\n */\n";

/**
 * A primitive boolean, so it is false unless setForceCreate(true) is called.
 */
protected boolean forceCreate;

public OpCreateRequest()
{}


public OpCreateRequest(EfaMsgPartWbifn wbifn) {
    super(wbifn);
}    
    
public boolean isForceCreate() {
    return forceCreate;
}

public void setForceCreate(boolean forceCreate) {
    this.forceCreate = forceCreate;
}

}
