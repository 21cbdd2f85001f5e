/*
 * Maps authentication outcomes to short text codes and back. toString yields a constant's code,
 * and the static value methods resolve a code through the nested Usage subclass of EnumUsage. The
 * two value overloads differ in how they are called: one takes a fallback status, the other
 * declares EfaIllegalArgumentException. hasValue reuses the throwing overload as a membership
 * test.
 */
package com.ibm.dnf.efa.common.handler.warehouse;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

public enum AuthStatusEnum {

    SUCCESS                      ( "OK"     ),
    VALIDATE_DIGEST_FAILED       ( "DG_FAIL"),
    VERIFY_SIGNATURE_FAILED      ( "SG_FAIL"),
    CERTIFICATE_REVOKED_OR_EXPIRED(  "SG_INV"),
    RMA_NOT_FOUND                ( "RM_NFND" ),
    RMA_TRIAL_NOT_FOUND          ( "RM_TNFND"),
    RMA_INVALID                  ( "RM_INV"),
    RMA_TRIAL_INVALID            ( "RM_TINV"),
    RMA_REMOTE_NOT_AUTHORIZED    ( "RM_RNA");

    static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor.\n */\n";
    
    /**
     * Set once per constant by the private constructor and returned by toString, so printing
     * VALIDATE_DIGEST_FAILED yields "DG_FAIL" rather than the constant name.
     */
    protected String code;
    
    private AuthStatusEnum(String code) {
        this.code = code;
    }
    
    public String toString() {
        return code;
    }
    
    public static AuthStatusEnum value(String code, AuthStatusEnum defaultStatus) {
        return (new AuthStatusEnum.Usage(code, defaultStatus)).value();
    }
    
    public static AuthStatusEnum value(String code) throws EfaIllegalArgumentException {
        return (new AuthStatusEnum.Usage(code)).value();
    }
    
    /**
     * Returns false whenever value(code) throws EfaIllegalArgumentException. Any other runtime
     * exception is not caught and still reaches the caller.
     */
    public static boolean hasValue(String code) {
        boolean result = false;
        try {
            AuthStatusEnum.value(code);
            result = true;
        } catch(EfaIllegalArgumentException ignored) {
        }
        return result;
    }
    
    /**
     * Gives EnumUsage the constant list and a class name. The third constructor takes the same two
     * arguments as the first but in reverse order, default first.
     */
    static class Usage extends EnumUsage<AuthStatusEnum> {
        
        public Usage(String code, AuthStatusEnum defaultStatus) {
            super(code, defaultStatus);
        }
        
        public Usage(String code) throws EfaIllegalArgumentException {
            super(code);
        }
        
        public Usage(AuthStatusEnum defaultStatus, String code) {
            super(defaultStatus, code);
        }
        
        @Override
        public AuthStatusEnum[] getValues() {
            // values() returns a new array of all nine constants in declaration order.
            return AuthStatusEnum.values();
        }

        @Override
        public String getClassName() {
            // Class.toString returns "enum " or "class " plus the fully qualified name, not the
            // simple name.
            return AuthStatusEnum.class.toString();
        }
        
    }
}
