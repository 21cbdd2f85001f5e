/*
 * Builds the application's object graph at startup by asking the ApplicationContext to create
 * named beans, then linking them by name with setPropertyRef or giving them literal values with
 * setProperty. loadContext first sets up the message-part side: a MsgPartRegistry, the
 * transformers, enrichers and validators tied to it, and the handlers for transformation,
 * enrichment, validation, configuration, events, access control, audit, warehouse, accounting,
 * output and lft. It then calls loadDbSubSystem and loadFSMSubSystem, in that order.
 * loadDbSubSystem creates the database handler, an EMRegistry and the entity managers, each linked
 * both ways with that registry. loadFSMSubSystem creates the state handler, the FSMRegistry, the
 * FSMDispatcher and each state machine with its data enricher and validator. Later steps refer by
 * name to beans made in earlier ones, so the order of these calls matters.
 */
package com.ibm.dnf.efa.wmb;

import com.ibm.dnf.efa.common.container.AbstractApplicationLoader;
import com.ibm.dnf.efa.common.container.ApplicationContext;
import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.em.EMRegistry;
import com.ibm.dnf.efa.common.fsm.AbstractFSM;
import com.ibm.dnf.efa.common.fsm.FSMRegistry;
import com.ibm.dnf.efa.common.handler.MsgOutputHandlerIf;
import com.ibm.dnf.efa.common.handler.MsgTransformationHandlerIf;
import com.ibm.dnf.efa.common.handler.enrichment.MsgEnrichmentHandler;
import com.ibm.dnf.efa.common.handler.enrichment.MsgPartEnricherWbifn;
import com.ibm.dnf.efa.common.handler.enrichment.api.MsgPartEnricherSendFile;
import com.ibm.dnf.efa.common.handler.validation.MsgPartValidatorWbifn;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationHandler;
import com.ibm.dnf.efa.common.handler.validation.api.MsgPartValidatorSendFile;
import com.ibm.dnf.efa.common.msg.MsgPartRegistry;
import com.ibm.dnf.efa.ft.dao.em.DownloadFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.FSMConfigDataEM;
import com.ibm.dnf.efa.ft.dao.em.FSMConfigEM;
import com.ibm.dnf.efa.ft.dao.em.FSMLobDataEM;
import com.ibm.dnf.efa.ft.dao.em.FSMMwhDataEM;
import com.ibm.dnf.efa.ft.dao.em.FSMStateEM;
import com.ibm.dnf.efa.ft.dao.em.FSMWaitForSagDataEM;
import com.ibm.dnf.efa.ft.dao.em.FileSystemFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.FsmErrorMsgEM;
import com.ibm.dnf.efa.ft.dao.em.InputChannelStateFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.InputChannelWindowEM;
import com.ibm.dnf.efa.ft.dao.em.LocalRefHistoryEM;
import com.ibm.dnf.efa.ft.dao.em.MsgPartEM;
import com.ibm.dnf.efa.ft.dao.em.OutOfOrderMsgEM;
import com.ibm.dnf.efa.ft.dao.em.OutOfOrderMsgPartEM;
import com.ibm.dnf.efa.ft.dao.em.OutputChannelStateFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.ProvDownloadFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.ReasonEM;
import com.ibm.dnf.efa.ft.dao.em.ReceiveFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.ReceiveMsgFSMDataEm;
import com.ibm.dnf.efa.ft.dao.em.ReceiveNotifFSMDataEm;
import com.ibm.dnf.efa.ft.dao.em.RspDownloadFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.SMPGroupsEM;
import com.ibm.dnf.efa.ft.dao.em.SagFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.SendFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.SendMsgFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.ServiceStateEM;
import com.ibm.dnf.efa.ft.dao.em.SnFQueueStateFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.SnFReplTimeEM;
import com.ibm.dnf.efa.ft.dao.em.SubscribeFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.TaskScheduleEM;
import com.ibm.dnf.efa.ft.dao.em.TransferDataEM;
import com.ibm.dnf.efa.ft.dao.em.TransferOptionsEM;
import com.ibm.dnf.efa.ft.dao.em.WaitForSagWindowEM;
import com.ibm.dnf.efa.ft.fsm.DownloadFSM;
import com.ibm.dnf.efa.ft.fsm.FSMDispatcher;
import com.ibm.dnf.efa.ft.fsm.FileSystemFSM;
import com.ibm.dnf.efa.ft.fsm.InputChannelFSM;
import com.ibm.dnf.efa.ft.fsm.OutputChannelFSM;
import com.ibm.dnf.efa.ft.fsm.ProvDownloadFSM;
import com.ibm.dnf.efa.ft.fsm.ReceiveFSM;
import com.ibm.dnf.efa.ft.fsm.ReceiveMsgRtFSM;
import com.ibm.dnf.efa.ft.fsm.ReceiveMsgSnfFSM;
import com.ibm.dnf.efa.ft.fsm.ReceiveNotifRtFSM;
import com.ibm.dnf.efa.ft.fsm.ReceiveNotifSnfFSM;
import com.ibm.dnf.efa.ft.fsm.RspDownloadFSM;
import com.ibm.dnf.efa.ft.fsm.SagFSMReceive;
import com.ibm.dnf.efa.ft.fsm.SagFSMSend;
import com.ibm.dnf.efa.ft.fsm.SendFSM;
import com.ibm.dnf.efa.ft.fsm.SendMsgChlFSM;
import com.ibm.dnf.efa.ft.fsm.SnFQueueStateFSM;
import com.ibm.dnf.efa.ft.fsm.SubscribeFSM;
import com.ibm.dnf.efa.ft.fsm.SystemRecoveryFSM;
import com.ibm.dnf.efa.ft.fsm.handler.CommonPropertiesEnricher;
import com.ibm.dnf.efa.ft.fsm.handler.DownloadFSMDataEnricher;
import com.ibm.dnf.efa.ft.fsm.handler.DownloadFSMDataValidator;
import com.ibm.dnf.efa.ft.fsm.handler.FSMConfigEnricher;
import com.ibm.dnf.efa.ft.fsm.handler.FSMConfigValidator;
import com.ibm.dnf.efa.ft.fsm.handler.FSMStateEnricher;
import com.ibm.dnf.efa.ft.fsm.handler.FSMStateHandler;
import com.ibm.dnf.efa.ft.fsm.handler.FSMStateValidator;
import com.ibm.dnf.efa.ft.fsm.handler.ProvDownloadFSMDataEnricher;
import com.ibm.dnf.efa.ft.fsm.handler.ProvDownloadFSMDataValidator;
import com.ibm.dnf.efa.ft.fsm.handler.ReceiveFSMDataEnricher;
import com.ibm.dnf.efa.ft.fsm.handler.ReceiveFSMDataValidator;
import com.ibm.dnf.efa.ft.fsm.handler.RspDownloadFSMDataEnricher;
import com.ibm.dnf.efa.ft.fsm.handler.RspDownloadFSMDataValidator;
import com.ibm.dnf.efa.ft.fsm.handler.SendFSMDataEnricher;
import com.ibm.dnf.efa.ft.fsm.handler.SendFSMDataValidator;
import com.ibm.dnf.efa.ft.fsm.handler.SubscribeFSMDataEnricher;
import com.ibm.dnf.efa.ft.fsm.handler.enricher.InputChannelStateFSMDataEnricher;
import com.ibm.dnf.efa.ft.fsm.handler.enricher.OutputChannelStateFSMDataEnricher;
import com.ibm.dnf.efa.ft.fsm.handler.enricher.ReceiveMsgFSMDataEnricher;
import com.ibm.dnf.efa.ft.fsm.handler.enricher.ReceiveNotifFSMDataEnricher;
import com.ibm.dnf.efa.ft.fsm.handler.enricher.SendMsgFSMDataEnricher;
import com.ibm.dnf.efa.ft.fsm.handler.enricher.SnFQueueStateFSMDataEnricher;
import com.ibm.dnf.efa.ft.fsm.handler.enricher.SystemRecoveryFSMDataEnricher;
import com.ibm.dnf.efa.ft.fsm.handler.validator.InputChannelStateFSMDataValidator;
import com.ibm.dnf.efa.ft.fsm.handler.validator.OutputChannelStateFSMDataValidator;
import com.ibm.dnf.efa.ft.fsm.handler.validator.ReceiveMsgFSMDataValidator;
import com.ibm.dnf.efa.ft.fsm.handler.validator.ReceiveNotifFSMDataValidator;
import com.ibm.dnf.efa.ft.fsm.handler.validator.SendMsgFSMDataValidator;
import com.ibm.dnf.efa.ft.fsm.handler.validator.SnFQueueStateFSMDataValidator;
import com.ibm.dnf.efa.ft.fsm.handler.validator.SystemRecoveryFSMDataValidator;
import com.ibm.dnf.efa.ft.fsm.handler.validator.WbifnValidator;
import com.ibm.dnf.efa.wmb.handler.accounting.AccountingHandler;
import com.ibm.dnf.efa.wmb.handler.audit.CommandAuditHandler;
import com.ibm.dnf.efa.wmb.handler.audit.MessageAuditHandler;
import com.ibm.dnf.efa.wmb.handler.config.ConfigurationHandler;
import com.ibm.dnf.efa.wmb.handler.db.BrokerDbHandler;
import com.ibm.dnf.efa.wmb.handler.event.EventHandler;
import com.ibm.dnf.efa.wmb.handler.lft.LftHandler;
import com.ibm.dnf.efa.wmb.handler.output.BrokerMsgOutputHandler;
import com.ibm.dnf.efa.wmb.handler.rm.RMHandler;
import com.ibm.dnf.efa.wmb.handler.security.AccessControlHandler;
import com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer;
import com.ibm.dnf.efa.wmb.handler.transform.BrokerMsgTransformationHandler;
import com.ibm.dnf.efa.wmb.handler.transform.MPTFsmError;
import com.ibm.dnf.efa.wmb.handler.transform.MPTFsmEvent;
import com.ibm.dnf.efa.wmb.handler.transform.MPTUnknownWbifn;
import com.ibm.dnf.efa.wmb.handler.transform.MsgPartTransformerLFT;
import com.ibm.dnf.efa.wmb.handler.transform.MsgPartTransformerMqmd;
import com.ibm.dnf.efa.wmb.handler.transform.MsgPartTransformerProperties;
import com.ibm.dnf.efa.wmb.handler.transform.MsgPartTransformerSAGRestartSignal;
import com.ibm.dnf.efa.wmb.handler.transform.MsgPartTransformerSNL;
import com.ibm.dnf.efa.wmb.handler.transform.MsgPartTransformerUnknown;
import com.ibm.dnf.efa.wmb.handler.transform.MsgPartTransformerWbifn;
import com.ibm.dnf.efa.wmb.handler.transform.MsgPartTransformerXML;
import com.ibm.dnf.efa.wmb.handler.transform.api.MPTDeleteFile;
import com.ibm.dnf.efa.wmb.handler.transform.api.MPTDeliveryNotification;
import com.ibm.dnf.efa.wmb.handler.transform.api.MPTDownloadFile;
import com.ibm.dnf.efa.wmb.handler.transform.api.MPTFileDownloaded;
import com.ibm.dnf.efa.wmb.handler.transform.api.MPTFileReceived;
import com.ibm.dnf.efa.wmb.handler.transform.api.MPTMsgReceived;
import com.ibm.dnf.efa.wmb.handler.transform.api.MPTMsgReceivedRequest;
import com.ibm.dnf.efa.wmb.handler.transform.api.MPTProvDownload;
import com.ibm.dnf.efa.wmb.handler.transform.api.MPTSendFile;
import com.ibm.dnf.efa.wmb.handler.transform.api.MPTSendMsg;
import com.ibm.dnf.efa.wmb.handler.transform.op.MPTOpAcquire;
import com.ibm.dnf.efa.wmb.handler.transform.op.MPTOpClose;
import com.ibm.dnf.efa.wmb.handler.transform.op.MPTOpCreate;
import com.ibm.dnf.efa.wmb.handler.transform.op.MPTOpDelete;
import com.ibm.dnf.efa.wmb.handler.transform.op.MPTOpOpen;
import com.ibm.dnf.efa.wmb.handler.transform.op.MPTOpRelease;
import com.ibm.dnf.efa.wmb.handler.transform.op.MPTOpSubscribeFT;
import com.ibm.dnf.efa.wmb.handler.transform.snf.MPTStatusSnF;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTAbortFileRequest;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTAbortFileResponse;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTExchangeFileRequest;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTExchangeFileResponse;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTExchangeRequest;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTExchangeResponse;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTExchangeSnFRequest;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTExchangeSnFResponse;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTFetchFileRequest;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTFetchFileResponse;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTGetFileDigestRequest;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTGetFileDigestResponse;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTGetSnFStatusRequest;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTGetSnFStatusResponse;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTHandleEventRequest;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTHandleEventResponse;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTHandleFileEventRequest;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTHandleFileEventResponse;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTHandleFileRequest;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTHandleFileResponse;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTHandleRequest;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTHandleResponse;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTHandleResponseInfoRequest;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTHandleResponseInfoResponse;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTHandleSnfRequest;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTHandleSnfResponse;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTSubscribeEventRequest;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTSubscribeEventResponse;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTSubscribeFileEventRequest;
import com.ibm.dnf.efa.wmb.handler.transform.snl.MPTSubscribeFileEventResponse;
import com.ibm.dnf.efa.wmb.handler.warehouse.MessageWarehouseHandler;

