package com.ibm.dnf.swift.snp;

/**
 * A primitive that carries a payload. Its processor cuts the payload's data out of the XML text
 * before parsing (the payload element getPayloadName() stays, emptied) and hands it to
 * getPayload() after initialize.
 */
public interface SwPayloadContainer
{
	/** The payload, a SwMValPayload once the primitive is initialised from an element holding one. */
	SwPayload getPayload();

	/** The qualified name of the payload element, e.g. "SwInt:RequestPayload". */
	String getPayloadName();
}
