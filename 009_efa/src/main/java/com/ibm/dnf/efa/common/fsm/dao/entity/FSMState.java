package com.ibm.dnf.efa.common.fsm.dao.entity;

import com.ibm.dnf.efa.common.dao.entity.AbstractEntity;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMMwhRecordType;
import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseData;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.DurationUtil;
import com.ibm.dnf.efa.common.util.EfaEnumeration;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Persistent state of one state machine. Transient fields hold runtime objects (message, config,
 * data, linked FSMs, warehouse map) that Java serialization leaves out.
 */
public class FSMState extends AbstractEntity {
	
	static final String copyright =
	        "\n/*\n * Licensed materials - Property of Example Vendor\n " +
			"*\n * 5655-FIN\n * 5724-D96\n *\n * " +
			"(C) Copyright Example Vendor Inc. 2002, 2011\n *\n " +
			"* US Government Users Restricted Rights - Use, duplication\n " +
			"* or disclosure restricted by GSA ADP Schedule Contract\n * " +
			"with Example Vendor Inc.\n */\n";
	
	/**
	 * The type of the fsm
	 */
	protected FSMTypeEnum type;

	protected FSMObjectEnum object;
	protected FSMModeEnum mode;

	
	/**
	 * The condition of the fsm
	 */
	protected FSMConditionEnum condition;
	/**
	 * The state of the fsm
	 * it's a string because of channel-fsm'
	 */
	protected String state;
	/**
	 * The notification condition of the fsm
	 */
	protected FSMConditionEnum notifCondition;
	/**
	 * The notification state of the fsm
	 */
	protected FSMNotifStateEnum notifState;
	/**
	 * State of the cancel fsm
	 * it's a string because of channel-fsm'
	 */
	protected String cancelState;
		
	/**
	 * State of the expire fsm
	 * it's a string because of channel-fsm'
	 */
	protected String expireState;

	/**
	 * The time, this fsm has been created.
	 */
	protected Timestamp startTime;
	
	/**
	 * The time of the last state change of this fsm
	 */
	protected Timestamp lastStateChange;
		
	/**
	 * Reference to the parent fsm....
	 */
	protected Long parentFsmId;
	/**
	 * Cached object for parentFsmId. The two parent setters keep it consistent with the id, and
	 * the id is what gets stored.
	 */
	protected transient FSMState parentFsm;
	/**
	 * The filter Id of the message containing this fsm...
	 */
	protected BinaryData msgId;
	/**
	 * The time, after which the msg expires
	 */
	protected Timestamp expireTime;
	/**
	 * The message itself
	 */
	protected transient EfaMsgContainer msg;
    /**
     * The ou this message is associated with
     */
    protected String ou;
    /**
     * The config of the OU
     */
    protected transient FSMConfig config;
    /**
     * The message data
     */	
	protected transient FSMDataIf data;
	/**
	 * Reference to the corresponding FSM
	 */
	protected transient FSMState correspondingState;
	/**
	 * The transfer reference (also used as SnF session id)
	 */
	protected String transferRef;
	/**
	 * Was an abort requested
	 */
	protected boolean abortRequired;

	/**
	 * Timeout for pending request
	 */
	protected Timestamp requestTimeout;
	/**
	 * Correlation id used for communication with the partner
	 */
	protected BinaryData requestCorrelId;
	/**
	 * The declared size of the application file
	 */
	protected Long appFileSize;
	/**
	 * The logical filename (also used as SnF queue name and
	 * as message id of the correlation scenario)
	 */
	protected String logicalFilename;
	/**
	 * The warehouse data of the message
	 */
	protected transient Map<FSMMwhRecordType, FSMMwhData> mwhDataMap = new HashMap<FSMMwhRecordType, FSMMwhData>();
	
	/**
	 * In isMwhError, IN_ERROR counts as a warehouse error only when retryCount is 0.
	 */
	protected int retryCount;
	
	/**
	 * haveMwhValuesChanged reports a possible duplicate only when this equals 1.
	 */
	protected int failedAttempts;
	

	/**
	 * The first incoming message processed by the sender or
	 * receiver state machine.
	 */
	protected transient EfaMsgContainer inmsg;
	
	/**
	 * The SMP option set to be applied after recovery.
	 */
	protected String initialSagMPOptionSet;
	
