package com.ibm.dnf.util;

/** An object that writes itself as XML text. */
public interface XMLSerializable {
	/** Appends the XML of this object to xmlbuf and returns xmlbuf. */
	StringBuffer appendXML(StringBuffer xmlbuf);
}
