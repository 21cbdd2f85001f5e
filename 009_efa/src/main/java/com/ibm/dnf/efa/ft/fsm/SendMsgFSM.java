package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.RollbackException;
import com.ibm.dnf.efa.common.dao.DaoResourceUnavailableException;
import com.ibm.dnf.efa.common.dao.entity.EntityIf;
import com.ibm.dnf.efa.common.dao.entity.EntityStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMMwhRecordType;
import com.ibm.dnf.efa.common.fsm.FSMNotifStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.FSMSNLMessagesEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMDataIf;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMMwhData;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.accounting.AccountingException;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.rm.RMException;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.handler.warehouse.AuthStatusEnum;
import com.ibm.dnf.efa.common.handler.warehouse.DirectionEnum;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataIa;
import com.ibm.dnf.efa.common.handler.warehouse.ProcModeEnum;
import com.ibm.dnf.efa.common.handler.warehouse.RecordTypeEnum;
import com.ibm.dnf.efa.common.mq.MQConstants;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.EfaMsgPartUnknown;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.api.SendMsgRequest;
import com.ibm.dnf.efa.common.msg.api.SendMsgResponse;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntDeliveryCtrl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntPayload;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntPayloadAppHdr;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntRequestHeader;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwPDIndication;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwProductList;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwReference;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecCrypto;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecCryptoControl;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecKeyInfo;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecManifest;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSecurityContext;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignature;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSecSignatureList;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntExchangeRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntExchangeResponse;
import com.ibm.dnf.efa.common.msg.snl.util.ResponseStatusEnvelope;
import com.ibm.dnf.efa.common.msg.snl.util.SNLObjectsToXML;
import com.ibm.dnf.efa.common.msg.snl.util.SnlUtil;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.msg.wbifn.en.HistoryFunctionEnum;
import com.ibm.dnf.efa.common.optionset.AbstractOptions;
import com.ibm.dnf.efa.common.optionset.AppHeader;
import com.ibm.dnf.efa.common.optionset.ApplicationInformation;
import com.ibm.dnf.efa.common.optionset.CCSIDEnum;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.optionset.CryptoMethodEnum;
import com.ibm.dnf.efa.common.optionset.DelNotifOptions;
import com.ibm.dnf.efa.common.optionset.DeliveryModeEnum;
import com.ibm.dnf.efa.common.optionset.HeaderFields;
import com.ibm.dnf.efa.common.optionset.MsgSendOptions;
import com.ibm.dnf.efa.common.optionset.OptionSet;
import com.ibm.dnf.efa.common.optionset.ProductInfoOptions;
import com.ibm.dnf.efa.common.optionset.SWIFTNetVersionEnum;
import com.ibm.dnf.efa.common.optionset.SignatureOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.common.util.DurationUtil;
import com.ibm.dnf.efa.common.util.EfaConversionException;
import com.ibm.dnf.efa.common.util.EfaEncodingException;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.ReasonUtil;
import com.ibm.dnf.efa.common.util.RecoveryUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.common.util.XMLDataBuffer;
import com.ibm.dnf.efa.ft.dao.em.FSMStateEM;
import com.ibm.dnf.efa.ft.dao.em.LocalRefHistoryEM;
import com.ibm.dnf.efa.ft.dao.em.ReasonEM;
import com.ibm.dnf.efa.ft.dao.em.SendMsgFSMDataEM;
import com.ibm.dnf.efa.ft.dao.entity.LocalRefHistory;
import com.ibm.dnf.efa.ft.dao.entity.SendMsgFSMData;
import com.ibm.dnf.efa.ft.fsm.en.SendMsgRtStateEnum;
import com.ibm.dnf.efa.ft.fsm.en.SendMsgStateEnum;
import com.ibm.dnf.efa.ft.fsm.util.FSMEventUtil;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;
import com.ibm.dnf.efa.wmb.handler.transform.api.MPTSendMsg;
import com.ibm.dnf.efa.wmb.handler.warehouse.MessageWarehouseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *  The state machine implements the transfer story <em>Send Message</em>. 
 */
public class SendMsgFSM extends NotifiableFSM
{
	
	/**
	 * The source class name.
	 */
	private final static String sourceClass = SendMsgFSM.class.getName();

	/**
     * Common logger for non final logging messages.
     */
    private final static transient Logger logger = Logger.getLogger(sourceClass);		

	/**
	 * Boolean which is true in SnF mode and false otherwise.
	 */
	private Boolean snfMode;

	/* ---------------------------------------------------------------
	 * 
	 * 						Constructor	
	 * 
	 * ---------------------------------------------------------------
	 */

	/**
	 *  The default constructor of class {@code SendMsgFSM}.
	 */
	public SendMsgFSM()
	{
		/*
		 * The super class uses the real-time and the store-and-forward send message stories.
		 */
		super(new FSMStoryEnum[] {FSMStoryEnum.SEND_MSG_RT, FSMStoryEnum.SEND_MSG_SNF});
	}


	/* ---------------------------------------------------------------
	 * 
	 * 			Public methods inherited from FSM	
	 * 
	 * ---------------------------------------------------------------
	 */

	/**
	 * This method is responsible for creation of the related FSM data.
	 * 
	 * <p>
	 * The FSM data is created and prepared for persistent storage. 
	 * </p>
	 * 
	 * @param state The state of the transfer.
	 * @param container The message container receiving this message.
	 * 
	 * @return <p>
	 *  		FSMDataIf The created (file transfer) specific data object representing the current state.
	 * 		  </p>
	 */
	public FSMDataIf createFSMData(FSMState state, EfaMsgContainer container)
	{
		logger.entering(sourceClass,"createFSMData", new Object[]{state, container});
		
		// The container must hold a WBIFN part with a SendMsgRequest and an MQMD part; both are
		// dereferenced without checks.
		EfaMsgPartWbifn      msgPartWbifn = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
		SendMsgRequest       request      = (SendMsgRequest) msgPartWbifn.getRequest();
		SendMsgFSMData       data         = new SendMsgFSMData();
		MsgSendOptions		 msgSendOptions;
		DelNotifOptions		 delNotifOptions;
		SignatureOptions     signatureOptions;
		EfaMsgPartMqmd		 mqmd = (EfaMsgPartMqmd) container.findPart(EfaMsgPartMqmd.class);
		
		data.setBusinessGroup(msgPartWbifn.getBusinessGroup());
		data.setExtMsgId(msgPartWbifn.getExternalMessageId());
		
		// Without a message group, null or blank, the FSM message ID becomes the group, so each
		// ungrouped message forms its own group.
		if(StringUtil.isBlank(msgPartWbifn.getMessageGroup()))
		{
			data.setMsgGroup(state.getMsgId().toString());
		}
		else
		{
			data.setMsgGroup(msgPartWbifn.getMessageGroup());
		}
		data.setFsmState(state);
		// The data shares the state ID, which readFSMData uses to find it again.
		data.setId(state.getId());

		/*
		 * Assure necessary option sets and transfer options are set.
		 */
		if(request.getMsgSendOptions() != null)
		{
			msgSendOptions = request.getMsgSendOptions();
		}
		else
		{
			msgSendOptions = new MsgSendOptions();
		}
		data.setMsgSendOptions(msgSendOptions);

		if(request.getTransferOptions() != null)
		{
			data.setTransferOptions(request.getTransferOptions());
		}
		else
		{
			data.setTransferOptions(new TransferOptions());
		}

		if(request.getDelNotifOptions() != null)
		{
			delNotifOptions = request.getDelNotifOptions();
		}
		else
		{
			delNotifOptions = new DelNotifOptions();
		}
		// The reply-to queue and queue manager of the incoming MQMD always overwrite AppNotifQueue
		// and QueueManager, whatever the request set.
		OptionSet dno = delNotifOptions.getOptionSet();
		dno.setValue(3, "AppNotifQueue", mqmd.getReplyToQ());
		dno.setValue(3, "QueueManager", mqmd.getReplyToQMgr());
 		data.setDelNotifOptions(delNotifOptions);

		if(request.getSignatureOptions() != null)
		{
			signatureOptions = request.getSignatureOptions();
		}
		else
		{
			// Signature options stay null rather than defaulted. createExchangeRequest treats null
			// like an empty option set when choosing automatic mode.
			signatureOptions = null;
		}
		data.setSignatureOptions(signatureOptions);

		if(request.getProductInfoOptions() != null)
		{
			data.setProductInfoOptions(request.getProductInfoOptions());
		}
		else
		{
			data.setProductInfoOptions(new ProductInfoOptions());
		}

		/*
		 * Reuse the transfer options and AppHeader. Set the correct ID, since transfer options
		 * references back to the fsm state object. The FSM state ID is known. 
		 */
		data.getTransferOptions().setId(state.getId());
		
		data.setAppHeader(request.getAppHeader());
		data.setPdIndication(request.getPdIndication());
		data.setRequestRef(request.getRequestRef());
				
		// The request CCSID is kept as the source for incoming conversion and as the target when
		// ResponseCCSID is REQUEST.
		data.setResponseCcsid(new Integer(msgPartWbifn.getCodedCharSetId()));
		
		// The data is attached to the state before returning, so saveFSMData and the state
		// handlers see it.
		state.setData(data);

		logger.exiting(sourceClass,"createFSMData", data != null ? data.toString() : null);
		return data;
	}
	
	
	/**
	 * This method is responsible for reading the related FSM data from database.
	 * 
	 * <p>
	 * The FSM data is read from persistent storage and restored in it's object representation. 
	 * </p>
	 * 
	 * @param state The state of the transfer.
	 * @param container The message container receiving this message.
	 */
	public void readFSMData(FSMState state, EfaMsgContainer container)
	{
		logger.entering(sourceClass,"readFSMData", new Object[]{state, container});

		state.setData(((SendMsgFSMDataEM) emRegistry.getEm(SendMsgFSMData.class)).find(state.getId()));

		logger.exiting(sourceClass,"readFSMData", new Object[]{state.getData()});
	}


	/**
	 * This method is responsible to save the related FSM data.
	 * 
	 * <p>
	 * The FSM data is stored in it's form for persistance or FSM sharing. 
	 * </p>
	 * 
	 * @param state The state of the transfer.
	 * @param container The message container receiving this message.
	 * 
	 * @see com.ibm.dnf.efa.common.fsm.FSM#saveFSMData(com.ibm.dnf.efa.common.fsm.dao.entity.FSMState, com.ibm.dnf.efa.common.msg.EfaMsgContainer)
	 */
	public void saveFSMData(FSMState state, EfaMsgContainer container)
	{
		logger.entering(sourceClass, "saveFSMData", new Object[]{state, container});
		SendMsgFSMData data = (SendMsgFSMData) state.getData();

		// Absent data is only logged at FINE; nothing is persisted and no error is raised.
		if(data != null)
		{
			this.emRegistry.persist(data);
		}
		else if (logger.isLoggable(Level.FINE))
		{			
			logger.fine("FSM data is not set.");
		}
		logger.exiting(sourceClass, "saveFSMData");
	}


	/**
	 * The central method of the FSM.
	 * 
	 * <p>
	 * Every incoming message or event enters this {@code handleMsg} method. The general logic
	 * of the super class runs first; only if it leaves the message unhandled, the message is
	 * dispatched to the state dependent logic methods, e.g. {@code handleInitialState}.
	 * </p>
	 * 
	 * @param state The state of the transfer.
	 * @param container The message container receiving this message.
	 * 
	 * @return <p>
	 * 		   int The return code as part of the FSM return stack.
	 * 		   </p>
	 */
	@Override
	public int handleMsg(FSMState state, EfaMsgContainer container)
	{
		logger.entering(sourceClass, "handleMsg", new Object[] {state, container});

		int      fsmRetCode;
		
		fsmRetCode = super.handleMsg(state, container);

		if(fsmRetCode != FSM_CONTINUE)
		{
			/*
			 * If the general logic did not leave the message unhandled there will be no
			 * special logic triggered for a specific story.
			 */
			return fsmRetCode;
		}

		// Return code 2 results when the current state matches none of the branches below.
		fsmRetCode = FSM_MSG_INVALID;
		
		/*
		 * Dispatch the message based on the current state of the transfer.
		 */
 		if(SendMsgRtStateEnum.INITIAL.equalsStr(state.getState()))
 		{
 			fsmRetCode = this.handleInitialState(state, container);
		}
		else if(SendMsgRtStateEnum.REQUESTED.equalsStr(state.getState()))
		{
			fsmRetCode = this.handleRequestedState(state, container);
		}
		else if(SendMsgRtStateEnum.INITIATED.equalsStr(state.getState()))
		{
			fsmRetCode = this.handleInitiatedState(state, container);
		}
		else if(SendMsgRtStateEnum.COMPLETED.equalsStr(state.getState()))
		{
			fsmRetCode = this.handleCompletedState(state, container);
		}
		else if(SendMsgRtStateEnum.UNKNOWN.equalsStr(state.getState()))
		{
			fsmRetCode = this.handleUnknownState(state, container);
		}
		else if(SendMsgRtStateEnum.ERROR.equalsStr(state.getState()))
		{
			fsmRetCode = this.handleErrorState(state, container);
		}
		else if(SendMsgRtStateEnum.INVALID.equalsStr(state.getState()))
		{
			fsmRetCode = this.handleInvalidState(state, container);
		}
		else if(SendMsgRtStateEnum.EXPIRED.equalsStr(state.getState()))
		{
			fsmRetCode = this.handleExpiredState(state, container);
		}
		else if(SendMsgRtStateEnum.COMPLETED_NOTIF.equalsStr(state.getState()))
		{
			fsmRetCode = this.handleCompletedNotifState(state, container);
		}
		else if(SendMsgRtStateEnum.UNKNOWN_NOTIF.equalsStr(state.getState()))
		{
			fsmRetCode = this.handleUnknownNotifState(state, container);
		}
		else if(SendMsgRtStateEnum.ERROR_NOTIF.equalsStr(state.getState()))
		{
			fsmRetCode = this.handleErrorNotifState(state, container);
		}
		else if(SendMsgRtStateEnum.INVALID_NOTIF.equalsStr(state.getState()))
		{
			fsmRetCode = this.handleInvalidNotifState(state, container);
		}
		else if(SendMsgRtStateEnum.EXPIRED_NOTIF.equalsStr(state.getState()))
		{
			fsmRetCode = this.handleExpiredNotifState(state, container);
		}

		logger.exiting(sourceClass, "handleMsg", new Integer(fsmRetCode));
		return fsmRetCode;
		
	}
	
 
	/**
	 * This is the default method, which is responsible to give back a meaningful response for the received request.
	 * 
	 * @param state The state of the transfer.
	 * 
	 * @return EfaMsgContainer response
	 */
	@Override
	public EfaMsgContainer sendApiResponse(FSMState state) 
	{
		// The default call uses UTF-8 and no payload. For transfers that are not new, the payload
		// is restored from the database anyway.
		return this.sendApiResponse(state, null, 1208);
	}


