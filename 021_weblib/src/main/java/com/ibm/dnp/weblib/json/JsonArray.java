package com.ibm.dnp.weblib.json;

/**
 * Ordered sequence of values; getItem reports an out-of-range index with
 * ArrayIndexOutOfBoundsException.
 */
public interface JsonArray
    extends JsonValue,
            Iterable<JsonValue>
{

    /**
     * Returns the number of members in this array
     * @return The number of members in this array
     */
    public int getLength( );

    /**
     * Return the specified array item
     * @return The desired value from this array
     * @throws ArrayIndexOutOfBoundsException None exists at This index location
       */
    public JsonValue getItem( int index )
      throws ArrayIndexOutOfBoundsException;

    /**
     * Return an array of the values in this array.
     *
     * @see #getLength( )
     */
    public JsonValue[ ] toArray( );

}