import java.util.Arrays;

/**
 * Concrete loader whose only public method is loadContext; the three protected load helpers are
 * called from it and can be overridden in a subclass to change how each kind of bean is wired.
 */
public class EfaApplicationLoader extends AbstractApplicationLoader {
	static final String copyright =
	  "\n/*\n * Licensed materials - Property of Acme\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Acme Corp. 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Acme Corp.\n */\n";

	/**
	 * Builds the whole graph in one pass and returns nothing. Some beans are kept in locals so
	 * that setters can be called on them directly, while others are wired only by bean name
	 * through the context. The two calls at the end have to stay last, because loadFSMSubSystem
	 * and loadFSM refer by name to beans created here, such as msgOutputHandler,
	 * msgTransformationHandler, configurationHandler, eventHandler, accessControlHandler, the
	 * audit and accounting handlers, lftHandler and rmHandler.
	 */
	public void loadContext() {
		ApplicationContext context = getApplicationContext();

		// The registry is created first because every transformer, enricher and validator below is
		// tied to it. Transformers get it through the bean name msgPartRegistry inside
		// loadMsgPartTransformer, and enrichers, validators and handlers get it through direct
		// setMsgPartRegistry calls on this local reference.
		MsgPartRegistry msgPartRegistry = (MsgPartRegistry) context
				.instantiateBean("msgPartRegistry", MsgPartRegistry.class);

		// Each call creates one transformer bean and links it to the registry in both directions
		// (see loadMsgPartTransformer). The first argument becomes the bean name that any later
		// setProperty or setPropertyRef must use, as the services property below does for
		// msgPartTransformerWbifn.
		loadMsgPartTransformer("msgPartTransformerProperties",
				MsgPartTransformerProperties.class, "msgPartRegistry");
		loadMsgPartTransformer("msgPartTransformerMqmd",
				MsgPartTransformerMqmd.class, "msgPartRegistry");
		loadMsgPartTransformer("msgPartTransformerWbifn",
				MsgPartTransformerWbifn.class, "msgPartRegistry");
    loadMsgPartTransformer("msgPartTransformerXml",
        MsgPartTransformerXML.class, "msgPartRegistry");
		loadMsgPartTransformer("msgPartTransformerUnknown",
				MsgPartTransformerUnknown.class, "msgPartRegistry");
		// Gives the Wbifn transformer a literal list of two service strings rather than a bean
		// reference. It targets the bean created above under the name msgPartTransformerWbifn, so
		// the two names must match. The first string is the same literal that is later set as
		// serviceName on the dispatcher and on every FSM.
		context.setProperty("msgPartTransformerWbifn", "services", Arrays
				.asList(new String[] {"DNF_O_FT", "DNF_O_CMD"}));
		loadMsgPartTransformer("msgPartTransformerSNL",
				MsgPartTransformerSNL.class, "msgPartRegistry");
		loadMsgPartTransformer("msgPartTransformerLFT",
                               MsgPartTransformerLFT.class, "msgPartRegistry");
        loadMsgPartTransformer("msgPartTransformerSAGRestartSignal",
                               MsgPartTransformerSAGRestartSignal.class, "msgPartRegistry");
		// From here the transformers come from the api, op, snf and snl subpackages and use the
		// same two-way registry wiring as those above. Adding another one only needs one more call
		// with its own bean name and a class extending AbstractMsgPartTransformer.
		loadMsgPartTransformer("msgPartTransformerSendFile",
				MPTSendFile.class, "msgPartRegistry");
		loadMsgPartTransformer("msgPartTransformerSendMsg",
				MPTSendMsg.class, "msgPartRegistry");			
		loadMsgPartTransformer("msgPartTransformerProvDownload",
				MPTProvDownload.class, "msgPartRegistry");			
		loadMsgPartTransformer("msgPartTransformerDeleteFile",
				MPTDeleteFile.class, "msgPartRegistry");			
		loadMsgPartTransformer("msgPartTransformerDownloadFile",
				MPTDownloadFile.class, "msgPartRegistry");			
		loadMsgPartTransformer("msgPartTransformerFileReceived",
				MPTFileReceived.class, "msgPartRegistry");			
		loadMsgPartTransformer("msgPartTransformerFileDownloaded",
				MPTFileDownloaded.class, "msgPartRegistry");			
		loadMsgPartTransformer("msgPartTransformerDeliveryNotification",
				MPTDeliveryNotification.class, "msgPartRegistry");			
		// The FSM event and error transformers and the one for unknown Wbifn parts are registered
		// in the same registry as the message transformers, not in a separate one.
		loadMsgPartTransformer("mptFsmEvent",
				MPTFsmEvent.class, "msgPartRegistry");
		loadMsgPartTransformer("mptFsmError",
				MPTFsmError.class, "msgPartRegistry");			
		loadMsgPartTransformer("mptUnkownWbifn",
				MPTUnknownWbifn.class, "msgPartRegistry");			
		loadMsgPartTransformer("msgPartTransformerMsgReceived",
				MPTMsgReceived.class, "msgPartRegistry");	
		loadMsgPartTransformer("msgPartTransformerMsgReceivedRequest",
				MPTMsgReceivedRequest.class, "msgPartRegistry");	
		// The snl transformers are registered as request/response pairs, with each class under its
		// own bean name; the order of the calls is the order in which the registry receives them.
		loadMsgPartTransformer("mptExchangeFileRequest",
				MPTExchangeFileRequest.class, "msgPartRegistry");	
		loadMsgPartTransformer("mptExchangeFileResponse",
				MPTExchangeFileResponse.class, "msgPartRegistry");	
		loadMsgPartTransformer("mptHandleFileEventRequest",
				MPTHandleFileEventRequest.class, "msgPartRegistry");	
		loadMsgPartTransformer("mptHandleFileEventResponse",
				MPTHandleFileEventResponse.class, "msgPartRegistry");	
		loadMsgPartTransformer("mptSubscribeFileEventRequest",
				MPTSubscribeFileEventRequest.class, "msgPartRegistry");	
		loadMsgPartTransformer("mptSubscribeFileEventResponse",
				MPTSubscribeFileEventResponse.class, "msgPartRegistry");	
		loadMsgPartTransformer("mptSubscribeEventRequest",
				MPTSubscribeEventRequest.class, "msgPartRegistry");
		loadMsgPartTransformer("mptSubscribeEventResponse",
				MPTSubscribeEventResponse.class, "msgPartRegistry");
		loadMsgPartTransformer("mptHandleFileRequest",
		                       MPTHandleFileRequest.class, "msgPartRegistry");
		loadMsgPartTransformer("mptHandleFileResponse",
		                       MPTHandleFileResponse.class, "msgPartRegistry");
		loadMsgPartTransformer("mptGetFileDigestRequest",
		                       MPTGetFileDigestRequest.class, "msgPartRegistry");
		loadMsgPartTransformer("mptGetFileDigestResponse",
		                       MPTGetFileDigestResponse.class, "msgPartRegistry");
		loadMsgPartTransformer("mptFetchFileRequest",
		                       MPTFetchFileRequest.class, "msgPartRegistry");
		loadMsgPartTransformer("mptFetchFileResponse",
		                       MPTFetchFileResponse.class, "msgPartRegistry");
		loadMsgPartTransformer("mptAbortFileRequest",
		                       MPTAbortFileRequest.class, "msgPartRegistry");
		loadMsgPartTransformer("mptAbortFileResponse",
		                       MPTAbortFileResponse.class, "msgPartRegistry");
		loadMsgPartTransformer("mptExchangeSnFRequest",
		                       MPTExchangeSnFRequest.class, "msgPartRegistry");
		loadMsgPartTransformer("mptExchangeSnFResponse",
		                       MPTExchangeSnFResponse.class, "msgPartRegistry");
		loadMsgPartTransformer("mptHandleSnfRequest",
		                       MPTHandleSnfRequest.class, "msgPartRegistry");
		loadMsgPartTransformer("mptHandleSnfResponse",
		                       MPTHandleSnfResponse.class, "msgPartRegistry");
		loadMsgPartTransformer("mptGetSnFStatusRequest",
		                       MPTGetSnFStatusRequest.class, "msgPartRegistry");
		loadMsgPartTransformer("mptGetSnFStatusResponse",
		                       MPTGetSnFStatusResponse.class, "msgPartRegistry");
		loadMsgPartTransformer("mptExchangeRequest",
		                       MPTExchangeRequest.class, "msgPartRegistry");
		loadMsgPartTransformer("mptExchangeResponse",
		                       MPTExchangeResponse.class, "msgPartRegistry");
		loadMsgPartTransformer("mptHandleRequest",
		                       MPTHandleRequest.class, "msgPartRegistry");
		loadMsgPartTransformer("mptHandleResponse",
		                       MPTHandleResponse.class, "msgPartRegistry");
		loadMsgPartTransformer("mptHandleEventRequest",
		                       MPTHandleEventRequest.class, "msgPartRegistry");
		loadMsgPartTransformer("mptHandleEventResponse",
		                       MPTHandleEventResponse.class, "msgPartRegistry");
		loadMsgPartTransformer("mptHandleResponseInfoRequest",
		                       MPTHandleResponseInfoRequest.class, "msgPartRegistry");
		loadMsgPartTransformer("mptHandleResponseInfoResponse",
		                       MPTHandleResponseInfoResponse.class, "msgPartRegistry");
		// Operation transformers from the op subpackage, wired exactly like the snl ones.
		loadMsgPartTransformer("mptOpSubscribeFT",
		                       MPTOpSubscribeFT.class, "msgPartRegistry");	
		loadMsgPartTransformer("mptOpAcquire",
		                       MPTOpAcquire.class, "msgPartRegistry");	
		loadMsgPartTransformer("mptOpRelease",
		                       MPTOpRelease.class, "msgPartRegistry");
		loadMsgPartTransformer("mptOpCreate", MPTOpCreate.class, "msgPartRegistry");
		loadMsgPartTransformer("mptOpOpen", MPTOpOpen.class, "msgPartRegistry");
		loadMsgPartTransformer("mptOpClose", MPTOpClose.class, "msgPartRegistry");
		loadMsgPartTransformer("mptOpDelete", MPTOpDelete.class, "msgPartRegistry");			                               		                       
		loadMsgPartTransformer("msgPartTransformerStatusSnF",
		                       MPTStatusSnF.class, "msgPartRegistry");					                       
		// Created only after all transformers are registered, and handed the registry directly
		// through its setter rather than by bean name. It is held through the interface, so the
		// later setMsgTransformationHandler calls depend only on MsgTransformationHandlerIf. The
		// cast throws ClassCastException if the returned bean does not implement that interface.
		MsgTransformationHandlerIf msgTransformationHandler = (MsgTransformationHandlerIf) context
				.instantiateBean("msgTransformationHandler", BrokerMsgTransformationHandler.class);
		msgTransformationHandler.setMsgPartRegistry(msgPartRegistry);

		// The Wbifn and SendFile enrichers are linked both ways: each first gets the registry
		// through its setter, then is added to the registry with registerMsgPartEnricher.
		MsgPartEnricherWbifn msgPartEnricherWbifn = (MsgPartEnricherWbifn)context.instantiateBean(
				"msgPartEnricherWbifn", MsgPartEnricherWbifn.class);
		msgPartEnricherWbifn.setMsgPartRegistry(msgPartRegistry);

		MsgPartEnricherSendFile msgPartEnricherSendFile = (MsgPartEnricherSendFile)context.instantiateBean(
				"msgPartEnricherSendFile", MsgPartEnricherSendFile.class);
		msgPartEnricherSendFile.setMsgPartRegistry(msgPartRegistry);
		

		// Both enrichers already hold the registry when they are registered. The order of these
		// two calls is the order in which the registry receives them.
		msgPartRegistry.registerMsgPartEnricher(msgPartEnricherWbifn);
		msgPartRegistry.registerMsgPartEnricher(msgPartEnricherSendFile);
		
		// This loader gives the enrichment handler only the registry and no direct reference to
		// either enricher; the enrichers reach it only through registerMsgPartEnricher above.
		MsgEnrichmentHandler msgEnrichmentHandler = (MsgEnrichmentHandler)context.instantiateBean(
				"msgEnrichmentHandler", MsgEnrichmentHandler.class);
		msgEnrichmentHandler.setMsgPartRegistry(msgPartRegistry);

		// Validators follow the same two-way pattern as the enrichers: setter first, then
		// registerMsgPartValidator.
		MsgPartValidatorWbifn msgPartValidatorWbifn = (MsgPartValidatorWbifn)context.instantiateBean(
				"msgPartValidatorWbifn", MsgPartValidatorWbifn.class);
		msgPartValidatorWbifn.setMsgPartRegistry(msgPartRegistry);
		
		MsgPartValidatorSendFile msgPartValidatorSendFile = (MsgPartValidatorSendFile)context.instantiateBean(
				"msgPartValidatorSendFile", MsgPartValidatorSendFile.class);
			msgPartValidatorSendFile.setMsgPartRegistry(msgPartRegistry);
		// Registration comes after both validators have their registry set, mirroring the enricher
		// block above.
		msgPartRegistry.registerMsgPartValidator(msgPartValidatorWbifn);
		msgPartRegistry.registerMsgPartValidator(msgPartValidatorSendFile);

		// Like the enrichment handler, the validation handler receives only the registry, with
		// which the two validators were just registered.
		MsgValidationHandler msgValidationHandler = (MsgValidationHandler)context.instantiateBean(
				"msgValidationHandler", MsgValidationHandler.class);
		msgValidationHandler.setMsgPartRegistry(msgPartRegistry);

		// Kept in a local for the direct setter on the access control handler; the FSM subsystem
		// later reaches the same bean by its name configurationHandler, through the dispatcher,
		// several enrichers and every FSM.
		ConfigurationHandler configurationHandler = (ConfigurationHandler)context.instantiateBean("configurationHandler", ConfigurationHandler.class);
		// Created with no wiring and not kept in a local. The state handler, the dispatcher,
		// fsmStateEnricher, several FSM data enrichers and every FSM are linked to it later
		// through the bean name eventHandler.
		context.instantiateBean("eventHandler", EventHandler.class);
		
		// Access control is created after configurationHandler because it is given that bean
		// through its setter; loadFSM later passes it to every FSM by the name
		// accessControlHandler.
		AccessControlHandler accessControlHandler = (AccessControlHandler)context.instantiateBean(
				"accessControlHandler", AccessControlHandler.class);
		accessControlHandler.setConfigurationHandler(configurationHandler);

		// The audit, warehouse, accounting, output and lft handlers each get the transformation
		// handler through a direct setter, so this block has to follow its creation. Only
		// messageAuditHandler and messageWarehouseHandler are also linked to the dispatcher later.
		MessageAuditHandler messageAuditHandler = (MessageAuditHandler)context.instantiateBean("messageAuditHandler", MessageAuditHandler.class);
		messageAuditHandler.setMsgTransformationHandler(msgTransformationHandler);
		
		CommandAuditHandler commandAuditHandler = (CommandAuditHandler)context.instantiateBean("commandAuditHandler", CommandAuditHandler.class);
		commandAuditHandler.setMsgTransformationHandler(msgTransformationHandler);
		
		MessageWarehouseHandler messageWarehouseHandler = (MessageWarehouseHandler)context.instantiateBean("messageWarehouseHandler", MessageWarehouseHandler.class);
		messageWarehouseHandler.setMsgTransformationHandler(msgTransformationHandler);
		
		AccountingHandler accountingHandler = (AccountingHandler)context.instantiateBean("accountingHandler", AccountingHandler.class);
		accountingHandler.setMsgTransformationHandler(msgTransformationHandler);
		
		// The output handler is also held through an interface; the dispatcher and every FSM are
		// later linked to it by the bean name msgOutputHandler.
		MsgOutputHandlerIf msgOutputHandler = (MsgOutputHandlerIf)context.instantiateBean("msgOutputHandler", BrokerMsgOutputHandler.class);
		msgOutputHandler.setMsgTransformationHandler(msgTransformationHandler);
				
		// loadFSMSubSystem passes this handler by name only to the two SAG FSMs, sagFsmSnd and
		// sagFsmRcv.
		LftHandler lftHandler = (LftHandler)context.instantiateBean("lftHandler", LftHandler.class);
		lftHandler.setMsgTransformationHandler(msgTransformationHandler);

		// the FSMs' relationship management check, through terminal rmhChk
		context.instantiateBean("rmHandler", RMHandler.class);
		// The schema is set as a reference to EFA.efaSchemaName, the same name that
		// loadEntityManager uses for every entity manager, so all of them and rmHandler share one
		// schema setting. This name, like EFA.efaDataSourceName, is never created as a bean by
		// this loader.
		context.setPropertyRef("rmHandler", "schema", "EFA.efaSchemaName");
		
		// The database beans come next because loadFSMSubSystem and loadFSM link to emRegistry,
		// fsmStateEM and reasonEM, which only loadDbSubSystem creates.
		loadDbSubSystem();

		// Runs last because it depends both on the handlers created above and on the entity
		// managers from loadDbSubSystem.
		loadFSMSubSystem();
	}

