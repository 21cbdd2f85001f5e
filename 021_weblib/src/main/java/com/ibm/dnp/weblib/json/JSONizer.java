package com.ibm.dnp.weblib.json;

/**
 * Simple class to provide limited, optimized conversion of simple Java values
 * to their corresponding JSON values; only scalar values are supported.
 */
public class JSONizer
{

    /**
     * Holds only static helpers, so no instances are created.
     */
    private JSONizer( ) { }

//-------------------------------------------
//--------- public static method(s) ---------
//-------------------------------------------

    // ====
    /**
     * Tests if the specified character must be escaped in a JSON literal
     * <p>
     *  <ul><li>{@link #appendText appendText} uses this</li></ul>
     *
     * @param  c The character to test
     * @return true if the supplied character must be escaped
     */
    public static final boolean
    needsEscape( char c )
    {
        // Covers control characters 0 to 31 plus quote and backslash; '/' is not selected here,
        // even though appendEscape handles it. Example: '\n' (10) gives true, while 'A' and '/'
        // give false.
        return ( '\\' == c || '"' == c || ( c >= 0 && c <= 31 ) );
    }

    // ====
    /**
     * Append the supplied string (which will be treated as a simple,
     * unadorned text string) as a JSON literal, enclosed in quotes but
     * not escaped; a null string is appended as null.
     *
     *  <ul><li> {@link #addString addString} typically calls this to
     *           append the member name. </li>
     *  </ul>
     *
     * @param  value The string to quote
     * @return The target StringBuilder
     */
    public static final StringBuilder
    appendSimple( StringBuilder sb, String value )
    {
        // Reserve room for the quoted value
        final int len = ( value != null )
             ? ( 2 + value.length( ) )      // "sscc"
          : ( 4 );                          // null
        // A null sb makes a new builder, so callers must use the returned one. Example: "abc"
        // reserves 5 characters, for the quotes plus the text.
        if ( sb != null )
            sb.ensureCapacity( sb.length() + len );
        else
            sb = new StringBuilder( len );
        // ================================
        if ( value != null )
        {
            sb.append( '"' );
            // Nothing is escaped here, so value must hold no character for which needsEscape is
            // true.
            sb.append(value);
            sb.append( '"' );
        }
        else
        {
            sb.append( "null" );
        }
        return sb;
    }

    // ====
    public static final StringBuilder
    appendName( StringBuilder sb, JsonMemberKey key )
    {
        if ( key == null )
            throw new NullPointerException
                ( "JsonMemberKey" );
        final String name = key.getMemberName( );
        if ( name == null )
            throw new NullPointerException
                ( "JsonMemberKey.getMemberName()" );
        // Example: name "id" reserves 5 characters for "id": (two quotes plus a colon).
        final int len = 3 +                 // "sscc:"
                        name.length()       // name
                        ;
        if ( sb != null )
            sb.ensureCapacity( sb.length()+len );
        else
            sb = new StringBuilder( len );
        // ================================
        appendSimple( sb, name );
        // No comma is written; callers add separators and close with closeObject.
        sb.append( ':' );
        return sb;
    }

    // ====
    /**
     * Append the member name and the supplied string (which will be treated
     * as a simple, unadorned text string) as name:value, both enclosed in
     * quotes but not escaped.
     *
     * @param  value The string to quote
     * @return The target StringBuilder
     */
    public static final StringBuilder
    addSimple( StringBuilder sb, JsonMemberKey key, String value )
      throws NullPointerException
    {
        if ( key == null )
            throw new NullPointerException
                ( "JsonMemberKey" );
        final String name = key.getMemberName( );
        if ( name == null )
            throw new NullPointerException
                ( "JsonMemberKey.getMemberName()" );
        // ================================
        final int len =
            3 + name.length( ) +        // "sscc":
            ( value != null
                ? ( 2 + value.length( ) )   // "ssc"
                : ( 4 )                     // null
                )
            ;
        // Example: name "id" with value "x" reserves 3+2+2+1 = 8 characters, exactly the 8 in
        // "id":"x".
        if ( sb != null )
            sb.ensureCapacity( sb.length()+len );
        else
            sb = new StringBuilder( len );
        // ================================
        appendSimple( sb, name );
        sb.append( ':' );
        appendSimple( sb, value );
        return sb;
    }

