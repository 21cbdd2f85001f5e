package com.ibm.dnf.efa.ft.fsm.handler;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.fsm.FSMObjectEnum;
import com.ibm.dnf.efa.common.fsm.FSMTypeEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.config.Configuration;
import com.ibm.dnf.efa.common.handler.config.ConfigurationHandlerIf;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.optionset.CompressionEnum;
import com.ibm.dnf.efa.common.optionset.DelNotifOptions;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.common.optionset.OptionSet;
import com.ibm.dnf.efa.common.optionset.OptionSetValue;
import com.ibm.dnf.efa.common.optionset.ProductInfoOptions;
import com.ibm.dnf.efa.common.optionset.SignatureOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptionsIndicatorEnum;
import com.ibm.dnf.efa.common.optionset.ThirdPartyOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.entity.ProvDownloadFSMData;
import com.ibm.dnf.efa.ft.dao.entity.ScenarioFSMData;
import com.ibm.dnf.efa.ft.dao.entity.SendFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.enricher.SagDataEnricherUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The abstract base class for all scenario specific FSM data Enrichers.
 *
 */
 public abstract class ScenarioFSMDataEnricher extends AbstractEnricher {

	static final String copyright = "\n/*\n * Licensed materials - Property of Acme Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Acme Vendor Ltd. 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Acme Vendor Ltd.\n */\n"; //$NON-NLS-1$

	// Identifier for logging
	private static final String sourceClass = ScenarioFSMDataEnricher.class
			.getName();
	// Logger
	private static final transient Logger logger = Logger
			.getLogger(sourceClass);

	private SagDataEnricherUtil sagDataEnricherUtil = null;

	/**
	 * Creates the enricher for the given class.
	 * 
	 * @param clazz
	 */
	public ScenarioFSMDataEnricher(Class clazz) {
		super(clazz);
		// The helper keeps its own reference to the configuration handler, taken here at
		// construction time. It therefore only sees a later handler if setConfigurationHandler
		// passes that handler on.
		this.sagDataEnricherUtil = new SagDataEnricherUtil(
				this.configurationHandler);
	}

	/**
	 * Sets the ConfigurationHandlerIf
	 * 
	 * @param configurationHandler
	 */
	@Override
	public void setConfigurationHandler(
			ConfigurationHandlerIf configurationHandler) {
		// Update this field first and then push the same handler into the helper. Otherwise the
		// FSM option lookups here and the SagMP/SagComm lookups in the helper would read from
		// different handlers.
		this.configurationHandler = configurationHandler;
		// Set the ConfigurationHandler in the SagDataEnricherUtil
		this.sagDataEnricherUtil
				.setConfigurationHandler(this.configurationHandler);
	}

	/**
	 * Retrieves the configured configuration
	 * 
	 * @param criteria
	 * @return Map<String,Map<String,String>>
	 */
	protected Map<String, Map<String, String>> getConfiguration(
			List<Map<String, String>> criteria) {

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, "getConfiguration", criteria); //$NON-NLS-1$
		}

		// Get the configured configuration
		Map<String, Map<String, String>> configuration = this.configurationHandler
				.getConfiguration(criteria);

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(sourceClass, "getConfiguration", configuration); //$NON-NLS-1$
		}

		return configuration;
	}

	/**
	 * Adds a select criterion
	 * 
	 * @param criteria
	 * @param ou
	 * @param optionSetType
	 * @param coName
	 */
	protected void addSelectCriterion(List<Map<String, String>> criteria,
			String ou, String optionSetType, String coName) {

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, "addSelectCriterion", //$NON-NLS-1$
					new Object[] { criteria, ou, optionSetType, coName });
		}

		// A new map per call, so criteria already in the caller's list are never changed by later
		// calls.
		Map<String, String> tmpSelectCriterion = new HashMap<String, String>();
		tmpSelectCriterion.put("DNFO.INT.OU", ou); //$NON-NLS-1$
		tmpSelectCriterion.put("DNFO.INT.CT", optionSetType); //$NON-NLS-1$
		tmpSelectCriterion.put("DNFO.INT.CO", coName); //$NON-NLS-1$

		// Appends to the caller's list without checking for duplicates. Adding the same OU/CT/CO
		// twice requests it twice.
		criteria.add(tmpSelectCriterion);
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(sourceClass, "addSelectCriterion", //$NON-NLS-1$
					tmpSelectCriterion);
		}
	}

	/**
	 * Checks if a NULLValue is configured and if true set it to the
	 * corresponding option set.
	 * 
	 * @param currentState
	 * @param optionSet
	 */
	protected void setNullValue(FSMState currentState, OptionSet optionSet) {
		// A null option set is a no-op. Otherwise currentState.getConfig().getEfaParameters() must
		// be non-null. A blank NULLValue leaves the option set's null string as it was.
		if (optionSet != null) {
			String NULLValue = currentState.getConfig().getEfaParameters()
					.getNULLValue();
			if (!StringUtil.isBlank(NULLValue)) {
				if (logger.isLoggable(Level.FINE))
					logger.fine("Set the configured NULLValue [" + NULLValue //$NON-NLS-1$
							+ "]"); //$NON-NLS-1$
				optionSet.setNullString(NULLValue);
			}
		}
	}

	/**
	 * Enriches the TransferOptions, the default FileOptions and, for send and
	 * prov download, the default DelNotifOptions of the scenario fsm data.
	 * 
	 * @param currentState
	 * @param scenarioFSMData
	 * @param tmpTransferOptionSet
	 * @param efaMsgContainer
	 */
	public void enrichTransferOptions(FSMState currentState,
			ScenarioFSMData scenarioFSMData, String tmpTransferOptionSet,
			EfaMsgContainer efaMsgContainer) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, "enrichTransferOptions", //$NON-NLS-1$
					new Object[] { currentState, scenarioFSMData,
							tmpTransferOptionSet });
		}
		// All criteria are collected into one list, so a single getConfiguration call serves the
		// CONFIG and every DEFAULT lookup below.
		String ou = null;
		ou = currentState.getOu();

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("OU = " + ou); //$NON-NLS-1$
		}

		// Retrieve the configuration if it exists
		List<Map<String, String>> criteria = new ArrayList<Map<String, String>>();
		// For TransferOptions the select criteria for CO CONFIG and DEFAULT
		// are always added, together with the DEFAULT FileOptions and, for
		// send and prov download, the DEFAULT DelNotifOptions

		addSelectCriterion(criteria, ou, "DnfEfaTransferOptionSet", //$NON-NLS-1$
				tmpTransferOptionSet);
		// The CONFIG criterion just above is added even when tmpTransferOptionSet is blank. Only
		// its enrichment is skipped.
		addSelectCriterion(criteria, ou, "DnfEfaTransferOptionSet", //$NON-NLS-1$
				Configuration.DEFAULT_CO_NAME);
		addSelectCriterion(criteria, ou, "DnfEfaFileOptionSet", //$NON-NLS-1$
				Configuration.DEFAULT_CO_NAME);

		// This condition must match the DEFAULT DelNotif enrichment further down. Otherwise the
		// lookup would run against a configuration that was never requested.
		if (currentState.getType() == FSMTypeEnum.SEND
				|| currentState.getType() == FSMTypeEnum.PROV_DOWNLOAD) {
			addSelectCriterion(criteria, ou,
					"DnfEfaDelNotifOptionSet", //$NON-NLS-1$
					Configuration.DEFAULT_CO_NAME);
		}

		Map<String, Map<String, String>> configuration = getConfiguration(criteria);

		// retrieveTransferOptionSet dereferences getTransferOptions() without a null check, so the
		// object must exist first.
		if (scenarioFSMData.getTransferOptions() == null) {
			scenarioFSMData.setTransferOptions(new TransferOptions());
		}

		// Enrich CONFIG TransferOptions
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Enrich TransferOptionSet-CONFIG, if not empty [" //$NON-NLS-1$
					+ tmpTransferOptionSet + "]"); //$NON-NLS-1$
		}
		// CONFIG uses level 1 and fails on a missing entry. DEFAULT below uses level 2 and does
		// not, so a missing DEFAULT is silent.
		if (!StringUtil.isBlank(tmpTransferOptionSet)) {
			retrieveTransferOptionSet(currentState, scenarioFSMData,
					configuration, efaMsgContainer, ou, tmpTransferOptionSet, 1, true);
		}

		// Enrich DEFAULT TransferOptions
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Enrich TransferOptionSet-DEFAULT..."); //$NON-NLS-1$
		}
		retrieveTransferOptionSet(currentState, scenarioFSMData, configuration,
				efaMsgContainer, ou, Configuration.DEFAULT_CO_NAME, 2, false);

		// Enrich DEFAULT FileOptions
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Enrich FileOptionSet-DEFAULT..."); //$NON-NLS-1$
		}
		// retrieveFileOptionSet also dereferences getFileOptions() unchecked.
		if (scenarioFSMData.getFileOptions() == null) {
			scenarioFSMData.setFileOptions(new FileOptions());
		}
		retrieveFileOptionSet(currentState, scenarioFSMData, configuration,
				efaMsgContainer, ou, Configuration.DEFAULT_CO_NAME, 2, false);

		// Enrich DEFAULT DelNotifOptions
		if (currentState.getType() == FSMTypeEnum.SEND
				|| currentState.getType() == FSMTypeEnum.PROV_DOWNLOAD) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Enrich DelNotifOption-DEFAULT..."); //$NON-NLS-1$
			}

			// retrieveDelNotifOptionSet silently skips a null DelNotifOptions. Creating it here is
			// what lets the DEFAULT values apply.
			if (scenarioFSMData.getDelNotifOptions() == null) {
				scenarioFSMData.setDelNotifOptions(new DelNotifOptions());
			}
			retrieveDelNotifOptionSet(currentState, scenarioFSMData,
					configuration, efaMsgContainer, ou, Configuration.DEFAULT_CO_NAME, 2, false);
		}
		// Enrich DEFAULT SagMPOptions
		enrichDefaultSagMPOptions(currentState, ou, efaMsgContainer);

		logger.exiting(sourceClass, "enrichTransferOptions"); //$NON-NLS-1$
	}

	/**
	 * enriches the FileOption and DelNotifOption and set it into scenario fsm
	 * data.
	 * 
	 * @param currentState
	 * @param scenarioFSMData
	 * @param criteria
	 * @param efaMsgContainer
	 * @return Map<String,Map<String,String>>
	 */
	public Map<String, Map<String, String>> enrichCommonOptionSets(
			FSMState currentState, ScenarioFSMData scenarioFSMData,
			List<Map<String, String>> criteria, EfaMsgContainer efaMsgContainer) {

		// Precondition: getTransferOptions() is non-null, because the option set names are read
		// from it. The passed criteria list is extended in place. The returned configuration holds
		// the caller's criteria plus those added here.
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, "enrichCommonOptionSets", //$NON-NLS-1$
					new Object[] { currentState, scenarioFSMData, criteria });
		}

		String ou = currentState.getOu();
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("OU: [" + ou + "]"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		FSMTypeEnum commandType = currentState.getType();
		Map<String, Map<String, String>> configuration;

		// A null criteria list is allowed and replaced by an empty one.
		if (criteria == null)
			criteria = new ArrayList<Map<String, String>>();

		// get the CO names of all required option sets
		String fileOptionSet = scenarioFSMData.getTransferOptions()
				.getFileOptionSet();
		String sagMPOptionSet = scenarioFSMData.getTransferOptions()
				.getSagMPOptionSet();
		String delnotifOptionSet = scenarioFSMData.getTransferOptions()
				.getDelNotifOptionSet();
		// RECEIVE counts here too, unlike the DEFAULT DelNotif step in enrichTransferOptions. For
		// a RECEIVE without DelNotifOptions, retrieveDelNotifOptionSet does nothing.
		boolean hasSendCommand = FSMTypeEnum.SEND.equals(commandType)
				|| FSMTypeEnum.PROV_DOWNLOAD.equals(commandType)
				|| FSMTypeEnum.RECEIVE.equals(commandType);

		// add select criterion for all required option sets
		if (!StringUtil.isBlank(fileOptionSet)) {
			addSelectCriterion(criteria, ou, "DnfEfaFileOptionSet", //$NON-NLS-1$
					fileOptionSet);
		}
		if (hasSendCommand && !StringUtil.isBlank(delnotifOptionSet)) {
			addSelectCriterion(criteria, ou,
					"DnfEfaDelNotifOptionSet", //$NON-NLS-1$
					delnotifOptionSet);
		}

		// retrieve all configured option sets
		if (!criteria.isEmpty()) {
			// The configuration handler is only queried when something was requested. Otherwise
			// every lookup below runs against an empty map.
			configuration = getConfiguration(criteria);
		} else {
			// create an empty configuration
			configuration = new HashMap<String, Map<String, String>>();
		}

		// Enrich CONFIG FileOptions only for file objects and not for
		// receive commands
		if (!StringUtil.isBlank(fileOptionSet)
				&& FSMObjectEnum.FILE.equals(currentState.getObject())
				&& !FSMTypeEnum.RECEIVE.equals(commandType)) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Enrich FileOptionSet-CONFIG, if not empty [" //$NON-NLS-1$
						+ fileOptionSet + "]"); //$NON-NLS-1$
			}
			// Level 1 and failOnNull true. A named FileOptionSet that is not configured records
			// DNFO3125E, unless the container already holds an error.
			retrieveFileOptionSet(currentState, scenarioFSMData, configuration,
					efaMsgContainer, ou, fileOptionSet, 1, true);
		}

		// For PROV_DOWNLOAD command and SEND command with file as childobject
		// the compression information has to be enriched if a valid
		// compression is set
		if (FSMTypeEnum.PROV_DOWNLOAD.equals(commandType)
				|| (FSMTypeEnum.SEND.equals(commandType) && FSMObjectEnum.FILE
						.equals(currentState.getObject()))) {

			// fileOptions is assumed non-null here. A null would throw from isCompressionValid,
			// which only catches EfaIllegalArgumentException.
			FileOptions fileOptions = scenarioFSMData.getFileOptions();
			// An invalid compression makes getCompression throw. That skips the whole compression
			// block rather than failing the enrichment.
			if (isCompressionValid(fileOptions)) {
				// for ZIP compression the entry name in container is set
				if(CompressionEnum.ZIP.equals(fileOptions.getCompression())) {
					if(logger.isLoggable(Level.FINE)) {
						logger.fine("Enrich FileOptionSet-SYSTEMDEFAULT for EntryNameInContainer"); //$NON-NLS-1$
					}

					//get the source name from the source options
					SourceOptions sourceOptions = null;
					if(FSMTypeEnum.SEND.equals(commandType)){
						// The casts assume SEND data is a SendFSMData and PROV_DOWNLOAD data is a
						// ProvDownloadFSMData. Any other pairing throws ClassCastException.
						sourceOptions = ((SendFSMData)scenarioFSMData).getSourceOptions();
					} else if(FSMTypeEnum.PROV_DOWNLOAD.equals(commandType)){
						sourceOptions = ((ProvDownloadFSMData)scenarioFSMData).getSourceOptions();
					}

					if(logger.isLoggable(Level.FINE)) {
						logger.fine("Applying source options: " + sourceOptions);
					}

					String entryNameInContainer = null;
					if(sourceOptions != null) {
						//for an MQ payload the message id is used as entry name, otherwise the source name
						if(SourceOptionsIndicatorEnum.MQPAYLOAD.equals(sourceOptions.getIndicator())) {
							// currentState.getMsgId() must be non-null for MQ payloads.
							entryNameInContainer = currentState.getMsgId().toString();
						} else {
							entryNameInContainer = sourceOptions.getSourceName();
						}
					}

					// Written at level 3 even when no source options exist, in which case the
					// value is null.
					fileOptions.getOptionSet()
					.setValue(3, "EntryNameInContainer", //$NON-NLS-1$
							entryNameInContainer);

					if(logger.isLoggable(Level.FINE)) {
						logger.fine("Applying system default entryNameInContainer: [" + entryNameInContainer + "]");
					}
				}

				// lookup("FileInfo") is assumed to return an entry, because its value and level
				// are read without a null check.
				OptionSetValue fileInfoOption = fileOptions.getOptionSet().lookup("FileInfo"); //$NON-NLS-1$
				// set compression information as a key-value pair of FileInfo option only if not already present
				if(fileInfoOption.getValue() == null || fileInfoOption.getValue().indexOf("SwCompression") == -1) {	//$NON-NLS-1$
					// Example: FileInfo "Owner=x" becomes "SwCompression=" plus the compression
					// text plus ";Owner=x", kept at FileInfo's existing level. An empty FileInfo
					// gets just the pair, at level 3.
					String compressionProperty = "SwCompression=" + fileOptions.getCompression().toString(); //$NON-NLS-1$
					if(fileInfoOption.getValue() == null)
						fileOptions.getOptionSet().setValue(3, "FileInfo", compressionProperty); //$NON-NLS-1$
					else
						fileOptions.getOptionSet().setValue(fileInfoOption.getLevel(), "FileInfo", //$NON-NLS-1$
								compressionProperty + ";" + fileInfoOption.getValue()); //$NON-NLS-1$
				}
			}
		}

		// Enrich the SagMP options
		if (!FSMTypeEnum.PROV_DOWNLOAD.equals(commandType)
				&& !FSMTypeEnum.RECEIVE.equals(commandType)
				&& !FSMTypeEnum.RESPOND_DOWNLOAD.equals(commandType))

			this.sagDataEnricherUtil.enrichSagMPOptions(currentState,
					sagMPOptionSet, ou, efaMsgContainer);

		// Enrich CONFIG DelNotifOptions
		if (hasSendCommand) {
			// Covers SEND, PROV_DOWNLOAD and RECEIVE. The CONFIG DelNotif set is applied at level
			// 1 only when it is named.
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Enrich DelNotifOptionSet-CONFIG, if not empty [" //$NON-NLS-1$
						+ delnotifOptionSet + "]"); //$NON-NLS-1$
			}
			if (!StringUtil.isBlank(delnotifOptionSet)) {
				retrieveDelNotifOptionSet(currentState, scenarioFSMData,
						configuration, efaMsgContainer, ou, delnotifOptionSet, 1,
						true);
			}
		}
		// Return the configuration
		logger.exiting(sourceClass, "enrichCommonOptionSets", configuration); //$NON-NLS-1$
		return configuration;
	}

	/**
	 * Enriches the SagCommOptions through the SagDataEnricherUtil without
	 * scenario specific criteria.
	 * 
	 * @param currentState
	 *            The current FSM state
	 * @param scenarioFSMData
	 *            The ScenarioFSMData
	 * @param efaMsgContainer
	 */
	public void enrichSagCommOptions(FSMState currentState,
			ScenarioFSMData scenarioFSMData, EfaMsgContainer efaMsgContainer) {
		// Uses a fresh empty criteria list and drops the returned configuration.
		this.sagDataEnricherUtil.enrichSagCommOptions(currentState,
				new ArrayList(), efaMsgContainer);
	}

	/**
	 * Enriches the SagCommOptions through the SagDataEnricherUtil.
	 * 
	 * @param currentState
	 *            The current FSM state
	 * @param scenarioFSMData
	 *            The ScenarioFSMData
	 * @param criteria
	 *            The scenario specific criteria
	 * @param efaMsgContainer
	 * @return The configuration
	 */
	public Map<String, Map<String, String>> enrichSagCommOptions(
			FSMState currentState, ScenarioFSMData scenarioFSMData,
			List<Map<String, String>> criteria, EfaMsgContainer efaMsgContainer) {
		return this.sagDataEnricherUtil.enrichSagCommOptions(currentState,
				criteria, efaMsgContainer);
	}

	/**
	 * Enriches the RecoveryOptions of the current fsm state through the
	 * SagDataEnricherUtil.
	 * 
	 * @param currentState
	 * @param scenarioFSMData
	 * @param efaMsgContainer
	 */
	public void enrichRecoveryOptions(FSMState currentState,
			ScenarioFSMData scenarioFSMData, EfaMsgContainer efaMsgContainer) {
		this.sagDataEnricherUtil.enrichRecoveryOptions(currentState,
				efaMsgContainer);
	}

	/**
	 * Enriches the ThirdPartyOptions of the scenario fsm data from the named
	 * DnfEfaThirdPartyOptionSet of the state's OU, at level 1. A blank name
	 * enriches nothing; a named set that is missing is an error.
	 * 
	 * @param currentState
	 * @param scenarioFSMData
	 * @param tmpThirdPartyOptionSet
	 * @param efaMsgContainer
	 */
	public void enrichThirdPartyOptions(FSMState currentState,
			ScenarioFSMData scenarioFSMData, String tmpThirdPartyOptionSet,
			EfaMsgContainer efaMsgContainer) {
		if (StringUtil.isBlank(tmpThirdPartyOptionSet)) {
			return;
		}
		String ou = currentState.getOu();
		List<Map<String, String>> criteria = new ArrayList<Map<String, String>>();
		addSelectCriterion(criteria, ou, "DnfEfaThirdPartyOptionSet", //$NON-NLS-1$
				tmpThirdPartyOptionSet);
		Map<String, String> co = Configuration.getCO(getConfiguration(criteria),
				ou, "DnfEfaThirdPartyOptionSet", tmpThirdPartyOptionSet); //$NON-NLS-1$
		if (co == null) {
			if (!efaMsgContainer.hasErrors()) // don't overwrite existing error
				efaMsgContainer.addContainerError(new EfaFSMEnricherException(
						"DNFO3125E", new String[] { ou, //$NON-NLS-1$
								"ThirdPartyOptions", tmpThirdPartyOptionSet })); //$NON-NLS-1$
			return;
		}
		if (scenarioFSMData.getThirdPartyOptions() == null)
			scenarioFSMData.setThirdPartyOptions(new ThirdPartyOptions());
		scenarioFSMData.getThirdPartyOptions().getOptionSet().setAll(1, co);
		this.setNullValue(currentState, scenarioFSMData.getThirdPartyOptions()
				.getOptionSet());
	}

	public void enrichDefaultSagMPOptions(FSMState currentState, String ouName,
			EfaMsgContainer efaMsgContainer) {
		this.sagDataEnricherUtil.enrichDefaultSagMPOptions(currentState,
				ouName, efaMsgContainer);
	}

	/**
	 * Enriches the SagMPOptions of the current fsm state through the
	 * SagDataEnricherUtil.
	 * 
	 * @param currentState
	 * @param tmpSagMPOptionSet
	 * @param ouName
	 * @param efaMsgContainer
	 */
	public Map<String, Map<String, String>> enrichSagMPOptions(
			FSMState currentState, String tmpSagMPOptionSet, String ouName,
			EfaMsgContainer efaMsgContainer) {
		return this.sagDataEnricherUtil.enrichSagMPOptions(currentState,
				tmpSagMPOptionSet, ouName, efaMsgContainer);
	}

	/**
	 * Enriches the SagMPOptions of the current fsm state through the
	 * SagDataEnricherUtil, taking a second option set and OU into account.
	 * 
	 * @param currentState
	 * @param tmpSagMPOptionSet
	 * @param ouName
	 * @param otherSagMPOptionSet
	 * @param ouNameSagMPOptionSet
	 * @param efaMsgContainer
	 */
	public Map<String, Map<String, String>> enrichSagMPOptions(
			FSMState currentState, String tmpSagMPOptionSet, String ouName,
			String otherSagMPOptionSet, String ouNameSagMPOptionSet,
			EfaMsgContainer efaMsgContainer) {
		return this.sagDataEnricherUtil.enrichSagMPOptions(currentState,
				tmpSagMPOptionSet, ouName, otherSagMPOptionSet,
				ouNameSagMPOptionSet, efaMsgContainer);
	}

	/**
	 * Enriches the SagMPOptions of the current fsm state afresh from the
	 * given SagMPOptionSet through the SagDataEnricherUtil.
	 * 
	 * @param currentState
	 * @param tmpSagMPOptionSet
	 * @param ouName
	 * @param efaMsgContainer
	 */
	public Map<String, Map<String, String>> reenrichSagMPOptions(
			FSMState currentState, String tmpSagMPOptionSet, String ouName,
			EfaMsgContainer efaMsgContainer) {
		return this.sagDataEnricherUtil.reenrichSagMPOptions(currentState,
				tmpSagMPOptionSet, ouName, efaMsgContainer);
	}

	/**
	 * Verifies the SignatureOptions and enriches them if necessary:
	 * for a software computed digest SHA-256 is removed as digest algorithm,
	 * for any other digest without algorithm SHA-256 is set.
	 * @param currentState
	 * @param scenarioFSMData
	 * @param tmpSignatureOptionSet
	 * @param efaMsgContainer
	 */
	public void enrichSignatureOptions(FSMState currentState,
			ScenarioFSMData scenarioFSMData, String tmpSignatureOptionSet,
			EfaMsgContainer efaMsgContainer) {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, "enrichSignatureOptions", //$NON-NLS-1$
					new Object[] { currentState, scenarioFSMData,
							efaMsgContainer });
		}

		String ou = currentState.getOu();
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("OU: [" + ou + "]"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Map<String, Map<String, String>> configuration;

		List<Map<String, String>> criteria = new ArrayList<Map<String, String>>();
		List<Map<String, String>> criteria2 = new ArrayList<Map<String, String>>();

		// add select criterion for the signature option set
		if (!StringUtil.isBlank(tmpSignatureOptionSet)) {
			addSelectCriterion(criteria, ou,
					"DnfEfaSignatureOptionSet", //$NON-NLS-1$
					tmpSignatureOptionSet);
		}

		// retrieve all configured option sets
		if (!criteria.isEmpty()) {
			configuration = getConfiguration(criteria);
		} else {
			// create an empty configuration
			configuration = new HashMap<String, Map<String, String>>();
		}

		// Enrich CONFIG SignatureOptions
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Enrich SignatureOptionSet-CONFIG, if not empty [" //$NON-NLS-1$
					+ tmpSignatureOptionSet + "]"); //$NON-NLS-1$
		}
		if (!StringUtil.isBlank(tmpSignatureOptionSet)) {
			retrieveSignatureOptionSet(currentState, scenarioFSMData,
					configuration, efaMsgContainer, ou, tmpSignatureOptionSet,
					1, true);
		}

		// If no CONFIG signature set was found, retrieveSignatureOptionSet created nothing.
		// signatureOptions may then be null and the digest defaulting below is skipped.
		SignatureOptions signatureOptions = scenarioFSMData.getSignatureOptions();

		if(signatureOptions != null) {
			// Digests 1 to 8 are checked only when some signature option is set. Example: digest 3
			// with reference "Sw.x" and SHA-256 loses its algorithm. Digest 4 with reference
			// "Hw.y" and no algorithm gets SHA-256. A "Sw." digest with no algorithm, or with one
			// other than SHA-256, is left as is.
			if(!signatureOptions.getOptionSet().isEmpty()) {

				// For each of the 8 digests:
				//    If the digest reference starts with "Sw." and SHA-256 is set
				//    as algorithm -> remove the algorithm
				//    Otherwise, if no algorithm is set -> set SHA-256 as default

				for (int x = 1; x <= 8; x++) {

					if (signatureOptions != null &&
							signatureOptions.getDigestRef(x) != null &&
							signatureOptions.getDigestRef(x).startsWith("Sw.")) { //$NON-NLS-1$
						if (signatureOptions.getDigestAlgorithm(x) != null &&
								signatureOptions.getDigestAlgorithm(x).equals("SHA-256")) { //$NON-NLS-1$
							// Both the field and the level-1 option value are cleared. Level 1 is
							// the level the CONFIG set was written with.
							signatureOptions.setDigestAlgorithm(x, null);
							signatureOptions.getOptionSet().setValue(1, "DigestAlgorithm" + x, null); //$NON-NLS-1$
						}
					}
					else  {
						if (signatureOptions != null &&
								signatureOptions.getDigestAlgorithm(x) == null) {
							// Written at level 2, the level the DEFAULT sets use elsewhere in this
							// class.
							signatureOptions.getOptionSet().setValue(2, "DigestAlgorithm" + x, "SHA-256"); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
				}
			}
		}

		logger.exiting(sourceClass, "enrichSignatureOptions", configuration); //$NON-NLS-1$
		return;

	}

	/**
	 * Retrieves the ProductInfoOptions from default and, if given, the
	 * specified configuration and sets them into the scenario fsm data.
	 * 
	 * @param currentState
	 * @param scenarioFSMData
	 * @param tmpProductInfoOptionSet
	 * @param efaMsgContainer
	 */
	public void enrichProductInfoOptions(FSMState currentState,
			ScenarioFSMData scenarioFSMData, String tmpProductInfoOptionSet,
			EfaMsgContainer efaMsgContainer) {
		if (logger.isLoggable(Level.FINER)) {
			logger
					.entering(sourceClass, "enrichProductInfoOptions", //$NON-NLS-1$
							new Object[] { currentState, scenarioFSMData,
									efaMsgContainer });
		}

		String ou = currentState.getOu();
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("OU: [" + ou + "]"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Map<String, Map<String, String>> configuration;

		List<Map<String, String>> criteria = new ArrayList<Map<String, String>>();

		// add select criterion for all required option sets + CT +
		// CO=CONFIG/DEFAULT

		// Retrieve always CO = DEFAULT
		addSelectCriterion(criteria, ou,
				"DnfEfaProductInfoOptionSet", //$NON-NLS-1$
				Configuration.DEFAULT_CO_NAME);

		if (!StringUtil.isBlank(tmpProductInfoOptionSet)) {
			addSelectCriterion(criteria, ou,
					"DnfEfaProductInfoOptionSet", //$NON-NLS-1$
					tmpProductInfoOptionSet);
		}

		// retrieve all configured option sets
		if (!criteria.isEmpty()) {
			configuration = getConfiguration(criteria);
		} else {
			// create an empty configuration
			configuration = new HashMap<String, Map<String, String>>();
		}

		// DEFAULT is applied before CONFIG here, the reverse of enrichTransferOptions. Each still
		// goes to its own level: 2 for DEFAULT, 1 for CONFIG.
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Enrich ProductInfoOptionSet-CONFIG, if not empty [" //$NON-NLS-1$
					+ tmpProductInfoOptionSet + "]"); //$NON-NLS-1$
		}
		// Enrich DEFAULT ProductInfoOptions
		retrieveProductInfoOptionSet(currentState, scenarioFSMData,
				configuration, efaMsgContainer, ou,
				Configuration.DEFAULT_CO_NAME, 2, false);

		// Enrich CONFIG ProductInfoOptions
		if (!StringUtil.isBlank(tmpProductInfoOptionSet)) {
			retrieveProductInfoOptionSet(currentState, scenarioFSMData,
					configuration, efaMsgContainer, ou,
					tmpProductInfoOptionSet, 1, true);
		}

		logger.exiting(sourceClass, "enrichProductInfoOptions", configuration); //$NON-NLS-1$
		return;
	}

	/**
	 * Looks up the configured values and sets the map into the TransferOptions.
	 * 
	 * @param configuration
	 * @param OUName
	 * @param coName
	 * @param currentState
	 */
	private void retrieveTransferOptionSet(FSMState currentState,
			ScenarioFSMData scenarioFSMData,
			Map<String, Map<String, String>> configuration,
			EfaMsgContainer efaMsgContainer, String OUName, String coName,
			int optionLevel, boolean failOnNull) {

		Map<String, String> co = Configuration.getCO(configuration, OUName,
				"DnfEfaTransferOptionSet", coName); //$NON-NLS-1$
		// failOnNull is true only for CONFIG lookups. Only the first error is recorded in the
		// container; later misses are only logged at FINE.
		if (co == null && failOnNull) {
			if (logger.isLoggable(Level.FINE))
				logger.fine("Optionset TransferOptions with level [" //$NON-NLS-1$
						+ optionLevel
						+ "] and CO name [" //$NON-NLS-1$
						+ coName
						+ "] returned no result! Check the configuration!"); //$NON-NLS-1$
			if (!efaMsgContainer.hasErrors()) // don't overwrite existing error
				efaMsgContainer.addContainerError(new EfaFSMEnricherException(
						"DNFO3125E", new String[] { //$NON-NLS-1$
								currentState.getOu(),
								"TransferOptions", //$NON-NLS-1$
								coName }));
		}
		// setAll is called even when co is null, whether the miss was tolerated or already
		// reported.
		scenarioFSMData.getTransferOptions().getOptionSet().setAll(
				optionLevel, co);
		this.setNullValue(currentState, scenarioFSMData.getTransferOptions()
				.getOptionSet());
	}

	/**
	 * Looks up the configured values and sets the map into the FileOptions.
	 * 
	 * @param configuration
	 * @param OUName
	 * @param coName
	 * @param currentState
	 */
	private void retrieveFileOptionSet(FSMState currentState,
			ScenarioFSMData scenarioFSMData,
			Map<String, Map<String, String>> configuration,
			EfaMsgContainer efaMsgContainer, String OUName, String coName,
			int optionLevel, boolean failOnNull) {

		Map<String, String> co = Configuration.getCO(configuration, OUName,
				"DnfEfaFileOptionSet", coName); //$NON-NLS-1$
		if (co == null && failOnNull) {
			if (logger.isLoggable(Level.FINE))
				logger.fine("Optionset FileOptions with level [" //$NON-NLS-1$
						+ optionLevel + "] and CO name [" + coName //$NON-NLS-1$
						+ "] returned no result! Check the configuration!"); //$NON-NLS-1$
			if (!efaMsgContainer.hasErrors()) // don't overwrite existing error
				efaMsgContainer.addContainerError(new EfaFSMEnricherException(
						"DNFO3125E", new String[] { //$NON-NLS-1$
								currentState.getOu(),
								"FileOptions", //$NON-NLS-1$
								coName }));
		}

		// As with TransferOptions, setAll runs whatever co is. getFileOptions() must already
		// exist.
		scenarioFSMData.getFileOptions().getOptionSet().setAll(optionLevel, co);
		this.setNullValue(currentState, scenarioFSMData.getFileOptions()
				.getOptionSet());

	}

	/**
	 * Looks up the configured values and sets the map into the
	 * SignatureOptions.
	 * 
	 * @param configuration
	 * @param OUName
	 * @param coName
	 * @param currentState
	 */
	private void retrieveSignatureOptionSet(FSMState currentState,
			ScenarioFSMData scenarioFSMData,
			Map<String, Map<String, String>> configuration,
			EfaMsgContainer efaMsgContainer, String OUName, String coName,
			int optionLevel, boolean failOnNull) {

		Map<String, String> co = Configuration.getCO(configuration, OUName,
				"DnfEfaSignatureOptionSet", coName); //$NON-NLS-1$
		if (co == null && failOnNull) {
			if (logger.isLoggable(Level.FINE))
				logger.fine("Optionset SignatureOptions with level [" //$NON-NLS-1$
						+ optionLevel + "] and CO name [" + coName //$NON-NLS-1$
						+ "] returned no result! Check the configuration!"); //$NON-NLS-1$
			if (!efaMsgContainer.hasErrors()) // don't overwrite existing error
				efaMsgContainer.addContainerError(new EfaFSMEnricherException(
						"DNFO3125E", new String[] { //$NON-NLS-1$
								currentState.getOu(),
								"SignatureOptions", //$NON-NLS-1$
								coName }));
		}
		// SignatureOptions is created lazily and only when a configuration was found. An
		// unconfigured set leaves getSignatureOptions() null.
		if (co != null) {
			if (scenarioFSMData.getSignatureOptions() == null)
				scenarioFSMData.setSignatureOptions(new SignatureOptions());
			scenarioFSMData.getSignatureOptions().getOptionSet().setAll(
					optionLevel, co);
			this.setNullValue(currentState, scenarioFSMData
					.getSignatureOptions().getOptionSet());
		}
	}

	/**
	 * Looks up the configured values and sets the map into the
	 * ProductInfoOptions.
	 * 
	 * @param configuration
	 * @param OUName
	 * @param coName
	 * @param currentState
	 */
	private void retrieveProductInfoOptionSet(FSMState currentState,
			ScenarioFSMData scenarioFSMData,
			Map<String, Map<String, String>> configuration,
			EfaMsgContainer efaMsgContainer, String OUName, String coName,
			int optionLevel, boolean failOnNull) {

		Map<String, String> co = Configuration.getCO(configuration, OUName,
				"DnfEfaProductInfoOptionSet", coName); //$NON-NLS-1$
		if (co == null && failOnNull) {
			if (logger.isLoggable(Level.FINE))
				logger.fine("Optionset ProductInfoOptions with level [" //$NON-NLS-1$
						+ optionLevel + "] and CO name [" + coName //$NON-NLS-1$
						+ "] returned no result! Check the configuration!"); //$NON-NLS-1$
			if (!efaMsgContainer.hasErrors()) // don't overwrite existing error
				efaMsgContainer.addContainerError(new EfaFSMEnricherException(
						"DNFO3125E", new String[] { //$NON-NLS-1$
								currentState.getOu(),
								"ProductInfoOptions", coName })); //$NON-NLS-1$
		}
		// Same lazy creation as for SignatureOptions. A missing DEFAULT leaves ProductInfoOptions
		// null until a CONFIG is found.
		if (co != null) {
			if (scenarioFSMData.getProductInfoOptions() == null)
				scenarioFSMData.setProductInfoOptions(new ProductInfoOptions());

			scenarioFSMData.getProductInfoOptions().getOptionSet().setAll(
					optionLevel, co);
			this.setNullValue(currentState, scenarioFSMData
					.getProductInfoOptions().getOptionSet());
		}
	}

	/**
	 * Looks up the configured values and sets the map into the
	 * DelNotifOptions.
	 * 
	 * @param configuration
	 * @param OUName
	 * @param coName
	 * @param currentState
	 */
	private void retrieveDelNotifOptionSet(FSMState currentState,
			ScenarioFSMData scenarioFSMData,
			Map<String, Map<String, String>> configuration,
			EfaMsgContainer efaMsgContainer, String OUName, String coName,
			int optionLevel, boolean failOnNull) {

		Map<String, String> co = Configuration.getCO(configuration, OUName,
				"DnfEfaDelNotifOptionSet", coName); //$NON-NLS-1$
		if (co == null && failOnNull) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Optionset DelNotifOptions with level [" //$NON-NLS-1$
						+ optionLevel
						+ "] and CO name [" //$NON-NLS-1$
						+ coName
						+ "] returned no result! Check the configuration!"); //$NON-NLS-1$
			}
			if (!efaMsgContainer.hasErrors()) {// don't overwrite existing error
				efaMsgContainer
						.addContainerError(new EfaFSMEnricherException(
								"DNFO3125E", //$NON-NLS-1$
								new String[] {
										currentState.getOu(),
										"DelNotifOptions", coName })); //$NON-NLS-1$
			}
		}
		// Unlike the other option types, DelNotifOptions is never created here. Callers must
		// create it first, or the lookup result is dropped.
		if (scenarioFSMData != null && scenarioFSMData.getDelNotifOptions() != null) {
			scenarioFSMData.getDelNotifOptions().getOptionSet().setAll(
					optionLevel, co);
			this.setNullValue(currentState, scenarioFSMData
					.getDelNotifOptions().getOptionSet());
		}
	}

	/**
	 * Retrieves the SagMPOptionSet and sets it into the SagMPOptions.
	 * 
	 * @param configuration
	 * @param OUName
	 * @param coName
	 * @param currentState
	 */
	protected void retrieveSagMPOptionSet(FSMState currentState,
			Map<String, Map<String, String>> configuration,
			EfaMsgContainer efaMsgContainer, String OUName, String coName,
			int optionLevel, boolean failOnNull) {

		Map<String, String> co = Configuration
				.getCO(
						configuration,
						OUName,
						"DnfEfaSagMPOptionSet", coName); //$NON-NLS-1$
		if (co == null && failOnNull) {
			if (logger.isLoggable(Level.FINE))
				logger.fine("Optionset SagMPOptions with level [" //$NON-NLS-1$
						+ optionLevel + "] and CO name [" + coName //$NON-NLS-1$
						+ "] returned no result! Check the configuration!"); //$NON-NLS-1$
			if (!efaMsgContainer.hasErrors()) // don't overwrite existing error
				efaMsgContainer
						.addContainerError(new EfaFSMEnricherException(
								"DNFO3125E", //$NON-NLS-1$
								new String[] {
										currentState.getOu(),
										"SagMPOptions", coName })); //$NON-NLS-1$
		}

		// currentState.getConfig().getSagMPOptions() must be non-null. setAll runs even for a null
		// co.
		currentState.getConfig().getSagMPOptions().getOptionSet().setAll(
				optionLevel, co);
		this.setNullValue(currentState, currentState.getConfig()
				.getSagMPOptions().getOptionSet());
	}

    /**
     * Checks if the specified compression is valid or not.
     * @param fileOptions
     * @return true if Compression is valid.
     */
    private boolean isCompressionValid(FileOptions fileOptions) {

		// Validity rests only on getCompression throwing EfaIllegalArgumentException. Any other
		// exception, including one from a null fileOptions, propagates.
		try {
			// this will check if the Compression is valid.
			fileOptions.getCompression();
		} catch(EfaIllegalArgumentException e) {
			return false;
		}

		// if execution reaches this point, it means the compression is valid.
		return true;
	}


}