	/**
	 * Creates the database handler and the entity-manager registry before any entity manager,
	 * because loadEntityManager links each entity manager to the beans named dbHandler and
	 * emRegistry. Each entity manager is then created under its bean name and joined to emRegistry
	 * in both directions.
	 */
	protected void loadDbSubSystem() {
		ApplicationContext context = getApplicationContext();

		context.instantiateBean("dbHandler", BrokerDbHandler.class);
		// The data source is set by reference to EFA.efaDataSourceName, a name this loader never
		// creates as a bean, unlike dbHandler itself.
		context.setPropertyRef("dbHandler", "dbName", "EFA.efaDataSourceName");

		// Must exist before the first loadEntityManager call, which passes this name as
		// registryRef; the state handler, the dispatcher, some enrichers and every FSM also link
		// to it later.
		context.instantiateBean("emRegistry", EMRegistry.class);

		// fsmStateEM and reasonEM are later linked by name into every FSM by loadFSM, so their
		// bean names here and there must stay the same.
		loadEntityManager("fsmStateEM", FSMStateEM.class, "emRegistry");
		// The bean name fsmDataPartEM differs from the class FSMLobDataEM; references through the
		// context must use the bean name.
		loadEntityManager("fsmDataPartEM", FSMLobDataEM.class, "emRegistry");
		loadEntityManager("fsmErrorMsgEM", FsmErrorMsgEM.class, "emRegistry");
		loadEntityManager("fsmConfigEM", FSMConfigEM.class, "emRegistry");
		loadEntityManager("fsmConfigDataEM", FSMConfigDataEM.class,
				"emRegistry");
		loadEntityManager("fsmMwhDataEM", FSMMwhDataEM.class, "emRegistry");

		// This method links none of the per-FSM data managers to a particular FSM. Each one is
		// only registered in emRegistry, which every FSM receives by name in loadFSM.
		loadEntityManager("sendFSMDataEM", SendFSMDataEM.class, "emRegistry");
		loadEntityManager("fileSystemFSMDataEM", FileSystemFSMDataEM.class,
				"emRegistry");
		loadEntityManager("receiveFSMDataEM", ReceiveFSMDataEM.class,
				"emRegistry");
		loadEntityManager("sagFSMDataEM", SagFSMDataEM.class, "emRegistry");
		loadEntityManager("provDownloadFSMDataEM",
				ProvDownloadFSMDataEM.class, "emRegistry");
		loadEntityManager("rspDownloadFSMDataEM",
				RspDownloadFSMDataEM.class, "emRegistry");
		loadEntityManager("downloadFSMDataEM", DownloadFSMDataEM.class,
				"emRegistry");
		loadEntityManager("outOfOrderMsgEM", OutOfOrderMsgEM.class,
				"emRegistry");
		loadEntityManager("outOfOrderMsgPartEM",
				OutOfOrderMsgPartEM.class, "emRegistry");
		loadEntityManager("msgPartEM", MsgPartEM.class, "emRegistry");
		loadEntityManager("localRefHistoryEM",
				LocalRefHistoryEM.class, "emRegistry");
        loadEntityManager("reasonEM",
				ReasonEM.class, "emRegistry");
		loadEntityManager("transferOptionsEM",
				TransferOptionsEM.class, "emRegistry");
		loadEntityManager("serviceStateEM",
				ServiceStateEM.class, "emRegistry");
		loadEntityManager("subscribeFSMDataEM",
				SubscribeFSMDataEM.class, "emRegistry");
		// Registered under receiveMsgSnfFSMDataEM, although loadFSMSubSystem creates both
		// receiveMsgSnfFsm and receiveMsgRtFsm. It is the only entity manager of class
		// ReceiveMsgFSMDataEm that this method creates.
		loadEntityManager("receiveMsgSnfFSMDataEM",
				ReceiveMsgFSMDataEm.class, "emRegistry");
		loadEntityManager("snFQueueStateFSMDataEM",
				SnFQueueStateFSMDataEM.class, "emRegistry");		
		loadEntityManager("sendMsgFSMDataEM",
		                  SendMsgFSMDataEM.class, "emRegistry");

		loadEntityManager("waitForSagWindowEM",
		                  WaitForSagWindowEM.class, "emRegistry");
        loadEntityManager("fsmWaitForSagDataEM",
                          FSMWaitForSagDataEM.class, "emRegistry");
        // Input channel state and window data get two separate managers, both registered in
        // emRegistry like the rest.
        loadEntityManager("inputChannelStateFSMDataEM", InputChannelStateFSMDataEM.class, "emRegistry");
        loadEntityManager("inputChannelWindowEM", InputChannelWindowEM.class, "emRegistry");
        loadEntityManager("outputChannelStateFSMDataEM", OutputChannelStateFSMDataEM.class, "emRegistry");
        loadEntityManager("snfReplTimeEM", SnFReplTimeEM.class, "emRegistry");
        // Likewise a single manager of class ReceiveNotifFSMDataEm is created for the two
        // notification FSMs built in loadFSMSubSystem.
        loadEntityManager("receiveNotifFSMDataEM", ReceiveNotifFSMDataEm.class, "emRegistry");
        loadEntityManager("smpGroupsEM", SMPGroupsEM.class, "emRegistry");
        loadEntityManager("taskScheduleEM", TaskScheduleEM.class, "emRegistry");
        loadEntityManager("transferDataEM", TransferDataEM.class, "emRegistry");
        
	}
	
