package com.ibm.dnf.efa.common.handler.config;

import com.ibm.dnf.efa.common.EfaException;

/**
 * Two constructor families exist: one takes a literal message text, the other a message catalog id
 * plus parameters.
 */
public class ConfigurationException extends EfaException
{
   /**
    * Changing this value stops previously serialized instances from deserializing into this class.
    */
   private static final long serialVersionUID = 4518209709303468254L;
   
   /**
   * Copyright notice.
   */
   static final String copyright = "<copyright notice>";

   
   /**
    * Creates an ConfigurationException with the specified message.
    *
    * This standard constructor for an Exception chains to the super constructor.
    *
    * @param   msg the exception message
    */
   public ConfigurationException(String msg)
   {
      // A single String is treated as the message text itself, not as a catalog id.
      super(msg);
   }


   /**
    * Creates an ConfigurationException with the specified message and cause.
    *
    * This standard constructor for an Exception chains to the super constructor.
    *
    * @param   msg the detail message
    * @param   cause exception cause
    */
   public ConfigurationException(String msg, Throwable cause)
   {
      super(msg, cause);
   }

   /**
    * Creates an ConfigurationException with the specified identifier and message parameter.
    *
    * This standard constructor for an Exception chains to the super constructor.
    *
    * @param   id the messageId of the message catalog entry describing the error.
    * @param   messageParameter single parameter to prepare the final message.
    */
   public ConfigurationException(String id, String messageParameter)
   {
      // Two String arguments select this id-plus-parameter form, not message-plus-cause. The
      // parameter is wrapped in a one-element array so it reaches the same super constructor as
      // the array form; a null parameter becomes {null}, not a null array.
      super(id, new String[] {messageParameter});
   }

   /**
    * Creates an ConfigurationException with the specified identifier and message parameter.
    *
    * This standard constructor for an Exception chains to the super constructor.
    *
    * @param   id the messageId of the message catalog entry describing the error.
    * @param   messageParameter single parameter to prepare the final message.
    * @param   cause exception cause
    */
   public ConfigurationException(String id, String messageParameter, Throwable cause)
   {
      // The wrapping matches the two-argument form, with the cause chained as well.
      super(id, new String[] {messageParameter}, cause);
   }

   /**
    * Creates an ConfigurationException with the specified identifier and message parameters.
    *
    * This standard constructor for an Exception chains to the super constructor.
    *
    * @param   id the messageId of the message catalog entry describing the error.
    * @param   messageParameters array of parameters to prepare the final message.
    */
   public ConfigurationException(String id, String[] messageParameters)
   {
      super(id, messageParameters);
   }

   /**
    * Creates an ConfigurationException with the specified identifier and message parameters.
    *
    * This standard constructor for an Exception chains to the super constructor.
    *
    * @param   id the messageId of the message catalog entry describing the error.
    * @param   messageParameters array of parameters to prepare the final message.
    * @param   cause exception cause
    */
   public ConfigurationException(String id, String[] messageParameters, Throwable cause)
   {
      super(id, messageParameters, cause);
   }
}
