package com.ibm.dnf.efa.ft.fsm.handler.validator;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.optionset.CryptoMethodEnum;
import com.ibm.dnf.efa.common.optionset.DeliveryModeEnum;
import com.ibm.dnf.efa.common.optionset.SendOptions;
import com.ibm.dnf.efa.common.optionset.ThirdPartyOptions;
import com.ibm.dnf.efa.ft.dao.entity.SendFSMData;
import com.ibm.dnp.aspal.AspCopyParamSection;
import com.ibm.dnp.aspal.AspMessagingServiceType;
import com.ibm.dnp.aspal.AspRuntimeException;
import com.ibm.dnp.aspal.AspSNServiceProfile;
import com.ibm.dnp.aspal.AspSigningSection;
import com.ibm.dnp.aspal.AspSnFParamSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Checks send options against the FileAct service profile: delivery mode, signing, crypto method,
 * non-repudiation, copy, AuthNotif and third-party copies. Each check registers its error and
 * continues, so one call can report several errors.
 */
public class SendAspValidatorUtil extends AbstractAspValidatorUtil<SendFSMData>
{
	private static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor.\n */\n";

	/** sourcecode class to be logged */
	private static final String sourceClass = SendAspValidatorUtil.class.getName();

	/** logger instance */
	private static final Logger logger = Logger.getLogger(sourceClass);

	/**
	 * @throws EfaAspException
	 */
	public SendAspValidatorUtil() throws EfaAspException
	{
		super();		
	}

	/**
	 * Returns the names of the sections that are understood.
	 * 
	 * @return the understood sections
	 */
	@Override
	protected List<String> getUnderstoodSections() {
		return SNF_RMAF_SIGN_NONREP_COPY;
	}
	
