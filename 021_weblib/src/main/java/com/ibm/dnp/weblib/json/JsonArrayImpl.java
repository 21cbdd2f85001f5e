/*
 * JSON array backed by a fixed Java array of JsonValue that is set once in a constructor. The Iter
 * inner class walks that same array by position. get(int) is lenient and maps a bad index or a
 * null slot to JsonNull.NULL, while getItem indexes the array directly and throws on a bad index.
 * toArray hands out a copy of the array, not the backing array itself.
 */
package com.ibm.dnp.weblib.json;

import java.util.Collection;
import java.util.Iterator;

public class JsonArrayImpl
    extends AbstractJsonValue

    implements JsonArray
{

//--------------------------------
//--------- internal class ---------
//--------------------------------
    protected final class Iter
    implements Iterator<JsonValue> {


        /**
         * Index of the next element to return. next does not consult hasNext, so calling it past
         * the end throws ArrayIndexOutOfBoundsException from the array access.
         */
        int     pos = 0;

        //---------------------------------------------
        //--------- public obj method(s) ---------
        //---------------------------------------------

        // ====
        /**
         * @see java.util.Iterator#hasNext
         */
        public final boolean
        hasNext( ) { return ( pos < itemArray.length ); }

        // ====
        /**
         * @see java.util.Iterator#next
         */
        public final JsonValue
        next( ) { return itemArray[pos++]; }

        // ====
        /**
         * @see java.util.Iterator#remove
         */
        public final void
        remove( ) { throw new UnsupportedOperationException( ); }

   }

//------------------------------
//--------- constructor(s) ---------
//------------------------------

    public JsonArrayImpl( final JsonValue[ ] items )
    {
        if ( items == null )
            throw new NullPointerException( "items" );
        // The caller's array is kept as is, not copied, so later writes to it by the caller show
        // through this object.
        this.itemArray = items;
    }

    //--

    public JsonArrayImpl( final Collection<? extends JsonValue> items )
    {
        if ( items == null )
            throw new NullPointerException( "items" );
        // The presized target array receives the collection's elements in the collection's
        // iteration order.
        this.itemArray = items.toArray( new JsonValue[items.size( )] );
    }

    //--

    public JsonArrayImpl( )
    {
        // An empty backing array gives getLength 0 and an iterator whose hasNext is false at once.
        this.itemArray = new JsonValue[0];
    }

//----------------------------------------------------
//--------- direct reference(s) ---------
//----------------------------------------------------

    private final JsonValue[ ] itemArray;

//---------------------------------------------
//--------- public obj method(s) ---------
//---------------------------------------------

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.AbstractJsonValue#isArray()
     */
    @Override
    public final boolean    isArray( ) { return true; }

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.AbstractJsonValue#asArray()
     */
    @Override
    public final JsonArray  asArray( ) { return this; }

    //---

    /**
     * @see com.ibm.dnp.weblib.json.JsonArray#get( int )
     */
    @Override
    public final JsonValue
    get( int index )
    {
        // An index of -1, or one equal to the length, yields null here, as does a null element
        // stored in the array; the next line turns both into JsonNull.NULL.
        JsonValue   rc = ( 0 <= index && index < itemArray.length )
                            ? itemArray[ index ]
                            : null
                            ;
        return ( rc != null ) ? rc : JsonNull.NULL;
    }

    /**
     * @see com.ibm.dnp.weblib.json.JsonArray#getLength
     */
    @Override
    public final int        getLength( ) { return itemArray.length; }

    /**
     * @see com.ibm.dnp.weblib.json.JsonArray#getItem
     */
    @Override
    public final JsonValue  getItem( int index ) { return itemArray[ index ]; }

    /**
     * @see com.ibm.dnp.weblib.json.JsonArray#iterator
     */
    @Override
    public final Iterator<JsonValue>  iterator( ) { return new Iter( ); }

    /**
     * @see com.ibm.dnp.weblib.json.JsonArray#toArray
     */
    @Override
    public JsonValue[ ] toArray( )
    {
        // The clone is shallow: the returned array is new, but its elements are the same JsonValue
        // objects.
        return (itemArray.clone( ));
    }

}
