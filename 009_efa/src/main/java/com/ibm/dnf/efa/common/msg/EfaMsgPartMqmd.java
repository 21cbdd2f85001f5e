package com.ibm.dnf.efa.common.msg;

import com.ibm.dnf.efa.common.mq.MQConstants;
import com.ibm.dnf.efa.common.util.BinaryData;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Message MQMD part.
 */
public class EfaMsgPartMqmd extends EfaMsgPart {

    static final String copyright =
        "\n" +
        "/*\n" +
        " * Licensed materials - Property of Example Vendor\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Example Vendor 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Example Vendor.\n" +
        " */\n";

    /**
     * Logger named after this class; used only for FINER traces of the OS-derived encoding and
     * CCSID defaults.
     */
    private static final String sourceClass = EfaMsgPartMqmd.class.getName();
    private static final Logger logger = Logger.getLogger(sourceClass);
    
    /**
     * Default encodings for AIX/Linux/Windows and z/OS systems.
     */
    public static final int DEFAULT_ENCODING_AIX = 546;
    /**
     * Only an os.name of z/OS or OS/390 yields the z/OS encoding. Every other system, including
     * Linux, gets the AIX value.
     */
    public static final int DEFAULT_ENCODING_ZOS = 785; 

    /**
     * Default CCSIDs for AIX/Linux/Windows and z/OS systems.
     */
    public static final int DEFAULT_CCSID_AIX = 819;
    /**
     * The CCSID follows the same rule as the encoding. Keep getSystemCCSID and getSystemEncoding
     * in step, so that a part never pairs a z/OS encoding with an AIX CCSID.
     */
    public static final int DEFAULT_CCSID_ZOS = 500;

    /**
     * Default MQMD structure version.
     */
    public static final int DEFAULT_MQMD_VERSION = 2;

    /**
     * Default put application type and name.
     */
    public static final int DEFAULT_PUT_APPL_TYPE = 11;
    /**
     * Used only by the int constructor. Parts built with the no-arg constructor have a null put
     * application name.
     */
    public static final String DEFAULT_PUT_APPL_NAME = "WBI-FN EFA";
    
    /**
     * The name of the queue from which the message was received.
     */
    protected String sourceQueue;

    /**
     * Whether the message should be sent with the "transactional" attribute set (false means "non-transactional").
     * 
     * @see #setTransactional
     */
    protected boolean transactional;
    
    /**
     * The encoding of numeric values for the binary data represented in the MQ API structure
     */
    protected int encoding;

    /**
     * The coded character set ID (CCSID) for character data represented in the MQ API structure
     */
    protected int codedCharSetId;

    /**
     * Format name of the message data that follows this structure.
     */
    protected String format;

    /**
     * Structure version
     */
    protected int version;

    /**
     * Report options
     */
    protected int report;

    /**
     * Type of message
     */
    protected int msgType;

    /**
     * Message lifetime
     */
    protected int expiry;
    
    /**
     * The int constructor sets this to 0 (MQFB_NONE). The no-arg constructor leaves it at 0 too.
     */
    protected int feedback;
    
    /**
     * Message priority
     */
    protected int priority;

    /**
     * Message persistence
     */
    protected int persistence;

    /**
     * Indicates the msgID of the message that was sent 
     */
    protected BinaryData msgId;
    
    /**
     * Indicates the correlation of the message that was sent
     */
    protected BinaryData correlId;

    /**
     * Backout counter
     */
    protected int backoutCount;

    /**
     * Name of reply-to queue
     */
    protected String replyToQ;

    /**
     * Name of reply-to queue manager
     */
    protected String replyToQMgr;

    /**
     * Identifies the user that provided the message
     */
    protected String userIdentifier;

    /**
     * Accounting token
     */
    protected BinaryData accountingToken;

    /**
     * Application data relating to identity.
     */
    protected String applIdentityData;

    /**
     * Type of application responsible for putting the message on the message queue
     */
    protected int putApplType;

    /**
     * Name of application that put the message onto the message queue.
     */
    protected String putApplName;

    /**
     * Date/time that this message was placed onto the destination queue
     */
    protected Date putDateTime;
    
    /**
     * Application data relating to origin.
     */
    protected String applOriginData;

    /**
     * Group identifier
     */
    protected BinaryData groupId;

    /**
     * Sequence number of logical message within group
     */
    protected int msgSeqNumber;

    /**
     * Offset of data in physical message from start of logical message.
     */
    protected int offset;
    
    /**
     * Starts at 0 from both constructors. No flag is set by default.
     */
    protected int msgFlags;
    
    /**
     * The int constructor sets this to -1 (MQOL_UNDEFINED). The no-arg constructor leaves it at 0,
     * which is a different value.
     */
    protected int originalLength;