	/**
	 * Each FSM is created through loadFSM, and then its data enricher and validator beans are
	 * created and handed to the shared fsmRegistry. The property name fsmEnricher or fsmValidator
	 * is set once for each such bean. Generic enrichers and validators are registered before the
	 * first FSM, and FSM-specific ones right after the FSM they belong to.
	 */
	protected void loadFSMSubSystem() {
		ApplicationContext context = getApplicationContext();

		// The state handler needs emRegistry and eventHandler, which are created by
		// loadDbSubSystem and loadContext respectively.
		context.instantiateBean("stateHandler", FSMStateHandler.class);
		context.setPropertyRef("stateHandler", "emRegistry", "emRegistry");
		context.setPropertyRef("stateHandler", "eventHandler", "eventHandler");

		// Created before the dispatcher and before any FSM, because the msgHandler wiring and
		// every loadFSM call link to it by name.
		context.instantiateBean("fsmRegistry", FSMRegistry.class);
		
		// The FSMDispatcher is registered under the bean name msgHandler. loadFSM links each FSM
		// to it through the fsmDispatcher property using that name, so renaming the bean means
		// changing both places.
		context.instantiateBean("msgHandler", FSMDispatcher.class);
		context.setPropertyRef("msgHandler", "fsmRegistry", "fsmRegistry");
		context.setPropertyRef("msgHandler", "emRegistry", "emRegistry");
		context.setPropertyRef("msgHandler", "stateHandler", "stateHandler");
		context.setPropertyRef("msgHandler", "msgOutputHandler", "msgOutputHandler");
		context.setPropertyRef("msgHandler", "configurationHandler", "configurationHandler");
		context.setPropertyRef("msgHandler", "eventHandler", "eventHandler");
		context.setPropertyRef("msgHandler", "messageAuditHandler", "messageAuditHandler");
		context.setPropertyRef("msgHandler", "messageWarehouseHandler", "messageWarehouseHandler");		
		
		// A literal value rather than a reference. loadFSM sets the same literal on every FSM, and
		// the Wbifn transformer lists it among its services.
		context.setProperty("msgHandler", "serviceName", "DNF_O_FT");

		// The state enricher gets only eventHandler, while the config enricher below gets
		// emRegistry and configurationHandler.
		context.instantiateBean("fsmStateEnricher", FSMStateEnricher.class);
		context.setPropertyRef("fsmRegistry", "fsmEnricher", "fsmStateEnricher");
		context.setPropertyRef("fsmRegistry", "fsmEnricher", "fsmStateEnricher");
		context.setPropertyRef("fsmStateEnricher", "eventHandler", "eventHandler");		
		
		context.instantiateBean("fsmConfigEnricher", FSMConfigEnricher.class);
		context.setPropertyRef("fsmRegistry", "fsmEnricher", "fsmConfigEnricher");
		context.setPropertyRef("fsmConfigEnricher", "emRegistry", "emRegistry");
		context.setPropertyRef("fsmConfigEnricher", "configurationHandler", "configurationHandler");

		// The common properties enricher is wired only to configurationHandler before it is handed
		// to fsmRegistry.
		context.instantiateBean("commonPropertiesEnricher", CommonPropertiesEnricher.class);
		context.setPropertyRef("fsmRegistry", "fsmEnricher", "commonPropertiesEnricher");
		context.setPropertyRef("commonPropertiesEnricher", "configurationHandler", "configurationHandler");		
		
		// The two generic validators are handed to fsmRegistry with no further wiring of their own
		// here.
		context.instantiateBean("fsmStateValidator", FSMStateValidator.class);
		context.setPropertyRef("fsmRegistry", "fsmValidator", "fsmStateValidator");

		context.instantiateBean("fsmConfigValidator", FSMConfigValidator.class);
		context.setPropertyRef("fsmRegistry", "fsmValidator", "fsmConfigValidator");
		
		// loadFSM gives the FSM all shared handlers and registers it in fsmRegistry. The enricher
		// and validator that follow are registered in fsmRegistry and are not set on the FSM
		// itself.
		loadFSM("sendFsm", SendFSM.class);

		context.instantiateBean("sendFSMDataEnricher", SendFSMDataEnricher.class);
		context.setPropertyRef("fsmRegistry", "fsmEnricher", "sendFSMDataEnricher");
		context.setPropertyRef("sendFSMDataEnricher", "configurationHandler", "configurationHandler");		

		context.instantiateBean("sendFSMDataValidator", SendFSMDataValidator.class);
		context.setPropertyRef("fsmRegistry", "fsmValidator", "sendFSMDataValidator");

		// The receive enricher is one of the FSM-specific enrichers that gets eventHandler as well
		// as configurationHandler.
		loadFSM("receiveFsm", ReceiveFSM.class);

		context.instantiateBean("receiveFSMDataEnricher", ReceiveFSMDataEnricher.class);
		context.setPropertyRef("fsmRegistry", "fsmEnricher", "receiveFSMDataEnricher");
		context.setPropertyRef("receiveFSMDataEnricher", "configurationHandler", "configurationHandler");		
		context.setPropertyRef("receiveFSMDataEnricher", "eventHandler", "eventHandler");		

		context.instantiateBean("receiveFSMDataValidator", ReceiveFSMDataValidator.class);
		context.setPropertyRef("fsmRegistry", "fsmValidator", "receiveFSMDataValidator");

		loadFSM("provDownloadFsm", ProvDownloadFSM.class);

		context.instantiateBean("provDownloadFSMDataEnricher", ProvDownloadFSMDataEnricher.class);
		context.setPropertyRef("fsmRegistry", "fsmEnricher", "provDownloadFSMDataEnricher");
		context.setPropertyRef("provDownloadFSMDataEnricher", "configurationHandler", "configurationHandler");		

		context.instantiateBean("provDownloadFSMDataValidator", ProvDownloadFSMDataValidator.class);
		context.setPropertyRef("fsmRegistry", "fsmValidator", "provDownloadFSMDataValidator");

		loadFSM("rspDownloadFsm", RspDownloadFSM.class);

		context.instantiateBean("rspDownloadFSMDataEnricher", RspDownloadFSMDataEnricher.class);
		context.setPropertyRef("fsmRegistry", "fsmEnricher", "rspDownloadFSMDataEnricher");
		context.setPropertyRef("rspDownloadFSMDataEnricher", "configurationHandler", "configurationHandler");		
		
		context.instantiateBean("rspDownloadFSMDataValidator", RspDownloadFSMDataValidator.class);
		context.setPropertyRef("fsmRegistry", "fsmValidator", "rspDownloadFSMDataValidator");
		// Unlike the other FSMs here, rspDownloadFsm is also given its enricher and validator
		// directly, in addition to their registration in fsmRegistry. Both beans are created just
		// above, after the FSM itself.
		context.setPropertyRef("rspDownloadFsm", "fsmDataEnricher", "rspDownloadFSMDataEnricher");
		context.setPropertyRef("rspDownloadFsm", "fsmDataValidator", "rspDownloadFSMDataValidator");

		loadFSM("downloadFsm", DownloadFSM.class);

		context.instantiateBean("downloadFSMDataEnricher", DownloadFSMDataEnricher.class);
		context.setPropertyRef("fsmRegistry", "fsmEnricher", "downloadFSMDataEnricher");
		context.setPropertyRef("downloadFSMDataEnricher", "configurationHandler", "configurationHandler");		

		context.instantiateBean("downloadFSMDataValidator", DownloadFSMDataValidator.class);
		context.setPropertyRef("fsmRegistry", "fsmValidator", "downloadFSMDataValidator");
		
		// The two receive-message FSMs use the same enricher and validator classes, but each gets
		// its own bean of each with identical wiring. Both enrichers also receive emRegistry.
		loadFSM("receiveMsgSnfFsm", ReceiveMsgSnfFSM.class);
		
		context.instantiateBean("receiveMsgSnfFSMDataEnricher", ReceiveMsgFSMDataEnricher.class);
		context.setPropertyRef("fsmRegistry", "fsmEnricher", "receiveMsgSnfFSMDataEnricher");
		context.setPropertyRef("receiveMsgSnfFSMDataEnricher", "configurationHandler", "configurationHandler");		
		context.setPropertyRef("receiveMsgSnfFSMDataEnricher", "emRegistry", "emRegistry");

		context.instantiateBean("receiveMsgSnfFSMDataValidator", ReceiveMsgFSMDataValidator.class);
		context.setPropertyRef("fsmRegistry", "fsmValidator", "receiveMsgSnfFSMDataValidator");		

		loadFSM("receiveMsgRtFsm", ReceiveMsgRtFSM.class);
		
		context.instantiateBean("receiveMsgRtFSMDataEnricher", ReceiveMsgFSMDataEnricher.class);
		context.setPropertyRef("fsmRegistry", "fsmEnricher", "receiveMsgRtFSMDataEnricher");
		context.setPropertyRef("receiveMsgRtFSMDataEnricher", "configurationHandler", "configurationHandler");		
		context.setPropertyRef("receiveMsgRtFSMDataEnricher", "emRegistry", "emRegistry");

		context.instantiateBean("receiveMsgRtFSMDataValidator", ReceiveMsgFSMDataValidator.class);
		context.setPropertyRef("fsmRegistry", "fsmValidator", "receiveMsgRtFSMDataValidator");			

		
		// The bean name sendMsgFSM differs from the class SendMsgChlFSM; any reference must use
		// the bean name.
		loadFSM("sendMsgFSM", SendMsgChlFSM.class);

		context.instantiateBean("sendMsgFSMDataEnricher", SendMsgFSMDataEnricher.class);
		context.setPropertyRef("fsmRegistry", "fsmEnricher", "sendMsgFSMDataEnricher");
		context.setPropertyRef("sendMsgFSMDataEnricher", "configurationHandler", "configurationHandler");		

		context.instantiateBean("sendMsgFSMDataValidator", SendMsgFSMDataValidator.class);
		context.setPropertyRef("fsmRegistry", "fsmValidator", "sendMsgFSMDataValidator");
		

		// fileFsm, sagFsmSnd and sagFsmRcv get only the common wiring from loadFSM and no enricher
		// or validator of their own. The two SAG FSMs also receive lftHandler.
		loadFSM("fileFsm", FileSystemFSM.class);

		loadFSM("sagFsmSnd", SagFSMSend.class);
		context.setPropertyRef("sagFsmSnd", "lftHandler", "lftHandler");

		loadFSM("sagFsmRcv", SagFSMReceive.class);		
		context.setPropertyRef("sagFsmRcv", "lftHandler", "lftHandler");

		// Only an enricher is registered alongside subscribeFSM.
		loadFSM("subscribeFSM", SubscribeFSM.class);
		context.instantiateBean("subscribeFSMDataEnricher", SubscribeFSMDataEnricher.class);
		context.setPropertyRef("fsmRegistry", "fsmEnricher", "subscribeFSMDataEnricher");
		context.setPropertyRef("subscribeFSMDataEnricher", "configurationHandler", "configurationHandler");		

        loadFSM("snFQueueStateFSM", SnFQueueStateFSM.class);

        context.instantiateBean("snFQueueStateFSMDataEnricher", SnFQueueStateFSMDataEnricher.class);
        context.setPropertyRef("fsmRegistry", "fsmEnricher", "snFQueueStateFSMDataEnricher");
        context.setPropertyRef("snFQueueStateFSMDataEnricher", "configurationHandler", "configurationHandler");        

        context.instantiateBean("snFQueueStateFSMDataValidator", SnFQueueStateFSMDataValidator.class);
        context.setPropertyRef("fsmRegistry", "fsmValidator", "snFQueueStateFSMDataValidator");        

        // Both notification FSMs are created before their data beans, and a single enricher and
        // validator serve both. The receive-message FSMs above instead have a pair each.
        loadFSM("receiveNotifRtFsm", ReceiveNotifRtFSM.class);
        loadFSM("receiveNotifSnfFsm", ReceiveNotifSnfFSM.class);

        context.instantiateBean("receiveNotifFSMDataEnricher", ReceiveNotifFSMDataEnricher.class);
        context.setPropertyRef("fsmRegistry", "fsmEnricher", "receiveNotifFSMDataEnricher");
        context.setPropertyRef("receiveNotifFSMDataEnricher", "configurationHandler", "configurationHandler");
        context.setPropertyRef("receiveNotifFSMDataEnricher", "emRegistry", "emRegistry");

        context.instantiateBean("receiveNotifFSMDataValidator", ReceiveNotifFSMDataValidator.class);
        context.setPropertyRef("fsmRegistry", "fsmValidator", "receiveNotifFSMDataValidator");

        loadFSM("inputChannelFsm", InputChannelFSM.class);

        // Like receiveFSMDataEnricher, the channel enrichers get eventHandler as well as
        // configurationHandler.
        context.instantiateBean("inputChannelStateFSMDataEnricher", InputChannelStateFSMDataEnricher.class);
        context.setPropertyRef("fsmRegistry", "fsmEnricher", "inputChannelStateFSMDataEnricher");
        context.setPropertyRef("inputChannelStateFSMDataEnricher", "configurationHandler", "configurationHandler");
        context.setPropertyRef("inputChannelStateFSMDataEnricher", "eventHandler", "eventHandler");

        context.instantiateBean("inputChannelStateFSMDataValidator", InputChannelStateFSMDataValidator.class);
        context.setPropertyRef("fsmRegistry", "fsmValidator", "inputChannelStateFSMDataValidator");

        loadFSM("outputChannelFsm", OutputChannelFSM.class);

        context.instantiateBean("outputChannelStateFSMDataEnricher", OutputChannelStateFSMDataEnricher.class);
        context.setPropertyRef("fsmRegistry", "fsmEnricher", "outputChannelStateFSMDataEnricher");
        context.setPropertyRef("outputChannelStateFSMDataEnricher", "configurationHandler", "configurationHandler");
        context.setPropertyRef("outputChannelStateFSMDataEnricher", "eventHandler", "eventHandler");

        context.instantiateBean("outputChannelStateFSMDataValidator", OutputChannelStateFSMDataValidator.class);
        context.setPropertyRef("fsmRegistry", "fsmValidator", "outputChannelStateFSMDataValidator");

        // The system recovery FSM follows the usual pattern: loadFSM, then an enricher wired to
        // configurationHandler and a validator, both handed to fsmRegistry.
        loadFSM("systemRecoveryFsm", SystemRecoveryFSM.class);

        context.instantiateBean("systemRecoveryFSMDataEnricher", SystemRecoveryFSMDataEnricher.class);
        context.setPropertyRef("fsmRegistry", "fsmEnricher", "systemRecoveryFSMDataEnricher");
        context.setPropertyRef("systemRecoveryFSMDataEnricher", "configurationHandler", "configurationHandler");

        context.instantiateBean("systemRecoveryFSMDataValidator", SystemRecoveryFSMDataValidator.class);
        context.setPropertyRef("fsmRegistry", "fsmValidator", "systemRecoveryFSMDataValidator");

        // the dispatcher validates the WBIFN part of each message with it
        context.instantiateBean("wbifnValidator", WbifnValidator.class);
        // Registered last, after every FSM-specific validator, through the same fsmValidator
        // property as the others.
        context.setPropertyRef("fsmRegistry", "fsmValidator", "wbifnValidator");
	}

