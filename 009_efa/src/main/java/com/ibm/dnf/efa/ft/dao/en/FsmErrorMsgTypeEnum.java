/*
 * Defines two error kinds for an FSM message, each tied to a one-letter code, and converts between
 * a constant and its code. toString yields the code. The static value methods go the other way by
 * handing the string to the nested Usage, an EnumUsage subclass that supplies the constant list
 * and the class name for the lookup.
 */
package com.ibm.dnf.efa.ft.dao.en;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

public enum FsmErrorMsgTypeEnum
    {
    ROLLBK_IN_ERROR ("E"),
    OOO_MSG         ("O");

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

    FsmErrorMsgTypeEnum( String code )
        {
        this.code = code;
        }

    /**
     * Returns the code instead of the constant name, so ROLLBK_IN_ERROR prints as "E" and OOO_MSG
     * prints as "O".
     */
    @Override
    public String toString()
        {
        return code;
        }

    /**
     * Unlike value(String), declares no checked exception; def is handed to Usage together with
     * the string.
     */
    public static FsmErrorMsgTypeEnum value( final String value, FsmErrorMsgTypeEnum def )
        {
        Usage use = new Usage( value , def );
        return use.value();
        }

    public static FsmErrorMsgTypeEnum value( String value ) throws EfaIllegalArgumentException
        {
        Usage use = new Usage( value );
        return use.value();
        }

    /**
     * True only when the strict value(String) lookup succeeds; an EfaIllegalArgumentException
     * becomes false, and any other exception still propagates.
     */
    public static boolean hasValue( String check )
        {
        boolean ok;

        try
            {
            FsmErrorMsgTypeEnum.value( check );
            ok = true;
            }
        catch ( EfaIllegalArgumentException ex )
            {
            ok = false;
            }
        return ok;
        }

    static class Usage extends EnumUsage<FsmErrorMsgTypeEnum>
        {
        public Usage( final String sValue , FsmErrorMsgTypeEnum def )
            {
            super( sValue , def );
            }
    
        public Usage( final String sValue ) throws EfaIllegalArgumentException
            {
            super( sValue );
            }
    
        public Usage( FsmErrorMsgTypeEnum def , String txt )
            {
            super( def , txt );
            }
    
        @Override
        public FsmErrorMsgTypeEnum[] getValues()
            {
            return FsmErrorMsgTypeEnum.values();
            }
    
        @Override
        public String getClassName()
            {
            // Class.toString adds the "class " prefix, giving "class
            // com.ibm.dnf.efa.ft.dao.en.FsmErrorMsgTypeEnum".
            return  FsmErrorMsgTypeEnum.class.toString();
            }
        }

    }
