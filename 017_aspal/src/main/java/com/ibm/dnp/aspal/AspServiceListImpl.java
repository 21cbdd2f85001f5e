package com.ibm.dnp.aspal;

import java.util.List;

public class AspServiceListImpl implements AspServiceList {

    // instance variables

    protected final long package_tag;

    protected final List<AspServiceID> service_list;


    public AspServiceListImpl(long package_tag, List<AspServiceID> service_list) {
        if (service_list == null) throw new NullPointerException("service list");

        this.package_tag = package_tag;
        // The list is kept as given, not copied; later changes to it show in getServices and
        // toString.
        this.service_list = service_list;
    }

    /**
     * Get the package identifier for which this list was obtained.
     * This package identifier may differ from the current package
     * identifier of the accessor!
     */
    public final long getPackageTag() {
        return package_tag;
    }


    /**
     * Get the list of all profile identifiers included in a package.
     * <p/>
     * The service list is sorted in UNICODE/UTF-16 lexicographical order:
     * alphabetically descending by service names, with capitals taking
     * numeric precedence over small characters.
     *
     * @see AspServiceID for detailed information about the fields' semantics
     */
    public List<AspServiceID> getServices() {
        return service_list;
    }

    public String toString() {
        final StringBuilder str;
        final int cap;

        // Capacity is only a hint: 3 services give 80 + 3 * 50 = 230 characters; the builder grows
        // if needed.
        cap = 80 + service_list.size() * 50;
        str = new StringBuilder(cap);

        // The Object form adds the class name and identity hash code before the package tag.
        str.append(super.toString()).append(':').append(package_tag).append('{');
        boolean after_first = false;
        for (AspServiceID serv : service_list) {
            if (after_first) str.append(", ");    else after_first = true;
            str.append(serv);
        } // for
        str.append('}');

        return str.toString();
    }

}
