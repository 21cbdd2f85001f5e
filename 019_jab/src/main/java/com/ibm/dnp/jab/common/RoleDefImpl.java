package com.ibm.dnp.jab.common;

import java.util.Map;
import java.util.Set;

/**
 * Standard RoleMap implementation class (intended as a helper class).
 * Implements defined role definition. This is only a utility class, to be used
 * by JAB implementations. See interface definition for more details.
 * 
 * @see RoleDefIf
 */
public class RoleDefImpl implements RoleDefIf {
    private static final String COPYRIGHT =
        "\n Licensed materials - Property of Northwind Systems\n\n 5655-FIN\n 5724-D96\n\n (C) Copyright Northwind Systems " +
        "2002, 2011  All Rights Reserved.\n\n US Government Users Restricted Rights - " +
        "Use, duplication\n or disclosure restricted by GSA ADP Schedule Contract\n " +
        "with Northwind Systems.\n";

    //
    // member attributes/fields
    //

    /** Role name */
    protected final String roleName;
    /** Defined correspondent keys and correspondent specific attributes */
    protected final Map<COKey,Map<String,String>> coAttribsMap;


    /**
     * Ctor. Creates new role definition. The defined role definition name
     * must not be null.
     * 
     * @param roleName Role definition name (null not allowed).
     * @param coAttribsMap This map contains defined correspondent keys and
     *        correspondent specific attributes (null not allowed). The
     *        instance is used directly.
     */
    public RoleDefImpl(String roleName,
                       Map<COKey,Map<String,String>> coAttribsMap)
    {
        // check input
        if (roleName == null) {
            // Only null is rejected; the name's content is not checked.
            throw new IllegalArgumentException("role name is null");
        }
        if (coAttribsMap == null) {
            throw new IllegalArgumentException("role definition map is null");
        }

        // set attributes
        this.roleName = roleName;
        // The map is kept by reference. Later changes by the caller show through getCOKeys,
        // getAttributeNames and getAttributes, and an empty map is accepted.
        this.coAttribsMap = coAttribsMap;
    }


    //
    // Interface implementation
    //

    public final String getName() {
        return roleName;
    }


    /**
     * Returns the defined correspondent keys of this role.
     * This set of correspondent keys is directly used in this object (i.e. not a
     * copy is created!). The caller MUST not modify it!
     * 
     * @return Set of correspondent keys; never null.
     */
    public Set<COKey> getCOKeys() {
        // note map cannot be null at this point!
        return coAttribsMap.keySet();
    }


    /**
     * Returns set of defined attribute names for given correspondent key.
     * <p>
     * For correspondent keys not part of this role definition null is
     * returned.
     * 
     * @return Set of Strings with defined attribute names; null if no attribute
     *         map is defined for given correspondent key (or given correspondent
     *         key is not part of this role definition).
     */
    public Set<String> getAttributeNames(COKey cokey) {
        // note: map cannot be null at this point, therefore decide immediately
        // if attribute exists
        Set<String> names = null;
        // Null is returned both for unknown keys and for keys mapped to null. The lookup relies on
        // COKey's equals and hashCode.
        Map<String,String> attribs = coAttribsMap.get(cokey);
        if (attribs != null) {
        	// keySet is a live view, so removing a name through it removes that attribute from the
        	// stored map.
        	names = attribs.keySet();
        }
        return names;
    }


    /**
     * Returns set/map of defined attributes for given correspondent key. This set
     * of attributes is directly used (i.e. no independent copy!).
     * Returning null indicates that no attributes are defined for the given
     * correspondent key.
     * <p>
     * Note this function tolerates unknown correspondent keys by returning null!
     * 
     * @param  cokey Key of which correspondent attributes are to be retrieved.
     * 
     * @return Set of defined attributes for given correspondent key; null if given
     *         correspondent key is unknown (or invalid!) or no attributes are defined
     *         for the correspondent key!
     */
    public Map<String,String> getAttributes(COKey cokey) {
        // note map cannot be null at this point but otherwise the returned
        // result perfectly fits to specification
        return coAttribsMap.get(cokey);
    }


    //
    // public utility methods
    //

    @Override
    public String toString() {
        // <class>:<roleName>(<key>,...)
        StringBuilder sb = new StringBuilder(300);
        sb.append(getClass().getName())
          .append(':').append(roleName)
          .append('(');

        // Key order follows the iteration order of the supplied map.
        for (COKey key : coAttribsMap.keySet()) {
            sb.append(key.getName()).append(',');
        }

        // remove last comma
        if (sb.charAt(sb.length() - 1) == ',') {
            // With no keys the last character is '(' and nothing is cut, giving
            // "<class>:<roleName>()".
            sb.setLength(sb.length() - 1);
        }
        sb.append(')');

        return sb.toString();
    }

}
