package com.ibm.dnf.dbm.rtn;

import java.io.UnsupportedEncodingException;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * This class provides static methods for User Defined Functions to extend 
 * the ability of the DBMS to process Message Warehouse entries generated 
 * by WebSphere BI for FN Extension for SWIFTNet.
 */
public class DnfMwhUdf
{
    //===========================================================================
    // COPYRIGHT
    //===========================================================================
    static final String COPYRIGHT =
    "\n* Licensed materials - Property of Exampleco\n" +
    "*\n" +
    "* (5639-N50) Exampleco WebSphere Business Integration for Financial Networks\n" +
    "*            for z/OS\n" +
    "* (5724-D96) Exampleco WebSphere Business Integration for Financial Networks\n" +
    "*            for Multiplatforms\n" +
    "*\n" +
    "* (C) Copyright Exampleco Corp. 2002, 2005\n" +
    "*\n" +
    "* All rights reserved.\n" +
    "*\n" +
    "* US Government Users Restricted Rights - Use, duplication\n" +
    "* or disclosure restricted by GSA ADP Schedule Contract\n" +
    "* with Exampleco Corp.\n";

    //==========================================================================
    // STATEMENT: The following code handles the case where the class is executed
    //            directly from the command line.
    //==========================================================================
    public static void main (String[] args)
    {
        System.out.println( COPYRIGHT);
        System.out.println(
        "\nThis class provides static methods for User Defined Functions to extend \n" +
        "the ability of the DBMS to process Message Warehouse nentries generated \n" +
        "by WebSphere BI for FN Extension for SWIFTNet.");
    } // end main

    //--------------------------------------------------------------------------
    // Constants. Necessary to check the opening and closing tags of the Message Warehouse entry
    private static final int SQLCODE_WARNING                   =  1;
    private static final int SQLCODE_ERROR                     = -1;
    private static final byte CURLY_BRACKET_1047               = (byte) 0xC0;
    private static final byte CURLY_BRACKET_1208               =      '{';
    private static final byte ANGLE_BRACKET_1208               =      '<';
    /**
     * The message texts depend on os.name; AIX gets the shorter wording.
     */
    private static final String SQLMSG_38W00_FIN_MSG           = "AIX".equals(System.getProperty("os.name")) ? "Message ended by inappropriate tag" : "The 'FIN message' is not terminated by the appropriate end tag.";
    private static final String SQLMSG_38W02_FIN_MSG           = "AIX".equals(System.getProperty("os.name")) ? "Message contains non-hex chars." : "The hexadecimal coded 'FIN message' contains non-hexadecimal chars.";
    private static final String SQLMSG_01HWO_FIN_MSG           = "AIX".equals(System.getProperty("os.name")) ? "Message not found in XML message." : "The 'FIN message' was not found in the XML message.";
    private static final String TAG_FIN_MSG_BEGIN              = "<BLOB><BLOB>";
    private static final String TAG_FIN_MSG_END                = "</BLOB></BLOB>";

    /**
     * Method to provide the ability to the DBMS to get the <fin block> of the Message Warehouse entry
     * (i.e. of a SWIFT message) from the generated Message Warehouse entry.
     *
     * @param aMsgWHmsg  The message as contained in the Message Warehouse table
     * @return  String the FIN Message decoded from CCSID 1047 or 1208, chosen by its first byte
     */
    public static String extractFinMsg ( Clob aMsgWHmsg) throws SQLException
    {
        String charSet = "UNKNOWN";
        try {
        if ( aMsgWHmsg == null) return null;          // if param is null, return null (no error)
        String rawFinMsg = extractRawFinMsg( aMsgWHmsg);
        // The first two hex digits give the first byte of the FIN block, and that byte picks the
        // code page. 0xC0 is '{' in CCSID 1047, while '{' or '<' mean UTF-8. A block shorter than
        // two characters, or non-hex digits, throw StringIndexOutOfBoundsException, reported as 38W02.
        byte checkByte = (byte) convertHexToText( rawFinMsg.substring( 0, 2), "ISO-8859-1").charAt( 0);
        switch ( checkByte) {
            case CURLY_BRACKET_1047:
                charSet = "Cp1047";
                break;
            case CURLY_BRACKET_1208:
                charSet = "UTF-8";
                break;
            case ANGLE_BRACKET_1208:
                charSet = "UTF-8";
                break;
            default:
                // charSet still holds "UNKNOWN" here, so the message never names the byte that was
                // found.
                String message = "AIX".equals(System.getProperty("os.name")) ? "CCSID " + charSet + ", not supported" : "Character conversion from CCSID " + charSet + " is not supported.";
                throw new SQLException( message,
                    "38W01",
                    SQLCODE_ERROR);
        }
        // The whole hex block, including the two check digits, is decoded.
        return convertHexToText( extractRawFinMsg( aMsgWHmsg), charSet);
        } catch ( UnsupportedEncodingException e) {
            // This is thrown when the JVM has no converter for the chosen code page.
            String message = "AIX".equals(System.getProperty("os.name")) ? "CCSID " + charSet + ", not supported" : "Character conversion from CCSID " + charSet + " is not supported.";
            throw new SQLException(
                message,
                "38W01",
                SQLCODE_ERROR);
        } catch ( StringIndexOutOfBoundsException sioobe) {
            throw new SQLException( SQLMSG_38W02_FIN_MSG,
                "38W02",
                SQLCODE_ERROR);
        }
    } // End extractFinMsg

