/*
 * Lists the four operations an LFT request can carry and turns text into those constants through
 * the nested Usage helper, which builds on EnumUsage. The static value methods create a Usage and
 * read its result, and hasValue reports whether the strict lookup succeeds.
 */
package com.ibm.dnf.efa.common.msg.lft;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

public enum LFTTypeEnum
{
    PUT("PUT"),//$NON-NLS-1$
    GET("GET"),//$NON-NLS-1$
    LIST("LIST"),//$NON-NLS-1$
    DELETE("DELETE");//$NON-NLS-1$

    static final String copyright = "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft.\n */\n";
    /**
     * Wire text for the constant. For each of the four constants it equals the constant's name,
     * and toString returns it, which is how LftRequest puts the command into its padded message.
     */
    protected String text;
    
    private LFTTypeEnum(String text)
    {
        this.text = text;
    }

    public String toString()
    {
        return text;
    }

    public static LFTTypeEnum value(String value, LFTTypeEnum defaultValue)
    {
        return new LFTTypeEnum.Usage(value, defaultValue).value();
    }
    
    public static LFTTypeEnum value(String value)
        throws EfaIllegalArgumentException
    {
        return new LFTTypeEnum.Usage(value).value();
    }
    
    /**
     * Returns false only when the strict lookup throws EfaIllegalArgumentException; any other
     * exception passes through to the caller.
     */
    public static boolean hasValue(String value)
    {
        try
        {
            value(value);
            return true;
        }
        catch (EfaIllegalArgumentException ex)
        {
            return false;
        }
    }
    
    static class Usage
    extends EnumUsage<LFTTypeEnum>
    
    {
    
        public Usage(String name, LFTTypeEnum defaultValue)
        {
            super(name, defaultValue);
        }
        
        public Usage(String name)
            throws EfaIllegalArgumentException
        {
            super(name);
        }
        public Usage(LFTTypeEnum defaultValue, String value)
        {
            super(defaultValue, value);
        }
        public LFTTypeEnum[] getValues()
        {
            return values();
        }
    
        /**
         * Class.toString prefixes the name with "class ", giving "class
         * com.ibm.dnf.efa.common.msg.lft.LFTTypeEnum".
         */
        public String getClassName()
        {
            return LFTTypeEnum.class.toString();
        }
    }

}
