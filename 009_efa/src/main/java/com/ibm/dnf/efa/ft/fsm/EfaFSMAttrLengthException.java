/*
 * Exception type of the FSM package that holds no state or logic of its own: every constructor
 * hands its arguments, in the same order, to the matching EfaCommonException constructor. Callers
 * choose an overload by what they have at hand, which is always a message id plus some mix of a
 * detail string, replacement texts for the message and an underlying cause.
 */
package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.EfaCommonException;

public class EfaFSMAttrLengthException extends EfaCommonException {
    /**
     * Notice text kept as a static string so it is part of the compiled class; no code in this
     * class reads it.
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
   +" */\n"                                                                                      ; 
    
    
    /**
     * Fixed serial version id, so instances serialized by one build still deserialize in another;
     * changing it makes instances stored earlier unreadable.
     */
    private static final long serialVersionUID = 1750910035741990224L;

    public EfaFSMAttrLengthException(String messageId) {
        super(messageId);
    }

    public EfaFSMAttrLengthException(String messageId, String[] replacementText) {
        super(messageId, replacementText);
    }

    public EfaFSMAttrLengthException(String messageId, Throwable cause) {
        super(messageId, cause);
    }
    public EfaFSMAttrLengthException(String messageId, String detail) {
        super(messageId, detail);
    }
    public EfaFSMAttrLengthException(String messageId, String detail, Throwable cause) {
        super(messageId, detail, cause);
    }

    public EfaFSMAttrLengthException(String messageId, String[] replacementText, Throwable cause) {
        super(messageId, replacementText, cause);
    }

    /**
     * The detail string comes before the replacement texts here, the same order the parent
     * constructor takes.
     */
    public EfaFSMAttrLengthException(String messageId, String detail , String[] replacementText, Throwable cause) {
        super(messageId, detail, replacementText, cause);
    }

}
