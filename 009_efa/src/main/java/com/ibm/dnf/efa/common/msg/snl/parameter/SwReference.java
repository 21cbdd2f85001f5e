package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

/**
 *    <block name="SwReference" struct="true">
 * 	     <component key="SW_DigestRef" type="xsd:anyURI"/>
 * 	     <component key="SW_DigestAlgorithm" type="xsd:anyURI"/>
 * 	     <component key="SW_DigestValue" type="xsd:base64Binary"/>
 * 	  </block>
 * 
 * 	Description:
 * 	SW_DigestRef
 *  The Uniform Resource Identifier (URI) location of the reference expressed as a 
 * 	URI Reference representing the digital document. This could be the URI of a principal 
 * 	document represented as a whole.
 * 	SW_DigestAlgorithm
 ***	A Uniform Resource Identifier (URI) expressed as a URI Reference that identifies the 
 ***	algorithm used to generate the digest value referenced by this SW_Reference.
 *	SW_DigestValue
 *  A string representation of the digest value obtained from the message digest serialized using 
 * 	the Base64 algorithm.
 *
 * 
 */
public class SwReference {
	static final String copyright =
		"\n/*\n" +
		" * Licensed materials - Property of Acme\n" +
		" *\n" +
		" * 5655-FIN\n" +
		" * 5724-D96\n" +
		" *\n" +
		" * (C) Copyright Acme Ltd. 2002, 2011\n" +
		" *\n" +
		" * US Government Users Restricted Rights - Use, duplication\n" +
		" * or disclosure restricted by GSA ADP Schedule Contract\n" +
		" * with Acme Ltd.\n" +
		" */\n";
	private static final String clazz = SwReference.class.getName();
	
	/**
	 * All three are plain strings; nothing here parses the URIs or decodes the Base64 digest
	 * value.
	 */
	protected String	swDigestRef = null;
	protected String	swDigestAlgorithm = null;
	protected String	swDigestValue = null;

	
	public SwReference() {
	}

	
	/**
	 * Arguments follow the schema order: reference, algorithm, then digest value.
	 */
	public SwReference(String digestRef, String digestAlgorithm, String digestValue) {
		setSwDigestRef(digestRef);
		setSwDigestAlgorithm(digestAlgorithm);
		setSwDigestValue(digestValue);
	}

	
	public String getSwDigestRef() {
		return swDigestRef;
	}
	
	public void setSwDigestRef(String digestRef) {
		this.swDigestRef = digestRef;
	}
	
	public String getSwDigestAlgorithm() {
		return this.swDigestAlgorithm;
	}
	
	public void setSwDigestAlgorithm(String digestAlgorithm) {
		this.swDigestAlgorithm = digestAlgorithm;
	}
	
	public String getSwDigestValue() {
		return swDigestValue;
	}
	
	public void setSwDigestValue(String digestValue) {
		this.swDigestValue = digestValue;
	}
	
	/**
	 * Writes only non-null fields, each as label, colon and value on its own line. With only
	 * digestRef "a" set, the output is two lines: the class name and Sw:DigestRef:a.
	 */
	public String toString() {
		StringBuffer	buffer = new StringBuffer();
		buffer.append(clazz).append(StringUtil.LINE_FEED);
		if (this.swDigestRef != null) {
			buffer.append("Sw:DigestRef").append(":").append(this.swDigestRef).append(StringUtil.LINE_FEED);
		}
		if (this.swDigestAlgorithm != null) {
			buffer.append("Sw:DigestAlgorithm").append(":").append(this.swDigestAlgorithm).append(StringUtil.LINE_FEED);
		}
		if (this.swDigestValue != null) {
			buffer.append("Sw:DigestValue").append(":").append(this.swDigestValue).append(StringUtil.LINE_FEED);
		}

		return buffer.toString();
	}
	
	

}
