/*
 * Declares this component's localized message identifiers as static constants in two layers. Each
 * MessageCode pairs an identifier string with the bundle name and class loader defined at the top,
 * and passes that same string again as its third argument. Each MessageConst wraps one of those
 * codes under a symbolic name equal to its own field name. Exception constructors such as those of
 * RmCheckException and MessageOutputException take these MessageConst values. The private
 * constructor prevents instances, so the class is used only through its fields. Static
 * initialization runs top to bottom, so field order matters.
 */
package com.ibm.dnp.jab.common;

import com.ibm.dnp.nlsutil.MessageCode;
import com.ibm.dnp.nlsutil.MessageConst;

/**
 * 
 * JabMessages
 * 
 */
public final class JabMessages {

    private static final String COPYRIGHT =
        "\n Licensed materials - Property of Northwind" +
        "\n\n 5655-FIN" +
        "\n 5724-D96" +
        "\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved." +
        "\n\n US Government Users Restricted Rights - Use, duplication" +
        "\n or disclosure restricted by GSA ADP Schedule Contract" +
        "\n with Northwind Ltd.\n";

    /**
     * Fully qualified base name of the resource bundle shared by every MessageCode below. It is a
     * compile-time constant string, so it is inlined wherever it is referenced and its position
     * does not affect initialization.
     */
    public static final String BUNDLE_NAME      = "com.ibm.dnp.jab.common.nls.JabMessages";

    /**
     * Loader of this class, handed to every MessageCode. Unlike BUNDLE_NAME it is computed during
     * class initialization, so it must stay above the MessageCode fields or they would be built
     * while it is still null.
     */
    private static final ClassLoader CLASS_LOADER = JabMessages.class.getClassLoader();

    // constructor
    private JabMessages() {}

    // all the static definition of MessageIDs to be used for display/logging
    public static final MessageCode DNPJ3500E = new MessageCode("DNPJ3500E",BUNDLE_NAME,"DNPJ3500E",CLASS_LOADER,false,null);
    /**
     * Every MessageCode here is built the same way, with only the identifier string changing. A
     * new one repeats that string in both the first and third positions, as the existing entries
     * do.
     */
    public static final MessageCode DNPJ3501E = new MessageCode("DNPJ3501E",BUNDLE_NAME,"DNPJ3501E",CLASS_LOADER,false,null);
    public static final MessageCode DNPJ3502E = new MessageCode("DNPJ3502E",BUNDLE_NAME,"DNPJ3502E",CLASS_LOADER,false,null);
    public static final MessageCode DNPJ3503E = new MessageCode("DNPJ3503E",BUNDLE_NAME,"DNPJ3503E",CLASS_LOADER,false,null);
    public static final MessageCode DNPJ3504E = new MessageCode("DNPJ3504E",BUNDLE_NAME,"DNPJ3504E",CLASS_LOADER,false,null);
    
    public static final MessageCode DNPJ3511E = new MessageCode("DNPJ3511E",BUNDLE_NAME,"DNPJ3511E",CLASS_LOADER,false,null);
    
    /**
     * Each code in these blocks is referenced by exactly one MessageConst further down, so
     * renaming a code field means updating that constant too.
     */
    public static final MessageCode DNPJ3520E = new MessageCode("DNPJ3520E",BUNDLE_NAME,"DNPJ3520E",CLASS_LOADER,false,null);
    public static final MessageCode DNPJ3521E = new MessageCode("DNPJ3521E",BUNDLE_NAME,"DNPJ3521E",CLASS_LOADER,false,null);
    public static final MessageCode DNPJ3522E = new MessageCode("DNPJ3522E",BUNDLE_NAME,"DNPJ3522E",CLASS_LOADER,false,null);
    public static final MessageCode DNPJ3523E = new MessageCode("DNPJ3523E",BUNDLE_NAME,"DNPJ3523E",CLASS_LOADER,false,null);
    public static final MessageCode DNPJ3524E = new MessageCode("DNPJ3524E",BUNDLE_NAME,"DNPJ3524E",CLASS_LOADER,false,null);
    public static final MessageCode DNPJ3525E = new MessageCode("DNPJ3525E",BUNDLE_NAME,"DNPJ3525E",CLASS_LOADER,false,null);
    public static final MessageCode DNPJ3526E = new MessageCode("DNPJ3526E",BUNDLE_NAME,"DNPJ3526E",CLASS_LOADER,false,null);
    public static final MessageCode DNPJ3527E = new MessageCode("DNPJ3527E",BUNDLE_NAME,"DNPJ3527E",CLASS_LOADER,false,null);
    public static final MessageCode DNPJ3528E = new MessageCode("DNPJ3528E",BUNDLE_NAME,"DNPJ3528E",CLASS_LOADER,false,null);
    public static final MessageCode DNPJ3529E = new MessageCode("DNPJ3529E",BUNDLE_NAME,"DNPJ3529E",CLASS_LOADER,false,null);
    