	/**
	 * Creates the entity manager bean named emRef and links it to the bean dbHandler, to the
	 * schema name EFA.efaSchemaName and to the registry named registryRef. It then passes emRef to
	 * that registry's em property, so the link runs both ways. loadDbSubSystem creates dbHandler
	 * and the registry before its first call.
	 */
	protected AbstractEntityManager loadEntityManager(String emRef,
			Class emClass, String registryRef) {
		// The cast throws ClassCastException if emClass does not extend AbstractEntityManager,
		// which stops the loading.
		AbstractEntityManager retEntityManager =
		(AbstractEntityManager) getApplicationContext().instantiateBean(emRef, emClass);
		getApplicationContext().setPropertyRef(emRef, "dbHandler", "dbHandler");
		getApplicationContext().setPropertyRef(emRef, "schema",
				"EFA.efaSchemaName");
		getApplicationContext().setPropertyRef(emRef, "emRegistry",	registryRef);
		// The registry side of the link: em is set once per entity manager, each time with that
		// manager's bean name.
		getApplicationContext().setPropertyRef(registryRef, "em", emRef);
		return retEntityManager;
	}
	
	/**
	 * The same two-way pattern as loadEntityManager, applied to transformers. The new bean gets
	 * the registry by the name passed in registry, and the registry gets the bean through its
	 * msgPartTransformer property. Every call in loadContext passes msgPartRegistry, which is
	 * created at its start. The cast requires mptClass to extend AbstractMsgPartTransformer.
	 */
	protected AbstractMsgPartTransformer loadMsgPartTransformer(String mptRef,
			Class mptClass, String registry) {
		AbstractMsgPartTransformer retMpt = 
			(AbstractMsgPartTransformer) getApplicationContext().instantiateBean(mptRef, mptClass);
		getApplicationContext().setPropertyRef(mptRef, "msgPartRegistry", registry);
		getApplicationContext().setPropertyRef(registry, "msgPartTransformer", mptRef);
		return retMpt;
	}

