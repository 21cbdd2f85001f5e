/*
 * Wraps a Java String as a primitive datatype with type tag "dt" and value tag "string". The data
 * representation, toString and native object all return the wrapped string unchanged.
 */
package com.ibm.dni.api.datatypes;

public class DniString extends DniPrimitiveDatatype
{
    static final String copyright = "\n" +
	"* Licensed materials - Property of Acme\n" +
	"*\n" +
	"* SupportPac: WebSphere BI for FN Command Center\n" +
	"*\n" +
	"* (C) Copyright Acme Corp. 2005\n" +
	"*\n" +
	"* All rights reserved.\n" +
	"* Acme provides the code AS IS without any warranty or liability.\n" +
	"* These programs have not been thoroughly tested under all conditions.\n" +
	"* Acme therefore, cannot guarantee or imply reliability, serviceability\n" +
	"* or function of these programs.\n" +
	"*\n" +
	"* US Government Users Restricted Rights - Use, duplication\n" +
	"* or disclosure restricted by GSA ADP Schedule Contract\n" +
	"* with Acme Corp.\n";

    String val;

    public DniString(String val)
    {
	this.val = val;
    }

    public String getDatatypeType()
    { return "dt"; }

    public String getDatatypeValue()
    { return dtv; }

    /**
     * The value tag is shared by every instance and is returned by getDatatypeValue.
     */
    public static final String dtv = "string";


    public String getDatarepresentation()
    { return val; }

    public String toString()
    { return getDatarepresentation(); }

    public boolean equals(Object o)
    {
	if (o instanceof DniString) {
	    // Two DniString objects are equal when they wrap equal strings. If this instance wraps
	    // null, the comparison throws NullPointerException.
	    return val.equals(((DniString)o).val);
	}
	return false;
    }

    public Object getNativeObject()
    { return val; }
}
