package com.ibm.dnf.efa.ft.fsm;
import com.ibm.dnf.efa.common.fsm.FSMMwhRecordType;
import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMSNLMessagesEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMMwhData;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.warehouse.DirectionEnum;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataFa;
import com.ibm.dnf.efa.common.handler.warehouse.ProcModeEnum;
import com.ibm.dnf.efa.common.handler.warehouse.RecordTypeEnum;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.snl.en.TransferAnswerEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwAckMessage;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwDigest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwDistributionInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwE2EControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileOpRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileOpResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileResponseControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileResponseHeader;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwNotifyFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwNotifyFileResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwPutFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwPutFileResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwReference;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecKeyInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecManifest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSecurityContext;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignature;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignatureList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOutputInfo;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileResponse;
import com.ibm.dnf.efa.common.optionset.ApplicationInformation;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.optionset.PriorityEnum;
import com.ibm.dnf.efa.common.optionset.SagCommOptions;
import com.ibm.dnf.efa.common.optionset.SagMPOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.common.util.FilePathUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMConfigEM;
import com.ibm.dnf.efa.ft.dao.em.LocalRefHistoryEM;
import com.ibm.dnf.efa.ft.dao.entity.LocalRefHistory;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveFSMData;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of a Receive FSM.
 */
public class ReceiveFSM extends CancellableFSM {

	private static final String sourceClass = ReceiveFSM.class.getName();

	private static final transient Logger logger = Logger.getLogger(sourceClass);

	/**
	 * Fills the warehouse record for the incoming request. The record is reused if the state
	 * already has one, so each call overwrites the fields it sets. The container must hold an SNL
	 * part whose message is a SwHandleFileRequest.
	 */
	private void createMessageWarehouseData(FSMState fsmState, EfaMsgContainer container) {
		logger.entering(sourceClass, "createMessageWarehouseData");
		ReceiveFSMData fsmData = (ReceiveFSMData) fsmState.getData();
		EfaMsgPartSNL snlPart = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
		SwHandleFileRequest request = (SwHandleFileRequest) snlPart.getSnlMessage();
		SwFileRequestHandle fileRequestHandle = request.getSwFileRequestHandle();
		SwFileOpRequestHandle fileOpRequestHandle = fileRequestHandle.getSwFileOpRequestHandle();
		MessageWarehouseDataFa mwData = (MessageWarehouseDataFa) fsmState.getMessageWarehouseData();
		// Header fields, state and type are captured only when the record is first created.
		if (mwData == null) {
			mwData = new MessageWarehouseDataFa(fsmData.createHeaderFields(), fsmState.getState(), fsmState.getType());
			fsmState.setMessageWarehouseData(mwData);
		}
		String priority = fileRequestHandle.getSwFileRequestHeader().getSwIntPriority();
		// Without a priority in the header, any earlier priority on the record stays.
		if (priority != null) {
			mwData.setPriority(PriorityEnum.value(priority));
		}
		mwData.setTransferDirection(DirectionEnum.OUTGOING);
		mwData.setRecordType(RecordTypeEnum.PRIMARY);
		Map<String, String> mm = new HashMap<String, String>();
		mm.put("Application", "SWIFTNETFA");
		mm.put("User", "SWIFTNETFA");
		mwData.setApplicationInformation(new ApplicationInformation(mm));
		TransferOptions to = fsmData.getTransferOptions();
		// Without transfer options, service, request type and DNs keep their previous values.
		if (to != null) {
			mwData.setService(to.getService());
			mwData.setRequestType(to.getRequestType());
			mwData.setLocalDN(to.getLocalDN());
			mwData.setRemoteDN(to.getRemoteDN());
		}
		mwData.setTransferReference(fsmState.getTransferRef());
		// SnF file details come from the notify handle and realtime details from the put handle.
		// If that handle is absent, the file fields are left unchanged.
		if (request.isSnF()) {
			mwData.setProcessingMode(ProcModeEnum.STORE_AND_FORWARD);
			SwNotifyFileRequestHandle notifyFileRequestHandle = fileOpRequestHandle.getSwNotifyFileRequestHandle();
			if (notifyFileRequestHandle != null) {
				mwData.setFileInfo(notifyFileRequestHandle.getSwFileInfo());
				mwData.setFileDescription(notifyFileRequestHandle.getSwFileDescription());
				mwData.setNetworkFileName(notifyFileRequestHandle.getSwLogicalName());
				mwData.setNetworkFileSize(new Long(notifyFileRequestHandle.getSwSize()));
			}
		} else {
			mwData.setProcessingMode(ProcModeEnum.REALTIME);
			SwPutFileRequestHandle putFileRequestHandle = fileOpRequestHandle.getSwPutFileRequestHandle();
			if (putFileRequestHandle != null) {
				mwData.setFileInfo(putFileRequestHandle.getSwFileInfo());
				mwData.setFileDescription(putFileRequestHandle.getSwFileDescription());
				mwData.setNetworkFileName(putFileRequestHandle.getSwLogicalName());
				mwData.setNetworkFileSize(new Long(putFileRequestHandle.getSwSize()));
			}
		}
		mwData.setNotifState(FSMNotifStateEnum.NONE);
		logger.logp(Level.FINER, sourceClass, "createMessageWarehouseData", "Created message warehouse data [{0}]",
			mwData);
		FSMMwhData fsmMwhData = fsmState.getFSMMwhData(FSMMwhRecordType.REQUEST);
		// The message id is set only once, so later calls keep the first id.
		if (fsmMwhData.getMsgId() == null) {
			fsmMwhData.setMsgId(fsmState.getMsgId());
		}
		logger.exiting(sourceClass, "createMessageWarehouseData");
	}

