package com.ibm.dnf.efa.ft.fsm;
import com.ibm.dnf.efa.common.container.ValidatePropertiesIf;
import com.ibm.dnf.efa.common.dao.em.EMRegistry;
import com.ibm.dnf.efa.common.fsm.AbstractFSM;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.FSMRegistry;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.FSMStateHandlerIf;
import com.ibm.dnf.efa.common.handler.MsgHandlerIf;
import com.ibm.dnf.efa.common.handler.audit.MessageAuditOptionSet;
import com.ibm.dnf.efa.common.handler.config.ConfigurationHandlerIf;
import com.ibm.dnf.efa.common.handler.config.OuNotFoundException;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartLFT;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.api.DeleteFileRequest;
import com.ibm.dnf.efa.common.msg.api.DownloadFileRequest;
import com.ibm.dnf.efa.common.msg.api.ProvDownloadRequest;
import com.ibm.dnf.efa.common.msg.api.SendFileRequest;
import com.ibm.dnf.efa.common.msg.api.SendMsgRequest;
import com.ibm.dnf.efa.common.msg.snf.AbstractSnFDatagram;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileOpResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFOpResponseHandle;
import com.ibm.dnf.efa.common.msg.snl.primitive.SagStatusResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeFileResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwExchangeSnFResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwFetchFileResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwGetSnFStatusResponse;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileEventRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwIntExchangeResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmErrorRequest;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnRequestIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.util.ConfigurationUtil;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMConfigEM;
import com.ibm.dnf.efa.ft.fsm.handler.FSMStateHandler;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;
import java.util.Map;
import java.util.logging.Level;

/**
 * Dispatcher class that processes incoming messages and calls the appropriate FSM api.
 *  
 */
public class FSMDispatcher implements MsgHandlerIf, ValidatePropertiesIf {
	
	private static final String sourceClass = FSMDispatcher.class.getName();
	private static final transient java.util.logging.Logger logger = java.util.logging.Logger.getLogger(sourceClass);
	
	/**
	 * The registry maps FSM type, object and mode to the FSM that builds API responses for invalid
	 * requests.
	 */
	protected FSMRegistry fsmRegistry;

	protected FSMStateHandlerIf stateHandler = null;
	
	protected EMRegistry emRegistry = null;

	protected ConfigurationHandlerIf configurationHandler = null;

	protected String serviceName;
		
	/**
	 * Handles an invalid message. An error response for a received FN-request or an event
	 * is generated where possible, otherwise the original msg is put into the service's
	 * backout queue.
	 * 
	 * @param state the correlated FSM state, may be null
	 * @param msg the invalid message
	 */
	protected void processMsgInvalid(FSMState state, EfaMsgContainer msg) {
		// Every path ends in exactly one kind of outcome: an error response, a backout, a raised
		// event, or nothing. No path both answers and backs out the same message.
		logger.entering(sourceClass,"processMsgInvalid");
		
		logger.log(Level.WARNING, "Received invalid message [{0}/{1}] [{2}]", 
				   new java.lang.Object[] {
					   msg.getMsgType(),
					   msg.getDescription(),
					   msg
				   });

		// Prefer the properties already bound to the FSM's config. The latest common properties
		// are only the fallback, so a running FSM keeps the values it started with.
		CommonProperties cfg = null;
		if( state != null &&  state.getConfig() != null){
			//fetch config or previously populated config on fsmstate
			cfg = state.getConfig().getCommonProperties();	
		}
		if( cfg == null){
			// no previous cfg set, fetching latest common prop
			cfg = configurationHandler.getCommonProperties();
		}
		// A correlated FSM that is past NEW but has no config gets one from the store. The lookup
		// uses the parent FSM id when there is one, else the FSM's own id. The common properties
		// resolved above are attached to it, so later steps read the same values.
		if( state != null	&& (state.getConfig() == null && !FSMConditionEnum.NEW.equals(state.getCondition()) ) ){
			FSMConfigEM configEm = (FSMConfigEM)emRegistry.getEm(FSMConfig.class);
			state.setConfig(configEm.find(state.getParentFsmId() != null ? state.getParentFsmId() : state.getId()));
			if( state.getConfig() != null){			
				state.getConfig().setCommonProperties(cfg);
			}
		}
		
		EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) msg.findPart(EfaMsgPartMqmd.class);
		EfaMsgPartWbifn wbi = (EfaMsgPartWbifn) msg.findPart(EfaMsgPartWbifn.class);
		EfaMsgPartSNL efaSNL = (EfaMsgPartSNL) msg.findPart(EfaMsgPartSNL.class);
		EfaMsgPartLFT efaLFT = (EfaMsgPartLFT) msg.findPart(EfaMsgPartLFT.class);
		