	/**
	 * Validates the send options against the valid SNServiceProfile.
	 *
	 * @param a_state           the fsm state
	 * @param a_fsmData         the send fsm data
	 * @param a_container       the container errors are registered in
	 *
	 * @throws EfaAspException if errors occur while retrieving ASP information
	 */
	@Override
	public void validateData(FSMState a_state,
							 SendFSMData a_fsmData,
							 EfaMsgContainer a_container)
								throws EfaAspException
	{
		logger.entering(sourceClass, "validateData");

		/* common validations */
		AspSNServiceProfile profile = getValidSNServiceProfile(a_state, a_fsmData, a_container);

		// A null profile means the common validation did not yield a usable profile, so none of
		// the option checks below can run.
		if (profile == null)
		{
			return;
		}

		// The section name is reassigned before each profile section is read, so that a DNFO3755E
		// from the catch block names the section that failed.
		String section = "SnFParam";
		try
		{
			SendOptions send = a_fsmData.getSendOptions();

			boolean snfOption = false;
			boolean snfProfile = false;

			// Any delivery mode other than SNF, including null, counts as non-SNF.
			if (DeliveryModeEnum.SNF.equals(send.getDeliveryMode()))
			{
				snfOption = true;
			}

			/* validate SNF option against the profile's SnF feature usage,
			 *
			 *  PN09 is send on non-matching Snf flags  */
			AspSnFParamSection snfParam = profile.getSnFParam();
			snfProfile = snfParam.isSnFFeatureUsed();
			if (snfProfile != snfOption)
			{
				// note: it's enough to display snf/rt values of delivery mode
				DeliveryModeEnum optionSetMode = send.getDeliveryMode();
				// The expected value is derived from the profile flag. For example, if the profile
				// uses SnF but the option is RT, the report shows RT against SNF.
				DeliveryModeEnum serviceMode = snfProfile ? DeliveryModeEnum.SNF : DeliveryModeEnum.RT;

				registerError(a_container, buildInvalidOptionReport(profile,
																	send.getOptionSet(),
																	"DeliveryMode",
																	"SendOptions",
																	optionSetMode + "",
																	serviceMode + ""));
			}

			section = "Signing";
			/* Validate Signing flags
			 *
			 * PN09 must be sent if <br>
			 * 1) the profile declares mandatory signing but the signing is not requested in
			 *	  <br><code>send.getSigned()</code><br>
			 * 2) signing is requested and the profile's sign format (Crypto / SignatureList) does not match
		     *   <code>send.getCryptoMethod()</code> */

			AspSigningSection signing = profile.getSigning(AspMessagingServiceType.FILEACT);
			Boolean sigOpt = getBooleanOption(send, "Signed");

			// An unset Signed option (null) counts as not signed, so a mandatory-signing profile
			// reports an error.
			if (signing.isMandatorySigning() && !Boolean.TRUE.equals(sigOpt))
			{
				registerError(a_container, buildInvalidOptionReport(profile,
																	send.getOptionSet(),
																	"Signed",
																	"SendOptions",
																	b2str(sigOpt),
																	b2str(true)));
			}

			// skip crypto-validation if option Signed is not true
			if (Boolean.TRUE.equals(sigOpt)) {
				CryptoMethodEnum requestedCryptMethodFromSignFormatType = null;
				String signProfile = signing.getSignFormat(); // fetch signed-format type
				// Only "Crypto" and "SignatureList" map to a crypto method; any other sign format
				// skips the crypto check.
				if ("Crypto".equals(signProfile)) {
					requestedCryptMethodFromSignFormatType = CryptoMethodEnum.CRYPTO_BLOCK;
				} else if ("SignatureList".equals(signProfile)) {
					requestedCryptMethodFromSignFormatType = CryptoMethodEnum.SIGNATURE_LIST;
				}
				// if the sign format maps to a crypto-method, validate that the requested crypto-method matches it:
				if (requestedCryptMethodFromSignFormatType != null) {					
					CryptoMethodEnum requestedCryptMethod = send.getCryptoMethod();
					// An unset CryptoMethod is compared as CRYPTO_BLOCK, but the report shows the
					// raw value. For example, "null" is shown against SIGNATURE_LIST.
					if (requestedCryptMethod == null) {
						// will use default method
						requestedCryptMethod = CryptoMethodEnum.CRYPTO_BLOCK;
					}
					if (requestedCryptMethod.equals(requestedCryptMethodFromSignFormatType) == false)
					{
						// note: it's enough to display crypto-method value requested via options
						registerError(a_container, buildInvalidOptionReport(profile,
																			send.getOptionSet(),
																			"CryptoMethod",
																			"SendOptions",
																			send.getCryptoMethod() + "",
																			requestedCryptMethodFromSignFormatType + ""));
					}
				}
			}

			String requestType = a_fsmData.getTransferOptions().getRequestType();

			section = "NonRepudiation";
			/* Validate NonRepudiation request options with profile
			 *
			 *  Logic to decide whether a PN09 should be sent
			 *  for NonRepudiation options:
			 *  PN09 is to be sent if
			 *
			 *   Profile       Options                         Result
			 *  Mandatory   ["Not Given"/"false"]               PN09
			 *  Forbidden   ["true"]                            PN09
			 *
			 */
			String nonRep = getNRUsage(profile, requestType, AspMessagingServiceType.FILEACT);

			Boolean optNRInd = getBooleanOption(send, "NRIndication");
			if (optNRInd == null)
			{
				// An unset NRIndication counts as false, so a Mandatory profile with no option
				// reports an error. Usages other than Mandatory and Forbidden never report here.
				optNRInd = Boolean.FALSE;				
			}

			if ("Mandatory".equals(nonRep)
					&& Boolean.FALSE.equals(optNRInd))
			{
				registerError(a_container, buildInvalidOptionReport(profile,
																	send.getOptionSet(),
																	"NRIndication",
																	"SendOptions",
																	b2str(optNRInd),
																	b2str(true)));
			}
			else if ("Forbidden".equals(nonRep)
					 && Boolean.TRUE.equals(optNRInd))
			{
				registerError(a_container, buildInvalidOptionReport(profile,
																	send.getOptionSet(),
																	"NRIndication",
																	"SendOptions",
																	b2str(optNRInd),
																	b2str(false)));
			}

			section = "CopyParam";

			// A PN09 must be sent if
			//
			//          Profile      Options                PN09
			//         Mandatory   ["False"]                yes
			//         Forbidden   ["True"]                 yes
			//
			AspCopyParamSection copyparam = profile.getCopyParam(AspMessagingServiceType.FILEACT);
			// The precedence is: Forbidden when there is no CopyParam section, then the section's
			// default usage, then the best-matching request-type usage.
			String requestTypeUsage = "Forbidden"; // DEFAULT
			
			if (copyparam != null)
			{
				requestTypeUsage = copyparam.getCopyDefaultUsage();
				if (copyparam.getCopySpecificList() != null) {
					@SuppressWarnings("unchecked")
					AspCopyParamSection.CopySpecific copySpecific = (AspCopyParamSection.CopySpecific) copyparam.getCopySpecificList().getBestMatch(requestType);
					if (copySpecific != null) {
						// a matching request type usage overrides the default usage
						requestTypeUsage = copySpecific.getRequestTypeUsage();
					}
				}
			}

			// Catch Copy options restrictions with PN09 responses
			Boolean optCopy = send.getCopy();
			
			// An unset Copy (null) matches neither Boolean constant, so it raises no error here;
			// its effective value is computed below.
			if ("Mandatory".equals(requestTypeUsage)
					&& Boolean.FALSE.equals(optCopy))
			{
				registerError(a_container, buildInvalidOptionReport(profile,
																	send.getOptionSet(),
																	"Copy",
																	"SendOptions",
																	b2str(optCopy),
																	"True,(none)"));
			}
			else if ("Forbidden".equals(requestTypeUsage)
					 && Boolean.TRUE.equals(optCopy))
			{
				registerError(a_container, buildInvalidOptionReport(profile,
																	send.getOptionSet(),
																	"Copy",
																	"SendOptions",
																	b2str(optCopy),
																	"False,(none)"));
			}

			// For example, Mandatory usage with Copy unset gives an effective true, so the
			// AuthNotif and third-party checks below run the Copy-true branch.
			if (optCopy == null)
			{
				// compute effective value for Copy - if not set from config
				// -> 'Mandatory' means True, anything else means False:
				if ("Mandatory".equals(requestTypeUsage))
				{
					optCopy = Boolean.TRUE;
				}
				else
				{
					optCopy = Boolean.FALSE;
				}
			}
			
			Boolean optAuthNotif = send.getAuthNotif();
			if (optCopy.booleanValue() == true)
			{
				// when Copy is true, validate also AuthNotif
				String authNotifInd = null;
				
				if (copyparam != null)
				{
					authNotifInd = copyparam.getAuthNotifInd();
				}
				// A missing or empty AuthNotifInd is treated as Forbidden, so AuthNotif=true with
				// Copy reports an error.
				if (authNotifInd == null || authNotifInd.equals(""))
				{
					// assume default, Forbidden:
					authNotifInd = "Forbidden";
				}
				
				if ("Mandatory".equals(authNotifInd)
						&& Boolean.FALSE.equals(optAuthNotif))
				{
					registerError(a_container, buildInvalidOptionReport(profile,
																		send.getOptionSet(),
																		"AuthNotif",
																		"SendOptions",
																		b2str(optAuthNotif),
																		"True,(none)"));
				}
				else if ("Forbidden".equals(authNotifInd)
						 && Boolean.TRUE.equals(optAuthNotif))
				{
					registerError(a_container, buildInvalidOptionReport(profile,
																		send.getOptionSet(),
																		"AuthNotif",
																		"SendOptions",
																		b2str(optAuthNotif),
																		"False,(none)"));
				}
			}
			else // Copy is False:
			{
				// With Copy false, AuthNotif=true is always an error, whatever the profile says.
				if (Boolean.TRUE.equals(optAuthNotif))
				{
					registerError(a_container, buildInvalidOptionReport(profile,
																		send.getOptionSet(),
																		"AuthNotif",
																		"SendOptions",
																		b2str(optAuthNotif),
																		"False,(none)"));
				}
			}

			// if the profile does not allow third-party copy, then verify if options
			// do not include any (PN09 otherwise);
			// if the profile does allow some third-party copies, verify the options;
			ThirdPartyOptions thirdPartyOpts = a_fsmData.getThirdPartyOptions();			
			// Null third-party options count as zero. Because of this, a positive count below also
			// guarantees thirdPartyOpts is non-null.
			int numOpts = (thirdPartyOpts != null) ? thirdPartyOpts.getCount() : 0;
		
			if (optCopy.booleanValue() == true)
			{
				if (copyparam != null && copyparam.isThirdPartySelectable())
				{
					List<String> thirdPartyList = copyparam.getThirdPartyList();
					if (thirdPartyList==null) {
						thirdPartyList = new ArrayList<String>();
					}
					if (numOpts > 0)
					{
						// number of third-party copies is limited to max 1 when <CopyMode>=Y
						if ("Y".equalsIgnoreCase(copyparam.getCopyMode()) && (numOpts > 1)) {
							registerError(a_container, new EfaAspException("DNFO3760E", new String[] {profile.getServiceID().getName()}));
						}
						// let's avoid duplicate recipients
						Map<String,String> tpCopySet = new HashMap<String, String>();
						// check if each third party in the options is allowed by the given profile
						for (int i = 1; i <= ThirdPartyOptions.MAX_REFERENCE_NUMBER; i++)
						{
							// Slots 1 to 10 are scanned and null slots are skipped. A DN can
							// report both DNFO3759E (not allowed) and DNFO3761E (repeated).
							String dn = thirdPartyOpts.getThirdPartyDN(i);

							if (dn != null)
							{
								if (!thirdPartyList.contains(dn))
								{
									registerError(a_container,
												  new EfaAspException("DNFO3759E",
																	  new String[] {profile.getServiceID().getName(), dn}));
								}
								// put returns the previous mapping, so each repeat of the same DN
								// after the first reports DNFO3761E.
								if (tpCopySet.put(dn,dn) != null) { // same third-party used multiple times
									registerError(a_container,
											  new EfaAspException("DNFO3761E",
																  new String[] {dn}));
								}

							}
						}
						
					}
					else if (thirdPartyList.size() > 0)
					{
						// the profile allows third party selection, but none is specified
						registerError(a_container,
									  new EfaAspException("DNFO3763E",
														  new String[] {profile.getServiceID().getName()}));
					}
				}
				else
				{
					// Third-party copies are reported as not allowed when the profile has no
					// CopyParam section or the section is not third-party-selectable.
					if (numOpts > 0)
					{
						// no third-party usage allowed :
						registerError(a_container,
									  new EfaAspException("DNFO3758E",
														  new String[] {profile.getServiceID().getName()}));
					}
				}
			}
			else
			{
				if (numOpts > 0)
				{
					// Copy isn't set to true: no third-party usage allowed :
					registerError(a_container,
								  new EfaAspException("DNFO3762E",
													  new String[] {profile.getServiceID().getName()}));
				}
			}
		}
		catch (AspRuntimeException e)
		{
			// The catch covers every section, so a profile access failure stops the remaining
			// checks. Errors already registered stay in the container.
			String[] keys = new String[]{profile.getProfileName(),
										 profile.getProfileDateTime(),
										 section};
			EfaAspException ex = new EfaAspException("DNFO3755E", keys, e);
			logger.logp(Level.CONFIG, sourceClass, "validateData", "accessing profile data failed", ex);
			registerError(a_container, ex);
		}

		logger.exiting(sourceClass, "validateData");
	}
}
