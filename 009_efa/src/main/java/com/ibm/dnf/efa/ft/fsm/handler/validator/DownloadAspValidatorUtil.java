/*
 * Validates download FSM data against the ASP service profile for its transfer service and records
 * every violation as an error on the message container. The inherited getValidSNServiceProfile
 * supplies the profile; a null result means it has already reported the problem, so validation
 * stops there. After that, three sections are checked in turn: store-and-forward must not be used,
 * signing settings must fit the profile, and the NR indication must agree with the profile's
 * non-repudiation usage. currentSection follows the progress, so an AspRuntimeException from
 * profile access is reported with the section it hit, and the remaining sections are skipped.
 */
package com.ibm.dnf.efa.ft.fsm.handler.validator;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.optionset.CryptoMethodEnum;
import com.ibm.dnf.efa.common.optionset.DownloadOptions;
import com.ibm.dnf.efa.ft.dao.entity.DownloadFSMData;
import com.ibm.dnp.aspal.AspMessagingServiceType;
import com.ibm.dnp.aspal.AspRuntimeException;
import com.ibm.dnp.aspal.AspSNServiceProfile;
import com.ibm.dnp.aspal.AspSigningSection;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
* Util class for doing ASP validations of Download FSM data.<br>
* Invalid settings are registered as errors on the message container.
*/
public class DownloadAspValidatorUtil extends AbstractAspValidatorUtil<DownloadFSMData> {

	private static final String copyright =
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
	private static final String sourceClass = DownloadAspValidatorUtil.class.getName();
	private static final Logger logger = Logger.getLogger(sourceClass);


	/**
	 * Constructor for DownloadAspValidatorUtil.
	 * 
	 * @throws EfaAspException If initialisation fails.
	 */
	public DownloadAspValidatorUtil()
		throws EfaAspException {

		super();
	}

	@Override
	protected List<String> getUnderstoodSections() {
		// The inherited profile check removes these names from the profile's must-be-understood
		// sections; any name left over makes getValidSNServiceProfile return null.
		return SNF_RMAF_SIGN_NONREP_COPY;
	}

	@Override
	public void validateData(FSMState fsmState, DownloadFSMData scenarioFSMData, EfaMsgContainer efaMsgContainer) {
		logger.entering(sourceClass, "validateData");

		final AspSNServiceProfile	profile = getValidSNServiceProfile(fsmState, scenarioFSMData,	efaMsgContainer);

		if (profile == null) {
			// return, with Messages already passed to efaMsgContainer
			return;
		}

		// needed for reporting
		final String	profileName = profile.getProfileName();
		final String	profileDateTime = profile.getProfileDateTime();

		// set for which data processing is currently performed in ASP profile
		String currentSection = "SnFParam";

		// currentSection is set before each group of profile reads, so the catch below can name
		// the section that failed.
		try {
			// SnF
			if (profile.getSnFParam().isSnFFeatureUsed()) {
				// SnF not allowed
				EfaAspException efaAspException = new EfaAspException(
					"DNFO3757E",
					new String[] {profileName, profileDateTime}
					);
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, sourceClass, "validateData", "SnF not possible for Download", efaAspException);
				}
				registerError(efaMsgContainer, efaAspException);
			}

			// signing
			currentSection = "Signing";
			// check for signing option of <b>this</b> entity
			final DownloadOptions           dopts       = scenarioFSMData.getDownloadOptions();
			// Signing and non-repudiation are both read for the FILEACT messaging service type.
			final AspSigningSection         sgnProfile  = profile.getSigning(AspMessagingServiceType.FILEACT);
			final Boolean                   sgnConfig   = getBooleanOption(dopts, "Signed");
			final boolean                   mndSigning  = sgnProfile.isMandatorySigning();

			// With mandatory signing, an unset Signed option fails the same way as false; b2str
			// then reports the found value as "" and the expected value as "True".
			if (mndSigning && ! Boolean.TRUE.equals(sgnConfig)) {
				registerError(
					efaMsgContainer,
					buildInvalidOptionReport(
						profile,
						dopts.getOptionSet(),
						"Signed",
						"DownloadOptions",
						b2str(sgnConfig),
						b2str(true)
					)
				);

			}

			// The sign format is checked only when signing is configured as true; a format other
			// than "Crypto" or "SignatureList" leaves expectedSgnMethod null and skips the method
			// check.
			if (Boolean.TRUE.equals(sgnConfig)) {
				CryptoMethodEnum expectedSgnMethod = null;
				final String                    sgnFormat   = sgnProfile.getSignFormat();

				if ("Crypto".equals(sgnFormat)) {
					expectedSgnMethod = CryptoMethodEnum.CRYPTO_BLOCK;
				}
				else if ("SignatureList".equals(sgnFormat)) {
					expectedSgnMethod = CryptoMethodEnum.SIGNATURE_LIST;
				}

				if (expectedSgnMethod != null) {
					CryptoMethodEnum cryptoMthd = dopts.getCryptoMethod();
					// An unset crypto method is compared as CRYPTO_BLOCK. For example, format
					// "SignatureList" with no method compares CRYPTO_BLOCK with SIGNATURE_LIST,
					// and the error reports the found value "null" from the raw option.
					if (cryptoMthd == null) {
						cryptoMthd = CryptoMethodEnum.CRYPTO_BLOCK;
					}

					if (! cryptoMthd.equals(expectedSgnMethod)) {
						registerError(
							efaMsgContainer,
							buildInvalidOptionReport(
								profile,
								dopts.getOptionSet(),
								"CryptoMethod",
								"DownloadOptions",
								String.valueOf(dopts.getCryptoMethod()),
								String.valueOf(expectedSgnMethod)
							)
						);
					}
				}
			}
			// non-repudiation
			currentSection = "NonRepudiation";
			// get non-rep indication from fsmData
			final String										nrUsage = getNRUsage(profile, scenarioFSMData.getTransferOptions().getRequestType(), AspMessagingServiceType.FILEACT);
			// nrUsage is the profile's default usage unless a request-type-specific entry
			// best-matches the transfer's request type.
			final Boolean										nrConfig = getBooleanOption(dopts, "NRIndication");
			// Only an explicit value breaks the rule: "Mandatory" fails on false and "Forbidden"
			// fails on true, while an unset NRIndication passes both, and any other usage is never
			// checked.
			if ("Mandatory".equals(nrUsage) && Boolean.FALSE.equals(nrConfig)) {
					registerError(
						efaMsgContainer,
						buildInvalidOptionReport(
							profile,
							dopts.getOptionSet(),
							"NRIndication",
							"DownloadOptions",
							b2str(nrConfig),
							b2str(true)
						)

					);
			}
			else if ("Forbidden".equals(nrUsage) && Boolean.TRUE.equals(nrConfig)) {
				registerError(
					efaMsgContainer,
					buildInvalidOptionReport(
						profile,
						dopts.getOptionSet(),
						"NRIndication",
						"DownloadOptions",
						b2str(nrConfig),
						b2str(false)
					)
				);
			}
		} catch (AspRuntimeException e) {
			// The failure is reported with the profile name, the profile timestamp and the section
			// being read, and it is registered rather than rethrown, so the caller sees it among
			// the container errors.
			EfaAspException efaAspException =
				new EfaAspException(
						"DNFO3755E",
						new String[] {
							profileName,
							profileDateTime,
							currentSection
						},
						e
					);
			logger.logp(Level.CONFIG, sourceClass, "validateData", "accessing profile data failed", efaAspException);

			registerError(efaMsgContainer, efaAspException);
		}
		logger.exiting(sourceClass, "validateData");
	}
}