	/**
	 * The SMP option set currently applied to the message processing.
	 */
	protected String currentSagMPOptionSet;
	
	/**
	 * The ready for switch time. The time is set, once the messages has 
	 * been marked for switch.
	 */
	protected Timestamp switchTime;
	
	/**
	 * SnF Channel (chl state or send queue (qstate)). 
	 */
	protected String channelName;
	
	/**
	 * The local time message was made persistent on another SAG for recovery.
	 */
	protected String snfInputTime;
	
	/**
	 * Indicates that the reschedule of an API message has been done.
	 */
	protected Boolean apiPending;
	
	/**
	 * The priority of the MQ message sent to SnF.
	 */
	protected Integer mqPriority;
	
	/**
	 * The DNF service for delivery of message to application.
	 */
	protected String ftService;
	
	///////////////////////////////////////////////////////
	//special attributes for tracking
	///////////////////////////////////////////////////////
	/**
	 * The original state of the fsm (to detect changes)
	 */
	protected String origState;
	
	/**
	 * The original condition of the fsm (to detect changes)
	 */
	protected FSMConditionEnum origCondition;

	/**
	 * The original notification condition of the fsm (to detect changes)
	 */
	protected FSMConditionEnum origNotifCondition;
   
	/**
	 * The original retry count of the fsm (to detect changes)
	 */
	protected Integer origRetryCount;

	/**
     * The primary message id
     */
    protected BinaryData primMsgId;

    /**
     * Whether the primary delivery succeeded
     */
    protected boolean primDelivSucceed;

	public FSMConditionEnum getCondition() {
		return condition;
	}
	public void setCondition(FSMConditionEnum condition) {
		this.condition = condition;
	}
	public FSMConfig getConfig() {
		return config;
	}
	public void setConfig(FSMConfig config) {
		this.config = config;
	}
	public FSMDataIf getData() {
		return data;
	}