    /**
     * Default constructor.
     */
    public EfaMsgPartMqmd() {
        
    }

    /**
     * Construct a well-formed MQMD part, which serves as the base for constructing more specific MQMD parts.
     */
    public EfaMsgPartMqmd(int newMsgType) {
        // Every field is set here, unlike the no-arg constructor, which leaves strings null and
        // numbers 0. Prefer this constructor when building a part to send.
        setSourceQueue("");
        setTransactional(true);
        // Encoding and CCSID are read from os.name at construction time. The same code therefore
        // builds 785/500 defaults on z/OS and 546/819 elsewhere.
        setEncoding(getSystemEncoding());
        setCodedCharSetId(getSystemCCSID());
        setFormat("");
        setVersion(DEFAULT_MQMD_VERSION);
        setReport(0);                                        // MQRO_NONE
        setMsgType(newMsgType);
        setExpiry(MQConstants.MQEI_UNLIMITED);
        setFeedback(0);                                      // MQFB_NONE
        setPriority(0);
        setPersistence(1);                                    // MQPER_PERSISTENT
        // msgId, correlId, accountingToken, groupId and putDateTime start null. clone() and
        // callers must handle null for each of them.
        setMsgId(null);
        setCorrelId(null);
        setBackoutCount(0);
        setReplyToQ("");
        setReplyToQMgr("");
        setUserIdentifier("");
        setAccountingToken(null);
        setApplIdentityData("");
        setPutApplType(DEFAULT_PUT_APPL_TYPE);
        setPutApplName(DEFAULT_PUT_APPL_NAME);
        setPutDateTime(null);
        // applOriginData starts null, while the other string fields start as "". Code that reads
        // it must handle null.
        setApplOriginData(null);
        setGroupId(null);
        // A part starts as sequence number 1 at offset 0.
        setMsgSeqNumber(1);
        setOffset(0);
        setMsgFlags(0);
        setOriginalLength(-1);                                // MQOL_UNDEFINED
    }

    public BinaryData getAccountingToken() {
        return accountingToken;
    }

    public void setAccountingToken(BinaryData accountingToken) {
        this.accountingToken = accountingToken;
    }

    public String getApplIdentityData() {
        return applIdentityData;
    }

    public void setApplIdentityData(String applIdentityData) {
        this.applIdentityData = applIdentityData;
    }

    public String getApplOriginData() {
        return applOriginData;
    }

    public void setApplOriginData(String applOriginData) {
        this.applOriginData = applOriginData;
    }

    public int getBackoutCount() {
        return backoutCount;
    }

    public void setBackoutCount(int backoutCount) {
        this.backoutCount = backoutCount;
    }

    public int getCodedCharSetId() {
        return codedCharSetId;
    }

    public void setCodedCharSetId(int codedCharSetId) {
        this.codedCharSetId = codedCharSetId;
    }

    public BinaryData getCorrelId() {
        return correlId;
    }

    public void setCorrelId(BinaryData correlId) {
        this.correlId = correlId;
    }

    public int getEncoding() {
        return encoding;
    }

    public void setEncoding(int encoding) {
        this.encoding = encoding;
    }

    public int getExpiry() {
        return expiry;
    }

    public void setExpiry(int expiry) {
        this.expiry = expiry;
    }

    public int getFeedback() {
        return feedback;
    }

    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public BinaryData getGroupId() {
        return groupId;
    }

    public void setGroupId(BinaryData groupId) {
        this.groupId = groupId;
    }

    public int getMsgFlags() {
        return msgFlags;
    }

    public void setMsgFlags(int msgFlags) {
        this.msgFlags = msgFlags;
    }

    public BinaryData getMsgId() {
        return msgId;
    }

    public void setMsgId(BinaryData msgId) {
        this.msgId = msgId;
    }

    public int getMsgSeqNumber() {
        return msgSeqNumber;
    }

