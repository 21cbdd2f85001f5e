package com.ibm.dnp.jab.common;

/**
 * The <code>COspec</code> class represents a configuration object specification.<br>
 * It consists of a type and a name.
 * @ibm-api
 */
public final class COspec
{
//  -------------------------------------------------------------------------
//  Copyright
//  -------------------------------------------------------------------------
    private static final String COPYRIGHT = "\n Licensed materials - Property of IBM\n\n" +
                                            " 5655-FIN\n" +
                                            " 5724-D96\n\n" +
                                            " (C) Copyright IBM Corp. 2002, 2011  All Rights Reserved.\n\n" +
                                            " US Government Users Restricted Rights - Use, duplication\n" +
                                            " or disclosure restricted by GSA ADP Schedule Contract\n" +
                                            " with IBM Corp.\n";

//  -------------------------------------------------------------------------
//  Private fields
//  -------------------------------------------------------------------------
    // Type of the configuration object
    private final String co_type;

    // Name of the configuration object
    private final String co_name;

//  -------------------------------------------------------------------------
//  Public Constructors
//  -------------------------------------------------------------------------
    /**
     * Creates a new COspec object.
     *
     * @param co_type type of the configuration object
     * @param co_name name of the configuration object
     *
     * @throws IllegalArgumentException invalid configuration object specification
     */
    public COspec(String co_type,
                  String co_name)
    {
        // Both parts must be non-null, because equals, hashCode and toString dereference them
        // unchecked. Empty strings are accepted.
        if (co_type == null)
        {
            throw new IllegalArgumentException("CO type is null");
        }

        if (co_name == null)
        {
            throw new IllegalArgumentException("CO name is null");
        }

        this.co_type    = co_type;
        this.co_name    = co_name;
    }

//  -------------------------------------------------------------------------
//  Public Methods
//  -------------------------------------------------------------------------
    /**
     * Returns the type of the configuration object.
     *
     * @return String
     */
    public final String getType()
    {
        return co_type;
    }

    /**
     * Returns the name of the configuration object.
     *
     * @return String
     */
    public final String getName()
    {
        return co_name;
    }

//  -------------------------------------------------------------------------
//  Overridden Methods
//  -------------------------------------------------------------------------
    /**
     * Overridden method of Object.equals().
     *
     * @param o Object to compare with
     *
     * @return boolean <tt>true</tt> if this object is the same
     *         as the <tt>o</tt> object, otherwise <tt>false</tt>
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public final boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }

        if (!(o instanceof COspec))
        {
            return false;
        }

        COspec spec = (COspec) o;

        // The comparison is exact and case-sensitive. There is no OU, so specs with the same type
        // and name are equal whatever OU they are used with.
        return co_type.equals(spec.co_type) &&
               co_name.equals(spec.co_name);
    }

    /**
     * Overridden method of Object.hashCode().
     *
     * @see java.lang.Object#hashCode()
     */
    public final int hashCode()
    {
        // With XOR, a type equal to the name gives hash 0, and swapping type and name gives the
        // same hash.
        return co_type.hashCode() ^ co_name.hashCode();
    }

    /**
     * Returns a string representation for this object.
     *
     * @return <code>String</code>
     */
    public final String toString()
    {
        // 10 covers "COspec(", one colon and ")", which take 9 characters. For example,
        // COspec("T","N") prints as "COspec(T:N)".
        StringBuilder result = new StringBuilder(10 + co_type.length() + co_name.length());

        result.append("COspec(").append(co_type);
        result.append(':').append(co_name);
        result.append(')');

        return result.toString();
    }
}
