package com.ibm.dnf.efa.common.fsm;

import static com.ibm.dnf.efa.common.EfaTrcUtil.getLevelForPerfOperations;
import static com.ibm.dnf.efa.common.EfaTrcUtil.getLevelForRetryOperations;
import static com.ibm.dnf.efa.common.EfaTrcUtil.getLevelForStateOperations;
import static com.ibm.dnf.efa.common.EfaTrcUtil.mergeLevel;
import static com.ibm.dnf.efa.common.fsm.FSMConditionEnum.IN_ERROR;
import static java.util.logging.Level.FINE;
import static java.util.logging.Level.FINER;
import static java.util.logging.Level.INFO;
import static java.util.logging.Level.WARNING;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.PropertyNotSetException;
import com.ibm.dnf.efa.common.SagSwitchReasonEnum;
import com.ibm.dnf.efa.common.container.ValidatePropertiesIf;
import com.ibm.dnf.efa.common.dao.EntityManagerNotFoundException;
import com.ibm.dnf.efa.common.dao.em.AbstractEntityManager;
import com.ibm.dnf.efa.common.dao.em.EMRegistry;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMConfig;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMDataIf;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.fsm.dao.entity.MsgPart;
import com.ibm.dnf.efa.common.fsm.dao.entity.SMPGroupsData;
import com.ibm.dnf.efa.common.handler.FSMEnrichmentHandlerIf;
import com.ibm.dnf.efa.common.handler.FSMValidationHandlerIf;
import com.ibm.dnf.efa.common.handler.MsgOutputHandlerIf;
import com.ibm.dnf.efa.common.handler.MsgTransformationHandlerIf;
import com.ibm.dnf.efa.common.handler.accounting.AccountingHandlerIf;
import com.ibm.dnf.efa.common.handler.audit.CategoryEnum;
import com.ibm.dnf.efa.common.handler.audit.CommandAuditHandlerIf;
import com.ibm.dnf.efa.common.handler.audit.CommandAuditOptionSet;
import com.ibm.dnf.efa.common.handler.audit.MessageAuditData;
import com.ibm.dnf.efa.common.handler.audit.MessageAuditHandlerIf;
import com.ibm.dnf.efa.common.handler.audit.MessageAuditOptionSet;
import com.ibm.dnf.efa.common.handler.config.Configuration;
import com.ibm.dnf.efa.common.handler.config.ConfigurationHandlerIf;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.event.EventHandlerIf;
import com.ibm.dnf.efa.common.handler.rm.AuthCodeEnum;
import com.ibm.dnf.efa.common.handler.rm.FilterPeriodEnum;
import com.ibm.dnf.efa.common.handler.rm.RMDirectionEnum;
import com.ibm.dnf.efa.common.handler.rm.RMException;
import com.ibm.dnf.efa.common.handler.rm.RMHandlerIf;
import com.ibm.dnf.efa.common.handler.rm.RMInputData;
import com.ibm.dnf.efa.common.handler.rm.RMOutputData;
import com.ibm.dnf.efa.common.handler.security.AccessControlHandlerIf;
import com.ibm.dnf.efa.common.handler.security.FileTransferScenario;
import com.ibm.dnf.efa.common.handler.warehouse.AuthStatusEnum;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseData;
import com.ibm.dnf.efa.common.mq.MQConstants;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.EfaMsgPartPayload;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.EfaMsgPartUnknown;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.snl.en.TransferStatusEnum;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatus;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwGblStatusAttributes;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwSnFInputInfo;
import com.ibm.dnf.efa.common.msg.snl.primitive.SnlPrimitiveIf;
import com.ibm.dnf.efa.common.msg.snl.primitive.SnlRequestIf;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleResponseInfoRequest;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleResponseInfoResponse;
import com.ibm.dnf.efa.common.msg.snl.type.SwSnFInputTime;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAEnvelope;
import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaActionTypesEnum;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.HistoryEntry;
import com.ibm.dnf.efa.common.msg.wbifn.Reason;
import com.ibm.dnf.efa.common.msg.wbifn.ResultMessage;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnMsgStandardInfo;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnNotificationIf;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnRequestIf;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.msg.wbifn.en.HistoryFunctionEnum;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.optionset.EfaBouParameters;
import com.ibm.dnf.efa.common.optionset.EfaServicesProperties;
import com.ibm.dnf.efa.common.optionset.HeaderFields;
import com.ibm.dnf.efa.common.optionset.InErrorActionEnum;
import com.ibm.dnf.efa.common.optionset.MIModeEnum;
import com.ibm.dnf.efa.common.optionset.SagCommOptions;
import com.ibm.dnf.efa.common.optionset.SagMPOptions;
import com.ibm.dnf.efa.common.optionset.SagSwitchModeEnum;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.optionset.WaitForSagWindowTypeEnum;
import com.ibm.dnf.efa.common.optionset.en.EfaTrialBehaviorEnum;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.ConfigurationUtil;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.MposMatchResult;
import com.ibm.dnf.efa.common.util.ReasonUtil;
import com.ibm.dnf.efa.common.util.RecoveryUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.em.FSMConfigEM;
import com.ibm.dnf.efa.ft.dao.em.FSMStateEM;
import com.ibm.dnf.efa.ft.dao.em.FSMWaitForSagDataEM;
import com.ibm.dnf.efa.ft.dao.em.MsgPartEM;
import com.ibm.dnf.efa.ft.dao.em.ReasonEM;
import com.ibm.dnf.efa.ft.dao.em.SMPGroupsEM;
import com.ibm.dnf.efa.ft.dao.em.ServiceStateEM;
import com.ibm.dnf.efa.ft.dao.em.SnFReplTimeEM;
import com.ibm.dnf.efa.ft.dao.em.SubscribeFSMDataEM;
import com.ibm.dnf.efa.ft.dao.em.WaitForSagWindowEM;
import com.ibm.dnf.efa.ft.dao.entity.FSMWaitForSagData;
import com.ibm.dnf.efa.ft.dao.entity.InputChannelStateFSMData;
import com.ibm.dnf.efa.ft.dao.entity.RspDownloadFSMData;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;
import com.ibm.dnf.efa.ft.dao.entity.SendFSMData;
import com.ibm.dnf.efa.ft.dao.entity.SendMsgFSMData;
import com.ibm.dnf.efa.ft.dao.entity.ServiceState;
import com.ibm.dnf.efa.ft.dao.entity.SnFReplTimeData;
import com.ibm.dnf.efa.ft.dao.entity.SubscribeFSMData;
import com.ibm.dnf.efa.ft.dao.entity.WaitForSagWindow;
import com.ibm.dnf.efa.ft.fsm.FSMDispatcher;
import com.ibm.dnf.efa.ft.fsm.handler.EfaFSMEnricherException;
import com.ibm.dnf.efa.ft.fsm.handler.FSMStateHandler;
import com.ibm.dnf.efa.ft.fsm.handler.ScenarioFSMDataEnricher;
import com.ibm.dnf.efa.ft.fsm.handler.ScenarioFSMDataValidator;
import com.ibm.dnf.efa.ft.fsm.handler.SendFSMDataValidator;
import com.ibm.dnf.efa.ft.fsm.handler.enricher.InputChannelStateFSMDataEnricher;
import com.ibm.dnf.efa.ft.fsm.handler.validator.InputChannelStateFSMDataValidator;
import com.ibm.dnf.efa.ft.fsm.handler.validator.SendMsgFSMDataValidator;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;
import com.ibm.dnf.efa.wmb.handler.output.QueueParsingException;
import com.ibm.dnf.efa.wmb.handler.transform.MPTFsmEvent;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractFSM implements FiniteStateMachineIf, ValidatePropertiesIf {
  static final String copyright =
    "\n" +
    "/*\n" +
    " * Licensed materials - Property of Northwind Systems\n" +
    " *\n" +
    " * 5655-FIN\n" +
    " * 5724-D96\n" +
    " *\n" +
    " * (C) Copyright Northwind Systems 2002, 2011\n" +
    " *\n" +
    " * US Government Users Restricted Rights - Use, duplication\n" +
    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
    " * with Northwind Systems.\n" +
    " */\n";

  private static final String sourceClass = AbstractFSM.class.getName();
  private final static transient Logger logger = Logger.getLogger(sourceClass);

  /**
   * registry for EntityManager objects
   */
  protected EMRegistry emRegistry;

  /**
   * registry for FSM objects
   */
  protected FSMRegistry fsmRegistry;

  /**
   * FSM dispatcher
   */
  protected FSMDispatcher fsmDispatcher;

  /**
   * MsgOutputHandler
   */
  protected MsgOutputHandlerIf msgOutputHandler;

  /**
   * MsgTransformationHandler
   */
  protected MsgTransformationHandlerIf msgTransformationHandler;

  /**
   * ConfigurationHandler
   */
  protected ConfigurationHandlerIf configurationHandler;

  /**
   * EventHandler
   */
  protected EventHandlerIf eventHandler;

  /**
   * AccessControlHandler
   */
  protected AccessControlHandlerIf accessControlHandler;

  /**
   * MessageAuditHandler
   */
  protected MessageAuditHandlerIf messageAuditHandler;

  /**
   * CommandAuditHandler
   */
  protected CommandAuditHandlerIf commandAuditHandler;

  /**
   * AccountingHandler
   */
  protected AccountingHandlerIf accountingHandler;

  /**
   * RMHandler
   */
  protected RMHandlerIf rmHandler;

  /**
   * EntityManager for FSMState objects
   */
  protected FSMStateEM fsmStateEM;

  /**
   * EntityManager for Reason objects
   */
  protected ReasonEM reasonEM;

  /**
   * service name
   */
  protected String serviceName;

  /**
   * set of unknown ASP names
   */
  protected transient Set < String > unknownAspList = new HashSet < String >();

  /**
   * set of entries from DNFO3764I messages
   */
  protected transient Set < String > unknownMustBeUnderstoodByList = new HashSet < String >();

  /**
   * Return values of checkSAGStatus.
   */
  public static final int SAG_READY = 0;
  public static final int SAG_WAIT_FOR_SAG = -1;
  public static final int SAG_NOT_SUBSCRIBED = -2;

  /**
   * WaitForSag priority values
   */
  private final static int WFS_PRIORITY_FACTOR = 10;
  /**
   * Wait-list priority classes spaced by ten: 90, 50, 30, 10. updateWaitForSagOnRequest adds the
   * state's MQ priority, so HIGH (50) with MQ priority 4 gives 54. Since MQ priorities run from 0
   * to 9, the class decides first and the MQ priority orders entries within a class.
   */
  public final static Integer WFS_PRIORITY_HIGHEST = new Integer(9 * WFS_PRIORITY_FACTOR);
  public final static Integer WFS_PRIORITY_HIGH = new Integer(5 * WFS_PRIORITY_FACTOR);
  public final static Integer WFS_PRIORITY_NORMAL = new Integer(3 * WFS_PRIORITY_FACTOR);
  public final static Integer WFS_PRIORITY_LOWEST = new Integer(1 * WFS_PRIORITY_FACTOR);

  /**
   * Placeholders: {0} service, {1} auth code, {2} RM error message, {3} reason value.
   */
  private static final String LOG_MSG_TEMPLATE_SEND =
    "No authorisation-to-send for service {0}, authcode {1}, error code {2}; writing reason {3}.";
  private static final String LOG_MSG_TEMPLATE_RECEIVE =
    "No authorisation-to-receive for service {0}, authcode {1}, error code {2}; writing reason {3}.";

  /**
   * {0} to {2} identify the FSM (setFSMIdParams), and {3} to {7} describe its state
   * (setFSMParams). Callers add their own placeholders from {8}.
   */
  public static final String FSM_ID_STRING = "{0} {1} FSM [{2}]: ";
  public static final String FSM_STATE_STRING = "state=[{3}:{4}/{5}:{6}/{7}]";

  /**
   * Array sizes for the two formats. Callers that add placeholders allocate FSM_PARAM_COUNT plus
   * their extra count.
   */
  public static final int FSM_ID_PARAM_COUNT = 3;
  public static final int FSM_PARAM_COUNT = 8;

  /**
   * The stories given to the constructor; FSMs built without them name theirs by overriding
   * getStories.
   */
  private FSMStoryEnum[] stories;

  protected AbstractFSM() {
  }

  protected AbstractFSM(FSMStoryEnum[] stories) {
    this.stories = stories;
  }

  public FSMStoryEnum[] getStories() {
    return stories;
  }

  /**
   * @param emRegistry registry for EntityManager objects.
   */
  public void setEmRegistry(EMRegistry emRegistry) {
    this.emRegistry = emRegistry;
  }

  /**
   * @param fsmRegistry to set fsm Registry
   */
  public void setFsmRegistry(FSMRegistry fsmRegistry) {
    this.fsmRegistry = fsmRegistry;
  }

  /**
   * @param fsmDispatcher to set FSMDispatcher
   */
  public void setFsmDispatcher(FSMDispatcher fsmDispatcher) {
    this.fsmDispatcher = fsmDispatcher;
  }

  /**
   * @param msgOutputHandler the value to set.
   */
  public void setMsgOutputHandler(MsgOutputHandlerIf msgOutputHandler) {
    this.msgOutputHandler = msgOutputHandler;
  }

  /**
   * @param msgTransformationHandler the value to set.
   */
  public void setMsgTransformationHandler(MsgTransformationHandlerIf msgTransformationHandler) {
    this.msgTransformationHandler = msgTransformationHandler;
  }

  /**
   * @param configurationHandler the value to set.
   */
  public void setConfigurationHandler(ConfigurationHandlerIf configurationHandler) {
    this.configurationHandler = configurationHandler;
  }

  /**
   * The common properties of the state's configuration, or the service's when the state has
   * none, since the event handler refuses to store an event without them.
   */
  protected CommonProperties getCommonProperties(FSMState state) {
    return (state.getConfig() != null) ? state.getConfig().getCommonProperties() : configurationHandler.getCommonProperties();
  }

  /**
   * @param eventHandler the value to set.
   */
  public void setEventHandler(EventHandlerIf eventHandler) {
    this.eventHandler = eventHandler;
  }

  /**
   * @param accessControlHandler the value to set.
   */
  public void setAccessControlHandler(AccessControlHandlerIf accessControlHandler) {
    this.accessControlHandler = accessControlHandler;
  }

  /**
   * @param messageAuditHandler the value to set.
   */
  public void setMessageAuditHandler(MessageAuditHandlerIf messageAuditHandler) {
    this.messageAuditHandler = messageAuditHandler;
  }

  /**
   * @param commandAuditHandler the value to set.
   */
  public void setCommandAuditHandler(CommandAuditHandlerIf commandAuditHandler) {
    this.commandAuditHandler = commandAuditHandler;
  }

  /**
   * @param accountingHandler the value to set.
   */
  public void setAccountingHandler(AccountingHandlerIf accountingHandler) {
    this.accountingHandler = accountingHandler;
  }

  /**
   * @param rmHandler the value to set.
   */
  public void setRmHandler(RMHandlerIf rmHandler) {
    this.rmHandler = rmHandler;
  }

  /**
   * @param fsmStateEM the value to set.
   */
  public void setFsmStateEM(FSMStateEM fsmStateEM) {
    this.fsmStateEM = fsmStateEM;
  }

  /**
   * @param reasonEM the value to set.
   */
  public void setReasonEM(ReasonEM reasonEM) {
    this.reasonEM = reasonEM;
  }

  /**
   * @param serviceName the service name to set.
   */
  public void setServiceName(String serviceName) {
    this.serviceName = serviceName;
  }

  /**
   * Get entity manager based on the entity class object.
   *
   * @param pclass the entity class object
   * @return the entity manager
   */
  public AbstractEntityManager getSpecificEM(Class<?> pclass) {
    // Returns null when no EM is registered for the class. This is logged as severe, not thrown.
    AbstractEntityManager rc = null;

    try {
      rc = emRegistry.getEm(pclass);
    }
    catch (EntityManagerNotFoundException e){
      logger.severe("EnitiyManager for class " + pclass.toString() + " not found.");
    }

    return rc;
  }

  /**
   * Validate configuration options.
   */
  public void prepareStartup() {
    // Properties are checked in a fixed order, and the first missing one raises
    // PropertyNotSetException naming it.
    if (emRegistry == null) {
      throw new PropertyNotSetException(this, "emRegistry");
    }
    if (fsmRegistry == null) {
      throw new PropertyNotSetException(this, "fsmRegistry");
    }
    if (fsmDispatcher == null) {
      throw new PropertyNotSetException(this, "fsmDispatcher");
    }
    if (msgOutputHandler == null) {
      throw new PropertyNotSetException(this, "msgOutputHandler");
    }
    if (msgTransformationHandler == null) {
      throw new PropertyNotSetException(this, "msgTransformationHandler");
    }
    if (configurationHandler == null) {
      throw new PropertyNotSetException(this, "configurationHandler");
    }
    if (eventHandler == null) {
      throw new PropertyNotSetException(this, "eventHandler");
    }
    if (accessControlHandler == null) {
      throw new PropertyNotSetException(this, "accessControlHandler");
    }
    if (messageAuditHandler == null) {
      throw new PropertyNotSetException(this, "messageAuditHandler");
    }
    if (accountingHandler == null) {
      throw new PropertyNotSetException(this, "accountingHandler");
    }
    if (serviceName == null) {
      throw new PropertyNotSetException(this, "serviceName");
    }
  }

  /**
   * get FSM return values as literal string
   *
   * @param rc return code
   */
  public static String fsmRcToString(int rc) {
    switch (rc) {
    case FSM_RUNNING: {
      return "FSM_RUNNING";
    }
    case FSM_MSG_OUT_OF_ORDER: {
      return "FSM_MSG_OUT_OF_ORDER";
    }
    case FSM_MSG_INVALID: {
      return "FSM_MSG_INVALID";
    }
    case FSM_ERROR: {
      return "FSM_ERROR";
    }
    case FSM_STOPPED: {
      return "FSM_STOPPED";
    }
    case FSM_FINISHED: {
      return "FSM_FINISHED";
    }
    case FSM_CONTINUE: {
      return "FSM_CONTINUE";
    }
    case FSM_ERROR_COMMIT: {
      return "FSM_ERROR_COMMIT";
    }
    case FSM_IGNORE: {
      return "FSM_IGNORE";
    }
    case FSM_PROCESSED: {
      return "FSM_PROCESSED";
    }
    case FSM_WAIT_FOR_SAG: {
      return "FSM_WAIT_FOR_SAG";
    }
    case FSM_NOTIF_ERROR_COMMIT: {
      return "FSM_NOTIF_ERROR_COMMIT";
    }
    case FSM_NOTIF_RUNNING: {
      return "FSM_NOTIF_RUNNING";
    }
    default: {
      // Unlisted codes print with their number, e.g. FSM_RC[42].
      return "FSM_RC[" + rc + "]";
    }
    }
  }

  /**
   * Method to trigger upon receipt of a message.
   *
   * @param state FSMState
   * @param msgContainer container for EFA messages
   * @return int return code
   */
  public int handleMsg(FSMState state, EfaMsgContainer msgContainer) {
    logger.entering(sourceClass, "handleMsg", new Object[] { state });

    // Only SNL server messages holding a response-info request are handled here; everything else
    // returns FSM_CONTINUE.
    int rc = FSM_CONTINUE;

    if (MsgTypeEnum.SNL_SERVER.equals(msgContainer.getMsgType())) {
      EfaMsgPartSNL snlPart = (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);

      if (snlPart != null) {
        SnlPrimitiveIf primitive = snlPart.getSnlMessage();

        if (primitive instanceof SwHandleResponseInfoRequest) {
          rc = handleSnlResponseInfoRequest(state, msgContainer, (SwHandleResponseInfoRequest) primitive);
        }
      }
    }

    logger.exiting(sourceClass, "handleMsg", Integer.toString(rc));
    return rc;
  }

  /**
   * Audit incoming messages.
   *
   * @param state FSMState
   * @param msgContainer container for EFA messages
   */
  public void auditIncomingMsg(FSMState state, EfaMsgContainer msgContainer) {
    Level traceLevel = getLevelForPerfOperations(FINER);
    if (logger.isLoggable(traceLevel)) {
      StringBuilder msg = new StringBuilder("ENTRY ");
      msg.append(FSM_ID_STRING).append("Audit incoming msg; ").append(FSM_STATE_STRING).append(".");
      Object[] msgP = new Object[FSM_PARAM_COUNT];
      setFSMParams(state, msgP);

      logger.logp(traceLevel, sourceClass, "auditIncomingMsg", msg.toString(), msgP);
    }

    // SNL client messages are audited as incoming SAG responses and SNL server messages as
    // incoming SAG requests. API messages and unknown messages get their own categories, and all
    // other types are not audited.
    CategoryEnum categoryEnum;
    if (MsgTypeEnum.SNL_CLIENT.equals(msgContainer.getMsgType())) {
      categoryEnum = CategoryEnum.SAG_IN_RESPONSE;
    }
    else if (MsgTypeEnum.SNL_SERVER.equals(msgContainer.getMsgType())) {
      categoryEnum = CategoryEnum.SAG_IN_REQUEST;
    }
    else if (MsgTypeEnum.DNF_O_FT.equals(msgContainer.getMsgType())) {
      categoryEnum = CategoryEnum.API_REQUEST;
    }
    else if (MsgTypeEnum.UNKNOWN.equals(msgContainer.getMsgType())) {
      categoryEnum = CategoryEnum.UNKNOWN;
    }
    else {
      // no audit for incoming message type
      categoryEnum = null;

      if (logger.isLoggable(FINER)) {
        StringBuffer msgText = new StringBuffer();
        msgText.append("FSM [");
        if(state != null) {
          // state is null when incoming message is not in the state table yet.
          msgText.append(state.getId() + ":" + state.getType());
        }
        else {
          msgText.append("n/a");
        }
        msgText.append("]: Not audited message type [{0}/{1}] received.");
        logger.logp(FINER, sourceClass, "auditIncomingMsg", msgText.toString(),
            new Object[] { msgContainer.getMsgType(), msgContainer.getDescription() });
      }
    }

    // The RETURN trace is written only for audited messages.
    if(categoryEnum != null) {
      auditMsg(state, msgContainer, categoryEnum);

      if (logger.isLoggable(traceLevel)) {
        StringBuilder msg = new StringBuilder("RETURN ").append(FSM_ID_STRING).append("Audit incoming msg done.");
        Object[] msgP = new Object[FSM_ID_PARAM_COUNT];
        setFSMIdParams(state, msgP);

        logger.logp(traceLevel, sourceClass, "auditIncomingMsg", msg.toString(), msgP);
      }
    }
  }

  /**
   * Generate event endpoint.
   *
   * @param state FSMState
   * @return String endpoint
   */
  public String generateEventEndpoint(FSMState state) {
    logger.entering(sourceClass, "generateEventEndpoint", new Object[] { state });

    String snlId = state.getConfig().getSagMPOptions().getSnlId();
    SubscribeFSMDataEM sfdem = (SubscribeFSMDataEM) emRegistry.getEm(SubscribeFSMData.class);
    FSMState subscribeFSM = null;

    // Without the EM, or without a subscription in the transfer's or the default FT service, the
    // endpoint is built with a null subscribe FSM.
    if (sfdem != null) {
      SubscribeFSMData subscribeFSMData = sfdem.findBySnlIdAndFtService(snlId, state.getFtService());

      if (subscribeFSMData == null) {
        String defaultFtService = EfaServicesProperties.getInstance().getDefaultServiceName();

        if (!defaultFtService.equals(state.getFtService())) {
          //search in Default FT Service as a fall back
          subscribeFSMData = sfdem.findBySnlIdAndFtService(snlId, defaultFtService);
        }
      }

      if (subscribeFSMData != null) {
        subscribeFSM = fsmStateEM.find(subscribeFSMData.getId(), false);
      }
    }

    String endpoint = FSMUtil.getEventEndpoint(state, subscribeFSM);
    logger.logp(FINER, sourceClass, "generateEventEndpoint",
      "Event endpoint {0} created for SNLID {1}.", new Object[] { endpoint, snlId });

    logger.exiting(sourceClass, "generateEventEndpoint", endpoint);
    return endpoint;
  }

  /**
   * Method to handle SnL response info request.
   *
   * @param state FSMState
   * @param msgContainer container for EFA messages
   * @param primitive SwHandleResponseInfoRequest
   * @return int return code
   */
  protected int handleSnlResponseInfoRequest(FSMState state, EfaMsgContainer msgContainer, SwHandleResponseInfoRequest primitive) {
    logger.entering(sourceClass, "processResponseInfo", msgContainer);

    if (logger.isLoggable(WARNING)) {
      logger.logp(WARNING, sourceClass, "processResponseInfo",
          "Received response info request [{0}/{1}] [{2}]", new Object[] {
          msgContainer.getMsgType(), msgContainer.getDescription(), msgContainer });
    }

    // prepare response for SAG
    SwHandleResponseInfoResponse response = new SwHandleResponseInfoResponse();
    // The SAG gets its reply before the events are stored. The event chain is DNFO2051I
    // (references) -> DNFO2052I (FSM state) -> global status events.
    replySAG(state, response, msgContainer);

    String[] event1Parms =
    {
        state.getMsgId().toString(),
        state.getType().toString(),
        state.getObject().toString(),
        state.getMode().toString(),
        state.getState(),
        state.getCondition().toString(),
        state.getNotifState().toString(),
        state.getNotifCondition().toString(),
        "DNFO0000I"
    };
    // "." replaces a blank reference in event parameters.
    String respRef =
      !StringUtil.isBlank(primitive.getSwIntResponseRef()) ? primitive.getSwIntResponseRef() : ".";
    String swiftRespRef =
      !StringUtil.isBlank(primitive.getSwIntSwiftResponseRef()) ? primitive.getSwIntSwiftResponseRef() : ".";
    // The transfer reference is preferred, then the SWIFT reference, then ".".
    String swInternalRef =
      !StringUtil.isBlank(primitive.getSwTransferRef()) ? primitive.getSwTransferRef() :
      !StringUtil.isBlank(primitive.getSwIntSwiftRef()) ? primitive.getSwIntSwiftRef() : ".";

    String[] event2Parms = { state.getMsgId().toString(), respRef, swiftRespRef, swInternalRef, "DNFO0000I" };

    EventData event1 = EventUtil.addSNLGlobalStatusEvents(null, primitive.getSwGblStatus(), state.getMsgId().toString());

    EventData infoEvent1 = new EventData("DNFO2052I", event1Parms, event1);
    EventData infoEvent2 = new EventData("DNFO2051I", event2Parms, infoEvent1);

    EventUtil.completeEvents(state, infoEvent2);
    eventHandler.store(state.getOu(), infoEvent2, state.getConfig().getCommonProperties(), true);

    logger.exiting(sourceClass, "processResponseInfo", FSM_IGNORE);
    return FSM_IGNORE;
  }

  /**
   * set FSM identification parms.
   *
   * @param state FSMState
   * @param msgP String[]
   */
  public static final Object[] setFSMIdParams(FSMState state, Object[] msgP) {
    // A missing type or object shows as "", and a missing ID as "null".
    msgP[0] = state.getType() != null ? state.getType().toString() : "";
    msgP[1] = state.getObject() != null ? state.getObject().toString() : "";
    msgP[2] = state.getId() != null ? state.getId().toString() : "null";
    return msgP;
  }

  /**
   * set FSM trace parms.
   *
   * FSM tracing parameters.
   * 0: FSM type
   * 1: FSM object
   * 2: FSM id
   * 3: FSM message id
   * 4: FSM state
   * 5: FSM condition
   * 6: failed attempts
   * 7: retry count
   * [8]: old state (changeState)
   * [9]: new state (changeState)
   *
   * @param state FSMState
   * @param msgP String[], with or without FSM state and transition information
   */
  public static final Object[] setFSMParams(FSMState state, Object[] msgP) {
    setFSMIdParams(state, msgP);
    // For child FSMs, {3} shows the parent's ID instead of the message ID.
    if (state.getParentFsm() == null) {
      msgP[3] = state.getMsgId() != null ? state.getMsgId().toString() : "null";
    }
    else {
      msgP[3] = state.getParentFsm().getId() != null ? state.getParentFsm().getId() : "null";
    }
    msgP[4] = state.getState() != null ? state.getState() : "null";
    msgP[5] = state.getCondition() != null ? state.getCondition().toString() : "null";
    msgP[6] = Integer.toString(state.getFailedAttempts());
    msgP[7] = Integer.toString(state.getRetryCount());
    return msgP;
  }

  /**
   * Change FSM state.
   *
   * @param state FSMState
   */
  public static void changeState(FSMState state, FSMStateEnum newState) {
    // The state is set before tracing, so {4} shows the new state. Tracing uses the
    // state-operations level, merged with the retry level while the condition is IN_ERROR.
    String oldState = state.getState();
    state.setState(newState);
    Level traceLevel = getLevelForStateOperations(INFO);
    // merge with retry operations if condition is "in error"
    if (IN_ERROR.equals(state.getCondition())) {
      traceLevel = mergeLevel(traceLevel, getLevelForRetryOperations(INFO));
    }
    if (logger.isLoggable(traceLevel)) {
      StringBuilder msg = new StringBuilder();

      msg.append(FSM_ID_STRING).append("Set state from {8} to [{9}]; ").append(FSM_STATE_STRING).append(".");
      // Two slots after FSM_PARAM_COUNT hold {8} and {9}, the old and new values.
      Object[] msgP = new Object[FSM_PARAM_COUNT + 2];
      msgP[8] = oldState;
      msgP[9] = newState.toString();
      setFSMParams(state, msgP);

      logger.logp(traceLevel, sourceClass, "changeState", msg.toString(), msgP);
    }
  }

  /**
   * Change FSM condition.
   *
   * @param state FSMState
   */
  public static void changeCondition(FSMState state, FSMConditionEnum newCondition) {
    FSMConditionEnum oldCondition = state.getCondition();
    // Setting the same condition again changes and traces nothing. The retry level is merged when
    // entering or leaving IN_ERROR.
    if (!newCondition.equals(oldCondition)) {
      state.setCondition(newCondition);
      Level traceLevel = getLevelForStateOperations(INFO);
      // merge with retry operations if condition is "in error"
      if (IN_ERROR.equals(oldCondition) || IN_ERROR.equals(newCondition)) {
        traceLevel = mergeLevel(traceLevel, getLevelForRetryOperations(INFO));
      }
      if (logger.isLoggable(traceLevel)) {
        StringBuilder msg = new StringBuilder();

        msg.append(FSM_ID_STRING).append("Set condition from {8} to [{9}]; ").append(FSM_STATE_STRING).append(".");
        Object[] msgP = new Object[FSM_PARAM_COUNT + 2];
        msgP[8] = oldCondition.toString();
        msgP[9] = newCondition.toString();
        setFSMParams(state, msgP);

        logger.logp(traceLevel, sourceClass, "changeCondition", msg.toString(), msgP);
      }
    }
  }

  /**
   * Change notification FSM state.
   *
   * @param state FSMState
   */
  public static void changeNotifState(FSMState state, FSMNotifStateEnum newNotifState) {
    FSMNotifStateEnum oldNotifState = state.getNotifState();
    state.setNotifState(newNotifState);

    Level traceLevel = getLevelForStateOperations(INFO);
    // merge with retry operations if condition is "in error"
    if (IN_ERROR.equals(state.getCondition())) {
      traceLevel = mergeLevel(traceLevel, getLevelForRetryOperations(INFO));
    }
    if (logger.isLoggable(traceLevel)) {
      StringBuilder msg = new StringBuilder();

      msg.append(FSM_ID_STRING).append("Set state from {8} to [{9}]; ").append(FSM_STATE_STRING).append(".");
      Object[] msgP = new Object[FSM_PARAM_COUNT + 2];
      // A null old notification state is shown as NONE.
      msgP[8] = (oldNotifState != null ? oldNotifState : FSMNotifStateEnum.NONE).toString();
      msgP[9] = newNotifState.toString();
      setFSMParams(state, msgP);

      logger.logp(traceLevel, sourceClass, "changeNotifState", msg.toString(), msgP);
    }
  }

  /**
   * Send FSM event to finite state machine (this FSM).
   *
   * @param state FSMState
   * @param event FSMEventsEnum
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendEvent(FSMState state, FSMEventsEnum event) {
    // The short forms take the common properties and MQ priority from the state itself.
    return sendEvent(state, event, state.getConfig().getCommonProperties(), null, null, state.getMqPriority());
  }

  /**
   * Send IO event to IO queue for finite state machine (this FSM).
   *
   * @param state FSMState
   * @param event FSMEventsEnum
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendIOEvent(FSMState state, FSMEventsEnum event) {
    return sendIOEvent(state, event, state.getConfig().getCommonProperties(), null, null, state.getMqPriority());
  }

  /**
   * Send FSM event to parent finite state machine.
   *
   * @param state FSMState
   * @param event FSMEventsEnum
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendEventToParent(FSMState state, FSMEventsEnum event) {
    // Parent variants address the parent FSM. The queue manager comes from the child's common
    // properties, the queue name is derived from them for the parent state, and the MQ priority is
    // the child's.
    return sendEvent(fsmStateEM.findParentFSM(state), event, state.getConfig().getCommonProperties(), null, null, state.getMqPriority());
  }

  /**
   * Send IO event to IO queue for parent finite state machine.
   *
   * @param state FSMState
   * @param event FSMEventsEnum
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendIOEventToParent(FSMState state, FSMEventsEnum event) {
    return sendIOEvent(fsmStateEM.findParentFSM(state), event, state.getConfig().getCommonProperties(), null, null, state.getMqPriority());
  }

  /**
   * Send FSM event to finite state machine with default priority.
   *
   * @param state FSMState
   * @param event FSMEventsEnum
   * @param commonProperties CommonProperties
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendEvent(FSMState state, FSMEventsEnum event, CommonProperties commonProperties) {
    return sendEvent(state, event, commonProperties, null, null, state.getMqPriority());
  }

  /**
   * Send IO event to IO queue for finite state machine with default priority.
   *
   * @param state FSMState
   * @param event FSMEventsEnum
   * @param commonProperties CommonProperties
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendIOEvent(FSMState state, FSMEventsEnum event, CommonProperties commonProperties) {
    return sendIOEvent(state, event, commonProperties, null, null, state.getMqPriority());
  }

  /**
   * Send FSM event to parent finite state machine with default priority.
   *
   * @param state FSMState
   * @param event FSMEventsEnum
   * @param commonProperties CommonProperties
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendEventToParent(FSMState state, FSMEventsEnum event,
                                              CommonProperties commonProperties) {
    return sendEvent(fsmStateEM.findParentFSM(state), event, commonProperties, null, null, state.getMqPriority());
  }

  /**
   * Send IO event to IO queue for parent finite state machine with default priority.
   *
   * @param state FSMState
   * @param event FSMEventsEnum
   * @param commonProperties CommonProperties
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendIOEventToParent(FSMState state, FSMEventsEnum event,
                                                CommonProperties commonProperties) {
    return sendIOEvent(fsmStateEM.findParentFSM(state), event, commonProperties, null, null, state.getMqPriority());
  }

  /**
   * Send FSM event to finite state machine with provided result messages
   *
   * @param state FSMState
   * @param event FSMEventsEnum
   * @param resultMessages list of ResultMessage(s)
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendEvent(FSMState state, FSMEventsEnum event, List<ResultMessage> resultMessages) {
    return sendEvent(state, event, state.getConfig().getCommonProperties(), resultMessages, null, state.getMqPriority());
  }

  /**
   * Send IO event to IO queue for finite state machine with provided result messages
   *
   * @param state FSMState
   * @param event FSMEventsEnum
   * @param resultMessages list of ResultMessage(s)
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendIOEvent(FSMState state, FSMEventsEnum event, List<ResultMessage> resultMessages) {
    return sendIOEvent(state, event, state.getConfig().getCommonProperties(), resultMessages, null, state.getMqPriority());
  }

  /**
   * Send FSM event to parent finite state machine with provided result messages
   *
   * @param state FSMState
   * @param event FSMEventsEnum
   * @param resultMessages list of ResultMessage(s)
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendEventToParent(FSMState state, FSMEventsEnum event, List<ResultMessage> resultMessages) {
    return sendEvent(fsmStateEM.findParentFSM(state), event,
                     state.getConfig().getCommonProperties(), resultMessages, null, state.getMqPriority());
  }

  /**
   * Send IO event to IO queue for parent finite state machine with provided result messages
   *
   * @param state FSMState
   * @param event FSMEventsEnum
   * @param resultMessages list of ResultMessage(s)
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendIOEventToParent(FSMState state, FSMEventsEnum event, List<ResultMessage> resultMessages) {
    return sendIOEvent(fsmStateEM.findParentFSM(state), event,
                       state.getConfig().getCommonProperties(), resultMessages, null, state.getMqPriority());
  }

  /**
   * Send FSM event to finite state machine with provided result messages and commonProperties
   *
   * @param state FSMState
   * @param event FSMEventsEnum
   * @param commonProperties CommonProperties
   * @param resultMessages list of ResultMessage(s)
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendEvent(FSMState state, FSMEventsEnum event, CommonProperties commonProperties,
                                      List<ResultMessage> resultMessages) {
    return sendEvent(state, event, commonProperties, resultMessages, null, state.getMqPriority());
  }

  /**
   * Send IO event to IO queue for finite state machine with provided result messages and commonProperties
   *
   * @param state FSMState
   * @param event FSMEventsEnum
   * @param commonProperties CommonProperties
   * @param resultMessages list of ResultMessage(s)
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendIOEvent(FSMState state, FSMEventsEnum event, CommonProperties commonProperties,
                                        List<ResultMessage> resultMessages) {
    return sendIOEvent(state, event, commonProperties, resultMessages, null, state.getMqPriority());
  }

  /**
   * Send FSM event to parent finite state machine with provided result messages and commonProperties
   *
   * @param state FSMState
   * @param event FSMEventsEnum
   * @param commonProperties CommonProperties
   * @param resultMessages list of ResultMessage(s)
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendEventToParent(FSMState state, FSMEventsEnum event, CommonProperties commonProperties,
                                              List<ResultMessage> resultMessages) {
    return sendEvent(fsmStateEM.findParentFSM(state), event, commonProperties,
                     resultMessages, null, state.getMqPriority());
  }

  /**
   * Send IO event to IO queue for parent finite state machine with provided result messages and commonProperties
   *
   * @param state FSMState
   * @param event FSMEventsEnum
   * @param commonProperties CommonProperties
   * @param resultMessages list of ResultMessage(s)
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendIOEventToParent(FSMState state, FSMEventsEnum event, CommonProperties commonProperties,
                                                List<ResultMessage> resultMessages) {
    return sendIOEvent(fsmStateEM.findParentFSM(state), event, commonProperties,
                       resultMessages, null, state.getMqPriority());
  }

  /**
   * Send FSM event to finite state machine with provided result messages, parameterMap, and commonProperties
   *
   * @param state FSMState
   * @param event FSMEventsEnum
   * @param commonProperties CommonProperties
   * @param resultMessages list of ResultMessage(s)
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendEvent(FSMState state, FSMEventsEnum event, CommonProperties commonProperties,
                                      List<ResultMessage> resultMessages, Map<FSMEventParamsEnum, String> parameterMap) {
    // Without an explicit priority, the state's MQ priority is used.
    return sendEvent(state, event, commonProperties, resultMessages, parameterMap, state.getMqPriority());
  }

  /**
   * Send IO event to IO queue for finite state machine with provided result messages, parameterMap, and commonProperties
   *
   * @param state FSMState
   * @param event FSMEventsEnum
   * @param commonProperties CommonProperties
   * @param resultMessages list of ResultMessage(s)
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendIOEvent(FSMState state, FSMEventsEnum event, CommonProperties commonProperties,
                                        List<ResultMessage> resultMessages, Map<FSMEventParamsEnum, String> parameterMap) {
    return sendIOEvent(state, event, commonProperties, resultMessages, parameterMap, state.getMqPriority());
  }
  /**
   * Send FSM event to finite state machine with provided result messages, parameterMap, commonProperties,
   * and message priority
   *
   * @param state FSMState
   * @param event FSMEventsEnum
   * @param commonProperties CommonProperties
   * @param resultMessages list of ResultMessage(s)
   * @param priority Integer
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendEvent(FSMState state, FSMEventsEnum event, CommonProperties commonProperties,
                                      List<ResultMessage> resultMessages, Map<FSMEventParamsEnum, String> parameterMap,
                                      Integer priority) {

    // Events go to the FTTML queue of the state, while sendIOEvent uses the FIO queue; otherwise
    // both build the same message.
    logger.entering(sourceClass, "sendEvent");
    // prepare request
    FsmEventRequest fsmEventRequest = new FsmEventRequest(event, state.getId());
    fsmEventRequest.setResultMessages(resultMessages);
    fsmEventRequest.setParameterMap(parameterMap);

    // prepare message
    EfaMsgContainer msgContainer = new EfaMsgContainer();

    // The event is sent as an MQ datagram (message type 8) in RFH2 format. Format names are padded
    // to the 8 characters of the MQMD format field.
    EfaMsgPartMqmd mqmdPart = new EfaMsgPartMqmd(MQConstants.MQMT_REQUEST);
    mqmdPart.setFormat("MQHRF2  ");
    mqmdPart.setPriority(priority);
    mqmdPart.setMsgType(MQConstants.MQMT_DATAGRAM);

    msgContainer.addPart(mqmdPart);
    msgContainer.addPart(new EfaMsgPartWbifn(state.getOu(),
                                             serviceName,
                                             MPTFsmEvent.ELEMENT_NAME,
                                             fsmEventRequest,
                                             null,
                                             null));

    // The message type is derived from the request and the service name, not from the parts.
    msgContainer.setMsgType(AbstractWbifnRequest.determineMsgType(fsmEventRequest, serviceName));

    if (logger.isLoggable(FINER)) {
      logger.logp(FINER, sourceClass, "sendEvent", "Sending event datagram to [" +
                  commonProperties.getQueueManager() + "/" +
                  commonProperties.getQueueNameFTTML(state) + "], msg [" + msgContainer + "]");
    }

    // send message
    msgOutputHandler.sendMsg(commonProperties.getQueueManager(),
                             commonProperties.getQueueNameFTTML(state),
                             msgContainer,
                             true);
    logger.exiting(sourceClass, "sendEvent");

    return msgContainer;
  }

  /**
   * Send IO event to IO queue for finite state machine with provided result messages, parameterMap, commonProperties,
   * and message priority
   *
   * @param state FSMState
   * @param event FSMEventsEnum
   * @param commonProperties CommonProperties
   * @param resultMessages list of ResultMessage(s)
   * @param priority Integer
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendIOEvent(FSMState state, FSMEventsEnum event, CommonProperties commonProperties,
                                        List<ResultMessage> resultMessages, Map<FSMEventParamsEnum, String> parameterMap,
                                        Integer priority) {

    // Same as sendEvent except for the target, the FIO queue of the state.
    logger.entering(sourceClass, "sendIOEvent");
    // prepare request
    FsmEventRequest fsmEventRequest = new FsmEventRequest(event, state.getId());
    fsmEventRequest.setResultMessages(resultMessages);
    fsmEventRequest.setParameterMap(parameterMap);

    // prepare message
    EfaMsgContainer msgContainer = new EfaMsgContainer();

    EfaMsgPartMqmd mqmdPart = new EfaMsgPartMqmd(MQConstants.MQMT_REQUEST);
    mqmdPart.setFormat("MQHRF2  ");
    mqmdPart.setPriority(priority);
    mqmdPart.setMsgType(MQConstants.MQMT_DATAGRAM);

    msgContainer.addPart(mqmdPart);
    msgContainer.addPart(new EfaMsgPartWbifn(state.getOu(),
                                             serviceName,
                                             MPTFsmEvent.ELEMENT_NAME,
                                             fsmEventRequest,
                                             null,
                                             null));

    msgContainer.setMsgType(AbstractWbifnRequest.determineMsgType(fsmEventRequest, serviceName));

    if (logger.isLoggable(FINER)) {
      logger.logp(FINER, sourceClass, "sendIOEvent", "Sending event datagram to [" +
                  commonProperties.getQueueManager() + "/" +
                  commonProperties.getQueueNameFIO(state) + "], msg [" + msgContainer + "]");
    }

    // send message
    msgOutputHandler.sendMsg(commonProperties.getQueueManager(),
                             commonProperties.getQueueNameFIO(state),
                             msgContainer,
                             true);
    logger.exiting(sourceClass, "sendIOEvent");

    return msgContainer;
  }

  /**
   * This method sends an event datagram, waits until the target FSM is
   * done and returns the return code from the target FSM.
   *
   * @param state FSMState of source FSM.
   * @param story story constant for target FSM.
   * @param targetState FSMState of target FSM.
   * @param event FSMEventsEnum
   * @param parameterMap event parameter map
   * @return FSM return code of destination FSM
   */
  protected int sendEventSynchronized(FSMState state, FSMStoryEnum story,
                                      FSMState targetState, FSMEventsEnum event,
                                      Map<FSMEventParamsEnum, String> parameterMap) {
    // Runs the target FSM inline on this thread instead of queueing the event, and returns its
    // return code; no message is put to a queue. FSM_MSG_INVALID is returned when no FSM is
    // registered for the story.
    logger.entering(sourceClass, "sendEventSynchronized", new Object[] {
      state, story, targetState, event, parameterMap });

    // Create request
    FsmEventRequest fsmEventRequest = new FsmEventRequest(event, targetState.getId());
    fsmEventRequest.setParameterMap(parameterMap);

    // prepare message
    EfaMsgContainer msgContainer = new EfaMsgContainer();

    EfaMsgPartMqmd mqmdPart = new EfaMsgPartMqmd(MQConstants.MQMT_REQUEST);
    mqmdPart.setFormat("MQHRF2  ");
    mqmdPart.setPriority(state.getMqPriority());
    mqmdPart.setMsgType(MQConstants.MQMT_DATAGRAM);

    msgContainer.addPart(mqmdPart);
    msgContainer.addPart(new EfaMsgPartWbifn(state.getOu(),
                                             serviceName,
                                             MPTFsmEvent.ELEMENT_NAME,
                                             fsmEventRequest,
                                             null,
                                             null));

    msgContainer.setMsgType(AbstractWbifnRequest.determineMsgType(fsmEventRequest, serviceName));

    if (logger.isLoggable(FINER)) {
      logger.logp(FINER, sourceClass, "sendEventSynchronized",
        "Sending event synchronized to [" + story.toString() + "] FSM with ID [" +
        targetState.getId() + "], msg [" + msgContainer + "]");
    }

    /*
     * This requires extra care:
     * - a new SendMsgFSMData object must be created
     * - the FSMConfig and sub-objects must be restored
     */
    SendMsgFSMData saveData = null;
    FSMConfig saveConfig = null;

    // clone SendMsgFSMData object
    try {
      // Only SendMsgFSMData is cloned as the saved data.
      if (state.getData() instanceof SendMsgFSMData) {
        saveData = (SendMsgFSMData) ((SendMsgFSMData) state.getData()).clone();
      }
    }
    catch (CloneNotSupportedException ex) {
      // ignore
    }

    // clone FSMConfig object
    saveConfig = (FSMConfig) state.getConfig().clone();

    FiniteStateMachineIf dstFSM = fsmRegistry.getFSM(story);
    int rc = FSM_MSG_INVALID;

    if (dstFSM != null) {
        // Order for the target: stored config restored, FSM data read, container enriched with
        // common properties, then the message handled.
        fsmDispatcher.restoreFSMConfig(targetState, msgContainer);

        if (logger.isLoggable(FINER)) {
          logger.logp(FINER, sourceClass, "sendEventSynchronized", "FSM [" + targetState.getId() + ":" + targetState.getType() + "]: Reading FSM data for existing FSM");
        }

        dstFSM.readFSMData(targetState, msgContainer);

        EfaMsgPartWbifn wbifn = null;
        // No WBIFN part is passed; the enricher gets only the state and the container.
        fsmRegistry.getFSMEnrichmentHandler(CommonProperties.class).enrichObj(targetState, wbifn, msgContainer);
        rc = dstFSM.handleMsg(targetState, msgContainer);
    }

    // restore config and data of calling object
    state.setConfig(saveConfig);
    // The caller's config and data are replaced with the values saved before the call, whatever
    // the target FSM did to them.
    state.setData(saveData);

    logger.exiting(sourceClass, "sendEventSynchronized", new Integer(rc));
    return rc;
  }

  /**
   * Send event to child finite state machine.
   *
   * @param type FSMTypeEnum
   * @param state FSMState
   * @param event FSMEventsEnum
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer childEvent(FSMTypeEnum type, FSMState state, FSMEventsEnum event) {
    // Only one child of the given type is looked up. DNFO1007E is thrown when none exists.
    FSMState childState = fsmStateEM.findByParentId(state.getId(), type, false);

    if (childState == null) {
      throw new FSMStateNotFoundException("DNFO1007E", new String[] { state.getId().toString() });
    }

    return sendEvent(childState, event, state.getConfig().getCommonProperties());
  }

  /**
   * Start child finite state machine. The child state is persisted.
   *
   * @param state FSMState
   * @param type FSMTypeEnum
   * @param initialState FSMStateEnum
   * @param msgContainer EfaMsgContainer
   * @return FSMState, created state for child
   */
  protected FSMState startChildFSM(FSMState state, FSMTypeEnum type, FSMStateEnum initialState, EfaMsgContainer msgContainer) {
    logger.entering(sourceClass, "startChildFSM");

    // The child takes the message ID, OU, FT service and MQ priority of the parent, with object
    // FILE and mode NONE.
    FSMState childState = new FSMState();

    childState.setParentFsm(state);

    // Set state related parameters: type, object, mode, state, ID, OU
    FSMStateHandler.initFsmState(childState, type, FSMObjectEnum.FILE, FSMModeEnum.NONE,
                                 initialState, state.getMsgId(), state.getOu(), state.getFtService(), state.getMqPriority());

    // persist state
    fsmStateEM.persist(childState);

    // The child row is persisted before dispatch and removed again on any exception or error.
    // Checked exceptions are wrapped in EfaWrappedException, while runtime exceptions and errors
    // pass through unchanged.
    try {
      // start child fsm.
      fsmDispatcher.callFSM(childState, msgContainer);
    }
    catch (RuntimeException e) {
      // remove state in case of runtime exception
      fsmStateEM.remove(childState);
      throw e;
    }
    catch (Exception e) {
      // remove state in case of exception
      fsmStateEM.remove(childState);
      throw new EfaWrappedException(this, e);
    }
    catch (Error err) {
      // remove state in case of error
      fsmStateEM.remove(childState);
      throw err;
    }

    logger.exiting(sourceClass, "startChildFSM");
    return childState;
  }

  /**
   * Notify transfer scenario managed by this FSM instance about an asynchronous
   * event detected.
   *
   * @param state FSMState of finite state machine
   * @param destination FSMState of FSM managing the scenario
   * @param requestType String indicating asynchronous request type
   * @return EfaMsgContainer EfaMsgContainer
   */
  protected EfaMsgContainer notifyTransferScenario(FSMState state, FSMState destination, String requestType) {
    Map<FSMEventParamsEnum, String> parameterMap =
      new HashMap<FSMEventParamsEnum, String>();
    // The receiving FSM gets this FSM's own ID, not the destination's, together with the request
    // type.
    parameterMap.put(FSMEventParamsEnum.EVP_REQUEST_TYPE, requestType);
    parameterMap.put(FSMEventParamsEnum.EVP_FSM_ID, String.valueOf(state.getId()));

    EfaMsgContainer requestContainer = sendEvent(destination, FSMEventsEnum.EV_XSYS_NOTIF,
                                                 state.getConfig().getCommonProperties(), null, parameterMap);
    return requestContainer;
  }

  /**
   * Perform access control check for a transfer IO object.
   *
   * @param state FSMState
   * @param action String
   * @param signerDN String
   * @param encryptDN String
   * @param fileName String
   * @param dataSetName String
   * @return boolean Check result
   */
  protected boolean accessControlCheck(FSMState state, String action,
                                       String signerDN, String encryptDN, String fileName,
                                       String dataSetName) {
    logger.entering(sourceClass, "accessControlCheck",
                    new Object[] { action, signerDN, encryptDN, fileName, dataSetName });

    ScenarioFSMData fsmData = (ScenarioFSMData) state.getData();
    FSMConfig config = state.getConfig();

    FileTransferScenario scenario = new FileTransferScenario(state.getType(),
      fsmData.getTransferOptions().getLocalDN(), config.getSagMPOptions().getAuthoriserDN());
    if (signerDN != null) scenario.setSignerDN(signerDN);
    if (encryptDN != null) scenario.setEncryptDN(encryptDN);
    // A file name takes precedence; the data set name is used only when no file name is given.
    if (fileName != null) {
      scenario.setFileName(fileName);
    }
    else if (dataSetName != null) {
      scenario.setDataSetName(dataSetName);
    }

    boolean rc = accessControlHandler.check(state.getMsgId(), action, state.getOu(),
                                            scenario, config.getAccessControlOptionSet());

    logger.exiting(sourceClass, "accessControlCheck", Boolean.toString(rc));
    return rc;
  }

  /**
   * Check for stopped service.
   *
   * @param service the service name.
   * @return boolean Service stopped result
   */
  protected boolean checkStopped(String service) {
    // A missing ServiceStateEM counts as stopped.
    boolean rc = true;

    ServiceStateEM em = (ServiceStateEM)emRegistry.getEm(ServiceState.class);

    if (em != null) {
      rc = em.checkStopped(service);
    }
    else {
      logger.severe("Entity manager ServiceStateEM not registered!");
    }

    return rc;
  }

  /**
   * Raise event indicating a stopped service
   * and mark the state of the service as signaled.
   *
   * @param state FSMState
   */
  protected void signalStoppedService(FSMState state) {
    final String method = "signalStoppedService";

    ServiceStateEM em = (ServiceStateEM)emRegistry.getEm(ServiceState.class);

    // Without the EM the event is raised on every call. With it, the event is raised only when the
    // state change still needs to be signaled.
    if (em == null || em.checkStateChangeToBeSignaled(state.getOu())) {
      EventData event = new EventData("DNFO2000I", null);
      EventUtil.completeEvents(state, event);

      if (logger.isLoggable(WARNING)) {
        logger.logp(WARNING, sourceClass, method, "Service stopped for OU {0}; writing event {1}.", new Object[] { state.getOu(), event.getEventId() });
      }

      eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
    }
  }

  /**
   * Check is SAG OK, delayed or not subscribed.
   *
   * @param snlId String
   * @param ftService String
   * @return int SAG_NOT_SUBSCRIBED: Subscribe FSM not found or not subscribed
   *             SAG_READY: No delay time exists
   *             SAG_WAIT_FOR_SAG: Delay time exists, SAG in wait state.
   */
  protected int checkSAGStatus(String snlId, String ftService) {
    // Any delay time present gives SAG_WAIT_FOR_SAG, whether or not that time has passed. A
    // missing EM, a missing subscription, or a subscribe FSM that is missing or not SUBSCRIBED all
    // give SAG_NOT_SUBSCRIBED.
    logger.entering(sourceClass, "checkSAGStatus", snlId);
    int rc;

    SubscribeFSMDataEM sfdem = ((SubscribeFSMDataEM) emRegistry.getEm(SubscribeFSMData.class));

    if (sfdem == null) {
      if (logger.isLoggable(WARNING))
        logger.warning("Entity manager SubscribeFSMDataEM not registered!");
      rc = SAG_NOT_SUBSCRIBED;
    }
    else {
      SubscribeFSMData subscribeFSMdata = sfdem.findBySnlIdAndFtService(snlId, ftService);

      if (subscribeFSMdata == null) {
        String defaultFtService = EfaServicesProperties.getInstance().getDefaultServiceName();

        // The default FT service is searched only when the given service is a different one.
        if (!defaultFtService.equals(ftService)) {
          //search in Default FT Service as a fall back
          subscribeFSMdata = sfdem.findBySnlIdAndFtService(snlId, defaultFtService);
        }

        if (subscribeFSMdata == null) {
          if (logger.isLoggable(WARNING))
            logger.warning("Subscription data for SNL ID [" + snlId + "] abd ftService [" + ftService + "] or defaultFtService [" + defaultFtService + "] cannot be retrieved!");
          rc = SAG_NOT_SUBSCRIBED;
          logger.exiting(sourceClass, "checkSAGStatus", new Integer(rc));
          return rc;
        }
      }

      FSMState subscribeState = fsmStateEM.find(subscribeFSMdata.getId(), false);

      if (subscribeState == null) {
        if (logger.isLoggable(FINER)) {
          logger.logp(FINER, sourceClass, "checkSAGStatus", "No Subscribe FSM found for SNL ID [" + snlId + "]");
        }
        rc =  SAG_NOT_SUBSCRIBED;
      }
      else {
        if (logger.isLoggable(FINER)) {
          logger.logp(FINER, sourceClass, "checkSAGStatus", "Subscribe FSM [" + subscribeState.getId() + "] found for SNL ID [" + snlId + "] in state [" + subscribeState.getState() + "]");
        }

        if (!(FSMStateEnum.SUBSCRIBED.toString().equals(subscribeState.getState()))) {
          rc = SAG_NOT_SUBSCRIBED;
        }
        else {
          if (logger.isLoggable(FINER)) {
            logger.logp(FINER, sourceClass, "checkSAGStatus", "DelayTime for SNL ID [" + snlId + "] is [" + subscribeFSMdata.getDelayTime() + "].");
          }

          if (subscribeFSMdata.getDelayTime() != null) {
            rc = SAG_WAIT_FOR_SAG;
          }
          else {
            rc = SAG_READY;
          }
        }
      }
    }

    logger.exiting(sourceClass, "checkSAGStatus", new Integer(rc));
    return rc;
  }

  /**
   * Puts transfer data on hold
   * due to delay request received from SAG
   *
   * @param state FSMState
   */
  protected void delayTransfersToSAG(FSMState state) {
    SubscribeFSMDataEM em =
      (SubscribeFSMDataEM) emRegistry.getEm(SubscribeFSMData.class);
    SubscribeFSMData fsmData =
      em.findBySnlIdAndFtService(state.getConfig().getSagMPOptions().getSnlId(), state.getFtService(), true);

    if (fsmData == null) {
      logger.severe("Internal error: no subscribeFSM found for snlid '" +
                    state.getConfig().getSagMPOptions().getSnlId() + "'");

      throw new FSMException("DNFO9510E", new String[] {
        "subscribeFSMData",
        "null",
        sourceClass +
        "#delayTransfersToSag: no FSMData found for subscribe FSM for snlid '" +
        state.getConfig().getSagMPOptions().getSnlId() + "'"
      });
    }

    Timestamp delayTime = fsmData.getDelayTime();

    // An existing delay time is reused, so every transfer delayed while it is set waits until the
    // same instant. Only the first one sets it 60000 ms ahead.
    if (delayTime == null) {
      // delay for one minute
      delayTime = new Timestamp(System.currentTimeMillis() + 60000L);
      fsmData.setDelayTime(delayTime);
      em.persist(fsmData);
    }

    logger.info("Transfer with reference '" + state.getMsgId() + "' for SNLID '" +
                state.getConfig().getSagMPOptions().getSnlId() + "' delayed until '" + delayTime + "'.");
    // The transfer's request timeout becomes the delay time.
    state.setRequestTimeout(delayTime);
  }

  /**
   * Send command to Snl Access Gateway (SNL only).
   *
   * @param state FSMState
   * @param primitive SnlPrimitiveIf
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendSAG(FSMState state, SnlPrimitiveIf primitive) {
    // Default expiry is the configured SNL request expiration; the message partner is the MP of
    // the SAG MP options.
    return sendSAG(state, primitive,
                   state.getConfig().getEfaParameters().getSNLRequestExpiration(),
                   state.getConfig().getSagMPOptions().getMP());
  }

  /**
   * Send command to Snl Access Gateway (SNL only).
   *
   * @param state FSMState
   * @param primitive SnlPrimitiveIf
   * @param expiry int request expiration in seconds
   * @param mp String, message partner ID
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendSAG(FSMState state, SnlPrimitiveIf primitive, int expiry, String mp) {
    logger.entering(sourceClass, "sendSAG",
      new Object[] { state, primitive, new Integer(expiry), mp });

    FSMConfig config = state.getConfig();
    // prepare message
    EfaMsgContainer msgContainer = new EfaMsgContainer();

    EfaMsgPartMqmd mqmdPart = new EfaMsgPartMqmd(MQConstants.MQMT_REQUEST);
    // MQ expiry counts tenths of a second, so 30 s becomes 300. Zero or less gives -1, which MQ
    // treats as unlimited.
    mqmdPart.setExpiry(expiry > 0 ? expiry * 10 : MQConstants.MQEI_UNLIMITED);
    mqmdPart.setPriority(state.getMqPriority());
    mqmdPart.setReplyToQMgr(config.getCommonProperties().getQueueManager());
    // Replies from the SAG return to the FTTMH queue of this state.
    mqmdPart.setReplyToQ(config.getCommonProperties().getQueueNameFTTMH(state));
    mqmdPart.setFormat("MQSTR   ");
    mqmdPart.setCodedCharSetId(MQConstants.MQCCSID_UTF_8);

    msgContainer.addPart(mqmdPart);

    EfaMsgPartSNL snlPart = new EfaMsgPartSNL(mp, primitive);
    if (config.getSagMPOptions() != null) {
      snlPart.setLauKeyCOName(config.getSagMPOptions().getLauKeyName());
    }
    snlPart.setCommonProperties(config.getCommonProperties());
    msgContainer.addPart(snlPart);
    // Requests go out as SNL client messages and everything else as server messages. The audit
    // category below follows the same test.
    msgContainer.setMsgType(primitive instanceof SnlRequestIf ?
                            MsgTypeEnum.SNL_CLIENT : MsgTypeEnum.SNL_SERVER);

    SagCommOptions sagCommOptions = config.getSagCommOptions();

    // send message
    String sagQueueManager = sagCommOptions.getSagQueueManager();
    // A blank SAG queue manager falls back to the local one.
    if (StringUtil.isBlank(sagQueueManager)) {
      sagQueueManager = config.getCommonProperties().getQueueManager();
    }

    if (logger.isLoggable(FINER)) {
      logger.logp(FINER, sourceClass, "sendSAG",
          "Sending to SAG [{0}/{1}] msg [{2}]", new Object[] {
          sagQueueManager, sagCommOptions.getSagRequestQueue(), msgContainer });
    }

    state.setRequestTimeout(expiry);

    msgOutputHandler.sendMsg(sagQueueManager, sagCommOptions.getSagRequestQueue(), msgContainer, true);

    // audit outgoing message
    auditOutgoingMsg(state, msgContainer, primitive instanceof SnlRequestIf ?
                     CategoryEnum.SAG_OUT_REQUEST : CategoryEnum.SAG_OUT_RESPONSE);

    // set correlation ID. This is needed when a response is received for checking timeout.
    // The method must check if the response is for the latest send activity.
    // This is done by comparing the correlation Id in the fsm with the one in the response.
    state.setRequestCorrelId(msgContainer.getMsgId());

    logger.exiting(sourceClass, "sendSAG", msgContainer);

    return msgContainer;
  }

  /**
   * Reply to Snl Access Gateway (SNL only).
   *
   * @param state FSMState
   * @param primitive SnlPrimitiveIf
   * @param msgContainer container for EFA messages
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer replySAG(FSMState state, SnlPrimitiveIf primitive, EfaMsgContainer msgContainer) {
    logger.entering(sourceClass, "replySAG", new Object[] { state, msgContainer });

    FSMConfig config = state.getConfig();
    // prepare message
    EfaMsgContainer reply = new EfaMsgContainer();

    // The reply starts from a copy of the request's MQMD. The request container must hold an MQMD
    // and an SNL part, or this throws.
    EfaMsgPartMqmd mqmdPart = (EfaMsgPartMqmd) ((EfaMsgPartMqmd) msgContainer.findPart(EfaMsgPartMqmd.class)).clone();
    mqmdPart.setFeedback(MQConstants.MQFB_APPL_FIRST);
    // Expiry in tenths of a second from the configured SNL request expiration, e.g. 60 s gives
    // 600. Unlike sendSAG there is no -1 for zero.
    mqmdPart.setExpiry(10 * state.getConfig().getEfaParameters().getSNLRequestExpiration());
    mqmdPart.setFormat("MQSTR   ");
    mqmdPart.setCodedCharSetId(MQConstants.MQCCSID_UTF_8);

    reply.addPart(mqmdPart);

    EfaMsgPartSNL requestSNLPart = (EfaMsgPartSNL) msgContainer.findPart(EfaMsgPartSNL.class);
    EfaMsgPartSNL replySNLPart =
      new EfaMsgPartSNL(requestSNLPart.getMessagePartner(), primitive);
    if (config.getSagMPOptions() != null) {
      replySNLPart.setLauKeyCOName(config.getSagMPOptions().getLauKeyName());
    }
    replySNLPart.setCommonProperties(config.getCommonProperties());
    reply.addPart(replySNLPart);
    reply.setMsgType(MsgTypeEnum.SNL_SERVER);

    // With callback on error, an MQHA request envelope with context "CallbackOnError" is attached.
    if (state.getConfig().getSagCommOptions() != null &&
        state.getConfig().getEfaParameters().isCallbackOnError()) {
      MQHAEnvelope requestEnv = new MQHAEnvelope(MQHAEnvelope.Type.REQUEST);
      requestEnv.setContextId("CallbackOnError");
      replySNLPart.setMsgEnvelope(requestEnv);
    }

    // reply message
    msgOutputHandler.replyMsg(reply);

    // audit outgoing message
    auditOutgoingMsg(state, reply, primitive instanceof SnlRequestIf ?
                     CategoryEnum.SAG_OUT_REQUEST : CategoryEnum.SAG_OUT_RESPONSE);

    logger.exiting(sourceClass, "replySAG", reply);

    return reply;
  }

  /**
   * Reply to Snl Access Gateway (SNL only).
   * Catch EfaOutputException instead of rethrowing it, log the error message and write an event.
   *
   * @param state FSMState
   * @param primitive SnlPrimitiveIf
   * @param msgContainer container for EFA messages
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer replySAGIgnore(FSMState state, SnlPrimitiveIf primitive, EfaMsgContainer msgContainer) {
    logger.entering(sourceClass, "replySAGIgnore", new Object[] { state, primitive, msgContainer });

    EfaMsgContainer reply = null;

    // Only EfaOutputException is absorbed. The return value is then null, and the event is stored
    // with immediate set to false.
    try {
      reply = replySAG(state, primitive, msgContainer);
    }
    catch (EfaOutputException ex) {
      // Catch the exception, write log msg instead and continue processing
      logger.logp(WARNING, sourceClass, "replySAGIgnore", ex.getMessage(), ex.getParameters());
      EventData event = new EventData(ex.getMessageId(), ex.getParameters());
      EventUtil.completeEvents(state, event);
      eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), false);
    }

    logger.exiting(sourceClass, "replySAGIgnore", reply);
    return reply;
  }

  /**
   * Send API request message.
   *
   * @param state FSMState
   * @param wbifnData WbifnRequestIf
   * @param actionTypesEnum EfaActionTypesEnum
   * @param historyFunction HistoryFunctionEnum
   * @param unknown EfaMsgPartUnknown
   * @param queueName String
   * @param queueManagerName  String
   * @param expiry int requestExpiration
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendApiRequest(FSMState state, WbifnRequestIf wbifnData,
                                           EfaActionTypesEnum actionTypesEnum,
                                           HistoryFunctionEnum historyFunction,
                                           EfaMsgPartUnknown unknown,
                                           String queueName,
                                           String queueManagerName,
                                           int expiry) {
    logger.entering(sourceClass, "sendApiRequest", new Object[] { state, wbifnData, unknown });
    // prepare message
    EfaMsgContainer msgContainer = new EfaMsgContainer();

    EfaMsgPartMqmd mqmdPart = new EfaMsgPartMqmd(MQConstants.MQMT_REQUEST);
    mqmdPart.setFormat("MQHRF2  ");
    mqmdPart.setExpiry(expiry > 0 ? expiry * 10 : MQConstants.MQEI_UNLIMITED);
    mqmdPart.setPriority(state.getMqPriority());

    CommonProperties common = state.getConfig().getCommonProperties();
    mqmdPart.setReplyToQMgr(common.getQueueManager());
    // API replies come back to the FTUMH queue of this state.
    mqmdPart.setReplyToQ(common.getQueueNameFTUMH(state));

    msgContainer.addPart(mqmdPart);

    EfaMsgPartWbifn wbifnPart =
      new EfaMsgPartWbifn(state.getOu(), serviceName, actionTypesEnum.toString(), wbifnData, null, null);
    msgContainer.setMsgType(AbstractWbifnRequest.determineMsgType(wbifnData, serviceName));

    wbifnPart.setCodedCharSetId(MQConstants.MQCCSID_UTF_8);
    wbifnPart.setFormat("MQSTR   ");

    ScenarioFSMData fsmData = (ScenarioFSMData)state.getData();
    wbifnPart.setBusinessGroup(fsmData.getBusinessGroup());
    // A blank message group defaults to the message ID of the state.
    wbifnPart.setMessageGroup(StringUtil.isBlank(fsmData.getMsgGroup()) ? state.getMsgId().toString() : fsmData.getMsgGroup());
    wbifnPart.setExternalMessageId(fsmData.getExtMsgId());
    wbifnPart.setUserIdentifier(fsmData.getUserIdentifier());

    // A history entry is added only when both a history function and a completion are present.
    if (historyFunction != null) {
      Completion completion = wbifnData.getCompletion();

      if (completion != null) {
        HistoryEntry he = new HistoryEntry(
          historyFunction,
          completion.getCode(),
          mqmdPart.getReplyToQ(),
          mqmdPart.getReplyToQMgr());
        List<HistoryEntry> heList = wbifnPart.getHistory();

        if (heList == null) {
          heList = new ArrayList();
          wbifnPart.setHistory(heList);
        }

        heList.add(he);
      }
    }

    wbifnPart.setMsgStandardInfo(fsmData.getMsgStandardInfo());
    msgContainer.addPart(wbifnPart);

    if (unknown != null) {
      msgContainer.addPart(unknown);
    }

    // The request timeout is set before the send.
    state.setRequestTimeout(expiry);
    msgOutputHandler.sendMsg(queueManagerName, queueName, msgContainer, true);

    // audit outgoing message
    auditOutgoingMsg(state, msgContainer, CategoryEnum.API_REQUEST);

    logger.exiting(sourceClass, "sendApiRequest", new Object[] { msgContainer });
    return msgContainer;
  }

  /**
   * Send API response for state zero.
   *
   * @param state FSMState
   * @param wbifnData WbifnResponseIf
   * @param historyFunction HistoryFunctionEnum
   * @param unknown EfaMsgPartUnknown
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendResponse(FSMState state, WbifnResponseIf wbifnData,
                                         HistoryFunctionEnum historyFunction, EfaMsgPartUnknown unknown) {
    return sendResponse(state, wbifnData, historyFunction, unknown, null, null);
  }

  /**
   * Send API response for state equal zero.
   *
   * @param state FSMState
   * @param wbifnData WbifnResponseIf
   * @param historyFunction HistoryFunctionEnum
   * @param unknown EfaMsgPartUnknown
   * @param msgContainer container for EFA messages
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendResponse(FSMState state, WbifnResponseIf wbifnData,
                                         HistoryFunctionEnum historyFunction, EfaMsgPartUnknown unknown,
                                         EfaMsgContainer msgContainer) {
    return sendResponse(state, wbifnData, historyFunction, unknown, null, msgContainer);
  }

  /**
   * Send API response for state equal zero *
   *
   * @param state FSMState
   * @param wbifnData WbifnResponseIf
   * @param historyFunction HistoryFunctionEnum
   * @param unknown EfaMsgPartUnknown
   * @param standardInfo WbifnMsgStandardInfo
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendResponse(FSMState state, WbifnResponseIf wbifnData,
                                         HistoryFunctionEnum historyFunction, EfaMsgPartUnknown unknown,
                                         WbifnMsgStandardInfo standardInfo) {
    return sendResponse(state, wbifnData, historyFunction, unknown, standardInfo, null);
  }

  /**
   * Send API response for state equal zero *
   *
   * @param state FSMState
   * @param wbifnData WbifnResponseIf
   * @param historyFunction HistoryFunctionEnum
   * @param unknown EfaMsgPartUnknown
   * @param standardInfo WbifnMsgStandardInfo
   * @param msgContainer container for EFA messages
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendResponse(FSMState state, WbifnResponseIf wbifnData,
                                         HistoryFunctionEnum historyFunction, EfaMsgPartUnknown unknown,
                                         WbifnMsgStandardInfo standardInfo, EfaMsgContainer msgContainer) {
    logger.entering(sourceClass, "sendResponse", new Object[] { state });
    EfaMsgContainer reply = null;

    // A response is sent only while an API response is pending, and the flag is cleared
    // afterwards, so at most one is sent. Without any stored message, nothing is sent and the flag
    // stays set.
    if (state.isApiPending()) {
      // Construct a container
      // Use data in wbifn part and replace api response part.

      // prepare message
      if (msgContainer == null) {
        // The reply is based on the given container, then the one held by the state, then the copy
        // in the database.
        msgContainer = state.getMsg();

        if (msgContainer == null) {
          msgContainer = readMessage(state.getMsgId());
        }
      }

      if (msgContainer != null) {
        // The reply is a clone, so the source container keeps its parts.
        reply = (EfaMsgContainer) msgContainer.clone();

        // find pattern based on standard class
        EfaMsgPartWbifn wbifnPart = (EfaMsgPartWbifn)reply.findPart(EfaMsgPartWbifn.class);

        if (wbifnData == null) {
          // Without response data, a default response carrying the message ID as EFA reference is
          // sent.
          wbifnData = new DefaultWbifnResponse();
          ((DefaultWbifnResponse)wbifnData).setEfaReference(state.getMsgId());
        }
        if(standardInfo != null){
          wbifnPart.setMsgStandardInfo(standardInfo);
        }
        wbifnPart.setResponse(wbifnData);

        // File download responses use a blank format (MQ "no format") and the system CCSID; all
        // others are sent as strings.
        if (FSMTypeEnum.DOWNLOAD.equals(state.getType()) && FSMObjectEnum.FILE.equals(state.getObject())) {
          wbifnPart.setFormat("        ");
          wbifnPart.setCodedCharSetId(EfaMsgPartMqmd.getSystemCCSID());
        }
        else {
          wbifnPart.setFormat("MQSTR   ");
        }

        // set reasons to duplicate message
        List<Reason> reasonList = null;

        // In condition NEW the reasons come from the container errors. Otherwise they come from
        // the reason table, which is cleared after the reply below.
        if (FSMConditionEnum.NEW.equals(state.getCondition())) {
          reasonList = new ArrayList();

          // initial reason from header validation, enrichment or validation errors
          ReasonUtil.addMsgErrorsAsReasons(reasonList, reply, state);
        }
        else {
          reasonList = reasonEM.findAll(state.getId());
        }
        // intended completion code based on condition:
        ReasonUtil.complete(wbifnData.getCompletion(), reasonList);

        // Set default values in MQMD
        EfaMsgPartMqmd mqmdPart = ((EfaMsgPartMqmd) reply.findPart(EfaMsgPartMqmd.class));
        // The response never expires and carries feedback 0, no feedback.
        mqmdPart.setExpiry(MQConstants.MQEI_UNLIMITED);

        if (StringUtil.isBlank(wbifnPart.getMessageGroup()))
        {
          wbifnPart.setMessageGroup(state.getMsgId().toString());
        }

        mqmdPart.setFeedback(0);

        if (historyFunction != null) {
          Completion completion = wbifnData.getCompletion();

          if (completion != null) {
            HistoryEntry he = new HistoryEntry(
              historyFunction,
              completion.getCode(),
              mqmdPart.getReplyToQ(),
              mqmdPart.getReplyToQMgr());
            he.setUserId(mqmdPart.getUserIdentifier());

            List<HistoryEntry> heList = wbifnPart.getHistory();

            if (heList == null) {
              heList = new ArrayList();
              wbifnPart.setHistory(heList);
            }

            heList.add(he);
          }
        }

        // Unknown elements replace the payload part.
        if (unknown != null) {
          // Remove embedded WBIFN message, add part with unknown elements.
          reply.deletePart(reply.findPart(EfaMsgPartPayload.class));
          reply.addPart(unknown);
        }

        // Send reply.
        if (logger.isLoggable(FINER))
          logger.logp(FINER, sourceClass, "sendResponse",
            "Replying to application [" + mqmdPart.getReplyToQ() + "/" +
            mqmdPart.getReplyToQMgr() + "] msg [" + reply + "]");

        // If the queue layer cannot parse the reply, an unknown-message response with reason
        // DNFO3806E is built from the source container and sent instead. The audit below still
        // records the first reply.
        try {
          msgOutputHandler.replyMsg(reply);
        }
        catch (QueueParsingException ex){
          // generate unknown message response and sent to reply queue
          Reason reason = new Reason(state.getId(),
                                     CodeEnum.FAILED,
                                     "DNFO3806E",
                                     ex.getParameters());

          // Create unknown message response
          msgContainer = FSMUtil.createUnknownResponse(state,
                                                       state.getOu(),
                                                       msgContainer,
                                                       state.getConfig().getCommonProperties(),
                                                       reason);
          // Resend
          msgOutputHandler.replyMsg(msgContainer);
        }

        // audit outgoing message
        auditOutgoingMsg(state, reply, CategoryEnum.API_RESPONSE);

        if (!FSMConditionEnum.NEW.equals(state.getCondition())) {
          reasonEM.removeForFSM(state.getId());
        }

        state.setApiPending(Boolean.FALSE);
      }
    }
    else {
      // Nothing is sent here. A SEND_MSG_SNF FSM in state ERROR raises DNFO2318E carrying its
      // reasons, or DNFO2317E when there are none.
      if (logger.isLoggable(FINER))
        logger.logp(FINER, sourceClass, "sendResponse",
                    "The API response is pending = [" + state.isApiPending() +
                    "] and no further API response was sent.");

      // for send_msg_snf in error state
      if (FSMStoryEnum.SEND_MSG_SNF.toString().equals(FSMStoryEnum.getStoryKey(state.getType(), state.getObject(), state.getMode())) &&
          FSMStateEnum.ERROR.toString().equals(state.getState())) {
        // get reasons
        List<Reason> reasons = reasonEM.findAll(state.getId());
        List<ResultMessage> rmList = ReasonUtil.getResultListFromReasonList(state, reasons);
        EventData infoEvent = null;

        if (rmList != null && rmList.size() > 0) {
          // add reasons as parms
          infoEvent = new EventData("DNFO2318E",
            new String[] { state.getMsgId().toString(), state.getState(), "DNFO0000I" });
          // generate event
          infoEvent = EventUtil.addResultMsgsAsEvents(infoEvent, rmList);
        }
        else {
          // Give an event without parms
          infoEvent = new EventData("DNFO2317E",
            new String[] { state.getMsgId().toString(), state.getState() });
        }

        EventUtil.completeEvents(state, infoEvent);
        eventHandler.store(state.getOu(), infoEvent,
                           state.getConfig().getCommonProperties(), true);
      }
    }

    logger.exiting(sourceClass, "sendResponse", reply);
    return reply;
  }

  /**
   * Send a CLI response message
   *
   * @param state FSMState
   * @param msgContainer container for EFA messages
   * @param cliResponse DefaultWbifnResponse
   * @return EfaMsgContainer
   */
  protected EfaMsgContainer sendCLIResponse(FSMState state, EfaMsgContainer msgContainer, DefaultWbifnResponse cliResponse) {
    final String method = "sendCLIResponse";
    logger.entering(sourceClass, method);

    // replace existing DefaultWbifnResponse by this Response and send it back
    // find pattern based on standard class
    ((EfaMsgPartWbifn)msgContainer.findPart(EfaMsgPartWbifn.class)).setResponse(cliResponse);

    // Set default values in MQMD
    EfaMsgPartMqmd mqmdPart = (EfaMsgPartMqmd)msgContainer.findPart(EfaMsgPartMqmd.class);
    // CLI responses never expire and are sent non-persistent.
    mqmdPart.setExpiry(MQConstants.MQEI_UNLIMITED);

    // set persistence mode to 'non persistent'
    mqmdPart.setPersistence(0);

    // The command audit runs only after the reply went out. An EfaOutputException skips the audit
    // and is only logged, and the container is returned either way.
    try {
      msgOutputHandler.replyMsg(msgContainer);

      // send CLI response to command audit
      String ou = state.getOu();
      CommandAuditOptionSet commandAuditOptionSet =
        ConfigurationUtil.getCommandAuditOptionSet(ou, configurationHandler.getProperties(ou));
      commandAuditHandler.store(msgContainer, ou, null, commandAuditOptionSet);
    }
    catch (EfaOutputException ex) {
      logger.logp(WARNING, sourceClass, method, "EFA output exception, class={0}, message={1}.",
        new Object[] { ex.getClass().getName(), ex.getMessage() });
    }

    logger.exiting(sourceClass, method);
    return msgContainer;
  }

  /**
   * Send api notification.
   *
   * @param state FSMState
   * @param wbifnData WbifnNotificationIf
   * @param historyFunction HistoryFunctionEnum
   * @param actionTypesEnum EfaActionTypesEnum
   * @param unknown EfaMsgPartUnknown
   * @param replyToQ String the EIS destination
   * @param replyToQMgr String the EIS queue manager
   * @param msgId BinaryData ID of message received from EIS if FT originated
   * @param correlationId BinaryData  correlation ID of message received from EIS or the initiating request correlation ID
   * @param standardInfo WbifnMsgStandardInfo
   * @return EfaMsgContainer Sent message
   */
  protected EfaMsgContainer sendNotification(FSMState state,
                                             WbifnNotificationIf wbifnData,
                                             HistoryFunctionEnum historyFunction,
                                             EfaActionTypesEnum actionTypesEnum,
                                             EfaMsgPartUnknown unknown,
                                             String replyToQ,
                                             String replyToQMgr,
                                             BinaryData msgId,
                                             BinaryData correlationId,
                                             WbifnMsgStandardInfo standardInfo) {
  logger.entering(sourceClass, "sendNotification", new Object[] { state, wbifnData, unknown });
    // prepare message
    EfaMsgContainer msgContainer = new EfaMsgContainer();

    // Unlike requests, notifications carry the given message and correlation IDs.
    EfaMsgPartMqmd mqmdPart = new EfaMsgPartMqmd(MQConstants.MQMT_DATAGRAM);
    mqmdPart.setFormat("MQHRF2  ");
    mqmdPart.setExpiry(MQConstants.MQEI_UNLIMITED);
    mqmdPart.setPriority(state.getMqPriority());
    mqmdPart.setMsgId(msgId);
    mqmdPart.setCorrelId(correlationId);

    msgContainer.addPart(mqmdPart);

    EfaMsgPartWbifn wbifnPart =
      new EfaMsgPartWbifn(state.getOu(), serviceName, actionTypesEnum.toString(), null, null, wbifnData);
    msgContainer.setMsgType(AbstractWbifnRequest.determineMsgType(null, serviceName));

    // FILE_RECEIVED notifications use the system CCSID and a blank format, like file download
    // responses.
    if (EfaActionTypesEnum.FILE_RECEIVED.equals(actionTypesEnum)) {
      wbifnPart.setCodedCharSetId(EfaMsgPartMqmd.getSystemCCSID());
      wbifnPart.setFormat("        ");
    }
    else {
      wbifnPart.setCodedCharSetId(MQConstants.MQCCSID_UTF_8);
      wbifnPart.setFormat("MQSTR   ");
    }

    ScenarioFSMData fsmData = (ScenarioFSMData)state.getData();
    wbifnPart.setBusinessGroup(fsmData.getBusinessGroup());
    wbifnPart.setMessageGroup(StringUtil.isBlank(fsmData.getMsgGroup()) ? state.getMsgId().toString() : fsmData.getMsgGroup());
    wbifnPart.setExternalMessageId(fsmData.getExtMsgId());
    wbifnPart.setUserIdentifier(fsmData.getUserIdentifier());

    if (historyFunction != null) {
      Completion completion = wbifnData.getCompletion();

      if (completion != null) {
        HistoryEntry he = new HistoryEntry(
           historyFunction,
           completion.getCode(),
           replyToQ,
           replyToQMgr);
        List<HistoryEntry> heList = wbifnPart.getHistory();

        if (heList == null) {
          heList = new ArrayList();
          wbifnPart.setHistory(heList);
        }

        heList.add(he);
      }
    }

    // Standard info comes from the argument, not from the FSM data as in sendApiRequest.
    wbifnPart.setMsgStandardInfo(standardInfo);
    msgContainer.addPart(wbifnPart);

    if (unknown != null) {
      msgContainer.addPart(unknown);
    }

    msgOutputHandler.sendMsg(replyToQMgr, replyToQ, msgContainer, true);

    // audit outgoing message
    auditOutgoingMsg(state, msgContainer, CategoryEnum.API_NOTIFICATION);

    logger.exiting(sourceClass, "sendNotification", new Object[] { msgContainer });
    return msgContainer;
  }

  /**
   * Stores the message msgContainer with all it's parts in the DB.
   * Uses the msgId given as a parameter or the msgId in the MQMDPart as message id.
   *
   * @param msgId BinaryData
   * @param msgContainer container for EFA messages
   */
  protected void storeMessage(BinaryData msgId, EfaMsgContainer msgContainer) {
    // Each unstored part becomes a row keyed by message ID and its position in the container.
    // Parts already stored are skipped and then marked stored, so a second call writes only parts
    // added since. Unknown parts of DNF_O_FT messages are never stored.
    List<MsgPart> msgPartList = new ArrayList<MsgPart>();

    // hack: do not store UnknowPart for DnF-O_FT messages
    boolean dnfoft = MsgTypeEnum.DNF_O_FT.equals(msgContainer.getMsgType());

    // A null message ID falls back to the container's message ID.
    if (msgId == null) {
      msgId = msgContainer.getMsgId();
    }

    List parts = msgContainer.getParts();
    MsgPart msgPart;
    EfaMsgPartIf efaMsgPart;

    for(int i=0; i<parts.size(); i++) {
      efaMsgPart = (EfaMsgPartIf)parts.get(i);

      if (!efaMsgPart.isPartStored() && !(dnfoft && efaMsgPart instanceof EfaMsgPartUnknown)) {
        msgPart = new MsgPart(msgId, i, efaMsgPart);
        msgPartList.add(msgPart);

        efaMsgPart.setPartStored(true);
      }
    }

    MsgPartEM msgPartEM = (MsgPartEM)emRegistry.getEm(MsgPart.class);
    msgPartEM.store(msgPartList);
  }

  /**
   * updates the msgContainer msgParts with the DB (if a part is newly created
   * it gets stored anyway)
   *
   * @param msgId BinaryData
   * @param msgContainer container for EFA messages
   */
  protected void updateMessage(BinaryData msgId, EfaMsgContainer msgContainer) {
    // Like storeMessage, but an unstored part whose parser name already has a row for this message
    // ID overwrites that row's bit stream instead of adding a new row.
    MsgPartEM msgPartEM = (MsgPartEM)emRegistry.getEm(MsgPart.class);

    List<MsgPart> msgPartList = new ArrayList<MsgPart>();

    // hack: do not store UnknowPart for DnF-O_FT messages
    boolean dnfoft = MsgTypeEnum.DNF_O_FT.equals(msgContainer.getMsgType());

    if (msgId == null) {
      msgId = msgContainer.getMsgId();
    }

    List parts = msgContainer.getParts();
    MsgPart msgPart;
    EfaMsgPartIf efaMsgPart;
    for(int i=0; i<parts.size(); i++) {
      efaMsgPart = (EfaMsgPartIf)parts.get(i);

      if (!efaMsgPart.isPartStored() && !(dnfoft && efaMsgPart instanceof EfaMsgPartUnknown)) {
        msgPart =  msgPartEM.read(msgId, efaMsgPart.getParserName());
        if(msgPart != null){
          msgPart.setBitStream(efaMsgPart.getBitstream());
          msgPartList.add(msgPart);
        }
        else{
          msgPart = new MsgPart(msgId, i, efaMsgPart);
          msgPartList.add(msgPart);
        }
        efaMsgPart.setPartStored(true);
      }
    }
    msgPartEM.store(msgPartList);
  }

  /**
   * Reads message with msgId from database and returns EfaMsgContainer.
   *
   * @param msgId BinaryData
   * @return EfaMsgContainer container for EFA messages
   */
  protected EfaMsgContainer readMessage(BinaryData msgId) {
    // Returns null when the message has no stored parts. A restored container is marked as stored
    // in the database.
    EfaMsgContainer msgContainer = null;
    MsgPartEM msgPartEM = (MsgPartEM)emRegistry.getEm(MsgPart.class);
    List<MsgPart> msgPartList = msgPartEM.read(msgId);

    if((msgPartList != null) && (msgPartList.size() > 0)) {
      logger.info("Restoring message with MsgId [" + msgId.toString() + "] from database.");
      msgContainer = msgTransformationHandler.dbMsg2Container(msgPartList);
      msgContainer.setStoredInDatabase(true);
    }
    return msgContainer;
  }

  /**
   * Calls the audit handler to audit the passed msgContainer object.
   *
   * @param state FSMState
   * @param msgContainer container for EFA messages
   * @param categoryEnum CategoryEnum
   */
  protected void auditMsg(FSMState state, EfaMsgContainer msgContainer, CategoryEnum categoryEnum) {
    logger.entering(sourceClass, "auditMsg");

    // Each container is audited once. The flag is set after the store, so if the store throws, a
    // later call audits again.
    if (!msgContainer.isAudited()) {
      FSMDataIf fsmData = state.getData();

      // Header fields exist only for scenario data; for any other data null is passed.
      HeaderFields headerFields = (fsmData != null && fsmData instanceof ScenarioFSMData ?
                                   ((ScenarioFSMData) fsmData).createHeaderFields() : null);
      MessageAuditData auditData = new MessageAuditData(headerFields, categoryEnum);
      MessageAuditOptionSet auditOS =
        state.getConfig().getMessageAuditOptionSet();

      if (logger.isLoggable(FINER)) {
        logger.logp(FINER, sourceClass, "auditMsg",
          "Auditing outgoing Message [" + msgContainer.getMsgType() + "/" +
          (msgContainer.getDescription() == null ? "" : msgContainer.getDescription()) +
          "] for OU [" + state.getOu() + "] with message category [" + categoryEnum.toString() + "].");
      }

      // HACK: special handling for outgoing DnF-O-FT messages:
      // store true payload as message payload but not the embedded DnF-O-FT xml message
      EfaMsgPartPayload payload = null;
      // For DNF_O_FT file messages the payload part is kept out of the audit store and added back
      // to the container afterwards.
      if (MsgTypeEnum.DNF_O_FT.equals(msgContainer.getMsgType()) &&
          FSMObjectEnum.FILE.equals(state.getObject())) {
        payload = (EfaMsgPartPayload)msgContainer.findPart(EfaMsgPartPayload.class);

        if(payload != null){
          // remove EfaMsgPartPayload (DnF-O-FT over DnF-O-FT) if it exists
          msgContainer.deletePart(payload);
        }
      }

      messageAuditHandler.store(msgContainer, state.getOu(), auditData, auditOS);

      // HACK: restore order of EfaMsgParts
      if(payload != null){
        msgContainer.addPart(payload);
      }

      msgContainer.setAudited(true);
    }
    else if (logger.isLoggable(FINER)) {
      logger.logp(Level.FINER, sourceClass,"auditMsg",
          "Audit skipped for already audited outgoing Message [" + msgContainer.getDescription() + "].");
    }
    logger.exiting(sourceClass, "auditMsg");
  }

  /**
   * Calls the audit handler to audit the passed outgoing message (final update of the message).
   *
   * @param state FSMState
   * @param msgContainer container for EFA messages
   * @param categoryEnum CategoryEnum
   */
  protected void auditOutgoingMsg(FSMState state, EfaMsgContainer msgContainer, CategoryEnum categoryEnum) {
    Level traceLevel = getLevelForPerfOperations(FINER);
    if (logger.isLoggable(traceLevel)) {
      StringBuilder msg = new StringBuilder("ENTRY ");
      msg.append(FSM_ID_STRING).append("Audit outcoming msg; ").append(FSM_STATE_STRING).append(".");
      Object[] msgP = new Object[FSM_PARAM_COUNT];
      AbstractFSM.setFSMParams(state, msgP);

      logger.logp(traceLevel, sourceClass, "auditOutgoingMsg", msg.toString(), msgP);
    }

    auditMsg(state, msgContainer, categoryEnum);

    if (logger.isLoggable(traceLevel)) {
      StringBuilder msg = new StringBuilder("RETURN ").append(FSM_ID_STRING).append("Audit outcoming msg done.");
      Object[] msgP = new Object[FSM_ID_PARAM_COUNT];
      AbstractFSM.setFSMIdParams(state, msgP);

      logger.logp(traceLevel, sourceClass, "auditOutgoingMsg", msg.toString(), msgP);
    }
  }

  /**
   * Perform SAG switching and configuration of new SAG MP OS.
   *
   * @param state FSMState
   * @param msgContainer container for EFA messages
   * @param fsmDataClass the class of the implementor implementing the FsmDataIf
   * @param dataEvent event describing the switching cause
   *
   * @return outcome of method, see MposMatchResult
   */
  protected MposMatchResult checkForSagSwitch(FSMState state, EfaMsgContainer msgContainer,
                                              Class<?> fsmDataClass, EventData dataEvent) {
    // Switches the SAG MP option set of a transfer or input channel. It repeats the switch while
    // the new set fails validation and the cycle has not ended. Without a group name the result
    // carries a null set and nothing is switched.
    logger.entering(sourceClass, "checkForSagSwitch", new Object[] { state, msgContainer, fsmDataClass, dataEvent });

    MposMatchResult result = null;
    FSMConfig config = state.getConfig();
    FSMDataIf fsmData = state.getData();
    // get SagMPOptionSetGroupName from scenario sub FSM data
    String sagSwitchingGroup = null;

    if (fsmData instanceof ScenarioFSMData) {
      sagSwitchingGroup = ((ScenarioFSMData) fsmData).getTransferOptions().getSagMPOptionSetGroup();
    }
    else if (fsmData instanceof InputChannelStateFSMData) {
      sagSwitchingGroup = ((InputChannelStateFSMData) fsmData).getInputChannelOptions().getSagMPOptionSetGroup();
    }

    if (!StringUtil.isBlank(sagSwitchingGroup)) {
      // truncate to 30 characters if necessary
      if (sagSwitchingGroup.length() > 30) {
        // The group name is cut to 30 characters, the same limit setInitialSagMPOptionSet applies,
        // so both look up the same group.
        sagSwitchingGroup = sagSwitchingGroup.substring(0, 30);
        logger.logp(WARNING, sourceClass, "checkForSagSwitch",
            "SagMPOptionSetGroupName too long, truncated to 30 characters.");
      }
      if (SagSwitchModeEnum.DISABLED.equals(config.getEfaBouParameters().getSagSwitchMode())) {
        logger.logp(FINER, sourceClass, "checkForSagSwitch",
            "SagMPOptionSetGroup configured, but SagSwitching disabled by " +
            "EfaBouParameters.SagSwitchMode.");
        // if sag switch mode is disabled fake the result:
        result = new MposMatchResult();
        // With switching disabled, the current set is returned with end of cycle set. Callers
        // handle this as "no other set available".
        result.setSagMPOptionSet(state.getCurrentSagMPOptionSet());
        result.setEndOfCycleReached(true);
      }
      else {
        boolean firstPass = true;
        boolean validateEnricherError;
        boolean initialErrors = false;

        validateEnricherError = false;
        // Errors present before the first switch are remembered. They make the first-pass parent
        // event DNFO2020E, naming the initial configuration as the cause.
        if (msgContainer.hasErrors()) {
          validateEnricherError = true;
          initialErrors = true;
        }

        do
        {
          // A later pass only runs because the previous set failed validation. Its errors have to
          // be dealt with before the next set is validated into the same container.
          if (!firstPass && result != null && result.isConfigurationError()) {
            logger.logp(WARNING, sourceClass, "checkForSagSwitch",
              "Repeating the SAG switch. SagMPOptionSet " +
              result.getSagMPOptionSet() + " had configuration errors.");
            validateEnricherError = true;
          }

          // find next SAG MP OS
          result = getNextSagMPOptionSet(state, sagSwitchingGroup);

          if (validateEnricherError && msgContainer.hasErrors() && !result.isEndOfCycleReached()) {
            // On the first pass the errors belong to the set being left and are discarded. On
            // later passes they become the nested event of the result. Once the end of cycle is
            // reached the errors stay in the container, so the caller can still report them.
            if (firstPass) {
              // remove config errors if switching again
              msgContainer.clearContainerErrors();
            }
            else {
              // create events from errors and remove errors before checking for sag switch
              dataEvent = removeAndReturnSwitchErrors(state, msgContainer, sagSwitchingGroup, false);
              // Kept on the result so the errors of the rejected set are not lost after the
              // container is cleared.
              result.setLastNestedEvent(dataEvent); // to keep reference of errors.
            }
          }

          // set validateEnricherError to false again
          validateEnricherError = false;

          if (!result.isEndOfCycleReached() && result.getSagMPOptionSet() != null) {
            // Despite its name this holds the set being switched to. originalSnlid and
            // previousCurrentSagMPOptionSet capture the values from before the switch for the
            // DNFO2019I event.
            String previousSagMPOptionSet = result.getSagMPOptionSet();
            String originalSnlid = state.getConfig().getSagMPOptions().getSnlId();
            String previousCurrentSagMPOptionSet = state.getCurrentSagMPOptionSet();
            // Read before the switch. When it is zero, the DNFO2019I event below nests the cause
            // directly, without a parent event.
            int af = RecoveryUtil.getMaxAutoRecoverCount(state);
            Timestamp switchTime = new Timestamp(System.currentTimeMillis());
            logger.logp(INFO, sourceClass, "checkForSagSwitch", "Switching " +
              "SagMPOptionSet from [" + state.getCurrentSagMPOptionSet() +
              "] to [" + previousSagMPOptionSet + "], switch time is " +
              switchTime.toString() + ".");

            // set new SAG S/MP OS and all the relative data:
            state.setCurrentSagMPOptionSet(previousSagMPOptionSet);

            // enrich with new SAG name/SAG DN
            FSMEnrichmentHandlerIf enricher = fsmRegistry.getFSMEnrichmentHandler(fsmDataClass);

            // Enricher and validator casts follow fsmDataClass. Input-channel data uses the
            // input-channel classes, and every other class is cast to the scenario ones. The
            // registry must return matching concrete types, or the cast fails.
            if (InputChannelStateFSMData.class.equals(fsmDataClass)) {
              ((InputChannelStateFSMDataEnricher) enricher).reenrichSagMPOptions(state,
                previousSagMPOptionSet, state.getOu(), msgContainer);
            }
            else {
              ((ScenarioFSMDataEnricher) enricher).reenrichSagMPOptions(state,
                previousSagMPOptionSet, state.getOu(), msgContainer);
            }

            // validate SAG data from SagMPOptionSet
            FSMValidationHandlerIf validator = fsmRegistry.getFSMValidatorHandler(fsmDataClass);

            if (InputChannelStateFSMData.class.equals(fsmDataClass)) {
              ((InputChannelStateFSMDataValidator) validator).validateSagMPOptions(state,
                (InputChannelStateFSMData) state.getData(), msgContainer);

              ((InputChannelStateFSMDataValidator) validator).validateSagCommOptions(state,
                (InputChannelStateFSMData) state.getData(), msgContainer);
            }
            else {
              ((ScenarioFSMDataValidator) validator).validateSagMPOptions(state,
                (ScenarioFSMData) state.getData(), msgContainer);

              ((ScenarioFSMDataValidator) validator).validateSagCommOptions(state,
                (ScenarioFSMData) state.getData(), msgContainer);
            }

            FSMTypeEnum fsmType = state.getType();

            // Linked option sets are checked only for send file, send message and input channel
            // FSMs. The validator from the registry must be the matching concrete validator for
            // these casts.
            if (FSMTypeEnum.SEND.equals(fsmType)) {
              // validation for send file scenario
              if (FSMObjectEnum.FILE.equals(state.getObject())) {
                ((SendFSMDataValidator) validator).validateLinkedSagMPOptions(state,
                  (SendFSMData) state.getData(), msgContainer);
              }

              // validation for send msg scenario
              if (FSMObjectEnum.MSG.equals(state.getObject())) {
                ((SendMsgFSMDataValidator) validator).validateLinkedSagMPOptions(state,
                  (SendMsgFSMData) state.getData(), msgContainer);
              }
            }
            else
            if (InputChannelStateFSMData.class.equals(fsmDataClass)) {
              ((InputChannelStateFSMDataValidator) validator).validateLinkedSagMPOptions(state,
                (InputChannelStateFSMData) state.getData(), msgContainer);
            }

            // save main fsm config
            fsmDispatcher.saveFSMConfig(state, msgContainer);

            // write to sag switching table
            if (result.isUpdateSAGTable()) {
              // The table is written only when the set came from the group search. A set taken
              // over from the table is not written back. DNFO2036I is raised only if the table
              // already held an active set to name as the previous one.
              SMPGroupsEM smpgem = (SMPGroupsEM)emRegistry.getEm(SMPGroupsData.class);
              smpgem.updateSagSwitchingTable(state.getOu(), switchTime, null, true, state.getCurrentSagMPOptionSet(), sagSwitchingGroup);

              // add event about switching to the EIS to analyze cause of switch
              if (result.getPreviousSagMPOptionSet() != null) {
                EventData switchEvent = new EventData("DNFO2036I",
                  new String[] { sagSwitchingGroup, result.getPreviousSagMPOptionSet(), result.getSagMPOptionSet() });
                EventUtil.completeEvents(state, switchEvent);

                eventHandler.store(state.getOu(), switchEvent, state.getConfig().getCommonProperties(), true);
              }
            }

            // The switch time marks this transfer's last switch. getNextSagMPOptionSet compares
            // table entries against it.
            state.setSwitchTime(switchTime);
            state.setCurrentSagMPOptionSet(previousSagMPOptionSet);

            // if it's the set command, set initial SAGMPOptionSet too
            if (result.isSetCommandDetected()) {
              // After a SET command the new set also becomes the initial set, so the end-of-cycle
              // test restarts from it.
              state.setInitialSagMPOptionSet(previousSagMPOptionSet);
            }

            // reenrichment or validation produced warning messages
            // write info messages to the event database
            if (msgContainer.hasInfoMessages()) {
              // Info messages are written once per pass and then cleared, so the next pass does
              // not write them again.
              handleEnrichValidationMessages(state, msgContainer);
              msgContainer.clearInfoMessages();
            }

            // only errors of last SAG switch cycle are returned.
            if (msgContainer.hasErrors()) {
              // Only errors of the last pass remain in the container. The flag makes the loop try
              // the next set. A clean pass resets the retry count to zero.
              result.setConfigurationError(true); // switch again to next SAGMPOptionSet if possible
            }
            else {
              // reset retry counter as the switch succeeded
              RecoveryUtil.setRetryCount(state, 0);
            }

            // "." replaces a blank SNL ID in event parameters.
            if (originalSnlid == null || originalSnlid.trim().length() == 0) {
              originalSnlid = ".";
            }

            String previousSnlid = state.getConfig().getSagMPOptions().getSnlId();

            if (previousSnlid == null || previousSnlid.trim().length() == 0) {
              previousSnlid = ".";
            }

            // write event to the event database
            // put first event about switching problem as nested event
            EventData sagEvent = new EventData("DNFO2019I",
              new String[] {
                state.getMsgId().toString(),
                sagSwitchingGroup,
                previousCurrentSagMPOptionSet,
                originalSnlid,
                result.getSagMPOptionSet(),
                previousSnlid,
                "DNFO0000I"
              });

            // Only on the first pass, and only when automatic recovery is configured (af > 0), is
            // the switch event wrapped in a parent naming the cause. The parent is DNFO2020E after
            // initial configuration errors, DNFO1780I for input channels, and DNFO2026I otherwise.
            // The resulting chain is DNFO2019I -> parent -> dataEvent; later passes chain
            // DNFO2019I -> dataEvent.
            if (firstPass && af > 0) {
              EventData sagParentEvent = null;
              if (initialErrors) {
                // switching after initial configuration error, add details about the error...
                sagParentEvent = new EventData("DNFO2020E",
                  new String[] {
                    state.getMsgId().toString(),
                    state.getCurrentSagMPOptionSet(),
                    sagSwitchingGroup,
                    "DNFO0000I"
                  });
              }
              else
              if (InputChannelStateFSMData.class.equals(fsmDataClass)) {
                // switching after status error, always an retry event
                sagParentEvent = new EventData("DNFO1780I",
                  new String[] { state.getChannelName(), state.getState(), "DNFO0000I" });
              }
              else {
                // switching after replication error, always an retry event
                sagParentEvent = new EventData("DNFO2026I",
                  new String[] { state.getMsgId().toString(), state.getState(), "DNFO0000I" });
              }
              sagParentEvent.setNested(dataEvent);
              sagEvent.setNested(sagParentEvent);
            }
            else {
              sagEvent.setNested(dataEvent);
            }

            EventUtil.completeEvents(state, sagEvent);
            eventHandler.store(state.getOu(), sagEvent, state.getConfig().getCommonProperties(), true);

            // end of first switching pass
            firstPass = false;
          }
        } while (result.isConfigurationError() && !result.isEndOfCycleReached());
      }
    }
    else {
      // No group configured: a null set tells callers that SAG switching does not apply.
      result = new MposMatchResult();
      result.setSagMPOptionSet(null);
    }

    logger.exiting(sourceClass, "checkForSagSwitch", result);
    return result;
  }

  /**
   * This method handles enrichment or validation info messages while SAG switching.
   *
   * @param state FSMState
   * @param msgContainer container for EFA messages
   */
  protected void handleEnrichValidationMessages(FSMState state, EfaMsgContainer msgContainer) {
    logger.info("Enrichment or validation info messages detected!");

    Reason reason;

    List<EventData> infoMessages =  msgContainer.getContainerInfoMessages();

    CommonProperties common = state.getConfig().getCommonProperties();

    boolean eventSuppressed;

    // The suppression sets are fields of this FSM object and are not persisted, so a repeat is
    // suppressed only while this instance lives. A reason is stored for every occurrence,
    // suppressed or not.
    for (EventData dataEvent : infoMessages) {
      eventSuppressed = false;

      // check if event/notification shall be written to EIS
      // event DNFO3752I, unknown ASP name found
      if (dataEvent.getEventId().equals("DNFO3752I")) {
        // check if unknown ASP was reported before
        String ASPName = dataEvent.getParameters()[0];
        // Only the first parameter, the ASP name, identifies a repeat.
        if (unknownAspList.contains(ASPName)) {
          eventSuppressed = true;
        }
        else {
          // first occurrence of this ASP name, write to notification/event table
          // and remember for next checks
          unknownAspList.add(ASPName);
        }

        // store reason, even if event was suppressed.
        reason = new Reason(state.getId(), CodeEnum.PARTIAL_OK, dataEvent.getEventId(), dataEvent.getParameters());
        reasonEM.persist(reason);
      }

      // event DNFO3764I, mustBeUnderstoodBy protocol not accepted
      if (dataEvent.getEventId().equals("DNFO3764I")) {
        // check if this protocol was reported before
        String mustBeUnderstoodBy = dataEvent.getParameters()[0] + ":" + dataEvent.getParameters()[2];
        // The key joins parameters 0 and 2, so "a" and "c" give "a:c".
        if (unknownMustBeUnderstoodByList.contains(mustBeUnderstoodBy)) {
          eventSuppressed = true;
        }
        else {
          // first occurrence of this protocol, write to notification/event table
          // and remember for next checks
          unknownMustBeUnderstoodByList.add(mustBeUnderstoodBy);
        }

        // store reason, even if event was suppressed.
        reason = new Reason(state.getId(), CodeEnum.PARTIAL_OK, dataEvent.getEventId(), dataEvent.getParameters());
        reasonEM.persist(reason);
      }

      // store error DNFO3109E to reason table
      if (dataEvent.getEventId().equals("DNFO3109E")) {
        // DNFO3109E is stored as a reason and written as an event every time.
        reason = new Reason(state.getId(), CodeEnum.PARTIAL_OK, dataEvent.getEventId(), dataEvent.getParameters());
        reasonEM.persist(reason);
      }

      if (!eventSuppressed) {
        // Write event with info parms
        EventUtil.completeEvents(state, dataEvent);
        eventHandler.store(state.getOu(), dataEvent, common, true);
      }
    }
  }

  /**
   * Read the WaitForSagWindow row associated to the provided snlId and
   * windowType. If no row exists, a new row with zero counter is returned.
   *
   * @param state FSMState
   * @param windowType WaitForSagWindowTypeEnum
   *
   * @return WaitForSagWindow
   */
  protected WaitForSagWindow readWaitForSagWindow(FSMState state,
                                                  WaitForSagWindowTypeEnum windowType) {
    // Window rows are keyed by SNL ID and window type, so every FSM sending through the same SNL
    // ID shares one counter. A missing row comes back unsaved with counter 0; only
    // storeWaitForSagWindow writes it.
    String key = state.getConfig().getSagMPOptions().getSnlId();
    WaitForSagWindowEM em = (WaitForSagWindowEM)emRegistry.getEm(WaitForSagWindow.class);
    WaitForSagWindow row = null;

    row = em.read(key, windowType);

    if (row == null) {
      row = new WaitForSagWindow();
      row.setSnlId(key);
      row.setType(windowType);
      row.setCounter(new Integer(0));
    }

    return row;
  }

  /**
   * Store the WaitForSagWindow row associated to the provided snlId
   *
   * @param row WaitForSagWindow
   */
  protected void storeWaitForSagWindow(WaitForSagWindow row) {
    WaitForSagWindowEM em = (WaitForSagWindowEM)emRegistry.getEm(WaitForSagWindow.class);
    em.store(row);
  }

  /**
   * Retry the first FSM on the WaitForSag wait list of the window.
   *
   * @param state FSMState
   * @param windowRowId Long
   */
  protected void retryForWaitForSagWindow(FSMState state, Long windowRowId) {
    FSMWaitForSagDataEM em = (FSMWaitForSagDataEM)emRegistry.getEm(FSMWaitForSagData.class);

    // The entry is removed before its retry is sent, so one call retries at most one FSM. An entry
    // whose FSM no longer exists is simply dropped.
    FSMWaitForSagData fsmWaitForSagData = em.readFirst(windowRowId);

    if (fsmWaitForSagData != null) {
      em.remove(fsmWaitForSagData);

      logger.logp(FINE, sourceClass, "retryForWaitForSagWindow",
                  "Removed FSM state {0} from WaitForSag waitlist", fsmWaitForSagData.getId());

      FSMState retryState = fsmStateEM.find(fsmWaitForSagData.getId(), false);

      if (retryState != null) {
        CommonProperties commonProperties = state.getConfig().getCommonProperties();

        // The main path and the notification path may both be waiting on the window; each gets its
        // own retry event.
        if (FSMConditionEnum.WAIT_FOR_SAG.equals(retryState.getCondition())) {
          sendEvent(retryState, FSMEventsEnum.EV_RETRY, commonProperties);
        }

        if (FSMConditionEnum.WAIT_FOR_SAG.equals(retryState.getNotifCondition())) {
          sendEvent(retryState, FSMEventsEnum.EV_NOTIF_RETRY, commonProperties);
        }
      }
    }
  }

  /**
   * Remove current FSM activity state from WaitForSag waitlist
   *
   * @param state FSMState
   */
  protected void removeFromWaitForSagWaitlist(FSMState state) {
    // Only file objects with a positive file window size take part in the window, the same guard
    // as in the other WaitForSag methods.
    int windowSize = 0;

    if (FSMObjectEnum.FILE.equals(state.getObject()) &&
        state.getConfig() != null &&
        state.getConfig().getSagCommOptions() != null) {
      windowSize = state.getConfig().getSagCommOptions().getFileWindowSize();
    }

    if (windowSize > 0) {
      FSMWaitForSagDataEM em = (FSMWaitForSagDataEM)emRegistry.getEm(FSMWaitForSagData.class);
      em.removeForFSM(state.getId());

      logger.logp(FINE, sourceClass, "removeFromWaitForSagWaitlist",
                  "Removed FSM state {0} from WaitForSag waitlist", state.getId());
    }
  }

  /**
   * updateWaitForSagOnRequest - check if one or more counters
   * have to be booked for the provided state and the activity
   * the state is associated to.
   *
   * @param state FSMState
   * @param priority Integer
   *
   * @return boolean - true if the fsm has to wait - false
   * 					 otherwise.
   */
  protected boolean updateWaitForSagOnRequest(FSMState state, Integer priority) {
    // Books one slot in the FILEACT window of the SNL ID. With window size 3 and counter 2, the
    // counter becomes 3 and false is returned. With counter 3 the FSM goes onto the wait list,
    // true is returned, and the counter stays at 3.
    logger.entering(sourceClass, "updateWaitForSagOnRequest");

    boolean result = false;
    FSMWaitForSagDataEM waitlistEM;

    int windowSize = 0;

    if (FSMObjectEnum.FILE.equals(state.getObject()) &&
        state.getConfig() != null &&
        state.getConfig().getSagCommOptions() != null) {
      windowSize = state.getConfig().getSagCommOptions().getFileWindowSize();
    }

    if (windowSize > 0) {
      WaitForSagWindow counterRow = readWaitForSagWindow(state, WaitForSagWindowTypeEnum.FILEACT);

      // The base readWaitForSagWindow never returns null; the null checks only matter if it is
      // overridden.
      if (counterRow != null && counterRow.getCounter().compareTo(windowSize) >= 0) {
        logger.logp(FINE, sourceClass, "updateWaitForSagOnRequest",
                    "Window size {0} reached; actual = {1}",
                    new Integer[] { windowSize, counterRow.getCounter() });

        // must wait for a response
        result = true;

        waitlistEM = (FSMWaitForSagDataEM)emRegistry.getEm(FSMWaitForSagData.class);
        FSMWaitForSagData fsmWaitForSagData = new FSMWaitForSagData();

        fsmWaitForSagData.setId(state.getId());
        fsmWaitForSagData.setWindowId(counterRow.getId());

        // Without a priority the wait-list entry's priority is left unset.
        if (priority != null) {
          fsmWaitForSagData.setPriority(priority.intValue() + state.getMqPriority().intValue());
        }

        waitlistEM.store(fsmWaitForSagData);

        logger.logp(FINE, sourceClass, "updateWaitForSagOnRequest",
                    "Added FSM state {0} to WaitForSag waitlist", state.getId());
      }
      else if (counterRow != null) {
        logger.logp(FINE, sourceClass, "updateWaitForSagOnRequest",
                    "Window size {0} not reached; actual = {1}",
                    new Integer[] { windowSize, counterRow.getCounter() });

        // The row is written here, including a row that did not exist before this booking.
        counterRow.setCounter(new Integer(counterRow.getCounter().intValue() + 1));
        storeWaitForSagWindow(counterRow);

        logger.logp(FINE, sourceClass, "updateWaitForSagOnRequest",
                    "Incremented counter for WaitForSag window", counterRow.getCounter());
      }
    }

    logger.exiting(sourceClass, "updateWaitForSagOnRequest");
    return result;
  }

  /**
   * Method updateWaitForSagOnResponse - check if one counter has
   * to be unblocked for the provided state. In case of
   * file fsm, a staged fsm could be moved from the waitForSag
   * wait-list to the active list.
   *
   * @param state FSMState
   * @param callRetry boolean - if false, the first fsmState is
   * 							  dequeued from the window's wait-list
   * 							  and retried.
   */
  protected void updateWaitForSagOnResponse(FSMState state, boolean callRetry) {
    // Releases one slot when a response arrives, but only if isWaitingForSagResponse says so. The
    // base version returns false, so this does nothing unless a subclass overrides that method.
    logger.entering(sourceClass, "updateWaitForSagOnResponse");
    WaitForSagWindow counterRow = null;
    int windowSize = 0;

    if (FSMObjectEnum.FILE.equals(state.getObject()) &&
        state.getConfig() != null &&
        state.getConfig().getSagCommOptions() != null) {
      windowSize = state.getConfig().getSagCommOptions().getFileWindowSize();
    }

    if (windowSize > 0 && isWaitingForSagResponse(state)) {
      counterRow = readWaitForSagWindow(state, WaitForSagWindowTypeEnum.FILEACT);

      if (counterRow != null) {
        // counter should always be greater than zero
        int counterVal = counterRow.getCounter();

        // The counter never drops below zero, so a release without a matching booking cannot push
        // it negative.
        if (counterVal > 0) {
          counterVal--;
          counterRow.setCounter(new Integer(counterVal));
          storeWaitForSagWindow(counterRow);
          logger.logp(FINE, sourceClass, "updateWaitForSagOnResponse",
                      "Decremented counter for WaitForSag window", counterRow.getCounter());
        }

        // callRetry false also retries the first waiting FSM of the window; true only releases the
        // slot.
        if (!callRetry) {
          retryForWaitForSagWindow(state, counterRow.getId());
        }
      }
    }

    logger.exiting(sourceClass, "updateWaitForSagOnResponse");
  }

  /**
   * Method updateWaitForSagOnResponse - check if one counter has
   * to be unblocked for the provided state. In case of
   * file fsm, a staged fsm could be moved from the waitForSag
   * wait-list to the active list.
   *
   * @param state FSMState
   */
  protected void updateWaitForSagOnResponse(FSMState state) {
    updateWaitForSagOnResponse(state, false);
  }

  /**
   * Method updateWaitForSagOnRetry.
   *
   * @param state FSMState
   */
  protected void updateWaitForSagOnRetry(FSMState state) {
    // Retries the first waiting FSM without changing the counter.
    logger.entering(sourceClass, "updateWaitForSagOnRetry");
    WaitForSagWindow counterRow;
    int windowSize = 0;

    if (FSMObjectEnum.FILE.equals(state.getObject()) &&
        state.getConfig() != null &&
        state.getConfig().getSagCommOptions() != null) {
      windowSize = state.getConfig().getSagCommOptions().getFileWindowSize();
    }

    if (windowSize > 0) {
      counterRow = readWaitForSagWindow(state, WaitForSagWindowTypeEnum.FILEACT);

      if (counterRow != null) {
        retryForWaitForSagWindow(state, counterRow.getId());
      }
    }

    logger.exiting(sourceClass, "updateWaitForSagOnRetry");
  }

  /**
   * Method updateWaitForSagOnError.
   *
   * @param state FSMState
   */
  protected void updateWaitForSagOnError(FSMState state) {
    // Unlike the response path, this does not consult isWaitingForSagResponse. It always releases
    // a slot (if the counter is above zero) and retries the next waiting FSM.
    logger.entering(sourceClass, "updateWaitForSagOnError");
    WaitForSagWindow counterRow;
    int windowSize = 0;

    if (FSMObjectEnum.FILE.equals(state.getObject()) &&
        state.getConfig() != null &&
        state.getConfig().getSagCommOptions() != null) {
      windowSize = state.getConfig().getSagCommOptions().getFileWindowSize();
    }

    if (windowSize > 0) {
      counterRow = readWaitForSagWindow(state, WaitForSagWindowTypeEnum.FILEACT);

      if (counterRow != null) {
        // counter should always be greater than zero
        int counterVal = counterRow.getCounter();

        if (counterVal > 0) {
          counterVal--;
          counterRow.setCounter(new Integer(counterVal));
          storeWaitForSagWindow(counterRow);
          logger.logp(FINE, sourceClass, "updateWaitForSagOnError",
                      "Decremented counter for WaitForSag window", counterRow.getCounter());
        }

        retryForWaitForSagWindow(state, counterRow.getId());
      }
    }

    logger.exiting(sourceClass, "updateWaitForSagOnError");
  }

  /**
   *
   * Set this method to return true if the fsm which is
   * in error condition is waiting for a sag response.
   * In such case the FileWindow counter must be decremented.
   *
   * @param fsm FSMState
   *
   * @return boolean - true if the FSM is waiting for a sag response.
   */
  protected boolean isWaitingForSagResponse(FSMState fsm) {
    // Base behaviour is never waiting, which turns off the slot release in
    // updateWaitForSagOnResponse.
    return false;
  }

  /**
   * findInitialSagMPOptionSet.
   *
   * @param ou String
   *
   * @param group String
   *
   * @return MposMatchResult
   */
  protected MposMatchResult getInitialSagMPOptionSet1(String ou, String group) {
    // Chooses the initial set of a group in order of precedence. First is the active set in the
    // SAG switching table, then the primary set of the group, then the smallest CO name in the
    // group. Example: with COs A and C in the group, C marked Primary=yes and no table entry, the
    // result is C; without a primary it is A.
    logger.entering(sourceClass, "getInitialSagMPOptionSet1", new Object[] { ou, group });

    MposMatchResult result = new MposMatchResult();
    Map<String, String> ouKey;
    Map<String, Map<String, String>> smpKeys;
    String initialMPOS = null;
    String primaryMPOS = null;

    // create SMPOptionSet(s) key
    ouKey = new HashMap<String, String>();
    ouKey.put("DNFO.INT.OU", ou);
    ouKey.put("DNFO.INT.CT", "DnfEfaSagMPOptionSet");
    ouKey.put("DNFO.INT.CO", null);

    // get config DnfEfaSagMPOptionSet
    List<Map<String, String>> smpKeyList = new ArrayList<Map<String, String>>();
    smpKeyList.add(ouKey);
    smpKeys = configurationHandler.getConfiguration(smpKeyList);

    // loop over DnfEfaSagMPOptionSet
    for (Map<String, String> smpKey: smpKeys.values()) {
      // get CO name and group name from DnfEfaSagMPOptionSet data
      String coName = smpKey.get("DNFO.INT.CO");

      // ignore default CO (CT with group name)
      if (coName.equals(Configuration.DEFAULT_CO_NAME)) {
        // The default CO is skipped and never chosen.
        continue;
      }

      // CO.Group must match the requested group
      String groupName = smpKey.get("Group");
      if (!group.equals(groupName)) {
        continue;
      }

      // remember smallest CO name matching the group name of this transfer to fall back to
      // if no primary MPOS is defined in the group
      if (initialMPOS == null || coName.compareTo(initialMPOS) < 0) {
        initialMPOS = coName;
      }

      // find smallest CO with primary=yes (identified by 'Primary' in CO)
      String primary = smpKey.get("Primary");
      // "Primary" is matched case-insensitively against "yes". With several primaries, the
      // smallest name wins and the result is flagged.
      if (primary != null && primary.toLowerCase().equals("yes")) {
        if (primaryMPOS == null) {
          primaryMPOS = coName;
        }
        else {
          // more than one primary MPOS registered
          logger.logp(Level.WARNING, sourceClass, "getInitialSagMPOptionSet1",
            "More than one primary SAG MP OS found for group {0}.", new Object[] { group });
          result.setMoreThanOnePrimary(true);
          if (coName.compareTo(primaryMPOS) < 0) { // take this one
            primaryMPOS = coName;
          }
        }
      }
    }

    // These flags reflect the configuration only; the table entry below may still supply a set for
    // a group that is empty in the configuration.
    result.setGroupIsEmpty(initialMPOS == null);
    result.setNoPrimary(primaryMPOS == null);

    // read SMPGroups table
    SMPGroupsData smpGroupsData;
    String currentActive = null;
    SMPGroupsEM smpGroupsEM = (SMPGroupsEM) emRegistry.getEm(SMPGroupsData.class);

    smpGroupsData = smpGroupsEM.read(ou, group);

    if (smpGroupsData != null) {
      currentActive = smpGroupsData.getActiveMPOS();
    }

    // A table entry wins over the configuration, and no group check is made on it here.
    if (currentActive == null) {
      currentActive = primaryMPOS;
    }

    // fall back: if no primary found, take smallest CO name found for this group
    if (currentActive == null) {
      currentActive = initialMPOS;
    }

    result.setSagMPOptionSet(currentActive);

    logger.exiting(sourceClass, "getInitialSagMPOptionSet1", result);
    return result;
  }

  /**
   * getInitialSagMPOptionSet. Find the currently active mpos of the group and set
   * it in the FSMState as initial and current SAG MP option set.
   *
   * @param state FSMState
   *
   * @param group String
   *
   * @param msgContainer container for EFA messages
   *
   * @param fsmDataClass the class of the implementor implementing the FsmDataIf
   *
   * @return MposMatchResult
   */
  protected MposMatchResult getInitialSagMPOptionSet(FSMState state, String group,
                                                     EfaMsgContainer msgContainer, Class<?> fsmDataClass) {
    logger.entering(sourceClass, "getInitialSagMPOptionSet", new Object[] { state, group });

    // find initial SAG MP OS
    MposMatchResult result = getInitialSagMPOptionSet1(state.getOu(), group);

    // Null when neither the table nor the configuration yields a set. The state is then left
    // untouched.
    String initialSagMPOptionSet = result.getSagMPOptionSet();

    if (initialSagMPOptionSet != null) {
      // there is a default SAG MP OS
      state.setInitialSagMPOptionSet(initialSagMPOptionSet);
      // Initial and current are set together, so the end-of-cycle test in getNextSagMPOptionSet
      // starts from this set.
      state.setCurrentSagMPOptionSet(initialSagMPOptionSet);

      // enrich with new SAG name/SAG DN
      FSMEnrichmentHandlerIf enricher = fsmRegistry.getFSMEnrichmentHandler(fsmDataClass);

      if (InputChannelStateFSMData.class.equals(fsmDataClass)) {
        ((InputChannelStateFSMDataEnricher) enricher).reenrichSagMPOptions(state,
          initialSagMPOptionSet, state.getOu(), msgContainer);
      }
      else {
        ((ScenarioFSMDataEnricher) enricher).reenrichSagMPOptions(state,
          initialSagMPOptionSet, state.getOu(), msgContainer);
      }

      // validate SAG data from SagMPOptionSet
      FSMValidationHandlerIf validator = fsmRegistry.getFSMValidatorHandler(fsmDataClass);

      if (InputChannelStateFSMData.class.equals(fsmDataClass)) {
        ((InputChannelStateFSMDataValidator) validator).validateSagMPOptions(state,
          (InputChannelStateFSMData) state.getData(), msgContainer);

        ((InputChannelStateFSMDataValidator) validator).validateSagCommOptions(state,
          (InputChannelStateFSMData) state.getData(), msgContainer);
      }
      else {
        ((ScenarioFSMDataValidator) validator).validateSagMPOptions(state,
          (ScenarioFSMData) state.getData(), msgContainer);

        ((ScenarioFSMDataValidator) validator).validateSagCommOptions(state,
          (ScenarioFSMData) state.getData(), msgContainer);
      }

      FSMTypeEnum fsmType = state.getType();

      if (FSMTypeEnum.SEND.equals(fsmType)) {
        // validation for send file scenario
        if (FSMObjectEnum.FILE.equals(state.getObject())) {
          ((SendFSMDataValidator) validator).validateLinkedSagMPOptions(state,
            (SendFSMData) state.getData(), msgContainer);
        }

        // validation for send msg scenario
        if (FSMObjectEnum.MSG.equals(state.getObject())) {
          ((SendMsgFSMDataValidator) validator).validateLinkedSagMPOptions(state,
            (SendMsgFSMData) state.getData(), msgContainer);
        }
      }

      // if the configuration of the default MP OS is incorrect,
      // switch immediately to the next MP OS.
      if (msgContainer.hasErrors()) {
        logger.logp(WARNING, sourceClass, "getInitialSagMPOptionSet",
          "Message has errors when getting initial SAG MP OS {0} in group {1}, " +
          "now call process SAG switch to switch again.",
          new Object[] { initialSagMPOptionSet, group });

        // Group and switch time are stored first. processSagSwitching reads the group from the SAG
        // MP options, and getNextSagMPOptionSet compares table entries against the switch time.
        state.getConfig().getSagMPOptions().setGroup(group);
        state.setSwitchTime(new Timestamp(System.currentTimeMillis()));

        if (processSagSwitching(state, msgContainer, null, null, SagSwitchReasonEnum.INITIAL_CONFIG, null, fsmDataClass)) {
          initialSagMPOptionSet = state.getCurrentSagMPOptionSet();
          result.setSagMPOptionSet(initialSagMPOptionSet);
        }
        else {
          logger.logp(WARNING, sourceClass, "getInitialSagMPOptionSet",
            "Switching again didn't help, so treat this as the end of the SAG switch cycle.");

          // A failed switch ends the cycle with a null set, which setInitialSagMPOptionSet turns
          // into a failed request.
          result.setSagMPOptionSet(null);
          result.setEndOfCycleReached(true);
          // for in error action "application", write the errors as
          // reasons to the database
          EfaBouParameters efaBouParameters = state.getConfig().getEfaBouParameters();
          // Reasons are written here only in APP mode; otherwise the errors stay in the container.
          if (InErrorActionEnum.APP.equals(efaBouParameters.getInErrorAction())) {
            if(msgContainer.hasErrors()) {
              List<Reason> retryReasons = ReasonUtil.addMsgErrorsAsReasons(new ArrayList<Reason>(), msgContainer, state);
              reasonEM.persistAll(retryReasons);
            }
          }
        }
      }
    }

    logger.exiting(sourceClass, "getInitialSagMPOptionSet", result);
    return result;
  }

  /**
   * setInitialSagMPOptionSet. Update FSMConfig with new SagMPOptionSet option set.
   * Fail transfer if no valid MPOS is available.
   *
   * @param state FSMState
   *
   * @param group String
   *
   * @param msgContainer container for EFA messages
   *
   * @param fsmDataClass the class of the implementor implementing the FsmDataIf
   *
   * @return boolean false for no error,
   *                 true for any error.
   */
  protected boolean setInitialSagMPOptionSet(FSMState state, String group,
                                             EfaMsgContainer msgContainer, Class<?> fsmDataClass) {
    logger.entering(sourceClass, "setInitialSagMPOptionSet", new Object[] { state, msgContainer, fsmDataClass });

    // Returns true on error. A container that already has errors fails at once, without a lookup.
    boolean rc = false;

    if (!msgContainer.hasErrors()) {
      // truncate group name to 30 characters (!).
      if (group.length() > 30) {
        // The same 30-character limit as in checkForSagSwitch, so both use the same group name.
        group = group.substring(0, 30);

        if (logger.isLoggable(FINER)) {
          logger.logp(FINER, sourceClass, "setInitialSagMPOptionSet",
            "SagMPOptionSetGroupName too long, truncated to 30 characters.");
        }
      }

      // find correct SagMPOptionSet
      MposMatchResult initialSagMPOptionSet = getInitialSagMPOptionSet(state, group,
        msgContainer, fsmDataClass);
      String initialSagMPOptionSetName = initialSagMPOptionSet.getSagMPOptionSet();

      if (initialSagMPOptionSetName != null && !msgContainer.hasErrors()) {
        // if there is a valid S/MpOptionSet
        FSMConfig config = state.getConfig();
        SagMPOptions sagMPOptions = config.getSagMPOptions();
        Timestamp currentTS = new Timestamp(System.currentTimeMillis());

        // intial switch time
        state.setSwitchTime(currentTS);

        // rewrite SAGMPOptionGroup and S/MP OS if the group differs
        if (sagMPOptions.getGroup() == null ||
            !sagMPOptions.getGroup().equals(group)) {
          // The config names a different group or none. The group is replaced and a switch is run
          // with INCORRECT_GROUP. On success the set switched to also becomes the initial set.
          state.getConfig().getSagMPOptions().setGroup(group);

          if (processSagSwitching(state, msgContainer, null, null, SagSwitchReasonEnum.INCORRECT_GROUP, null, fsmDataClass)) {
            initialSagMPOptionSetName = state.getCurrentSagMPOptionSet();
            state.setInitialSagMPOptionSet(initialSagMPOptionSetName);
          }
        }

        SMPGroupsEM smpGroupsEM = (SMPGroupsEM)emRegistry.getEm(SMPGroupsData.class);
        // Records the set in use as active for the OU and group, stamping both times with the same
        // instant.
        smpGroupsEM.updateSagSwitchingTable(state.getOu(), currentTS, currentTS, false, state.getCurrentSagMPOptionSet(), group);

        // persist main FSM to save config changes immediatly
        fsmDispatcher.saveFSMConfig(state, msgContainer);
      }

      // S/MpOptionSet not existing
      if (initialSagMPOptionSetName == null &&
          (!initialSagMPOptionSet.isEndOfCycleReached() ||
           initialSagMPOptionSet.isGroupIsEmpty())) {
        // DNFO2023E is raised when no set exists, unless the cycle ended for a non-empty group. In
        // that case the set failed validation during switching, and the request fails below on the
        // errors already in the container.
        msgContainer.addContainerError(new EfaFSMEnricherException("DNFO2023E",
          new String[] { state.getMsgId().toString(), group }));
        rc = true;
      }
      else
      if (msgContainer.hasInfoMessages()) {
        // write info messages of configuration to the event database
        handleEnrichValidationMessages(state, msgContainer);
      }

      // Ended cycle with errors left: the request fails without adding DNFO2023E.
      if (initialSagMPOptionSetName == null && msgContainer.hasErrors() && initialSagMPOptionSet.isEndOfCycleReached()) {
        // Fail request
        rc = true;
      }
    }
    else {
      rc = true;
    }

    logger.exiting(sourceClass, "setInitialSagMPOptionSet", rc);
    return rc;
  }

  /**
   * getNextSagMPOptionSet. Find next valid mpos of the group, using the SAG switching table
   * and the configuration.
   *
   * @param state FSMState
   * @param group String
   * @return MposMatchResult
   */
  protected MposMatchResult getNextSagMPOptionSet(FSMState state, String group) {
    // Picks the option set to switch to in two stages. The first candidate is the active set
    // recorded in the SAG switching table for this OU and group, but only when that record is
    // newer than this transfer's last switch. Otherwise it takes the next CO name above the
    // current one in String order, wrapping to the lowest. With no current set the result carries
    // a null set and no flags.
    logger.entering(sourceClass, "getNextSagMPOptionSet", new Object[] { state, group });

    MposMatchResult result = new MposMatchResult();

    String currentSagMPOptionSet = state.getCurrentSagMPOptionSet();

    if (currentSagMPOptionSet != null) {
      logger.logp(FINER, sourceClass, "getNextSagMPOptionSet",
        "Current SAG MP OS is {0}.", currentSagMPOptionSet);

      String smpSoName = null;
      SMPGroupsData smGroupsFSMData;
      SMPGroupsEM smpGroupsEM = (SMPGroupsEM) emRegistry.getEm(SMPGroupsData.class);

      // read definition table
      smGroupsFSMData = smpGroupsEM.read(state.getOu(), group);

      if (smGroupsFSMData != null) {
        // get mpos active for current group
        smpSoName = smGroupsFSMData.getActiveMPOS();

        if (smpSoName != null) {
          logger.logp(FINER, sourceClass, "getNextSagMPOptionSet",
            "Found data in the SAG Switching table: {0}.", smGroupsFSMData.toString());

          // The recorded active set is remembered as the previous set even when it is not taken,
          // so checkForSagSwitch can name it in DNFO2036I.
          result.setPreviousSagMPOptionSet(smpSoName);

          // get last switch timestamp of the transfer
          Timestamp transferSwitchTime = state.getSwitchTime();

          logger.logp(FINER, sourceClass, "getNextSagMPOptionSet", "Switch time of transfer [{0}].",
              (transferSwitchTime != null ? transferSwitchTime.toString() : "null"));

          // check if SAG name in switching table changed
          Timestamp setTS = smGroupsFSMData.getSetUTS();

          // A SET time later than the transfer's own switch time means the table entry was changed
          // by command. The recorded set is then taken as is, and the end-of-cycle test below is
          // skipped for it.
          if (setTS != null && setTS.after(transferSwitchTime)) {
            // change of SAG name in sag switch record because of SET command
            result.setSetCommandDetected(true);
          }
          else {
            // Only a switch recorded after this transfer's last switch counts. An older or missing
            // record is ignored and the group is searched instead.
            Timestamp lastSwitchTS = smGroupsFSMData.getSwitchUTS();

            // switch recorded in the table after the transfer's last switch?
            if (lastSwitchTS != null && transferSwitchTime != null && lastSwitchTS.after(transferSwitchTime)) {
              // The newer record already names the set this transfer is using, and the transfer is
              // asking to move on. The group search below therefore starts from that set.
              if (smpSoName.equals(currentSagMPOptionSet)) {
                // the transfer already uses the active SAG MPOptionSet name
                // and requests retry. the logic should test the next one.
                smpSoName = null;
              }
            }
            else {
              // no newer switch recorded, search the next one
              smpSoName = null;
            }
          }

          // A recorded set whose configuration no longer carries this group is dropped. It is
          // reported with DNFO2025I, and the group is searched instead.
          if (smpSoName != null && !group.equals(FSMUtil.getConfigAttrValue(state.getOu(),
              "DnfEfaSagMPOptionSet", smpSoName, "Group", configurationHandler))) {
            // sag switch refers to a sag mpos that is not in this
            // group anymore.

            logger.logp(WARNING, sourceClass, "getNextSagMPOptionSet",
              "SAG switch to SAG MP OS {0} failed because it is not in group {1} anymore.",
              new Object[] { smpSoName, group });

            EventData se = new EventData("DNFO2025I",
              new String[] { state.getMsgId().toString(), group, smpSoName });
            EventUtil.completeEvents(state, se);
            eventHandler.store(state.getOu(), se, state.getConfig().getCommonProperties(), true);

            smpSoName = null;
          }
        } // smpSoName != null
      } // smGroupsFSMData != null

      //
      // search SAG MP OS of the transfer's group
      //
      String smpSoNameLowest = null;
      String smpSoNameNext = null;

      if (smpSoName == null) {
        logger.logp(FINER, sourceClass, "getNextSagMPOptionSet",
          "Search next SAG MP OS in group {0} starting with current SAG MP OS {1}.",
          new Object[] { group, currentSagMPOptionSet });

        // Reaching the group search means the caller must write the chosen set to the SAG
        // switching table.
        result.setUpdateSAGTable(true);
        Map<String, String> smpOsKey;
        Map<String, Map<String, String>> smpKeys;

        // create SMPOptionSet(s) key
        smpOsKey = new HashMap<String,String>();
        smpOsKey.put ("DNFO.INT.OU", state.getOu());
        smpOsKey.put ("DNFO.INT.CT", "DnfEfaSagMPOptionSet");
        smpOsKey.put ("DNFO.INT.CO", null);

        // get configuration
        List<Map<String, String>> smpKeyObjects = new ArrayList<Map<String, String>>();
        smpKeyObjects.add(smpOsKey);
        smpKeys = configurationHandler.getConfiguration(smpKeyObjects);

        // search next mpos, stay in group
        for (Map<String, String> key: smpKeys.values()) {
          // get CO name and group name from DnfEfaSagMPOptionSet data
          String coName = key.get("DNFO.INT.CO");

          // ignore default CO (CT with group name)
          if (coName.equals(Configuration.DEFAULT_CO_NAME)) {
            continue;
          }

          // CO.Group must match the requested group
          String groupName = key.get("Group");
          if (!group.equals(groupName)) {
            continue;
          }

          // Lowest and next are found in one pass over the configuration. The order is
          // String.compareTo, so it is case-sensitive and character by character, e.g. "SAG10"
          // sorts before "SAG2".
          if (smpSoNameLowest == null || coName.compareTo(smpSoNameLowest) < 0) {
            smpSoNameLowest = coName;
          }

          // Next is the smallest CO name strictly greater than the current one. With CO names A,
          // B, C and current B, next is C. With current C there is none, and the search wraps to
          // the lowest, A.
          if ((coName.compareTo(currentSagMPOptionSet) > 0
             && (smpSoNameNext == null || coName.compareTo(smpSoNameNext) < 0))) {
            smpSoNameNext = coName;
          }
        }

        if (smpSoNameNext != null) {
          logger.logp(FINER, sourceClass, "getNextSagMPOptionSet",
            "Switching to next SAG MP OS {0} in group {1}.", new Object[] { smpSoNameNext, group });

          smpSoName = smpSoNameNext;
          // Clearing lowest records that no wrap happened. The end-of-cycle test below treats a
          // non-null lowest as the wrap marker.
          smpSoNameLowest = null;
        }
        else if (smpSoNameLowest != null) {
          logger.logp(FINER, sourceClass, "getNextSagMPOptionSet",
            "Switching to first SAG MP OS {0} in group {1}.", new Object[] { smpSoNameLowest, group });

          smpSoName = smpSoNameLowest;
        }
        else {
          // no SAG MP OS configured in the group
          logger.logp(WARNING, sourceClass, "getNextSagMPOptionSet",
            "No SAG MP OS was found in group {0}.", new Object[] { group });

          result.setEndOfCycleReached(true);
          result.setGroupIsEmpty(true);
        }
      }
      else if (smpSoName.compareTo(currentSagMPOptionSet) < 0) {
        // A table entry that sorts below the current set counts as a wrap, so it gets the same
        // skipped-initial test as a wrapped search.
        smpSoNameLowest = smpSoName;
      }

      // set result data
      result.setSagMPOptionSet(smpSoName);

      // The cycle ends when the chosen set is the transfer's initial set, or when the step from
      // current to chosen passed over the initial set. Example with A, B, C and initial B: from C
      // the search wraps to A and switching goes on; from A the next is B, which equals the
      // initial set and ends the cycle.
      if (smpSoName != null && !result.isSetCommandDetected()) {
        // determine end of cycle
        String initialSagMPOptionSetName = state.getInitialSagMPOptionSet();

        if (initialSagMPOptionSetName == null) {
          logger.logp(WARNING, sourceClass, "getNextSagMPOptionSet",
            "Stop SAG switching because no initial SAG MP OS found for transfer in group {0}.",
            new Object[] { group });

          result.setEndOfCycleReached(true);
        }
        else if (smpSoName.equals(initialSagMPOptionSetName)) {
          logger.logp(WARNING, sourceClass, "getNextSagMPOptionSet",
            "Stop SAG switching because end of cycle reached for transfer in group {0}.",
            new Object[] { group });

          result.setEndOfCycleReached(true);
        }
        else if (smpSoNameLowest != null) {
          // check if initial SAG MP OS was skipped with wrapping:
          // cur > init and next > init, or cur < init and next < init

          if  (currentSagMPOptionSet.compareTo(initialSagMPOptionSetName) > 0 &&
              smpSoName.compareTo(initialSagMPOptionSetName) > 0 ||
              currentSagMPOptionSet.compareTo(initialSagMPOptionSetName) < 0 &&
              smpSoName.compareTo(initialSagMPOptionSetName) < 0) {
            // The step wrapped, and current and chosen lie on the same side of the initial set, so
            // the initial set was passed. Example: initial B, current C, chosen A does not end (C
            // > B, A < B); current A with lowest A and chosen A would.
            logger.logp(WARNING, sourceClass, "getNextSagMPOptionSet",
              "Stop SAG switching because initial SAG MP OS was skipped (with wrapping) for transfer in group {0}.",
              new Object[] { group });

            result.setEndOfCycleReached(true);
          }
        }
        else if (currentSagMPOptionSet.compareTo(initialSagMPOptionSetName) < 0
                 && smpSoName.compareTo(initialSagMPOptionSetName) > 0) {
          // No wrap, current below the initial set and chosen above it. Example: initial B has
          // left the group and the sets are A and C; the step from A to C ends the cycle here.
          logger.logp(WARNING, sourceClass, "getNextSagMPOptionSet",
            "Stop SAG switching because initial SAG MP OS was skipped (no wrapping) for transfer in group {0}.",
            new Object[] { group });

          result.setEndOfCycleReached(true);
        }
      }
    }
    else {
      logger.logp(Level.SEVERE, sourceClass, "getNextSagMPOptionSet",
        "SAG switching failed because " + "no current SAG MP OS was found for transfer.");
    }

    logger.exiting(sourceClass, "getNextSagMPOptionSet", result);
    return result;
  }

  /**
   * Get NestedEvent for the actual switching process.
   * Result can be null, if no valid switching event was detected.
   *
   */
  public EventData getSagSwitchingEvent1(FSMState state, EfaMsgContainer msgContainer,
                                         SwGblStatus swGblStatus, MQHAEnvelope mqHAEnvelope,
                                         SagSwitchReasonEnum sagEvent, List<ResultMessage> resultMsgList,
                                         Class<?> fsmDataClass, String group) {
    // Builds the cause event of a switch from the reason. It is null when the reason is null or
    // not listed, or when the reason brings no data: an empty status list, no result messages, or
    // no container errors.
    EventData switchingEvent = null;
    EventData msgEvent1 = null;
    String currentSagMPOptionSet = state.getCurrentSagMPOptionSet();
    String previousSnlId = state.getConfig().getSagMPOptions().getSnlId();
    String sagDN = state.getConfig().getSagMPOptions().getMP();

    if (SagSwitchReasonEnum.TIMEOUT.equals(sagEvent)) {
      // add time out event
      switchingEvent = new EventData("DNFO1051E", new String[] { state.getMsgId().toString() });
      EventUtil.completeEvents(state, switchingEvent);
    }
    else if (SagSwitchReasonEnum.SWGBL_STATUS.equals(sagEvent)) {
      switchingEvent = EventUtil.addSNLGlobalStatusEvents(switchingEvent, swGblStatus, state.getMsgId().toString());
    }
    else if (SagSwitchReasonEnum.UNKNOWN_EVENT.equals(sagEvent) ||
             SagSwitchReasonEnum.FAILED_EVENT.equals(sagEvent)) {
      // sw_Gbl_status from structure element
      List<SwGblStatusAttributes> statusList = swGblStatus.getListSwGblStatusAttributes();

      // Only the first status entry is reported; further entries are ignored.
      if (statusList != null && statusList.size() > 0) {
        SwGblStatusAttributes status = statusList.get(0);

        if (SagSwitchReasonEnum.UNKNOWN_EVENT.equals(sagEvent)) {
          switchingEvent = new EventData("DNFO1102E",
            new String[] { TransferStatusEnum.UNKNOWN.toString(), status.getSwGblSeverity(), status.getSwGblCode(),
              status.getSwGblText(), status.getSwGblAction(), state.getMsgId().toString() } );
        }
        else {
          switchingEvent = new EventData("DNFO1102E",
            new String[] { TransferStatusEnum.FAILED.toString(), status.getSwGblSeverity(), status.getSwGblCode(),
              status.getSwGblText(), status.getSwGblAction(), state.getMsgId().toString() } );
        }
        EventUtil.completeEvents(state, switchingEvent);
      }
    }
    else if (SagSwitchReasonEnum.ENVELOPE_STATUS.equals(sagEvent)) {
      // For input channels the envelope is reported as a failed OPEN command with the channel
      // name. For transfers it carries the message ID of the container.
      if (InputChannelStateFSMData.class.equals(fsmDataClass)) {
        switchingEvent = new EventData("DNFO1740E",
          new String[] {
            EfaCmdCommandEnum.OPEN.toString(),
            StringUtil.trim(mqHAEnvelope.getVersion()),
            StringUtil.trim(mqHAEnvelope.getSeverity()),
            StringUtil.trim(mqHAEnvelope.getCode()),
            StringUtil.trim(mqHAEnvelope.getData()),
            StringUtil.trim(mqHAEnvelope.getText()),
            StringUtil.trim(mqHAEnvelope.getAction()),
            state.getChannelName() });
      }
      else {
        switchingEvent = new EventData("DNFO3201E",
          new String[] {
            StringUtil.trim(mqHAEnvelope.getSeverity()),
            StringUtil.trim(mqHAEnvelope.getCode()),
            StringUtil.trim(mqHAEnvelope.getText()),
            StringUtil.trim(mqHAEnvelope.getAction()),
            StringUtil.trim(mqHAEnvelope.getData()),
            msgContainer.getMsgId().toString() });
      }

      EventUtil.completeEvents(state, switchingEvent);
    }
    else if (SagSwitchReasonEnum.INCORRECT_GROUP.equals(sagEvent)) {
      // configuration error: the transfer already identified
      // its sagSwitchingGroupName but the snl sag
      // name it refers to is not configured for such a group anymore.
      switchingEvent = new EventData("DNFO2025I", new String[] {
        state.getMsgId().toString(), group, currentSagMPOptionSet });
      EventUtil.completeEvents(state, switchingEvent);
    }
    else if (SagSwitchReasonEnum.LFT_ERROR.equals(sagEvent)) {
      // LFT error
      if (resultMsgList != null && resultMsgList.size() > 0) {
        switchingEvent = EventUtil.addResultMsgsAsEvents(null, resultMsgList);
        EventUtil.completeEvents(state, switchingEvent);
      }
    }
    else
    if (SagSwitchReasonEnum.SAG_NOTSUBSCRIBED.equals(sagEvent)) {
      // DNFO2034E: SNL sub err, program subscribe
      ScenarioFSMData fsmData = (ScenarioFSMData) state.getData();
      TransferOptions to = fsmData.getTransferOptions();
      switchingEvent = new EventData("DNFO2034E", new String[] {
        state.getType().toString(), previousSnlId, state.getLogicalFilename(),
        to.getLocalDN(), to.getRemoteDN(), to.getService(), to.getRequestType(), sagDN });
      EventUtil.completeEvents(state, switchingEvent);
    }
    else if (SagSwitchReasonEnum.INITIAL_CONFIG.equals(sagEvent)) {
      // All container errors are chained and the first is returned. With three errors the chain is
      // e0 -> e1 -> e2. The errors stay in the container.
      List<EventData> msgEvent = new ArrayList<EventData>();

      msgContainer.addMsgErrorsAsEvents(msgEvent, state);
      if (msgEvent.size() > 0) {
        msgEvent1 =  msgEvent.get(0);
        if (msgEvent.size() > 1) {
          msgEvent1.setNested(msgEvent.get(1));
          // Starts at 1 because e0 -> e1 is already linked; with two errors the loop does not run.
          for (int i = 1; i < (msgEvent.size()-1); i++) {
            msgEvent.get(i).setNested(msgEvent.get(i+1));
          }
        }
        switchingEvent = msgEvent1;
      }
    }
    else
    if (SagSwitchReasonEnum.TRANSFER_FAILED.equals(sagEvent)) {
      // TRANSFER_FAILED
      if (resultMsgList != null && resultMsgList.size() > 0) {
        switchingEvent = EventUtil.addResultMsgsAsEvents(null, resultMsgList);
        EventUtil.completeEvents(state, switchingEvent);
      }
    }
    return switchingEvent;
  }

  /**
   * Get Outter Event in SagSwitchEvent result
   *
   */
  public EventData getSagSwitchEvent2(FSMState state, SwGblStatus swGblStatus,
                                      MQHAEnvelope mqHAEnvelope, SagSwitchReasonEnum sagEvent,
                                      Class<?> fsmDataClass, String group) {
    // Builds the outer event that wraps the cause. It is DNFO2020E for initial configuration,
    // DNFO1780I for recoverable input-channel causes, and DNFO2026I for transfers. It is null only
    // for input channels whose SAG status is not recoverable.
    EventData sagEvent2;
    if (SagSwitchReasonEnum.INITIAL_CONFIG.equals(sagEvent)) {
      sagEvent2 = new EventData("DNFO2020E", new String[] {
        state.getMsgId().toString(), state.getCurrentSagMPOptionSet(), group, "DNFO0000I" });
    }
    else {
      if (InputChannelStateFSMData.class.equals(fsmDataClass)) {
        boolean isSagStatusRecoverable = false;
        if (SagSwitchReasonEnum.ENVELOPE_STATUS.equals(sagEvent)) {
          isSagStatusRecoverable = FSMUtil.isSagStatusRecoverable(mqHAEnvelope);
        }
        else if (SagSwitchReasonEnum.SWGBL_STATUS.equals(sagEvent)) {
          isSagStatusRecoverable = FSMUtil.isSnlErrorRecoverable(swGblStatus, state);
        }
        else {
          isSagStatusRecoverable = true;//Sag switch reason maybe TIMEOUT, LFTERROR.. etc
        }

        if (isSagStatusRecoverable) {
          sagEvent2 = new EventData("DNFO1780I",
            new String[] { state.getChannelName(), state.getState(), "DNFO0000I" });
        }
        else {
          sagEvent2 = null; //Do not switch, no event
        }
      }
      else {
        sagEvent2 = new EventData("DNFO2026I",
          new String[] { state.getMsgId().toString(), state.getState(), "DNFO0000I" });
      }
    }
    return sagEvent2;
  }

  /**
   * Check for SAG switching:
   * Detect the need for switching (TIMEOUT, SwGBLStatus, EnveloppeStatus, replication error)
   * For IC process in the following steps:
   *   check for timeout, swgbl, env -> event 1
   *   call checkForSagSwitch () to switch -> Event 2
   *   if switching succeeded and opening the IC is recoverable (no permanent IC fault)
   *   raise retry event
   *
   * @return true if the switch was done
   */
  protected boolean processSagSwitching(FSMState state, EfaMsgContainer msgContainer, SwGblStatus swGblStatus,
                                        MQHAEnvelope mqHAEnvelope, SagSwitchReasonEnum sagEvent,
                                        List<ResultMessage> resultMsgList, Class<?> fsmDataClass) {
    // Returns true only when the switch reached a set without configuration errors. In that case
    // an EV_RETRY event is queued for this FSM, except for INCORRECT_GROUP and INITIAL_CONFIG,
    // where the caller goes on with the new set itself.
    logger.entering(sourceClass, "processSagSwitching");
    final Level traceLevel = getLevelForRetryOperations(INFO);
    if (logger.isLoggable(traceLevel)) {
      StringBuilder msg = new StringBuilder();
      msg.append(FSM_ID_STRING).append("Check SAG switching; reason={8}, ").append(FSM_STATE_STRING).append(".");
      // One slot beyond FSM_PARAM_COUNT holds {8}, the switch reason.
      Object[] msgP = new Object[FSM_PARAM_COUNT + 1];
      msgP[8] = (sagEvent != null ? sagEvent.toString() : "[null]");
      setFSMParams(state, msgP);

      logger.logp(traceLevel, sourceClass, "processSagSwitching", msg.toString(), msgP);
    }
    boolean done;
    FSMConfig config = state.getConfig();
    Integer errorCount = null;
    InErrorActionEnum inErrorAction = config.getEfaBouParameters().getInErrorAction();
    // "." is the group shown in events when no group is configured. For input channels the group
    // from the channel options takes precedence.
    String group = (config.getSagMPOptions() != null && config.getSagMPOptions().getGroup() != null) ? config.getSagMPOptions().getGroup() : ".";
    if (InputChannelStateFSMData.class.equals(fsmDataClass)) {
      // Input channels never write API reasons; their errors always go to the event table.
      inErrorAction = InErrorActionEnum.EVENT;
      // if input channel overwrite sag switching groupName from IC options set:
      InputChannelStateFSMData ic = (InputChannelStateFSMData)state.getData();
      if (ic != null && ic.getInputChannelOptions() != null && ic.getInputChannelOptions().getSagMPOptionSetGroup() != null) {
        group = ic.getInputChannelOptions().getSagMPOptionSetGroup();
      }
    }
    errorCount = RecoveryUtil.getMaxAutoRecoverCount(state);

    // The cause event is built before the switch, because the switch changes the current set and
    // SNL ID that the event reports.
    EventData dataEvent = getSagSwitchingEvent1(state, msgContainer, swGblStatus, mqHAEnvelope, sagEvent, resultMsgList, fsmDataClass, group);

    MposMatchResult sagSwitchingResult = checkForSagSwitch(state, msgContainer, fsmDataClass, dataEvent);

    // With automatic recovery configured, the cause is wrapped in an outer event. An unrecoverable
    // input-channel status yields null, and the cause then stays unwrapped. INCORRECT_GROUP is
    // never wrapped.
    if (errorCount > 0 && !SagSwitchReasonEnum.INCORRECT_GROUP.equals(sagEvent)) {
      EventData sagEvent2 = getSagSwitchEvent2(state, swGblStatus, mqHAEnvelope, sagEvent, fsmDataClass, group);
      if (sagEvent2 != null) {
        sagEvent2.setNested(dataEvent); // Put sagEvent as nested event
        dataEvent = sagEvent2;
      }
    }

    // There are three outcomes: end of cycle (no usable set left), no set at all (configuration
    // error), or a switch. Only a switch without configuration errors returns true.
    if(sagSwitchingResult.isEndOfCycleReached()){
      // no valid SAG MP OS found
      EventData infoEvent1 = new EventData("DNFO2028I", new String[] {
        state.getMsgId().toString(),
        state.getState(),
        "DNFO0000I",
        group,
        state.getCurrentSagMPOptionSet() } , dataEvent);

      EventData infoEvent2 = null;
      if (state.getType().equals(FSMTypeEnum.INPUT_CHANNEL_STATE)) {
        infoEvent2 = new EventData(EventUtil.getDefaultErrorMessageId(state),
          new String[] { state.getChannelName(), "DNFO0000I" }, infoEvent1);
      }
      else {
        infoEvent2 = new EventData(EventUtil.getDefaultErrorMessageId(state),
          new String [] { state.getMsgId().toString(),state.getState(), "DNFO0000I" }, infoEvent1);
      }

      // set initial reasons if in error action is application
      if (InErrorActionEnum.APP.equals(inErrorAction)) {
        // In APP mode, errors become reasons reported in the API response; otherwise they are
        // written as nested events.
        if (msgContainer.hasErrors()) {
          // add error messages from msgContainer as reasons
          List<Reason> reasonList = new ArrayList<Reason>();
          reasonList = ReasonUtil.addMsgErrorsAsReasons(reasonList, msgContainer, state);
          reasonEM.persistAll(reasonList);
        }
        else {
          List<Reason> reasonList = EventUtil.getInitialReasonsForApi(state, infoEvent2);
          if (reasonList != null) {
            reasonEM.persistAll(reasonList); // transform into initial reason list
          }
        }
      }
      else {
        // Completed before it may be replaced. When container errors exist, the stored event is
        // the one built from those errors, not the DNFO2028I chain built above.
        EventUtil.completeEvents(state, infoEvent2);

        // add exception to event
        if (msgContainer.hasErrors()) {
          // Prepare event from error list. Write nested event data structre to DB
          infoEvent2 = removeAndReturnSwitchErrors(state, msgContainer,
                                                   group, true);
        }
        eventHandler.store(state.getOu(), infoEvent2, state.getConfig().getCommonProperties(), true);
      }
      done = false;
    }
    else if(sagSwitchingResult.getSagMPOptionSet() == null){
      // MPOS configuration error
      if(dataEvent != null){
        if (InErrorActionEnum.APP.equals(inErrorAction)) {
          if (msgContainer.hasErrors()) {
            // add error messages from msgContainer as reasons
            List<Reason> reasonList = new ArrayList<Reason>();
            reasonList = ReasonUtil.addMsgErrorsAsReasons(reasonList, msgContainer, state);
            reasonEM.persistAll(reasonList);
          }

          // set initial reasons if in error action is application
          List<Reason> reasonList = EventUtil.getInitialReasonsForApi(state, new EventData(EventUtil.getDefaultErrorMessageId(state), new String[] { state.getMsgId().toString(), state.getState(), "DNFO0000I" }, dataEvent));
          if (reasonList != null) {
            reasonEM.persistAll(reasonList);
          }
        }
        else {
          if (msgContainer.hasErrors()) {
            List<EventData> msgEvent = new ArrayList<EventData>();
            msgContainer.addMsgErrorsAsEvents(msgEvent, state);
            eventHandler.store(state.getOu(), msgEvent, state.getConfig().getCommonProperties(), true);
          }

          if (!SagSwitchReasonEnum.INCORRECT_GROUP.equals(sagEvent)) {
            EventData dataEvent2 = null;
            if (state.getType().equals(FSMTypeEnum.INPUT_CHANNEL_STATE)) {
              dataEvent2 = new EventData(EventUtil.getDefaultErrorMessageId(state), new String[] { state.getChannelName(), "DNFO0000I" }, dataEvent);
            }
            else {
              dataEvent2 = new EventData(EventUtil.getDefaultErrorMessageId(state), new String[] { state.getMsgId().toString(), state.getState(), "DNFO0000I" }, dataEvent);
            }

            EventUtil.completeEvents(state, dataEvent2);
            eventHandler.store(state.getOu(), dataEvent2, state.getConfig().getCommonProperties(), true);
          }
        }
      }
      else{
        // Without a cause event, the missing set is left as container error DNFO2023E for the
        // caller to report.
        msgContainer.addContainerError(new EfaFSMEnricherException("DNFO2023E",
          new String[] { state.getMsgId().toString(),
                         group}));
      }
      done = false;
    }
    else { // switch again
      // only errors of last SAG switch cycle are returned.
      if (sagSwitchingResult.isConfigurationError()) {
        // The switch went through, but the new set also failed validation. Errors are reported and
        // false is returned, and the container errors stay in place.
        if (InErrorActionEnum.APP.equals(inErrorAction)) {
          List<Reason> reasonList = new ArrayList<Reason>();
          List<EventData> msgEvent = new ArrayList<EventData>();
          msgContainer.addMsgErrorsAsEvents(msgEvent, state);
          for (EventData de : msgEvent) {
            reasonList.add(new Reason(state.getId(), CodeEnum.FAILED, de.getEventId(), de.getParameters()));
          }
          if (reasonList.size() > 0) {
            reasonEM.persistAll(reasonList);
          }
        }
        else {
          List<EventData> msgEvent = new ArrayList<EventData>();
          msgContainer.addMsgErrorsAsEvents(msgEvent, state);

          eventHandler.store(state.getOu(), msgEvent, state.getConfig().getCommonProperties(), true);
        }
        done = false;
      }
      else {
        if (!SagSwitchReasonEnum.INCORRECT_GROUP.equals(sagEvent) &&
            !SagSwitchReasonEnum.INITIAL_CONFIG.equals(sagEvent)) {
          // Only here does switching itself queue a retry. The retry goes to this FSM's own FTTML
          // queue.
          sendEvent(state, FSMEventsEnum.EV_RETRY);
          if (InErrorActionEnum.APP.equals(inErrorAction) && !FSMObjectEnum.MSG.equals(state.getObject()) &&
              !SagSwitchReasonEnum.LFT_ERROR.equals(sagEvent)) {
            // In APP mode, for non-message objects and for causes other than LFT errors, the retry
            // caused by the switch is not counted as a failed attempt.
            RecoveryUtil.decreaseFailedAttempts(state);
          }
        }
        done = true;
      }
    }

    if (logger.isLoggable(traceLevel)) {
      StringBuilder msg = new StringBuilder();
      msg.append(FSM_ID_STRING).append("Check SAG switching done; done={3}, SAG mpos={4}, end of cycle={5}.");
      // Three slots after the identification parameters hold {3} to {5}: done, set and end of
      // cycle.
      Object[] msgP = new Object[FSM_ID_PARAM_COUNT + 3];
      msgP[3] = Boolean.toString(done);
      msgP[4] = sagSwitchingResult.getSagMPOptionSet();
      msgP[5] = Boolean.toString(sagSwitchingResult.isEndOfCycleReached());
      AbstractFSM.setFSMIdParams(state, msgP);

      logger.logp(traceLevel, sourceClass, "processSagSwitching", msg.toString(), msgP);
    }

    logger.exiting(sourceClass, "processSagSwitching");
    return done;
  }

  /**
   * Build the SAG switching event from the container errors.
   * The container errors are removed unless the end of cycle is reached.
   */
  protected EventData removeAndReturnSwitchErrors(FSMState state, EfaMsgContainer msgContainer, String sagMPOptionSetGroup, boolean endOfCycle) {
    EventData infoEvent2 = null;
    if(logger.isLoggable(Level.FINER)) {
      logger.entering(sourceClass, "removeAndReturnSwitchErrors", new Object[] { state, msgContainer, sagMPOptionSetGroup, endOfCycle });
    }

    // Prepare event from error list. Write nested event data structure to DB
    List<EventData> msgEvent = new ArrayList<EventData>();
    // Only the first converted error event is attached as the nested event.
    msgContainer.addMsgErrorsAsEvents(msgEvent, state);

    EventData infoEvent1 = null;
    if(msgEvent.size() > 0){
      // add error events as parms of eventid DNFO2028I
      if (endOfCycle) {
        // At the end of the cycle the chain is default error event -> DNFO2028I -> first error.
        // Otherwise it is DNFO2020E -> first error. With no errors the same events are built
        // without the nested error.
        infoEvent1 = new EventData("DNFO2028I", new String[] {
          state.getMsgId().toString(),
          state.getState(),
          "DNFO0000I",
          sagMPOptionSetGroup,
          state.getCurrentSagMPOptionSet() }, msgEvent.get(0));

        if (state.getType().equals(FSMTypeEnum.INPUT_CHANNEL_STATE)) {
          infoEvent2 = new EventData(EventUtil.getDefaultErrorMessageId(state),
            new String[] { state.getChannelName(), "DNFO0000I" }, infoEvent1);
        }
        else {
          infoEvent2 = new EventData(EventUtil.getDefaultErrorMessageId(state),
            new String[] { state.getMsgId().toString(), state.getState(), "DNFO0000I" }, infoEvent1);
        }
      }
      else {
        //add event DNFO2020E to indicate SAG switching
        infoEvent2 = new EventData("DNFO2020E", new String[] {
          state.getMsgId().toString(),
          state.getCurrentSagMPOptionSet(),
          sagMPOptionSetGroup,
          "DNFO0000I" }, msgEvent.get(0));
      }
    }
    else {
      if (endOfCycle) {
        //add info events as parms of eventid DNFO2028I
        infoEvent1 = new EventData("DNFO2028I", new String[] {
          state.getMsgId().toString(),
          state.getState(),
          "DNFO0000I",
          sagMPOptionSetGroup,
          state.getCurrentSagMPOptionSet() });

        if (state.getType().equals(FSMTypeEnum.INPUT_CHANNEL_STATE)) {
          infoEvent2 = new EventData(EventUtil.getDefaultErrorMessageId(state),
            new String[] { state.getChannelName(), "DNFO0000I" }, infoEvent1);
        }
        else {
          infoEvent2 = new EventData(EventUtil.getDefaultErrorMessageId(state),
            new String[] { state.getMsgId().toString(), state.getState(), "DNFO0000I" }, infoEvent1);
        }
      }
      else {
        //add event DNFO2020E to indicate SAG switching
        infoEvent2 = new EventData("DNFO2020E", new String[] {
          state.getMsgId().toString(),
          state.getCurrentSagMPOptionSet(),
          sagMPOptionSetGroup,
          "." });
      }
    }

    EventUtil.completeEvents(state, infoEvent2);

    // Remove msgContainer errors if it's not the last SAG switching step
    if (!endOfCycle) {
      // Errors stay in the container once the cycle has ended, so the caller can still fail the
      // request with them.
      msgContainer.clearContainerErrors();
    }

    if(logger.isLoggable(Level.FINER)) {
      logger.exiting(sourceClass, "removeAndReturnSwitchErrors", infoEvent2);
    }

    return infoEvent2;
  }

  /**
   * Get SAG MP options of session for SNF.
   *
   * @param transferRef String
   *
   * @return SagMPOptions
   */
  protected SagMPOptions getSagMPOptionsOfSnFSession(String transferRef) {
    // search for matching session
    logger.entering(sourceClass, "getSagMPOptionsOfSnFSession", new Object[] { transferRef });

    SagMPOptions sagMPOptions = null;
    FSMState sessionId = getSnFSession(transferRef);

    if (logger.isLoggable(Level.FINER) && sessionId != null) {
      logger.logp(Level.FINER, sourceClass, "getSagMPOptionsOfSnFSession",
        "Verifying session Id of FSM type " + sessionId.getType().toString());
    }

    // A closed session gives null, the same as no session.
    if (sessionId != null && !FSMStateEnum.CLOSED.toString().equals(sessionId.getState())) {
      FSMConfigEM em = (FSMConfigEM) emRegistry.getEm (FSMConfig.class);
      FSMConfig fsmConfig = em.find(sessionId.getId());

      if (fsmConfig != null) {
        sagMPOptions = fsmConfig.getSagMPOptions();
      }
    }
    else {
      logger.logp(Level.WARNING, sourceClass, "getSagMPOptionsOfSnFSession",
        "No SnF session ID found in the database!");
    }

    logger.exiting(sourceClass, "getSagMPOptionsOfSnFSession", sagMPOptions);
    return sagMPOptions;
  }

  /**
   * getAuthoriserDNOFSnFSession.
   *
   * @param transferRef String
   *
   * @return String
   */
  protected String getAuthoriserDNOfSnFSession(String transferRef)
  {
    logger.entering(sourceClass, "getAuthoriserDNOfSnFSession", new Object[] { transferRef });

    SagMPOptions sagMPOptions = getSagMPOptionsOfSnFSession(transferRef);

    String authoriserDN;

    if (sagMPOptions != null) {
      authoriserDN = sagMPOptions.getAuthoriserDN();
    }
    else {
      authoriserDN = null;
    }

    logger.exiting(sourceClass, "getAuthoriserDNOfSnFSession", authoriserDN);
    return authoriserDN;
  }

  /**
   * Check system recovery.
   *
   * @param state FSMState
   * @param swSnFInputInfo SwSnFInputInfo
   *
   * @return int FSMRc
   */
  protected int checkSystemRecovery(FSMState state, SwSnFInputInfo swSnFInputInfo) {
    logger.entering(sourceClass, "checkSystemRecovery", new Object[] { state, swSnFInputInfo });

    // Always returns FSM_PROCESSED; a detected recovery is reported through the SYSREC event sent
    // to this FSM. Nothing is checked in SWIFTNet6 MI mode.
    int rc = FSM_PROCESSED;

    try {
      if (state.getConfig().getEfaBouParameters() != null &&
          !MIModeEnum.SWIFTNet6.equals(state.getConfig().getEfaBouParameters().getMIMode())) {

        SnFReplTimeData snFReplTimeData = null;
        boolean recReported = false;

        // For every valid SnF input request, service the system recovery control.
        if (swSnFInputInfo != null && !StringUtil.isBlank(swSnFInputInfo.getSwSnFLastReplicationTime())) {
          SwSnFInputTime swSnFInputTime = new SwSnFInputTime(swSnFInputInfo.getSwSnFLastReplicationTime());

          SnFReplTimeEM em = (SnFReplTimeEM) emRegistry.getEm(SnFReplTimeData.class);
          snFReplTimeData = em.find(swSnFInputTime.getDbId(), false);

          // The first time a DB ID is seen, its row is created with this time and no recovery
          // check is made.
          if (snFReplTimeData != null) {
            if (!snFReplTimeData.isSysRecOnGoing()) {
              recReported = detectSystemRecovery(state, snFReplTimeData, swSnFInputTime);
              if (recReported) {
                // issue SYSREC notification
                sendSysRecEvent(state, swSnFInputTime);
              }
              else {
                // The stored time is advanced only by a newer time. The row is re-read with a lock
                // and checked again, so an ongoing recovery started meanwhile is not overwritten.
                if (swSnFInputTime.getUTC().after(snFReplTimeData.getSnFInputTime().getUTC())) {
                  // lock row and recheck state
                  SnFReplTimeData lockedData = em.find(swSnFInputTime.getDbId(), true);
                  if (!lockedData.isSysRecOnGoing()) {
                    // only update time stamp if no recovery is ongoing
                    lockedData.setLastReplTime(swSnFInputTime.toString());
                    emRegistry.persist(lockedData);
                    snFReplTimeData = lockedData;
                  }
                }
              }
            }
            else {
              if (logger.isLoggable(FINER)) {
                logger.logp(FINER, "checkSystemRecovery", "checkSystemRecovery",
                            "System recovery is currently ongoing for DB_ID [" +
                            swSnFInputTime.getDbId() + "]", swSnFInputTime);
              }
            }
          }
          else {
            snFReplTimeData = new SnFReplTimeData(swSnFInputTime);
            emRegistry.persist(snFReplTimeData);
          }
        }

        // The second check uses the state's own SnF input time. It is skipped when the first check
        // already reported recovery, so one call sends at most one SYSREC event.
        if (!StringUtil.isBlank(state.getSnFInputTime()) && !recReported) {
          // check recovery based on the SnF input time stored in the FSM state
          SwSnFInputTime swSnFInputTime = new SwSnFInputTime(state.getSnFInputTime());
          if (snFReplTimeData == null) {
            SnFReplTimeEM em = (SnFReplTimeEM) emRegistry.getEm(SnFReplTimeData.class);
            snFReplTimeData = em.find(swSnFInputTime.getDbId(), false);
          }

          if (snFReplTimeData != null && !snFReplTimeData.isSysRecOnGoing()) {
            recReported = detectSystemRecovery(state, snFReplTimeData, swSnFInputTime);
            if (recReported) {
              // issue SYSREC notification
              sendSysRecEvent(state, swSnFInputTime);
            }
          }
        }
      }
    }
    finally {
      logger.exiting(sourceClass, "checkSystemRecovery", new Object[] { state, swSnFInputInfo });
    }

    return rc;
  }

  protected boolean detectSystemRecovery(FSMState state, SnFReplTimeData snFReplTimeData,
                                         SwSnFInputTime swSnFInputTime) {
    logger.entering(sourceClass, "detectSystemRecovery", new Object[] { snFReplTimeData, swSnFInputTime });
    // SNL Sub System Recovery can be assumed only from different runid
    boolean recReported = (snFReplTimeData.getSnFInputTime().getRunId().compareTo(swSnFInputTime.getRunId()) < 0);

    if (recReported) {
      // record event DNFO1652I
      ScenarioFSMData fsmData = (ScenarioFSMData) state.getData();
      EventData event = new EventData("DNFO1652I",
                                      new String[] {
                                      snFReplTimeData.getSnFInputTime().getDbId(),
                                      snFReplTimeData.getSnFInputTime().getRunId(),
                                      swSnFInputTime.getRunId(),
                                      FSMUtil.getBIC8FromDn(fsmData.getTransferOptions().getLocalDN()) });
      EventUtil.completeEvents(state, event);
      eventHandler.store(state.getOu(), event, state.getConfig().getCommonProperties(), true);
    }

    logger.exiting(sourceClass, "detectSystemRecovery", Boolean.toString(recReported));
    return recReported;
  }

  /**
   * Is system recoverable.
   *
   * @param state FSMState
   *
   * @return boolean
   */
  protected boolean isSystemRecoverable(FSMState state) {
    logger.entering(sourceClass, "isSystemRecoverable", new Object[] { state });
    boolean isSysRec = false;
    try {
      if(!StringUtil.isBlank(state.getSnFInputTime())) {
        SwSnFInputTime  snFInputTime = new SwSnFInputTime(state.getSnFInputTime());

        SnFReplTimeEM em = (SnFReplTimeEM) emRegistry.getEm(SnFReplTimeData.class);
        SnFReplTimeData snFReplTimeData = em.find(snFInputTime.getDbId(), false);
        if (snFReplTimeData != null) {
          // True when the state's input time is later than the stored replication time. False
          // without an input time or a stored row.
          isSysRec = snFInputTime.getUTC().after(snFReplTimeData.getSnFInputTime().getUTC());
        }
      }
    }
    finally {
      logger.exiting(sourceClass, "isSystemRecoverable", isSysRec);
    }
    return isSysRec;
  }

  /**
   * rmCheckAuthorization.
   *
   * @param state FSMState
   * @param writeReasons boolean flag whether reasons are written
   * @param direction direction of the authorization check (send or receive)
   *
   * @return ResultMessage
   */
  protected ResultMessage rmCheckAuthorization(FSMState state, boolean writeReasons, RMDirectionEnum direction) throws RMException {
    logger.entering(sourceClass, "rmCheckAuthorization", new Object[] { state });
    ResultMessage message = null;

    // In SWIFTNet6 MI mode no check is made and null is returned. The warehouse data and the RMA
    // flag stay untouched.
    if (state.getConfig().getEfaBouParameters() != null &&
        MIModeEnum.SWIFTNet6.equals(state.getConfig().getEfaBouParameters().getMIMode())) {
      logger.logp(WARNING, sourceClass, "rmCheckAuthorization", "MIMode is set to SWIFTNet60");
    }
    else {
      ScenarioFSMData fsmData = (ScenarioFSMData)state.getData();
      TransferOptions transferOptions = fsmData.getTransferOptions();
      RMInputData inputData = new RMInputData(direction, transferOptions);
      RMOutputData outputData = new RMOutputData();
      AuthCodeEnum authCode;
      AuthStatusEnum authStatus = null;
      Character updRma = null;

      MessageWarehouseData messageWarehouseData =
        state.getMessageWarehouseData();

      String errMsgId = "DNFO2043E";

      String logMsgStr = RMDirectionEnum.SEND.equals(direction) ? LOG_MSG_TEMPLATE_SEND : LOG_MSG_TEMPLATE_RECEIVE;

      try {
        boolean rmOk;

        // no RM check needed if the remote party is SWIFT itself
        if (fsmData.getTransferOptions().getRemoteDN().replaceAll(" ", "").toLowerCase().endsWith("o=swift,o=swift")) {
          // The remote DN is compared without spaces and in lower case, so a DN ending in
          // "o=SWIFT, o=SWIFT" matches too. Such transfers skip the RM call with NOT_REQUIRED.
          rmOk = true;
          authCode = AuthCodeEnum.NOT_REQUIRED;
        }
        else {
          rmOk = rmHandler.check(inputData, outputData, configurationHandler.getCommonProperties());
          authCode = outputData.getAuthCode();
        }

        if (rmOk) {
          // authorization success
          authStatus = AuthStatusEnum.SUCCESS;
          // RMA flag values: AUTHORIZED for a trial with a real auth code, TOUCHED for a trial
          // with NOT_REQUIRED or for an authorized period, NOT_AUTHORIZED for an allowed trial
          // without authorization, and null for every other failure.
          if (FilterPeriodEnum.TRIAL.equals(outputData.getFilterPeriod())) {
            // trial period detected
            if (!AuthCodeEnum.NOT_REQUIRED.equals(authCode)) {
              updRma = SendFSMData.RMA_AUTHORIZED;
            }
            else {
              updRma = SendFSMData.RMA_TOUCHED;
            }
          }
          else {
            // authorized period detected
            updRma = SendFSMData.RMA_TOUCHED;
          }
        }
        else {
          // authorization failure

          if (AuthCodeEnum.ERROR.equals(authCode)) {
            // error calling rm service detected
            String[] msgParm = {
              outputData.getSQLState(),
              (outputData.getASPName() != null ? outputData.getASPName() : "N/A"),
              (outputData.getASPVersion() != null ? outputData.getASPVersion() : "N/A"),
              outputData.getErrorMsg() };
            // An RM service error resets the warehouse status to null. Because authStatus stays
            // null and the code is ERROR, the status is still null after the block below.
            Reason reason = new Reason(state.getId(), CodeEnum.FAILED, errMsgId, msgParm);
            if (logger.isLoggable(WARNING)) {
              logger.logp(WARNING, sourceClass, "rmCheckAuthorization",
                "RM authorization failed with error code {0}; writing reason {1}.",
                new Object[] { outputData.getErrorMsg(), reason.getValue() });
            }
            // reset authentication status
            messageWarehouseData.setAuthenticationStatus(null);
            // write reason
            if(writeReasons) {
              reasonEM.persist(reason);
            }
            message = new ResultMessage(state.getId(), CodeEnum.FAILED, errMsgId, msgParm);
          }
          else {
            // different kind of authorization failure reported
            if (FilterPeriodEnum.TRIAL.equals(outputData.getFilterPeriod())) {
              // trial period detected
              boolean trialOK = true;

              if (logger.isLoggable(INFO)) {
                String trialBehavior = (state.getConfig().getSwiftServiceOptionSet() != null &&
                                        state.getConfig().getSwiftServiceOptionSet().getTrialBehavior() != null ?
                                        state.getConfig().getSwiftServiceOptionSet().getTrialBehavior().toString() :
                                        "undefined");
                logger.logp(INFO, sourceClass, "rmCheckAuthorization",
                  "Not authorized. Trial period detected. Trial behavior is [{0}].", trialBehavior);
              }

              // A trial passes when no SWIFT service option set is configured or when its trial
              // behavior is PASS.
              if (state.getConfig().getSwiftServiceOptionSet() != null &&
                  !EfaTrialBehaviorEnum.PASS.equals(state.getConfig().getSwiftServiceOptionSet().getTrialBehavior())) {
                trialOK = false;
              }

              if (trialOK) {
                // trial allowed, but still flag message as having no authorization
                String[] msgParm = {
                  AuthCodeEnum.getDescriptiveString(authCode), direction.toString(),
                  (outputData.getASPName() != null ? outputData.getASPName() : "N/A"),
                  (outputData.getASPVersion() != null ? outputData.getASPVersion() : "N/A")
                };

                Reason reason = new Reason(state.getId(), CodeEnum.PARTIAL_OK, "DNFL9425I", msgParm);
                if (logger.isLoggable(Level.WARNING)) {
                  logger.logp(Level.WARNING, sourceClass, "rmCheckAuthorization", logMsgStr,
                    new Object[] { fsmData.getTransferOptions().getService(), authCode, outputData.getErrorMsg(),reason.getValue() });
                }
                // write reason
                if (writeReasons) {
                  reasonEM.persist(reason);
                }

                // DELETED, REVOKED and REJECTED make the trial invalid, and any other code counts
                // as not found; the same split follows in the other failure branches.
                if (authCode.equals(AuthCodeEnum.DELETED) || authCode.equals(AuthCodeEnum.REVOKED) ||
                    authCode.equals(AuthCodeEnum.REJECTED)) { // trial invalid
                  authStatus = AuthStatusEnum.RMA_TRIAL_INVALID;
                }
                else { // trial not found
                  authStatus = AuthStatusEnum.RMA_TRIAL_NOT_FOUND;
                }
                // mark the transfer as not authorized
                updRma = SendFSMData.RMA_NOT_AUTHORIZED;

                message = new ResultMessage(state.getId(), CodeEnum.PARTIAL_OK, "DNFL9425I", msgParm);
              }
              else {
                // trial period not allowed
                String[] msgParm = {
                  AuthCodeEnum.getDescriptiveString(authCode), direction.toString(),
                  (outputData.getASPName() != null ? outputData.getASPName() : "N/A"),
                  (outputData.getASPVersion() != null ? outputData.getASPVersion() : "N/A") };
                Reason reason = new Reason(state.getId(), CodeEnum.FAILED, "DNFL9427E", msgParm);

                if (logger.isLoggable(WARNING)) {
                  logger.logp(WARNING, sourceClass, "rmCheckAuthorization", logMsgStr,
                    new Object[] { fsmData.getTransferOptions().getService(), authCode, outputData.getErrorMsg(), reason.getValue() });
                }
                // write reason
                if (writeReasons) {
                  reasonEM.persist(reason);
                }
                if (authCode.equals(AuthCodeEnum.DELETED) || authCode.equals(AuthCodeEnum.REVOKED) ||
                    authCode.equals(AuthCodeEnum.REJECTED)) { // trial invalid
                  authStatus = AuthStatusEnum.RMA_TRIAL_INVALID;
                }
                else { // trial not found
                  authStatus = AuthStatusEnum.RMA_TRIAL_NOT_FOUND;
                }

                message = new ResultMessage(state.getId(), CodeEnum.FAILED, "DNFL9427E", msgParm);
              }
            }
            else {
              // authorized period?
              String[] msgParm = {
                AuthCodeEnum.getDescriptiveString(authCode), direction.toString(),
                (outputData.getASPName() != null ? outputData.getASPName() : "N/A"),
                (outputData.getASPVersion() != null ? outputData.getASPVersion() : "N/A") };
              Reason reason = new Reason(state.getId(), CodeEnum.FAILED, "DNFL9430E", msgParm);
              if (logger.isLoggable(WARNING)) {
                logger.logp(WARNING, sourceClass, "rmCheckAuthorization", logMsgStr,
                  new Object[] { fsmData.getTransferOptions().getService(), authCode, outputData.getErrorMsg(), reason.getValue() });
              }
              // write reason
              if (writeReasons) {
                reasonEM.persist(reason);
              }
              if (authCode.equals(AuthCodeEnum.DELETED) || authCode.equals(AuthCodeEnum.REVOKED) ||
                  authCode.equals(AuthCodeEnum.REJECTED)) { // relationship invalid
                authStatus = AuthStatusEnum.RMA_INVALID;
              }
              else { // no relationship found
                authStatus = AuthStatusEnum.RMA_NOT_FOUND;
              }
              message = new ResultMessage(state.getId(), CodeEnum.FAILED, "DNFL9430E", msgParm);
            }
          }
        }
      }
      catch (RMException e) {
        // On RMException the warehouse status and the RMA flag keep their previous values.
        logger.log(Level.WARNING, "RM exception error: " + e.getMessage());
        logger.exiting(sourceClass, "rmCheckAuthorization", message);

        // rethrow the exception, caller should decide what to do
        throw e;
      }

      // setting retrieved authentication status from rmhandler, only if not set
      if (authStatus != null) {
        // A status from this check replaces any earlier value. Without one, SUCCESS is filled in
        // only when nothing was set before and the code is not ERROR.
        messageWarehouseData.setAuthenticationStatus(authStatus.toString());
      }
      else if ((messageWarehouseData.getAuthenticationStatus() == null) &&
          !AuthCodeEnum.ERROR.equals(authCode)) {
        messageWarehouseData.setAuthenticationStatus(AuthStatusEnum.SUCCESS.toString());
      }

      // Only the send direction updates the RMA flag, and only for send file, send message and
      // respond-download file data.
      if (RMDirectionEnum.SEND.equals(direction)) {
        // set indicator for the FSM
        if (FSMTypeEnum.SEND.equals(state.getType()) && FSMObjectEnum.FILE.equals(state.getObject())) {
          ((SendFSMData)state.getData()).setRmaChecked(updRma);
        }
        else if (FSMTypeEnum.SEND.equals(state.getType()) && FSMObjectEnum.MSG.equals(state.getObject())) {
          ((SendMsgFSMData)state.getData()).setRmaChecked(updRma);
        }
        else if (FSMTypeEnum.RESPOND_DOWNLOAD.equals(state.getType()) && FSMObjectEnum.FILE.equals(state.getObject())) {
          ((RspDownloadFSMData)state.getData()).setRmaChecked(updRma);
        }
      }
    }

    logger.exiting(sourceClass, "rmCheckAuthorization", message);
    return message;
  }

  /**
   * Send System Recovery Detected Event to FSM..
   *
   * @param state FSMState
   * @param swSnFInputTime SwSnFInputTime
   */
  private void sendSysRecEvent(FSMState state, SwSnFInputTime swSnFInputTime) {
    // The receiving FSM gets the DB ID, run ID and replication time of the input time that
    // revealed the recovery.
    Map<FSMEventParamsEnum, String> parameterMap = new HashMap<FSMEventParamsEnum, String>();
    parameterMap.put(FSMEventParamsEnum.EVP_DB_ID, swSnFInputTime.getDbId());
    parameterMap.put(FSMEventParamsEnum.EVP_RUN_ID, swSnFInputTime.getRunId());
    parameterMap.put(FSMEventParamsEnum.EVP_LAST_REPL_TIME, swSnFInputTime.toString());
    sendEvent(state, FSMEventsEnum.EV_SYSREC_DETECTED, state.getConfig().getCommonProperties(), null, parameterMap);
  }

  public FSMState getSnFSession(String transferRef) {
    logger.entering(sourceClass, "getSnFSession", transferRef);
    FSMState sessionId = null;

    // A null transfer reference gives null. The lookup tries SNF queue and output channel states
    // first, then any active SnF session.
    if (transferRef != null) {
      List< String > FSMTypes = new ArrayList< String >();

      FSMTypes.add(FSMTypeEnum.SNF_QUEUE_STATE.toString());
      FSMTypes.add(FSMTypeEnum.OUTPUT_CHANNEL_STATE.toString());

      sessionId = fsmStateEM.findByTransferRefMultiTypes(transferRef, FSMTypes, false);

      if (sessionId == null) {
        sessionId = FSMUtil.findActiveSnFSession(transferRef, emRegistry);
      }
    }

    logger.exiting(sourceClass, "getSnFSession");
    return sessionId;
  }

  protected void raiseEvent(FSMState state, EventData dataEvent, Throwable ex, boolean immediate) {
    // dataEvent should not be null.
    if (state != null) {
      // With a null state the event is only logged, not stored.
      EventUtil.completeEvents(state, EventUtil.addException2Event(dataEvent, ex));
      eventHandler.store(state.getOu(), dataEvent, state.getConfig().getCommonProperties(), immediate);
    }
    else {
      logger.logp(WARNING, sourceClass, "raiseEvent", "Event can't be stored because the FSM state is null: {0}.", dataEvent.getEventId());
      // write event to the log instead
      EventUtil.logEvent(dataEvent.getEventId(), dataEvent.getParameters(), null);
    }
  }

  protected void raiseEvent(FSMState state, EventData dataEvent, boolean immediate) {
    if (state != null) {
      EventUtil.completeEvents(state, dataEvent);
      eventHandler.store(state.getOu(), dataEvent, state.getConfig().getCommonProperties(), immediate);
    }
    else {
      logger.logp(WARNING, sourceClass, "raiseEvent", "Event can't be stored because the FSM state is null: {0}.", dataEvent.getEventId());
      // write event to the log instead
      EventUtil.logEvent(dataEvent.getEventId(), dataEvent.getParameters(), null);
    }
  }
}
