package com.ibm.dnp.jab.common;

/**
 * The <code>COKey</code> class represents a configuration object key.<br>
 * It consists of an organizational unit (OU), a type and a name.
 * @ibm-api
 */
public final class COKey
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
    // OU of the configuration object
    private final String co_ou;

    // Type of the configuration object
    private final String co_type;

    // Name of the configuration object
    private final String co_name;

//  -------------------------------------------------------------------------
//  Public Constructors
//  -------------------------------------------------------------------------
    /**
     * Creates a new COKey object.
     *
     * @param co_ou OU
     * @param co_type type of the configuration object
     * @param co_name name of the configuration object
     *
     * @throws IllegalArgumentException invalid configuration object key
     */
    public COKey(String co_ou,
                 String co_type,
                 String co_name)
    {
        // All three parts must be non-null, because equals, hashCode and toString dereference them
        // unchecked. Empty strings are accepted.
        if (co_ou == null)
        {
            throw new IllegalArgumentException("OU is null");
        }
        if (co_type == null)
        {
            throw new IllegalArgumentException("CO type is null");
        }

        if (co_name == null)
        {
            throw new IllegalArgumentException("CO name is null");
        }

        this.co_ou      = co_ou;
        this.co_type    = co_type;
        this.co_name    = co_name;
    }

//  -------------------------------------------------------------------------
//  Public Methods
//  -------------------------------------------------------------------------
    /**
     * Returns the OU for this configuration object.
     *
     * @return String
     */
    public final String getOU()
    {
        return co_ou;
    }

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

        if (!(o instanceof COKey))
        {
            return false;
        }

        COKey key = (COKey) o;

        // The comparison is exact and case-sensitive on every part. A COspec with the same type
        // and name never equals a COKey.
        return co_ou.equals(key.co_ou) &&
               co_type.equals(key.co_type) &&
               co_name.equals(key.co_name);
    }

    /**
     * Overridden method of Object.hashCode().
     *
     * @see java.lang.Object#hashCode()
     */
    public final int hashCode()
    {
        // With XOR, equal parts cancel. If type and name are the same string, the hash reduces to
        // the hash of the OU alone, and swapping any two parts leaves the hash unchanged.
        return co_ou.hashCode() ^ co_type.hashCode() ^ co_name.hashCode();
    }

    /**
     * Returns a string representation for this object.
     *
     * @return <code>String</code>
     */
    public final String toString()
    {
        // 10 covers the fixed text "COKey(", two colons and ")", which take 9 characters. For
        // example, COKey("A","T","N") prints as "COKey(A:T:N)".
        StringBuilder result = new StringBuilder(10 + co_ou.length() + co_type.length() + co_name.length());

        result.append("COKey(").append(co_ou);
        result.append(':').append(co_type);
        result.append(':').append(co_name);
        result.append(')');

        return result.toString();
    }
}
