/*
 * Validates a ReceiveFSMData by asking the inherited getValidSNServiceProfile to check the SN
 * service profile that the scenario data refers to. The sections this validator understands come
 * from the shared list SNF_RMAF_SIGN_NONREP_COPY. The base class calls
 * reportUnknownMustBeUnderstoodBy for a must-be-understood section outside that list. Here such a
 * section is recorded as information message DNFO3764I, not as an error. The message names the
 * profile, its date and time, and the section.
 */
package com.ibm.dnf.efa.ft.fsm.handler.validator;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveFSMData;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;
import com.ibm.dnp.aspal.AspSNServiceProfile;

import java.util.List;
import java.util.logging.Logger;

public class ReceiveAspValidatorUtil extends AbstractAspValidatorUtil<ReceiveFSMData> {
    private static final String copyright =
        "\n/*\n * Licensed materials - Property of ExampleSoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * "  
        + "(C) Copyright ExampleSoft Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted " 
        + "by GSA ADP Schedule Contract\n * with ExampleSoft Corp.\n */\n";

    private static final String sourceClass = ReceiveAspValidatorUtil.class.getName();
    private static final Logger logger = Logger.getLogger(sourceClass); 

    /**
     * The constructor declares EfaAspException, so callers must handle it. The body is empty, so
     * any such failure comes from the superclass constructor.
     */
    public ReceiveAspValidatorUtil() throws EfaAspException {
    }
 
    @Override
    public void reportUnknownMustBeUnderstoodBy(FSMState pFsmState, ScenarioFSMData data,
                                                EfaMsgContainer pDnpContainer,
                                                AspSNServiceProfile pAspSNServiceProfile, String pSectionName) {
        // The event is added as a container information message, not through an exception, so an
        // unknown section is reported as information only.
        pDnpContainer.addContainerInfoMessage(new EventData("DNFO3764I", 
                                                           new String[]{ pAspSNServiceProfile.getProfileName(), 
                                                                         pAspSNServiceProfile.getProfileDateTime(), pSectionName }, null));
    }

    @Override
    protected List<String> getUnderstoodSections() {
        // Receive scenarios use the same understood-section list as receive-message scenarios.
        return SNF_RMAF_SIGN_NONREP_COPY;
    }
    
    /**
     * To validate the FSM data 
     */
    @Override
    public void validateData(FSMState fsmState, ReceiveFSMData scenarioData, EfaMsgContainer dnpContainer) throws EfaAspException {
        // getValidSNServiceProfile is called only for its checks and the failures it records; no
        // result is used here.
        logger.entering(sourceClass, "validateData");
        
        // request validation of the SN service profile for the scenario data
        getValidSNServiceProfile(fsmState, scenarioData, dnpContainer);
        
        logger.exiting(sourceClass, "validateData");       
    }
}