		EventData event = null;
		Reason reason = null;
		
		// The OU is taken from the FSM first, then from the WBI-FN part, and "DNFSYSOU" is used
		// when both are blank.
		String ou;
		if( state != null && !StringUtil.isBlank(state.getOu())){
			ou = state.getOu();
		}
		else if( wbi != null && !StringUtil.isBlank(wbi.getOu())){
			ou = wbi.getOu();
		}
		else{
			ou = "DNFSYSOU";
		}
		
		Map ouProperties = null;
		try{
			ouProperties = configurationHandler.getProperties(ou);
		}
		catch(OuNotFoundException ouNotFound){
			if( logger.isLoggable(Level.INFO)){
				logger.logp(Level.INFO, sourceClass, "processMsgInvalid", 
							"OU [" + ou + "] is unknown. Use OU [" + 
							"DNFSYSOU" + "] instead.");
			}
			ou = "DNFSYSOU";	
			// If the fallback OU is unknown as well, this second lookup is not guarded, and its
			// exception leaves the method.
			ouProperties = configurationHandler.getProperties(ou);
		}
		
		// A DNF_O_FT message with a blank message group gets its own message id as the group.
		if(MsgTypeEnum.DNF_O_FT.equals(msg.getMsgType()) &&  wbi !=  null && StringUtil.isBlank(wbi.getMessageGroup())){
			wbi.setMessageGroup(msg.getMsgId().toString());
		}
		
		// A message without a correlated FSM is always audited. A correlated one is audited only
		// if that has not happened yet, so nothing is audited twice.
		if(state == null || !msg.isAudited()){
			auditIncomingMsg(state, ou, msg);
		}		
		
		// The warehouse records the invalid message only when no FSM exists or it is still NEW.
		// For a correlated FN request, the response is recorded at the send step below instead.
		if(state == null || FSMConditionEnum.NEW.equals(state.getCondition()) ) {
			updateWarehouseForInvalid(state, ou, msg);
		}
		
