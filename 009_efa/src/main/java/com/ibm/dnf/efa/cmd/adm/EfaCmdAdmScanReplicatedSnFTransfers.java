package com.ibm.dnf.efa.cmd.adm;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.cmd.EfaCmdMsgContext;
import com.ibm.dnf.efa.cmd.EfaCmdMsgException;
import com.ibm.dnf.efa.cmd.EfaCmdScheduledTaskImpl;
import com.ibm.dnf.efa.cmd.EfaCmdSvcContext;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.fsm.FSMConditionEnum;
import com.ibm.dnf.efa.common.fsm.FSMEventsEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.config.Configuration;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.mq.MQConstants;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.snl.type.SwSnFInputTime;
import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.DefaultWbifnResponse;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.FsmEventRequest;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.EfaParameters;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.ft.dao.em.SnFReplTimeEM;
import com.ibm.dnf.efa.ft.dao.entity.SnFReplTimeData;
import com.ibm.dnf.efa.ft.dao.entity.TaskSchedule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements the functionality of command SCAN_REPLICATED_SNF.
 */
public class EfaCmdAdmScanReplicatedSnFTransfers
extends EfaCmdScheduledTaskImpl {

  static final String copyright =
    "\n/*\n" +
    " * Licensed materials - Property of Example Corp.\n" +
    " *\n" +
    " * 5655-FIN\n" +
    " * 5724-D96\n" +
    " *\n" +
    " * (C) Copyright Example Corp. 2002, 2011\n" +
    " *\n" +
    " * US Government Users Restricted Rights - Use, duplication\n" +
    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
    " * with Example Corp.\n" +
    " */\n";

  private static final String sourceClass = EfaCmdAdmScanReplicatedSnFTransfers.class.getName();
  private static final transient Logger logger = Logger.getLogger(sourceClass);

  private static final String taskId = "scanrepl";

  /**
   * Table SnFReplTime (containing SwSnFInputTime timestamps) 
   */
  protected SnFReplTimeEM snfReplTimeEM = null;

  /**
   * Sets the SnFReplTime entity manager.
   */
  public void setSnfReplTimeEM(SnFReplTimeEM snfReplTimeEM) {
    this.snfReplTimeEM = snfReplTimeEM;
  } // setSnfReplTimeEM

  public EfaCmdAdmScanReplicatedSnFTransfers() {
    super(EfaCmdCommandEnum.SCAN_REPLICATED_SNF);
  } // constructor

  public String getTaskId() {
    return taskId;
  } // getTaskId

  /**
   * Idle interval between two batches 
   */
  public static final long IDLE_TASK_INTERVAL = 300000L; // 5 minutes

  /**
   * Interval used after a full batch has been triggered
   */
  public static final long BATCH_TASK_INTERVAL = 3600000L; // 1 hour

  /**
   * Triggers replicated transfers, using a batch size for the number of transfers retrieved in
   * a single batch.
   * 
   * <ul>
   * <li/>Picks up configuration
   * <li/>Retrieves last replication times
   * <li/>Selects the untriggered but replicated FSMStates, at most as many as the batch size
   * <li/>For each of these FSMStates, sends ev_replicated and sets the transfer to running
   * </ul>
   * 
   * @param context command context
   * @param msgContext message context of the timer trigger message, 
   *        the actual message data part is ignored
   * @param schedule the corresponding task schedule data entity
   */
  @Override
  protected void executeBatch(EfaCmdSvcContext context, EfaCmdMsgContext msgContext,
      TaskSchedule schedule) throws EfaCmdMsgException {
    logger.entering(sourceClass, "executeBatch", new Object[]{context, msgContext, schedule});
    // Only the system OU DNFSYSOU may run this scan. Any other OU gets a FAILED completion with
    // response DNFO0095E, thrown as EfaCmdMsgException before any table is read or any transfer is
    // touched.
    if (!msgContext.ou.equals("DNFSYSOU")) {
      /*
       *  wrong ou
       */
      logger.warning("Timeouts command failed for OU DNFSYSOU because command issued in wrong ou " + msgContext.ou + ".");

      WbifnResponseIf wri = new DefaultWbifnResponse();
      Completion completion = new Completion();
      wri.setCompletion(completion);
      completion.setCode(CodeEnum.FAILED);
      MessageID messageId = MessageID.getInstance();
      completion.setMPU(messageId.getResponseId("DNFO0095E"));
      throw new EfaCmdMsgException(wri);
    }
    // The replication times are read first because the transfer query takes them as input. An
    // empty SnFReplTime table gives an empty list, which is passed on unchanged.
    List <SwSnFInputTime>lastReplTimes = queryLastReplicationTimes();
    // The result is always a positive number, because a missing or invalid configured value falls
    // back to 100.
    Integer iBatchSize = getReplBatchSize(msgContext);
    List<FSMState> triggerableTransfers = queryReplicatedSnFTransfers(lastReplTimes, iBatchSize);
    for (FSMState oneState : triggerableTransfers) {
      triggerReplicatedTransfer(oneState, msgContext);
    } // loop thru all triggerable transfers
    // A full batch means more transfers may be waiting, so another batch is queued at once and the
    // regular schedule moves out to one hour (3600000 ms). A partial or empty batch schedules the
    // next scan after five minutes (300000 ms). For example, with a batch size of 100, finding 100
    // queues a further batch, while finding 99 does not.
    if (triggerableTransfers.size() >= iBatchSize.intValue()) {
      // triggered the whole batch, need to call next batch
      triggerNextBatch(msgContext /*from*/);
      scheduleTask(schedule, BATCH_TASK_INTERVAL);
    }
    else {
      scheduleTask(schedule, IDLE_TASK_INTERVAL);
    }
    logger.exiting(sourceClass, "executeBatch" );
  } // executeBatch

  /**
   * Retrieves the last replication times for all ou's involved (last replicated SnFInputTime)
   * 
   * @return list of last replication SwSnFInputTimes per Ou;
   */
  protected List<SwSnFInputTime> queryLastReplicationTimes() {
    logger.entering(sourceClass, "queryLastReplicationTimes" );
    List<SnFReplTimeData> allSnFReplTimes = snfReplTimeEM.findAll(false);
    List<SwSnFInputTime> returnList = new ArrayList();
    for (SnFReplTimeData oneSnFReplTime : allSnFReplTimes) {
      returnList.add(oneSnFReplTime.getSnFInputTime());
    }
    logger.exiting(sourceClass, "queryLastReplicationTimes", returnList );
    return returnList;
  } // queryLastReplicationTimes

  /**
   * Returns the ReplBatchSize from config data entity.
   *  
   * @param context the command message context corresponding to the task processing
   * @return the configured batch size
   */
  protected Integer getReplBatchSize(EfaCmdMsgContext context) {
    logger.entering(sourceClass, "getBatchSize");

    // Configuration is always read for DNFSYSOU, whatever OU the context names. The context is
    // used only for the common properties of the stored event.
    Map<String, Map<String, String>> curCommonProperties = configurationHandler.getProperties("DNFSYSOU");
    Map<String, String> efaParameters =
      Configuration.getCO(curCommonProperties,
      null /* any domain */,
      "DnfEfaParameters" /* CT */);
    String batchSizeStr =
        (efaParameters == null) ? // Attr src not defined!?!
            null : efaParameters.get("ReplBatchSize");
    // A missing attribute, or a missing DnfEfaParameters CO, silently yields the default of 100.
    // Only a value that is present but unusable raises a warning and an event.
    Integer iBatchSize =
      (batchSizeStr == null) ? // Config data not defined, use default!
          EfaParameters.DEFAULT_BATCH_SIZE : null; 
    if (batchSizeStr != null) {
      // Handle invalid data in config data entity
      try {
        iBatchSize = Integer.parseInt(batchSizeStr);
      }
      catch (NumberFormatException nfe) {
        iBatchSize = null;
      }
      // Zero and negative numbers count as invalid, just like text that does not parse. For
      // example, "0", "-5" and "abc" each log a warning, store a DNFO3135E event and end as 100.
      if (iBatchSize == null || iBatchSize <= 0 /*invalid*/) {
        if (logger.isLoggable(Level.WARNING)/*Invalid data found, suspicious!*/) {
          logger.logp(Level.WARNING, sourceClass, "getBatchSize",
              "Invalid value [{0}] configured for CT:CO:Attr DnfEfaParameters:DnfEfaParameters:BatchSize; using default value [{1}].",
              new String[]{batchSizeStr, Integer.toString(EfaParameters.DEFAULT_BATCH_SIZE)});
        }
        // The event carries the attribute name, the raw configured value, the OU, the CT and the
        // CO, so the faulty entry can be located.
        EventData messageEventData = new EventData("DNFO3135E", 
            new String[]{"ReplBatchSize",
                         batchSizeStr, "DNFSYSOU", "DnfEfaParameters", "DnfEfaParameters"});
        EventUtil.completeEvents(null /*efaMsgPartMqmd*/, null /*efaMsgPartWbifn*/, 
            "DNF_O_CMD" /*application id of issuer*/, messageEventData);
        eventHandler.store("DNFSYSOU", messageEventData,
            context.getCommonProperties(),/*removeOnCommit*/true);
        iBatchSize = EfaParameters.DEFAULT_BATCH_SIZE;
      } // if invalid
    } //if
    logger.exiting(sourceClass, "getBatchSize", iBatchSize );
    return iBatchSize;
  } // getBatchSize

  /**
   * Retrieves the configured batch of replicated SnF transfers.
   * 
   * @param lastReplTimes the last replication times per OU
   * @param iBatchSize the maximum number of transfers to be picked up
   * @return the untriggered but replicated transfers
   */
  protected List<FSMState> queryReplicatedSnFTransfers(List<SwSnFInputTime> lastReplTimes, int iBatchSize) {
    logger.entering(sourceClass, "queryReplicatedSnFTransfers", new Object[]{lastReplTimes, Integer.valueOf(iBatchSize)} );
    // The caller compares the size of this list against iBatchSize to decide whether a further
    // batch is needed.
    List<FSMState> returnList = fsmStateEM.findUntriggeredButReplicatedSnFTransfers(lastReplTimes, iBatchSize, true);
    logger.exiting(sourceClass, "queryReplicatedSnFTransfers", returnList );
    return returnList;
  } // queryReplicatedSnFTransfers

  /**
   * Constructs ev_replicated event data and sends it to the ML queue of the transfer.
   * <br>The transfer is then set to running and persisted.
   * 
   * @param fsmState transfer state object
   * @param commandMsgContext message context of command SCAN_REPLICATED_SNF
   */
  protected void triggerReplicatedTransfer(FSMState fsmState,
      EfaCmdMsgContext commandMsgContext) {
    logger.entering(sourceClass, "triggerReplicatedTransfer", fsmState );
    FsmEventRequest fsmEventRequest = new FsmEventRequest();
    // Set identification of FSM
    fsmEventRequest.setFsmId(fsmState.getId());
    // Identify event type
    fsmEventRequest.setEventType(FSMEventsEnum.EV_SW_REPLICATED);

    EfaMsgContainer fsmEventMsgContainer = new EfaMsgContainer();
    EfaMsgPartMqmd mqmd = new EfaMsgPartMqmd(MQConstants.MQMT_DATAGRAM);
    // MQ format names are 8 characters padded with blanks, hence the two trailing spaces.
    mqmd.setFormat("MQHRF2  ");
    // The event keeps the MQ priority of the transfer it belongs to.
    mqmd.setPriority(fsmState.getMqPriority());
    fsmEventMsgContainer.addPart(mqmd);
    fsmEventMsgContainer.addPart(new EfaMsgPartWbifn(fsmState.getOu(), 
        "DNF_O_FT", "FsmEvent", fsmEventRequest,
        null /*EventData[]*/, null /*commonProperties*/));
    fsmEventMsgContainer.setMsgType(AbstractWbifnRequest.determineMsgType(fsmEventRequest, "DNF_O_FT"));
    // The event goes to the transfer's own ML queue on the command's queue manager.
    msgOutputHandler.sendMsg(commandMsgContext.getCommonProperties().getQueueManager(),
        commandMsgContext.getCommonProperties().getQueueNameFTTML(fsmState)/* send to my ML queue */,
        fsmEventMsgContainer,  true);
    // set the transfer running and persist
    fsmState.setCondition(FSMConditionEnum.RUNNING);
    // The RUNNING condition is persisted only after the event has been handed to sendMsg. If
    // sendMsg throws, the condition is neither changed nor persisted.
    fsmStateEM.persist(fsmState);
    logger.exiting(sourceClass, "triggerReplicatedTransfer");
  } // triggerReplicatedTransfer

} // class EfaCmdAdmScanReplicatedSnFTransfers
