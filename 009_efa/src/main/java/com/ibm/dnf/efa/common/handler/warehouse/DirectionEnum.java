/*
 * Two-valued transfer direction, stored as the one-letter codes "I" for INCOMING and "O" for
 * OUTGOING. toString returns the code, and the static value methods resolve a code back through
 * the nested Usage subclass of EnumUsage. Callers either pass a fallback direction or call the
 * overload that declares EfaIllegalArgumentException.
 */
package com.ibm.dnf.efa.common.handler.warehouse;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

public enum DirectionEnum {

    INCOMING ( "I" ),
    OUTGOING ( "O" );

    static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor.\n */\n";
    
    /**
     * Returned by toString, so OUTGOING prints as "O".
     */
    protected String code;
    
    private DirectionEnum(String code) {
        this.code = code;
    }
    
    public String toString() {
        return code;
    }
    
    public static DirectionEnum value(String code, DirectionEnum defaultDirection) {
        return (new DirectionEnum.Usage(code, defaultDirection)).value();
    }
    
    public static DirectionEnum value(String code) throws EfaIllegalArgumentException {
        return (new DirectionEnum.Usage(code)).value();
    }
    
    /**
     * Returns true only when the throwing lookup completes. EfaIllegalArgumentException is
     * swallowed and becomes false, while other exceptions propagate.
     */
    public static boolean hasValue(String code) {
        boolean result = false;
        try {
            DirectionEnum.value(code);
            result = true;
        } catch(EfaIllegalArgumentException ignored) {
        }
        return result;
    }
   
    /**
     * Supplies EnumUsage with the two constants and the class name. Its constructors mirror
     * AuthStatusEnum.Usage, including the reversed-argument variant.
     */
    static class Usage extends EnumUsage<DirectionEnum> {
        
        public Usage(String code, DirectionEnum defaultDirection) {
            super(code, defaultDirection);
        }
        
        public Usage(String code) throws EfaIllegalArgumentException {
            super(code);
        }
        
        public Usage(DirectionEnum defaultDirection, String code) {
            super(defaultDirection, code);
        }
        
        @Override
        public DirectionEnum[] getValues() {
            return DirectionEnum.values();
        }

        @Override
        public String getClassName() {
            // Class.toString gives a kind prefix plus the fully qualified name.
            return DirectionEnum.class.toString();
        }
        
    }
    
}
