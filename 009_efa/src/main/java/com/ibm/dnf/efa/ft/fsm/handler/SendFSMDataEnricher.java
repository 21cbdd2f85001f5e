package com.ibm.dnf.efa.ft.fsm.handler;

import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.config.Configuration;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.api.SendFileRequest;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.optionset.DeliveryModeEnum;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.entity.SendFSMData;

import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Logger;

/**
 * This class implements the abstract method for common SEND scenario FSM data
 * enricher.
 * 
 */
public class SendFSMDataEnricher extends ScenarioFSMDataEnricher {

    static final String copyright =
        "\n/*\n " +
        "* Licensed materials - Property of Example Vendor\n *\n " +
        "* 5655-FIN\n * 5724-D96\n *\n " +
        "* (C) Copyright Example Vendor 2002, 2011\n *\n " +
        "* US Government Users Restricted Rights - Use, duplication\n " +
        "* or disclosure restricted by GSA ADP Schedule Contract\n " +
        "* with Example Vendor.\n */\n";

    private static final String sourceClass = SendFSMDataEnricher.class.getName();

    private static final transient Logger logger = Logger.getLogger(sourceClass);

    /**
     * default ctor
     */
    public SendFSMDataEnricher() {
        super(SendFSMData.class);
    }

    /**
     * Enrich all necessary fields of loaded fsmstate with input fsm data.
     * 
     * @param fsmState
     * @param object
     * @param container
     */
    @Override
    public void enrichObj(FSMState fsmState, Object object, EfaMsgContainer container) {
        logger.entering(sourceClass, "enrichObj", new Object[] { fsmState, object, container });

        SendFSMData targetObj = (SendFSMData) object;
        // The part and its request are used without a null check. The container must carry a wbifn
        // part whose request is a SendFileRequest, or this method throws.
        EfaMsgPartWbifn efaMsgPartWbifn =  (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
        String organizationUnit = fsmState.getOu();
        logger.fine("OU = [" + organizationUnit + "]");
        logger.fine("Request msg wbifnPart: " + efaMsgPartWbifn.toString());
        SendFileRequest fileRequest = (SendFileRequest) efaMsgPartWbifn.getRequest();

        // Enrich step 1: Enrich input specific transfer options
        enrichTransferOptions(fsmState, targetObj, fileRequest.getTransferOptionSet(), container);
        
        // Enrich step 2: Enrich global common options
        ArrayList selectCriterionList = new ArrayList();
        final String msg = "DnfEfaFileSendOptionSet";
		// Read after step 1, so the option set name given in the input transfer options is already
		// enriched.
		String optionSetValue = targetObj.getTransferOptions().getFileSendOptionSet();
        // a) specified by input message
        if (!StringUtil.isBlank(optionSetValue)) {
            addSelectCriterion(selectCriterionList, organizationUnit, msg, optionSetValue);
        }
        // b) BOU
        addSelectCriterion(selectCriterionList, organizationUnit, msg,
            Configuration.DEFAULT_CO_NAME);
        // Loads every selected option set in one call. The steps below pick their entries from
        // this map and do not query again.
        Map<String, Map<String, String>> optionSets =
            enrichCommonOptionSets(fsmState, targetObj, selectCriterionList, container);

        // Enrich step 3: Enrich send options in fsm data
        if (!StringUtil.isBlank(optionSetValue)) { // first try to find optionset
            // Origin level 1 with error reporting on. The input named this set explicitly, so a
            // missing one is a configuration error.
            retrieveOptionSet(fsmState, targetObj, optionSets, container,
                    organizationUnit, optionSetValue, 1, true);
        }
        // for BOU, no error is reported if no result is found
        retrieveOptionSet(fsmState, targetObj, optionSets, container,
                organizationUnit, Configuration.DEFAULT_CO_NAME, 2, false);
        logger.fine("FileSendOptions: " + targetObj.getSendOptions().getAll());

        // enrich COMM options
        enrichSagCommOptions(fsmState, targetObj, container);
        
        // correct FSM mode
        correctFSMMode(fsmState);
        
        // enrich Recovery options
        enrichRecoveryOptions(fsmState, targetObj, container);

        // enrich ProductInfoOptionSet
        enrichProductInfoOptions(fsmState, targetObj,
            targetObj.getSendOptions().getProductInfoOptionSet(), container);

        // enrich ThirdPartyOptionSet
        enrichThirdPartyOptions(fsmState, targetObj,
            targetObj.getSendOptions().getThirdPartyOptionSet(), container);

        logger.exiting(sourceClass, "enrichObj", new Object[] { fsmState, object, container });
    }
    
    
    /**
     * Optionset will be retrieved and set, if succeed
     * @param fsmState
     * @param targetObj
     * @param optionSets
     * @param container
     * @param organizationUnit
     * @param coName
     * @param origin
     * @param onlyFoundIfExistWith an error is reported if no result is found
     */
    private void retrieveOptionSet(FSMState fsmState, SendFSMData targetObj,
        Map<String, Map<String, String>> optionSets, EfaMsgContainer container,
        String organizationUnit, String coName, int origin, boolean onlyFoundIfExistWith) {

        // Looks up one send option set and stores it under the given origin level. When nothing
        // matches, null is still passed to setAll and setNullValue. Only the flag decides whether
        // an error is raised.
        final String groupName = "SendOptions";
        final String msg = "DnfEfaFileSendOptionSet";
        Map<String, String> matching = Configuration.getCO(optionSets, organizationUnit, msg,
            coName);
        if (matching == null && onlyFoundIfExistWith) {
            logger.fine("Optionset " + groupName + " with level [" + origin
                + "] and CO name [" + coName + "] returned no result! Check the configuration!");
            // Only the first error is kept. A missing set is not reported if an earlier step
            // already failed.
            if (!container.hasErrors()) {
                container.addContainerError(
                        new EfaFSMEnricherException("DNFO3125E", new String[] { fsmState.getOu(), groupName, coName }));
            }
        }
        // update optionset value
        targetObj.getSendOptions().getOptionSet().setAll(origin, matching);
        setNullValue(fsmState, targetObj.getSendOptions().getOptionSet());
    }
    
    
    /**
     * Correct the FSM mode according to the enriched data
     * 
     * @param fsmState has loaded fsm state configuration
     */
    public void correctFSMMode(FSMState fsmState) {
        logger.entering(sourceClass, "correctFSMMode", new Object[] { fsmState });

        // Reads the data from fsmState rather than taking it as an argument. It relies on the
        // state holding the SendFSMData enriched before this call.
        SendFSMData targetObj = (SendFSMData) fsmState.getData();
        // Anything but SNF, including a null delivery mode, gives RT.
        if (DeliveryModeEnum.SNF.equals(targetObj.getSendOptions().getDeliveryMode())) {
            fsmState.setMode(FSMModeEnum.SNF);
        } else {
            fsmState.setMode(FSMModeEnum.RT);
        }

        logger.exiting(sourceClass, "correctFSMMode", new Object[] { fsmState });
    }    

}
