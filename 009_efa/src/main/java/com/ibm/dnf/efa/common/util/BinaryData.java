package com.ibm.dnf.efa.common.util;

import com.ibm.dnf.efa.common.IllegalValueException;
import com.ibm.dni.cl3.util.BASE64;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Binary Data object.
 * 
 * Serialized object ID: 7436779799450488182
 */
public class BinaryData implements Serializable, Cloneable
{
    static final String copyright =
        "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft.\n */\n";

    /**
     * 0 byte data
     */
    public static final byte[] EMPTY_DATA = new byte[0];


    private static final String sourceClass = BinaryData.class.getName();


    private static final Logger logger = Logger.getLogger( sourceClass );


    /**
     * Serializable version indicator.
     */
    private static final long serialVersionUID = 7436779799450488182L;


    /**
     * Lower-case digits indexed by nibble value 0 to 15, so byte2Hex always writes lower case.
     */
    private static char[] hexBuf =
    { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * binary data.
     */
    protected byte[] data;


    /**
     * Constructor
     */
    public BinaryData()
    {
        // The default instance shares the zero-length EMPTY_DATA array, so data is never null
        // after construction.
        this.data = EMPTY_DATA;
    }


    /**
     * Constructor
     */
    public BinaryData( byte[] data )
    {
        // The caller's array is stored as given and not copied, so later changes to it show
        // through here.
        setData( data );
    }


    /**
     * Constructor with hex string
     */
    public BinaryData( String hexData )
    {
        // The string must have an even length and contain only hex digits, or hex2Byte throws
        // IllegalValueException.
        setData( hex2Byte( hexData ) );
    }


    /**
     * Returns the length of the data.
     * 
     * @return int Binary data length.
     */
    public int getLength()
    {
        return this.data.length;
    }


    /**
     * gets data
     * 
     * @return byte[] data
     */
    public byte[] getData()
    {
        // This returns the internal array itself. Writing to it changes this object's content and
        // its hashCode.
        return this.data;
    }


    /**
     * Gets the base64 representation of the data byte array.
     * 
     * @return String Base64 representation of the binary data.
     */
    public String getBase64()
    {
        return BASE64.base64( this.data );
    }


    /**
     * sets data
     *  
     */
    public void setData( byte[] data )
    {
        // Null is rejected so that getLength, toString, equals and hashCode can rely on data being
        // non-null.
        if ( data == null )
        {
            throw new NullPointerException( "byte[] data must not be null" );
        }
        this.data = data;
    }


    /**
     * Sets the binary data through the base64 representation. If base64 is null, a
     * NullPointerException is thrown.
     */
    public void setBase64( String base64 )
    {
        if ( base64 == null )
        {
            throw new NullPointerException( "byte[] data must not be null" );
        }
        this.data = BASE64.base64( base64 );
    }


    /**
     * Convert to hex string
     */
    public String toString()
    {
        return byte2Hex( this.data );
    }


    /**
     * gets String vom i bis i+length from the binary data.
     * If there's too much bytes requested (offset + length excid array length), an
     * IndexOutOfBoundsException is thrown.
     * 
     * @param data data.
     * @param offset The offset.
     * @param length Length of the data.
     * 
     * @throws IndexOutOfBoundsException
     * 
     * @return Part of the binary data as a string.
     */
    public static String getStringPart( byte[] data, int offset, int length )
    {
        if ( offset + length > data.length )
        {
            throw new IndexOutOfBoundsException(
                "Length parameter mustn't be longer as the bitstream itself!" );
        }
        StringBuffer result = new StringBuffer( length );
        int upperEnd = offset + length;
        // casting to char works quite well for our normal input (ASCII characters 32 - 127)
        for ( int i = offset; i < upperEnd; i++ )
        {
            // Only bytes 0x00 to 0x7F map to the same character. The cast sign-extends, so byte
            // 0x80 becomes char 0xFF80.
            result.append( (char) data[i] );
        }
        return result.toString();
    }


    /**
     * gets String vom i bis i+length from the binary data.
     * If there's too much bytes requested (offset + length excid array length), an
     * IndexOutOfBoundsException is thrown.
     * 
     * @param offset The offset.
     * @param length Length of the data.
     * 
     * @throws IndexOutOfBoundsException
     * 
     * @return Part of the binary data as a string.
     */
    public String getStringPart( int offset, int length )
    {
        return BinaryData.getStringPart( this.data, offset, length );
    }


    /**
     * convert byte array to string
     * 
     * @return String representation of the binary data.
     */
    public String getReadable()
    {
        // Empty data gives the empty string.
        return getStringPart( this.data, 0, this.data.length );
    }


    /**
     * Convert binary data to hex
     * 
     * @param data Binary data to be converted.
     * 
     * @return Hexa string representation of byte array.
     */
    static public String byte2Hex( byte[] data )
    {
        StringBuffer sb = new StringBuffer( data.length * 2 ); // Allocate space
        for ( int i = 0; i < data.length; i++ )
        {
            int input = data[i];
            // Masking after the int widening drops the sign bits, so negative bytes still index
            // hexBuf in range. For example, byte -1 becomes 0xFFFFFFFF, both nibbles are 15, and
            // the output is "ff".
            int nibble1 = ( input & 0xF0 ) >> 4;
            int nibble2 = ( input & 0x0F );

            sb.append( hexBuf[nibble1] );
            sb.append( hexBuf[nibble2] );
        }
        return sb.toString();
    }


    /**
     * convert hex String to binary data
     * 
     * @param hex String of hex values to be converted to byte array.
     * @return byte array converted from the String.
     */
    static public byte[] hex2Byte( String hex )
    {
        if ( logger.isLoggable( Level.FINEST ) )
        {
            logger.finest( "Hex String (length " + hex.length() + ")[ " + hex + "]" );
        }
        // Every byte needs two digits, so odd lengths are rejected. An empty string yields an
        // empty array.
        if ( hex.length() % 2 == 1 )
        {
            throw new IllegalValueException( "DNFO3059E" );
        }
        byte[] result = new byte[hex.length() / 2];
        for ( int i = 0; i < result.length; i++ )
        {
            char nibble1 = hex.charAt( 2 * i ); // 0 .. 7 bits
            char nibble2 = hex.charAt( 2 * i + 1 );// 8 .. 15 bits
            // The first digit of each pair is the high nibble. For example, "a5" gives (10 << 4) +
            // 5 = 165, which is stored as byte -91.
            result[i] = (byte) ( ( char2Nibble( nibble1 ) << 4 ) + char2Nibble( nibble2 ) );
        }
        return result;
    }


    /**
     * internal method for conversion from hex to binary data
     */
    static private int char2Nibble( char c )
    {
        // Upper and lower case digits are both accepted. Any other char throws, and the message
        // holds the char and its code in hex; 'g' gives "g (67)".
        switch ( c )
        {
            case '0':
                return 0;
            case '1':
                return 1;
            case '2':
                return 2;
            case '3':
                return 3;
            case '4':
                return 4;
            case '5':
                return 5;
            case '6':
                return 6;
            case '7':
                return 7;
            case '8':
                return 8;
            case '9':
                return 9;
            case 'a':
            case 'A':
                return 10;
            case 'b':
            case 'B':
                return 11;
            case 'c':
            case 'C':
                return 12;
            case 'd':
            case 'D':
                return 13;
            case 'e':
            case 'E':
                return 14;
            case 'f':
            case 'F':
                return 15;
            default:
        }
        String de = c + " (" + Integer.toHexString( (int) c ) + ")";
        throw new IllegalValueException( "DNFO3060E", new String[]
        { de } );
    }


    /**
     * @param o
     * @return boolean
     */
    public boolean equals( Object o )
    {
        if ( o instanceof BinaryData )
        {
            // Equality is by byte content, not by array identity.
            return Arrays.equals( this.data, ( (BinaryData) o ).data );
        }
        return false;
    }


    /**
     * Required to be consistent with the implementation of equals( Object )
     * 
     * @return int - hash code
     */
    public int hashCode()
    {
        // This is the same formula as Arrays.hashCode(byte[]), so instances with equal content
        // hash equally.
        int result = 1;
        for ( int i = 0; i < this.data.length; i++ )
            result = 31 * result + this.data[i];
        return result;
    }


    /**
     * Clones this instance.
     * 
     * @return a clone of this instance.
     */
    public Object clone()
    {
        BinaryData retVal = null;
        try
        {
            // super.clone copies the field only. The array is copied below so that clone and
            // original do not share bytes.
            retVal = (BinaryData) super.clone();
        }
        catch ( CloneNotSupportedException nsex )
        {
            // never thrown... cloneable
        }
        if ( this.data != null )
        {
            retVal.data = new byte[this.data.length];
            System.arraycopy( this.data, 0, retVal.data, 0, this.data.length );
        }
        return retVal;
    }


    /**
     * searches for String s in binary data and returns the first occurrence of the String
     * it returns -1 if the deifined String was not found |
     * 
     * @param source byte array which should contain the searched data.
     * @param target The data which we are searching for within the source.
     * 
     * @return index of the match or -1 if it wasn't found
     */
    static public int indexOf( byte[] source, byte[] target )
    {

        // Returns -1 without searching when either array is empty or the target is longer
        // than the source.
        if ( source.length < target.length || source.length <= 0 || target.length <= 0 )
        {
            return -1;
        }
        
        int size = target.length;
        byte[] compare = new byte[size];

        // first break the outer for-Statement if index was found
        // 2. preset for success, because if none of the break breaks, we know, it's
        // successfull
        boolean found = true;
        // 3. preset index = 0 as initialization state
        int index = 0;

        for ( int i = 0; i < source.length; i++ )
        {
            // if we can make a compare within the rest of the array, search for the content on position i
            if ( i + size <= source.length )
            {
                // preset for success at this position
                found = true;
                // search for String on pos i
                System.arraycopy( source, i, compare, 0, size );
                // here the target array has just as many elements as needed and we now compare all
                // elements
                for ( int j = 0; j < target.length; j++ )
                {
                    if ( target[j] != compare[j] )
                    {
                        found = false;
                        // Keep index=0 for not found
                        index = 0;
                        break;
                    }
                    else
                    {
                        index = i;
                    }
                }
                // we break the outer for - statement to not waste time on further comparison
                if ( found )
                {
                    break;
                }
            }
        }
        // found is true here only after a full match ended the loop. For example, source {1,2,3,4}
        // with target {3,4} returns 2.
        return ( found ? index : -1 );

    }


    /**
     * searches for String s in binary data and returns the first occurrence of the String
     * it returns -1 if the defined String was not found
     * 
     * @param searchObjectBytes which should contain the searched data
     * 
     * @return int index of the match or -1 if it wasn't found
     */
    public int indexOf( byte[] searchObjectBytes )
    {
        // data is never null, but a null searchObjectBytes throws NullPointerException when its
        // length is read.
        return BinaryData.indexOf( this.data, searchObjectBytes );

    }


    /**
     * Convert binary data from one ccsid to another
     * 
     * @param data CCSID data to be converted.
     * @param fromCCSID From CCSID value.
     * @param toCCSID To CCSID value.
     * 
     * @return byte[] converted CCSID data.
     * 
     * @throws EfaConversionException Thrown when errors occur in conversion.
     */
    static public byte[] convert( byte[] data, int fromCCSID, int toCCSID )
        throws EfaConversionException
    {
        // Open properties file and check if we have a mapping for our ccsid
        CCSIDMapProperties properties = CCSIDMapProperties.getInstance();
        if ( properties == null )
        {
            logger.warning( "Error accessing properties file " + "ccsidMap.properties." );
            throw new EfaConversionException(
                "DNFO3610E",
                new String[]
                { "ccsidMap.properties" }, null );
        }

        String from = String.valueOf( fromCCSID );
        String to = String.valueOf( toCCSID );

        String fromCharset = null;
        String toCharset = null;

        // Keys are the decimal CCSID numbers as text, for example 1208 becomes "1208". Values are
        // Java charset names.
        fromCharset = properties.getProperty( from );
        toCharset = properties.getProperty( to );

        // Now we know what conversions to make!!
        if ( fromCharset != null && toCharset != null )
        {
            if ( logger.isLoggable( Level.FINEST ) )
            {
                logger.finest( "Convert from CharSet " + "[" + fromCharset + "] to CharSet [" + toCharset + "]" );
            }

            try
            {
                // Decoding through the String constructor replaces malformed input instead of
                // throwing. Only the encoding step below reports errors, because a new encoder
                // reports unmappable characters as CharacterCodingException.
                String converted = new String( data, fromCharset );

                Charset toCharsetCharset = Charset.forName( toCharset );
                CharsetEncoder toCharsetEncoder = toCharsetCharset.newEncoder();
                ByteBuffer byteBuf = toCharsetEncoder.encode( CharBuffer.wrap( converted ) );
                // The buffer's backing array may be larger than its content. Copying remaining()
                // bytes gives exactly the encoded length.
                byte[] retData = new byte[byteBuf.remaining()];
                byteBuf.get( retData, 0, retData.length );
                return retData;
            }
            catch ( UnsupportedEncodingException ex )
            {
                logger.warning( "Unsupported encoding exception. " + "Using fromCharSet [" + fromCharset + "] and " + "toCharSet [" + toCharset + "]. Exception: " + ex );
                throw new EfaConversionException(
                    "DNFO3608E",
                    new String[]
                    { fromCharset, toCharset, ex.getLocalizedMessage() }, ex );
            }
            catch ( CharacterCodingException ex )
            {
                logger.warning( "Character Coding Exception. Using fromCharSet [" + fromCharset + "] and " + "toCharSet [" + toCharset + "]. Exception: " + ex );
                throw new EfaConversionException(
                    "DNFO3608E",
                    new String[]
                    { fromCharset, toCharset, ex.getLocalizedMessage() }, ex );
            }
        }
        else
        {
            if ( logger.isLoggable( Level.WARNING ) )
            {
                logger.warning( "Unknown CharSet. " + "Either fromCharSet [" + fromCharset + "] " + "or toCharSet [" + toCharset + "] not known. " + "fromCCSID is [" + from + "], toCCSID is [" + to + "]" );
            }

            // The message names the source CCSID when it has no mapping, and otherwise the target
            // CCSID. When both are unmapped, only the source is reported.
            if ( fromCharset == null )
            {
                from = String.valueOf( from );
            }
            else
            {
                from = String.valueOf( to );
            }
            throw new EfaConversionException(
                "DNFO3182E",
                new String[]
                { from } );
        }
    } // convert(data,int,int)


}
