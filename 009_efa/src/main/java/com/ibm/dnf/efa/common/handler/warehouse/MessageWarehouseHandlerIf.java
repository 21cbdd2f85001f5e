package com.ibm.dnf.efa.common.handler.warehouse;

import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.util.BinaryData;

/**
 * Defines the interface of the message warehouse handler.
 */
public interface MessageWarehouseHandlerIf
{
    /**
     * Like every field of an interface this is implicitly public, static and final, so every
     * implementer inherits it.
     */
    static final String copyright = 
      "\n" +
      "/*\n" +
      " * Licensed materials - Property of Example Corp.\n" +
      " *\n" +
      " * 5655-FIN\n" +
      " * 5724-D96\n" +
      " *\n" +
      " * (C) Copyright Example Corp. 2002, 2011\n" +
      " *\n" +
      " * US Government Users Restricted Rights - Use, duplication\n" +
      " * or disclosure restricted by GSA ADP Schedule Contract\n" +
      " * with Example Corp.\n" +
      " */\n";
    
    /**
     * Implementers and callers share these tags, so both sides use one spelling of the wrapping
     * element. Interface fields are compile-time constants inlined into the classes that use them,
     * so changing this text means rebuilding those classes too.
     */
    public static final String MWH_DOCUMENT_BEGIN_TAG  = "<Payload>";
    /**
     * Must stay the closing form of the begin tag, with the same element name after a slash, so
     * the pair encloses one well-formed element.
     */
    public static final String MWH_DOCUMENT_END_TAG  = "</Payload>";
    
    /**
     * Records a message insertion transaction.
     * @param      message         - message data to capture.
     * @param      story           - indicate from which story the method called.
     * @param      queueName       - an identifier that associates the message with a queue.
     * @param      extendData      - additional extended data.
     * @param      options         - contains option data used by message warehouse.  
     * @throws     MsgException
     * @throws     MessageWarehouseException
     * @throws     MessageWarehouseDbException
     * @return     boolean indicates if the insert operation was successfully performed.
     */
    public boolean insert(BinaryData message, FSMStoryEnum story, String queueName, MessageWarehouseData extendData, MessageWarehouseOptionSet options) 
                       throws MsgException, MessageWarehouseException, MessageWarehouseDbException;    
    
	/**
     * Updates a previously inserted message.
     * @param          message - message data to update.
     * @param          story - indicate from which story the method called.
     * @param          queueName - an identifier that associates the message with a queue.
     * @param          extendData - additional extended data.
     * @param          options - contains option data used by message warehouse.
     * @throws         MsgException
     * @throws         MessageWarehouseException
     * @throws         MessageWarehouseDbException
     * @return         boolean indicates if the update operation was successfully performed.
     */
    public boolean update(BinaryData message, FSMStoryEnum story, String queueName, MessageWarehouseData extendData, MessageWarehouseOptionSet options)
                       throws MsgException, MessageWarehouseException, MessageWarehouseDbException;

}
