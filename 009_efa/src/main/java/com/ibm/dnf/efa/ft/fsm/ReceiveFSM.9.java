package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.EfaConstants;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateNotFoundException;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.EfaMsgPartUnknown;
import com.ibm.dnf.efa.common.msg.api.FileReceivedNotification;
import com.ibm.dnf.efa.common.msg.snl.en.TransferAnswerEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckFileRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckMessage;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwDigest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwDistributionInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileOpRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHeader;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwReference;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecManifest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSecurityContext;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignature;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignatureList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOpRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFRequestControl;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeFileRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeSnFRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwFetchFileRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnNotificationIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.HistoryFunctionEnum;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.optionset.DelNotifOptions;
import com.ibm.dnf.efa.common.optionset.SagCommOptions;
import com.ibm.dnf.efa.common.optionset.SagMPOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.common.util.FilePathUtil;
import com.ibm.dnf.efa.common.util.RecoveryUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.LocalRefHistoryEM;
import com.ibm.dnf.efa.ft.dao.entity.LocalRefHistory;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveFSMData;
import com.ibm.dnf.efa.wmb.handler.warehouse.MessageWarehouseHandler;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

/**
 * Receive-side FSM. It fetches incoming files, acknowledges them through delivery notifications or
 * store-and-forward acknowledgements, notifies the application, and makes child FSMs obsolete when
 * finalized.
 */
public class ReceiveFSM  extends CancellableFSM {

	// This is <code>sourceClass</code> to provide the name of the class, which logs a message to the 
	// log files. It is used in the <code>getLogger()</code> method.
	private static final String sourceClass = ReceiveFSM.class.getName();

	// This <code>logger</code> object is used to log messages of this class.
	private static final transient Logger logger = Logger.getLogger(sourceClass);
	
	/**
	 * Wait conditions checked by isWaitingForSagResponse. While the list is empty, neither of this
	 * class's checks can match.
	 */
	protected static List<FSMConditionEnum> WAIT_FOR_SAG_CONDITIONS = new ArrayList<FSMConditionEnum>();