	/**
	 * Create a Handle File Response for the specified Request, FSM State and configuration. Generate a
	 * Local Reference and EndPoint for the messages.
	 * 
	 * @param state
	 * @param container
	 * @param fsmConfig
	 * @param answer
	 * @param rejectInfo
	 * @param rejectDescription
	 * @param params
	 *           the parameters to resolve the reject description and info
	 * @param snf
	 *           store and forward indicator
	 * @return the SwHandleFileResponse
	 */
	private SwHandleFileResponse createHandleFileResponse(FSMState state, EfaMsgContainer container,
		FSMConfig fsmConfig, TransferAnswerEnum answer, String rejectInfo, String rejectDescription,
		String params[], boolean snf) {
		logger.entering(sourceClass, "createHandleFileResponse", new Object[] { state, container, fsmConfig, answer,
			rejectInfo, rejectDescription, params, new Boolean(snf) });

		SagCommOptions commonOptions = fsmConfig.getSagCommOptions();
		SagMPOptions mpOptions = fsmConfig.getSagMPOptions();

		EfaMsgPartSNL partSNL = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
		ReceiveFSMData fsmData = (ReceiveFSMData) state.getData();
		SwHandleFileRequest request = (SwHandleFileRequest) partSNL.getSnlMessage();

		CommonProperties props = fsmConfig.getCommonProperties();

		SwHandleFileResponse handleFileResponse = new SwHandleFileResponse();

		SwPutFileResponse putFileResponse = new SwPutFileResponse();
		SwNotifyFileResponse notifyFileResponse = new SwNotifyFileResponse();
		SwFileOpResponse swFileOpResponse = new SwFileOpResponse();

		SwFileResponseHeader swFileResponseHeader = new SwFileResponseHeader();
		SwFileResponseControl fileResponseControl = new SwFileResponseControl();
		SwE2EControl e2eControl = new SwE2EControl();

		SwFileResponse fileResponse = new SwFileResponse();
		SwSecSecurityContext securityContext = new SwSecSecurityContext();

		// Only one of the notify or put responses is attached to the FileOpResponse, chosen by the
		// store-and-forward flag.
		if (snf) {

			SwSnFOutputInfo swSnFOutputInfo = request != null ? request.getSwSnFOutputInfo() : null;
			// The SnF session is loaded only when the request has output info and a PDM history
			// and no SnF authoriser DN is set yet. Once that DN is non-blank, later calls skip the
			// load.
			if (swSnFOutputInfo != null && request.getSnFPDMHistory() != null
				&& StringUtil.isBlank(fsmData.getSnFAuthoriserDN())) {
				if (loadSessionData(state, swSnFOutputInfo)) {
					// The options are read again because the session load can change the config,
					// and the response must use the options as they stand after the load.
					commonOptions = fsmConfig.getSagCommOptions();
					mpOptions = fsmConfig.getSagMPOptions();

					// Persist the session data just read
					FSMConfigEM fsmConfigEM = (FSMConfigEM) emRegistry.getEm(FSMConfig.class);
					// The config is persisted so the session data just loaded is kept for later
					// steps of this FSM.
					fsmConfigEM.persist(state.getConfig());
				} else {
					logger.warning("Could not load data from the SnF session.");
				}
			}

			// An acknowledgement is built only for DUPLICATED or REJECTED answers. Any other
			// answer sends the notify response with no acknowledgement.
			if (answer.equals(TransferAnswerEnum.DUPLICATED) || answer.equals(TransferAnswerEnum.REJECTED)) {
				SwAckMessage ackMsg = new SwAckMessage();
				if (request != null && request.getSwFileRequestHandle() != null
					&& request.getSwFileRequestHandle().getSwFileOpRequestHandle() != null
					&& request.getSwFileRequestHandle().getSwFileOpRequestHandle().getSwNotifyFileRequestHandle() != null) {
					String transferRef = request.getSwFileRequestHandle().getSwFileOpRequestHandle()
						.getSwNotifyFileRequestHandle().getSwTransferRef();
					logger.fine("Setting SnfRef to " + transferRef + " (= the TransferRef)");
					ackMsg.setSwSnFRef(transferRef);
					SwDistributionInfo distributionInfo = request.getSwFileRequestHandle()
						.getSwFileRequestDescriptor().getSwDistributionInfo();
					if (distributionInfo != null) {
						String origSnFRef = distributionInfo.getSwOrigSnFRef();
						logger.fine("Setting OrigSnFRef to " + origSnFRef);
						ackMsg.setSwOrigSnFRef(distributionInfo.getSwOrigSnFRef());
					}
				}
				ackMsg.setSwSnFRefType("FileAct");
				ackMsg.setSwAcceptStatus(answer.toString());
				String rejectInfoFmt = null;
				String rejectDescriptionFmt = null;
				// With params, each text is a MessageFormat pattern: "File {0} refused" with
				// params {"A.txt"} gives "File A.txt refused". Single quotes in the pattern are
				// MessageFormat quoting. Without params, the texts are used as given.
				if (params == null) {
					rejectInfoFmt = rejectInfo == null ? null : rejectInfo.toString();
					rejectDescriptionFmt = rejectDescription == null ? null : rejectDescription.toString();
				} else {
					if (rejectInfo != null) {
						rejectInfoFmt = MessageFormat.format(rejectInfo.toString(), (Object[]) params);
					}
					if (rejectDescription != null) {
						rejectDescriptionFmt = MessageFormat.format(rejectDescription.toString(), (Object[]) params);
					}
				}

				ackMsg.setSwAckDescription(rejectDescriptionFmt);
				ackMsg.setSwAckInfo(rejectInfoFmt);

				// The put request signature is tried first, and the file distribution signature is
				// the fallback.
				String signatureValue = FSMUtil.getSignatureValue(request, "Sw.File.Put.Request", "Sw.E2S");
				if (signatureValue == null) {
					signatureValue = FSMUtil.getSignatureValue(request, "Sw.FileDist", "Sw.E2S");
				}
				if (signatureValue != null) {
					logger.fine("Setting SwSec:SignatureValue to " + signatureValue);
					ackMsg.setSwSecSignatureValue(signatureValue);
				}

				if (signatureValue != null) {
					logger.fine("Setting SwSec:SignatureValue to " + signatureValue);
					ackMsg.setSwSecSignatureValue(signatureValue);
				}

				// The digest is copied into the acknowledgement only when the request asks for
				// non-repudiation (an NR type is set) and its notify handle carries a digest.
				if (request != null && request.getSwFileRequestHandle() != null
					&& request.getSwFileRequestHandle().getSwFileRequestDescriptor() != null
					&& request.getSwFileRequestHandle().getSwFileRequestDescriptor().getSwIntNonRep() != null
					&& request.getSwFileRequestHandle().getSwFileRequestDescriptor().getSwIntNonRep().getSwIntNRType() != null
					&& request.getSwFileRequestHandle().getSwFileOpRequestHandle() != null
					&& request.getSwFileRequestHandle().getSwFileOpRequestHandle().getSwNotifyFileRequestHandle() != null
					&& request.getSwFileRequestHandle().getSwFileOpRequestHandle().getSwNotifyFileRequestHandle()
						.getSwDigest() != null) {
					String algorithm = request.getSwFileRequestHandle().getSwFileOpRequestHandle()
						.getSwNotifyFileRequestHandle().getSwDigest().getSwDigestAlgorithm();
					String digestValue = request.getSwFileRequestHandle().getSwFileOpRequestHandle()
						.getSwNotifyFileRequestHandle().getSwDigest().getSwDigestValue();
					logger.fine("Setting DigestAlgorithm to " + algorithm + " and DigestValue to " + digestValue);

					SwDigest digest = new SwDigest();
					digest.setSwDigestAlgorithm(algorithm);
					digest.setSwDigestValue(digestValue);
					ackMsg.setSwDigest(digest);
				}

				if (request != null && request.getSwFileRequestHandle().getSwSecSignatureLists() != null) {
					String authSignatureValue = FSMUtil.getSignatureValue(request,
						"Sw.ThirdPartyToReceiverInformation", null);
					if (authSignatureValue != null) {
						ackMsg.setSwSecAuthorisationSignatureValue(authSignatureValue);
					}
				}

				logger.fine("Adding the Sw:AckMessage to the Sw:NotifyFileResponse.");
				notifyFileResponse.setSwAckMessage(ackMsg);
			} else {
				logger.fine("No Sw:AckMessage provided in the Sw:NotifyFileResponse.");
				notifyFileResponse.setSwAckMessage(null);
			}
			swFileOpResponse.setSwNotifyFileResponse(notifyFileResponse);
			logger.fine("Sw:FileOpResponse (SnF) created");
		} else {
			// The realtime response names the physical file path derived from the state.
			String physicalName = FilePathUtil.getSagFilePath(state);
			logger.fine("Physical name = " + physicalName);
			putFileResponse.setSwPhysicalName(physicalName);
			putFileResponse.setSwTransferAnswer(answer.toString());
			// Reject info and description are set only for REJECTED answers, and the description
			// is optional.
			if (TransferAnswerEnum.REJECTED.equals(answer)) {
				putFileResponse.setSwRejectInfo(rejectInfo.toString());
				if (rejectDescription != null)
					putFileResponse.setSwRejectDescription(rejectDescription.toString());
			}
			logger.fine("Sw:PutFileResponse created");
			swFileOpResponse.setSwPutFileResponse(putFileResponse);
			logger.fine("Sw:FileOpResponse (Realtime) created");
		}

		// Header
		swFileResponseHeader.setSwIntResponder(request.getSwFileRequestHandle().getSwFileRequestHeader()
			.getSwIntResponder());
		// The response reference is the current UTC time to the second.
		swFileResponseHeader.setSwIntResponseRef(DateFormatUtil.getUTC("yyyy-MM-dd'T'HH:mm:ss"));
		if (logger.isLoggable(Level.FINER)) {
			logger.fine("Sw:FileResponseHeader created with responder " + swFileResponseHeader.getSwIntResponder()
				+ " and reference " + swFileResponseHeader.getSwIntResponseRef());
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.fine("FSMData:" + fsmData);
		}
		// Format FileResponseControl fields
		fileResponseControl.setSwIntResponseCrypto(fsmData.getRequestCrypto());
		fileResponseControl.setSwIntNRIndicator(fsmData.getNrIndicator());

		fileResponseControl.setSwEventEP(generateEventEndpoint(state));
		if (logger.isLoggable(Level.FINER)) {
			logger.fine("EventEP " + fileResponseControl.getSwEventEP() + " set");
		}

		// The response is signed only when the request carried at least one signature list.
		// Without a signer DN the response goes unsigned and a warning is logged.
		if (request.getSwFileRequestHandle() != null
			&& request.getSwFileRequestHandle().getSwSecSignatureLists() != null
			&& request.getSwFileRequestHandle().getSwSecSignatureLists().size() > 0) {
			if (StringUtil.isBlank(fsmConfig.getSagMPOptions().getSignerDN())) {
				logger.warning("SignerDN not found but request contains SignatureList.");
			} else {
				List signatureLists = new ArrayList();
				List digestRefList = DigestRefProperties.getInstance().getDigestRefList(
					FSMSNLMessagesEnum.FileReceiveHandleResponseRT);
				SwSecSignatureList signatureList = new SwSecSignatureList();
				SwSecSignature signature = new SwSecSignature();
				SwSecManifest manifest = new SwSecManifest();
				// One reference is added per digest ref name configured for this response type.
				// The references carry no digest values here.
				for (Iterator iterator = digestRefList.iterator(); iterator.hasNext(); manifest
					.addSwReference(new SwReference((String) iterator.next(), null, null)))
					;
				SwSecKeyInfo keyInfo = new SwSecKeyInfo();
				keyInfo.setSwSecSignDN(fsmConfig.getSagMPOptions().getSignerDN());
				if (logger.isLoggable(Level.FINER)) {
					logger.finer("SignerDN = " + keyInfo.getSwSecSignDN());
				}
				signature.setSwSecKeyInfo(keyInfo);
				signature.setSwSecManifest(manifest);
				signatureList.addSwSecSignature(signature);
				signatureLists.add(signatureList);
				fileResponse.setSwSecSignatureLists(signatureLists);
				if (signatureLists.size() > 4) {
					logger.severe("More than 4 signature lists in message: " + signatureLists.size());
				}
			}
		}

		LocalRefHistoryEM localRefEM = (LocalRefHistoryEM) emRegistry.getEm(LocalRefHistory.class);
		LocalRefHistory localRefHistObj = new LocalRefHistory();
		LocalRefHistory savedLocalRefHistObj = null;
		// Generate a local Reference if possible.
		if ((request.getSwFileRequestHandle().getSwFileRequestE2EControl() != null)
			&& (!StringUtil.isBlank(request.getSwFileRequestHandle().getSwFileRequestE2EControl().getSwMsgId()))) {
			localRefHistObj.setE2eMsgId(request.getSwFileRequestHandle().getSwFileRequestE2EControl().getSwMsgId());
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("swHFR: " + request);
			}
			String creationTime = request.getSwFileRequestHandle().getSwFileRequestE2EControl().getSwCreationTime();

			if (!StringUtil.isBlank(creationTime)) {
				Date pdCreationTime = DateFormatUtil.parseSwiftTime(creationTime);
				if (logger.isLoggable(Level.FINE)) {
					logger.fine("Sw:CreationTime = " + creationTime + ", date = " + pdCreationTime);
				}
				if (pdCreationTime != null)
					localRefHistObj.setCreationTime(new Timestamp(pdCreationTime.getTime()));
				else
					logger.warning("Sw:CreationTime cannot be parsed. Local Ref will be null.");
			}
			savedLocalRefHistObj = localRefEM.generateLocalRefId(localRefHistObj, state);
		}

