package com.ibm.dnf.swift.snp;

import com.ibm.dnf.util.XMLPrimitiveFactory;
import com.ibm.dnf.util.XMLRootPrimitive;

/** Makes SwIntExchangeResponse primitives; the configuration names it in Dnf:PrimitiveFactories. */
public class SwIntExchangeResponseFactory implements XMLPrimitiveFactory
{
	public XMLRootPrimitive newInstance()
	{
		return new SwIntExchangeResponse();
	}
}