	/**
	 * Creates a Fetch File Request message.
	 * @param state
	 * @param receiveFileEvent
	 * @return SwFetchFileRequest
	 */
	protected SwFetchFileRequest createFetchFileRequest(FSMState state, EfaMsgContainer receiveFileEvent, FSMConfig config) {

		logger.entering(sourceClass, "createFetchFileRequest", new Object[] {state, receiveFileEvent, config});

		SagMPOptions sagMPOpt = config.getSagMPOptions();
		
		SagCommOptions sagCommOpt = config.getSagCommOptions();
		CommonProperties commMPOptions = config.getCommonProperties();
		// Retrieve object that handles the db access for the longer held reference (local ref)
		LocalRefHistoryEM localRefHistEM = (LocalRefHistoryEM) emRegistry.getEm(LocalRefHistory.class);

		LocalRefHistory localRefHist = null;
		SwFileRequestHandle handle;
		SwSecSecurityContext swSecAuthorisationContext;
		SwFetchFileRequest reply = null;

		handle = ((SwHandleFileRequest)((EfaMsgPartSNL)receiveFileEvent.findPart(EfaMsgPartSNL.class)).getSnlMessage()).getSwFileRequestHandle();

		swSecAuthorisationContext = new SwSecSecurityContext();

		reply = new SwFetchFileRequest();
		reply.setSwFileRequestHandle(handle);
		// The creation time is rewritten into UTC in the yyyy-MM-dd'T'HH:mm:ss'Z' form, but only
		// when both the E2E control and its time are present.
		if (reply.getSwFileRequestHandle().getSwFileRequestE2EControl() != null 
				&& reply.getSwFileRequestHandle().getSwFileRequestE2EControl().getSwCreationTime() != null) {
			Date date = DateFormatUtil.parseSwiftTime(reply.getSwFileRequestHandle().getSwFileRequestE2EControl().getSwCreationTime());
			reply.getSwFileRequestHandle().getSwFileRequestE2EControl().setSwCreationTime(DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss'Z'", "UTC", date));
		}
		logger.fine("Sw:FileRequestHandle copied from incoming message");

		swSecAuthorisationContext.setSwSecUserDN(sagMPOpt.getAuthoriserDN());

		reply.setSwSecAuthorisationContext(swSecAuthorisationContext);
		reply.setSwEventEP(this.generateEventEndpoint(state));
		
		localRefHist = localRefHistEM.generateLocalRef(state);
		// The local ref is set only when a history record was generated and holds a ref.
		if(localRefHist != null) {
			if(localRefHist.getLocalRef() != null)
				reply.setSwLocalRef(localRefHist.getLocalRef());
		}
		reply.setSwTransferEP(sagCommOpt.getTransferEP());
		reply.setSwTransferKey(commMPOptions.getInstance());
		
		reply.setSwPhysicalName(FilePathUtil.getSagFilePath(state));
		reply.setSwProductList(new SwProductList(SwProductInfo.DEFAULT));


		logger.exiting(sourceClass, "createFetchFileRequest", new Object[] {reply});

		return reply;
	}

	
	/**
	 * Builds the positive file acknowledgement sent as a delivery notification. Returns null,
	 * after raising an event, when SagMPOptions, the SNL part or the transfer options are missing,
	 * so callers must handle null.
	 */
	private SwExchangeFileRequest createDeliveryNotification(FSMState state, EfaMsgContainer receiveFSMEvent, EfaMsgPartSNL efaMsgPartSNL) {
		
		logger.entering(sourceClass, "createDeliveryNotification", new Object[] {state, receiveFSMEvent, efaMsgPartSNL});
		
		SwExchangeFileRequest swExchangeFileRequest = new SwExchangeFileRequest();
		SwFileRequest swFileRequest = new SwFileRequest();
		SwFileRequestControl swFileRequestControl = new SwFileRequestControl();
		SwFileRequestHeader swFileRequestHeader = new SwFileRequestHeader();
		SwFileOpRequest swFileOpRequest = new SwFileOpRequest();
		SwAckFileRequest swAckFileRequest = new SwAckFileRequest();
		SwSecSecurityContext swSecAuthorisationContext = new SwSecSecurityContext();
		SwDigest swDigest = new SwDigest();

		SagMPOptions sagMPOpt = state.getConfig().getSagMPOptions();
		if(sagMPOpt == null) {
			logger.severe("SagMPOptionSet is null!");
			raiseEvent(state, "DNFO9500E",
					new String[] {"No SagMPOptions in internal database"}, null);
			logger.exiting(sourceClass, "createDeliveryNotification", null);
			return null;
		}
		
		// Get LocalRefHistory
		LocalRefHistoryEM localRefHistEM = (LocalRefHistoryEM) emRegistry.getEm(LocalRefHistory.class);
		List<LocalRefHistory> localRefHistList = localRefHistEM.findListByFsmId(state.getId());
		// Only the first history entry for this FSM is used. When none exists, the error is raised
		// but processing continues, and the notification is sent without Sw:IntRequestRef.
		LocalRefHistory localRefHist = localRefHistList.size() > 0 ? localRefHistList.get(0) : null;
		if(localRefHist == null) {
			logger.severe("LocalRef history is null! Sending response without SwInt:RequestRef. FSM ID = " + state.getId() + ", MsgId = " + state.getMsgId().getBase64());
			raiseEvent(state, "DNFO1233E",
					new String[] {state.getMsgId().toString()}, null);
		}
		
		ReceiveFSMData data = (ReceiveFSMData)state.getData();
		
		// If efaMsgPartSNL is null, it must first be obtained from state's input message.
		
		if (efaMsgPartSNL==null) {
			EfaMsgContainer inputMsg = readMessage(state.getMsgId());
			if (inputMsg!=null) {
				efaMsgPartSNL = (EfaMsgPartSNL)inputMsg.findPart(EfaMsgPartSNL.class);
			}
			
			// If the efaMsgPartSNL is still null, we have an error
			
			if (efaMsgPartSNL==null) {
				logger.severe("SNL message part is null in the message container!");
				raiseEvent(state, "DNFO1235E",
						new String[] {state.getMsgId().toString()}, null);
				logger.exiting(sourceClass, "createDeliveryNotification", null);
				return null;
			}
		}
		
		swSecAuthorisationContext.setSwSecUserDN(sagMPOpt.getAuthoriserDN());
		logger.fine("Setting Authorizer DN to " + sagMPOpt.getAuthoriserDN());

		// set Sw:Digest from the digest algorithm and value held in the receive data
		
		swDigest.setSwDigestAlgorithm(data.getDigestAlgorithm());
		swDigest.setSwDigestValue(data.getDigestValue());
		logger.fine("Setting Sw:DigestAlgorithm to " + data.getDigestAlgorithm() + " and Sw:DigestValue to " + data.getDigestValue());
		
		swAckFileRequest.setSwTransferRef(state.getTransferRef());
		logger.fine("Setting Sw:TransferRef to " + state.getTransferRef());

		// This acknowledgement always reports the file as accepted.
		swAckFileRequest.setSwAccepted(true);

		swAckFileRequest.setSwDigest(swDigest);

		// Add Logical Name to the Sw:AckInfo string if logical filename is available
		if(state.getLogicalFilename() != null){
			swAckFileRequest.setSwAckInfo(EfaConstants.ACK_INFO_SW_LOGICAL_NAME + state.getLogicalFilename());
		}
		
		swFileOpRequest.setSwAckFileRequest(swAckFileRequest);

		// obtain the header fields from the TransferOptions and DelNotifOptions in ReceiveFSMData
		if(data.getTransferOptions() == null) {
			logger.severe("TransferOptions are null in ReceiveFSMData!");
			raiseEvent(state, "DNFO1239E",
					new String[] {state.getMsgId().toString()}, null);
			logger.exiting(sourceClass, "createDeliveryNotification", null);
			return null;
		}
		swFileRequestHeader.setSwIntRequestor(data.getTransferOptions().getLocalDN());
		swFileRequestHeader.setSwIntResponder(data.getDelNotifOptions().getRemoteDN());
		swFileRequestHeader.setSwIntRequestType(data.getDelNotifOptions().getRequestType());
		swFileRequestHeader.setSwIntService(data.getTransferOptions().getService());
		// "n/a" is used only for logging. The header's request ref stays unset when there is no
		// history entry.
		String requestRef = "n/a";
		if(localRefHist != null) {
			requestRef = localRefHist.getLocalRef();
			swFileRequestHeader.setSwIntRequestRef(requestRef);
		}
		logger.fine("Sw:IntRequestor = " + data.getTransferOptions().getLocalDN() + 
				"Sw:IntResponder = " + data.getDelNotifOptions().getRemoteDN() +
				"Sw:intRequestType = " + data.getDelNotifOptions().getRequestType() +
				"Sw:IntService = " + data.getTransferOptions().getService() +
				"Sw:IntRequestRef = " + requestRef);

		swFileRequestControl.setSwIntRequestCrypto(data.getRequestCrypto());
		swFileRequestControl.setSwIntNRIndicator(data.getNrIndicator());
		swFileRequestControl.setSwProductList(new SwProductList(SwProductInfo.DEFAULT));
		
		swFileRequest.setSwFileRequestControl(swFileRequestControl);
		swFileRequest.setSwFileRequestHeader(swFileRequestHeader);
		swFileRequest.setSwFileOpRequest(swFileOpRequest);
		
		swExchangeFileRequest.setSwSecAuthorisationContext(swSecAuthorisationContext);
		swExchangeFileRequest.setSwFileRequest(swFileRequest);
		
		logger.exiting(sourceClass, "createDeliveryNotification", swExchangeFileRequest);
		
		return swExchangeFileRequest;
	}
	
	
	/**
	 * Builds the store-and-forward acknowledgement for a received file. The container must hold an
	 * SNL handle request with SnF output info and a file request descriptor.
	 */
	private SwExchangeSnFRequest createExchangeSnFRequest(FSMState state, EfaMsgContainer efaMsgContainer, FSMConfig config) {
		
		logger.entering(sourceClass, "createExchangeSnFRequest", new Object[] {state, efaMsgContainer, config});
		
		SwExchangeSnFRequest swExchangeSnFRequest = new SwExchangeSnFRequest();
		SwSnFRequest swSnFRequest = new SwSnFRequest();
		SwSnFOpRequest snfOpRequest = new SwSnFOpRequest();
		SwSnFRequestControl swSnfRequestControl = new SwSnFRequestControl();
		SwAckSnFRequest swAckSnFRequest = new SwAckSnFRequest();
		SwAckMessage swAckMessage = new SwAckMessage();
		SwSecSecurityContext swSecAuthorisationContext = new SwSecSecurityContext();
		SwHandleFileRequest swHandleFileRequest =(SwHandleFileRequest)((EfaMsgPartSNL)efaMsgContainer.findPart(EfaMsgPartSNL.class)).getSnlMessage();
		SwDigest swDigest = new SwDigest();
		String swSignaturevalue = null;
		String swAuthorisersignaturvalue = null;

		ReceiveFSMData receiveData = (ReceiveFSMData)state.getData();
		SagMPOptions sagMPOptions = config.getSagMPOptions();

		// The session id from the incoming output info is echoed back in the acknowledgement.
		String swSnFSessionId = swHandleFileRequest.getSwSnFOutputInfo().getSwSnFSessionId();
		logger.fine("Sw:SnFSessionId = "+swSnFSessionId);
		
		String transferRef = state.getTransferRef();
		swAckMessage.setSwSnFRef(transferRef);
		logger.fine("Sw:TransferRef = " + transferRef);

		SwDistributionInfo swDistributionInfo = swHandleFileRequest.getSwFileRequestHandle().getSwFileRequestDescriptor().getSwDistributionInfo();
		// The original SnF reference is set only when the incoming descriptor carries distribution
		// info.
		if(swDistributionInfo != null){
			String swOrigSnFRef = swDistributionInfo.getSwOrigSnFRef();
			swAckMessage.setSwOrigSnFRef(swDistributionInfo.getSwOrigSnFRef());
			logger.fine("Sw:OrigSnFRef = "+swOrigSnFRef);
		}

		swAckMessage.setSwSnFRefType("FileAct");

		swAckMessage.setSwAcceptStatus(TransferAnswerEnum.ACCEPTED.toString());
		// Add Logical Name to the Sw:AckInfo string if logical filename is available
		if(state.getLogicalFilename() != null){
			swAckMessage.setSwAckInfo(EfaConstants.ACK_INFO_SW_LOGICAL_NAME + state.getLogicalFilename());
		}
		
		if(swHandleFileRequest.getSwFileRequestHandle().getSwSecSignatureLists() != null){
			List<SwSecSignatureList> list = swHandleFileRequest.getSwFileRequestHandle().getSwSecSignatureLists();
			if(list.size() > 0){
				// Only the last signature list of the incoming handle is searched. Earlier lists
				// are ignored even when they hold matching references.
				SwSecSignatureList swSecSignatureList = swHandleFileRequest.getSwFileRequestHandle().getSwSecSignatureLists().get(list.size()-1);
				if(swSecSignatureList != null && swSecSignatureList.size() > 0){
	        		SwSecSignature swSecsignature = null;
	        		// Every reference of every signature in that list is checked, so when several
	        		// match, the last match wins for each value. One signature can supply both the
	        		// authoriser value and the signature value.
	        		for(int i = 0; i < swSecSignatureList.size(); i++) {
	        			swSecsignature = swSecSignatureList.getSwSecSignature(i);
	        			SwSecManifest swSecManifest = swSecsignature.getSwSecManifest();
	        			if(swSecManifest != null) {
	        				List swReferenceList = swSecManifest.getSwReferenceList();
	        				if(swReferenceList != null && swReferenceList.size() > 0) {
	        					for(int af = 0; af < swReferenceList.size(); af++)   {
	        						SwReference swReference = (SwReference)(swReferenceList.get(af));
	        						// This check is separate from the chain below. A reference can
	        						// set the authoriser value and still also be tested as a put
	        						// request or distribution reference.
	        						if(swReference != null && swReference.getSwDigestRef().startsWith("Sw.ThirdPartyToReceiverInformation")) { 
	        							swAuthorisersignaturvalue = swSecsignature.getSwSecSignatureValue();
	        						}
	        						if(swReference != null && swReference.getSwDigestRef().startsWith("Sw.File.Put.Request")) { 
	        								swSignaturevalue = swSecsignature.getSwSecSignatureValue();
	        						}else if(swReference != null && swReference.getSwDigestRef().startsWith("Sw.FileDist")) { 
	        							swSignaturevalue = swSecsignature.getSwSecSignatureValue();
	        						}
	        					}
	        				}
	        			}
	        		}
	        	}
			}
        }
		if(swAuthorisersignaturvalue != null){
			logger.fine("Setting SwSec:AuthorisationSignatureValue to " + swAuthorisersignaturvalue);
			swAckMessage.setSwSecAuthorisationSignatureValue(swAuthorisersignaturvalue);
		}
		// The acknowledgement carries either the signature value or a digest taken from the
		// receive data, never both.
		if(swSignaturevalue != null) {
			logger.fine("Setting SwSec:SignatureValue to " + swSignaturevalue);
			swAckMessage.setSwSecSignatureValue(swSignaturevalue);
		}else {
			// without a signature value, set Sw:Digest from the digest algorithm and value held in the receive data
			swDigest.setSwDigestAlgorithm(receiveData.getDigestAlgorithm());
			swDigest.setSwDigestValue(receiveData.getDigestValue());
			logger.fine("Setting Sw:DigestAlgorithm to " + receiveData.getDigestAlgorithm() + " and Sw:DigestValue to " + receiveData.getDigestValue());
			swAckMessage.setSwDigest(swDigest);
		}
		

		swSnfRequestControl.setSwIntNRIndicator(receiveData.getNrIndicator());
		swSnfRequestControl.setSwProductList(new SwProductList(SwProductInfo.DEFAULT));

		swAckSnFRequest.setSwAckMessage(swAckMessage);
		swAckSnFRequest.setSwSnFSessionId(swSnFSessionId);

		snfOpRequest.setSwAckSnFRequest(swAckSnFRequest);

		swSnFRequest.setSwSnFOpRequest(snfOpRequest);

		swSnFRequest.setSwSnFRequestControl(swSnfRequestControl);

		swSecAuthorisationContext.setSwSecUserDN(sagMPOptions.getAuthoriserDN());
		logger.fine("Setting Authorizer DN to " + sagMPOptions.getAuthoriserDN());

		swExchangeSnFRequest.setSwSecAuthorisationContext(swSecAuthorisationContext);
		swExchangeSnFRequest.setSwSnFRequest(swSnFRequest);

		logger.exiting(sourceClass, "createExchangeSnFRequest", swExchangeSnFRequest);
		return swExchangeSnFRequest;
	}


	/**
	 * Fills missing receive data from the incoming file request handle.
	 */
	protected ReceiveFSMData fillEmptyData(FSMState state, ReceiveFSMData receiveData, SwFileRequestHandle swFileRequestHandle) {
		// Set empty transfer and delivery options.

		TransferOptions transferOptions = new TransferOptions();

		// The data is marked invalid on every call, even when transfer options were already
		// present and nothing else is filled.
		receiveData.setInvalidData(true);
		
		if (state.getOu()==null || StringUtil.isBlank(state.getOu()) ) state.setOu ("DNFSYSOU");

		if (receiveData.getTransferOptions() == null){

			// Empty strings are used when the handle or its header is missing, so the transfer
			// options built here never hold null DNs, service or request type.
			String localDN = "";
			String remoteDN = "";
			String service = "";
			String requestType = "";

			if (swFileRequestHandle != null && swFileRequestHandle.getSwFileRequestHeader() != null) {

				// The roles swap here. The sender's responder becomes this side's local DN, and
				// the sender's requestor becomes the remote DN.
				localDN = swFileRequestHandle.getSwFileRequestHeader().getSwIntResponder();
				remoteDN = swFileRequestHandle.getSwFileRequestHeader().getSwIntRequestor();
				service = swFileRequestHandle.getSwFileRequestHeader().getSwIntService();
				requestType = swFileRequestHandle.getSwFileRequestHeader().getSwIntRequestType();	
			}

			transferOptions.setLocalDN(localDN);
			transferOptions.setRemoteDN(remoteDN);
			transferOptions.setService(service);
			transferOptions.setRequestType(requestType);
			transferOptions.setId(state.getId());

			receiveData.setTransferOptions(transferOptions);
		}
		
		receiveData.setFsmState (state);
		receiveData.setId(state.getId());

		DelNotifOptions delifOptions = new DelNotifOptions();
		// Existing delivery notification options are kept. Otherwise empty ones are stored, and
		// the header fields read from them later in createDeliveryNotification come from that
		// empty object.
		if (receiveData.getDelNotifOptions() == null){
			receiveData.setDelNotifOptions(delifOptions);
		}

		// Request crypto is recomputed on every call and is true only when the descriptor has
		// non-blank secured data. Any earlier value is overwritten.
		if (null != swFileRequestHandle && swFileRequestHandle.getSwFileRequestDescriptor() != null
				&& !StringUtil.isBlank(swFileRequestHandle.getSwFileRequestDescriptor().getSwSecSecSecuredData())) {
			receiveData.setRequestCrypto(Boolean.TRUE);
		}else {
			receiveData.setRequestCrypto(Boolean.FALSE);
		}
		// The non-repudiation indicator is true only when the descriptor has a non-repudiation
		// part with a non-blank type. Otherwise it is false.
		if (null != swFileRequestHandle && swFileRequestHandle.getSwFileRequestDescriptor() != null && swFileRequestHandle.getSwFileRequestDescriptor().getSwIntNonRep() != null 
				&& !StringUtil.isBlank(swFileRequestHandle.getSwFileRequestDescriptor().getSwIntNonRep().getSwIntNRType())){
			receiveData.setNrIndicator(Boolean.TRUE);
		}else {
			receiveData.setNrIndicator(Boolean.FALSE);
		}

		return receiveData;
	}


	/**
	 * Sends the file received notification to the application notification
	 * queue of the receive options.
	 */
	private EfaMsgContainer sendNotification (FSMState state, WbifnNotificationIf wbifnNotificationIf, EfaMsgPartUnknown receiveFileEvent){

		logger.entering(sourceClass, "sendNotification", new Object[] {state, wbifnNotificationIf, receiveFileEvent});

		FileReceivedNotification fileReceivedNotification = (FileReceivedNotification)wbifnNotificationIf;

		String topic = null;
		String qManager = null;

		EfaMsgContainer reply = null;

		// Get receive options
		ReceiveFSMData data = (ReceiveFSMData)state.getData();

		// The receive options must be present, since both the queue manager and the application
		// notification queue come from them.
		qManager = data.getReceiveOptions().getQueueManager();
		topic = data.getReceiveOptions().getAppNotifQueue();
		logger.fine("Application Notification Queue = " + topic + ", queue manager = " + qManager);

		// Send notification to application in Receive Options
		reply = sendNotification(state, fileReceivedNotification,
				HistoryFunctionEnum.RECEIVE, EfaActionTypesEnum.FILE_RECEIVED, 
				receiveFileEvent, topic, qManager, state.getMsgId(), null, null);

		// Store the sent notification in the message warehouse data
		state.getMessageWarehouseData().setMessage(MessageWarehouseHandler.createMessage(state, reply));

		logger.exiting(sourceClass, "sendNotification", reply);

		return reply;
	}
	
	@Override
	protected boolean isWaitingForSagResponse(FSMState state){
		boolean flag = false;
		// The FSM counts as waiting for SAG when a fetch is requested under a wait condition with
		// a timeout set. It also counts in RT mode when the notification was sent under a wait
		// condition with a timeout. Otherwise the superclass decides.
		if(FSMStateEnum.FETCH_REQUESTED.toString().equals(state.getState()) && WAIT_FOR_SAG_CONDITIONS.contains(state.getCondition()) && state.getRequestTimeout() != null) {
			flag = true;
		}
		if(FSMModeEnum.RT.equals(state.getMode())  && FSMNotifStateEnum.SENT.equals(state.getNotifState()) && WAIT_FOR_SAG_CONDITIONS.contains(state.getNotifCondition()) && state.getRequestTimeout() != null) {
			flag = true;
		}
		return flag || super.isWaitingForSagResponse(state);
	}

	@Override
	protected int finalize(FSMState state, EfaMsgContainer efaMsgContainer) {

		logger.entering(sourceClass, "finalize", new Object[] {state, efaMsgContainer});

		int action = 5;

		// The retry count is reset before the child FSMs are told the file is obsolete.
		RecoveryUtil.setRetryCount(state, 0);


		// A missing child FSM is not an error. Each child is tried on its own, so a missing SAG
		// receive FSM does not stop the file system FSM from being notified.
		try {
			childEvent(FSMTypeEnum.SAG_RCV, state, FSMEventsEnum.EV_FILE_OBSOLETE);
		} catch (FSMStateNotFoundException fsmStateException){
			logger.finer("No SAGRCVFSM to make obsolete.");
		}

		try {
			childEvent(FSMTypeEnum.FILE_SYSTEM, state, FSMEventsEnum.EV_FILE_OBSOLETE);
		} catch (FSMStateNotFoundException fsmStateException){	
			logger.finer("No FSFSM to make obsolete.");
		}

		// remove reasons for the current FSM
		this.reasonEM.removeForFSM(state.getId());
		
		logger.exiting(sourceClass, "finalize", Integer.toString(action));

		return action;
	}

}
