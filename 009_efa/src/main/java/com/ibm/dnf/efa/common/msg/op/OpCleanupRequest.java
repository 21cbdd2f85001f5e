/*
 * Collects the parameters of a cleanup operation on top of AbstractWbifnRequest: a binary
 * reference, a force switch, an snfQueueName, input and output channel names, an FSMTypeEnum
 * value, a sub string and a transfer limit. Each is a plain property, with no checks or links
 * between them. The wbifn constructor hands the message part to the base class.
 */
package com.ibm.dnf.efa.common.msg.op;

import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.util.BinaryData;

public class OpCleanupRequest
extends AbstractWbifnRequest
{
    
private static final long serialVersionUID = 8290618725417852966L;

static final String copyright = "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft.\n */\n";

/**
 * The setter stores the given BinaryData reference itself, and the getter returns that same
 * reference; no copy is made here.
 */
protected BinaryData ref;

/**
 * A primitive, so it is false until setForce(true) is called.
 */
protected boolean force;

protected String snfQueueName;

protected String outputChannelName;

protected String inputChannelName;

protected FSMTypeEnum aux;

protected String sub;

/**
 * An Integer object, so it stays null when no limit was set, and callers that unbox it then get
 * NullPointerException.
 */
protected Integer maxTransfers;

public OpCleanupRequest()
{}

public OpCleanupRequest(EfaMsgPartWbifn wbifn) {
    super(wbifn);
}

public BinaryData getRef()
{
return ref;
}

public Integer getMaxTransfers()
{
    return maxTransfers;
}

public void setRef(BinaryData ref)
{
this.ref = ref;
}

public void setMaxTransfers(Integer maxTransfers)
{
    this.maxTransfers = maxTransfers;
}

public FSMTypeEnum getAux()
{
return aux;
}

public void setAux(FSMTypeEnum aux)
{
this.aux = aux;
}

public boolean isForce()
{
return force;
}

public void setForce(boolean force)
{
this.force = force;
}

public String getSnfQueueName()
{
return snfQueueName;
}

public void setSnfQueueName(String snfQueueName)
{
this.snfQueueName = snfQueueName;
}

public String getSub()
{
return sub;
}

public void setSub(String sub)
{
this.sub = sub;
}

public String getOutputChannelName() 
{
    return outputChannelName;
}

public void setOutputChannelName(String outputChannelName) 
{
    this.outputChannelName = outputChannelName;
}

public String getInputChannelName() 
{
    return inputChannelName;
}

public void setInputChannelName(String inputChannelName) 
{
    this.inputChannelName = inputChannelName;
}

}