    public void setMsgSeqNumber(int msgSeqNumber) {
        this.msgSeqNumber = msgSeqNumber;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOriginalLength() {
        return originalLength;
    }

    public void setOriginalLength(int originalLength) {
        this.originalLength = originalLength;
    }

    public int getPersistence() {
        return persistence;
    }

    public void setPersistence(int persistence) {
        this.persistence = persistence;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getPutApplName() {
        return putApplName;
    }

    public void setPutApplName(String putApplName) {
        this.putApplName = putApplName;
    }

    public int getPutApplType() {
        return putApplType;
    }

    public void setPutApplType(int putApplType) {
        this.putApplType = putApplType;
    }

    public Date getPutDateTime() {
        return putDateTime;
    }

    public void setPutDateTime(Date putDateTime) {
        this.putDateTime = putDateTime;
    }

    public String getReplyToQ() {
        return replyToQ;
    }

    public void setReplyToQ(String replyToQ) {
        this.replyToQ = replyToQ;
    }

    public String getReplyToQMgr() {
        return replyToQMgr;
    }

    public void setReplyToQMgr(String replyToQMgr) {
        this.replyToQMgr = replyToQMgr;
    }

    public int getReport() {
        return report;
    }

    public void setReport(int report) {
        this.report = report;
    }

    public String getSourceQueue() {
        return sourceQueue;
    }

    public void setSourceQueue(String sourceQueue) {
        this.sourceQueue = sourceQueue;
    }

    /**
     * Get a value indicating whether the message should be sent with the "transactional" attribute set (false means "non-transactional").
     * 
     * @return <code>true</code> if the message should be sent with the "transactional" attribute set
     */
    public boolean isTransactional() {
        return transactional;
    }

    /**
     * Set a value indicating whether the message should be sent with the "transactional" attribute set (false means "non-transactional").
     * 
     * @param transactional <code>true</code> if the message should be sent with the "transactional" attribute set
     */
    public void setTransactional(boolean transactional) {
        this.transactional = transactional;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
    
    @Override
    public Object clone() {
        // Each non-null BinaryData and Date field is replaced by its own clone() and null stays
        // null, so the copy does not share these objects with this part. String fields are
        // immutable and stay shared.
        EfaMsgPartMqmd newPart = (EfaMsgPartMqmd)super.clone();
        
        newPart.accountingToken = (accountingToken == null ? null : (BinaryData)accountingToken.clone());
        newPart.correlId = (correlId == null ? null : (BinaryData)correlId.clone());
        newPart.groupId = (groupId == null ? null : (BinaryData)groupId.clone());
        newPart.msgId = (msgId == null ? null : (BinaryData)msgId.clone());
        newPart.putDateTime = (putDateTime == null ? null : (Date)putDateTime.clone());
        
        return newPart;
    }
    
    /**
     * Only 1, 2, 4 and 8 have names. Any other value, including the 0 left by the no-arg
     * constructor, gives "UNKNOWN (0)" style text.
     */
    public String getMsgTypeDesc() {
        switch (getMsgType()) {
            case 1: return "REQUEST";
            case 2: return "REPLY";
            case 4: return "REPORT";
            case 8: return "DATAGRAM";
            default: return "UNKNOWN (" + getMsgType() + ")";
        }
    }
    
    /**
     * Determine the encoding from the operating system.
     * @return 546 for AIX/Linux and Windows, 785 for z/OS.
     */
    public static int getSystemEncoding() {
        // The starting value is the result for any unmatched os.name. The AIX and Windows branches
        // leave it unchanged. Example: "Linux" gives 546, "Windows 10" gives 546 through the
        // prefix test, and "z/OS" gives 785.
        int encoding = DEFAULT_ENCODING_AIX;
        
        String operatingSystem = System.getProperty("os.name");
        if (operatingSystem.equalsIgnoreCase("AIX")) {
            encoding = EfaMsgPartMqmd.DEFAULT_ENCODING_AIX;
        } else if (operatingSystem.toUpperCase().startsWith("WINDOWS")) {
            encoding = EfaMsgPartMqmd.DEFAULT_ENCODING_AIX;
        } else if (operatingSystem.equalsIgnoreCase("Z/OS") || operatingSystem.equalsIgnoreCase("OS/390")) {
            encoding = EfaMsgPartMqmd.DEFAULT_ENCODING_ZOS;
        }

        // The guard avoids building the trace string when FINER is off.
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Found os.name property: " + operatingSystem + " and set encoding to " + encoding);            
        }
        
        return encoding;
    }
    

    /**
     * Determine the CCSID from the operating system.
     * @return 819 for AIX/Linux and Windows, 500 for z/OS.
     */
    public static int getSystemCCSID() {
        // Same OS matching as getSystemEncoding. Example: "OS/390" gives 500, while "Linux" or an
        // unknown name gives 819.
        int ccsid = DEFAULT_CCSID_AIX;
        
        String operatingSystem = System.getProperty("os.name");
        if (operatingSystem.equalsIgnoreCase("AIX")) {
            ccsid = EfaMsgPartMqmd.DEFAULT_CCSID_AIX;
        } else if (operatingSystem.toUpperCase().startsWith("WINDOWS")) {
            ccsid = EfaMsgPartMqmd.DEFAULT_CCSID_AIX;
        } else if (operatingSystem.equalsIgnoreCase("Z/OS") || operatingSystem.equalsIgnoreCase("OS/390")) {
            ccsid = EfaMsgPartMqmd.DEFAULT_CCSID_ZOS;
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Found os.name property: " + operatingSystem + " and set CCSID to " + ccsid);            
        }
        
        return ccsid;
    }
 
}
