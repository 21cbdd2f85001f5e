package com.ibm.dnf.eias.db;

import java.util.logging.Logger;

/**
 * This class represents an EiasDBClientMessage object. 
 * EiasDBClientMessage holds the data and status of a client message stored in the database.
 */
public class EiasDBClientMessage {
	// Private static data
	private static final String sourceClass = EiasDBClientMessage.class.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);// Common Logging
	
	public long lTimestampMillis;
	
	public byte[] requestMqMessageId;
	public byte[] responseMqMessageId;
	public String  appReplyToQueueName;
	public String  appReplyToQueueManagerName;
	public int iPriority;
	public int iEncoding;
	public int iMQRFH2CCSID;
	public byte[] mqrfh2Buf;
	public String ou;
	public String externalMessageId;
	public String businessGroup;
	public String  appMsgRef;
	public String appNotifQueueName;
	public String messageGroup;
	public int iEnvModeClientReceive;
	public String messageType;
	public String mwh;

	public byte[] requestPayload;
	public byte[] responsePayload;

	//Bits describing the payload format
	private static final int iAppPayloadHasMQHA = 1;
	/**
	 * The MsgProperties bits are 1, 2, 4, 8, 16 and 32, one per boolean. The constructor defaults
	 * produce 16 | 32 = 48.
	 */
	private static final int iAppPayloadHasInterAct = 2;
	//Bits telling whether the message or its payload is returned to the application
	private static final int iReturnMsgToApp = 4;
	private static final int iReturnPayloadToApp = 8;
	//Default setting is true for both
	private static final int iDBPayloadHasMQHA = 16;
	private static final int iDBPayloadHasInterAct = 32;

	public boolean fAppPayloadHasMQHA;
	public boolean fAppPayloadHasInterAct;
	public boolean fDBPayloadHasMQHA;
	public boolean fDBPayloadHasInterAct;
	public boolean fReturnMsgToApp;
	public boolean fReturnPayloadToApp;

	public String messagePartnerName;
	public String sagRequestQueueName;
	public String sagRequestQueueManagerName;

	//Bit patterns for iMsgStatus.
	//Different bits can be combined
	private static final int iStatusSnF = 0x1;
	/**
	 * These flags sit in the low byte of MsgStatus. The status values are multiples of 256, so the
	 * two never overlap.
	 */
	private static final int iStatusDelNotif = 0x2;
	private static final int iStatusRecovered = 0x4;
	//
	//Normal
    //Multiples of 0x100 are reserved for Normal type of message status
	public static final int iStatusAppClientRequestMsgReceived              = 256;
    public static final int iStatusSagClientRequestMsgSent                  = 512;
    public static final int iStatusSagClientResponseMsgReceived             = 768;
	public static final int iStatusAppClientResponseMsgSent                 = 1024;

	private int iMsgStatus;
	public boolean fIsSnF;
	public boolean fDelNotifRequested;
	//Error handling
	public boolean fIsInErrorState;
	public boolean fIsRecovered;

	/**
	 * 3 * 60 * 1000 = 180000 ms, which is three minutes.
	 */
	public static final long lDefaultResendExpiryTime = 3 * 60 * 1000 ;
	public long lResendExpiryTime = lDefaultResendExpiryTime;

	public int  iNumRemainingResendAttempts = 0;

	public String swiftRef;

	//Initializer
	public EiasDBClientMessage() {
		// A new message starts in the request-received state, with no error and no recovery.
		this.iMsgStatus            = iStatusAppClientRequestMsgReceived;
		this.fIsInErrorState       = false;
		this.fIsRecovered          = false;

		this.fAppPayloadHasMQHA    = false;
		this.fAppPayloadHasInterAct = false;
		this.fReturnMsgToApp   = false;
		this.fReturnPayloadToApp   = false;
		this.fDBPayloadHasMQHA     = true;
		this.fDBPayloadHasInterAct = true;
	}

	/**
	 * Method for combining payload description members into a bit pattern to be stored in the
	 * MsgProperties column of the DB row.
	 */
	public int getPayloadFormatBits() {
		// Example: with only the two DB flags set (the defaults), this returns 48. The result
		// round-trips through setPayloadFormatBits.
		final String methodName = "getPayloadFormatBits";
		logger.entering(sourceClass, methodName);
		int msgPropBits = 0;

		if (fAppPayloadHasMQHA)     msgPropBits |=   iAppPayloadHasMQHA;
		if (fAppPayloadHasInterAct) msgPropBits |=   iAppPayloadHasInterAct;
		if (fReturnMsgToApp)        msgPropBits |=   iReturnMsgToApp;
		if (fReturnPayloadToApp)    msgPropBits |=   iReturnPayloadToApp;
		if (fDBPayloadHasMQHA)      msgPropBits |= iDBPayloadHasMQHA;
		if (fDBPayloadHasInterAct)  msgPropBits |= iDBPayloadHasInterAct;

		logger.exiting(sourceClass, methodName, Integer.toString(msgPropBits));
		return msgPropBits;
	}

	/**
	 * Method for unpacking bits from DB MsgProperties column value into booleans
	 */
	public void setPayloadFormatBits(int msgPropBits) {
		// Bits other than the six defined ones are ignored, and each boolean is overwritten.
		final String methodName = "setPayloadFormatBits";
		logger.entering(sourceClass, methodName, Integer.toString(msgPropBits));

		fAppPayloadHasMQHA     = ((msgPropBits &   iAppPayloadHasMQHA) != 0    );
		fAppPayloadHasInterAct = ((msgPropBits &   iAppPayloadHasInterAct) != 0);
		fReturnMsgToApp        = ((msgPropBits &   iReturnMsgToApp) != 0);
		fReturnPayloadToApp    = ((msgPropBits &   iReturnPayloadToApp) != 0   );
		fDBPayloadHasMQHA      = (msgPropBits & iDBPayloadHasMQHA      ) != 0;
		fDBPayloadHasInterAct  = (msgPropBits & iDBPayloadHasInterAct  ) != 0;

		logger.exiting(sourceClass, methodName);
	}

	/**
	 * Method for combining status members into a bit pattern to be stored in the
	 * MsgStatus column of the DB row.
	 */
	public int getMsgStatusBits() {
		// Example: status 512 with SnF and Recovered gives 512 | 1 | 4 = 517, and an error state
		// stores -517. A zero status with no flags and an error stays 0, so the error state is
		// lost.
		final String methodName = "getMsgStatusBits";
		logger.entering(sourceClass, methodName);
		int msgStatusBits = iMsgStatus;

		if (fIsSnF)              msgStatusBits |= iStatusSnF;
		if (fDelNotifRequested ) msgStatusBits |= iStatusDelNotif;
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
		// This reverses getMsgStatusBits. For example, -517 gives error = true, status 512, SnF
		// and Recovered. Low-byte bits other than 1, 2 and 4 are dropped.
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
		fDelNotifRequested= (( msgStatusBits & iStatusDelNotif) != 0) ;
		fIsRecovered        = ((msgStatusBits & iStatusRecovered ) != 0) ;

		logger.exiting(sourceClass, methodName);
	}

    /**
     * Compares only the status part; the flag bits and the error state are not considered.
     */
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
     * Eight blanks. EiasDBServerMessage.payloadFormat reuses this value.
     */
    public static final String payloadFormat = "        " ;

}
