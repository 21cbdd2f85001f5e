/*
 * Carries the parameters of an acquire operation on a named queue: force and recovery switches, a
 * result ordering and an option set number. It adds plain properties on top of
 * AbstractWbifnRequest. The wbifn constructor hands the message part to that base class.
 */
package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.en.EfaOrderByEnum;

public class OpAcquireRequest
extends AbstractWbifnRequest
{

private static final long serialVersionUID = -2700463387999567284L;

static final String copyright = "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft.\n */\n";

protected String queueName;

/**
 * These are Boolean objects rather than primitives, so each switch stays null until it is set, and
 * isForceAcquire and isRecoveryMode return that null as is.
 */
protected java.lang.Boolean forceAcquire;

protected java.lang.Boolean recoveryMode;

protected EfaOrderByEnum order;

/**
 * Stored as text; no format check is made here.
 */
protected String optionSetNumber;

public OpAcquireRequest()
{}


public OpAcquireRequest(EfaMsgPartWbifn wbifn) {
    super(wbifn);
}    
    
public String getQueueName()
{
return queueName;
}

public void setQueueName(String queueName)
{
this.queueName = queueName;
}

public java.lang.Boolean isForceAcquire()
{
return forceAcquire;
}

public void setForceAcquire(java.lang.Boolean forceAcquire)
{
this.forceAcquire = forceAcquire;
}

public java.lang.Boolean isRecoveryMode()
{
return recoveryMode;
}

public void setRecoveryMode(java.lang.Boolean recoveryMode)
{
this.recoveryMode = recoveryMode;
}

public EfaOrderByEnum getOrder()
{
return order;
}

public void setOrder(EfaOrderByEnum order)
{
this.order = order;
}

public String getOptionSetNumber() {
    return optionSetNumber;
}

public void setOptionSetNumber(String optionSetNumber) {
    this.optionSetNumber = optionSetNumber;
}

}