	/**
	 * This method constructs an WBIFN response and sends it back to the caller.
	 * 
	 * <p>
	 * This method creates a SendMsgResponse object. Unless the transfer is new, the payload
	 * is replaced by the parts restored from the database.
	 * </p>
	 * 
	 * @param state The FSM state
	 * @param payload Optional payload to be sent during the response.
	 * @param payloadCcsid The codeSet of the payload.
	 * 
	 * @return EfaMsgContainer The newly created message container.
	 */
	public EfaMsgContainer sendApiResponse(FSMState state, EfaMsgPartUnknown payload, int payloadCcsid)
	{
		logger.entering(sourceClass, "sendApiResponse", new Object[]{state, payload, Integer.valueOf(payloadCcsid)});
		EfaMsgPartUnknown       msgPartUnknown    = payload;
		SendMsgFSMData          data               = (SendMsgFSMData) state.getData();

		// With no data, the option sets below are null and no payload conversion happens.
		if(data == null)
		{
			data = new SendMsgFSMData();
		}

		SendMsgResponse response = null;
		
		response = (SendMsgResponse) this.createApiResponse(state);
		
		EfaMsgContainer  msgContainer      = null;
	
		/*
		 * Restoring the stored message parts is skipped for new transfers.
		 */
		if(!FSMConditionEnum.NEW.equals(state.getCondition()) )
		{
			/*
			 * Restore the response or request message parts.
			 */
			msgPartUnknown = this.restoreMsgParts(state, response);	

			// Restored payloads are in UTF-8. They are converted only when ResponseCCSID is
			// REQUEST and the request used another CCSID, for example from 1208 to 819.
			int newCcsid =	1208;
			
			if(data.getMsgSendOptions() != null && data.getMsgSendOptions().getResponseCCSID().equals(CCSIDEnum.REQUEST) )
			{
				newCcsid = ((SendMsgFSMData) state.getData()).getResponseCcsid();
			}
			if( data.getMsgSendOptions() != null &&
				CCSIDEnum.REQUEST.equals(data.getMsgSendOptions().getResponseCCSID()) &&
				msgPartUnknown != null &&
				msgPartUnknown.getBitstream() != null &&
				newCcsid != 1208)
			{
				if(logger.isLoggable(Level.FINE))
				{
					logger.logp(Level.FINE, sourceClass, "sendApiResponse", "Converting the payload using CCSID "+ newCcsid);
				}
				msgPartUnknown.convertBitStream(1208, newCcsid);
			}
			
		}
		msgContainer = this.sendResponse(state, (WbifnResponseIf) response, HistoryFunctionEnum.SEND, msgPartUnknown);

		// A warehouse response record is written only when a response container was produced.
		if(msgContainer != null)
		{
			this.createMessageWarehouseData(state, FSMMwhRecordType.RESPONSE, msgContainer);
		}
		logger.exiting(sourceClass, "sendApiResponse", msgContainer);
		return msgContainer;
	}


