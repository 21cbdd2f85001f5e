/*
 * Response to an acquire operation that adds a queue names string and an ou value to
 * DefaultWbifnResponse. Its three constructors mirror the base class: empty, from a Completion, or
 * from a wbifn message part.
 */
package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

public class OpAcquireResponse
extends DefaultWbifnResponse
{

static final String copyright = "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft.\n */\n";

/**
 * A single string, not a list; the code here neither splits nor checks it.
 */
protected String queueNames;

protected String ou;

public OpAcquireResponse()
{
}

public OpAcquireResponse(Completion completion)
{
    super(completion);
}


public OpAcquireResponse(EfaMsgPartWbifn wbifn)
{
    super(wbifn);
}

public String getQueueNames()
{
    return queueNames;
}

public void setQueueNames(String queueNames)
{
    this.queueNames = queueNames;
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
