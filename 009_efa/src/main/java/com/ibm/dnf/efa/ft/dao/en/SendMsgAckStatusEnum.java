/*
 * Lists five acknowledgement states for a sent message, each carried as a one-letter code that
 * toString returns. Conversion from a string to a constant goes through the nested Usage, an
 * EnumUsage subclass given the full constant array and the class name. value(String) declares
 * EfaIllegalArgumentException and value(String, def) does not. hasValue turns the strict lookup
 * into a boolean.
 */
package com.ibm.dnf.efa.ft.dao.en;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

public enum SendMsgAckStatusEnum
    {
    /**
     * The codes are single letters: "N" pending, "Y" received, "T" and "F" for the two error
     * kinds, and "R" replicated.
     */
    ACK_PENDING        ("N"),
    ACK_RECEIVED       ("Y"),
    RECOVERABLE_ERROR  ("T"),
    UNRECOVERABLE_ERROR("F"),
    REPLICATED         ("R");

    final static String copyright = ( "\n"+
        "/*\n"+
        " * Licensed materials - Property of IBM\n"+
        " *\n"+
        " * 5655-FIN\n"+
        " * 5724-D96\n"+
        " *\n"+
        " * (C) Copyright IBM Corp. 2002, 2011\n"+
        " *\n"+
        " * US Government Users Restricted Rights - Use, duplication\n"+
        " * or disclosure restricted by GSA ADP Schedule Contract\n"+
        " * with IBM Corp.\n"+
        " */\n" );

    
    protected String code;

    SendMsgAckStatusEnum( String code )
        {
        this.code = code;
        }

    /**
     * Yields the code, so ACK_RECEIVED prints as "Y" and REPLICATED prints as "R".
     */
    @Override
    public String toString()
        {
        return code;
        }

    public static SendMsgAckStatusEnum value( final String value, SendMsgAckStatusEnum def )
        {
        Usage use = new Usage( value , def );
        return use.value();
        }

    public static SendMsgAckStatusEnum value( String value ) throws EfaIllegalArgumentException
        {
        Usage use = new Usage( value );
        return use.value();
        }

    public static boolean hasValue( String check )
        {
        boolean ok;

        try
            {
            // hasValue("Y") is true exactly when this call returns without
            // EfaIllegalArgumentException; other runtime exceptions are not caught.
            SendMsgAckStatusEnum.value( check );
            ok = true;
            }
        catch ( EfaIllegalArgumentException ex )
            {
            ok = false;
            }
        return ok;
        }

    static class Usage extends EnumUsage<SendMsgAckStatusEnum>
        {
        /**
         * Creates a new instance of Usage
         */
        public Usage( final String sValue , SendMsgAckStatusEnum def )
            {
            super( sValue , def );
            }
    
        /**
         * Creates a new instance of Usage
         */
        public Usage( final String sValue ) throws EfaIllegalArgumentException
            {
            super( sValue );
            }
    
        /**
         * Creates a new instance of Usage
         */
        public Usage( SendMsgAckStatusEnum def , String txt )
            {
            super( def , txt );
            }
    
        /**
         * @see EnumUsage
         */
        @Override
        public SendMsgAckStatusEnum[] getValues()
            {
            // values() returns a new copy of the constant array on each call, so nothing EnumUsage
            // does to it alters the enum's own set.
            return SendMsgAckStatusEnum.values();
            }
    
        @Override
        public String getClassName()
            {
            // Gives "class com.ibm.dnf.efa.ft.dao.en.SendMsgAckStatusEnum", the Class.toString
            // form.
            return  SendMsgAckStatusEnum.class.toString();
            }
        }  
    }