    public static final MessageCode DNPJ3530E = new MessageCode("DNPJ3530E",BUNDLE_NAME,"DNPJ3530E",CLASS_LOADER,false,null);
    public static final MessageCode DNPJ3531E = new MessageCode("DNPJ3531E",BUNDLE_NAME,"DNPJ3531E",CLASS_LOADER,false,null);
    public static final MessageCode DNPJ3532E = new MessageCode("DNPJ3532E",BUNDLE_NAME,"DNPJ3532E",CLASS_LOADER,false,null);
    public static final MessageCode DNPJ3533E = new MessageCode("DNPJ3533E",BUNDLE_NAME,"DNPJ3533E",CLASS_LOADER,false,null);
    public static final MessageCode DNPJ3534E = new MessageCode("DNPJ3534E",BUNDLE_NAME,"DNPJ3534E",CLASS_LOADER,false,null);
    public static final MessageCode DNPJ3535E = new MessageCode("DNPJ3535E",BUNDLE_NAME,"DNPJ3535E",CLASS_LOADER,false,null);
    
    public static final MessageCode DNPJ3550E = new MessageCode("DNPJ3550E",BUNDLE_NAME,"DNPJ3550E",CLASS_LOADER,false,null);
    public static final MessageCode DNPJ3551E = new MessageCode("DNPJ3551E",BUNDLE_NAME,"DNPJ3551E",CLASS_LOADER,false,null);
    public static final MessageCode DNPJ3552E = new MessageCode("DNPJ3552E",BUNDLE_NAME,"DNPJ3552E",CLASS_LOADER,false,null);
    public static final MessageCode DNPJ3553E = new MessageCode("DNPJ3553E",BUNDLE_NAME,"DNPJ3553E",CLASS_LOADER,false,null);
    
    public static final MessageCode DNPJ3561E = new MessageCode("DNPJ3561E",BUNDLE_NAME,"DNPJ3561E",CLASS_LOADER,false,null);

    public static final MessageCode DNPJ3563E = new MessageCode("DNPJ3563E",BUNDLE_NAME,"DNPJ3563E",CLASS_LOADER,false,null);
    
    // all the message constants required by the component
    public static final MessageConst CONFIG_INTERNAL_ERROR_0            
    = new MessageConst(null,  DNPJ3500E, "CONFIG_INTERNAL_ERROR_0");
    
    /**
     * A MessageConst must be declared after the MessageCode it wraps. A static initializer that
     * reads a later static field by simple name is an illegal forward reference and does not
     * compile.
     */
    public static final MessageConst CONFIG_SYSTEM_ERROR_0              
    = new MessageConst(null,  DNPJ3501E, "CONFIG_SYSTEM_ERROR_0");
    
    public static final MessageConst CONFIG_INVALID_OU_1                
    = new MessageConst(null,  DNPJ3502E, "CONFIG_INVALID_OU_1");
    
    public static final MessageConst CONFIG_NESTED_ERROR_2              
    = new MessageConst(null,  DNPJ3503E, "CONFIG_NESTED_ERROR_2");
    
    /**
     * The name string always matches the field name, for example CONFIG_MQ_ERROR_2 wraps DNPJ3504E
     * under the name CONFIG_MQ_ERROR_2; every entry follows that pattern.
     */
    public static final MessageConst CONFIG_MQ_ERROR_2                  
    = new MessageConst(null,  DNPJ3504E, "CONFIG_MQ_ERROR_2");
    
    public static final MessageConst EVENT_SYSTEM_ERROR_0               
    = new MessageConst(null,  DNPJ3511E, "EVENT_SYSTEM_ERROR_0");
    
    /**
     * Codes DNPJ3520E through DNPJ3529E map in order onto the ten constants from
     * MSGOUT_INTERNAL_ERROR_0 to RESPONSE_TIMEOUT_0.
     */
    public static final MessageConst MSGOUT_INTERNAL_ERROR_0            
    = new MessageConst(null,  DNPJ3520E, "MSGOUT_INTERNAL_ERROR_0");
    