		// This covers a request without an E2E message id, or a null result from
		// generateLocalRefId. Either way a local reference is always set on the response.
		if (savedLocalRefHistObj == null) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("No E2E or PD information: localRef not persisted. Generating an empty one.");
			}
			savedLocalRefHistObj = localRefEM.generateLocalRef(state);
		}
		fileResponseControl.setSwLocalRef(savedLocalRefHistObj.getLocalRef());
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("LocalRef " + savedLocalRefHistObj.getLocalRef() + " set.");
		}
		fileResponseControl.setSwTransferEP(commonOptions.getTransferEP());
		// The transfer key is the instance value from the common properties.
		fileResponseControl.setSwTransferKey(props.getInstance());
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Sw:FileResponseControl created");
		}
		fileResponseControl.setSwProductList(new SwProductList(SwProductInfo.DEFAULT));

		// E2E Control
		e2eControl.setSwMsgId(state.getMsgId().getBase64());
		e2eControl.setSwCreationTime(DateFormatUtil.getUTC("yyyy-MM-dd'T'HH:mm:ss"));

		// Add all parts to fileResponse
		fileResponse.setSwFileResponseControl(fileResponseControl);
		fileResponse.setSwFileResponseHeader(swFileResponseHeader);
		fileResponse.setSwFileOpResponse(swFileOpResponse);
		fileResponse.setSwFileResponseE2EControl(e2eControl);

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Sw:FileResponse created");
		}

		// Security Context
		securityContext
			.setSwSecUserDN(!StringUtil.isBlank(fsmData.getSnFAuthoriserDN()) && snf ? fsmData.getSnFAuthoriserDN()
				: mpOptions.getAuthoriserDN());
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("SwSec:UserDn: [" + securityContext.getSwSecUserDN() + "]");
		}

		// Primitive
		handleFileResponse.setSwSecAuthorisationContext(securityContext);
		handleFileResponse.setSwFileResponse(fileResponse);

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Sw:HandleFileResponse: " + handleFileResponse);
		}

		// Record the answer in the FSM data
		fsmData.setTransferAnswer(answer);
		fsmData.setRejectDescription(rejectDescription);
		fsmData.setRejectInfo(rejectInfo);

		logger.exiting(sourceClass, "createHandleFileResponse", new Object[] { handleFileResponse });

		return handleFileResponse;
	}

}
