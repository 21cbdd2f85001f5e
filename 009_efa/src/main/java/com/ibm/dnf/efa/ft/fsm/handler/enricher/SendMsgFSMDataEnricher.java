package com.ibm.dnf.efa.ft.fsm.handler.enricher;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.config.Configuration;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.api.SendMsgRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.MsgSendOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.entity.SendMsgFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.EfaFSMEnricherException;
import com.ibm.dnf.efa.ft.fsm.handler.ScenarioFSMDataEnricher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Enricher for the state machine entity for sending messages using a WBIFN API
 * call.
 * Calls upon the enrichment methods for the TransferFSMData object.
 *
 */


public class SendMsgFSMDataEnricher extends ScenarioFSMDataEnricher
{
  /**
   * copyright statement
   */
  static final String copyright =
    "\n" +
    "/*\n" +
    " * Licensed materials - Property of Example Vendor\n" +
    " *\n" +
    " * 5655-FIN\n" +
    " * 5724-D96\n" +
    " *\n" +
    " * (C) Copyright Example Vendor 2002, 2009\n" +
    " *\n" +
    " * US Government Users Restricted Rights - Use, duplication\n" +
    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
    " * with Example Vendor.\n" +
    " */\n";

  /** source class */
  private static final String sourceClass = SendMsgFSMDataEnricher.class.getName();

  /** logger */
  private static final transient Logger logger = Logger.getLogger(sourceClass);

  // ----------------------------------------------------------------------------
  /**
   * Initialize the enricher
   */
  public SendMsgFSMDataEnricher() {
    super(SendMsgFSMData.class);
  }

  // ----------------------------------------------------------------------------
  /**
   * Enrich the data of a SendMsgFSMData entity
   *
   * @param fsmState     the FSMState containing information about the ABP
   * @param obj          the SendMsgFSMData entity which shall be enriched
   * @param container    an EfaMsgContainer containing request errors, if any
   */
  public void enrichObj( FSMState fsmState, Object obj,
                         EfaMsgContainer container) {

    logger.entering(sourceClass, "enrichObj",
                    new Object[] {fsmState, obj, container});

    logger.fine("Performing Full-Enrichment for state:condition [" +
                fsmState.getState() + ":" + fsmState.getCondition() + "].");

    // The entity must be a SendMsgFSMData; any other type fails with ClassCastException.
    SendMsgFSMData sendMsgFSMData = (SendMsgFSMData) obj;
    enrichFull(fsmState, sendMsgFSMData, container);

    logger.exiting(sourceClass, "enrichObj");
  }

