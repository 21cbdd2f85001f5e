package com.ibm.dnf.swift.snp;

import com.ibm.dnf.util.XMLPrimitiveFactory;
import com.ibm.dnf.util.XMLRootPrimitive;

/** Makes SwIntHandleRequest primitives; the configuration names it in Dnf:PrimitiveFactories. */
public class SwIntHandleRequestFactory implements XMLPrimitiveFactory
{
	public XMLRootPrimitive newInstance()
	{
		return new SwIntHandleRequest();
	}
}
