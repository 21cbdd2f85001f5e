/*
 * Describes one entry whose identity is its name, processing state and entity state. It also
 * carries optional descriptive and user-id fields and a sorted set of attributes. compareTo and
 * equals both look only at the three identity fields, ordering by name, then procState, then
 * entityState. Attributes live in a TreeSet, so they come back in DniSysAdmin_ct_attr's own order,
 * and any attribute that compares equal to one already held is dropped.
 */
package com.ibm.dni.api.datatypes;

import java.util.TreeSet;

public class DniSysAdmin_ct implements Comparable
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

    /**
     * name, procState and entityState form the identity used by compareTo and equals, and the
     * constructor sets them.
     */
    DniString name = null;
    /**
     * The remaining descriptive and user-id fields stay null unless their setters are called;
     * comparison and equality ignore them.
     */
    DniString description = null;
    DniString procState = null;
    DniString entityState = null;
    DniString type = null;
    DniString modifyCommitUserId = null;
    DniString approveUserId = null;
    DniString rejectUserId = null;
    DniString deployUserId = null;
    DniString rejAppUserId = null;
    DniString comment = null;

    /**
     * This is a raw TreeSet ordered by DniSysAdmin_ct_attr.compareTo, so only attributes of that
     * type can be added without a ClassCastException.
     */
    TreeSet attributes = new TreeSet();

    /**
     * compareTo and equals call getDatarepresentation on all three values, so each must be
     * non-null.
     */
    public DniSysAdmin_ct(DniString name, DniString procState, DniString entityState)
    {
	setName(name);
	setProcState(procState);
	setEntityState(entityState);
    }

    public DniString getApproveUserId()
    { return approveUserId; }

    public DniString getComment()
    { return comment; }

    public DniString getDeployUserId()
    { return deployUserId; }

    public DniString getDescription()
    { return description; }

    public DniString getEntityState()
    { return entityState; }

    public DniString getModifyCommitUserId()
    { return modifyCommitUserId; }

    public DniString getName()
    { return name; }

    public DniString getProcState()
    { return procState; }

    public DniString getRejAppUserId()
    { return rejAppUserId; }

    public DniString getRejectUserId()
    { return rejectUserId; }

    public DniString getType()
    { return type; }

    public void setApproveUserId(DniString approveUserId)
    { this.approveUserId = approveUserId; }

    public void setComment(DniString comment)
    { this.comment = comment; }

    public void setDeployUserId(DniString deployUserId)
    { this.deployUserId = deployUserId; }

    public void setDescription(DniString description)
    { this.description = description; }

    public void setEntityState(DniString entityState)
    { this.entityState = entityState; }

    public void setModifyCommitUserId(DniString modifyCommitUserId)
    { this.modifyCommitUserId = modifyCommitUserId; }

    public void setName(DniString name)
    { this.name = name; }

    public void setProcState(DniString procState)
    { this.procState = procState; }

    public void setRejAppUserId(DniString rejAppUserId)
    { this.rejAppUserId = rejAppUserId; }

    public void setRejectUserId(DniString rejectUserId)
    { this.rejectUserId = rejectUserId; }

    public void setType(DniString type)
    { this.type = type; }



    /**
     * If the attribute compares equal to one already in the set, TreeSet.add returns false and the
     * set is left unchanged, with no signal to the caller.
     */
    public void addAttribute(DniSysAdmin_ct_attr attribute)
    { attributes.add(attribute); }

    /**
     * Each call builds a new array in sorted order, and an empty set gives a zero-length array.
     */
    public DniSysAdmin_ct_attr[] getAttributes()
    { return (DniSysAdmin_ct_attr[])attributes.toArray(new DniSysAdmin_ct_attr[attributes.size()]); }


    public int compareTo(Object obj)
    {
	if (obj instanceof DniSysAdmin_ct) {
	    DniSysAdmin_ct otherObj = (DniSysAdmin_ct)obj;
	    // Uses String.compareTo, which is lexicographic and case-sensitive. For example,
	    // ("A","X","Y") against ("A","W","Z"): the names tie, then "X" is after "W", so the result
	    // is positive and entityState is never checked.
	    int retVal = getName().getDatarepresentation().compareTo(otherObj.getName().getDatarepresentation());
	    if (retVal == 0) {
		retVal = getProcState().getDatarepresentation().compareTo(otherObj.getProcState().getDatarepresentation());
		if (retVal == 0) {
		    retVal = getEntityState().getDatarepresentation().compareTo(otherObj.getEntityState().getDatarepresentation());
		}
	    }
	    return retVal;
	}
	else {
	    // Any object that is not a DniSysAdmin_ct makes this one sort first and raises no
	    // exception.
	    return -1;
	}
    }

    public boolean equals(Object obj)
    {
	if (obj instanceof DniSysAdmin_ct) {
	    DniSysAdmin_ct otherObj = (DniSysAdmin_ct)obj;
	    // equals checks the same three strings as compareTo, so for two entries it is true exactly
	    // when compareTo returns 0.
	    return getName().getDatarepresentation().equals(otherObj.getName().getDatarepresentation())
		&& getProcState().getDatarepresentation().equals(otherObj.getProcState().getDatarepresentation())
		&& getEntityState().getDatarepresentation().equals(otherObj.getEntityState().getDatarepresentation());
	}
	else {
	    return false;
	}
    }
}
