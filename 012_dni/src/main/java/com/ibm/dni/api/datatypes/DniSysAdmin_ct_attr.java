/*
 * Describes one attribute by three DniString values: name, type and entity state. compareTo orders
 * by name, then type, then entity state, and equals checks the same three strings. The TreeSet in
 * DniSysAdmin_ct therefore uses this order to sort attributes and treats matching triples as
 * duplicates.
 */
package com.ibm.dni.api.datatypes;

public class DniSysAdmin_ct_attr implements Comparable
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

    DniString name = null;
    DniString type = null;
    DniString entityState = null;

    /**
     * compareTo and equals call getDatarepresentation on all three values, so none may be null.
     */
    public DniSysAdmin_ct_attr(DniString name, DniString type, DniString entityState)
    {
	setName(name);
	setType(type);
	setEntityState(entityState);
    }

    public DniString getEntityState()
    { return entityState; }

    public DniString getName()
    { return name; }

    public DniString getType()
    { return type; }

    public void setEntityState(DniString entityState)
    { this.entityState = entityState; }

    public void setName(DniString name)
    { this.name = name; }

    public void setType(DniString type)
    { this.type = type; }

    public int compareTo(Object obj)
    {
	if (obj instanceof DniSysAdmin_ct_attr) {
	    DniSysAdmin_ct_attr otherObj = (DniSysAdmin_ct_attr)obj;
	    // For example, ("id","int","A") against ("id","char","A"): the names tie, and "int" is
	    // after "char", so the result is positive and the "char" attribute sorts first.
	    int retVal = getName().getDatarepresentation().compareTo(otherObj.getName().getDatarepresentation());
	    if (retVal == 0) {
		retVal = getType().getDatarepresentation().compareTo(otherObj.getType().getDatarepresentation());
		if (retVal == 0) {
		    retVal = getEntityState().getDatarepresentation().compareTo(otherObj.getEntityState().getDatarepresentation());
		}
	    }
	    return retVal;
	}
	else {
	    // Any object of another type makes this attribute sort first and raises no exception.
	    return -1;
	}
    }

    public boolean equals(Object obj)
    {
	if (obj instanceof DniSysAdmin_ct_attr) {
	    DniSysAdmin_ct_attr otherObj = (DniSysAdmin_ct_attr)obj;
	    // equals is true exactly when compareTo would return 0 against another attribute.
	    return getName().getDatarepresentation().equals(otherObj.getName().getDatarepresentation())
		&& getType().getDatarepresentation().equals(otherObj.getType().getDatarepresentation())
		&& getEntityState().getDatarepresentation().equals(otherObj.getEntityState().getDatarepresentation());
	}
	else {
	    return false;
	}
    }
}
