/*
 * Enriches data for the response-download scenario. enrichObj never reads dataObj. Its only work
 * is to have the parent apply default SagMPOptions for the state's OU, so the result depends only
 * on the FSM state and the container.
 */
package com.ibm.dnf.efa.ft.fsm.handler;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.ft.dao.entity.RspDownloadFSMData;

import java.util.logging.Logger;

/**
 * This is the enricher for Rsp Download Scenario
 * 
 */
public class RspDownloadFSMDataEnricher extends ScenarioFSMDataEnricher {

   /** Copyright */
   static final String copyright = "\n/*\n * Licensed materials - Property of Example Corp\n" + " *\n * 5655-FIN\n" + " * 5724-D96\n *\n" + " * (C) Copyright Example Corp. 2002, 2009\n" + " *\n * US Government Users Restricted Rights - Use, duplication\n" + " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Example Corp.\n */\n";
   
   /** Tracing */
   private static final String sourceClass = RspDownloadFSMDataEnricher.class.getName();

   /** Tracing */
   private static final transient Logger logger = Logger.getLogger(sourceClass);

   /**
    * Constructor
    */
   public RspDownloadFSMDataEnricher() {
      // Passes the RspDownloadFSMData class to the parent constructor.
      super(RspDownloadFSMData.class);
   }

   /**
    * Enrich the object (Pojo of scenario specific data)
    * 
    * @param state
    *           FSMState
    * @param dataObj
    *           DataObject
    * @param dataContainer
    *           EfaMsgContainer
    */
   public void enrichObj(FSMState state, Object dataObj, EfaMsgContainer dataContainer) {
      logger.entering(sourceClass, "enrichObj", new Object[] { state, dataObj, dataContainer });

      // The OU is passed as its own argument even though it comes from the same state object.
      enrichDefaultSagMPOptions(state, state.getOu(), dataContainer);

      logger.exiting(sourceClass, "enrichObj");
   }
}