    // ====
    /**
     * Like {@link #addSimple addSimple}, but a null string is appended
     * as an empty string.
     *
     * @see #appendSimple
     * @see #addSimple
     * @see #addString
     * @see #addStringNN
     *
     * @param  value The string to quote
     * @return The target StringBuilder
     */
    public static final StringBuilder
    addSimpleNN( StringBuilder sb, JsonMemberKey key, String value )
      {
        // A null value becomes "" rather than the null literal.
        return addSimple( sb, key, ( value != null ) ? value : "" );
    }

    // ====
    /**
     * Append a JSON-literal value representing the supplied string,
     * enclosed in quotes and properly escaped; a null string is appended
     * as null.
     *
     * @param sb The {@link StringBuilder} to treat as the target
     * @param  value The string to quote and escape
     * @return The target StringBuilder
     */
    public static final StringBuilder
    appendString( StringBuilder sb, String value )
    {
        // Escape the supplied string buffer
        final int len = ( value != null )
             ? ( 2 + 10 + value.length( ) ) // "sscc" + worst case
          : ( 4 );                          // null
        // The 10 extra characters are only a pre-size; more escapes than that just make the
        // builder grow. Example: "a\nb" (3 characters) reserves 15 and writes 6.
        if ( sb != null )
            sb.ensureCapacity( sb.length()+len );
        else
            sb = new StringBuilder( len );
        // ================================
        if ( value != null )
        {
            sb.append( '"' );
            // The quotes are written here; appendText adds only the escaped body.
            appendText( sb, value );
            sb.append( '"' );
        }
        else
        {
            sb.append( "null" );
        }
        return sb;
    }

    // ====
    public static final StringBuilder
    addString( StringBuilder sb, JsonMemberKey key, String value )
      throws NullPointerException
    {
        if ( key == null )
            throw new NullPointerException
                ( "JsonMemberKey" );
        final String name = key.getMemberName( );
        if ( name == null )
            throw new NullPointerException
                ( "JsonMemberKey.getMemberName()" );
        // ================================
        final int len =
            3 + name.length( ) +        // "sscc":
            ( value != null
                ? ( 2 + 10 +            // "sscc" + worst case
                    value.length( ) )
                : ( 4 )                 // null
                )
            ;
        if ( sb != null )
            sb.ensureCapacity( sb.length()+len );
        else
            sb = new StringBuilder( len );
        // ================================
        appendSimple( sb, name );
        sb.append( ':' );
        // The name goes through appendSimple and is not escaped; only the value is escaped.
        appendString( sb, value );
        return sb;
    }

    // ====
    /**
     * Like {@link #addString addString}, but a null string is appended
     * as an empty string.
     *
     * @see #addString
     * @see #appendString
     * @see #addSimple
     * @see #appendSimple
     *
     * @param  value The string to quote and escape
     * @return The target StringBuilder
     */
    public static final StringBuilder
    addStringNN( StringBuilder sb, JsonMemberKey key, String value )
      throws NullPointerException
    {
        // A null value becomes "", so the output is "name":"" rather than "name":null.
        return addString( sb, key, ( value != null ) ? value : "" );
    }

    // ====
    /**
     * Convert text to a JSON-literal string.
     *
     * @param sb The {@link StringBuilder} to treat as the target
     * @param  text The string to escape
     * @return The escaped, encoded string
     */
    public static final StringBuilder
    appendText( StringBuilder sb, String text )
    {
        // Reserves one character per input character; each escape writes 2 to 6 characters, so the
        // builder may grow.
        final int len = ( text != null )
                            ? text.length( )
                            : 0
                            ;
        if ( sb != null )
            sb.ensureCapacity( sb.length()+len );
        else
            sb = new StringBuilder( len );
        // ================================
        if ( text != null && text.length( ) >= 1 )
        {
            for( int i=0; i < text.length( ); i++ )
            {
                char c = text.charAt( i );
                if( needsEscape( c ) )
                    appendEscape( sb, c );
                else
                    sb.append( c );
            }
        }
        return sb;
    }