	/**
	 * Creates the exchange request.
	 * 
	 * @param state
	 * @param data
	 * @param container
	 * 
	 * @return SwIntExchangeRequest
	 * @throws UnsupportedEncodingException
	 * @throws EfaConversionException
	 */
	public SwIntExchangeRequest createExchangeRequest(FSMState state, SendMsgFSMData data, 
		EfaMsgContainer container) throws UnsupportedEncodingException, EfaConversionException
	{
		logger.entering(sourceClass, "createExchangeRequest", new Object[]{state});
		
		SwIntExchangeRequest exchangeRequest = new SwIntExchangeRequest();
		
		exchangeRequest.setSwSecAuthorisationContext(new SwSecSecurityContext(state.getConfig().getSagMPOptions().getAuthoriserDN()));
				
		SwIntRequest swIntRequest = new SwIntRequest();
		exchangeRequest.setSwIntRequest(swIntRequest);
		
		
		/*
		 * Set request control
		 */
		if(data.getMsgSendOptions().isEncrypted() || data.getMsgSendOptions().isSigned())
		{
			// The crypto flag is TRUE whenever encryption or signing is requested. The signature
			// list or crypto block itself is added at the end of this method, depending on the
			// crypto method.
			swIntRequest.getSwIntRequestControl().setSwIntRequestCrypto(Boolean.TRUE);
		}
		else
		{
			swIntRequest.getSwIntRequestControl().setSwIntRequestCrypto(Boolean.FALSE);
		}
		swIntRequest.getSwIntRequestControl().setSwIntNRIndicator(data.getMsgSendOptions().isNrIndication());
		swIntRequest.getSwIntRequestControl().setSwReturnSignatureList(data.getMsgSendOptions().isReturnSignatureList());
		
		/*
		 * Set product list.
		 */
		SwProductList sagProductList = new SwProductList();
		ProductInfoOptions pio = data.getProductInfoOptions();
		if (pio != null)
		{
			/*
			 * Computed product list with product information supplied by products up-stream.
			 */
			for (int i = 1; i <= 3; i++)
			{
				// Upstream product entries use indexes 1 to 3. An index whose vendor name is null
				// is skipped, so gaps are allowed, and this server's own entry is always appended
				// last.
				if (pio.getVendorName(i) != null)
				{
					sagProductList.setSwProductInfo(new SwProductInfo(pio.getVendorName(i), pio.getProductName(i), pio.getProductVersion(i)));
				}
			}
		}

		/*
		 * Set my own product information.
		 */
		sagProductList.setSwProductInfo(new SwProductInfo("PTSADEJJ", "WBIFN", "3.1"));

		/*
		 * Set the product list in the exchange request.
		 */
		swIntRequest.getSwIntRequestControl().setSwProductList(sagProductList);

          /*
           * Set up SnF details, if store and forward is activated.
           */
          if(DeliveryModeEnum.SNF.equals(data.getMsgSendOptions().getDeliveryMode()))
          {
               // Both values stay null below SWIFTNet 6.3, so the delivery control is sent without
               // a warning delay or an overdue time.
               Integer warningDelay = null;
               String  overdueTime  = null;
    
               /*
                * Determine the SnF timeout values only if SWIFTNet 6.3 or later is supported.
                */
               if(state.getConfig().getSagCommOptions().isSWIFTNetVersionOrLater(SWIFTNetVersionEnum.v63))
               {
            	   warningDelay = data.getMsgSendOptions().getOverdueWarningDelay();
                    // The overdue time is read in DNI date format and sent as UTC
                    // "yyyy-MM-dd'T'HH:mm:ss'Z'". If parsing yields null, no overdue time is sent.
                    Date overdueDate = DateFormatUtil.parseDniDateAndTime(data.getMsgSendOptions().getOverdueTime());
                    
                    overdueTime = overdueDate == null ? null : DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss'Z'", "UTC", overdueDate);
               }
    
               /*
                * Set the delivery control information in the request control.
                */
               SwIntDeliveryCtrl deliveryCtrl = new SwIntDeliveryCtrl("SnF", null, null,
                    state.getConfig().getSagMPOptions().getNotifSnFQueue(),
                    data.getMsgSendOptions().isDeliveryNotif(),
                    warningDelay,
                    overdueTime);
               // Delivery control is only attached in SnF mode; real-time requests carry none.
               swIntRequest.getSwIntRequestControl().setSwIntDeliveryCtrl(deliveryCtrl);
               
               if(logger.isLoggable(Level.FINE))
               {
                    logger.logp(Level.FINE, sourceClass, "createExchangeRequest", "DeliveryControl {0}", deliveryCtrl.toString());
               }
          }

		/*
		 * Set up correlation information.
		 */
		if(!checkPDIndication(state, data))
		{
			// Without a PD indication, the request carries the FSM message ID in base64 and the
			// current UTC time as creation time.
			swIntRequest.getSwRequestE2EControl().setSwMsgId(state.getMsgId().getBase64());
			swIntRequest.getSwRequestE2EControl().setSwCreationTime(DateFormatUtil.getUTC("yyyy-MM-dd'T'HH:mm:ss'Z'"));
		}
		else
		{
			SwPDIndication indication = new SwPDIndication();
			LocalRefHistoryEM lrhem = (LocalRefHistoryEM) emRegistry.getEm(LocalRefHistory.class);
			List <LocalRefHistory>listHistory = null;
			LocalRefHistory lrh = null;
			
			// checkPDIndication returned TRUE only with a non-null PD indication, possibly after
			// setting it to the own message ID itself.
			if(data.getPdIndication().getLength()>0)
			{
				if(logger.isLoggable(Level.FINE))
				{
				
					logger.fine("PD indication with id [" + data.getPdIndication() + "]");
					
				}
				listHistory = lrhem.findListByMsgId(data.getPdIndication().getBase64());
			}

			
			if(listHistory != null && listHistory.size() > 0)
			{
				// The request reuses the message ID given as PD indication instead of the FSM's
				// own ID.
				swIntRequest.getSwRequestE2EControl().setSwMsgId(data.getPdIndication().getBase64());
				FSMStateEM stateEm = (FSMStateEM) this.emRegistry.getEm(FSMState.class);
				FSMState scenarioState;
				
				
				/*
				 * Add up to 3 history entries to the possible duplicate information.
				 */
				for(int j = 0 ; j < (listHistory.size() > 3 ? 3 : listHistory.size()); j++)
				{
					// At most the first three history entries, in the order returned by the
					// lookup, are examined.
					lrh = listHistory.get(j);
					scenarioState = stateEm.find(lrh.getFsmStateId(), false);
					if(FSMTypeEnum.SEND.equals(scenarioState.getType()) && FSMObjectEnum.MSG.equals(scenarioState.getObject()))
					{
						if(logger.isLoggable(Level.FINE))
						{
						
							logger.fine("Found FSM ["+ scenarioState.getType() + "/" + 
									scenarioState.getObject() + "] with emission time [" + 
									lrh.getEmissionTime() + "] and creation time [" + lrh.getCreationTime()+ "]");
							
						}
						indication.setListSwEmissionList(DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss'Z'", "UTC", lrh.getEmissionTime()));
						// Each matching entry overwrites the creation time, so the last match
						// among the first three determines it, while its emission time is appended
						// to the list.
						swIntRequest.getSwRequestE2EControl().setSwCreationTime(DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss'Z'", "UTC", lrh.getCreationTime()));
					}
				}
			}
			
			if(indication != null)
			{
				int size = indication.size();
				
				if(logger.isLoggable(Level.FINE))
				{
					if(size > 0)
					{
						logger.fine("Found ["+ size + "] indication(s).");
					}
					else
					{
						logger.fine("Set empty indication to assure an indication folder is created.");
					}
				}
				// The indication is set even when empty, so the PD indication element exists in
				// the request whenever checkPDIndication returned TRUE.
				swIntRequest.getSwRequestE2EControl().setSwPDIndication(indication);
			}
			else
			{
				if(logger.isLoggable(Level.WARNING))			
				{
					logger.warning("Possible duplcate indication is set but no entries in history found!");
				}			
			}
		}
		

		/*
		 * Set request header.
		 */
		SwIntRequestHeader requestHeader = new SwIntRequestHeader();
		requestHeader.setSwIntPriority(data.getMsgSendOptions().getPriority() != null ? data.getMsgSendOptions().getPriority().toString() : null);
		requestHeader.setSwIntRequestor(data.getTransferOptions().getLocalDN());
		requestHeader.setSwIntResponder(data.getTransferOptions().getRemoteDN());
		requestHeader.setSwIntRequestType(data.getTransferOptions().getRequestType());  
		requestHeader.setSwIntService(data.getTransferOptions().getService());
		// The request reference is taken from the explicit requestRef if it is not blank, else
		// from the AppHeader MsgRef, else it is not set.
		if( !StringUtil.isBlank(data.getRequestRef()))
		{
			requestHeader.setSwIntRequestRef(data.getRequestRef());
		}
		else if (data.getAppHeader() != null)
		{
			requestHeader.setSwIntRequestRef(data.getAppHeader().getMsgRef());
		}

		swIntRequest.setSwIntRequestHeader(requestHeader);

		
		/*
		 * Set request payload.
		 */
		EfaMsgPartUnknown msgPartUnknown  = null;
		msgPartUnknown = (EfaMsgPartUnknown) container.findPart(EfaMsgPartUnknown.class);
		// The stored request payload is used only when the container carries no payload, or an
		// empty one, and the message is an EV_RETRY, EV_STARTED or EV_TIMEOUT event, that is, a
		// resend.
		if((msgPartUnknown == null || msgPartUnknown.getBitstream().getLength() == 0) && 
				MsgTypeEnum.FSM_EVENT.equals(container.getMsgType()) &&
				(FSMEventsEnum.EV_RETRY.equals(this.getEventType(container)) ||
						FSMEventsEnum.EV_STARTED.equals(this.getEventType(container)) ||
						FSMEventsEnum.EV_TIMEOUT.equals(this.getEventType(container))					
						)
			)
		{
			/*
			 * Payload from previous attempt is restored
			 */
			BinaryData payloadBytes = this.readLobData(state, "SwInt:RequestPayload");
			// When nothing was stored, for example because the original payload was not below
			// 100000 bytes, the request is built from the AppHeader alone or without payload.
			if(payloadBytes != null)
			{
				msgPartUnknown = new EfaMsgPartUnknown();
				msgPartUnknown.setParserName("NONE");
				msgPartUnknown.setBitStream(payloadBytes);
				if(logger.isLoggable(Level.FINE))
				{
					logger.logp(Level.FINE, sourceClass, "createExchangeRequest", "Restored request payload from database", payloadBytes);
				}
			}
			else
			{
				if(logger.isLoggable(Level.FINE))
				{
					logger.logp(Level.FINE, sourceClass, "createExchangeRequest", "No payload found in database");				
				}
			}
		}
		
		// A payload element is created when there is either a body or an AppHeader. With neither,
		// the request carries no payload at all.
		if(msgPartUnknown != null || data.getAppHeader() != null)
		{	
			SwIntPayload payload = new SwIntPayload();
			payload.setPayloadType(data.getMsgSendOptions().getPayloadType());
			
			if(data.getAppHeader() != null)
			{
				
				if(logger.isLoggable(Level.FINE))
				{
					logger.logp(Level.FINE, sourceClass, "createExchangeRequest", "Added AppHeader to SwIntPayloadAppHdr ",data.getAppHeader());
				}
				SwIntPayloadAppHdr appHeader = new SwIntPayloadAppHdr();
				appHeader.setMsgRef(data.getAppHeader().getMsgRef());
				// The AppHeader creation date is reformatted to UTC. Without a creation date, the
				// current UTC time is used.
				if(data.getAppHeader().getCrDate() != null)
				{
					appHeader.setCrDate(DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss'Z'", "UTC", 
							DateFormatUtil.parseDniDateAndTime(data.getAppHeader().getCrDate())));
				}
				else
				{
					appHeader.setCrDate(DateFormatUtil.getUTC());
				}
				if(data.getAppHeader().getDupInfo() != null)
				{
					appHeader.setDupInfo(data.getAppHeader().getDupInfo());
				}
				if(data.getAppHeader().getDupRef() != null)
				{
					appHeader.setDupRef(data.getAppHeader().getDupRef());
				}
				if(data.getAppHeader().getSvcName() != null)
				{
					appHeader.setSvcName(data.getAppHeader().getSvcName());
				}
				if(data.getAppHeader().getMsgName() != null)
				{
					appHeader.setMsgName(data.getAppHeader().getMsgName());
				}
				// From and To IDs are copied only together with their type, so an ID without a
				// type is dropped.
				if(data.getAppHeader().getFromType() != null )
				{
					appHeader.setFromType(data.getAppHeader().getFromType().toString());
					appHeader.setFromId(data.getAppHeader().getFromId());
				}
				if(data.getAppHeader().getToType() != null )
				{
					appHeader.setToType(data.getAppHeader().getToType().toString());
					appHeader.setToId(data.getAppHeader().getToId());
				}

				appHeader.setXns("Ah");
				appHeader.setNsDecl(SNLObjectsToXML.AH_XMLNS_DECL_MAP.get("xmlns:Ah"));
				payload.setAppHdr(appHeader);
			}
			// A document is added only for a non-empty bitstream; an AppHeader-only payload has no
			// document.
			if(msgPartUnknown != null && msgPartUnknown.getBitstream() != null && msgPartUnknown.getBitstream().getLength() > 0)
			{
				BinaryData bitstream = msgPartUnknown.getBitstream();

				byte[] bs = bitstream.getData();
				
				EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
				// The CCSID is only logged. The bytes are decoded as UTF-8 because
				// convertIncomingPayload has already rewritten the payload in place, and restored
				// payloads were stored after that conversion.
				int ccsid = wbifn.getCodedCharSetId();

				if(logger.isLoggable(Level.FINE))
				{
					logger.logp(Level.FINE, sourceClass, "createExchangeRequest", "MQRFH2.Format is [" + wbifn.getFormat()+	"], MQRFH2.CodedCharSet is [" + ccsid + "]");	
				}

				// The payload is sent as a string document. Any byte that is not valid UTF-8 is
				// replaced during decoding.
				payload.setDocumentStr(new String(bs, "UTF-8"));
				if(logger.isLoggable(Level.FINE))
				{
					logger.logp(Level.FINE, sourceClass, "createExchangeRequest", "Added DocumenStr to SwIntPayload ",payload.getDocumentStr());
				}
			}
			swIntRequest.setSwIntRequestPayload(payload);
			if(logger.isLoggable(Level.FINE))
			{
				logger.logp(Level.FINE, sourceClass, "createExchangeRequest", "Added payload to SwInt:Request ", swIntRequest.getSwIntRequestPayload());
			}
		}
				
		
		//Signatures and encryption
		if(state.getConfig().getSagCommOptions().isSWIFTNetVersionOrLater(SWIFTNetVersionEnum.v61) && data.getMsgSendOptions().isSigned() && data.getMsgSendOptions().getCryptoMethod().equals(CryptoMethodEnum.SIGNATURE_LIST))
		{
			//Add KeyInfo
			SwSecSignatureList sl = new SwSecSignatureList();
			// Signature list path, taken only for SWIFTNet 6.1 or later with signing and the
			// SIGNATURE_LIST method. It adds one signature whose key info names the configured
			// signer DN, plus a manifest of digest references.
			SwSecSignature sec = new SwSecSignature();

			SwSecManifest sm = new SwSecManifest();
			
			SwSecKeyInfo ki = new SwSecKeyInfo();
			ki.setSwSecSignDN(state.getConfig().getSagMPOptions().getSignerDN());
			sec.setSwSecKeyInfo(ki);
			if(logger.isLoggable(Level.FINE))
			{
				logger.logp(Level.FINE, sourceClass, "createExchangeRequest", "KeyInfo", ki);	
			}
						
			// Automatic mode applies when no signature option set name is given and the inline
			// signature options are absent or empty. The configured digest references are then
			// added without algorithm or value.
			if(StringUtil.isBlank(data.getMsgSendOptions().getSignatureOptionSet())
			        && (data.getSignatureOptions() == null || data.getSignatureOptions().getOptionSet().isEmpty()))
			{
				List<String> plainDigestRefs = null;

				/*
				 * Automatic mode: Initialize Digest Ref list to create a Manifest during crypto
				 */
				
				plainDigestRefs = DigestRefProperties.getInstance().getDigestRefList(FSMSNLMessagesEnum.MsgSendExchangeRequest); 

					if(logger.isLoggable(Level.FINE))
					{
						logger.logp(Level.FINE, sourceClass, "createExchangeRequest", "Automatic mode: Digest Ref List", plainDigestRefs);
					}
					for(int inx =0; inx < plainDigestRefs.size(); inx++)
					{

						SwReference reference = new SwReference();
						
						reference.setSwDigestRef(plainDigestRefs.get(inx));
						sm.addSwReference(reference);	
						
					}
			}
			else
			{


				/*
				 * Flexible mode: Get digest from SwReference.
				 */
				if(logger.isLoggable(Level.FINE))
				{
					logger.logp(Level.FINE, sourceClass, "createExchangeRequest", "Flexible mode: SignatureOptions", data.getSignatureOptions());
				}
				
				// In flexible mode, digest references use indexes 1 to 8 and null references are
				// skipped. Algorithm and value are copied as given. Without inline signature
				// options the manifest stays empty.
				SignatureOptions signatureOptions = data.getSignatureOptions();
				if(signatureOptions != null)
				{
					for(int inx =1; inx <= 8; inx++)
					{
						if(signatureOptions.getDigestRef(inx) != null)
						{
							SwReference reference = new SwReference();
		
							reference.setSwDigestRef(signatureOptions.getDigestRef(inx));			
							reference.setSwDigestAlgorithm(signatureOptions.getDigestAlgorithm(inx));
							reference.setSwDigestValue(signatureOptions.getDigestValue(inx));
							
							sm.addSwReference(reference);			
						}
					}
				}
			}

			sec.setSwSecManifest(sm);
			if(logger.isLoggable(Level.FINE))
			{
				logger.logp(Level.FINE, sourceClass, "createExchangeRequest", "Manifest", sm);
			}
			sl.addSwSecSignature(sec);
			// The signature list is appended to any signature lists the request already holds.
			swIntRequest.getSwSecSignatureLists().add(sl);
		}	
		else if((data.getMsgSendOptions().isEncrypted() || data.getMsgSendOptions().isSigned()) && data.getMsgSendOptions().getCryptoMethod().equals(CryptoMethodEnum.CRYPTO_BLOCK))		
		{
			//Crypto block handling

			SwSecCrypto cb = new SwSecCrypto();
			SwSecCryptoControl cc = new SwSecCryptoControl();
			List <String>memberList = new ArrayList<String>();
			
			boolean encryptMode = false;
			boolean signMode = false;
			
			if(data.getMsgSendOptions().isEncrypted())
			{
				cc.setSwSecEncryptDN(state.getConfig().getSagMPOptions().getEncryptDN());
				encryptMode = true;
			}
			
			if(data.getMsgSendOptions().isSigned())
			{
				cc.setSwSecSignDN(state.getConfig().getSagMPOptions().getSignerDN());
				signMode = true;
			}
			
			// Sign only protects RequestPayload and RequestHeader. Encryption, with or without
			// signing, protects RequestPayload alone.
			if(signMode && !encryptMode)
			{
				memberList.add("RequestPayload");
				memberList.add("RequestHeader");
			}		
			else if((signMode && encryptMode) || (encryptMode && !signMode))
			{
				memberList.add("RequestPayload");
			}
				
			cc.setSwSecMemberRefList(memberList);
			if(logger.isLoggable(Level.FINE))
			{
				logger.logp(Level.FINE, sourceClass, "createExchangeRequest", "Crypto block: SwSec:CryptoControl", cc);
			}
			cb.setSwSecCryptoControl(cc);
			
			List<SwSecCrypto> cblist = new ArrayList<SwSecCrypto>();
			cblist.add(cb);
			swIntRequest.setSwSecCryptoList(cblist);
			
		}
		
		
		

		logger.exiting(sourceClass, "createExchangeRequest", exchangeRequest);
		return exchangeRequest;
	}



	/* ---------------------------------------------------------------
	 * 
	 * 						Protected methods		
	 * 
	 * ---------------------------------------------------------------
	 */

	/**
	 * Empty specialization; no cleanup is performed for this story. 
	 * 
	 * @param fsmState {@inheritDoc}
	 * @param msgContainer {@inheritDoc}
	 * 
	 * @see com.ibm.dnf.efa.common.fsm.FSM#sendCleanup(com.ibm.dnf.efa.common.fsm.dao.entity.FSMState, com.ibm.dnf.efa.common.msg.EfaMsgContainer)
	 */
	protected void sendCleanup(FSMState fsmState, EfaMsgContainer msgContainer) 
	{
		
	}
	

	/**
	 * This method is responsible for finalizing the state machine after reaching a final state.
	 * 
	 * <p>
	 * The retry count and expire time are reset, the option sets are marked non-persistent and
	 * all reasons collected for the FSM are removed.
	 * </p>
	 * 
	 * @param state The state of the transfer.
	 * @param container The message container.
	 * 
	 * @return <code>int</code> the FSM return code.
	 */
	@Override
	protected int finalize(FSMState state, EfaMsgContainer container)
	{
		// A finalized FSM always carries a retry count of 0 and no expiry time.
		state.setRetryCount(new Integer(0)); 	
		state.setExpireTime(null);   			
		
		this.setConfigDataToNonPersistent(state);
			
		/*
		 * Remove all reasons collected up to now, what might happen in error cases.  
		 */
		ReasonEM reasonEm = (ReasonEM) this.emRegistry.getEm(Reason.class);
		// Reasons are removed on every finalize, including after error responses that carried
		// them.
		reasonEm.removeForFSM(state.getId());
		
		// Every handler that ends through finalize returns 5.
		return FSM_FINISHED;
	}

	/* ---------------------------------------------------------------
	 * 
	 * 						State logic	
	 * 
	 * ---------------------------------------------------------------
	 */


	protected int handleInitialState(FSMState state, EfaMsgContainer container)
	{
		// Handles the first message of a transfer. An API SendMsgRequest is validated, stored and
		// sent. Of the FSM events only EV_EXPIRED_DETECTED is acted on; everything else returns 2
		// unchanged.
		logger.entering(sourceClass, "handleInitialState", new Object[] {state, container});
		
		int      fsmReturnCode = FSM_MSG_INVALID;
		
		EfaMsgPartUnknown msgPartUnknown  = null;
		EfaMsgPartWbifn   factRequestWbifn = null;
		SendMsgFSMData    data = (SendMsgFSMData) state.getData();
		
		try
		{
            // Only the SnF case writes a mode to the state. For real-time delivery the state mode
            // is left as it is.
            if(DeliveryModeEnum.SNF.equals(data.getMsgSendOptions().getDeliveryMode()))	
            {
                /*
                 * Set SnF mode.
                 */
                state.setMode(FSMModeEnum.SNF);
                this.snfMode = Boolean.TRUE;
            }
            else
            {
                this.snfMode = Boolean.FALSE;
            }
						
			if(logger.isLoggable(Level.FINE))	
			{
				logger.logp(Level.FINE, sourceClass, "handleInitialState", "DeliveryMode {0}; SnfMode {1}", new Object[]{data.getMsgSendOptions().getDeliveryMode(), this.snfMode});
			}
			
			/*
			 * Separate SendMsgRequest from event or API request.
			 */
			EfaMsgPartMqmd msgPartMqmd = (EfaMsgPartMqmd) container.findPart(EfaMsgPartMqmd.class);
			
			factRequestWbifn = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
			
			/*
			 * Only send the exchange request for an API send request.
			 */
			
			if ((factRequestWbifn != null) && (factRequestWbifn.getRequest() instanceof SendMsgRequest))
			{
				if (logger.isLoggable(Level.INFO))
				{
					logger.info("FSM ["+ state.getId() + ":" + state.getType() + "]" + " EVENT -->AP_SendMsg<--");	
				}
				
				msgPartUnknown = (EfaMsgPartUnknown) container.findPart(EfaMsgPartUnknown.class);
				
				// The request warehouse record is created before any validation, so invalid
				// requests are recorded as well. The expiry time below is the MQMD put time plus
				// the relative expiration; for example, a put time of 10:00:00 with PT30M gives
				// 10:30:00.
				this.createMessageWarehouseData(state, FSMMwhRecordType.REQUEST, container);	
				
				/*
				 * Calculate the expire time from MQMD.PutDateTime and the relative expiration.
				 */
				state.setExpireTime(DurationUtil.getTimestampFromXmlDuration(new Long(msgPartMqmd.getPutDateTime().getTime()), data.getMsgSendOptions().getRelativeExpiration()));
				
				/*
				 * Evaluate the PD indication consistency (if set and syntactically valid).
				 */
				if(data.getPdIndication() != null && data.getPdIndication().getLength() > 0)
				{
					// The PD indication must name a scenario FSM of type SEND. Otherwise DNFO2309E
					// is added, but only when the container has no error yet, so the first
					// recorded error is kept.
					FSMStateEM stateEm = (FSMStateEM) this.emRegistry.getEm(FSMState.class);
					FSMState scenarioState = stateEm.findScenarioFSMByMsgId(data.getPdIndication().toString(), false);
					
					if(scenarioState == null || !FSMTypeEnum.SEND.equals(scenarioState.getType()) )
					{
						if(!container.hasErrors())
						{
							container.addContainerError(new EfaFSMException("DNFO2309E", new String[]{ data.getPdIndication().toString() }));
						}						
					}
				}
				/* 
				 * Evaluate the access control conditions. If access is denied the request is answered as invalid.
				 */
				if(!container.hasErrors() && checkAccessControl(state, container, data))
				{
					// REQUESTED is set and the message stored before anything is sent to SAG. If
					// the service is stopped or the send fails, EV_RETRY or EV_STARTED in
					// REQUESTED can rebuild the request from the database.
					state.setState(SendMsgRtStateEnum.REQUESTED);
					this.storeMessage(state.getMsgId(), container);

					/*
					 * Store request to database to be available for timeout and retry events. 
					 */
					if(msgPartUnknown != null && msgPartUnknown.getBitstream().getLength() > 0)
					{
						BinaryData bitstream = msgPartUnknown.getBitstream();
						
						// The payload is converted to UTF-8 in place on the container's bitstream.
						// The same object is read again by createExchangeRequest, which decodes it
						// as UTF-8. A failed conversion aborts through EfaConversionException and
						// is answered as invalid in the catch block.
						Reason errorReason = this.convertIncomingPayload(state, bitstream, data, container);
						if (errorReason != null)
						{
							// Reason parameters are numbered from 1, tokens from 0. For example, a
							// reason with 2 used parameters gives tokens [parameter(1),
							// parameter(2)].
							String[] errorTokens = new String[errorReason.getUsedParameters()];
							for(int j = 0; j < errorReason.getUsedParameters(); j++)
							{
								errorTokens[j] = errorReason.getParameter(j + 1);
							}
							throw new EfaConversionException(errorReason.getValue(),  errorTokens);
						}
						
						/*
						 * Remove the non-SwInt related XML header from the payload, if any by rewriting the Byte array.
						 */
						if(SnlUtil.removeXMLDeclarationFromPayload(bitstream))
						{
								logger.logp(Level.FINE, sourceClass, "handleInitialState", "Found and removed an XML declaration from payload");
						}
						
						/*
						 * Assure the maximum size is not exeeded for that object type.
						 */
						if(bitstream.getLength() < 100000)
						{
							/*
							 * Payload exists and is of valid size.
							 */
							this.storeLobData(state, "SwInt:RequestPayload", bitstream);
						}
						
						// This is logged even when the payload was 100000 bytes or more and
						// therefore not stored. Such a payload cannot be restored for later
						// retries or error responses.
						logger.logp(Level.FINE, sourceClass, "handleInitialState", "Found payload and stored it in database", msgPartUnknown);
					}
					
					/*
					 * Check whether the service is stopped or not.
					 */
					if(this.checkStopped(state.getOu()))
					{
						// With the service stopped, the state stays REQUESTED with return code 4.
						// A later EV_STARTED in handleRequestedState performs the send.
						this.signalStoppedService(state);						
						fsmReturnCode = FSM_STOPPED;
					}
					else if(state.getExpireTime() != null && state.getExpireTime().getTime() <= System.currentTimeMillis())
					{
						/* 
						 * If state machine becomes active after end of expire time it leads to an expired request
						 */
						fsmReturnCode = handleExpired(state, container);
					}
					else
					{
						
						/* 
						 * Send the request.
						 */
						SwIntExchangeRequest exchangeRequest = this.createExchangeRequest(state, data, container);
						
						//Preform validation for size of message
						if (checkPayload(exchangeRequest, container))
						{
							// The order is send, then history entry, then INITIATED. If sendSAG
							// throws EfaOutputException, the state stays REQUESTED and no history
							// entry is written for this attempt.
							this.sendSAG(state, exchangeRequest);

                            /*
                             * Create an history entry for the possible duplicate indication logic
                             */
                            ((LocalRefHistoryEM) this.emRegistry.getEm(LocalRefHistory.class)).addEntry(state);
							
							state.setState(SendMsgRtStateEnum.INITIATED);
							fsmReturnCode = FSM_RUNNING;
						}
						else
						{
							// A payload above the size limit is answered as invalid. checkPayload
							// has already added the validation error to the container.
							fsmReturnCode = handleInvalid(state, container, msgPartUnknown, factRequestWbifn);
						}					
					}					
				}
				else
				{
					// Denied access, or an error found earlier such as a PD indication mismatch,
					// is answered as invalid.
					fsmReturnCode = handleInvalid(state, container, msgPartUnknown, factRequestWbifn);
				}
			}
			else if((factRequestWbifn != null) && (factRequestWbifn.getRequest() instanceof FsmEventRequest))
			{
				/*
				 * Only EV_EXPIRED_DETECTED is handled here.
				 */
				FSMEventsEnum eventType = getEventType(container);
				// Any other event in INITIAL is ignored with return code 2.
				if(FSMEventsEnum.EV_EXPIRED_DETECTED.equals(eventType))
				{
					fsmReturnCode = handleExpired(state, container);
				}
			}
	
		}
		catch (DaoResourceUnavailableException daoResourceUnavailableException)
		{
			this.logResourceException("handleInitialState", container.getDescription(), state, daoResourceUnavailableException);
			// Database unavailability rolls the whole transaction back instead of changing the
			// state, so the message can be processed again.
			throw new RollbackException(daoResourceUnavailableException);
		}
		catch (EfaConversionException conversionException)
		{
			this.logException("handleInitialState", container.getDescription(), state, conversionException, true);

			state.setRequestTimeout(null);		
			container.addContainerError(conversionException);
			
			/*
			 * Prepare response payload by getting the EfaMsgPartUnknown again
			 */
			msgPartUnknown = (EfaMsgPartUnknown) container.findPart(EfaMsgPartUnknown.class);
			
			sendApiResponse(state, msgPartUnknown, 0);
			// A conversion failure goes straight to INVALID_NOTIF and is finalized, without
			// keeping an INVALID state for a later retry.
			state.setState(SendMsgRtStateEnum.INVALID_NOTIF);
			state.setExpireTime(null);
			fsmReturnCode = this.finalize(state, container);
			
		} 
		catch (EfaOutputException efaOutputException)
		{
			this.logException("handleInitialState", container.getDescription(), state, efaOutputException, true);
			
			// handleInvalid sets INVALID before sending. If its send failed, the state is still
			// INVALID here, and the request plus payload are stored so that EV_RETRY in INVALID
			// can resend the response.
			state.setExpireTime(null);
			state.setRequestTimeout(null);
		
			/*
			 * Keep an invalid request in the database for recovery.
			 */
			if(SendMsgRtStateEnum.INVALID.equalsStr(state.getState()))
			{
				this.storeMessage(state.getMsgId(),container);
				/*
				 * Store the request payload to the database as well.
				 */
				if(msgPartUnknown != null && msgPartUnknown.getBitstream().getLength() > 0)
				{
					BinaryData bitstream = msgPartUnknown.getBitstream();
					
					// A conversion failure here throws EfaConversionException out of this catch
					// block. It is not handled by the sibling catch clauses of the same try and
					// leaves the method.
					Reason errorReason = this.convertIncomingPayload(state, bitstream, data, container);
					if (errorReason != null)
					{
						String[] errorTokens = new String[errorReason.getUsedParameters()];
						for(int j = 0; j < errorReason.getUsedParameters(); j++)
						{
							errorTokens[j] = errorReason.getParameter(j + 1);
						}
						throw new EfaConversionException(errorReason.getValue(),  errorTokens);
					}
										
					this.storeLobData(state, "SwInt:RequestPayload", bitstream);
					
					if(logger.isLoggable(Level.FINE))
					{
						logger.logp(Level.FINE, sourceClass, "handleInitialState", "Found payload and stored it in database", msgPartUnknown);
					}
				}
				
				this.storeMessageErrors(state, container);
			}
				
			// Every output failure returns 7, whatever state was reached before the failure.
			fsmReturnCode = FSM_ERROR_COMMIT;
		}
		catch (Exception exception)
		{
			this.logException("handleInitialState", container.getDescription(), state, exception, false);
			state.setRequestTimeout(null);
			// Any other exception returns 3. Apart from the cleared request timeout, the state
			// keeps whatever value it had reached before the exception.
			fsmReturnCode = FSM_ERROR;
		}

		logger.exiting(sourceClass, "handleInitialState", new Integer(fsmReturnCode));
		return fsmReturnCode;
	}


	/**
	 * REQUESTED means stored but not yet sent. EV_RETRY and EV_STARTED send the request, reaching
	 * INITIATED on return code 0, and EV_EXPIRED_DETECTED expires the transfer.
	 */
	protected int handleRequestedState(FSMState state, EfaMsgContainer container)
	{
		logger.entering(sourceClass, "handleRequestedState", new Object[] {state, container});
		
		int      fsmReturnCode = FSM_MSG_INVALID;

		
		try
		{
			FSMEventsEnum eventType = this.getEventType(container);
			
			if(eventType != null)
			{
				logger.info("FSM ["+ state.getId() + ":" + state.getType() + "] EVENT --> "+eventType.toString()+" <--");	
			}
			else
			{
				logger.info("FSM ["+ state.getId() + ":" + state.getType() + "] EVENT --> "+container.getMsgType().toString()+" <--");				
			}
			
			if(FSMEventsEnum.EV_RETRY.equals(eventType) || FSMEventsEnum.EV_STARTED.equals(eventType))
			{
				fsmReturnCode = this.retrySendExchangeRequest(state, container);
				// retrySendExchangeRequest returns 0 only after sendSAG succeeded. Codes 4 and 7
				// leave the state in REQUESTED.
				if(fsmReturnCode == FSM_RUNNING)
				{
					state.setState(SendMsgRtStateEnum.INITIATED);
				}
			}
			else if (FSMEventsEnum.EV_EXPIRED_DETECTED.equals(eventType))
			{
				fsmReturnCode = this.handleExpired(state, container);
			}
			
			
		} 
		catch (EfaOutputException efaOutputException)
		{
			this.logException("handleRequestedState", container.getDescription(), state, efaOutputException, true);
			state.setRequestTimeout(null);
			fsmReturnCode = FSM_ERROR_COMMIT;
		}
		catch (Exception exception)
		{
			this.logException("handleRequestedState", container.getDescription(), state, exception, false);
			fsmReturnCode = FSM_ERROR;
		}

		logger.exiting(sourceClass, "handleRequestedState", new Integer(fsmReturnCode));
		return fsmReturnCode;
	}
	

	/**
	 * INITIATED waits for the SAG exchange response. SNL client messages and the retry, started,
	 * timeout and expiry events are handled; any other input returns 2.
	 */
	protected int handleInitiatedState(FSMState state, EfaMsgContainer container)
	{
		logger.entering(sourceClass, "handleInitiatedState", new Object[] {state, container});
		
		int                       fsmReturnCode      = FSM_MSG_INVALID;
		List<Reason> 	          errors             = null;
		SendMsgResponse		      response           = null;
		EfaMsgPartUnknown         msgPartUnknown     = null;
		EfaMsgContainer 		  requestMsgContainer= null;
		
		try
		{
			SendMsgFSMData              data = (SendMsgFSMData) state.getData();
			MessageWarehouseDataIa mwhData = (MessageWarehouseDataIa) state.getMessageWarehouseData();
	           
			/*
			 * Compute the message specific logic depending on the received message type.
			 */
			if (MsgTypeEnum.SNL_CLIENT.equals(container.getMsgType()))
			{
				EfaMsgPartSNL fsmMsgPartSNL = (EfaMsgPartSNL) container.findPart(EfaMsgPartSNL.class);
				
				/*
				 * Reset the timers as the SNL response we're waiting for has arrived.
				 */
				state.setRequestTimeout(null);	
				state.setRequestCorrelId(null);
				

				/*
				 * Get the needed data from message.
				 */
				SwIntExchangeResponse response2 = null;
				
				
				if(fsmMsgPartSNL != null && fsmMsgPartSNL.getSnlMessage() instanceof SwIntExchangeResponse)
				{
					logger.info("FSM ["+ state.getId() + ":" + state.getType() + "] EVENT --> SNLEV_SwIntExchangeResponse <--");	

					response2 = (SwIntExchangeResponse) fsmMsgPartSNL.getSnlMessage();
					
					// The SWIFT reference is taken only when the response has a handle, and it is
					// mirrored into the warehouse data.
					if(response2.getSwIntResponseHandle() != null)
					{
						/*
						 * Take over the SWIFT reference from the response handle. 
						 */
						state.setTransferRef(response2.getSwIntResponseHandle().getSwIntRequestDescriptor().getSwIntSwiftRef());
						mwhData.setSwiftReference(state.getTransferRef());
					}
					
					if (response2.getSwGblStatus() != null )
					{
						// Signature errors are read from the global status first. Any non-null
						// list, even an empty one, skips the global-status evaluation further
						// down, and the transfer then completes with these reasons attached to the
						// COMPLETED response. A null status yields null, not an empty list.
						errors = getSignatureErrors(state, response2.getSwGblStatus());
					}
					
					/*
					 * Evaluate the result. 
					 */
					Reason errorReason = null;
					SwIntPayload swIntPayload = response2.getSwIntResponseHandle() != null ? response2.getSwIntResponseHandle().getSwIntResponsePayload() : null;
					
					//Check if there are payload and payload is valid
					if(swIntPayload != null && !StringUtil.isBlank(swIntPayload.getDocumentStr()))
					{																					
						// The response payload is returned in UTF-8 by default. When ResponseCCSID
						// is REQUEST, the CCSID of the original request is used instead.
						int ccsid = 1208; 
						
						
						msgPartUnknown = new EfaMsgPartUnknown();
						BinaryData bitStream = new BinaryData(swIntPayload.getDocumentStr().getBytes("UTF-8"));
						
						if(data.getMsgSendOptions() != null && data.getMsgSendOptions().getResponseCCSID().equals(CCSIDEnum.REQUEST) )
						{
							ccsid = ((SendMsgFSMData) state.getData()).getResponseCcsid();
						}

						// A failed conversion leaves the UTF-8 bytes untouched and yields a
						// PARTIAL_OK reason. That reason replaces any signature errors gathered
						// before.
						errorReason = this.convertOutgoingPayload(state, bitStream, data, container);
						msgPartUnknown.setParserName("NONE");
						
						if (errorReason != null)
						{
							/*
							 * Since failed payload conversion the reason code must be copied into FSM.ResponseReasonList
							 */
							errors=new ArrayList();
							errors.add(errorReason);
						}
						
						/*
						 * Set DocumentStr as payload
						 */
						msgPartUnknown.setBitStream(bitStream);
						
						if(logger.isLoggable(Level.FINE))
						{
							logger.logp(Level.FINE, sourceClass, "handleInitiatedState", "Set DocumentStr as payload ",swIntPayload.getDocumentStr());
						}
				
						// The request container comes from the state, or is read back from the
						// database. Its WBIFN part gets the format and CCSID that describe the
						// payload and is passed to sendResponse below.
						requestMsgContainer = state.getMsg();
						if (requestMsgContainer == null)
						{
							requestMsgContainer = this.readMessage(state.getMsgId());
						}
						if (requestMsgContainer != null)
						{
							EfaMsgPartWbifn factFileReplyWbifn = (EfaMsgPartWbifn) requestMsgContainer.findPart(EfaMsgPartWbifn.class);
							
							if (errorReason != null) 
							{
								/*
								 * On failed conversion the payload stays UTF-8 with a blank format field;
								 * otherwise it is sent as MQSTR in the response CCSID.
								 */
								factFileReplyWbifn.setFormat("        ");
								factFileReplyWbifn.setCodedCharSetId(MQConstants.MQCCSID_UTF_8);
							}
							else
							{
								// Format values are blank padded to 8 characters.
								// convertIncomingPayload compares against the same padded MQSTR
								// literal.
								factFileReplyWbifn.setFormat("MQSTR   ");
								factFileReplyWbifn.setCodedCharSetId(ccsid);
							}
						}

						if(errorReason != null)
						{							
							// ERROR is set before the response is sent, and ERROR_NOTIF only after
							// the send succeeded. If sendResponse throws, the state stays ERROR.
							// The catch block then stores reasons and payloads so that EV_RETRY in
							// ERROR can resend the response.
							state.setState(SendMsgRtStateEnum.ERROR);
							response = (SendMsgResponse) this.createApiResponse(state, errors);
							if(data.getMsgSendOptions().isReturnSignatureList())
							{
								response.setRequestSignatureList(this.getSignatureListFromResponse(response2));
							}
							prepareResponse(state,response2,response);
							if(msgPartUnknown == null)
							{
								msgPartUnknown = this.preparePayload4BadCase(state);
							}
 							EfaMsgContainer responseMsgContainer = this.sendResponse(state, response, HistoryFunctionEnum.SEND,msgPartUnknown, requestMsgContainer);
							this.createMessageWarehouseData(state, FSMMwhRecordType.RESPONSE, responseMsgContainer);
							state.setState(SendMsgRtStateEnum.ERROR_NOTIF);
							fsmReturnCode = this.finalize(state, container);
						}
					}

					// The global status is only evaluated when neither a payload conversion error
					// nor signature errors were found. A conversion error has already finished the
					// transfer above, so it must not be handled twice.
					if(errorReason == null && errors == null && response2.getSwGblStatus() != null)
					{
						if(!FSMUtil.isSnlErrorRecoverable(response2.getSwGblStatus(), state))
						{
							/*
							 * There is a non-recoverable global status available.
							 */
							errors = FSMUtil.addReasonsFromGlobalStatus(state, response2.getSwGblStatus(), null);
							EfaMsgContainer responseMsgContainer;
							
							/*
							 * If the transfer timed out before, its outcome is unknown.
							 */
							if(data.isTimedOut())
							{
								state.setState(SendMsgRtStateEnum.UNKNOWN);
								response = (SendMsgResponse) this.createApiResponse(state, errors);
								if(data.getMsgSendOptions().isReturnSignatureList())
								{
									response.setRequestSignatureList(this.getSignatureListFromResponse(response2));
								}
								prepareResponse(state,response2,response);
								
								if(msgPartUnknown == null)
								{
									msgPartUnknown = this.preparePayload4BadCase(state);
								}
								
								responseMsgContainer = this.sendResponse(state, response, HistoryFunctionEnum.SEND, msgPartUnknown, requestMsgContainer);
								state.setState(SendMsgRtStateEnum.UNKNOWN_NOTIF);
							}
							else
							{
								state.setState(SendMsgRtStateEnum.ERROR);
								response = (SendMsgResponse) this.createApiResponse(state, errors);
								if(data.getMsgSendOptions().isReturnSignatureList())
								{
									response.setRequestSignatureList(this.getSignatureListFromResponse(response2));
								}
								prepareResponse(state,response2,response);
								
								if(msgPartUnknown == null)
								{
									msgPartUnknown = this.preparePayload4BadCase(state);
								}
								
								responseMsgContainer = this.sendResponse(state, response, HistoryFunctionEnum.SEND, msgPartUnknown, requestMsgContainer);
								state.setState(SendMsgRtStateEnum.ERROR_NOTIF);
							}
							this.createMessageWarehouseData(state, FSMMwhRecordType.RESPONSE, responseMsgContainer);
							fsmReturnCode = this.finalize(state, container);
						}
						else
						{
							/*
							 * Recoverable global status: schedule an automatic recovery if possible.
							 */
							if(RecoveryUtil.scheduleAutoRecovery(state))
							{
								if(logger.isLoggable(Level.FINE))
								{
									logger.warning("FSM ["+ state.getId() + ":" + state.getType() + "] Sw:GblStatus: ["
											+ response2.getSwGblStatus().toString() + "].");
								}
								EventData rawEventData = FSMEventUtil.createRawEvent("DNFO2306I", new String[]{state.getMsgId().toString(), state.getState(), "DNFO0000I",
										String.valueOf(state.getRetryCount())});
								rawEventData.setNested(FSMEventUtil.prepareSNLGlobalStatusEvents(state, response2.getSwGblStatus()));
								FSMEventUtil.completeEvents(state, rawEventData);
								EventUtil.logEvents(logger, Level.WARNING, null, rawEventData);
								this.eventHandler.store(state.getOu(), rawEventData, state.getConfig().getCommonProperties(), true);
							}
							else
							{
								this.logSwGblStatusAsEvents(state, response2.getSwGblStatus(), true);
							}
							fsmReturnCode = FSM_ERROR_COMMIT;
						}
					}
					else if(errorReason == null)
					{
						/*
						 * Successful result. Start the follow logics.
						 */
						state.setState(SendMsgRtStateEnum.COMPLETED);
						
						/*
						 * Reset retry count. 
						 */
						state.setRetryCount(new Integer(0));
											
						/*
						 * Notify the caller.
						 */
						mwhData.setAuthenticationStatus(AuthStatusEnum.SUCCESS.toString());
						
						// The errors here are either null or signature errors, which then become
						// reasons of the successful response.
						response = (SendMsgResponse) this.createApiResponse(state, errors);
						if(data.getMsgSendOptions().isReturnSignatureList())
						{
							response.setRequestSignatureList(this.getSignatureListFromResponse(response2));
						}
						prepareResponse(state,response2,response);
						EfaMsgContainer responseMsgContainer = this.sendResponse(state, response, HistoryFunctionEnum.SEND, msgPartUnknown, requestMsgContainer);
						this.createMessageWarehouseData(state, FSMMwhRecordType.RESPONSE, responseMsgContainer);
						
						/*
						 * Notify the IA.
						 */
						try 
						{
							// Accounting failures never stop completion. Only the first occurrence
							// is stored as an event.
							this.accountingHandler.notifyIA(state.getOu());
						}
						catch (AccountingException accountingException) 
						{
							if(accountingException.isFirstOccurence())
					        {
					            EventData eventData = FSMEventUtil.prepareEvent(state, accountingException.getMessageId(), accountingException.getParameters(), null);
					            this.eventHandler.store(state.getOu(),eventData, state.getConfig().getCommonProperties(), true);
					        }
						}	
						
						state.setState(SendMsgRtStateEnum.COMPLETED_NOTIF);
						
						this.setConfigDataToNonPersistent(state);

						fsmReturnCode = this.finalize(state, container);
					}
				}
				else if(fsmMsgPartSNL.getMsgEnvelope() instanceof ResponseStatusEnvelope)
				{
					fsmReturnCode = this.handleStatusEnvelope(state, container);
				}
			}
			else if(MsgTypeEnum.FSM_EVENT.equals(container.getMsgType()))
			{
				EfaMsgPartWbifn factFileReplyWbifn = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
				
				if(factFileReplyWbifn != null && (factFileReplyWbifn.getRequest() instanceof FsmEventRequest))
				{
					FSMEventsEnum eventType = getEventType(container);
					
					
					logger.info("FSM ["+ state.getId() + ":" + state.getType() + "] EVENT --> " +
							(eventType != null ? eventType.toString() : null) + " <--");	

					
					// EV_RETRY clears the request timeout and restarts the retry count at 0 before
					// resending. EV_STARTED resends and keeps the current count.
					if(FSMEventsEnum.EV_RETRY.equals(eventType))
					{
						state.setRequestTimeout(null);
						state.setRetryCount(new Integer(0));
						fsmReturnCode = retrySendExchangeRequest(state, container);
					}
					else if(FSMEventsEnum.EV_STARTED.equals(eventType))
					{
						fsmReturnCode = retrySendExchangeRequest(state, container);
					}
					else if(FSMEventsEnum.EV_TIMEOUT.equals(eventType))
					{
						state.setRequestTimeout(null);
						// While RUNNING, a timeout only marks the data as timed out and stays in
						// INITIATED. A later non-recoverable global status then leads to UNKNOWN
						// instead of ERROR, because the outcome of the first attempt is not known.
						if(FSMConditionEnum.RUNNING.equals(state.getCondition()))
						{
							/*
							 * Mark the transfer as timed out and schedule a recovery, if possible.
							 */
							data.setTimedOut(Boolean.TRUE);
							
							EventData parentData = FSMEventUtil.prepareEvent(state, "DNFO1051E", new String[]{state.getMsgId().toString()}, (EventData) null);
							EventData finalData = null;
							
							if(RecoveryUtil.scheduleAutoRecovery(state))
							{
								finalData = FSMEventUtil.prepareEvent(state, "DNFO2306I", new String[]{state.getMsgId().toString(), state.getState(), "DNFO0000I",
										String.valueOf(state.getRetryCount())}, parentData);
							}
							else
							{
								finalData = FSMEventUtil.prepareEvent(state, "DNFO2301E", new String[]{state.getMsgId().toString(), state.getState().toString(), "DNFO0000I"}, parentData);
							}	
							
							EventUtil.logEvents(logger, Level.WARNING, null, finalData);
							this.eventHandler.store(state.getOu(), finalData, state.getConfig().getCommonProperties(), true);
							// The transfer stays INITIATED whether or not a recovery could be
							// scheduled; only the event text differs (DNFO2306I with retry count,
							// or DNFO2301E).
							fsmReturnCode = FSM_ERROR_COMMIT;
							
						}
						else if(FSMConditionEnum.IN_ERROR.equals(state.getCondition()))
						{
							/*
							 * Start another delivery attempt.
							 */
							fsmReturnCode = retrySendExchangeRequest(state, container);
						}		
						else
						{
							/*
							 * Any other condition: the time out is ignored.
							 */
							logger.warning("FSM ["+ state.getId() + ":" + state.getType() + "] EVENT --> " +
									(eventType != null ? eventType.toString() : null) + " <-- not expected for state:condition [" + state.getState() + ":" + state.getCondition().toString() + "]; ignoring."
								);	

							// A timeout in any condition other than RUNNING or IN_ERROR is ignored
							// and reported with return code 8. The state is not changed.
							fsmReturnCode = FSM_IGNORE;
						}
					}
					else if(FSMEventsEnum.EV_EXPIRED_DETECTED.equals(eventType))
					{
						fsmReturnCode = handleExpired(state, container);
					}
				}
			}
		}
		catch (DaoResourceUnavailableException daoResourceUnavailableException)
		{
			this.logResourceException("handleInitiatedState", container.getDescription(), state, daoResourceUnavailableException);
			throw new RollbackException(daoResourceUnavailableException);
		}
		catch (EfaOutputException efaOutputException)
		{
			this.logException("handleInitiatedState", container.getDescription(), state, efaOutputException, true);
			
			// An output failure after a result state (UNKNOWN, ERROR or COMPLETED) was set stores
			// the reasons, the signature list and the response payload. The EV_RETRY handler of
			// that state then rebuilds the response from the database through restoreMsgParts.
			state.setRequestTimeout(null);
			state.setRetryCount(new Integer(0));
			
			if(SendMsgRtStateEnum.UNKNOWN.equalsStr(state.getState()) || SendMsgRtStateEnum.ERROR.equalsStr(state.getState()) || SendMsgRtStateEnum.COMPLETED.equalsStr(state.getState()))
			{
				this.persistReasonList(errors);
				/*
				 * And store the signature list as well as the response payload for a later response.
				 */
				
				if (response != null && !StringUtil.isBlank(response.getRequestSignatureList()))
				{
					/*
					 * Creates a Byte Array out of the XML String using UTF-8 encoding
					 */
					byte[] bs = StringUtil.encode("UTF-8", response.getRequestSignatureList());
					
					BinaryData bitstream = new BinaryData(bs);
					this.storeLobData(state, "SwSec:SignatureList", bitstream);
					
					if(logger.isLoggable(Level.FINE))
					{
						logger.logp(Level.FINE, sourceClass, "handleInitiatedState", "Found signature list and stored it in database", bitstream);
					}				
				}
							
				if(msgPartUnknown != null && msgPartUnknown.getBitstream().getLength() > 0)
				{
					BinaryData bitstream = msgPartUnknown.getBitstream();
					// Stored under SwInt:ResponsePayload. restoreMsgParts prefers this entry over
					// the request payload when a response is resent.
					this.storeLobData(state, "SwInt:ResponsePayload", bitstream);
					
					if(logger.isLoggable(Level.FINE))
					{
						logger.logp(Level.FINE, sourceClass, "handleInitiatedState", "Found payload and stored it in database", bitstream);
					}
				}	
			}
			
			fsmReturnCode = FSM_ERROR_COMMIT;
		}
		catch (Exception exception)
		{
			// Any other exception returns 3. The state may already have advanced before the
			// exception was thrown.
			this.logException("handleInitiatedState", container.getDescription(), state, exception, false);		
			fsmReturnCode = FSM_ERROR;
		}
		logger.exiting(sourceClass, "handleInitiatedState", new Integer(fsmReturnCode));
		return fsmReturnCode;
	}

	
	/**
	 * COMPLETED is left only on EV_RETRY: the response is resent from stored parts and the IA is
	 * notified again. An output failure keeps COMPLETED for a further retry.
	 */
	protected int handleCompletedState(FSMState state, EfaMsgContainer container)
	{
		logger.entering(sourceClass, "handleCompletedState", new Object[] {state, container});
		
		int      fsmReturnCode = FSM_MSG_INVALID;
		
		
		try
		{
			/*
			 * This is part of the self-healing logic when accessing a component failed while sending
			 * out the AP reply.
			 */
			if(MsgTypeEnum.FSM_EVENT.equals(container.getMsgType()))
			{
				FSMEventsEnum eventType = this.getEventType(container);
				if(FSMEventsEnum.EV_RETRY.equals(eventType))
				{
					sendApiResponse(state);	
					
					/*
					 * Notify the IA.
					 */
					try 
					{
						this.accountingHandler.notifyIA(state.getOu());
					}
					catch (AccountingException accountingException) 
					{
						if(accountingException.isFirstOccurence())
				        {
				            EventData eventData = FSMEventUtil.prepareEvent(state, accountingException.getMessageId(), accountingException.getParameters(), null);
				            this.eventHandler.store(state.getOu(), eventData, state.getConfig().getCommonProperties(), true);
				        }
					}
					
					state.setState(SendMsgStateEnum.COMPLETED_NOTIF);
					
					fsmReturnCode = this.finalize(state, container);
				}
			}
		}
		catch (EfaOutputException efaOutputException)
		{
			// resend not possible
			this.logException("handleCompletedState", container.getDescription(), state, efaOutputException, true);
			fsmReturnCode = FSM_ERROR_COMMIT;
		}
		catch (Exception exception)
		{
			this.logException("handleCompletedState", container.getDescription(), state, exception, false);		
			fsmReturnCode = FSM_ERROR;
		}

		logger.exiting(sourceClass, "handleCompletedState", new Integer(fsmReturnCode));
		return fsmReturnCode;
	}


	/**
	 * On EV_RETRY the stored response is resent and the transfer finishes in UNKNOWN_NOTIF. An
	 * output failure keeps UNKNOWN for a further retry.
	 */
	protected int handleUnknownState(FSMState state, EfaMsgContainer container)
	{
		logger.entering(sourceClass, "handleUnknownState", new Object[] {state, container});

		int      fsmReturnCode = FSM_MSG_INVALID;
		
		
		try
		{
		/*
		 * This is part of the self-healing logic when accessing a component failed while sending
		 * out the AP reply.
		 */
			if(MsgTypeEnum.FSM_EVENT.equals(container.getMsgType()))
			{
				FSMEventsEnum eventType = this.getEventType(container);
				if(FSMEventsEnum.EV_RETRY.equals(eventType))
				{
					sendApiResponse(state);			
					state.setState(SendMsgStateEnum.UNKNOWN_NOTIF);

					fsmReturnCode = this.finalize(state, container);
				}
			}
		}
		catch (EfaOutputException efaOutputException)
		{
			// resend not possible
			this.logException("handleUnknownState", container.getDescription(), state, efaOutputException, true);
			fsmReturnCode = FSM_ERROR_COMMIT;
		}
		catch (Exception exception)
		{
			this.logException("handleUnknownState", container.getDescription(), state, exception, false);		
			fsmReturnCode = FSM_ERROR;
		}

		logger.exiting(sourceClass, "handleUnknownState", new Integer(fsmReturnCode));
		return fsmReturnCode;
	}


	/**
	 * On EV_RETRY the stored response is resent and the transfer finishes in ERROR_NOTIF. An
	 * output failure keeps ERROR for a further retry.
	 */
	protected int handleErrorState(FSMState state, EfaMsgContainer container)
	{
		logger.entering(sourceClass, "handleErrorState", new Object[] {state, container});

		int      fsmReturnCode = FSM_MSG_INVALID;
		
		
		try
		{
		/*
		 * This is part of the self-healing logic when accessing a component failed while sending
		 * out the AP reply.
		 */
			if(MsgTypeEnum.FSM_EVENT.equals(container.getMsgType()))
			{
				FSMEventsEnum eventType = this.getEventType(container);
				if(FSMEventsEnum.EV_RETRY.equals(eventType))
				{
					sendApiResponse(state);			
					state.setState(SendMsgStateEnum.ERROR_NOTIF);
	
					fsmReturnCode = this.finalize(state, container);
				}
			}
		}
		catch (EfaOutputException efaOutputException)
		{
			// resend not possible
			this.logException("handleErrorState", container.getDescription(), state, efaOutputException, true);
			fsmReturnCode = FSM_ERROR_COMMIT;
		}
		catch (Exception exception)
		{
			this.logException("handleErrorState", container.getDescription(), state, exception, false);		
			fsmReturnCode = FSM_ERROR;
		}

		logger.exiting(sourceClass, "handleErrorState", new Integer(fsmReturnCode));
		return fsmReturnCode;
	}


	/**
	 * On EV_RETRY the stored response is resent and the transfer finishes in INVALID_NOTIF. An
	 * output failure keeps INVALID for a further retry.
	 */
	protected int handleInvalidState(FSMState state, EfaMsgContainer container)
	{
		logger.entering(sourceClass, "handleInvalidState", new Object[] {state, container});

		
		int      fsmReturnCode = FSM_MSG_INVALID;
		
		
		try
		{
		/*
		 * This is part of the self-healing logic when accessing a component failed while sending
		 * out the AP reply.
		 */
				
			if(MsgTypeEnum.FSM_EVENT.equals(container.getMsgType()))
			{
				FSMEventsEnum eventType = this.getEventType(container);
				if(FSMEventsEnum.EV_RETRY.equals(eventType))
				{
					sendApiResponse(state);			
					state.setState(SendMsgStateEnum.INVALID_NOTIF);

					fsmReturnCode = this.finalize(state, container);
				}
			}
		}
		catch (EfaOutputException efaOutputException)
		{
			// resend not possible
			this.logException("handleInvalidState", container.getDescription(), state, efaOutputException, true);
			fsmReturnCode = FSM_ERROR_COMMIT;
		}
		catch (Exception exception)
		{
			this.logException("handleInvalidState", container.getDescription(), state, exception, false);		
			fsmReturnCode = FSM_ERROR;
		}

		logger.exiting(sourceClass, "handleInvalidState", new Integer(fsmReturnCode));
		return fsmReturnCode;
	}


	/**
	 * On EV_RETRY the stored response is resent and the transfer finishes in EXPIRED_NOTIF. An
	 * output failure keeps EXPIRED for a further retry.
	 */
	protected int handleExpiredState(FSMState state, EfaMsgContainer container)
	{
		logger.entering(sourceClass, "handleExpiredState", new Object[] {state, container});

		int      fsmReturnCode = FSM_MSG_INVALID;
		
		
		try
		{
		/*
		 * This is part of the self-healing logic when accessing a component failed while sending
		 * out the AP reply.
		 */
				
			if(MsgTypeEnum.FSM_EVENT.equals(container.getMsgType()))
			{
				FSMEventsEnum eventType = this.getEventType(container);
				if(FSMEventsEnum.EV_RETRY.equals(eventType))
				{
					sendApiResponse(state);			
					state.setState(SendMsgStateEnum.EXPIRED_NOTIF);
			
					fsmReturnCode = this.finalize(state, container);
				}
			}
		}
		catch (EfaOutputException efaOutputException)
		{
			// resend not possible
			this.logException("handleExpiredState", container.getDescription(), state, efaOutputException, true);
			fsmReturnCode = FSM_ERROR_COMMIT;
		}
		catch (Exception exception)
		{
			this.logException("handleExpiredState", container.getDescription(), state, exception, false);		
			fsmReturnCode = FSM_ERROR;
		}

		logger.exiting(sourceClass, "handleExpiredState", new Integer(fsmReturnCode));
		return fsmReturnCode;
	}

	/**
	 * This is a final state: every message returns 2 and nothing changes. The other NOTIF handlers
	 * below behave the same way.
	 */
	protected int handleCompletedNotifState(FSMState state, EfaMsgContainer container)
	{
		logger.entering(sourceClass, "handleCompletedNotifState", new Object[] {state, container});

		int      fsmReturnCode = FSM_MSG_INVALID;


		/*
		 * Nothing to do in this final state.
		 */
		
		logger.exiting(sourceClass, "handleCompletedNotifState", new Integer(fsmReturnCode));
		return fsmReturnCode;
	}


	protected int handleUnknownNotifState(FSMState state, EfaMsgContainer container)
	{
		logger.entering(sourceClass, "handleUnknownNotifState", new Object[] {state, container});

		int      fsmReturnCode = FSM_MSG_INVALID;


		/*
		 * Nothing to do in this final state.
		 */
		
		logger.exiting(sourceClass, "handleUnknownNotifState", new Integer(fsmReturnCode));
		return fsmReturnCode;
	}


	protected int handleErrorNotifState(FSMState state, EfaMsgContainer container)
	{
		logger.entering(sourceClass, "handleErrorNotifState", new Object[] {state, container});

		int      fsmReturnCode = FSM_MSG_INVALID;


		/*
		 * Nothing to do in this final state.
		 */
		
		logger.exiting(sourceClass, "handleErrorNotifState", new Integer(fsmReturnCode));
		return fsmReturnCode;
	}

	protected int handleInvalidNotifState(FSMState state, EfaMsgContainer container)
	{
		logger.entering(sourceClass, "handleInvalidNotifState", new Object[] {state, container});

		int      fsmReturnCode = FSM_MSG_INVALID;


		/*
		 * Nothing to do in this final state.
		 */
		
		logger.exiting(sourceClass, "handleInvalidNotifState", new Integer(fsmReturnCode));
		return fsmReturnCode;
	}
	protected int handleExpiredNotifState(FSMState state, EfaMsgContainer container)
	{
		logger.entering(sourceClass, "handleExpiredNotifState", new Object[] {state, container});

		int      fsmReturnCode = FSM_MSG_INVALID;


		/*
		 * Nothing to do in this final state.
		 */
		
		logger.exiting(sourceClass, "handleExpiredNotifState", new Integer(fsmReturnCode));
		return fsmReturnCode;
	}
	
	/* ---------------------------------------------------------------
	 * 
	 * 						Error logging
	 * 
	 * ---------------------------------------------------------------
	 */

	/**
	 * Common method for logging resource exceptions.
	 *
	 * @param methodName The method originating the exception.
	 * @param msgDescription The detailed message description.
	 * @param state The FSM state causing the exception.
	 * @param daoResourceUnavailableException The exception being the source for this message.
	 */
	@Override
	protected void logResourceException(String methodName, String msgDescription, FSMState state, DaoResourceUnavailableException daoResourceUnavailableException)
	{
		// Resource failures are logged as DNFO2302E; all other exceptions use DNFO2301E.
		super.logFSMResourceException("DNFO2302E", methodName, msgDescription, state, daoResourceUnavailableException);
	}

	/**
	 * Common method for logging severe exceptions.
	 *
	 * @param methodName The method originating the exception.
	 * @param msgDescription The detailed message description.
	 * @param state The FSM state causing the exception.
	 * @param exception The exception being the source for this message.
	 */
	@Override
	protected void logException(String methodName, String msgDescription, FSMState state, Exception exception)
	{
		super.logFSMException("DNFO2301E", methodName, msgDescription, state, exception);
	}
	
	
	protected void logException(String methodName, String msgDescription, FSMState state, Exception exception,  boolean forward4Trace)
	{
		super.logFSMException("DNFO2301E", methodName, msgDescription, state, exception, forward4Trace);
	}	

	/* ---------------------------------------------------------------
	 * 
	 * 						Private methods		
	 * 
	 * ---------------------------------------------------------------
	 */
	protected List <Reason> getSignatureErrors(FSMState state, SwGblStatus status)
	{
		List<Reason> errors = null;
		if ( status != null )
		{
			errors = FSMUtil.getSignatureErrors(state, "IAREQ", status);
		}
		return errors;
	}
	
	private int handleExpired (FSMState state, EfaMsgContainer container)
	{
		logger.entering(sourceClass, "handleExpired", new Object[] {state, container});

		int      fsmReturnCode = FSM_MSG_INVALID;
		List<Reason>errors                   = null;
		try
		{
			SendMsgResponse	response			 = null;
			EfaMsgContainer requestMsgContainer  = null;
			EfaMsgPartUnknown         msgPartUnknown     = null;
		    
			/*
			* The transfer expired to this moment. Set fsmReasonList with corresponding reason.
			*/
			String [] parms = new String[]{MPTSendMsg.ELEMENT_NAME,
			            					state.getMsgId()!=null?state.getMsgId().toString():"",
			            					DateFormatUtil.getUTC(state.getExpireTime()),
			            					state.getState()
			};
			// The parameters are the element name, the message ID (or an empty string when
			// absent), the expiry time in UTC, and the state before expiry. They are read before
			// setState below.
			Reason reason = new Reason(state.getId(), CodeEnum.FAILED, "DNFO1001E", parms);
			
			if(logger.isLoggable(Level.WARNING))
			{
			    logger.logp(Level.WARNING, sourceClass, "handleExpired", "Transfer expired with reason {0}.", reason);    			
			}
			
			
			EventData eventData = FSMEventUtil.prepareEvent(state, "DNFO1001E", parms , (EventData) null);
			this.eventHandler.store(state.getOu(),eventData, state.getConfig().getCommonProperties(), true);
			
			
			
			/*
			 * Set the timeout requestTimeout to null
			 */
			state.setRequestTimeout(null);
			// The expiry time is cleared only after the reason parameters and the event have
			// captured it. Moving this line above them would report a null expiry time.
			state.setExpireTime(null);
			state.setRetryCount(new Integer(0));
			
			/*
			 * Set the transfer status to Expired and send notification to caller. 
			 */
			state.setExpireState(state.getState());
			// The state before expiry has already been saved in expireState, so it is still known
			// after this line.
			state.setState(SendMsgRtStateEnum.EXPIRED);
		

			errors = new ArrayList<Reason>();
			errors.add(reason);

			
			/*
			 * Payload from previous attempt is restored
			 */

			BinaryData payloadBytes = this.readLobData(state, "SwInt:RequestPayload");
			// The expiry response carries the stored request payload when one exists; otherwise it
			// is sent without payload.
			if(payloadBytes != null)
			{
				msgPartUnknown = new EfaMsgPartUnknown();
				msgPartUnknown.setParserName("NONE");
				msgPartUnknown.setBitStream(payloadBytes);
			}
			
			response = (SendMsgResponse) this.createApiResponse(state,errors);
			requestMsgContainer = this.sendResponse(state, response, HistoryFunctionEnum.SEND, msgPartUnknown);
			
			this.createMessageWarehouseData(state, FSMMwhRecordType.RESPONSE, requestMsgContainer);
			state.setState(SendMsgRtStateEnum.EXPIRED_NOTIF);
			
			fsmReturnCode = this.finalize(state, container);
		}
		catch (EfaOutputException efaOutputException)
		{
			// Only output failures are caught here. Any other exception propagates to the calling
			// state handler, whose generic catch returns 3.
			this.logException("handleExpired", container.getDescription(), state, efaOutputException, true);
			state.setRequestTimeout(null);
			/*
			 * The state stays Expired; keep the reasons for a later response.
			 */
			if(SendMsgRtStateEnum.EXPIRED.equalsStr(state.getState()))
			{
				// The reasons are kept only while the state is still EXPIRED, so that EV_RETRY in
				// EXPIRED can resend the response with them.
				this.persistReasonList(errors);
						
			}
			fsmReturnCode = FSM_ERROR_COMMIT;
		}
		
		logger.exiting(sourceClass, "handleExpired", new Object[] {new Integer(fsmReturnCode)});
		return fsmReturnCode;
	}


	/**
	 * Answers an invalid request.
	 * 
	 * <p>
	 * The state is set to INVALID, the response is sent to the caller and the state machine is
	 * finalized in state INVALID_NOTIF.
	 * </p>
	 * 
	 * @param state The FSM state object.
	 * @param container The message container being received.
	 * @param msgPartUnknown The message part containing the payload.
	 * @param factFileRequestWbifn The WBIFN part of the request.
	 * 
	 * @return <code>int</code> The return code sent back to the FSM dispatcher.
	 */
	private int handleInvalid(FSMState state, EfaMsgContainer container, EfaMsgPartUnknown msgPartUnknown, EfaMsgPartWbifn factFileRequestWbifn)
	{
		int      fsmReturnCode = FSM_MSG_INVALID;
		
		state.setState(SendMsgRtStateEnum.INVALID);

		// INVALID is set before the response is sent, so a failing send leaves INVALID.
		// handleInitialState checks for exactly that state to keep the request for recovery.
		// factFileRequestWbifn must not be null, because its CCSID is read here.
		this.sendApiResponse(state, msgPartUnknown, factFileRequestWbifn.getCodedCharSetId());
		state.setState(SendMsgRtStateEnum.INVALID_NOTIF);

		fsmReturnCode = this.finalize(state, container);
		
		return fsmReturnCode;  
	}

	/**
	 * Answers an invalid request as handleInvalid above, for a member whose current message may be
	 * an event: without the request's WBIFN part the response goes out in UTF-8. With respond
	 * unset no response is sent.
	 */
	protected int handleInvalid(FSMState state, EfaMsgContainer container, EfaMsgPartUnknown msgPartUnknown,
			EfaMsgPartWbifn requestWbifn, boolean respond)
	{
		state.setState(SendMsgRtStateEnum.INVALID);
		if (respond)
		{
			this.sendApiResponse(state, msgPartUnknown, requestWbifn != null ? requestWbifn.getCodedCharSetId() : 1208);
		}
		state.setState(SendMsgRtStateEnum.INVALID_NOTIF);
		return this.finalize(state, container);
	}

	/*
	 * Hooks for the input channel members of SendMsgChlFSM. A message sent outside an input
	 * channel has no channel to tell or to wait for.
	 */

	/** EV_CH_OPEN is not handled outside a channel: 2. */
	protected int handleChannelOpenEvent(FSMState state, EfaMsgContainer container)
			throws UnsupportedEncodingException, EfaConversionException, RMException
	{
		return FSM_MSG_INVALID;
	}

	/** Tells the input channel that the member started; outside a channel there is none: 0. */
	protected int sendFSMStartedEvent(FSMState state, EfaMsgContainer container,
			EfaMsgPartUnknown msgPartUnknown, EfaMsgPartWbifn msgPartWbifn)
	{
		return FSM_RUNNING;
	}

	/** Tells the input channel that the member completed; outside a channel there is none: 0. */
	protected int sendFSMCompleteEvent(FSMState state, EfaMsgContainer container,
			EfaMsgPartUnknown msgPartUnknown, EfaMsgPartWbifn msgPartWbifn)
	{
		return FSM_RUNNING;
	}

	/** EV_CH_ACCEPTED is not handled outside a channel: 2. */
	protected int handleChannelAcceptedEvent(FSMState state, EfaMsgContainer container)
			throws UnsupportedEncodingException, EfaConversionException
	{
		return FSM_MSG_INVALID;
	}

	/**
	 * A failed MQ put outside a channel is logged and ends the step with 7 and no request
	 * timeout, as the state handlers do.
	 */
	protected int autoRecoverMQPUTErrors(FSMState state, EfaMsgContainer container,
			EfaOutputException outEx, boolean resolveGap)
	{
		this.logException("autoRecoverMQPUTErrors", container.getDescription(), state, outEx, true);
		state.setRequestTimeout(null);
		return FSM_ERROR_COMMIT;
	}

	/**
	 * This method evaluates and handles the SNL error situations reported by a status envelope.
	 * 
	 * @param state The state of the transfer.
	 * @param container The message container receiving this message.
	 *    
	 * @return int The return code.
	 */
	protected int handleStatusEnvelope(FSMState state, EfaMsgContainer container) throws UnsupportedEncodingException
	{
	    // The envelope is cast to ResponseStatusEnvelope, as checked by the caller. Only a status
	    // envelope changes anything; otherwise the request timeout is cleared and 2 returned.
	    logger.entering(sourceClass, "handleStatusEnvelope", new Object[]{state, container});

		int fsmReturnCode = FSM_MSG_INVALID;
		EfaMsgPartSNL fsmMsgPartSNL = (EfaMsgPartSNL)container.findPart(EfaMsgPartSNL.class);
		
		if(fsmMsgPartSNL != null && fsmMsgPartSNL.getMsgEnvelope() != null)
		{
			/*
			 * Reset the timers as an SNL packet has arrived.
			 */
			state.setRequestTimeout(null);

			ResponseStatusEnvelope se = (ResponseStatusEnvelope) fsmMsgPartSNL.getMsgEnvelope();
			
			if(se.isStatus())
			{
				logger.severe("Received envelope status. [Severity]: "+ se.getSeverity() + ", [Code]: " + se.getCode() + ", [Text]: " + se.getText() + ", [Action]: " + se.getAction() + ", [Data]: " + se.getData());

				CommonProperties commonProperties = state.getConfig().getCommonProperties();
				// There are three outcomes: recoverable with recovery scheduled, non-recoverable,
				// or recoverable with no recovery possible.
				boolean recoverable = FSMUtil.isSagStatusRecoverable(se)  ;
			
				
				/*
				 * Recoverable SAG status with an automatic recovery scheduled.
				 */
				if(recoverable && RecoveryUtil.scheduleAutoRecovery(state))
				{			
					EventData rawEventData = FSMEventUtil.prepareEvent(state, "DNFO3201E", new String[]{StringUtil.trim(se.getSeverity()), StringUtil.trim(se.getCode()), StringUtil.trim(se.getText()), StringUtil.trim(se.getAction()), StringUtil.trim(se.getData()),container.getMsgId().toString()}, null);
					
					EventData finalEventData = FSMEventUtil.prepareEvent(state, "DNFO2306I", new String[]{state.getMsgId().toString(), state.getState(), "DNFO0000I", String.valueOf(state.getRetryCount())}, rawEventData);
		            this.eventHandler.store(state.getOu(),finalEventData, commonProperties, true);
		            
					EventUtil.logEvents(logger, Level.WARNING, null, finalEventData);

					fsmReturnCode = FSM_ERROR_COMMIT;
				}
				/*
				 * Non-recoverable SAG status: the request fails and the caller is notified.
				 */
				else if (!recoverable)
				{
					logger.fine("Unrecoverable SAG status received.");
					state.setState(SendMsgRtStateEnum.ERROR);
					
					Reason reason = new Reason(state.getId(), CodeEnum.FAILED, "DNFO3201E", new String[]{StringUtil.trim(se.getSeverity()), StringUtil.trim(se.getCode()), StringUtil.trim(se.getText()), StringUtil.trim(se.getAction()), StringUtil.trim(se.getData()),container.getMsgId().toString()});
					List<Reason> errors = new ArrayList<Reason>();
					
					errors.add(reason);

					SendMsgResponse response = (SendMsgResponse) this.createApiResponse(state,errors);
					EfaMsgContainer requestMsgContainer = state.getMsg();
					if (requestMsgContainer == null)
					{
						requestMsgContainer = this.readMessage(state.getMsgId());
					}					
					try
					{
						// ERROR_NOTIF follows only a successful send. On failure the state stays
						// ERROR with the reasons persisted, and a later resend falls back to the
						// stored request payload.
						EfaMsgContainer responseMsgContainer = this.sendResponse(state, response, HistoryFunctionEnum.SEND, this.preparePayload4BadCase(state), requestMsgContainer);
						state.setState(SendMsgRtStateEnum.ERROR_NOTIF);						
						this.createMessageWarehouseData(state, FSMMwhRecordType.RESPONSE, responseMsgContainer);
						fsmReturnCode = this.finalize(state, container);
					}
					catch(EfaOutputException efaOutputException)
					{
						this.logException("handleStatusEnvelope", container.getDescription(), state, efaOutputException, true);
						state.setRequestTimeout(null);
						state.setRetryCount(new Integer(0));
						
						this.persistReasonList(errors);
						
						fsmReturnCode = FSM_ERROR_COMMIT;
					}
				}
				/*
				 * Recoverable SAG status, but no automatic recovery could be scheduled.
				 */
				else
				{
					EventData rawEventData = FSMEventUtil.prepareEvent(state, "DNFO3201E", new String[]{StringUtil.trim(se.getSeverity()), StringUtil.trim(se.getCode()), StringUtil.trim(se.getText()), StringUtil.trim(se.getAction()), StringUtil.trim(se.getData()),container.getMsgId().toString()}, null);

					EventData finalEventData = FSMEventUtil.prepareEvent(state, "DNFO2301E", new String[]{state.getMsgId().toString(), state.getState(), "DNFO0000I"}, rawEventData);
					this.eventHandler.store(state.getOu(),finalEventData, commonProperties, true);
											
				    // Without a recovery the state is unchanged, the retry count restarts at 0,
				    // and 7 is returned.
				    state.setRetryCount(new Integer(0)); 
				    fsmReturnCode = FSM_ERROR_COMMIT;
				}
			}
		}
		
		
		logger.exiting(sourceClass, "handleStatusEnvelope", new Integer(fsmReturnCode));
        return fsmReturnCode;
	}

	
	/**
	 * This helper method performs a retry.
	 * 
	 * <p>
	 * The exchange request is sent to SAG again unless the service is stopped or the
	 * container has errors; in the latter case the error details are logged and stored as events.
	 * </p>
	 * 
	 * @param state The FSM state object.
	 * @param container The message container being received.
	 * 
	 * @return <code>int</code> The return code sent back to the FSM dispatcher.
	 * 
	 * @throws UnsupportedEncodingException 
	 */
	protected int retrySendExchangeRequest (FSMState state, EfaMsgContainer container) throws UnsupportedEncodingException
	{
		// The stopped-service check comes first and returns 4 without sending. A container with
		// errors is not sent; its error details are logged and stored as events, with return code
		// 7.
		int      fsmReturnCode = FSM_MSG_INVALID;
		List<EventData> errorDetails                    = null;
		
		if(checkStopped(state.getOu()))
		{
			signalStoppedService(state);						
			fsmReturnCode = FSM_STOPPED;
		}
		else if(!container.hasErrors())
		{
			// A history entry is added after every successful send. On a resend from INITIATED,
			// the entry from an earlier attempt makes checkPDIndication mark the request as a
			// possible duplicate of its own message ID.
			this.sendSAG(state, this.createExchangeRequest(state, (SendMsgFSMData) state.getData(), container));
			 /*
             * Create an history entry for the possible duplicate indication logic
             */
            ((LocalRefHistoryEM) this.emRegistry.getEm(LocalRefHistory.class)).addEntry(state);
			fsmReturnCode = FSM_RUNNING;
		}
		else
		{
			/* Collect data*/
			errorDetails = getMsgErrorDetails(container, state, true);
			/* Log data*/
			for(EventData ed:errorDetails)
				EventUtil.logEvents(logger, Level.WARNING, null, ed);
			/* Register errors */  
			this.eventHandler.store(state.getOu(), errorDetails, state.getConfig().getCommonProperties(), true);
			fsmReturnCode = FSM_ERROR_COMMIT;
		}
		return fsmReturnCode;
	}


	/**
	 * This helper method persists the reasons to the database.
	 * 
	 * @param fsmReasonList The reason list for the FSM covering the response status codes.
	 */
	private void persistReasonList(List<Reason> fsmReasonList)
	{
		ReasonEM reasonEm = (ReasonEM) this.emRegistry.getEm(Reason.class);

        // A null or empty reason list persists nothing.
        if(fsmReasonList != null && fsmReasonList.size() > 0)
        {
            reasonEm.persistAll(fsmReasonList);
        }
	}
	
	
	/**
	 * This helper method converts the incoming business payload to UTF-8.
	 * The payload is converted only if the MQRFH2 format is MQSTR and a CCSID other
	 * than UTF-8 is set.
	 * 
	 * @param state The FSM state object.
	 * @param payload The payload to be converted in place.
	 * @param data the extracted request message content
	 * @param container The message container being received.
	 * 
	 * @return Reason The error reason if the conversion failed, null otherwise.
	 */
	
	private Reason convertIncomingPayload(FSMState state, BinaryData payload, SendMsgFSMData data, EfaMsgContainer container )
	{
		// Only payloads whose format is MQSTR are converted; other formats pass unchanged. The
		// source CCSID is the request CCSID saved in createFSMData, and when it is absent 1208 is
		// kept, meaning no conversion. For example, MQSTR with CCSID 819 is converted from 819 to
		// 1208.
		logger.entering(sourceClass, "convertIncomingPayload", new Object[]{state, payload, data, container});

		Reason errorReason = null;
		
		int ccsid = 1208;
		
		if(payload != null)
		{
			EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
			if("MQSTR   ".equals(wbifn.getFormat()))
			{
				if( ((SendMsgFSMData)state.getData()).getResponseCcsid() != null)
				{
				    ccsid = ((SendMsgFSMData)state.getData()).getResponseCcsid().intValue();
					
					if(logger.isLoggable(Level.FINE))
					{
			            logger.logp(Level.FINE, sourceClass, "convertPayload", "Converting payload from CCSID " + ccsid +" to UTF-8.");				
					}
				}
						
				byte[] bs=payload.getData();
				try 
				{
				    if(ccsid != 1208)
					{
						// The conversion replaces the bytes inside the caller's BinaryData, so
						// every holder of that object sees UTF-8 afterwards.
						payload.setData(BinaryData.convert(bs, ccsid, 1208));							
					}        	
				}
				catch (EfaConversionException efaConversionException)
				{
					this.logException("convertPayload", container.getDescription(), state, efaConversionException, true);
					// On failure the payload keeps its original bytes and a PARTIAL_OK reason is
					// returned instead of throwing.
					errorReason = new Reason(state.getId(), efaConversionException);
 					errorReason.setCode(CodeEnum.PARTIAL_OK);
				}
					
			}			
		}
		logger.exiting(sourceClass, "convertIncomingPayload", new Object[]{errorReason});
		return errorReason;
	}
	
	

	/**
	 * This helper method converts the outgoing business payload.
	 * The business payload has to be converted from UTF-8 to the requested
	 * code Set.
	 * 
	 * @param state The FSM state object.
	 * @param payload The payload as returned in the SAG response document.
	 * @param data the FSM data according to the story including the message relevant option sets.
	 * @param container The message container being received.
	 * 
	 * @return Reason The error reason if the conversion failed, null otherwise.
	 */	
	
	private Reason convertOutgoingPayload(FSMState state, BinaryData payload, SendMsgFSMData data, EfaMsgContainer container )
	{
		// This is the reverse direction, from 1208 to the request CCSID. It applies only when
		// ResponseCCSID is REQUEST and does not depend on the format, so with any other setting
		// the payload stays UTF-8.
		logger.entering(sourceClass, "convertOutgoingPayload", new Object[]{state, payload, data, container});

		Reason errorReason = null;
		
		int ccsid = 1208;
		
		// getResponseCCSID() is dereferenced directly and must not be null whenever message send
		// options are present.
		if(data.getMsgSendOptions() != null && data.getMsgSendOptions().getResponseCCSID().equals(CCSIDEnum.REQUEST) )
		{
				if( ((SendMsgFSMData)state.getData()).getResponseCcsid() != null)
				{
				    ccsid = ((SendMsgFSMData)state.getData()).getResponseCcsid().intValue();
					
					if(logger.isLoggable(Level.FINE))
					{
			            logger.logp(Level.FINE, sourceClass, "convertPayload", "ResponseCCSID is set to 'Request' - using CCSID " + ccsid + " to convert the payload.");				
					}
				}
						
				byte[] bs=payload.getData();
				try 
				{

					if(ccsid != 1208)
					{
						payload.setData(BinaryData.convert(bs, 1208, ccsid));							
					}
				}
				catch (EfaConversionException efaConversionException)
				{
					this.logException("convertPayload", container.getDescription(), state, efaConversionException, true);

					errorReason = new Reason(state.getId(), efaConversionException);
 					errorReason.setCode(CodeEnum.PARTIAL_OK);
				}
					
		}			
		logger.exiting(sourceClass, "convertOutgoingPayload", new Object[]{errorReason});
		return errorReason;
	}
	

    /**
     * Configuration and data option sets are marked non-persistent; null option sets are skipped.
     */
    private void setConfigDataToNonPersistent(FSMState state)
    {
        FSMConfig config = null;
        
        config = state.getConfig();
        
        if(config != null)
        {
            logger.logp(Level.FINE, sourceClass, "setConfigDataToNonPersistent", "Set option sets of FSM configuration to non-persistent");
            AbstractOptions efaParameters    = config.getEfaParameters();
            if(efaParameters != null)
            {
            	efaParameters.setPersistent(false);
            }
            
            AbstractOptions efaBouParameters = config.getEfaBouParameters();
            if(efaBouParameters != null)
            {
            	efaBouParameters.setPersistent(false);            	
            }
            
            AbstractOptions accessControlOptionSet = config.getAccessControlOptionSet();
            if(accessControlOptionSet != null)
            {
            	accessControlOptionSet.setPersistent(false);            	
            }
        	
            AbstractOptions messageAuditOptionSet  = config.getMessageAuditOptionSet();
            if(messageAuditOptionSet != null)
            {
            	messageAuditOptionSet.setPersistent(false);            	
            }
            
            AbstractOptions messageWarehouseOptionSet  = config.getMessageWarehouseOptionSet();
            if(messageWarehouseOptionSet != null)
            {
                messageWarehouseOptionSet.setPersistent(false);             
            }
            
            AbstractOptions sagCommOptions  = config.getSagCommOptions();
            if(sagCommOptions != null)
            {
                sagCommOptions.setPersistent(false);             
            }
	      
            AbstractOptions sagMPOptions  = config.getSagMPOptions();
            if(sagMPOptions != null)
            {
            	sagMPOptions.setPersistent(false);             
            }	        	   
        		
        }
        
        SendMsgFSMData data = null;
        
        data = (SendMsgFSMData) state.getData();

        if(data != null)
        {
            logger.logp(Level.FINE, sourceClass, "setConfigDataToNonPersistent", "Set option sets of FSM data to non-persistent");
            
            /* The transfer options are only marked non-persistent if they already exist. */
            AbstractOptions transferOptions  = data.getTransferOptions();
            if(transferOptions != null)
            {
                EntityIf entity = data.getTransferOptions();

                // A transfer option set that is not yet EXISTING keeps its persistence flag; all
                // other present option sets are marked non-persistent.
                if(EntityStateEnum.EXISTING.equals(entity.getEntityState()))
                {
                    transferOptions.setPersistent(false);
                }
            }
            
            AbstractOptions msgSendOptions  = data.getMsgSendOptions();
            if(msgSendOptions != null)
            {
                msgSendOptions.setPersistent(false);             
            }
            
            AbstractOptions delNotifOptions  = data.getDelNotifOptions();
            if(delNotifOptions != null)
            {
                delNotifOptions.setPersistent(false);             
            }
            
            AbstractOptions signatureOptions  = data.getSignatureOptions();
            if(signatureOptions != null)
            {
                signatureOptions.setPersistent(false);             
            }
            
        }
    }	

    
    /**
	 * This method is responsible for creation of the related MessageWarehouseDataIa.
	 * 
	 * <p>
	 * If warehouse data already exists for the record type it is reused, otherwise it is created
	 * and registered at the state. The data is then filled from the FSM data and the message.
	 * </p>	
	 * 
	 * @param state The state of the transfer.
	 * @param recordType The warehouse record type.
	 * @param container The message container receiving this message.
	 */
	private void createMessageWarehouseData(FSMState state, FSMMwhRecordType recordType, EfaMsgContainer container)
	{
		
		
        // An existing warehouse record of the same type is reused, and its fields are overwritten
        // on every call.
        logger.entering(sourceClass, "createMessageWarehouseData", new Object[]{state, recordType, container});

		MessageWarehouseDataIa mwhData = null;
		SendMsgFSMData         data    = (SendMsgFSMData) state.getData();
		HeaderFields           headerFields = null;
		
		if(data == null)
		{
			data = new SendMsgFSMData();
		}

		mwhData = (MessageWarehouseDataIa) state.getMessageWarehouseData(recordType);
		if(mwhData == null)

		{		
            headerFields = fsmDispatcher.getHeaderFields(state);
		    		    
			// State and type are captured only when the record is created, not when it is reused.
			mwhData = new MessageWarehouseDataIa(headerFields, state.getState(), state.getType());
			state.setMessageWarehouseData(recordType, mwhData);
		}

		/*
		 * Inject message, that way the FSM can be sure that a message, if there is one, is valid.
		 */
		if(container != null)
		{
			mwhData.setMessage(MessageWarehouseHandler.createMessage(state, container));
		}

		/*
		 * Set the option set based data.
		 */
		TransferOptions transferOptions = data.getTransferOptions();
		
		if(transferOptions != null)
		{
			mwhData.setService(transferOptions.getService());
			mwhData.setRequestType(transferOptions.getRequestType());
			mwhData.setLocalDN(transferOptions.getLocalDN());
			mwhData.setRemoteDN(transferOptions.getRemoteDN());		
		}

		if(FSMModeEnum.SNF.equals(state.getMode()))
		{
			mwhData.setProcessingMode(ProcModeEnum.STORE_AND_FORWARD);
		}
		else
		{
			mwhData.setProcessingMode(ProcModeEnum.REALTIME);
		}
		
		mwhData.setNotifState(FSMNotifStateEnum.NONE);

		/*
		 * Now filling data based on message content, which leads to the situation that
		 * it will be overwritten in successive FSM calls.
		 */
		if(FSMMwhRecordType.REQUEST.equals(recordType))
		{
			SendMsgRequest request = (SendMsgRequest) ((EfaMsgPartWbifn)container.findPart(EfaMsgPartWbifn.class)).getRequest();	
			AppHeader appHeader = data.getAppHeader();			

            if ( data.getMsgSendOptions() != null )
            {
                mwhData.setPriority(data.getMsgSendOptions().getPriority());
            }
			/*
			 * Compute warehouse data based on initial Wbifn parms only for the initial request.
			 */
			if(data.getPdIndication() != null)
			{
				// A possible duplicate is flagged when any PD indication object is set, even an
				// empty one, or when the AppHeader has a non-blank DupRef.
				mwhData.setPossibleDuplicate(Boolean.TRUE);
			}
			else if(appHeader != null && !StringUtil.isBlank(appHeader.getDupRef()))
			{
				mwhData.setPossibleDuplicate(Boolean.TRUE);
			}
			else
			{
				mwhData.setPossibleDuplicate(Boolean.FALSE);
			}
			
			if(!StringUtil.isBlank(data.getRequestRef()))
            {
				mwhData.setRequestReference(data.getRequestRef());
            }

			// The message type is set only when the request type is an MX message identifier.
			if(SnlUtil.isMxMessageIdentifier(mwhData.getRequestType()))
			{        
				mwhData.setMessageType(mwhData.getRequestType());
			}
			
			mwhData.setTransferDirection(DirectionEnum.INCOMING);
			mwhData.setRecordType(RecordTypeEnum.PRIMARY);		
			mwhData.setApplicationInformation(request.getApplicationInformation());

			if(appHeader != null)
			{
				// The request reference falls back to the AppHeader MsgRef when no explicit one
				// was set.
				if (mwhData.getRequestReference()==null)
				{
					mwhData.setRequestReference(appHeader.getMsgRef());
				}
				mwhData.setAppHdrMsgRef(appHeader.getMsgRef());
			}	
			
			/*
			 * Register Msg ID to assure it is not overwritten.
			 */
			FSMMwhData fsmMwhData = state.getFSMMwhData(recordType);
			// The first message ID registered for the record type is kept; later calls never
			// replace it.
			if( fsmMwhData.getMsgId() == null )
			{
			    fsmMwhData.setMsgId( state.getMsgId());
			}
			
		}
		else
		{
			// The response record requires a WBIFN part holding a SendMsgResponse. Its application
			// information is fixed, and its message ID comes from the response container.
			SendMsgResponse response = (SendMsgResponse) ((EfaMsgPartWbifn)container.findPart(EfaMsgPartWbifn.class)).getResponse();
			AppHeader appHeader = response.getAppHeader();	
			
			if(appHeader != null && !StringUtil.isBlank(appHeader.getDupRef()))
			{
				mwhData.setPossibleDuplicate(Boolean.TRUE);
			}
			else
			{
				mwhData.setPossibleDuplicate(Boolean.FALSE);
			}
			
			mwhData.setRecordType(RecordTypeEnum.SECONDARY);
			
			Map<String, String> optionsMap = new HashMap<String, String>();
			optionsMap.put("Application", "SWIFTNETIA");
			optionsMap.put("User", "SWIFTNETIA");
			
			ApplicationInformation ai = new ApplicationInformation(optionsMap);
			mwhData.setApplicationInformation(ai);
			
			mwhData.setResponseReference(response.getResponseRef());
			
			if(appHeader != null)
			{
				mwhData.setAppHdrMsgRef(appHeader.getMsgRef());
			}
			
			/*
			 * Register Msg ID to assure it is not overwritten.
			 */
            FSMMwhData fsmMwhData = state.getFSMMwhData(recordType);
			if( fsmMwhData.getMsgId() == null )
			{
			    fsmMwhData.setMsgId( container.getMsgId());
			}
		}

		logger.logp(Level.FINER, sourceClass, "createMessageWarehouseData", "Created message warehouse data [{0}]", mwhData);
		logger.exiting(sourceClass, "createMessageWarehouseData");
	}

	
	/**
	 * This helper method restores the stored message parts from the database.
	 * 
	 * <p>
	 * The signature list is attached to the response if requested. The response payload is
	 * restored; if there is none and the transfer is not completed, the request payload is restored.
	 * </p>
	 * 
	 * @param state The FSM state object.
	 * @param response The response to attach the signature list to.
	 * 
	 * @return EfaMsgPartUnknown The restored payload part, or null.
	 */
	private EfaMsgPartUnknown restoreMsgParts(FSMState state,  SendMsgResponse response)
	{
		logger.entering(sourceClass, "restoreMsgParts", new Object[]{state});
		
		EfaMsgPartUnknown unknown  = null;
		SendMsgFSMData          data = (SendMsgFSMData) state.getData();
		
		BinaryData signatureBytes  = this.readLobData(state ,"SwSec:SignatureList");
		// The signature list is stored as UTF-8 and attached only when ReturnSignatureList is
		// requested.
		if(signatureBytes != null && data.getMsgSendOptions().isReturnSignatureList())
		{
			/*
			 * Get String from UTF-8.
			 */
			String signatureList = StringUtil.decode("UTF-8", signatureBytes.getData());
			/*
			 * Attach signature list only when wanted.
			 */
			response.setRequestSignatureList(signatureList);

			if(logger.isLoggable(Level.FINE))
			{
				logger.logp(Level.FINE, sourceClass, "restoreMsgParts", "Restored signature list from database", signatureList);
			}
		}
		
		/*
		 * Restore the response payload.
		 */

		BinaryData payloadBytes = this.readLobData(state, "SwInt:ResponsePayload");
		if(payloadBytes != null)
		{			
			unknown = new EfaMsgPartUnknown();
			unknown.setParserName("NONE");
			unknown.setBitStream(payloadBytes);
			if(logger.isLoggable(Level.FINE))
			{
				logger.logp(Level.FINE, sourceClass, "restoreMsgParts", "Restored response payload from database", payloadBytes);
			}
		}
		
		/*
		 * Restore the request payload unless the transfer is completed.
		 */
		if(unknown == null && !SendMsgStateEnum.COMPLETED.equalsStr(state.getState()))
		{
			// The request payload is the fallback for every state except COMPLETED. A completed
			// transfer without a stored response payload is answered without payload.
			payloadBytes = this.readLobData(state, "SwInt:RequestPayload");
			if(payloadBytes != null)
			{			
				unknown = new EfaMsgPartUnknown();
				unknown.setParserName("NONE");
				unknown.setBitStream(payloadBytes);
				if(logger.isLoggable(Level.FINE))
				{
					logger.logp(Level.FINE, sourceClass, "restoreMsgParts", "Restored request payload from database", payloadBytes);
				}
			}				
		}

		logger.exiting(sourceClass, "restoreMsgParts", new Object[]{response, unknown});
		return unknown;
	}

	
	/**
	 * This helper method checks indications for possible duplicates.
	 * 
	 * <p>
	 * A client indication is used if set. Otherwise, in state INITIATED, existing history entries
	 * for the message ID lead to a possible duplicate indication.
	 * </p>
	 * 
	 * @param state The FSM state object.
	 * @param data The FSM data according to the story.
	 * 
	 * @return Boolean.TRUE if indication was added, false otherwise
	 */
	
	private Boolean checkPDIndication(FSMState state, SendMsgFSMData data)
	{
		// This has a side effect. In INITIATED with existing history, the PD indication is set to
		// the FSM's own message ID, so every later call returns TRUE at once through the first
		// branch.
		Boolean result = Boolean.FALSE;

		if(data.getPdIndication() != null)
		{
			if(logger.isLoggable(Level.INFO))
			{
				logger.logp(Level.INFO, sourceClass, "checkPDIndication", "Request will be send with possible duplicate indication [{0}]", data.getPdIndication());
			}
			result = Boolean.TRUE;
		}		
		else if(SendMsgStateEnum.INITIATED.equalsStr(state.getState()))
		{
			LocalRefHistoryEM lrhem = (LocalRefHistoryEM) emRegistry.getEm(LocalRefHistory.class);
			
			List <LocalRefHistory>listHistory = null;
			
			listHistory = lrhem.findListByMsgId(state.getMsgId().getBase64());
			
			// The history lookup result is used without a null check and must be a list, possibly
			// empty.
			if(listHistory.size() > 0)
			{
				data.setPdIndication(state.getMsgId());
				if(logger.isLoggable(Level.INFO))
				{
					logger.logp(Level.INFO, sourceClass, "checkPDIndication", "Request will be send with possible duplicate indication [{0}]", data.getPdIndication());
				}			
				result = Boolean.TRUE;
			}	
		}
		return result;
	}
	
	
	/**
	 * Default method, which constructs a message for the application as response for the received request.
	 * 
	 * @param state           The FSM state oject.
	 * 
	 * @return WbifnResponseIf This is the specific implementation of the corresponding business object of SnL.
	 */
	private WbifnResponseIf createApiResponse(FSMState state)	
	{
		return this.createApiResponse(state, null);
	}
	
	
	/**
	 * Default method, which constructs a message for the application as response for the received request.
	 * 
	 * @param state           The FSM state oject.
	 * @param errors		  The reason list.
	 * 
	 * @return WbifnResponseIf This is the specific implementation of the corresponding business object of SnL.
	 */
	
	private WbifnResponseIf createApiResponse(FSMState state, List<Reason> errors)	
	{
		SendMsgResponse     response = new SendMsgResponse();

		response.setEfaReference(state.getMsgId());
		
		
		/*
		 * Add several values known at this EFA server level.
		 */
		response.setSwiftRef(state.getTransferRef());
		
		if(errors != null)
		{
			// The errors become the reason list when the completion has none; otherwise they are
			// merged through ReasonUtil.complete.
			if(response.getCompletion().getReasonList() == null || response.getCompletion().getReasonList().size() == 0)
			{
				response.getCompletion().setReasonList(errors);
			}
			else
			{
				ReasonUtil.complete(response.getCompletion(), errors);
			}
		}
		return response;

	}
	
	/**
	 * This method is used for checking access control.	
	 * 
	 * <p>
	 * The access is checked for the MQMD user identifier and the signer and encrypter DN. If access is
	 * denied, an error is added to the container.
	 * </p>
	 * 
	 * @param state           The FSM state oject.
	 * @param mc The message container being received.
	 * @param data The FSM data according to the story.
	 * 
	 * @return boolean <code>true</code> if access is granted, otherwise <code>false</code>.
	 */
	protected boolean checkAccessControl(FSMState state, EfaMsgContainer mc, SendMsgFSMData data)
	{
		// fetch user identifiers from MQMD
        EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) mc.findPart(EfaMsgPartMqmd.class);
        
		// DNs are passed to the access check only when signing or encryption is requested, and
		// null otherwise.
		String signingDN = null;
		String encryptDN = null;
		
		if(data.getMsgSendOptions().isSigned())
		{
			signingDN = state.getConfig().getSagMPOptions().getSignerDN();
		}

		if(data.getMsgSendOptions().isEncrypted())
		{
			encryptDN = state.getConfig().getSagMPOptions().getEncryptDN();
		}
				
		if(!this.accessControlCheck(state, mqmd.getUserIdentifier(), signingDN, encryptDN, null, null))
		{
			if(logger.isLoggable(Level.WARNING)) 
			{
				logger.warning("Access control responded with access denied!");
			}
			
			String localDN = data.getTransferOptions().getLocalDN();
			String authoriserDN = state.getConfig().getSagMPOptions().getAuthoriserDN();			
			if (!mc.hasErrors())
			{
				// Absent values are given as "." placeholders. The error is added only if the
				// container has none yet, but false is returned either way.
				mc.addContainerError(new EfaFSMException("DNFO1008E", new String[] {mqmd.getUserIdentifier(), localDN, ".","." , authoriserDN, 
					signingDN == null?".":signingDN, encryptDN == null?".":encryptDN }));
			}
 			
			return false;
		}
		return true;
	}
	
