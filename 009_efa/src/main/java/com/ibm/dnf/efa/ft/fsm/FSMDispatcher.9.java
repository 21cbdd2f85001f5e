package com.ibm.dnf.efa.ft.fsm;
import com.ibm.dnf.efa.common.container.ValidatePropertiesIf;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMMwhRecordType;
import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMMwhData;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.MsgHandlerIf;
import com.ibm.dnf.efa.common.handler.MsgOutputHandlerIf;
import com.ibm.dnf.efa.common.handler.audit.CategoryEnum;
import com.ibm.dnf.efa.common.handler.audit.MessageAuditData;
import com.ibm.dnf.efa.common.handler.audit.MessageAuditHandlerIf;
import com.ibm.dnf.efa.common.handler.audit.MessageAuditOptionSet;
import com.ibm.dnf.efa.common.handler.config.ConfigurationHandlerIf;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseData;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataFa;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseDataIa;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseOptionSet;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.primitive.SnlPrimitiveIf;
import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.ConfigurationUtil;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.FSMStateHandler;
import com.ibm.dnf.efa.wmb.handler.transform.MPTFsmEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Dispatches finite state machine work: replies to SAG requests with audited
 * error responses, sends events to the FSM queue and logs unsaved message
 * warehouse values of a state.
 */
public class FSMDispatcher implements MsgHandlerIf, ValidatePropertiesIf
{
  private static final String sourceClass = FSMDispatcher.class.getName();

  private static final transient Logger logger = Logger.getLogger(sourceClass);

  //------------------------------------------------------------------------
  // Attributes.
  //------------------------------------------------------------------------
  protected MsgOutputHandlerIf msgOutputHandler = null;


  protected ConfigurationHandlerIf configurationHandler = null;


  // to be able to audit the sag response message
  protected MessageAuditHandlerIf messageAuditHandler = null;


  protected String serviceName;


  // find parts --> [Msg,Snl]
  protected EfaMsgContainer replySAG(SnlPrimitiveIf spi, EfaMsgContainer msg1) {
    logger.entering(sourceClass, "replySAG", new Object[] { spi, msg1});

    // build sag response --> [Mqmd,Snl]
    EfaMsgContainer msg2 = new EfaMsgContainer();
    
    // add a Mqmd to the response msg --> [Mqmd]
    EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd)msg1.findPart(EfaMsgPartMqmd.class).clone(); // do not change mqmd-parts in any handler/transformer!
    // The clone is added before it is changed; the setters below still act on this part of msg2,
    // not on the part of msg1.
    msg2.addPart(mqmd);

    // add a Snl to the response msg --> [Mqmd,Snl]
    EfaMsgPartSNL snl1 = (EfaMsgPartSNL)msg1.findPart(EfaMsgPartSNL.class);
    // MQ format names are eight characters, padded with blanks.
    mqmd.setFormat("MQSTR   ");
    // 1208 is the UTF-8 coded character set id.
    mqmd.setCodedCharSetId(1208);
    msg2.addPart( new EfaMsgPartSNL( snl1.getMessagePartner()
				     , spi
				     ) );

    msg2.setMsgType(MsgTypeEnum.SNL_SERVER);

    // feedback=MQFB_SYSTEM_FIRST
    mqmd.setFeedback(65536);

    // MQ expiry counts tenths of a second, so if passed on unchanged, 3600 gives 360 seconds.
    mqmd.setExpiry(3600);

    // send msg
    msgOutputHandler.replyMsg(msg2);

    // This state is used only for its OU and to carry the DNFSYSOU audit options into store().
    FSMState initState = FSMStateHandler.newScenarioFsmState(msg2, 
                                                             FSMTypeEnum.ERROR, 
                                                             FSMObjectEnum.FILE, 
                                                             FSMModeEnum.SNF, 
                                                             FSMStateEnum.INITIAL, 
                                                             "DNFSYSOU",
                                                             serviceName);
 	
    MessageAuditOptionSet maos = ConfigurationUtil.getMessageAuditOptionSet("DNFSYSOU", 
                                                                            this.configurationHandler.getProperties("DNFSYSOU"));
    initState.getConfig().setMessageAuditOptionSet(maos);
    CategoryEnum responseMsgCat = CategoryEnum.SAG_OUT_RESPONSE;
	// Guards against a second audit record if msg2 is already marked as audited.
	if (!msg2.isAudited()) {
      if (logger.isLoggable(Level.FINER)) {
        logger.logp(Level.FINER, sourceClass, "replySAG", "Auditing outgoing Message ["
                    + msg2.getMsgType()
                    + "/"
                    + (msg2.getDescription() == null ? "" : msg2.getDescription())
                    + "] for OU ["
                    + initState.getOu()
                    + "] with message category ["
                    + responseMsgCat.toString()
                    + "].");
      }
      // The empty body makes an anonymous subclass, so an instance can be built even if
      // ScenarioFSMData is abstract. Only its header fields are used.
      ScenarioFSMData sfd = new ScenarioFSMData() { };
      // businessGroup and msgGroup are left empty
      sfd.setBusinessGroup("");
      sfd.setMsgGroup("");
      sfd.setExtMsgId(msg2.getMsgId().toString());
      MessageAuditData mad = new MessageAuditData(sfd.createHeaderFields(), responseMsgCat);
      messageAuditHandler.store(msg2, initState.getOu(), mad, initState.getConfig().getMessageAuditOptionSet());
      msg2.setAudited(true);
    } else {
      if (logger.isLoggable(Level.FINER)) {
        logger.logp(Level.FINER, sourceClass, "replySAG", "Audit skipped for already audited outgoing Message ["+ msg2.getDescription() +"].");
      }
    }
    
