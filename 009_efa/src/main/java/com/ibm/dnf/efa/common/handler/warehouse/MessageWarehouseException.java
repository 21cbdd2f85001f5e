package com.ibm.dnf.efa.common.handler.warehouse;

import com.ibm.dnf.efa.common.EfaException;

/**
 * Defines an exception specific to Message Warehouse.
 */
public class MessageWarehouseException extends EfaException
{
	// Serial.        
	private static final long serialVersionUID = -8954076563365933806L;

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
     * Constructs an instance with a message ID.
     * @param       msgId - a message ID.
     */
    public MessageWarehouseException(String msgId)
    {
      // Creates the exception with no inserts and no cause. Use the other forms when the message
      // ID needs insert values.
      super(msgId);
    }
    
    /**
     * Constructs an instance with a message ID and a cause.
     * @param       msgId - a message ID.
     * @param       cause - an exception cause.
     */
    public MessageWarehouseException(String msgId, Throwable cause)
    {
       super(msgId,cause);
    }
    
    /**
     * Constructs an instance with a message ID and a property name or value.
     * @param       msgId - a message ID.
     * @param       insert - a property name or value.
     */
    public MessageWarehouseException(String msgId, String insert)
    {
      // The single insert is wrapped in a one-element array so it reaches the parent like the
      // array form. A null insert gives an array holding null, not a null array.
      super(msgId,new String [] {insert});
    }

    /**
     * Constructs an instance with a message ID, a property name or value and a cause.
     * @param       msgId - a message ID.
     * @param       insert - a property name or value.
     * @param       cause - an exception cause.
     */
    public MessageWarehouseException(String msgId, String insert, Throwable cause)
    {
       // Uses the same wrapping as the single-insert form, with the cause passed through
       // unchanged.
       super(msgId,new String [] {insert},cause);
    }  
    
    /**
     * Constructs an instance with a message ID and property names or values.
     * @param       msgId - a message ID.
     * @param       inserts - an array of strings, each a property name or value.
     */
    public MessageWarehouseException(String msgId, String[] inserts)
    {
      // The array reaches the parent as given, so the caller's element order is the insert order.
      super(msgId,inserts);
    }
    
    /**
     * Constructs an instance with a message ID, property names or values, and a cause.
     * @param       msgId - a message ID.
     * @param       inserts - an array of strings, each a property name or value.
     * @param       cause - an exception cause.
     */
    public MessageWarehouseException(String msgId, String[] inserts, Throwable cause)
    {
       super(msgId,inserts,cause);
    }

}