	/**
	 * This helper method computes the message size of the exchange request payload.
	 * 
	 * <p>
	 * If the UTF-8 encoded payload exceeds the maximum size, a validation error is added to the container.
	 * </p>
	 * 
	 * @param exchangeRequest reference to exchange request
	 * @param container The message container being received.
	 * @return boolean <code>true</code> if the payload size is valid, otherwise <code>false</code>.
	 */	
	protected boolean checkPayload(SwIntExchangeRequest exchangeRequest, EfaMsgContainer container)
	{
		// The size is measured on the serialized payload XML, including the AppHeader, in UTF-8
		// bytes. The limit is strict: 100000 bytes pass and 100001 fail, so 50000 two-byte
		// characters still pass.
		logger.entering(sourceClass, "checkPayload");
		
		boolean result = true;
		
		SwIntPayload payload = null;
		// A null exchange request counts as valid.
		if (exchangeRequest != null)
		{
			payload = exchangeRequest.getSwIntRequest().getSwIntRequestPayload();
			int payloadSize = 0;
			if (payload != null)
			{
				XMLDataBuffer xmlDataBuffer = new XMLDataBuffer();
				SNLObjectsToXML.appendSwIntRequestPayload(xmlDataBuffer, payload);
				
				if (xmlDataBuffer.toString().length() > 0)
				{
	
					//Get the size of the payload
					try
					{
						payloadSize = xmlDataBuffer.toString().getBytes("UTF-8").length;
						
						if(logger.isLoggable(Level.FINE))
				        {
				            logger.logp(Level.FINE, sourceClass, "checkPayload", "Payload {0};length {1} ", new Object[]{xmlDataBuffer.toString(), Integer.valueOf(payloadSize)});
				        }
					}
					catch (UnsupportedEncodingException unsupportedEncodingException)
					{
						// On an encoding failure the size stays 0, so the size check passes and
						// only the encoding error is recorded.
						container.addContainerError(new EfaEncodingException("DNFO9512E", 
							new String[]{"UTF-8", unsupportedEncodingException.getMessage()}, unsupportedEncodingException));
					}						
				}
				
				if(payloadSize > 100000)
				{
					MsgValidationException messageValidationException = null;

					messageValidationException = new MsgValidationException("DNFO2308E", new String[0]) ;
					
					logger.log(Level.FINE, "validation error: "+ messageValidationException.getMessage());
					
					if(logger.isLoggable(Level.FINE))
			        {
						logger.logp(Level.FINE, sourceClass, "checkPayload", "validation error:{0} ", messageValidationException.getMessage());
			        }
					
					container.addContainerError(messageValidationException);
					result = false;
					
				}
			}
		}
		
		logger.exiting(sourceClass, "checkPayload", Boolean.valueOf(result));
		return result;

	}
	
