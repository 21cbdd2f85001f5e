/*
 * Checks responder-side download data after parsing: validateObj runs ASP checks through the
 * shared aspValidatorUtil only when no earlier error is in the container and the BOU parameters
 * give an MI mode other than SWIFTNet6, while validateSagMPOptions hands the data to the parent's
 * SagMP check.
 */
package com.ibm.dnf.efa.ft.fsm.handler;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.optionset.EfaBouParameters;
import com.ibm.dnf.efa.common.optionset.MIModeEnum;
import com.ibm.dnf.efa.ft.dao.entity.RspDownloadFSMData;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.validator.RspDownloadAspValidatorUtil;

import java.util.logging.Logger;

/**
 * This is the validator for responder side DOWNLOAD scenario
 * 
 */
public class RspDownloadFSMDataValidator extends ScenarioFSMDataValidator {

  static final String copyright =
    "\n/*\n " +
    "* Licensed materials - Property of Example Vendor\n *\n " +
    "* 5655-FIN\n * 5724-D96\n *\n " +
    "* (C) Copyright Example Vendor 2002, 2011\n *\n " +
    "* US Government Users Restricted Rights - Use, duplication\n " +
    "* or disclosure restricted by GSA ADP Schedule Contract\n " +
    "* with Example Vendor.\n */\n";

    private static final String sourceClass =
            RspDownloadFSMDataValidator.class.getName();

    private static final transient Logger logger = Logger.getLogger(sourceClass);

    /**
     * One helper instance per validator, built with the object and reused for every validateObj
     * call.
     */
    protected final transient RspDownloadAspValidatorUtil aspValidatorUtil =
      new RspDownloadAspValidatorUtil();

    /**
     * default ctor
     */
    public RspDownloadFSMDataValidator() {
        // Passes the data class so the parent knows which parsed type this validator handles.
        super(RspDownloadFSMData.class);
    }


    /**
     * Validate the obj after parsed the format. It will validate the obj
     * according to the business rule.
     */
    @Override
    public void validateObj(FSMState fsmState, Object object, EfaMsgContainer container) {
        logger.entering(sourceClass, "validateObj", new Object[] { fsmState, object, container });

        // Earlier errors in the container skip the ASP pass, so it only sees data whose structure
        // already passed.
        if (!container.hasErrors()) {
          EfaBouParameters bouOpts = fsmState.getConfig().getEfaBouParameters();
          // With no BOU parameters the ASP pass is skipped, as it is in SWIFTNet6 mode; the object
          // must be an RspDownloadFSMData or the cast fails.
          if ((bouOpts != null) &&
          		!MIModeEnum.SWIFTNet6.equals(bouOpts.getMIMode()) ) {
            //perform asp validation
            aspValidatorUtil.validateData(fsmState, (RspDownloadFSMData)object, container);
          }
        }

        logger.exiting(sourceClass, "validateObj");
    }

	@Override
	public void validateSagMPOptions(FSMState fsmState, ScenarioFSMData object,
			EfaMsgContainer container) {
        logger.entering(sourceClass, "validateObj", new Object[] { fsmState, object, container });

        // The cast fails at once if another ScenarioFSMData type is passed, before the parent sees
        // it.
        RspDownloadFSMData data = (RspDownloadFSMData) object;
        logger.fine("Calling super.validateSagMPOptions");
		super.validateSagMPOptions(fsmState, data, container);
		logger.exiting(sourceClass, "validateObj");

	}

}
