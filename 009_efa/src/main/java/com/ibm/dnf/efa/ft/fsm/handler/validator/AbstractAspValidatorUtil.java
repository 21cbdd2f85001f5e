package com.ibm.dnf.efa.ft.fsm.handler.validator;

import com.ibm.broker.plugin.MbException;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaTrcUtil;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.optionset.AbstractOptions;
import com.ibm.dnf.efa.common.optionset.OptionSet;
import com.ibm.dnf.efa.common.optionset.OptionSetValue;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;
import com.ibm.dnf.efa.wmb.EfaMbException;
import com.ibm.dnp.aspal.AspAccessor;
import com.ibm.dnp.aspal.AspAccessorFactoryService;
import com.ibm.dnp.aspal.AspMessagingServiceType;
import com.ibm.dnp.aspal.AspNonRepudiationSection;
import com.ibm.dnp.aspal.AspSNServiceProfile;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.util.services.ServiceRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
* Abstract super class for all ASP Validators.<br>
* This class provides supporting methods which used by all ASP Validators.<br>
* 
* This class acts as the base class for all ASP support for FT FSM classes.<br>
* The common methods are provided in this class which should be called to get ASP support.
*/
public abstract class AbstractAspValidatorUtil<T extends ScenarioFSMData> {

	static final String copyright =
		"\n" +
		"/*\n" +
		" * Licensed materials - Property of Example Vendor\n" +
		" *\n" +
		" * 5655-FIN\n" +
		" * 5724-D96\n" +
		" *\n" +
		" * (C) Copyright Example Vendor 2002, 2011\n" +
		" *\n" +
		" * US Government Users Restricted Rights - Use, duplication\n" +
		" * or disclosure restricted by GSA ADP Schedule Contract\n" +
		" * with Example Vendor.\n" +
		" */\n";
	private static final String sourceClass = AbstractAspValidatorUtil.class.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);

	/**
	 * Product type used for the must-be-understood section lookup.
	 */
	public static final String PRODUCT_TYPE_MI = "Messaging Interface";

	/** Profile sections understood: SnF, RMA filter, signing, non-repudiation and copy. */
	protected static final List<String> SNF_RMAF_SIGN_NONREP_COPY = Collections.unmodifiableList(
		Arrays.asList(
			"SnFParam",
			"RMAFilter",
			"Signing",
			"NonRepudiation",
			"CopyParam"
		)
	);

	//
	// ------------- // -------------- // -------------- // ---------------//
	// NON-INSTANCE DATA
	// ------------- // -------------- // -------------- // ----------------
	//
	/** The singleton {@link AspAccessor} instance to use. */
	static AspAccessor aspAccessor;

	/**
	 * Creates the shared accessor from the standalone service registry. The null check runs again
	 * under the class lock, so concurrent callers create it only once.
	 */
	protected static final void initAspAccessor() {
		logger.entering(sourceClass, "initAspAccessor");

		synchronized (AbstractAspValidatorUtil.class) {
			try {
				if(aspAccessor == null) {
					aspAccessor = ((AspAccessorFactoryService) ServiceRegistry.getStandalone().getService(AspAccessorFactoryService.class)).getAccessor();
				}
			} catch (LocException e) {
				// A failed lookup is logged and rethrown as DNFO3750E, so the subclass constructor
				// fails as well.
				EfaAspException efaAspException = new EfaAspException("DNFO3750E", e);
				logger.logp(Level.SEVERE, sourceClass, "initAspAccessor", "Get AspAccessor failed.", efaAspException);
				throw efaAspException;
			}
		}

		logger.exiting(sourceClass, "initAspAccessor");
	}

	/**
	 * This method abstracts out all getSNProfile calls and does a mapping of exceptions.<br>
	 * This method has to be called to get an ASP profile.
	 * 
	 * @param serviceName	String for which profile ie needed.
	 * @return {@link AspSNServiceProfile} profiles requested by the serviceName
	 * @throws EfaAspException If getting ASP profile fails
	 */
	public static final AspSNServiceProfile getSNServiceProfile(String serviceName) throws EfaAspException {
		logger.entering(sourceClass, "getSNServiceProfile", serviceName);

		try {
			// Needs the accessor to be set, which the constructor of every subclass ensures.
			return aspAccessor.getSNProfile(serviceName);
		} catch (LocException e) {
			// Keeps only the first MbException in the cause chain, wrapped as EfaMbException. If
			// there is none, t ends as null and the exception below gets no cause.
			Throwable t = e;
			while (true) {
				t = t.getCause();
				if (t == null) {
					break;
				} else if (t instanceof MbException) {
					t = new EfaMbException((MbException) t);
					break;
				}
			}

			// Stays "." unless the message constant, its event code and the code are all present.
			String errorCode = ".";
			if (e.getMessageConst() != null)
				if (e.getMessageConst().getEventCode() != null)
					if (e.getMessageConst().getEventCode().getCode() != null)
						errorCode = e.getMessageConst().getEventCode().getCode();

			EfaAspException efaAspException =
				new EfaAspException(
						"DNFO3751E",
						new String[] {serviceName, errorCode},
						t);
			logger.logp(Level.WARNING, sourceClass, "getSNServiceProfile", "ASP lookup failed", efaAspException);

			throw efaAspException;
		} finally {
			// Runs on both return and throw, so the exit trace is always written.
			logger.exiting(sourceClass, "getSNServiceProfile");
		}
	}

	/**
	 * Default Constructor.
	 * 
	 * @throws EfaAspException If initialisation fails.
	 */
	protected AbstractAspValidatorUtil() throws EfaAspException {
		// initialization of the service accessor is only needed once
		if (aspAccessor == null) {
			// Only needed once; initAspAccessor checks again under its lock.
			initAspAccessor();
		}
	}

	/**
	 * This is the validator entry point used to validate fsm data for enrich exit violations.
	 * 
	 * @param fsmState					FSMState entity that needs validation.
	 * @param scenarioFsmData	PFT Entity that needs validation.
	 * @param efaMsgContainer		EFA message.
	 * 
	 * @throws EfaAspException When validation fails.
	 */
	public abstract void validateData(
		FSMState fsmState,
		T scenarioFsmData,
		EfaMsgContainer efaMsgContainer)
		throws EfaAspException;

	/**
	 * Captures lookup of profile in ASP.
	 * Only when profile could be retrieved and if it doesn't contain any not-understood sections, the
	 * method returns the profile. Otherwise <b>null</b> is returned.
	 * 
	 * @param fsmState					FSMState entity.
	 * @param scenarioFSMData		ScenarioFSMData Entity.
	 * @param efaMsgContainer		Current EfaMessage.
	 * 
	 * @return A non-<b>null</b> result contains no-sections that must be understood.<br>
	 * Else all might not be valid.
	 */
	public AspSNServiceProfile getValidSNServiceProfile(
		FSMState fsmState,
		ScenarioFSMData scenarioFSMData,
		EfaMsgContainer efaMsgContainer
		) throws EfaAspException {
		//
		// ------------- // -------------- // -------------- // ---------------//
		//
		final Level PERF_LEVEL = EfaTrcUtil.getLevelForPerfOperations(Level.INFO);

		if (logger.isLoggable(PERF_LEVEL)) {
			logger.logp(
				PERF_LEVEL,
				sourceClass,
				"getValidSNServiceProfile",
				new StringBuilder(128)
					.append("ENTRY ")
					.append("[EXT]")
					.append("[ASP]")
					.toString(),
				new Object[] { scenarioFSMData });
		}

		//
		// ------------- // -------------- // -------------- // ---------------//
		//
		AspSNServiceProfile	result = null;

		try {
			// get profile from ASP
			final String								serviceName = scenarioFSMData.getTransferOptions().getService();
			// result and profile start equal. result is cleared below when a section is not
			// understood, while profile stays usable for the reports.
			final AspSNServiceProfile		profile =
				// lookup of ASP profile
				result = AbstractAspValidatorUtil.getSNServiceProfile(serviceName);
			// A default profile is reported as info, but it is still validated and returned.
			if (profile.isDefaultProfile()) {
				// report that fact
				reportDefaultProfile(fsmState, scenarioFSMData,	efaMsgContainer, serviceName);
			}

			final List<String>	mustBeUnderstoodSections =
				profile.getMustBeUnderstoodSections(PRODUCT_TYPE_MI, null
			);
			// Copied so that removeAll does not change the profile's own list. removeAll drops
			// every occurrence, so duplicates of an understood section go too.
			final List<String>	unknownSections = new ArrayList<String>(mustBeUnderstoodSections);
			unknownSections.removeAll(getUnderstoodSections());
			// Each unknown section is reported as an error on the container, then null is returned
			// so the caller stops.
			if (!unknownSections.isEmpty()) {
				logger.logp(Level.WARNING, sourceClass, "getProfile", "Unknown sections must be understood: " + unknownSections);

				for (final String rc : unknownSections) {
					reportUnknownMustBeUnderstoodBy(
						fsmState,
						scenarioFSMData,
						efaMsgContainer,
						profile,
						rc);
				}

				// return <b>null</b> as a signal for the caller to
				// stop processing this object
				result = null;
			}
		} finally {
			//
			// ------------- // -------------- // -------------- // ---------------//
			//
			if (logger.isLoggable(PERF_LEVEL)) {
				// Also runs when the lookup threw; then result is null and "[null]" is logged.
				final String
					profileName,
					profileDateTime;

				if (result != null) {
					profileName = result.getProfileName();
					profileDateTime = result.getProfileDateTime();
				}
				else {
					profileName = "[null]";
					profileDateTime = "[null]";
				}

				logger.logp(
						PERF_LEVEL,
						sourceClass,
						"getValidSNServiceProfile",
						new StringBuilder(128)
							.append("RETURN ")
							.append("[EXT]")
							.append("[ASP]")
							.toString(),
						new Object[] { profileName, profileDateTime });
			}
		}

		return result;
	}

	/**
	 * Reports that the default profile was used.
	 * 
	 * @param fsmState					FSMState Entity.
	 * @param scenarioFSMData		ScenarioFSMData Entity
	 * @param efaMsgContainer		Current EFAMessage
	 * @param profileName				Name of ASP profile
	 */
	public void reportDefaultProfile(
		FSMState											fsmState,
		ScenarioFSMData								scenarioFSMData,
		EfaMsgContainer								efaMsgContainer,
		String												profileName) {

		// An info message, not an error, so processing with the default profile goes on.
		efaMsgContainer.addContainerInfoMessage(
			new EventData(
				"DNFO3752I",
				new String[] {profileName},
				null));
	}

	/**
	 * Reports a section in the ASP profile that was unknown, therefore the processing of
	 * all objects was stopped.
	 * 
	 * @param fsmState					FSMState Entity
	 * @param scenarioFSMData		ScenarioFSMData Entity
	 * @param efaMsgContainer		EFAmessage being validated
	 * @param profile						Current profile being used.
	 * @param rc								Name of the unknown section.
	 */
	public void reportUnknownMustBeUnderstoodBy(
		FSMState									fsmState,
		ScenarioFSMData						scenarioFSMData,
		EfaMsgContainer						efaMsgContainer,
		AspSNServiceProfile				profile,
		String										rc) {

		registerError(
			efaMsgContainer,
			new EfaAspException(
				"DNFO3754I",
				new String[] {
					profile.getProfileName(),
					profile.getProfileDateTime(),
					rc
				}
			)
		);
	}

	/**
	 * Sections this validator handles. Any must-be-understood section outside this list makes
	 * getValidSNServiceProfile return null.
	 */
	protected abstract List<String> getUnderstoodSections();

	/**
	 * Used to report an invalid option in the ASP profile.
	 * 
	 * @param profile		ASP profile.
	 * @param optionSet	OptionSet Entity.
	 * @param optionKey	The specific option to be verified.
	 * @param optionEntityName Current entity name.
	 * @param found			string representation of the value actually found
	 * @param expected	string representation of the value the profile required
	 */
	protected EfaAspException buildInvalidOptionReport(
		AspSNServiceProfile			profile,
		OptionSet								optionSet,
		String									optionKey,
		String									optionEntityName,
		String									found,
		String									expected) {

		// With no recorded origin the value is shown as "(default)". The exception is only built
		// and logged here; the caller decides whether to register it.
		String location = optionSet.lookup(optionKey).getOrigin();
		if (location == null) { location = "(default)"; }

		EfaAspException efaAspException = new EfaAspException(
			"DNFO3756E",
			new String[] {
				profile.getProfileName(),
				profile.getProfileDateTime(),
				optionKey,
				location,
				found,
				expected,
				optionEntityName
			}
		);
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, sourceClass, "buildInvalidOptionReport", "invalid option encountered", efaAspException);
		}
		return efaAspException;
	}

	/**
	 * Helper method to add a non-null exception to the container's errors.<br>
	 *
	 * @param efaMsgContainer
	 * @param efaException
	 */
	protected void registerError(EfaMsgContainer efaMsgContainer, EfaException efaException) {
		if (efaException != null) {
			efaMsgContainer.addContainerError(efaException);
		}
	}

	/**
	 * Helper method to retrieve the non-repudiation usage for the specified
	 * <code>requestType</code> from the given <code>profile</code>.
	 *
	 * @param profile the ASP service profile to extract the NR information from
	 * @param requestType the request type
	 * @param serviceType the messaging service type
	 * @return the NR usage
	 */
	protected String getNRUsage(
		final AspSNServiceProfile			profile,
		final String									requestType,
		final AspMessagingServiceType	serviceType
	) {
		// Starts from the default usage. A specific entry is used only when a specific list and a
		// request type both exist and a best match is found.
		final AspNonRepudiationSection    nrProfile    = profile.getNonRepudiation(serviceType);
		final String                      defaultUsage = nrProfile.getNRDefaultUsage();
		String usage = defaultUsage;

		if ((nrProfile.getNRSpecificList() != null) && (requestType != null)) {
			AspNonRepudiationSection.NRSpecific	nrSpecific =
				(AspNonRepudiationSection.NRSpecific) nrProfile.getNRSpecificList().getBestMatch(requestType);

			if (nrSpecific != null) {
				usage = nrSpecific.getRequestTypeUsage();
			}
		}
		return usage;
	}

	/**
	 * Helper method to return the boolean option value for the specified option name on the
	 * specified {@link AbstractOptions} instance.
	 *
	 * @param options the options instance to extract the option value from
	 * @param optionName the name of the option to retrieve
	 * @return the option value, may be <code>null</code>
	 */
	public static final Boolean getBooleanOption(
		final AbstractOptions		options,
		final String						optionName
	) {
		final OptionSetValue	osv = options.getOptionSet().lookup(optionName);
		// A null value gives null, kept apart from false. Any text other than "true", in any case,
		// gives false.
		return (osv.getValue() != null) ? Boolean.valueOf(osv.getValue()) : null;
	}

	//
	// ------------- // -------------- // -------------- // ---------------//
	// UTILITY METHODS
	// ----------------// -------------- // -------------- // ----------------
	//
	/**
	 * String representation of a boolean (for (rich) exceptions only!).
	 *
	 * @param booleanFlag the flag to convert
	 * @return "True" or "False"
	 */
	public static final String b2str(final boolean booleanFlag) {
		// Capitalised "True" and "False" for exception parameters, unlike Boolean.toString.
		return booleanFlag ? "True" : "False";
	}

	/**
	 * Allows the conversion of boolean values which may be null.
	 *
	 * @param booleanObject
	 * @return b2str(boolean), or an empty string for <b>null</b>
	 * @see b2str
	 */
	public static final String b2str(final Boolean booleanObject) {
		// Null maps to an empty string, so an unset option shows as blank in reports.
		return (booleanObject != null) ? b2str(booleanObject.booleanValue()) : "";
	}

}