    // ====
    /**
     * Convert a single, JSON-significant character to its escape equivalent
     *
     * @param sb The StringBuilder to target, or null
     * @param ch  The JSON-significant character to encode
     * @return The resulting escape sequence, appended to 'sb'
     */
    public static final StringBuilder
    appendEscape( StringBuilder sb, char ch )
    {
        final int ESC_LEN = 6 ; // "\\uXXXX"
        if ( sb != null )
            sb.ensureCapacity( sb.length()+ESC_LEN );
        else
            sb = new StringBuilder( ESC_LEN );
        // ================================
        switch( ch )
        {
        // '/' becomes \/ only when passed in directly; appendText never escapes it because
        // needsEscape does not select it.
        case '/' :
        case '"' :
        case '\\':
            sb.append( '\\' ).append( ch );
            break;
        case '\b':
            sb.append( "\\b" );
            break;
        case '\f':
            sb.append( "\\f" );
            break;
        case '\n':
            sb.append( "\\n" );
            break;
        case '\r':
            sb.append( "\\r" );
            break;
        case '\t':
            sb.append( "\\t" );
            break;
        default:
            // ====
            int code = (int)ch;
            sb.append( "\\u" )
            .append( Character.forDigit( (code >> 12) & 0xF, 16 ) )
            .append( Character.forDigit( (code >> 8) & 0xF, 16 ) )
            .append( Character.forDigit( (code >> 4) & 0xF, 16 ) )
            .append( Character.forDigit( code & 0xF, 16 ) );
            break;
        }
        return sb;
    }

    // ====
    /**
     * Generate a new boolean member value from the specified Boolean value.
     * If both the value and its name are not null, the name is appended
     * followed by the JSON representation of supplied value to the target
     * StringBuilder.  No comma is appended.<p>
     *
     * If the specified value or its name is null, then no literal with
     * that name or value will be appended.
     *
     * @param  sb The StringBuilder to target with the name and value appended
     * @param  key The JsonMemberKey of the value to append
     * @param  value The Boolean value to append to sb
     *
     * @return The string name:value combination appended to sb
     */
    public static final StringBuilder
    appendBoolean( StringBuilder sb, JsonMemberKey key, Boolean value )
    {
        // Unlike the add methods, a null key or value is not an error: nothing is appended and sb,
        // or a new empty builder, is returned.
        if ( sb == null )
            sb = new StringBuilder( );
        // ================================
        if ( key != null && value != null )
        {
            // appendName still throws if the key's member name is null.
            appendName( sb, key );
            if ( value.booleanValue( ) )    sb.append( "true" );
            else                            sb.append( "false" );
        }
        // ================================
        return sb;
    }

    // ====
    /**
     * Append the member name and the supplied boolean value as JSON.
     */
    public static final StringBuilder
    addBoolean( StringBuilder sb, JsonMemberKey key, boolean value )
      throws NullPointerException
    {
        if ( key == null )
            throw new NullPointerException
                ( "JsonMemberKey" );
        // ================================
        final String name = key.getMemberName( );
        if ( name == null )
            throw new NullPointerException
                ( "JsonMemberKey.getMemberName()" );
        // Example: name "on" with true writes "on":true, which is 9 characters; ensureCapacity
        // only pre-sizes, and the builder grows as needed.
        final int len = 5 +             // "sscc": + value
            name.length( )
            ;
        if ( sb != null )
            sb.ensureCapacity( sb.length()+len );
        else
            sb = new StringBuilder( len );
        // ================================
        appendSimple( sb, name );
        sb.append( ':' );
        sb.append( ( value ) ? "true" : "false" );
        return sb;
    }

    // ====
    /**
     * Terminate a JSON object by replacing or adding the closing brace.
     *
     * This method inspects the final character in the StringBuilder that
     * contains the JSON object literal.  If the final character is a comma,
     * then it is replaced with right brace.  Otherwise the right brace is
     * appended to the input object.
     *
     * @param  dst The existing, non-null, JSON in progress, perhaps ending with
     *         a comma
     */
    public static final void
    closeObject( StringBuilder dst )
    {
        // Lets callers append "member," each time: {"a":1, becomes {"a":1}, and a bare { becomes
        // {}. dst must not be null.
        if ( dst.length( ) > 0 && dst.charAt( dst.length( )-1 ) == ',' )
            dst.setCharAt( dst.length( )-1, '}' );
        else
            dst.append( '}' );
    }

    // ====
    /**
     * Terminate a JSON array by replacing or adding a closing bracket.
     *
     * @param  dst The JSON array in progress, perhaps ending with a comma
     */
    public static final void
    closeArray( StringBuilder dst )
    {
        // Same for arrays: [1,2, becomes [1,2], and [ becomes [].
        if ( dst.length( ) > 0 && dst.charAt( dst.length( )-1 ) == ',' )
            dst.setCharAt( dst.length( )-1, ']' );
        else
            dst.append( ']' );
    }

}
