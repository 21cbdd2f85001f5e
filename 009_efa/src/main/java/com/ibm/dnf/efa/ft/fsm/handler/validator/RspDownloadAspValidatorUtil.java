package com.ibm.dnf.efa.ft.fsm.handler.validator;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.ft.dao.entity.RspDownloadFSMData;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;
import com.ibm.dnp.aspal.AspSNServiceProfile;

import java.util.List;
import java.util.logging.Logger;

/**
 * AspSNServiceProfile validation methods related to the handling of EFA_Rsp_Download messages.
 * Unknown options in "must-be-understood" sections are reported as an info message in the container.
 */
public class RspDownloadAspValidatorUtil extends AbstractAspValidatorUtil<RspDownloadFSMData>
{

	private static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor.\n */\n";

	/** sourcecode class to be logged */
	private static final String sourceClass = RspDownloadAspValidatorUtil.class.getName();

	/** logger instance */
	private static final Logger logger = Logger.getLogger(sourceClass);

	/**
	 * @throws EfaAspException
	 */
	public RspDownloadAspValidatorUtil() throws EfaAspException
	{
		super();
	}

	/**
	 * Adds an info message (DNFO3764I) for an unknown "must-be-understood" section to the container.
	 * @param a_state The fsm state being processed
	 * @param a_fsmData The fsm data being processed
	 * @param a_container The container the info message is added to
	 * @param a_snServiceProfile The current SNService Profile
	 * @param a_section The section being reported
	 */
	@Override
	public void reportUnknownMustBeUnderstoodBy(FSMState a_state,
									ScenarioFSMData a_fsmData,
									EfaMsgContainer a_container,
									AspSNServiceProfile a_snServiceProfile,
									String a_section)								
	{
		// The parameter order is: profile name, profile date-time, then the unknown section.
		String[] params = {a_snServiceProfile.getProfileName(),
						   a_snServiceProfile.getProfileDateTime(),
						   a_section};
		// This is added as an info message, not via registerError, so an unknown section does not
		// fail the validation.
		a_container.addContainerInfoMessage(new EventData("DNFO3764I", params, null));
	}
	
	/**
	 * Returns the names of the sections that are understood.
	 * 
	 * @return the understood sections
	 */
	@Override
	protected List<String> getUnderstoodSections() {
		// This is the same understood-section list as the one used for send validation.
		return SNF_RMAF_SIGN_NONREP_COPY;
	}

	/**
	 * Validates the data by looking up the valid SNServiceProfile.
	 * 
	 * @param a_state the fsm state
	 * @param a_fsmData the fsm data being validated
	 * @param a_container the container
	 * 
	 * @throws EfaAspException if errors occur while retrieving ASP information
	 * 
	 */
	@Override
	public void validateData(FSMState a_state, RspDownloadFSMData a_fsmData, EfaMsgContainer a_container) throws EfaAspException
	{
		logger.entering(sourceClass, "validateData");

		// only the common service-profile validation is performed
		getValidSNServiceProfile(a_state, a_fsmData, a_container);

		logger.exiting(sourceClass, "validateData");
	}
}
