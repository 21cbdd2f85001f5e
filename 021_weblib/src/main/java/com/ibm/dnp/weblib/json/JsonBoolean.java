/*
 * Boolean JSON value with exactly two shared instances, TRUE and FALSE, each wrapping a non-null
 * Boolean; the private constructor is only called to create them. equals compares the wrapped
 * Booleans and hashCode maps them to 1 or 0, so the two methods agree.
 */
package com.ibm.dnp.weblib.json;

public final class JsonBoolean
    extends AbstractJsonValue
{

//---------------------------------
//--------- static final(s) ---------
//---------------------------------

    public static final JsonBoolean   TRUE    = new JsonBoolean( Boolean.TRUE );
    public static final JsonBoolean   FALSE   = new JsonBoolean( Boolean.FALSE );

//---------------------------------------------
//--------- obj method(s) & direct reference(s) ---------
//---------------------------------------------

    private final Boolean     value;

    private JsonBoolean( Boolean value )
    {
        this.value = value;
    }

//---------------------------------------------
//--------- public obj method(s) ---------
//---------------------------------------------

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonValue#isBoolean()
     */
    @Override
    public final boolean   isBoolean( ) { return true; }

    //--

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonValue#asBoolean()
     */
    @Override
    public final Boolean   asBoolean( ) { return value; }

    //--

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public final String   toString( ) { return ( value.booleanValue() ? "TRUE" : "FALSE" ); }

    //--

    /* (non-Javadoc)
     * @see java.lang.Object#equals()
     */
    @Override
    public final boolean   equals( Object itemObj )
    {
        boolean   rc = ( itemObj instanceof JsonBoolean );
        if ( rc )
        {
            JsonBoolean item = (JsonBoolean)itemObj;
            // value cannot be null here, because both instances wrap a non-null Boolean.
            rc = value.equals( item.value );
        }
        return  rc;
    }

    //---

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public final int    hashCode( )
    {
        // Equal instances wrap equal Booleans and so hash alike: TRUE gives 1, FALSE gives 0.
        return ( value.booleanValue() ) ? 0x01 : 0x00;
    }

}
