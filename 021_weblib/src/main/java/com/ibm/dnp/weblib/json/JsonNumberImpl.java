/*
 * Holds a JSON number as a BigDecimal and decides once, in the constructor, whether it fits
 * exactly in an int and in a long. The Integer and Long fields are null when it does not fit. The
 * accessors only read those fields: isInt and isLong test for null, asInteger and asLong return
 * the fields as they are, and getInt and getLong return 0 in place of null. The int and long
 * constructors both route through the BigDecimal constructor, so every instance is built the same
 * way.
 */
package com.ibm.dnp.weblib.json;

import java.math.BigDecimal;

public class JsonNumberImpl
    extends AbstractJsonValue
    implements JsonNumber
{

//----------------------------------------------------
//--------- direct reference(s) ---------
//----------------------------------------------------

    protected final BigDecimal    valueDecimal;
    protected final Integer       valueInteger;
    protected final Long          valueLong;

//---------------------------------
//--------- constructor(s) ---------
//---------------------------------

    public JsonNumberImpl( BigDecimal value )
    {
        if ( value == null )
            throw new NullPointerException( "value" );

        // ==== null when the value does not fit exactly
        Integer
            valueInteger = null;
        // intValueExact throws ArithmeticException for a nonzero fractional part or a value
        // outside int range. For example, 3.0 gives 3, while 3.5 or 3000000000 leaves the field
        // null.
        try { valueInteger = value.intValueExact( ); }
        catch ( ArithmeticException ae )
        {
            valueInteger = null;
        }

        // ====
        Long
            valueLong = null;
        // 3000000000 fits here, so valueLong is set even though valueInteger stays null; 3.5 fails
        // both checks.
        try { valueLong = value.longValueExact( );  }
        catch ( ArithmeticException ae )
        {
            valueLong = null;
        }

        // ====
        this.valueDecimal   = value;
        this.valueInteger   = valueInteger;
        this.valueLong      = valueLong;
    }

    public JsonNumberImpl( int value )
    {
        // Any int value also fits in a long, so both valueInteger and valueLong end up set.
        this( new BigDecimal( value ) );
    }

    public JsonNumberImpl( long value )
    {
        // A long outside int range, such as 3000000000L, leaves valueInteger null while valueLong
        // is set.
        this( new BigDecimal( value ) );
    }

//---------------------------------------------------------
//--------- public obj method(s) override(s) ---------
//---------------------------------------------------------

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonValue#isNumber()
     */
    @Override
    public final boolean
    isNumber( ) { return true; }

    //--

    /* (non-Javadoc)
     * @see com.ibm.dnp.weblib.json.JsonValue#asNumber()
     */
    @Override
    public final JsonNumber
    asNumber( ) { return this; }

//-------------------------------------------------------------
//--------- public obj method(s) implement(s) ---------
//-------------------------------------------------------------

    /**
     * @see com.ibm.dnp.weblib.json.JsonNumber#isInt
     */
    @Override
    public final boolean    isInt( ) { return valueInteger != null; }

    /**
     * @see com.ibm.dnp.weblib.json.JsonNumber#isLong
     */
    @Override
    public final boolean    isLong( ) { return valueLong != null; }

    /**
     * @see com.ibm.dnp.weblib.json.JsonNumber#asDecimal
     */
    @Override
    public final BigDecimal asDecimal( ) { return valueDecimal; }

    /**
     * @see com.ibm.dnp.weblib.json.JsonNumber#asInteger
     */
    @Override
    public final Integer asInteger( ) { return valueInteger; }

    /**
     * @see com.ibm.dnp.weblib.json.JsonNumber#asLong
     */
    @Override
    public final Long     asLong( ) { return valueLong; }

    //--

    /**
     * @see com.ibm.dnp.weblib.json.JsonNumber#getInt
     */
    @Override
    public final int   getInt( ) { return ( valueInteger != null ) ? valueInteger.intValue( ) : 0; }

    //--

    /**
     * @see com.ibm.dnp.weblib.json.JsonNumber#getLong
     */
    @Override
    public final long   getLong( ) { return ( valueLong != null ) ? valueLong.longValue( ) : 0; }

    //--

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String   toString() { return valueDecimal.toString(); }

}