  //----------------------------------------------------------------------------
  /**
   * Enrich the initial data of the SendMsgFSMData entity.
   *
   * @param fsmState       the FSMState containing information about the ABP
   * @param sendMsgFSMData the SendMsgFSMData entity which shall be enriched
   * @param container      an EfaMsgContainer containing request errors, if any
   */
  public void enrichFull(FSMState fsmState,
                         SendMsgFSMData sendMsgFSMData,
                         EfaMsgContainer container)
  {
    logger.entering(sourceClass,
                    "enrichFull",
                    new Object[] { fsmState,
                                   sendMsgFSMData,
                                   container });

    String OU = fsmState.getOu();
    logger.fine("OU = " + OU);

    // The container must hold a WBIFN part whose request is a SendMsgRequest; its transfer option
    // set drives the first step.
    EfaMsgPartWbifn requestPart =
       (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
    logger.fine("Request msg wbifnPart: " + requestPart.toString());
    SendMsgRequest sendMsg = (SendMsgRequest) requestPart.getRequest();

    // Transfer options come first, because enrichMsgSendOptionSet reads the MsgSendOptionSet name
    // from them.
    enrichTransferOptions(fsmState, sendMsgFSMData,
                          sendMsg.getTransferOptionSet(), container);
    enrichCommonOptionSets(fsmState, sendMsgFSMData, null, container);
    // This step creates MsgSendOptions if absent. The signature and product info steps below
    // dereference them, so it must run before those.
    enrichMsgSendOptionSet(fsmState, sendMsgFSMData, null, container);

    enrichSagCommOptions(fsmState, sendMsgFSMData, container);

    enrichSignatureOptions(fsmState, sendMsgFSMData,
                           sendMsgFSMData.getMsgSendOptions().getSignatureOptionSet(), container);

    enrichProductInfoOptions(fsmState, sendMsgFSMData,
                             sendMsgFSMData.getMsgSendOptions().getProductInfoOptionSet(), container);

    logger.exiting(sourceClass, "enrichFull");
  }

  // ---------------------------------------------------------------------------
  //
  /**
   * Retrieve the MsgSendOptionSet data from the table and enrich the
   * corresponding data in the FSM data object.
   *
   * @param fsmState       the FSMState containing the OU name
   * @param sendMsgFSMData the entity to be enriched
   * @param MultiCO        Optional list of Map CO selection criteria
   * @param container      the container is used to return errors
   *
   * @return full map of complete responses
   */
  private Map<String, Map<String, String>> enrichMsgSendOptionSet(FSMState fsmState,
                                                      SendMsgFSMData sendMsgFSMData,
                                                      List<Map<String, String>> MultiCO,
                                                      EfaMsgContainer container)
  {
    // Operational procedure
    //
    //  1> select MsgSendOptionSet xxxxxxxx (from TransferOptions.MsgSendOptionSet)
    //  2> select MsgSendOptionSet "DEFAULT"

    if (MultiCO == null) {
      // A list passed in is extended in place.
      MultiCO = new ArrayList<Map<String, String>>();
    }

    TransferOptions transferOptions = sendMsgFSMData.getTransferOptions();
    String OU = fsmState.getOu();

    // The custom set is requested only when it is named; otherwise only DEFAULT is looked up and a
    // warning is logged.
    if (!StringUtil.isBlank(transferOptions.getMsgSendOptionSet())) {
      addSelectCriterion(MultiCO, OU,
                         "DnfEfaMsgSendOptionSet", transferOptions.getMsgSendOptionSet());
    } else {
      logger.warning("MsgSendOptionSet not defined. Falling back to default if one exists");
    }

    addSelectCriterion(MultiCO, OU,
                       "DnfEfaMsgSendOptionSet", Configuration.DEFAULT_CO_NAME);

    Map<String, Map<String, String>> COTable = getConfiguration(MultiCO);

    // Always create a MsgSendOptions to work with
    if (sendMsgFSMData.getMsgSendOptions() == null) {
      sendMsgFSMData.setMsgSendOptions(new MsgSendOptions());
    }

    // Custom MsgSendOptionSet
    if (!StringUtil.isBlank(transferOptions.getMsgSendOptionSet())) {
      // The named set is required: a miss adds an error. It is written at level 1, and DEFAULT
      // below at level 2.
      retrieveMsgSendOptionSet(fsmState, sendMsgFSMData, COTable, container,
                        transferOptions.getMsgSendOptionSet(), 1, true);
    }

    // DEFAULT
    retrieveMsgSendOptionSet(fsmState, sendMsgFSMData, COTable, container, 
                             Configuration.DEFAULT_CO_NAME, 2, false);

    // The table covers the custom and DEFAULT criteria plus any criteria passed in.
    return COTable;
  }


  // ---------------------------------------------------------------------------
  //
  /**
   * Retrieve the MsgSendOptionSet data from the Configuration table and enrich
   * the corresponding data in the FSM data object.
   *
   * @param fsmState     the FSMState containing the OU name
   * @param sendMsgFSMData  the object to be enriched
   * @param COTable      Table of complete TPC responses
   * @param container    the container is used to return errors
   * @param coName       CO name
   * @param level        option set level
   * @param required     if true, the CO must exist
   */
  protected void retrieveMsgSendOptionSet(FSMState fsmState,
                                          SendMsgFSMData sendMsgFSMData,
                                          Map<String, Map<String, String>> COTable,
                                          EfaMsgContainer container,
                                          String coName,
                                          int level,
                                          boolean required)
  {
    Map<String, String> msgSendOptionSet = null;

    // A blank name skips the lookup, so a required blank name is reported as not found.
    if (!StringUtil.isBlank(coName)) {
      msgSendOptionSet = Configuration.getCO(COTable,
                                         fsmState.getOu(),
                                         "DnfEfaMsgSendOptionSet", coName);
    }

    if (msgSendOptionSet == null && required) {
      if (logger.isLoggable(Level.FINE)) {
        logger.fine("Optionset MsgSendOptions with level [" + level +
                    "] and CO name [" + coName +
                    "] returned no result! Check the configuration!");
      }

      // Lookup failed, and required
      if (!container.hasErrors()) {
        // Only the first container error is kept.
        container.addContainerError(new EfaFSMEnricherException("DNFO3125E",
                new String[]{fsmState.getOu(), "SendOptions", coName }));
      }
      
    } else {
      // Also reached when a lookup that is not required found nothing, so setAll then gets null. A
      // required miss leaves the level unwritten.
      sendMsgFSMData.getMsgSendOptions().getOptionSet().setAll(level, msgSendOptionSet);
    }

    // Apply the configured NULL value
    setNullValue(fsmState, sendMsgFSMData.getMsgSendOptions().getOptionSet());
  }

}
