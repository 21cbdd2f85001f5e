/*
 * Generic FSM exception that adds nothing to EfaCommonException: each of its seven constructors
 * forwards its arguments unchanged to the parent, so message lookup, text replacement and cause
 * chaining all happen there. The overloads differ only in which of a detail string, replacement
 * texts and a cause come with the required message id.
 */
package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.EfaCommonException;

public class EfaFSMException extends EfaCommonException {
    /**
     * Embedded notice string carried in the class file; nothing in this class uses it.
     */
    static final String copyright =
    "\n"                                                                                       
   +"/*\n"                                                                                      
   +" * Licensed materials - Property of Example Vendor\n"                                        
   +" *\n"                                                                                      
   +" * 5655-FIN\n"                                                                              
   +" * 5724-D96\n"                                                                              
   +" *\n"                                                                                      
   +" * (C) Copyright Example Vendor 2002, 2011\n"                                              
   +" *\n"                                                                                      
   +" * US Government Users Restricted Rights - Use, duplication\n"                              
   +" * or disclosure restricted by GSA ADP Schedule Contract\n"                                 
   +" * with Example Vendor.\n"                                                                  
   +" */\n"                                                                                     ; 
    
    
    /**
     * An explicit serial version id keeps serialized instances compatible across recompiles;
     * altering it breaks reading the ones already stored.
     */
    private static final long serialVersionUID = -551819225324076931L;

    
    
    public EfaFSMException(String messageId) {
        super(messageId);
    }

    public EfaFSMException(String messageId, String[] replacementText) {
        super(messageId, replacementText);
    }

    public EfaFSMException(String messageId, Throwable cause) {
        super(messageId, cause);
    }
    /**
     * With two String parameters this overload treats the second one as detail text, not as a
     * single replacement value; pass a String array to supply replacements.
     */
    public EfaFSMException(String messageId, String detail) {
        super(messageId, detail);
    }
    public EfaFSMException(String messageId, String detail, Throwable cause) {
        super(messageId, detail, cause);
    }

    public EfaFSMException(String messageId, String[] replacementText, Throwable cause) {
        super(messageId, replacementText, cause);
    }

    public EfaFSMException(String messageId, String detail , String[] replacementText, Throwable cause) {
        super(messageId, detail, replacementText, cause);
    }

}
