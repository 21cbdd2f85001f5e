package com.ibm.dnf.efa.common.fsm.dao.entity;

import com.ibm.dnf.efa.common.dao.entity.AbstractEntity;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.util.BinaryData;

/**
 *  Entity to store a message part
 */
public class MsgPart extends AbstractEntity{
	
	static final String copyright =
    	"\n/*\n * Licensed materials - Property of Example Vendor\n " +
		"*\n * 5655-FIN\n * 5724-D96\n *\n " +
		"* (C) Copyright Example Vendor Inc. 2002, 2011\n *\n " +
		"* US Government Users Restricted Rights - Use, duplication\n " +
		"* or disclosure restricted by GSA ADP Schedule Contract\n * " +
		"with Example Vendor Inc.\n */\n";

    /**
     * The filter Id of the message containing this msgpart...
     */
	protected BinaryData msgId;

	/**
	 * The position of this msgpart part in the entire message
	 */
	protected int position;

	/**
	 * The parser name that parsed the parts bitstream
	 */
	protected String parserName;

	/**
	 * The msgpart bitstream
	 */
	protected BinaryData bitStream;

	/**
     * Default constructor
	 */
    public MsgPart() {
        // Nothing to do
    }
    
    /**
     * Constructor, parameters given
     * @param msgId - The filter Id of the message containing the msgpart
     * @param position - The position of the msgpart in the entire message
     * @param msgpart - The msgpart that contains the bitstream
     */
    public MsgPart(BinaryData msgId, int position, EfaMsgPartIf msgpart) {
        // msgpart must not be null; its parser name and bitstream are read once, here.
        setMsgId(msgId);
        setPosition(position);
        setParserName(msgpart.getParserName());
        setBitStream(msgpart.getBitstream());
    }

    /**
     * Set the filter id of the message containing the msgpart
     * @param msgId
     */
    public void setMsgId(BinaryData msgId) {
        // Same filter id as the owning message, which ties all its parts together.
        this.msgId = msgId;
    }

    /**
     * Set the msgpart position
     * @param position
     */
    public void setPosition(int position) {
        // Order of this part within the message. Any int is accepted, and the default constructor
        // leaves it 0.
        this.position = position;
    }

    /**
     * Set the msgpart parser name
     * @param parserName
     */
    public void setParserName(String parserName) {
        this.parserName = parserName;
    }

    /**
     * Set the msgpart bitstream
     * @param bitStream
     */
    public void setBitStream(BinaryData bitStream) {
        // Holds the raw part data that the named parser produced.
        this.bitStream = bitStream;
    }

    /**
     * Get the filter Id of the containing message
     * @return msgId
     */
    public BinaryData getMsgId() {
        return msgId;
    }

    /**
     * Get the msgpart position in the entire message
     * @return position
     */
    public int getPosition() {
        return position;
    }
    
    /**
     * Get the msgpart parser name
     * @return parserName
     */
    public String getParserName() {
        return parserName;
    }

    /**
     * Get the msgpart bitstream
     * @return The msgpart bitstream
     */
    public BinaryData getBitStream() {
        return bitStream;
    }
}
