package com.ibm.dnf.eias.db;

import java.util.logging.Logger;

/**
 * This class represents an EiasDBServerMessage object. 
 * EiasDBServerMessage holds the data and status of a server message stored in the database.
 */
public class EiasDBServerMessage {
	// Private static data
	private static final String sourceClass = EiasDBServerMessage.class.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);// Common Logging
	
	public long lTimestampMillis;
	public long lTimestampCorMillis;
	
	public byte[] appMqMessageId;
	public byte[] requestMqMessageId;
	public String  sagReplyToQueueName;
	public String  sagReplyToQueueManagerName;
	public String ou;
	public String externalMessageId;
	public String businessGroup;
	public String messageGroup;
	public String messagePartnerName;
	public String messageType;
	public String mwh;

	// Bit patterns for iMsgStatus.
	public static final int iStatusSnF = 0x1;
	/**
	 * These flags use the same low-byte layout as EiasDBClientMessage, and here they are public.
	 */
	public static final int iStatusDelNotif = 0x2;
	public static final int iStatusRecovered = 0x4;
	//
	//Normal
    //Multiples of 0x100 are reserved for Normal type of message status
	public static final int iStatusSagServerRequestMsgReceived   = 2048;
	public static final int iStatusSagServerSnFAckResponseSent = 2304;
	public static final int iStatusAppServerRequestMsgSent  = 2560;
	public static final int iStatusAppServerResponseMsgReceived  = 2816;
	public static final int iStatusAppServerResponseMsgSent = 3072;

	/**
	 * A new server message starts as request received, with no error and no recovery.
	 */
	private int iMsgStatus = iStatusSagServerRequestMsgReceived;
	public boolean fIsSnF;
	public boolean fIsDelNotif;
	//Error handling
	public boolean fIsInErrorState = false;
	public boolean fIsRecovered    = false;

	// Encoding of application payload
	public int iEncoding ;

	public byte[] requestPayload;

	/**
	 * Method for combining status members into a bit pattern to be stored in the
	 * MsgStatus column of the DB row.
	 */
	public int getMsgStatusBits() {
		// Example: status 2816 with DelNotif gives 2818, and an error state stores -2818.
		final String methodName = "getMsgStatusBits";
		logger.entering(sourceClass, methodName);
		int msgStatusBits = iMsgStatus;
		if (fIsSnF)              msgStatusBits |= iStatusSnF;
		if (fIsDelNotif )        msgStatusBits |= iStatusDelNotif;
		if (fIsRecovered)        msgStatusBits |= iStatusRecovered;
		//An error state is stored as a negative number
		if (fIsInErrorState)     msgStatusBits = -msgStatusBits;

		logger.exiting(sourceClass, methodName, Integer.toString(msgStatusBits));
		return msgStatusBits;
	}

	/**
	 * Method for unpacking MsgStatus bits from DB into booleans.
	 */
	public void setMsgStatusBits(int msgStatusBits) {
		// This reverses getMsgStatusBits. For example, -2818 gives error = true, status 2816 and
		// DelNotif.
		final String methodName = "setMsgStatusBits";
		logger.entering(sourceClass, methodName, Integer.toString(msgStatusBits));

		if (msgStatusBits>=0) {
			fIsInErrorState = false;
		} else {
			fIsInErrorState = true;
			//Strip the sign
			msgStatusBits= -msgStatusBits;
		}
		//Take away the low byte, which holds the flag bits
        iMsgStatus = ( msgStatusBits & (~ 0xFF ) ) ;
		fIsSnF        = (( msgStatusBits & iStatusSnF     ) != 0) ;
		fIsDelNotif= (( msgStatusBits & iStatusDelNotif) != 0) ;
		fIsRecovered        = ((msgStatusBits & iStatusRecovered ) != 0) ;

		logger.exiting(sourceClass, methodName);
	}

    public boolean hasMsgStatus( int state ) {
        return (iMsgStatus == state);
    }

    public void setMsgStatus( int state ) {
        iMsgStatus = state;
    }

    /**
     * Clears Recovered, so Recovered is set again only by recover() after an error.
     */
    public void setErrorMsgStatus()
    {
        fIsInErrorState = true ;
        fIsRecovered = false ;
    }
    
    public void recover()
    {
        //No change if currently in no error state !
        if ( fIsInErrorState )
        {
            fIsInErrorState = false ;
            fIsRecovered = true ;
        }
    }

    /**
     * Client and server rows share the same payload format value.
     */
    public static final String payloadFormat = EiasDBClientMessage.payloadFormat ;

}