    public static final MessageConst MSGOUT_SYSTEM_ERROR_0              
    = new MessageConst(null,  DNPJ3521E, "MSGOUT_SYSTEM_ERROR_0");
    
    public static final MessageConst MSGOUT_TRANSFORMATION_ERROR_1      
    = new MessageConst(null,  DNPJ3522E, "MSGOUT_TRANSFORMATION_ERROR_1");
    
    public static final MessageConst MSGOUT_MQOPEN_FAILED_3             
    = new MessageConst(null,  DNPJ3523E, "MSGOUT_MQOPEN_FAILED_3");
    
    public static final MessageConst MSGOUT_MQPUT_FAILED_3              
    = new MessageConst(null,  DNPJ3524E, "MSGOUT_MQPUT_FAILED_3");     
    
    public static final MessageConst JNDI_LOOKUP_FAILED_1               
    = new MessageConst(null,  DNPJ3525E, "JNDI_LOOKUP_FAILED_1");
    
    public static final MessageConst QUEUE_INITIALIZATION_FAILED_0      
    = new MessageConst(null,  DNPJ3526E, "QUEUE_INITIALIZATION_FAILED_0");
    
    public static final MessageConst JMS_SEND_FAILED_0                  
    = new MessageConst(null,  DNPJ3527E, "JMS_SEND_FAILED_0");
    
    public static final MessageConst JMS_RECEIVE_FAILED_0               
    = new MessageConst(null,  DNPJ3528E, "JMS_RECEIVE_FAILED_0");
    
    public static final MessageConst RESPONSE_TIMEOUT_0                 
    = new MessageConst(null,  DNPJ3529E, "RESPONSE_TIMEOUT_0"); 
    
    /**
     * DNPJ3530E through DNPJ3535E likewise map in order onto the six constants from
     * EVENT_SEND_FAILED_0 to SQL_EXCEPTION_0.
     */
    public static final MessageConst EVENT_SEND_FAILED_0                
    = new MessageConst(null,  DNPJ3530E, "EVENT_SEND_FAILED_0");   
    
    public static final MessageConst JMS_EXCEPTION_0                
    = new MessageConst(null,  DNPJ3531E, "JMS_EXCEPTION_0");   
    
    public static final MessageConst JMS_RELATED_EXCEPTION_0                
    = new MessageConst(null,  DNPJ3532E, "JMS_RELATED_EXCEPTION_0");   
    
    public static final MessageConst INVALID_DATA_IN_RESPONSE_0                
    = new MessageConst(null,  DNPJ3533E, "INVALID_DATA_IN_RESPONSE_0");   
    
    public static final MessageConst JNDI_INIT_FAILED_0                
    = new MessageConst(null,  DNPJ3534E, "JNDI_INIT_FAILED_0");  
    
    /**
     * RmCheckException.wrap(SQLException) uses this constant, passing the SQLException as the
     * cause and supplying no message arguments.
     */
    public static final MessageConst SQL_EXCEPTION_0                
    = new MessageConst(null,  DNPJ3535E, "SQL_EXCEPTION_0");
    
    /**
     * The security codes DNPJ3550E to DNPJ3553E do not follow the configuration group's order:
     * here the system error takes the lower code and the internal error the next one.
     */
    public static final MessageConst SECURITY_SYSTEM_ERROR_0           
    = new MessageConst(null,  DNPJ3550E, "SECURITY_SYSTEM_ERROR_0");
    
    public static final MessageConst SECURITY_INTERNAL_ERROR_0          
    = new MessageConst(null,  DNPJ3551E, "SECURITY_INTERNAL_ERROR_0");
    
    public static final MessageConst SECURITY_MQ_ERROR_2                
    = new MessageConst(null,  DNPJ3552E, "SECURITY_MQ_ERROR_2");
    
    public static final MessageConst SECURITY_INVALID_OU_1              
    = new MessageConst(null,  DNPJ3553E, "SECURITY_INVALID_OU_1");
    
    /**
     * COMMAND_SYSTEM_ERROR_0 and COMMAND_MQ_ERROR_2 wrap the last two codes declared above,
     * DNPJ3561E and DNPJ3563E.
     */
    public static final MessageConst COMMAND_SYSTEM_ERROR_0             
    = new MessageConst(null,  DNPJ3561E, "COMMAND_SYSTEM_ERROR_0");

    /**
     * For a new message, its MessageCode goes in the code block above, before any MessageConst
     * placed here that references it.
     */
    public static final MessageConst COMMAND_MQ_ERROR_2                 
    = new MessageConst(null,  DNPJ3563E, "COMMAND_MQ_ERROR_2");
}