	/**
	 * This helper method extracts the signature list (in form of an XML String) from the SwIntExchangeResponse.
	 * 
	 * @param response  SwIntExchangeResponse which is returned from SAG.
	 * 
	 * @return String signature list; null if not present
	 */
	private String getSignatureListFromResponse(SwIntExchangeResponse response)
	{
		String signatureList = null;
		if(response.getSwIntResponseHandle() != null && 
			response.getSwIntResponseHandle().getSwIntRequestDescriptor().getSwSecSignatureList() != null)
		{
			
			SwSecSignatureList swSecSignatureList = response.getSwIntResponseHandle().getSwIntRequestDescriptor().getSwSecSignatureList();
			
			if (swSecSignatureList != null)
			{
				signatureList = swSecSignatureList.getBitStream();
			}
		}
		return signatureList;
	}
	
	
	/**
	 * This helper method extracts the response reference from the SwIntExchangeResponse.
	 * 
	 * @param response  SwIntExchangeResponse which is returned from SAG.
	 *
	 * @return String responseRef; null if not present
	 */
	private String getResponseRefFromResponse(SwIntExchangeResponse response)
	{
		String responseRef = null;
		if(response.getSwIntResponseHandle() != null &&
			!StringUtil.isBlank(response.getSwIntResponseHandle().getSwIntResponseHeader().getSwIntResponseRef()))
		{
			responseRef = response.getSwIntResponseHandle().getSwIntResponseHeader().getSwIntResponseRef();
		}		
		return responseRef;
	}	
	
	
	/**
	 * This helper method extracts the payload type  from the SwIntExchangeResponse.
	 * 
	 * @param response  SwIntExchangeResponse which is returned from SAG.
	 *
	 * @return String payload type; null if not present
	 */
	private String getPayloadTypeFromResponse(SwIntExchangeResponse response)
	{
		String payloadType = null;
		if (response.getSwIntResponseHandle() != null)
		{
			SwIntPayload swIntPayload = response.getSwIntResponseHandle().getSwIntResponsePayload();
			if (swIntPayload != null)
			{
				payloadType = swIntPayload.getPayloadType();
			}
		}
		return payloadType;
	}
	
	
	/**
	 * This helper method converts the SAG application header to an application header.
	 * 
	 * @param sagHeader  reference to specific header
	 * 
	 * @return AppHeader reference to a application header
	 */
	
