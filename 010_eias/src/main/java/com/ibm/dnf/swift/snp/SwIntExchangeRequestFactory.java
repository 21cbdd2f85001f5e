package com.ibm.dnf.swift.snp;

import com.ibm.dnf.util.XMLPrimitiveFactory;
import com.ibm.dnf.util.XMLRootPrimitive;

/** Makes SwIntExchangeRequest primitives; the configuration names it in Dnf:PrimitiveFactories. */
public class SwIntExchangeRequestFactory implements XMLPrimitiveFactory
{
	public XMLRootPrimitive newInstance()
	{
		return new SwIntExchangeRequest();
	}
}
