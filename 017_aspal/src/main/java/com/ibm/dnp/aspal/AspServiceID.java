package com.ibm.dnp.aspal;

/**
 * Representation of a profile identifier, as read in a CorporateRequest
 * header.
 * <p/>
 * The triple (name, type, CID) is unique for a given customer ASP.
 */
public interface AspServiceID {

    /**
     * Get the service (profile) name.
     *
     * @return the service name, or "*" for the default profile
     */
    public String getName();

    /**
     * Get the service type.
     */
    public AspServiceType getType();

    /**
     * Return the FileCopy identifier, if it was given.
     *
     * @return the CID, or <code>null</code>
     */
    public String getCID();

}
