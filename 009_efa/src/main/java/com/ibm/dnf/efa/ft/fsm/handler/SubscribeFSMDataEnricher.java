package com.ibm.dnf.efa.ft.fsm.handler;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.ft.dao.entity.SubscribeFSMData;

import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Fills a SubscribeFSMData. The request carries no transfer option set and there is no named
 * option set, so only common options and SagComm options are enriched.
 */
public class SubscribeFSMDataEnricher extends ScenarioFSMDataEnricher {

    final static String copyright =
    "\n/*\n" +
    " * Licensed materials - Property of Examplesoft\n" +
    " *\n" +
    " * 5655-FIN\n" +
    " * 5724-D96\n" +
    " *\n" +
    " * (C) Copyright Examplesoft 2002, 2009\n" +
    " *\n" +
    " * US Government Users Restricted Rights - Use, duplication\n" +
    " * or disclosure restricted by GSA ADP Schedule Contract\n" +
    " * with Examplesoft.\n" +
    " */\n";

    private static final String sourceClass =
        SubscribeFSMDataEnricher.class.getName();
    
    private static final transient Logger logger =
        Logger.getLogger(sourceClass);

    public SubscribeFSMDataEnricher() {
        super(SubscribeFSMData.class);
    }

    /**
     * Enriches the data objects
     * 
     * @param pFSMState the current state machine
     * @param pDataObj the data object to be enriched
     * @param pContainer the container containing the request message
     */
    public void enrichObj( FSMState pFSMState, Object pDataObj, EfaMsgContainer pContainer ) {
        
        logger.entering(sourceClass,
                        "enrichObj",
                        new Object[] { pFSMState, pDataObj, pContainer } );

        SubscribeFSMData vData = (SubscribeFSMData)pDataObj;
        
        String vOu = pFSMState.getOu();
        logger.fine("OU = [" + vOu + "]");
        logger.fine("SnlID: [" + vData.getSnlId() + "]");
        
        // no transferoptionset in the request message
        enrichTransferOptions( pFSMState, vData, null, pContainer );

        // no selection criteria for the CO.
        ArrayList vSelectCriteria = new ArrayList();
        
        // enrich the com opt sets
        enrichCommonOptionSets( pFSMState, vData, vSelectCriteria, pContainer );
        
        // pass the SnlId on to the SagMPOptions
        pFSMState.getConfig().getSagMPOptions().setSnlId( vData.getSnlId() );
        
        // enrich with SagComOpts
        enrichSagCommOptions( pFSMState, vData, pContainer );
        
        logger.exiting(sourceClass, "enrichObj", new Object[] { pFSMState, pDataObj, pContainer } );
    }
}
