package com.ibm.dnp.weblib.json;

/**
 * Supplies a member name; the JSONizer helpers and getMember reject a null name.
 */
public interface JsonMemberKey
{
    /**
     * Returns the name of this JsonMemberKey.
     *
     * @return The name;
     */
    public String getMemberName( );

}
