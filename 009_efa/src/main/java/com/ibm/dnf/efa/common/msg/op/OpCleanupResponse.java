/*
 * Cleanup response that reports two counters, items processed and total, on top of
 * DefaultWbifnResponse.
 */
package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;

public class OpCleanupResponse
extends DefaultWbifnResponse
{

static final String copyright = "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft.\n */\n";

/**
 * Both counters start at 0 and are set independently; nothing here keeps processed at or below
 * total.
 */
protected int iProcessed = 0;

protected int iTotal = 0;

public OpCleanupResponse()
{}

public OpCleanupResponse(EfaMsgPartWbifn wbifn) {
    super(wbifn);
}


public int getProcessed() 
{
return iProcessed;
}

public int getTotal() 
{
return iTotal;
}

public void setProcessed(int iProcessed)
{
this.iProcessed = iProcessed;
}

public void setTotal(int iTotal)
{
this.iTotal = iTotal;
}

}
