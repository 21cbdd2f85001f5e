/*
 * Gives object-typed JSON values one lookup path: a concrete subclass supplies only lookup, which
 * returns the member for a name or null, and every accessor here goes through it. The get variants
 * are lenient, so a missing member or a null key yields JsonNull.NULL and reads can be chained
 * without null checks. The getMember variants are strict about their argument and throw on a null
 * name or key, but still return null when the member is absent. isObject and asObject are final,
 * so a subclass always reports itself as an object.
 */
package com.ibm.dnp.weblib.json;

abstract class AbstractJsonObject
    extends AbstractJsonValue
    implements JsonObject
{

//---------------------------------------------------------
//--------- protected abstract internal method(s) ---------
//---------------------------------------------------------

    /*
     * Looks up the member with the given name; null if there is none.
     */
    protected abstract JsonValue lookup(String key);

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonValue#isObject()
     */
    @Override
    public final boolean isObject() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonValue#asObject()
     */
    @Override
    public final JsonObject asObject() {
        return this;
    }

//---------------------------------------------
//--------- public obj method(s) ---------
//---------------------------------------------

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonObject#get(java.lang.String)
     */
    @Override
    public final JsonValue get( String memberName ) {
        // A null name is passed straight to lookup, so what happens then depends on the subclass;
        // only a null result is replaced by JsonNull.NULL.
        JsonValue value = lookup(memberName);
        if( value == null ) { value = JsonNull.NULL; }
        return value;
    }

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonObject#get(com.ibm.dnp.weblib.json.JsonMemberKey)
     */
    @Override
    public final JsonValue get( JsonMemberKey memberKey ) {
        JsonValue value = null;
        // A null key skips lookup entirely and falls through to JsonNull.NULL.
        if( memberKey != null )
        {
            String  memberName = memberKey.getMemberName( );
            value = lookup( memberName );
        }
        if( value == null ) { value = JsonNull.NULL; }
        return value;
    }

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonObject#getMember(java.lang.String)
     */
    @Override
    public final JsonValue getMember( String memberName )
      throws NullPointerException
    {
        if( memberName == null )
            throw new NullPointerException( "name" );
        return lookup( memberName );
    }

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonObject#getMember(com.ibm.dnp.weblib.json.JsonMemberKey)
     */
    @Override
    public final JsonValue getMember( JsonMemberKey key )
      {
        if( key == null )
            throw new NullPointerException( "key" );
        String  memberName = key.getMemberName( );
        // A key whose name is null is treated as malformed rather than missing, hence
        // IllegalArgumentException instead of NullPointerException.
        if( memberName == null )
            throw new IllegalArgumentException( "key" );
        return lookup( memberName );
    }

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonObject#getMember(com.ibm.dnp.weblib.json.JsonValue)
     */
    @Override
    public final JsonValue getMember( JsonValue name )
      throws NullPointerException
    {
        if( name == null )
            throw new NullPointerException( "name" );
        // AbstractJsonValue.asString returns null for non-string values, so a name such as a
        // JsonNumberImpl gets null here without any lookup.
        String  memberName = name.asString( );
        return ( memberName != null ) ? lookup( memberName ) : null;
    }

}