    logger.exiting(sourceClass, "replySAG", msg2);

    return msg2;
  } // replySAG()


  private void sendFsmEvent(FSMState state, FSMEventsEnum ev ) {
    logger.entering(sourceClass, "sendFsmEvent");

    CommonProperties commonProperties = this.configurationHandler.getCommonProperties();
    String queueManager = commonProperties.getQueueManager();
    String fsmQ = commonProperties.getQueueNameFTTML(state);

    FsmEventRequest event = new FsmEventRequest();
    event.setFsmId(state.getId());
    event.setEventType(FSMEventsEnum.EV_RETRY);
    
    EfaMsgContainer msg = new EfaMsgContainer();
    // persistent datagram with an RFH2 header
    EfaMsgPartMqmd mqmd = new EfaMsgPartMqmd(1);
    // Eight characters with padding, marking an MQRFH2 header ahead of the body.
    mqmd.setFormat("MQHRF2  ");
    // The event keeps the MQ priority of the state it belongs to.
    mqmd.setPriority(state.getMqPriority());
    mqmd.setMsgType(8);
    msg.addPart(mqmd);
	    
    EfaMsgPartWbifn wbifn = 
    	new EfaMsgPartWbifn( state.getOu()
    			, "DNF_O_FT"
    			, MPTFsmEvent.ELEMENT_NAME
    			, event
    			, null
    			, null);

    msg.addPart(wbifn);
    // Uses the same application name as the Wbifn part above; both must change together.
    msg.setMsgType(AbstractWbifnRequest.determineMsgType(event, "DNF_O_FT"));

    msgOutputHandler.sendMsg(queueManager, fsmQ, msg, true);

    logger.exiting(sourceClass, "sendFsmEvent");
  } // sendFsmEvent()


  /**
   * Despite its name, this changes the recorded data of the state: status, the in-error flag and
   * the message id. Record types with no data are skipped.
   */
  private void logUnsavedMWHValues(FSMState state, FSMConditionEnum inResponse, 
                                   FSMConditionEnum inError, MessageWarehouseData incomingMWH, 
                                   MessageWarehouseOptionSet mwos, FSMStoryEnum story ) {
    logger.entering(sourceClass, "logUnsavedMWHValues");

    FSMMwhRecordType[] fsmMwhRecordTypes = FSMMwhRecordType.values();
    for (int j=0; j < fsmMwhRecordTypes.length; j++) {
      // retrieve the recorded data of each type
      FSMMwhData fsmMwhData = state.getFSMMwhData(fsmMwhRecordTypes[j]);
      MessageWarehouseData mwhVals = (fsmMwhData==null)?null:fsmMwhData.getMessageWarehouseData();
      
      // use the known status at this time (-> setStatus)
      if (mwhVals != null) {
        mwhVals.setStatus(state.getState());
        // for requests, the in-error flag has to be set, too
        if (FSMMwhRecordType.REQUEST.equals(fsmMwhRecordTypes[j])) {
          // The request is marked in error when an IN_ERROR response arrives with no retries
          // counted yet, on any UNRECOVERABLE_ERROR response, or when inError is IN_ERROR. For
          // example, an IN_ERROR response with retry count 2 and inError not IN_ERROR gives false.
          boolean inErrorFlag = (FSMConditionEnum.IN_ERROR.equals(inResponse) && state.getRetryCount() == 0)
        		  			|| FSMConditionEnum.UNRECOVERABLE_ERROR.equals(inResponse)
        		  			|| FSMConditionEnum.IN_ERROR.equals(inError);
          if (mwhVals instanceof MessageWarehouseDataFa) {
        	  ((MessageWarehouseDataFa)mwhVals).setInError(inErrorFlag);
          } else if (mwhVals instanceof MessageWarehouseDataIa) {
        	  ((MessageWarehouseDataIa)mwhVals).setInError(inErrorFlag);
          }
        }

        // use the common message id throughout the scenario
        BinaryData theMsgId = fsmMwhData.getMsgId();
        // The first missing id is taken from the input message and stored back, so later calls
        // reuse the same id for the whole scenario.
        if (theMsgId == null) {
          theMsgId = state.getInputMessage().getMsgId();
          fsmMwhData.setMsgId(theMsgId);
        }

        // The guard avoids building the argument array when FINER is off.
        if (logger.isLoggable(Level.FINER)) {
          logger.logp(Level.FINER, sourceClass, "logUnsavedMWHValues", "unsaved MWH values: [{0}], [{1}], [{2}], [{3}], [{4}]"
                      , new Object[] { theMsgId, story, state.getOu(), mwhVals, mwos } );
        }
      }
    }

    logger.exiting(sourceClass, "logUnsavedMWHValues");
  } // logUnsavedMWHValues

}