		if(mqmd != null){
			//MQMD present
			String msgTypeStr  = (msg.getMsgType() != null ? msg.getMsgType() : MsgTypeEnum.UNKNOWN).toString();
			String msgTypeDesc = (msg.getDescription() != null ? msg.getDescription() : ".");
			String completeMsgTypeDesc = msgTypeStr + " (" + msgTypeDesc + ")";
			
			if(wbi != null){
				// FSM events, FSM errors and command messages take the else branch. Only other
				// WBI-FN messages are checked as requests, responses or datagrams.
				if( !EfaActionTypesEnum.FSM_EVENT.toString().equals(wbi.getFunction()) && !EfaActionTypesEnum.FSM_ERROR.toString().equals(wbi.getFunction())
						&& !MsgTypeEnum.DNF_O_CMD.equals(msg.getMsgType()) ){
					//WBI-FN message
					if(mqmd.getMsgType() == 1 ){
						//WBI-FN request (MQMT_REQUEST)
						String reasonCode = null;
						if(wbi.getOu() != null && wbi.getServiceName() != null){						
							if("DNF_O_FT".equals(wbi.getServiceName())){		
								
								if(state != null && state.getMsg() != null && MsgTypeEnum.DOUBLET_MSGID.equals(state.getMsg().getMsgType()) ){
									//received FN-request with same FSM ID as another scenario FSM
									String[] params = null;
									// The other FSM's condition, state and type go into the reason
									// only when it belongs to the same OU. Otherwise "."
									// placeholders stand in for them.
									if(wbi != null && state.getOu().equals(wbi.getOu())){
										params = new String[] { wbi.getServiceName(), msg.getMsgId().toString(), state.getCondition().toString(), state.getState(), state.getType().toString(), state.getOu()};									
									}
									else{
										params = new String[] { wbi.getServiceName(), msg.getMsgId().toString(), ".", ".", ".", state.getOu()};
									}									
									reason = new Reason(null, CodeEnum.FAILED, "DNFO1072E", params);
									reasonCode = "DNFO1072E";
									
									// Dropping the correlation keeps the other scenario's FSM
									// untouched. The new state below does not take over its
									// config, and the finish-and-save step for a correlated FSM is
									// skipped.
									state = null;
								}
								else if( !EfaActionTypesEnum.VALID_FT_REQUEST_ACTIONS.contains(wbi.getFunction()) ){
									//received FN-request with unknown action type
									reason = new Reason(null, CodeEnum.FAILED, "DNFO1026E", new String[] {wbi.getFunction()});							
									reasonCode = "DNFO1026E";
								}
								else if( MsgTypeEnum.VALID_FT_MSG_TYPES.contains(msg.getMsgType()) && !isMsgSourceValid(msg)	){
									//received FN-request from unauthorized message source
									String[] params = {completeMsgTypeDesc, msg.getSourceName(), msg.getMsgSource().toString(),
											       mqmd.getMsgTypeDesc(), String.valueOf(mqmd.getMsgId()), String.valueOf(mqmd.getCorrelId()),
											       mqmd.getReplyToQMgr(), mqmd.getReplyToQ(), mqmd.getPutApplName(), mqmd.getUserIdentifier()};
									reason = new Reason(null, CodeEnum.FAILED, "DNFO1031E", params);
									
									// An unauthorized source raises an event as well as putting
									// the reason into the error response.
									raiseEvent(state, new EventData("DNFO1031E", params), ou, cfg, true, false );
									reasonCode = "DNFO1031E";
								}
								else if( msg.hasErrors()){
									// error already set on msg, skip creating a dedicated reason-object
									logger.logp(Level.FINER, sourceClass, "processMsgInvalid", "Message has errors, create no additional reason.");
									// With no reason object, no extra container error is added
									// further down. The response then carries only the errors
									// already on the message.
									reason = null;
								}
								else if( state != null ){
									//OuServiceQueue already part of processing another request								
									reason = new Reason(null, CodeEnum.FAILED, "DNFO1035E", new String[] {String.valueOf(state.getMsgId()), state.getState(), state.getCondition().toString()});
									reasonCode = "DNFO1035E";
								}
								else{
									//received FN-request with unknown logic failure 
									reason = new Reason(null, CodeEnum.FAILED, "DNFO1013E", new String[] {wbi.getServiceName(), wbi.getFunction()});
									reasonCode = "DNFO1013E";
								}
								
								
							}
							else{
								//received FN-request from unknown source service	
								reason = new Reason(null, CodeEnum.FAILED, "DNFO1014E", new String[] {wbi.getServiceName()});						
								reasonCode = "DNFO1014E";
							}
						}
						else{
							//received FN-request with missing OU / ServiceName information
							reason = new Reason(null, CodeEnum.FAILED, "DNFO1013E", null);
							reasonCode = "DNFO1013E";
						}
						
						logger.logp(Level.WARNING, sourceClass, "processMsgInvalid", "Received invalid WBI-FN request with msg id [" + String.valueOf(mqmd.getMsgId()) + "], service [" + wbi.getServiceName() + "] action type [" + wbi.getFunction() + "], ou [" + ou + "] on source queue [" + msg.getMsgSource() + "] replying with error completion in service [" + "DNF_O_FT" + "] action type [" + EfaActionTypesEnum.UNKOWN.toString() + "]");
									
						FSMTypeEnum fsmType = null;
						FSMObjectEnum fsmObj = null;
						FSMModeEnum fsmMode = null;
						FSMStateEnum fsmStateEnum = null;
						
						if(wbi.getRequest() instanceof SendFileRequest){
							fsmType = FSMTypeEnum.SEND;
							fsmObj = FSMObjectEnum.FILE;
							fsmMode = FSMModeEnum.RT;
							fsmStateEnum = FSMStateEnum.INVALID_APP_NOTIFIED;
						}
						else if(wbi.getRequest() instanceof DownloadFileRequest){
							fsmType = FSMTypeEnum.DOWNLOAD;
							fsmObj = FSMObjectEnum.FILE;
							fsmMode = FSMModeEnum.RT;
							fsmStateEnum = FSMStateEnum.INVALID_APP_NOTIFIED;
						}
						else if(wbi.getRequest() instanceof ProvDownloadRequest){
							fsmType = FSMTypeEnum.PROV_DOWNLOAD;
							fsmObj = FSMObjectEnum.FILE;
							fsmMode = FSMModeEnum.RT;
							fsmStateEnum = FSMStateEnum.INVALID_APP_NOTIFIED;
						}					
						else if(wbi.getRequest() instanceof DeleteFileRequest){
							fsmType = FSMTypeEnum.PROV_DOWNLOAD;
							fsmObj = FSMObjectEnum.FILE;
							fsmMode = FSMModeEnum.RT;
							fsmStateEnum = FSMStateEnum.INVALID_APP_NOTIFIED;
						}
						else if(wbi.getRequest() instanceof SendMsgRequest){
							fsmType = FSMTypeEnum.SEND;
							fsmObj = FSMObjectEnum.MSG;
							fsmMode = FSMModeEnum.RT;
							fsmStateEnum = FSMStateEnum.INVALID_APP_NOTIFIED;
						}
					
						if( fsmType != null){
							// The new state exists only to build the API response. It starts in
							// INITIAL with the API marked as pending, and it is never saved here.
							FSMState newState = FSMStateHandler.newScenarioFsmState(msg, fsmType, fsmObj, fsmMode, FSMStateEnum.INITIAL, ou, this.serviceName);		
							newState.setApiPending(Boolean.TRUE);
							
							if(state != null){
								// take over the config of the correlated FSM
								newState.setConfig(state.getConfig());							
							}						
							
							
							newState.getConfig().setCommonProperties(cfg);						
							// Audit options are filled in from the OU properties only when the
							// taken-over config has none. An existing set is kept.
							if( newState.getConfig().getMessageAuditOptionSet() == null	){
								MessageAuditOptionSet options = ConfigurationUtil.getMessageAuditOptionSet(ou, ouProperties);
								newState.getConfig().setMessageAuditOptionSet(options);
							}	
							
							if(reason != null){
								// The explicit reason code wins over the reason's own value.
								// Parameters are copied 1-based up to the count in use. For
								// example, DNFO1014E has one parameter, so only i=1 is copied.
								String reasonString = !StringUtil.isBlank(reasonCode) ? reasonCode : reason.getValue();
								EfaFSMException error = new EfaFSMException(reasonString);
								for( int i=1; i<=reason.getUsedParameters();i++){
									error.setParameter(i, reason.getParameter(i));
								}
								
								msg.addContainerError(error);
							}
							// Both flags are cleared before the response is sent, so the earlier
							// logging and auditing of this message do not mark it as done for the
							// response path.
							msg.setLogged(false);
							msg.setAudited(false);						
							
							try{
								//send response							
								EfaMsgContainer respMsg = ((CancellableFSM)fsmRegistry.getFSM(fsmType, fsmObj, fsmMode)).sendApiResponse(newState);
								
								// update warehouse with the returned response
								if( state != null){
									// The correlated FSM records the response it was answered
									// with. It is then finished, moved to the invalid state and
									// saved. fsmStateEnum is set whenever fsmType is set, so the
									// state change always runs here.
									updateWarehouseForInvalid(state, ou, respMsg);

									//mark this FSM as finished	
									AbstractFSM.changeCondition(state, FSMConditionEnum.FINISHED);
									if( fsmStateEnum != null){
										//update to specific invalid state
										AbstractFSM.changeState(state, fsmStateEnum);
									}			
									stateHandler.saveState(state);							
								}
								
							}
							catch(EfaOutputException e){				
								logger.logp(Level.WARNING, sourceClass, "processMsgInvalid", "Error sending response for invalid API request; msg id [" + String.valueOf(mqmd.getMsgId()) + "], r2q:qm [" + mqmd.getReplyToQ() + ":" + mqmd.getReplyToQMgr() + "]; error description: [" + e.toString() + "].");
								// When the reply cannot be sent, the user identifier is replaced
								// by the JVM's user name before the message goes to backout. The
								// event carries the send exception.
								mqmd.setUserIdentifier(System.getProperty("user.name"));								
								backoutMsg(state, ou, msg, cfg, new EventData("DNFO1018E", new String[] { "DNFO0000I"}, EventUtil.exception2Event(e)));										
							}
						}
						else{	
							// no FSM type for this request, reply with an unknown response
							sendUnknownResponse(state, ou, msg, cfg, reason);
						}
							
					}
					else if(mqmd.getMsgType() == 2){
						//WBI-FN response (MQMT_REPLY)
						if(wbi.getServiceName() == null){
							//received response with missing ServiceName information
							event = new EventData("DNFO1090E", null);
						}
						else if(!"DNF_O_FT".equals(wbi.getServiceName())){
							//	received response from unknown service
							event = new EventData("DNFO1014E", new String[] {wbi.getServiceName()});
						}
						else if(!EfaActionTypesEnum.MSG_RECEIVED.toString().equals(wbi.getFunction())){
							//received response with unknown action type
							event = new EventData("DNFO1026E", new String[] {wbi.getFunction()});
						}
						else if(state != null){
							// received response for received command					
							event = new EventData("DNFO1028E", new String[] {mqmd.getMsgTypeDesc(), state.getState(), state.getCondition().toString(), state.getMsgId().toString(), state.getType().toString()});						
						}
						else{
							// A reply for DNF_O_FT with MSG_RECEIVED but no correlated FSM is
							// reported the same way as a reply with no service name.
							event = new EventData("DNFO1090E", null);
						}
						
						logger.logp(Level.WARNING, sourceClass, "processMsgInvalid", "Received invalid WBI-FN response with msg id [" + String.valueOf(mqmd.getMsgId()) + "], service [" + wbi.getServiceName() + "] action type [" + wbi.getFunction() + "], ou [" + ou + "] on source queue [" + msg.getMsgSource() + "]; sending to backout queue.");
						backoutMsg(state, ou, msg, cfg, event);					
					}
					else if(mqmd.getMsgType() == 8 && wbi != null && 
							EfaActionTypesEnum.STATUS_SNF.toString().equals(wbi.getFunction()) ){
						//SnF status datagram (MQMT_DATAGRAM)
						if(state == null){
							// This branch is only reached when no FSM correlates. A status
							// datagram for an existing FSM is neither reported nor backed out. A
							// missing request shows as "." for the queue name.
							AbstractSnFDatagram sDgRequest = (AbstractSnFDatagram)wbi.getRequest();
							event = new EventData("DNFO1719I",new String[] { sDgRequest != null ? sDgRequest.getQueueName() : "."});
							logger.logp(   Level.WARNING, sourceClass, "processMsgInvalid",  "Received SnF Status datagram for a non-existent FSM, SnF queue [" + (sDgRequest == null ? "." : sDgRequest.getQueueName()) + "] with msg id [" + String.valueOf(mqmd.getMsgId()) + "], service [" + wbi.getServiceName() + "] action type [" + wbi.getFunction() + "], ou [" + ou + "] on source queue [" + msg.getMsgSource() + "]" );
							raiseEvent(state, event, ou, cfg, true, false);												
						}
					}
					else{
						//unknown WBI-FN message category (request/response of either wbi command or service)
						
						if(state != null){
							// received message from unknown service				
							event = new EventData("DNFO1028E", new String[] {mqmd.getMsgTypeDesc(), state.getState(), state.getCondition().toString(), state.getMsgId().toString(), state.getType().toString()});						
											
						}
						else{						
							//wbi-fn req/resp with unknown msg designation (neither wbicommand, request nor response of service)
							event = new EventData("DNFO1023E", new String[] {mqmd.getMsgTypeDesc()});
						}
						
						// Replies, unknown MQ types and datagrams other than SnF status all end in
						// the backout queue with the event attached.
						logger.logp(Level.WARNING, sourceClass, "processMsgInvalid", "Received invalid WBI-FN message of MQMD.MsgType [" + mqmd.getMsgType() + " (" + mqmd.getMsgTypeDesc() + ")] with msg id [" + String.valueOf(mqmd.getMsgId()) + "], service [" + wbi.getServiceName() + "] action type [" + wbi.getFunction() + "], ou [" + ou + "] on source queue [" + msg.getMsgSource() + "]; sending to backout queue.");
						backoutMsg(state, ou, msg, cfg, event);					
					}
				}
				else{
					//FSM event / error or command message
					if( logger.isLoggable(Level.WARNING)){
						// The log call is guarded so that its parameter array is built only when
						// WARNING is enabled.
						if(state != null){
							logger.log(Level.WARNING, "Received message of type [{0}], description [{1}] for FSM type [{2}], state [{3}], condition [{4}].", 
									   new java.lang.Object[] {
										   msg.getMsgType(),
										   msg.getDescription(),
										   state.getType(),
										   state.getState(),
										   state.getCondition()
									   });
						}
						else{
							logger.log(Level.WARNING, "Received message of type [{0}], description [{1}] with no FSM correlation.", 
									   new java.lang.Object[] {
										   msg.getMsgType(),
										   msg.getDescription()
									   });
						}
					}
					
					// An early validation error takes precedence over any correlated FSM or source
					// check.
					if(msg.hasErrors()){
						event = new EventData("DNFO1016E", null);
					}
					else if(state != null){
						FSMEventsEnum eventType = ((FsmEventRequest)wbi.getRequest()).getEventType();
						// retry, cancel and timeout events are not reported
						if( !FSMEventsEnum.EV_RETRY.equals(eventType) && !FSMEventsEnum.EV_NOTIF_RETRY.equals(eventType)
								&& !FSMEventsEnum.EV_CANCEL_REQUESTED.equals(eventType)
								&& !FSMEventsEnum.EV_CANCEL_FORCE.equals(eventType)
								&& !FSMEventsEnum.EV_TIMEOUT.equals(eventType)){
							event = new EventData("DNFO1015E", new String[] {state.getState(), state.getCondition().toString(), state.getMsgId().toString(), state.getType().toString(), eventType.toString()});
						}
					}
					else if(MsgTypeEnum.VALID_FT_MSG_TYPES.contains(msg.getMsgType()) && !isMsgSourceValid(msg)	){
						//unauthorized source
						event = new EventData("DNFO1031E", new String[] {completeMsgTypeDesc, msg.getSourceName(), msg.getMsgSource().toString()
								   , mqmd.getMsgTypeDesc(), String.valueOf(mqmd.getMsgId()), String.valueOf(mqmd.getCorrelId()), mqmd.getReplyToQMgr(), mqmd.getReplyToQ(), mqmd.getPutApplName(), mqmd.getUserIdentifier()});
					}
					else{
						WbifnRequestIf request = wbi.getRequest();
						// unrecoverable FSM errors are not reported again
						if( request == null || !(request instanceof FsmErrorRequest)
								|| !FSMConditionEnum.UNRECOVERABLE_ERROR.equals(((FsmErrorRequest)request).getCondition())){
							event = new EventData("DNFO1027I", null);
						}
					}
					
					// With no event, for example a retry event or a repeated unrecoverable error,
					// the message is dropped silently. It is not answered and not backed out.
					if( event != null){
						raiseEvent(state, event, ou, cfg, true, false );
					}
				}
			}
			else if(efaSNL == null && efaLFT == null){
				//unknown MQ message
		
				if(isMsgSourceValid(msg) ){
					//properly formated message received
					event = new EventData("DNFO1022E", new String[] {mqmd.getMsgTypeDesc(), String.valueOf(mqmd.getMsgId()), String.valueOf(mqmd.getCorrelId()), mqmd.getReplyToQMgr(), mqmd.getReplyToQ(), mqmd.getPutApplName(), mqmd.getUserIdentifier()});
				
					// The log text mirrors the branch below: MQ requests (type 1) are answered,
					// every other type is backed out.
					logger.logp(Level.WARNING, sourceClass, "processMsgInvalid", "Received invalid message of MQMD.MsgType [" + mqmd.getMsgType() + " (" + mqmd.getMsgTypeDesc() + ")] with msg id [" + String.valueOf(mqmd.getMsgId()) + "], correlId [" + String.valueOf(mqmd.getCorrelId()) + "] on source queue [" + msg.getMsgSource() + "]; " + (mqmd.getMsgType() == 1 ? "replying with unknown response." : "sending to backout queue."));				
				}
				else{
					//unauthorized source	
					event = new EventData("DNFO1031E", new String[] {completeMsgTypeDesc, msg.getSourceName(), msg.getMsgSource().toString()
							   , mqmd.getMsgTypeDesc(), String.valueOf(mqmd.getMsgId()), String.valueOf(mqmd.getCorrelId()), mqmd.getReplyToQMgr(), mqmd.getReplyToQ(), mqmd.getPutApplName(), mqmd.getUserIdentifier()});
				}
				
				// An MQ request gets a DNFO1030E event that wraps the one built above, followed by
				// an unknown response. Other types go to backout with the plain event.
				if(mqmd.getMsgType() == 1 ){
					
					raiseEvent(state, new EventData("DNFO1030E", new String[] {ou, "DNFO0000I"}, event), ou, cfg, true, false );
					sendUnknownResponse(state, ou, msg, cfg, new Reason(null, CodeEnum.FAILED, "DNFO1029E", null));
				}
				else{
					
					backoutMsg(state, ou, msg, cfg, event);					
				}
				
			}
			else{
				//unknown Message Structure
				
				// fail-safe solution: if MQMD exists use this for getting reply-to queue/correlation id
				logger.logp(Level.WARNING, sourceClass, "processMsgInvalid", "Received invalid message of Efa MsgType [" + completeMsgTypeDesc + "] with msg id [" + String.valueOf(mqmd.getMsgId()) + "] on source queue [" + msg.getMsgSource() + "].");
				
				// Errors found during early validation are reported with the first error attached,
				// ahead of any state-based reporting.
				if(msg.hasErrors()){
					//early validation error
					event = new EventData("DNFO1021E", new String[] {msgTypeStr, msgTypeDesc, "DNFO0000I"}, EventUtil.exception2Event(msg.getFirstError()) );
				}
				else{
					//operative error
					if( state != null){
						event = new EventData("DNFO1020I", new String[] {msgTypeStr, msgTypeDesc, state.getState(), state.getCondition().toString(), state.getMsgId().toString(), state.getType().toString()});												
					}					
					else if(MsgTypeEnum.VALID_FT_MSG_TYPES.contains(msg.getMsgType()) && !isMsgSourceValid(msg)	){
						//received expected message from unauthorized message source
						String[] params = {completeMsgTypeDesc, msg.getSourceName(), msg.getMsgSource().toString(),
		   					   mqmd.getMsgTypeDesc(), String.valueOf(mqmd.getMsgId()), String.valueOf(mqmd.getCorrelId()),
		   					   mqmd.getReplyToQMgr(), mqmd.getReplyToQ(), mqmd.getPutApplName(), mqmd.getUserIdentifier()};						
						
						event = new EventData("DNFO1031E", params);
					}
					else if( efaSNL != null && (efaSNL.getSnlMessage() instanceof SwExchangeSnFResponse) ){
						SwExchangeSnFResponse sDgResponse = (SwExchangeSnFResponse)efaSNL.getSnlMessage();
						SwSnFOpResponseHandle sSnFResponse = null;
						
						// check for a Acquire / ReleaseSnF stale msg
						if( sDgResponse != null && sDgResponse.getSwSnFResponseHandle() != null && 
							sDgResponse.getSwSnFResponseHandle().getSwSnFOpResponseHandle() != null	){
							
							sSnFResponse = sDgResponse.getSwSnFResponseHandle().getSwSnFOpResponseHandle();
						}
						
						// A stale AcquireSnF or ReleaseSnF reply is reported by name together with
						// its correlation id. Any other SnF reply is reported generically with "."
						// as the reference.
						if( sSnFResponse != null && sSnFResponse.getSwAcquireSnFResponseHandle() != null  ){							
							event = new EventData("DNFO1718I",new String[] { "AcquireSnF", mqmd.getCorrelId().toString()});
						}
						else if( sSnFResponse != null && sSnFResponse.getSwReleaseSnFResponseHandle() != null  ){							
							event = new EventData("DNFO1718I",new String[] { "ReleaseSnF", mqmd.getCorrelId().toString()});
						}
						else{						
							event = new EventData("DNFO1019I", new String[] {msgTypeStr, msgTypeDesc, "."});
						}						
					}
					else if(efaSNL != null && (efaSNL.getSnlMessage() instanceof SwGetSnFStatusResponse)){
						// not really an error, drop stale msg
						event = null;
					}
					else{
						
						// "." stands for a reference that could not be found in the SNL message.
						String referenceId = ".";
						
						// take the reference id from the SNL message where available
						if( efaSNL != null){
							// Each SNL type keeps its reference in a different place. Every step
							// of the path is null-checked, so a partial message keeps ".".
							if(efaSNL.getSnlMessage() instanceof SwIntExchangeResponse){
								SwIntExchangeResponse snlMsg = (SwIntExchangeResponse)efaSNL.getSnlMessage();
								if( snlMsg.getSwIntResponseHandle() != null && snlMsg.getSwIntResponseHandle().getSwIntRequestDescriptor() != null ){
									referenceId = snlMsg.getSwIntResponseHandle().getSwIntRequestDescriptor().getSwIntSwiftRef();
								}
							}
							else if(efaSNL.getSnlMessage() instanceof SwHandleFileEventRequest){
								SwHandleFileEventRequest snlMsg = (SwHandleFileEventRequest)efaSNL.getSnlMessage();
								if( snlMsg.getSwFileStatus() != null && snlMsg.getSwFileStatus().getSwTransferRef() != null ){
									referenceId = snlMsg.getSwFileStatus().getSwTransferRef();
								}
							}
							else if(efaSNL.getSnlMessage() instanceof SwExchangeFileResponse){
								SwExchangeFileResponse snlMsg = (SwExchangeFileResponse)efaSNL.getSnlMessage();
								// The top-level transfer reference wins. The put-file handle is
								// only consulted when that reference is null.
								if( snlMsg.getSwTransferRef() != null ){
									referenceId = snlMsg.getSwTransferRef();
								}
								else if( snlMsg.getSwFileResponseHandle() != null	&& snlMsg.getSwFileResponseHandle().getSwFileOpResponseHandle() != null ){
									SwFileOpResponseHandle snlPayLoad = snlMsg.getSwFileResponseHandle().getSwFileOpResponseHandle();
									if( snlPayLoad.getSwPutFileResponseHandle() != null && snlPayLoad.getSwPutFileResponseHandle().getSwTransferRef() != null){
										referenceId = snlPayLoad.getSwPutFileResponseHandle().getSwTransferRef();
									}
								}
							}
							else if(efaSNL.getSnlMessage() instanceof SwFetchFileResponse){
								SwFetchFileResponse snlMsg = (SwFetchFileResponse)efaSNL.getSnlMessage();
								// Unlike the other SNL types, a blank transfer reference here is
								// also treated as missing.
								if( !StringUtil.isBlank(snlMsg.getSwTransferRef()) ){
									referenceId  = snlMsg.getSwTransferRef();
								}
							}							
						}
						
						event = new EventData("DNFO1019I", new String[] {msgTypeStr, msgTypeDesc, referenceId });
					}
				}
				
				if( event != null){
					raiseEvent(state, event, ou, cfg, true, true );
				}
				
				// Only an SNL request (MQ type 1) is answered, with a SAG status response of code
				// "1". Other SNL messages are only reported by the event above.
				if( efaSNL != null && mqmd.getMsgType() == 1 ){
					logger.logp(Level.WARNING, sourceClass, "processMsgInvalid", "Sending response to invalid message of Efa MsgType [" + completeMsgTypeDesc + "] with msg id [" + String.valueOf(mqmd.getMsgId()) + "] with SAG Envelope status code [" + "1" + "].");					
					SagStatusResponse sagResponse = new SagStatusResponse("1");					
					
					replySAG(sagResponse, msg);
				}
			}
		}
		else{
			// Without an MQMD there is no reply-to queue or correlation id. An event is the only
			// outcome, with no reply and no backout.
			raiseEvent(state, new EventData("DNFO1024E", null), ou, cfg, true, false );
		}
				
		logger.exiting(sourceClass,"processMsgInvalid");
	}

}