	public void setData(FSMDataIf data) {
		this.data = data;
		// Points the data back at this FSM, skipped when it already does, so setters that call
		// each other stop here.
		if(data != null && data.getFsmState() != this){
			data.setFsmState(this);
		}
	}
	public FSMState getCorrespondingState() {
		return correspondingState;
	}
	public void setCorrespondingState(FSMState correspondingState) {
		this.correspondingState = correspondingState;
	}
	public Timestamp getExpireTime() {
		return expireTime;
	}
	public void setExpireTime(Timestamp expireTime) {
		this.expireTime = expireTime;
	}
	/**
	 * expireTime becomes now plus the time-to-recover XML duration; for example, PT1H gives one
	 * hour from now. config must be set first.
	 */
	public void setExpireTimeToTimeToRecover(){
		expireTime = DurationUtil.getTimestampFromXmlDuration(
			System.currentTimeMillis(), config.getSagCommOptions().getTimeToRecover());
	}
	public BinaryData getMsgId() {
		return msgId;
	}
	public void setMsgId(BinaryData msgId) {
		this.msgId = msgId;
	}
	public EfaMsgContainer getMsg() {
		return msg;
	}
	public void setMsg(EfaMsgContainer msg) {
		this.msg = msg;
	}
	public String getOu() {
		return ou;
	}
	public void setOu(String ou) {
		this.ou = ou;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * Stores the enum's string form, because state also holds channel states. fsmse must not be
	 * null.
	 */
	public void setState(FSMStateEnum fsmse) {
		this.state = fsmse.toString();
	}	
	/**
	 * Stores the string form of a story's own state enumeration (send message, SnF queue and
	 * channel states).
	 */
	public void setState(EfaEnumeration state) {
		this.state = state.toString();
	}
	public FSMConditionEnum getNotifCondition() {
		return notifCondition;
	}
	public void setNotifCondition(FSMConditionEnum notifCondition) {
		this.notifCondition = notifCondition;
	}
	public FSMNotifStateEnum getNotifState() {
		return notifState;
	}
	public void setNotifState(FSMNotifStateEnum notifState) {
		this.notifState = notifState;
	}
	public String getCancelState() {
		return cancelState;
	}
	public void setCancelState(String cancelState) {
		this.cancelState = cancelState;
	}
	public String getExpireState() {
		return expireState;
	}
	public void setExpireState(String expireState) {
		this.expireState = expireState;
	}
	public FSMTypeEnum getType() {
		return type;
	}
	public void setType(FSMTypeEnum type) {
		this.type = type;
	}
	public FSMState getParentFsm() {
		return parentFsm;
	}
	/**
	 * Setting this fsm auto-adjust the parent fsmid to fit this fsm.
	 * @param parentFsm null if no parent FSM or the objekt.
	 */
	public void setParentFsm(FSMState parentFsm) {
		// Sets the object and its id together, so the stored id always follows the object; null
		// clears both.
		this.parentFsm = parentFsm;
		if(parentFsm != null){
			this.parentFsmId = parentFsm.getId();			
		}else{
			this.parentFsmId = null;
		}
	}
	public Long getParentFsmId() {
		return parentFsmId;
	}
	/**
	 * Setting the parent fsm id auto-adjust the parentFSM to null or a fitting fsm.
	 * @param parentFsmID null if no parentFSM else the objekt id..
	 */
	public void setParentFsmID(Long parentFsmID) {
		this.parentFsmId = parentFsmID;
		if(parentFsmID != null){
			// A cached parent is kept only while its id matches the new id. Otherwise it is
			// dropped, so getParentFsm never returns an FSM with a different id.
			if(this.parentFsm != null && !parentFsmID.equals(this.parentFsm.getId())){
				this.parentFsm = null;
			}
		}else{
			this.parentFsm = null;
		}
	}
	public String getTransferRef() {
		return transferRef;
	}
	public void setTransferRef(String transferRef) {
		this.transferRef = transferRef;
	}
	/**
	 * The SnF session id and transferRef share one field, so setting either changes both.
	 */
	public String getSnFSessionId() {
		return transferRef;
	}
	public void setSnFSessionId(String transferRef) {
		this.transferRef = transferRef;
	}
	
	public boolean isAbortRequired() {
		return abortRequired;
	}
	public void setAbortRequired(boolean abortRequired) {
		this.abortRequired = abortRequired;
	}
	public Timestamp getRequestTimeout() {
		return requestTimeout;
	}
	public void setRequestTimeout(Timestamp requestTimeout) {
		this.requestTimeout = requestTimeout;
	}
	/**
	 * Calculate a timetout value for request message acknowledgements.
	 * @param communicationInSeconds - times 3 is used for the calculation.
	 */
	public void setRequestTimeout(int communicationInSeconds) {
		if(communicationInSeconds > 0){
			// Timeout is now plus three times the interval; for example, 20 seconds gives 60000 ms
			// ahead. Zero or a negative value clears it.
			this.requestTimeout = new Timestamp(System.currentTimeMillis() + communicationInSeconds * 3 * 1000);			
		}else{
			this.requestTimeout = null;
		}
	}
	public Timestamp getLastStateChange() {
		return lastStateChange;
	}
	public void setLastStateChange(Timestamp lastStateChange) {
		this.lastStateChange = lastStateChange;
	}
	public Timestamp getStartTime() {
		return startTime;
	}
	public void setStartTime(Timestamp startTime) {
		this.startTime = startTime;
	}
	public BinaryData getRequestCorrelId() {
		return requestCorrelId;
	}
	public void setRequestCorrelId(BinaryData requestCorrelId) {
		this.requestCorrelId = requestCorrelId;
	}
	public Long getAppFileSize() {
		return appFileSize;
	}
	public void setAppFileSize(Long appFileSize) {
		this.appFileSize = appFileSize;
	}
	public String getLogicalFilename() {
		return logicalFilename;
	}
	public void setLogicalFilename(String logicalFilename) {
		this.logicalFilename = logicalFilename;
	}
	/**
	 * The SnF queue name shares logicalFilename with the correlation scenario message id.
	 */
	public String getSnFQueueName() {
		return logicalFilename;
	}
	public void setSnFQueueName(String logicalFilename) {
		this.logicalFilename = logicalFilename;
	}
	/**
	 * For Interchange correlation the corellation id of the 
	 * position and the response/ack can differ.
	 * @return a BinaryData not null if the correlID of the actual message should be used.
	 */
	public BinaryData getMsgIdOfCorrelScenario() {
		// Builds a new BinaryData from the stored string on each call, or returns null when no
		// filename is set.
		return (logicalFilename != null ? new BinaryData(logicalFilename) : null);
	}

	/**
	 * Store a messageID (correlScenario) the partner can correlate to positions in Interchange.
	 * @param binaryData
	 */
	public void setMsgIdOfCorrelScenario(BinaryData binaryData) {
		// Stores the string form in logicalFilename, which also overwrites the SnF queue name;
		// null clears it.
		logicalFilename = (binaryData != null ? binaryData.toString() : null);
	}

	
	/**
	 * Return the warehouse data of the given record type.
	 * @param recordType
	 * @return the warehouse data or null
	 */
	public FSMMwhData getFSMMwhData(FSMMwhRecordType recordType){
		// Returns null when no entry exists for this record type.
		return mwhDataMap.get(recordType);
	}
	
	/**
	 * Set the warehouse data of the given record type.
	 * @param recordType
	 * @param fsmMwhData
	 */
	public void setFSMMwhData(FSMMwhRecordType recordType, FSMMwhData fsmMwhData){
		mwhDataMap.put(recordType, fsmMwhData);
	}
	
	/**
	 * Convenient method used to return the mwd
	 * of request type.
	 * @return the mwd of request type or null
	 */
	public MessageWarehouseData getMessageWarehouseData(){
		return getMessageWarehouseData(FSMMwhRecordType.REQUEST);
	}
	
	/**
	 * Return the mwd of the given record type.
	 * @param recordType
	 * @return the mwd or null
	 */
	public MessageWarehouseData getMessageWarehouseData(FSMMwhRecordType recordType){
		FSMMwhData fsmMwhData = getFSMMwhData(recordType);
    	return fsmMwhData != null ? fsmMwhData.getMessageWarehouseData() : null;    	
	}

	/**
	 * Convenient method used to set the mwd of
	 * request type.
	 * @param messageWarehouseData
	 */
	public void setMessageWarehouseData(MessageWarehouseData messageWarehouseData){
		setMessageWarehouseData(FSMMwhRecordType.REQUEST, messageWarehouseData);   	
	}

	/**
	 * Set the mwd of the given record type, creating the warehouse data entry if needed.
	 * @param recordType
	 * @param messageWarehouseData
	 */
	public void setMessageWarehouseData(FSMMwhRecordType recordType, MessageWarehouseData messageWarehouseData){
		// Only the first call for a record type creates the entry and picks its msgId. Later calls
		// just replace the warehouse data. On that first call messageWarehouseData must not be
		// null.
		FSMMwhData fsmMwhData = getFSMMwhData(recordType);
		if(fsmMwhData == null){
			fsmMwhData = new FSMMwhData();
			fsmMwhData.setFsmStateId(getId());
			fsmMwhData.setRecordType(recordType);
			if(messageWarehouseData.getMessage() != null){
				fsmMwhData.setMsgId(messageWarehouseData.getMessage().getMsgId());
			}
			mwhDataMap.put(recordType, fsmMwhData);
			// A non-new FSM with REQUEST type uses the FSM msgId over the message's and starts the
			// update sequence at 1. A new FSM keeps the message msgId and falls back to the FSM
			// msgId. Other types on a non-new FSM keep the message msgId, which may be null.
			boolean newFSM = FSMConditionEnum.NEW.equals(this.getCondition());
			boolean mwhReq = FSMMwhRecordType.REQUEST.equals(recordType);			
			if(!newFSM && mwhReq){
				//assign the fsm msgId (not the message msgId when exists)
                fsmMwhData.setMsgId(this.getMsgId());
				fsmMwhData.setUpdateSequence(1);
			}else if(newFSM){
				if(fsmMwhData.getMsgId() == null){
					fsmMwhData.setMsgId(this.getMsgId());
				}
			}
		}
		fsmMwhData.setMessageWarehouseData(messageWarehouseData);    
	}

	public FSMModeEnum getMode() {
		return mode;
	}
	public void setMode(FSMModeEnum mode) {
		this.mode = mode;
	}
	public FSMObjectEnum getObject() {
		return object;
	}
	public void setObject(FSMObjectEnum object) {
		this.object = object;
	}
	public int getRetryCount() {
		return retryCount;
	}
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	public int getFailedAttempts() {
		return failedAttempts;
	}
	public void setFailedAttempts(int failedAttempts) {
		this.failedAttempts = failedAttempts;
	}

	public EfaMsgContainer getInputMessage() {
		return inmsg;
	}
	public void setInputMessage(EfaMsgContainer msg) {
		this.inmsg = msg;
	}

	public String getInitialSagMPOptionSet() {
		return initialSagMPOptionSet;
	}
	public void setInitialSagMPOptionSet(String initialSagMPOptionSet) {
		this.initialSagMPOptionSet = initialSagMPOptionSet;
	}

	public Timestamp getSwitchTime() {
		return switchTime;
	}
	public void setSwitchTime(Timestamp switchTime) {
		this.switchTime = switchTime;
	}
	
	public String getCurrentSagMPOptionSet() {
		return currentSagMPOptionSet;
	}
	public void setCurrentSagMPOptionSet(String currentSagMPOptionSet) {
		this.currentSagMPOptionSet = currentSagMPOptionSet;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	
	public boolean isChannelTransfer(){
		// A channel transfer is any FSM whose channelName is set and not blank.
		return !StringUtil.isBlank(this.channelName);
	}
	
	public String getSnFInputTime() {
		return snfInputTime;
	}
	public void setSnFInputTime(String snfInputTime) {
		this.snfInputTime = snfInputTime;
	}
	public Boolean isApiPending() {
		return apiPending;
	}
	public void setApiPending(Boolean apiPending) {
		this.apiPending = apiPending;
	}
	public Integer getMqPriority() {
		return mqPriority;
	}
	public void setMqPriority(Integer mqPriority) {
		this.mqPriority = mqPriority;
	}
	public String getFtService() {
		// Falls back to "DNF_O_FT" when none is set; the field itself stays null.
		return ftService != null ? ftService : "DNF_O_FT";
	}
	public void setFtService(String ftService) {
		this.ftService = ftService;
	}
	
	public String getOrigState() {
		return origState;
	}
	

	/**
	 * @param primMsgId the primMsgId to set
	 */
	public void setPrimMsgId(BinaryData primMsgId) {
		this.primMsgId = primMsgId;
	}
	
	/**
	 * @return the primMsgId
	 */
	public BinaryData getPrimMsgId() {
		return primMsgId;
	}
	
	/**
	 * Message group is the primary msg id when present, else this msgId, else null.
	 */
	public String getMsgGroup(){
		return this.primMsgId != null ? this.primMsgId.toString() : 
		    (this.msgId != null ? this.msgId.toString() : null);
	}

    /**
     * @param primDelivSucceed the primDelivSucceed to set
     */
    public void setPrimDelivSucceed(boolean primDelivSucceed) {
        this.primDelivSucceed = primDelivSucceed;
    }
    /**
     * @return the primDelivSucceed
     */
    public boolean getPrimDelivSucceed() {
        return primDelivSucceed;
    }
		
	/**
	 * Helper computing the error state of a fsm.
	 * @param original - true to check the original values
	 * @param condition - the condition to check, or null to use the fsm condition
	 * @return true if the fsm is in a warehouse error state
	 */
	public boolean isMwhError(boolean original, FSMConditionEnum condition){		
		// The condition argument replaces this.condition only in the current-value branch. The
		// original branch always uses origCondition, and both branches read the stored
		// notification condition.
		FSMConditionEnum actCondition = (condition != null ? condition : this.condition);
	    if(original){
	        // setOrigMwhValues must have run first, because origRetryCount is unboxed here.
	        return (FSMConditionEnum.IN_ERROR.equals(this.origCondition) && origRetryCount.intValue() == 0) ||
                FSMConditionEnum.UNRECOVERABLE_ERROR.equals(this.origCondition) ||
                FSMConditionEnum.IN_ERROR.equals(this.origNotifCondition);            
	    }else{
	        return (FSMConditionEnum.IN_ERROR.equals(actCondition) && this.retryCount == 0) ||
	            FSMConditionEnum.UNRECOVERABLE_ERROR.equals(actCondition) ||
                FSMConditionEnum.IN_ERROR.equals(this.notifCondition);
	    }		
	}
	
	/**
	 * Simplified string representation.
	 */
	@Override
	public String toString(){
		return StringUtil.toString(this);
	}
	
	/**
	 * Snapshot that haveMwhValuesChanged and isMwhError(true, ...) compare against.
	 */
	public void setOrigMwhValues(){
        this.origState = this.state;
        this.origCondition = this.condition;
        this.origNotifCondition = this.notifCondition;
        this.origRetryCount = this.retryCount;
	}

	/**
	 * True when state differs from the snapshot, the error status flips, a possible duplicate
	 * appears on the first failed attempt, or flagged adjunct data exists. For example, IN_ERROR
	 * going from retryCount 2 to 0 flips the error status. state must not be null.
	 */
	public boolean haveMwhValuesChanged(FSMConditionEnum condition){

		boolean origError = isMwhError(true, condition), actError = isMwhError(false, condition);
		boolean possibleDupl = false;
		int adjunctCount = 0;
		MessageWarehouseData messageWarehouseData = this.getMessageWarehouseData();
		if(messageWarehouseData != null){
			Map adjunctDataMap = messageWarehouseData.getAdjunctData();
			// adjunctCount stays 0 without request warehouse data, so the later isAdjunctMwhData
			// call only runs when that data exists.
			adjunctCount += (adjunctDataMap != null ? adjunctDataMap.size() : 0);
			// A null possible-duplicate flag counts as false.
			possibleDupl = (messageWarehouseData.isPossibleDuplicate() != null && 
	        		     messageWarehouseData.isPossibleDuplicate().equals(Boolean.TRUE) && this.getFailedAttempts() == 1);
		}
		
//	 	the adjunctcount will only be checked if there are adjunctdata to set 
		return (!this.state.equals(this.origState) || 
				actError != origError ||
				possibleDupl ||
				(adjunctCount != 0 && messageWarehouseData.isAdjunctMwhData()));

	}
	


	/**
	 * Check if the channel state is open or opening
	 * @param chlstate - The state of the channel
	 * @return true if the chlstate is open or opening. 
	 */
	public static final boolean isChlActive(String chlstate){
		// Compares string forms because state is a string; a null chlstate gives false.
		return FSMStateEnum.OPEN.toString().equals(chlstate) || 
			FSMStateEnum.OPENING.toString().equals(chlstate);
	}

	/**
	 * Check if the channel state is open, opening or unknown.
	 * @param chlstate - The state of the channel
	 * @return true if the chlstate is open, opening or unknown. 
	 */
	public static final boolean isChlActiveOrUnknown(String chlstate){
		// Lets callers treat a channel whose state is not yet known as usable.
		return isChlActive(chlstate) || FSMStateEnum.UNKNOWN.toString().equals(chlstate);
	}

	/**
	 * Get an error text for a non active channel.
	 * @param chlName - The channel name for creating the error message.
	 * @return The error message.
	 */
	public static final String getNotActiveErrorStringForChl(String chlName){
		return "SnF channel " + chlName + " is not open.";
	}



	/**
	 * Check if the queue state is active or acquiring
	 * @param qstate - The state of the send queue
	 * @return true if the qstate is active or acquiring.
	 */
	public static final boolean isQueueActive(String qstate){
		return FSMStateEnum.ACTIVE.toString().equals(qstate) ||
			FSMStateEnum.ACQUIRING.toString().equals(qstate);
	}

	/**
	 * Check if the queue state is active, acquiring or unknown.
	 * @param qstate - The state of the send queue 
	 * @return true if the qstate is active, acquiring or unknown.
	 */
	public static final boolean isQueueActiveOrUnknown(String qstate){
		return isQueueActive(qstate)||
			FSMStateEnum.UNKNOWN.toString().equals(qstate);
	}
	
	/**
	 * Get an error text for a non active queue.
	 * @param queueName - The name for creating the error message.
	 * @return The error message.
	 */
	public static final String getNotActiveErrorStringForQueue(String queueName){
		return "SnF session for queue " + queueName + " is not open.";
	}
	
	/**
	 * Check if the SnF channel or queue session is active or unknown.
	 * @return true if the session is active or unknown
	 */
	public boolean isSnFSessionActiveOrUnknown(){
		// Uses the queue test for SNF_QUEUE_STATE and the channel test for every other type,
		// including null.
		return FSMTypeEnum.SNF_QUEUE_STATE.equals(this.type) ? 
				isQueueActiveOrUnknown(this.state) : isChlActiveOrUnknown(this.state);
	}
	
}
