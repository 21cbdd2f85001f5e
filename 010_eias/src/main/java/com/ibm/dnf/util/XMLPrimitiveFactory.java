package com.ibm.dnf.util;

/**
 * Makes empty primitives of one kind. The configuration maps each root element name to a factory
 * (see HashtableOps.addObjects); the primitive is then filled by XMLRootPrimitive.initialize.
 */
public interface XMLPrimitiveFactory {
	XMLRootPrimitive newInstance();
}
