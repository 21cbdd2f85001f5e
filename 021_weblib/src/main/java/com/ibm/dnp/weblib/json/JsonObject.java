package com.ibm.dnp.weblib.json;

import java.util.Iterator;

/**
 * Iterating yields member names, not values; use getMember or get for the values. In
 * AbstractJsonObject, getMember answers null for a missing member, while get answers
 * JsonNull.NULL.
 */
public interface JsonObject
    extends JsonValue,
            Iterable<String>
{

    /**
     * Returns the number of members in this object.
     * @return The number of members in this object.
     */
    public int getSize( );

    /**
     * Returns an iterator for the names within this object.
     * @return An iterator for the names in this object.
     */
    public Iterator<String> iterator( );

    /**
     * Get the value associated with the supplied key.
     * @param name The name of the desired value
     * @return The desired value
     * @throws NullPointerException The name is null
     */
    public JsonValue getMember( String name )
      throws NullPointerException;

    /**
     * Get the value associated with the supplied key.
     * @param key The key associated with the desired value
     * @return The desired value
     * @throws NullPointerException The key is null
     * @throws IllegalArgumentException The key's member name is null
     */
    public JsonValue getMember( JsonMemberKey key )
      throws NullPointerException, IllegalArgumentException;

    /**
     * Get the value associated with the supplied key. <p>
     * Note: the supplied JsonValue must represent a string value
     * @param name The JsonValue to locate and return
     * @return The desired value, or null if the supplied JsonValue is not a string
     * @throws NullPointerException The supplied JsonValue is null
     */
    public JsonValue getMember( JsonValue name )
      throws NullPointerException;

}
