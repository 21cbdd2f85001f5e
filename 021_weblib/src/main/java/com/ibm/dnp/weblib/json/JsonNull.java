/*
 * Single shared JSON null value, NULL, which the lenient get methods return in place of a Java
 * null. Only isNull is true; all the as-methods return null through the inherited
 * AbstractJsonValue defaults.
 */
package com.ibm.dnp.weblib.json;

public final class JsonNull
    extends AbstractJsonValue
{

//---------------------------------
//--------- static final(s) ---------
//---------------------------------

    public static final JsonNull   NULL   = new JsonNull( );


//---------------------------------
//--------- obj method(s) ---------
//---------------------------------

    private JsonNull( ) { }

//---------------------------------------------
//--------- public obj method(s) ---------
//---------------------------------------------

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonValue#isNull()
     */
    @Override
    public final boolean   isNull( ) { return true; }

    //--

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public final String   toString( ) { return "NULL"; }

    //--

    /* (non-Javadoc)
     * @see java.lang.Object#equals()
     */
    @Override
    public final boolean   equals( Object itemObj )
    {
        // Any JsonNull equals any other, which matches the constant hash code of 0 below.
        return (itemObj instanceof JsonNull);
    }

    //---

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public final int    hashCode( )
    {
        return 0x00;
    }

}