	/**
	 * Creates the FSM bean, registers it in fsmRegistry through the fsm property, and links it by
	 * name to emRegistry, fsmStateEM, reasonEM, the dispatcher, the registry and every handler
	 * from loadContext, then sets the literal serviceName. Each of these referenced names is
	 * created earlier in loadContext, loadDbSubSystem or loadFSMSubSystem, before the first
	 * loadFSM call.
	 */
	protected AbstractFSM loadFSM(String fsmRef, Class fsmClass) {
		AbstractFSM retFsm = 
			(AbstractFSM) getApplicationContext().instantiateBean(fsmRef, fsmClass);
		
		// fsm is set once per FSM on the single fsmRegistry, in the same way that fsmEnricher and
		// fsmValidator are set for the data beans.
		getApplicationContext().setPropertyRef("fsmRegistry", "fsm", fsmRef);
		getApplicationContext().setPropertyRef(fsmRef, "emRegistry", "emRegistry");
		getApplicationContext().setPropertyRef(fsmRef, "fsmStateEM", "fsmStateEM");
		getApplicationContext().setPropertyRef(fsmRef, "reasonEM", "reasonEM");
		// The dispatcher was created under the bean name msgHandler, so the fsmDispatcher property
		// points at it by that name.
		getApplicationContext().setPropertyRef(fsmRef, "fsmDispatcher", "msgHandler");
		getApplicationContext().setPropertyRef(fsmRef, "fsmRegistry", "fsmRegistry");
		getApplicationContext().setPropertyRef(fsmRef, "msgOutputHandler", "msgOutputHandler");
		getApplicationContext().setPropertyRef(fsmRef, "msgTransformationHandler", "msgTransformationHandler");
		getApplicationContext().setPropertyRef(fsmRef, "configurationHandler", "configurationHandler");
		getApplicationContext().setPropertyRef(fsmRef, "eventHandler", "eventHandler");
		getApplicationContext().setPropertyRef(fsmRef, "accessControlHandler", "accessControlHandler");
		getApplicationContext().setPropertyRef(fsmRef, "messageAuditHandler", "messageAuditHandler");
		getApplicationContext().setPropertyRef(fsmRef, "commandAuditHandler", "commandAuditHandler");
		getApplicationContext().setPropertyRef(fsmRef, "accountingHandler", "accountingHandler");
		getApplicationContext().setPropertyRef(fsmRef, "rmHandler", "rmHandler");
		// The same literal that is set on msgHandler; every FSM gets it, and callers of this
		// method cannot choose another value.
		getApplicationContext().setProperty(fsmRef, "serviceName", "DNF_O_FT");
		return retFsm;
	}
}
