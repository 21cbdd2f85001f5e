/*
 * Close response that adds a channel names string and an ou value to DefaultWbifnResponse. The
 * constructors create an empty instance or pass a Completion or a wbifn message part to the base
 * class.
 */
package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

public class OpCloseResponse
extends DefaultWbifnResponse
{

static final String copyright = "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft.\n */\n";

/**
 * Held as one string; nothing here splits or validates it.
 */
protected String channelNames;

protected String ou;

public OpCloseResponse()
{
}

public OpCloseResponse(Completion completion)
{
    super(completion);
}


public OpCloseResponse(EfaMsgPartWbifn wbifn)
{
    super(wbifn);
}

public String getChannelNames()
{
    return channelNames;
}

public void setChannelNames(String channelNames)
{
    this.channelNames = channelNames;
}

public String getOU()
{
    return ou;
}

public void setOU(String ou)
{
    this.ou = ou;
}

}
