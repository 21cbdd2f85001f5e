package com.ibm.dnp.aspal;

/**
 * Representation of a profile identifier, as read in a CorporateRequest
 * header.
 * <p/>
 * The triple (name, type, CID) is unique for a given customer ASP.
 */
public class AspServiceIdentifier implements AspServiceID {

    // instance variables

    private final String tps_cid;

    private final AspServiceType service_type;

    private final String service_name;

    /**
     * Name and type are required; the CID may be null when none was given.
     */
    public AspServiceIdentifier(String name, AspServiceType type, String cid) {
        if (name == null) throw new NullPointerException("name");
        if (type == null) throw new NullPointerException("AspServiceType");

        this.service_name = name;
        this.service_type = type;
        this.tps_cid = cid;
    }

    /**
     * Get the service (profile) name.
     *
     * @return the service name, or "*" for the default profile
     */
    public final String getName() {
        return service_name;
    }

    /**
     * Get the service type.
     */
    public final AspServiceType getType() {
        return service_type;
    }

    /**
     * Return the FileCopy identifier, if it was given.
     *
     * @return the CID, or <code>null</code>
     */
    public final String getCID() {
        return tps_cid;
    }


    /**
     * Any AspServiceID implementation with the same name, type and CID is equal to this one.
     */
    public boolean equals(Object other) {
        if (other == null) return false;
        if (other == this) return true;

        if (!(other instanceof AspServiceID)) return false;
        return compare(this, (AspServiceID) other) == 0;
    }


    public int hashCode() {
        return hashCode(this);
    }

    /**
     * Null-tolerant XOR of the three field hashes, the same fields that equals compares.
     */
    public static final int hashCode(AspServiceID spec) {
        if (spec == null) return 0;

        int retval = 0;

        if (spec.getName() != null)
            retval ^= spec.getName().hashCode();

        if (spec.getType() != null)
            retval ^= spec.getType().hashCode();

        if (spec.getCID() != null)
            retval ^= spec.getCID().hashCode();

        return retval;
    }


    /**
     * Orders nulls first, then by name, type and CID, the (name;type;CID) order described for
     * FileCopy service lists.
     */
    public static final int compare(AspServiceID one, AspServiceID two) {
        if (one == two) return 0;
        if (one == null) return -1;
        if (two == null) return +1;

        int retval = compare(one.getName(), two.getName());
        if (retval == 0) retval = compare(one.getType(), two.getType());
        if (retval == 0) retval = compare(one.getCID(), two.getCID());

        return retval;
    }


    private static final int compare(String one, String two) {
        if (one == two) return 0;
        if (one == null) return -1;
        if (two == null) return +1;

        // UTF-16 code unit order, so capitals sort before small letters: "Z" before "a".
        return one.compareTo(two);
    }


    private static final int compare(AspServiceType one, AspServiceType two) {
        if (one == two) return 0;
        if (one == null) return -1;
        if (two == null) return +1;

        // Declaration order decides, so FINCOPY_LIVE sorts before FINCOPY_TEST; the ordinals are
        // small, so the difference cannot overflow.
        return one.ordinal() - two.ordinal();
    }

    public String toString() {
        final StringBuilder str;

        str = new StringBuilder(50);
        // Name "svc", type FINCOPY_LIVE and CID "c1" give "FINCOPY_LIVE:svc_c1"; without a CID,
        // "FINCOPY_LIVE:svc".
        str.append(service_type).append(':').append(service_name);
        if (tps_cid != null) str.append('_').append(tps_cid);
        return str.toString();
    }


}