    /**
     * Method to provide the ability to the DBMS to get the <fin block> of the Message Warehouse entry
     * (i.e. of a SWIFT message) from the generated Message Warehouse entry.
     *
     * @param aMsgWHmsg  The message as contained in the Message Warehouse table
     * @return  String the raw hex encoded <fin block> as in the message warehouse
     */
    public static String extractRawFinMsg ( Clob aMsgWHmsg) throws SQLException
    {
        // Search for the tags 
        // Return only the content.
        //--- Search for "<BLOB><BLOB>" --------------------------------------------
        long start = aMsgWHmsg.position( TAG_FIN_MSG_BEGIN, 1);        // position of opening tag
        // position() returns -1 when the tag is missing. A positive SQLCODE marks this as a
        // warning, not an error.
        if ( start < 0) {                            // if argument not found
            throw new SQLException(                  // then
                SQLMSG_01HWO_FIN_MSG,
                "01HW0",                             // SQLSTATE For FIN Message not found. (Warning)
                SQLCODE_WARNING);
        }
        // Clob positions are 1-based, so a tag found at 5 puts the content at 5 + 12 = 17.
        start += TAG_FIN_MSG_BEGIN.length();             // skip the tag (1 based index position)
        // The end tag is searched from the content start. If it is absent, position() returns -1,
        // so the length is negative. An empty block gives length 0, which then fails at charAt(0)
        // in the caller.
        int length = (int) ( aMsgWHmsg.position( TAG_FIN_MSG_END, start) - start);     // position of closing tag
        if ( length < 0) {// if argument not found
            throw new SQLException(                  // then
                SQLMSG_38W00_FIN_MSG,
                "38W00",                             // SQLSTATE For FIN message terminated by wrong tag (Error)
                SQLCODE_ERROR);
        }
        // getSubString uses the same 1-based position as position().
        return aMsgWHmsg.getSubString( start, length);   // extract <fin block>  
    } // End extractRawFinMsg
    
    /**
     * Returns a string of the specified character set converted from the hex string passed in
     * @param hexStr The hex string to be converted
     * @param charSet The character set of the string to be returned
     * @return A string of the specified character set converted from the hex string passed in.
     */
    public static String convertHexToText( String hexStr, String charSet )
                                                          throws UnsupportedEncodingException
    {
        // For example, "7B41" gives the bytes 0x7B 0x41, which decode as "{A" in UTF-8.
        byte[] bytes = new byte[hexStr.length()/2];
        for ( int i = 0; i < hexStr.length(); i+=2 ) {
            // A digit pair at i and i+1 becomes byte i/2. An odd-length string throws at charAt(i
            // + 1) on its last character.
            int hi = Character.digit( hexStr.charAt( i), 16);
            int lo = Character.digit( hexStr.charAt( i + 1), 16);
            if ( hi < 0 || lo < 0) {
                throw new StringIndexOutOfBoundsException( "Non-hexadecimal character near index " + i);
            }
            bytes[i>>1] = (byte) ( (hi << 4) + lo);    // CharType(2) to ByteType
        }
        return new String( bytes, charSet);
    }
}
