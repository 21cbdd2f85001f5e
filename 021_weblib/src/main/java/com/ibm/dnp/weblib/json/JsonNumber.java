/*
 * Numeric JSON value seen as a BigDecimal, with optional exact int and long views that isInt and
 * isLong report on.
 */
package com.ibm.dnp.weblib.json;

import java.math.BigDecimal;

public interface JsonNumber
    extends JsonValue

{

    public boolean      isInt( );
    public boolean      isLong( );

    public BigDecimal   asDecimal( );
    public Integer      asInteger( );
    public Long         asLong( );

    public int          getInt( );
    public long         getLong( );

}
