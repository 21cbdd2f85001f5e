package com.ibm.dnp.aspal;

import java.util.List;

/**
 * Representation of a list of ASP service profile identifiers.
 */
public interface AspServiceList {

    /**
     * Get the package identifier for which this list was obtained.
     * This package identifier may differ from the current package
     * identifier of the accessor!
     */
    public long getPackageTag();


    /**
     * Get the list of all profile identifiers included in a package.
     * <p/>
     * The service list is sorted in UNICODE/UTF-16 lexicographical order:
     * alphabetically descending by service names, with capitals taking
     * numeric precedence over small characters.
     *
     * @see AspServiceID for detailed information about the fields' semantics
     */
    public List<AspServiceID> getServices();

}