	private AppHeader getAppHeaderFromResponse(SwIntPayloadAppHdr sagHeader)
	{
		// An AppHeader is always returned, empty when the SAG header is null. Its CrDate is
		// formatted without the trailing 'Z'.
		AppHeader appHeader = new AppHeader();
		if(sagHeader != null)
		{
			appHeader.setMsgRef(sagHeader.getMsgRef());
			if(sagHeader.getCrDate() != null)
			{
				appHeader.setCrDate(DateFormatUtil.format("yyyy-MM-dd'T'HH:mm:ss", "UTC", DateFormatUtil.parseSwiftTime(sagHeader.getCrDate())));
			}
			appHeader.setDupInfo(sagHeader.getDupInfo());
			appHeader.setDupRef(sagHeader.getDupRef());
			appHeader.setSvcName(sagHeader.getSvcName());		
			appHeader.setMsgName(sagHeader.getMsgName());
			appHeader.setFromType(sagHeader.getFromType());
			appHeader.setFromId(sagHeader.getFromId());
			appHeader.setToType(sagHeader.getToType());
			appHeader.setToId(sagHeader.getToId());	
		}				
		return appHeader;
	}		
	
	
	/**
	 * This helper method prepares a response.
	 * @param state The FSM state object.
	 * @param sagResponse  SwIntExchangeResponse which is returned from SAG.
	 * @param response 	   SendMsgResponse business object.
	 */
	private void prepareResponse(FSMState state, SwIntExchangeResponse sagResponse, SendMsgResponse response)
	{

		// The response reference, payload type and AppHeader are copied both into the response and
		// into the FSM data, so the data reflects the latest SAG response.
		if (sagResponse.getSwIntResponseHandle() != null)
		{
			SwIntPayload swIntPayload = sagResponse.getSwIntResponseHandle().getSwIntResponsePayload();
			SendMsgFSMData data = (SendMsgFSMData) state.getData();
			// Add response ref if exists and payloadtype
			
			String rr =  this.getResponseRefFromResponse(sagResponse);
			if(!StringUtil.isBlank(rr) )
			{
				response.setResponseRef(rr);
				data.setResponseRef(rr);
			}
			
			String ptr =  this.getPayloadTypeFromResponse(sagResponse);
			if(!StringUtil.isBlank(ptr))
			{
				response.setPayloadType(ptr);	
				data.addPayloadType(ptr);
			}
			if (swIntPayload != null && swIntPayload.getAppHdr()!=null )	
			{

				AppHeader appH = getAppHeaderFromResponse(swIntPayload.getAppHdr());
				response.setAppHeader(appH);
				data.setAppHeader(appH);
			}
		}
		logger.fine("SwiftRef ["+state.getTransferRef()+"]");
		// The SWIFT reference is always set from the state, even without a response handle.
		response.setSwiftRef(state.getTransferRef());
		logger.fine("SwiftRef from response["+response.getSwiftRef()+"]");		
	}
	
	/**
	 * Prepares bad case payload restoring from DB
	 * @param state The FSM state object.
	 * 
	 * @return EfaMsgPartUnknown payload 
	 */
	private EfaMsgPartUnknown preparePayload4BadCase(FSMState state)
	{
		// Returns the stored request payload, or null when none was stored.
		BinaryData payloadBytes = this.readLobData(state, "SwInt:RequestPayload");
		EfaMsgPartUnknown msgPartUnknown = null;
		if(payloadBytes != null)
		{			
			msgPartUnknown = new EfaMsgPartUnknown();
			msgPartUnknown.setParserName("NONE");
			msgPartUnknown.setBitStream(payloadBytes);
			if(logger.isLoggable(Level.FINE))
			{
				logger.logp(Level.FINE, sourceClass, "preparePayload4BadCase", "Restored response payload from database", payloadBytes);
			}
		}			
		return msgPartUnknown;
	}
}
