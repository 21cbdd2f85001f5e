/*
 * Builds XML text in one growing buffer. Each method writes a start tag, an end tag, a whole
 * element or raw text, and returns the same object so calls can be chained; toString gives
 * everything written so far. Callers must open and close tags in the right order themselves,
 * because nothing is checked or escaped here.
 */
package com.ibm.dnf.efa.common.util;

import java.util.Map;

/**
 * the class to build XML data
 */
public class XMLDataBuffer {
	static final String copyright = "\n/*\n * Licensed materials - Property of Example\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Corp. 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Corp.\n */\n";

	protected StringBuffer buffer;
	
	public XMLDataBuffer() {
	   this.buffer = new StringBuffer();
	}
	
	public XMLDataBuffer append(String xml) {
	   buffer.append(xml);
	   return this;
	}
	
	public XMLDataBuffer appendSTag(String tag) {
	   buffer.append("<").append(tag).append(">");
	   return this;
	}

	/**
	 * Each map entry is written as key='value' in the map's iteration order. A null or empty map
	 * gives a plain start tag, as the one-argument overload does.
	 */
	public XMLDataBuffer appendSTag(String tag, Map<String,String> attrs) {
	   buffer.append("<").append(tag);
	   if (attrs != null && !attrs.isEmpty()) {
		   for (Map.Entry<String,String> entry : attrs.entrySet()) {
		     buffer.append(" ").append(entry.getKey()).append("='");
		     buffer.append(entry.getValue()).append("'");
		   }
	   }
	   buffer.append(">");
	   return this;
	}

	public XMLDataBuffer appendETag(String tag) {
	   buffer.append("</").append(tag).append(">");
	   return this;
	}
	
	public XMLDataBuffer appendElement(String tag, Object value) {
	   buffer.append("<").append(tag).append(">");
	   buffer.append(String.valueOf(value));
	   buffer.append("</").append(tag).append(">");
	   return this;
	}

	/**
	 * Writes TRUE or FALSE, or NULL when the value is null. A primitive boolean argument also
	 * lands here, because boxing makes this overload more specific than the Object one.
	 */
	public XMLDataBuffer appendElement(String tag, Boolean value) {
	   buffer.append("<").append(tag).append(">");
	   buffer.append(String.valueOf(value).toUpperCase());
	   buffer.append("</").append(tag).append(">");
	   return this;
	}

	public String toString() {
	   return buffer.toString();
	}
}
