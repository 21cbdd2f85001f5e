/*
 * Builds the receive-side option sets for a file transfer state machine. enrichObj scores every
 * DnfEfaTransferOptionSet of the request's OU against its DNs, service and request type and keeps
 * the best one. It then passes that set's names to enrichReceiveFile, which finds the receive
 * option set either by name or by running configured XPath expressions against the request's
 * FileInfo, TransferInfo and HeaderInfo, and then loads the default and the named
 * DnfEfaFileOptionSet. createDocument turns the semicolon-separated FileInfo and TransferInfo
 * strings into DOM documents so those expressions can run. Results go into the ReceiveFSMData
 * object and into the state's configuration, and problems are reported as events rather than
 * thrown; a state past INITIAL reuses the names already stored in the data's TransferOptions
 * instead of matching again.
 */
package com.ibm.dnf.efa.ft.fsm.handler;

import com.ibm.dnf.efa.common.fsm.FSMModeEnum;
import com.ibm.dnf.efa.common.fsm.FSMStateEnum;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.config.Configuration;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.event.EventHandlerIf;
import com.ibm.dnf.efa.common.handler.validation.MsgWildCardValidationException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartSNL;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileOpRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.parameter.SwFileRequestHandle;
import com.ibm.dnf.efa.common.msg.snl.primitive.SwHandleFileRequest;
import com.ibm.dnf.efa.common.msg.snl.util.MQHAEnvelope;
import com.ibm.dnf.efa.common.msg.snl.util.SnlIdUtil;
import com.ibm.dnf.efa.common.optionset.CompressionEnum;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.common.optionset.OptionSet;
import com.ibm.dnf.efa.common.optionset.ReceiveOptions;
import com.ibm.dnf.efa.common.optionset.SagCommOptions;
import com.ibm.dnf.efa.common.optionset.SagMPOptions;
import com.ibm.dnf.efa.common.optionset.TransferOptions;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.entity.ReceiveFSMData;
import com.ibm.dnf.efa.ft.fsm.handler.validator.ValidatorUtil;
import com.ibm.dnf.efa.ft.fsm.util.FSMUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xpath.domapi.XPathEvaluatorImpl;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.xpath.XPathEvaluator;
import org.w3c.dom.xpath.XPathException;
import org.w3c.dom.xpath.XPathResult;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Enricher for ReceiveFSMData; configurationHandler, setNullValue, addSelectCriterion,
 * enrichCommonOptionSets and the SagMP, SagComm and recovery enrichment methods used below come
 * from the superclass.
 */
public class ReceiveFSMDataEnricher extends ScenarioFSMDataEnricher {

	// internal constants
	private static final String sourceClass = ReceiveFSMDataEnricher.class.getName();
	private static final transient Logger logger = Logger.getLogger(ReceiveFSMDataEnricher.sourceClass);

	// private fields
	private static final String DOM_BUILDER_ERROR = "DOMBuilderError";
	/**
	 * Reason codes placed in slot 1 of the array createDocument returns: DOM_BUILDER_ERROR when no
	 * builder or document could be made, DOM_ERROR when the DOM rejected an element,
	 * TOKENIZER_ERROR when the info string could not be split into acceptable key/value pairs.
	 */
	private static final String DOM_ERROR = "DOMError";
	private static final String TOKENIZER_ERROR = "TokenizerError";
	/**
	 * Receives the informational and invalid-XPath events that enrichReceiveFile stores directly;
	 * setEventHandler must be called before enrichReceiveFile reaches those paths, since the field
	 * is used without a null check.
	 */
	protected EventHandlerIf eventHandler;

	/**
	 * Passes ReceiveFSMData.class to the superclass as the data type this enricher handles.
	 */
	public ReceiveFSMDataEnricher() {
		super(ReceiveFSMData.class);
	}

	public void setEventHandler(EventHandlerIf eventHandler) {
		this.eventHandler = eventHandler;
	}

	/**
	 * Fills the data with empty option sets.
	 * 
	 * @param state
	 *            com.ibm.dnf.efa.common.fsm.dao.entity.FSMState
	 * @param data
	 *            ReceiveFSMData
	 */
	protected void fillEmptyData(FSMState state, ReceiveFSMData data) {
		// The receive and file option sets are replaced first so setNullValue below completes the
		// fresh sets; the stored transfer option set is kept and only completed.
		data.setReceiveOptions(new ReceiveOptions());
		data.setFileOptions(new FileOptions());
		setNullValue(state, data.getTransferOptions()
				.getOptionSet());
		setNullValue(state, data.getFileOptions().getOptionSet());
		setNullValue(state, data.getReceiveOptions()
				.getOptionSet());

		// Initialize SagMPOptions and SagCommOptions
		state.getConfig().setSagMPOptions(new SagMPOptions());
		state.getConfig().setSagCommOptions(new SagCommOptions());
	}

	/**
	 * Enriches the receive data with the configured option sets.
	 * 
	 * @param state
	 *            com.ibm.dnf.efa.common.fsm.dao.entity.FSMState
	 * @param dataObject
	 *            Object
	 * @param container
	 *            EfaMsgContainer
	 */
	public void enrichObj(FSMState state, Object dataObject,
			EfaMsgContainer container) {
		logger.entering(sourceClass, "enrichObj", new Object[] { state,
				dataObject, container });

		// The caller must pass a ReceiveFSMData; any other type fails here with
		// ClassCastException.
		ReceiveFSMData data = (ReceiveFSMData) dataObject;

		// Invalid data skips every configuration lookup: the data gets empty option sets and the
		// state gets empty SagMP and SagComm options.
		if (data.getInvalidData()) {
			logger.logp(Level.WARNING, sourceClass, "enrichObj",
					"Invalid data indicated, ReceiveFSMData is filled with empty values.");
			fillEmptyData(state, data);
		} else {
			// Any state other than INITIAL means the transfer options were already chosen, so only
			// the receive and file options are rebuilt from the names stored in them.
			if (!state.getState().equals(FSMStateEnum.INITIAL.toString())) {
				// Re-enrichment, take previously stored data
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, sourceClass, "enrichObj",
							"Re-Enrichment detected.");
				}
				TransferOptions tOptions = data.getTransferOptions();

				// Fresh option objects are installed before enrichReceiveFile so values from the
				// previous enrichment do not remain when a lookup finds nothing.
				data.setReceiveOptions(new ReceiveOptions());
				data.setFileOptions(new FileOptions());
				enrichReceiveFile(state, data, container,
						tOptions.getFileReceiveOptionSet(),
						tOptions.getFileReceiveOptionSetGroup(),
						tOptions.getFileOptionSet());
			} else {
				// The container must hold an SNL part whose message is an SwHandleFileRequest; its
				// request header supplies the values matched against the transfer option sets.
				EfaMsgPartSNL snlPart = (EfaMsgPartSNL) container
						.findPart(EfaMsgPartSNL.class);
				SwHandleFileRequest swHandleFileRequest = (SwHandleFileRequest) snlPart
						.getSnlMessage();
				SwFileRequestHandle requestHandle = swHandleFileRequest
						.getSwFileRequestHandle();

				// Get organizational unit
				String ou = state.getOu();
				// Without an OU the matching is skipped. The state is switched to DNFSYSOU and
				// DNFO1208E names the sending application, but the local ou stays null, so the
				// later ou != null block is skipped and its else branch leaves empty receive,
				// file, SagMP and SagComm options.
				if (ou == null) {
					logger.logp(Level.WARNING, sourceClass, "enrichObj",
							"No OU defined");

					MQHAEnvelope msgEnvelope = snlPart
							.getMsgEnvelope();
					// The application id falls back to the text unknown when the SNL part has no
					// envelope.
					String appId = (msgEnvelope != null ? msgEnvelope
							.getApplicationId() : "unknown");

					// Set to SYSOU
					state.setOu("DNFSYSOU");
					EventUtil.logEvent("DNFO1208E", new String[] { appId }, null);
				} else {
					// The responder is later compared with each candidate's LocalDN and the
					// requestor with its RemoteDN.
					String responderDN = requestHandle
							.getSwFileRequestHeader().getSwIntResponder();
					String requestorDN = requestHandle
							.getSwFileRequestHeader().getSwIntRequestor();
					String serviceName = requestHandle
							.getSwFileRequestHeader().getSwIntService();
					String reqType = requestHandle.getSwFileRequestHeader()
							.getSwIntRequestType();

					logger.fine("RequestorDN = " + requestorDN + ", ResponderDN = "
							+ responderDN + ", Service = " + serviceName
							+ ", Request Type = " + reqType);

					// query all TransferOptionSets of the OU
					String coService = null;
					String category = null;
					String co = null;
					Map<String, String> condition = new HashMap<String, String>();
					category = "ReceiveEnabled";
					condition = new HashMap<String, String>();
					// co and coService are still null here, so the condition carries the OU and
					// the config type plus null values for the CO name and the ReceiveEnabled key.
					condition.put("DNFO.INT.OU", ou);
					condition.put("DNFO.INT.CT", "DnfEfaTransferOptionSet");
					condition.put("DNFO.INT.CO", co);
					condition.put(category, coService);

					List<Map<String, String>> query = new ArrayList<Map<String, String>>();
					query.add(condition);

					// result holds one attribute map per candidate transfer option set; null means
					// the handler returned nothing.
					Map<String, Map<String, String>> result = configurationHandler
							.getConfiguration(query);

					// currAverageMatch starts at -1 so the first consistent candidate, whose score
					// is at least 0, is always accepted; matchingCondition collects every
					// candidate tied at the highest score seen so far.
					int currAverageMatch = -1;
					String currCO = null;
					Map<String, String> currResult = null;
					SortedMap<String, Map<String, String>> matchingCondition = null;
					TransferOptions tOptions = data
							.getTransferOptions();
					if (result != null) {
						String localDN;
						String remoteDN;
						String co_serviceName;
						String co_reqType;
						// Iterate over all matching Transfer Option Sets
						for (Map<String, String> resultElement : result.values()) {
							co = resultElement.get("DNFO.INT.CO");
							// Only the configured DNs pass through FSMUtil.getNormalizedDn; the
							// DNs from the request header are compared as read.
							localDN = FSMUtil
									.getNormalizedDn(resultElement
											.get("LocalDN"));
							remoteDN = FSMUtil
									.getNormalizedDn(resultElement
											.get("RemoteDN"));
							co_serviceName = resultElement
									.get("Service");
							co_reqType = resultElement
									.get("RequestType");

							boolean localDNCheck = false;
							boolean remoteDNCheck = false;
							boolean serviceNameCheck = false;
							boolean requestTypeCheck = false;
							// Scoring: an exact field match adds 10, a LocalDN or RemoteDN of the
							// form %text whose text occurs in the request DN adds 1, and a bare %
							// passes but adds 0. Example: exact LocalDN (10), RemoteDN %abc
							// contained in the requestor (1), Service % (0) and exact RequestType
							// (10) give 21; the maximum is 40.
							int averageMatch = 0;
							// consistency turns false when a mandatory attribute is missing or a
							// field neither matches nor is %; such a candidate is never chosen,
							// though it can still supply the default CO below.
							boolean consistency = true;

							if (localDN == null || remoteDN == null
									|| co_serviceName == null || co_reqType == null) {
								logger.logp(Level.WARNING, sourceClass, "enrichObj",
										"Missing mandatory attributes in "
												+ "TransferOptionSet: CO = " + co
												+ ", LocalDN = " + localDN
												+ ", RemoteDN = " + remoteDN
												+ ", Service = "
												+ co_serviceName
												+ ", RequestType = "
												+ co_reqType);
								// Only the first missing attribute, in the order LocalDN,
								// RemoteDN, Service, RequestType, is named in the DNFO1201E detail
								// attached to DNFO1220E.
								EventData firstDetail = null;
								if (localDN == null) {
									firstDetail = new EventData("DNFO1201E",
											new String[] { ou,
													"DnfEfaTransferOptionSet", co,
													"LocalDN" }, null);
								} else if (remoteDN == null) {
									firstDetail = new EventData("DNFO1201E",
											new String[] { ou,
													"DnfEfaTransferOptionSet", co,
													"RemoteDN" }, null);
								} else if (co_serviceName == null) {
									firstDetail = new EventData("DNFO1201E",
											new String[] { ou,
													"DnfEfaTransferOptionSet", co,
													"Service" }, null);
								} else if (co_reqType == null) {
									firstDetail = new EventData("DNFO1201E",
											new String[] { ou,
													"DnfEfaTransferOptionSet", co,
													"RequestType" }, null);
								}
								EventUtil.logEvent(
										"DNFO1220E",
										new String[] {
												state.getMsgId().toString(),
												state.getState(), "DNFO0000I" },
										firstDetail);
								consistency = false;
							} else {

								// currTransOpt is only handed to the wildcard check when a field
								// does not match.
								TransferOptions currTransOpt = new TransferOptions(
										resultElement);

								// Check if LocalDN matches
								if (localDN.equals(responderDN)) {
									averageMatch = averageMatch + 10;
									localDNCheck = true;
								} else if (localDN.length() > 1
										&& localDN.charAt(0) == '%'
										&& responderDN
												.contains(localDN.substring(1))) {
									averageMatch++;
									localDNCheck = true;
								}
								// A field that did not match and is not a bare % goes to
								// ValidatorUtil.checkOnWildCards and disqualifies the candidate.
								if (!localDNCheck) {
									if (localDN.equals("%")) {
										localDNCheck = true;
									} else {
										// INCORRECT WILDCARD may be in the CM
										ValidatorUtil.checkOnWildCards(state,
												"LocalDN", localDN, container,
												currTransOpt);
										consistency = false;
									}
								}

								// Check if RemoteDN matches
								if (remoteDN.equals(requestorDN)) {
									averageMatch = averageMatch + 10;
									remoteDNCheck = true;
								} else if (remoteDN.length() > 1
										&& remoteDN.charAt(0) == '%'
										&& requestorDN.contains(remoteDN
												.substring(1))) {
									averageMatch++;
									remoteDNCheck = true;
								}
								if (!remoteDNCheck) {
									if (remoteDN.equals("%")) {
										remoteDNCheck = true;
									} else {
										// INCORRECT WILDCARD may be in the CM
										ValidatorUtil.checkOnWildCards(state,
												"RemoteDN", remoteDN, container,
												currTransOpt);
										consistency = false;
									}
								}

								// Check if ServiceName matches
								if (co_serviceName.equals(serviceName)) {
									averageMatch = averageMatch + 10;
									serviceNameCheck = true;
								}
								if (!serviceNameCheck) {
									if (co_serviceName.equals("%")) {
										serviceNameCheck = true;
									} else {
										// INCORRECT WILDCARD may be in the CM
										ValidatorUtil.checkOnWildCards(state,
												"Service", co_serviceName,
												container, currTransOpt);
										consistency = false;
									}
								}

								// Check if RequestType matches
								if (co_reqType.equals(reqType)) {
									averageMatch = averageMatch + 10;
									requestTypeCheck = true;
								}
								if (!requestTypeCheck) {
									if (co_reqType.equals("%")) {
										requestTypeCheck = true;
									} else {
										// INCORRECT WILDCARD may be in the CM
										ValidatorUtil.checkOnWildCards(state,
												"RequestType", co_reqType,
												container, currTransOpt);
										consistency = false;
									}
								}
							}

							// If everything ok, now check for the most specific
							// match
							if (consistency
									&& (averageMatch >= currAverageMatch)) {
								if (logger.isLoggable(Level.FINER))
									logger.logp(Level.FINER, sourceClass,
											"enrichObj", "Found matching CO " + co
													+ " (" + "LocalDN=" + localDN
													+ ", RemoteDN=" + remoteDN
													+ ", ServiceName="
													+ co_serviceName
													+ ", RequestType="
													+ co_reqType + ") Matches:"
													+ averageMatch);

								// A higher score starts a new TreeMap, dropping lower-scored
								// entries, and an equal score adds to the current one. Keys are
								// StringUtil.intToString(score, 2), an underscore and the CO name,
								// so all keys in the map share one score prefix and sort by CO
								// name. Example: if candidates B and A both score 21, the key
								// ending in _A sorts first.
								if (averageMatch >= currAverageMatch
										|| co.compareTo(currCO) > 0) {
									if (matchingCondition == null
											|| averageMatch > currAverageMatch) {
										matchingCondition = new TreeMap<String, Map<String, String>>();
									}
									// currResult mainly signals that some candidate was accepted;
									// the final choice is taken from matchingCondition below.
									currCO = co;
									currResult = resultElement;

									if (logger.isLoggable(Level.FINER))
										logger.fine("Setting result CO to " + co);

									currAverageMatch = averageMatch;

									// Insert number of matches to the key string
									matchingCondition.put(StringUtil.intToString(
											averageMatch, 2)
											+ "_" + co, resultElement);
								}
							}
							// The OU's default CO is loaded at level 2 of the transfer option set
							// whenever it appears among the results, whether or not it matched.
							if (co.equals(Configuration.DEFAULT_CO_NAME)) {
								tOptions.getOptionSet().setAll(2,
										resultElement);
							}
						}

						// currResult being set means matchingCondition was filled; firstKey gives
						// the tied candidate with the smallest CO name, which is loaded at level
						// 1.
						if (currResult != null) {
							currResult = matchingCondition
									.get(matchingCondition.firstKey());
							tOptions.getOptionSet().setAll(1, currResult);
						} else { // no entry found that matches respective
									// column
							logger.logp(Level.WARNING, sourceClass, "enrichObj",
									"No matching CO found! OU = " + ou
											+ ", RequestorDN = " + requestorDN
											+ ", ResponderDN = " + responderDN
											+ ", Service = " + serviceName
											+ ", Request Type = " + reqType);

							EventData firstDetail = null;
							// If the container's first error is a MsgWildCardValidationException
							// it becomes the detail of DNFO1203E, and the container errors are
							// then cleared.
							if (container.hasErrors()
									&& (container.getFirstError() instanceof MsgWildCardValidationException)) {
								firstDetail = EventUtil
										.exception2Event(container.getFirstError());
								container.clearContainerErrors();
							}
							EventUtil
									.logEvent("DNFO1203E", new String[] { ou,
											responderDN, requestorDN,
											serviceName, reqType }, firstDetail);
						}
					} else { // empty Map of matching CO from ConfigurationHandler
						// With no candidates at all DNFO1203E is logged without detail and
						// currResult stays null, so the receive and file options are left empty.
						logger.logp(Level.WARNING, sourceClass, "enrichObj",
								"No matching TransferOptionSet found. "
										+ "ConfigHandler returned empty Map. "
										+ "RequestorDN = " + requestorDN
										+ ", ResponderDN = " + responderDN
										+ ", Service = " + serviceName
										+ ", Request Type = " + reqType);
						EventUtil.logEvent("DNFO1203E", new String[] { ou,
								responderDN, requestorDN, serviceName, reqType },
								null);
					}

					// fileOptionSetName stays null when no transfer option set was chosen.
					String fileOptionSetName = null;

					if (currResult != null) {

						// Get the SagMPOptionSet from the CM
						if (FSMModeEnum.RT.equals(state.getMode())) {
							String sagMPOSName = currResult
									.get("SagMPOptionSet");
							if (logger.isLoggable(Level.FINER)) {
								logger.fine("Found SagMPOptionSet = "
										+ sagMPOSName);
							}
						}
						// Use the SagMPOptionSet from the session
						else {
							SagMPOptions sagMPOptions = state.getConfig()
									.getSagMPOptions();
							if (logger.isLoggable(Level.FINER)) {
								logger.fine("Found SagMPOptionSet in the session = "
										+ sagMPOptions);
							}

							// SagCommOptions from the session
							SagCommOptions sagCommOptions = state.getConfig()
									.getSagCommOptions();
							if (logger.isLoggable(Level.FINER)) {
								logger.fine("Found SagCommOptionSet in the session = "
										+ sagCommOptions);
							}
						}

						// Get file options and receive options...
						fileOptionSetName = currResult
								.get("FileOptionSet");
						if (logger.isLoggable(Level.FINER)) {
							logger.fine("Found FileOptionSet = "
									+ fileOptionSetName);
						}

						// Receive and file options are reset before enrichReceiveFile fills them
						// from the chosen set's FileReceiveOptionSet, FileReceiveOptionSetGroup
						// and FileOptionSet.
						if (data != null) {
							data.setReceiveOptions(new ReceiveOptions());
							data.setFileOptions(new FileOptions());

							if (logger.isLoggable(Level.FINER)) {
								logger.fine("Found TransferOptions with LocalDN = "
										+ tOptions.getLocalDN()
										+ ", RemoteDN = "
										+ tOptions.getRemoteDN());
							}

							String receiveOSN = currResult
									.get("FileReceiveOptionSet");
							String receiveOSG = currResult
									.get("FileReceiveOptionSetGroup");

							logger.fine("Receive Option Set = " + receiveOSN
									+ ", Receive Option Set Group = " + receiveOSG);

							// Add mandatory configured transfer options
							data.setTransferOptions(tOptions);
							if (logger.isLoggable(Level.FINER)) {
								logger.fine("Setting new TransferSetOptionSet "
										+ currCO);
							}

							// complete TransferOptions with NULL values
							setNullValue(state, (data.getTransferOptions())
									.getOptionSet());

							// receive options on behalf of the FileRequestHandle
							enrichReceiveFile(state, data, container, receiveOSN,
									receiveOSG, fileOptionSetName);
						}
					} else if (data != null) {
						// Without a chosen transfer set the receive and file options stay empty.
						data.setReceiveOptions(new ReceiveOptions());
						data.setFileOptions(new FileOptions());
					}

				}

				// The remaining loading runs whenever the state had an OU, including when no
				// transfer set matched; it then works with whatever the transfer options hold.
				if (ou != null) {
					// prepare data to load Receive Options...
					String snlId = null;
					// snlId stays null unless the request descriptor carries an MRR result;
					// otherwise it is the SNL id normalized by SnlIdUtil.
					if (swHandleFileRequest.getSwFileRequestHandle()
							.getSwFileRequestDescriptor() != null
							&& swHandleFileRequest.getSwFileRequestHandle()
									.getSwFileRequestDescriptor()
									.getSwIntMRRResult() != null) {
						snlId = SnlIdUtil
								.normalize(requestHandle.getSwFileRequestDescriptor()
										.getSwIntMRRResult().getSwIntSNLId());
					}

					MQHAEnvelope msgEnvelope = snlPart.getMsgEnvelope();

					// msgProgenitor is the envelope's application id, or null without an envelope.
					String msgProgenitor = ((msgEnvelope == null) ? null : msgEnvelope
							.getApplicationId());

					// resolve wildcard CO's
					List<Map<String, String>> configs = new ArrayList<Map<String, String>>();
					// configs asks for the OU's default DnfEfaFileReceiveOptionSet; the map
					// enrichCommonOptionSets returns is searched for that default CO further down.
					addSelectCriterion(configs, ou,
							"DnfEfaFileReceiveOptionSet",
							Configuration.DEFAULT_CO_NAME);

					String newMsgReceiver = null;
					Map<String, Map<String, String>> tmpReceiveOptions = enrichCommonOptionSets(
							state, data, configs, container);

					// --------- load options from dnfefaoptsets --------------
					String optionSetGroup = (data
							.getTransferOptions()).getSagMPOptionSetGroup();

					// For RT enrich SagMPOptions based on the option set group
					if (FSMModeEnum.RT.equals(state.getMode())
							&& optionSetGroup != null) {
						// In RT mode a SagMP option set group is checked first and resolved
						// together with this request's SNL id and progenitor.
						enrichSagMPOptions(state, optionSetGroup, snlId,
								msgProgenitor, ou, container);
					}

					// Otherwise for RT enrich SagMPOptions based on the option set
					else if (FSMModeEnum.RT.equals(state.getMode())) {
						// Without a group, the SagMP option set is loaded by name and SnlId and MP
						// are then overwritten at level 3 with this request's values, which may be
						// null.
						enrichSagMPOptions(state, (data
								.getTransferOptions()).getSagMPOptionSet(), ou,
								container);

						OptionSet sagMPOptionSet = (state
								.getConfig().getSagMPOptions()).getOptionSet();

						// Overwrite with snlId and msgProgenitor
						sagMPOptionSet.setValue(3, "SnlId", snlId);
						sagMPOptionSet.setValue(3, "MP", msgProgenitor);
					}

					// complete the receive options with the default CO
					if (data.getReceiveOptions() != null) {
						// set receive option set from config service
						data.getReceiveOptions().getOptionSet()
								.setAll(
										2,
										Configuration
												.getCO(
														(Map) tmpReceiveOptions,
														ou,
														"DnfEfaFileReceiveOptionSet",
														Configuration.DEFAULT_CO_NAME));

						// Check each OptionSet whether empty or not...
						if (data.getReceiveOptions()
								.getOptionSet().isEmpty()) {
							// The default receive CO was just loaded at level 2; a receive option
							// set that is still empty afterwards is reported as DNFO1254E.
							logger.info("No matching CO found! OU = " + ou
									+ ", Default CO = "
									+ Configuration.DEFAULT_CO_NAME);

							EventUtil.logEvent("DNFO1254E", new String[] { ou,
									"DnfEfaFileOptionSet",
									Configuration.DEFAULT_CO_NAME, "%" }, null);
						}
					}

					// Load SagCommOption for RT mode
					if (FSMModeEnum.RT.equals(state.getMode())) {
						// SagComm and recovery options are loaded only in RT mode, after the
						// receive options are complete.
						enrichSagCommOptions(state, data, container);
						enrichRecoveryOptions(state, data, container);
					}
				} else {
					if (data != null) {
						data.setReceiveOptions(new ReceiveOptions());
						data.setFileOptions(new FileOptions());
					}
					// As in fillEmptyData, the state gets empty SagMP and SagComm options.
					state.getConfig().setSagMPOptions(new SagMPOptions());
					state.getConfig().setSagCommOptions(new SagCommOptions());
				}
			}
		}

		logger.exiting(sourceClass, "enrichObj", null);
	}

	/**
	 * DNF realization for loading receive spec. configuration
	 */
	public void enrichReceiveFile(FSMState state, ReceiveFSMData data,
			EfaMsgContainer container, String receiveOSN, String receiveOSG,
			String fileOptionSetName) {
		// Loads the receive options into data and then rebuilds its file options. A non-empty
		// receiveOSN fetches the receive set by that name; otherwise the members of group
		// receiveOSG are matched by XPath against the request. The receive set's own
		// FileOptionSet, when present, overrides fileOptionSetName. A receive set that cannot be
		// found leaves the caller's receive options in place and emits an event.
		logger.entering(sourceClass, "enrichReceiveFile", new Object[] { state,
				data, container, receiveOSN, receiveOSG, fileOptionSetName });

		EfaMsgPartSNL snlPart = (EfaMsgPartSNL) container
				.findPart(EfaMsgPartSNL.class);

		// get the file request
		SwHandleFileRequest swHandleFileRequest = (SwHandleFileRequest) snlPart
				.getSnlMessage();

		// handle supplies the file-operation handles read in the matching path and the end-to-end
		// control that holds Sw:HeaderInfo.
		SwFileRequestHandle handle = swHandleFileRequest.getSwFileRequestHandle();

		// get ou
		String ou = state.getOu();

		// snF selects where TransferInfo and FileInfo are read: the notify handle when true, the
		// put handle otherwise.
		boolean snF = swHandleFileRequest.isSnF();

		// configs, condition and config are reused for each query below and cleared between
		// queries.
		List<Map<String, String>> configs = new ArrayList<Map<String, String>>();
		Map<String, String> condition = new HashMap<String, String>();
		Map<String, Map<String, String>> config = new HashMap<String, Map<String, String>>();

		// get Receive Options...
		if (receiveOSN != null && !receiveOSN.equals("")) {
			// first steps -> find the receive spec. from the receive option set
			// found in dnfefaoptionsets
			condition.put("DNFO.INT.OU", ou);
			condition.put("DNFO.INT.CT", "DnfEfaFileReceiveOptionSet");
			condition.put("DNFO.INT.CO", receiveOSN);
			configs.add(condition);
			config = configurationHandler
					.getConfiguration(configs);

			// A non-null config can still lack the named CO, which is reported as DNFO1254E; a
			// null config is reported the same way just below.
			if (config != null) {
				// set find receive spec into the state object
				if (Configuration.getCO(config, ou,
						"DnfEfaFileReceiveOptionSet", receiveOSN) != null) {
					ReceiveOptions rec_options = new ReceiveOptions();
					// The named receive set is loaded at level 1 and completed with setNullValue
					// before it replaces the data's receive options.
					rec_options.getOptionSet().setAll(
							1,
							Configuration.getCO(config, ou,
									"DnfEfaFileReceiveOptionSet", receiveOSN));

					setNullValue(state, rec_options
							.getOptionSet());
					data.setReceiveOptions(rec_options);
					logger.fine("Configuring ReceiveOptionSet " + receiveOSN);
				} else {
					logger.logp(Level.WARNING, sourceClass, "enrichReceiveFile",
							"Receive Option Set " + receiveOSN
									+ " not configured in OU " + ou);
					EventUtil
							.logEvent("DNFO1254E", new String[] { ou,
									"DnfEfaFileReceiveOptionSet", receiveOSN,
									"%" }, null);
				}
			}
			if (config == null) {
				if (logger.isLoggable(Level.INFO)) {
					logger.logp(Level.INFO,
							sourceClass,
							"enrichReceiveFile",
							"No matching CO found! OU = {0}, ReceiveOptionSet = {1}.",
							new Object[] { ou, receiveOSN });
				}

				EventUtil.logEvent("DNFO1254E", new String[] { ou,
						"DnfEfaFileReceiveOptionSet", receiveOSN, "%" }, null);
			}
		} else { // search option sets based on TransferInfo/FileInfo

			// no options service, try to find based on FileInfo/TransferInfo
			String srv = null;
			String fileInfo = null;

			// The CO name is left null here; the group is added below and candidates are filtered
			// by group and XPath after the query.
			condition.put("DNFO.INT.OU", ou);
			condition.put("DNFO.INT.CT", "DnfEfaFileReceiveOptionSet");
			condition.put("DNFO.INT.CO", null);

			// Take TransferInfo and FileInfo from the notification or the PUT
			// request, depending on store-and-forward
			SwFileOpRequestHandle fileOperationHandle = handle
					.getSwFileOpRequestHandle();
			if (fileOperationHandle != null) {

				if (snF) {
					if (fileOperationHandle.getSwNotifyFileRequestHandle() != null) {
						// Copy the notification header data to common holder variables
						srv = fileOperationHandle.getSwNotifyFileRequestHandle().getSwTransferInfo();
						fileInfo = fileOperationHandle.getSwNotifyFileRequestHandle().getSwFileInfo();
					} else {
						logger.info("Sw:FileRequestHandle incomplete. No Sw:NotifyFileRequestHandle found!");
					}
				} else {
					if (fileOperationHandle.getSwPutFileRequestHandle() != null) {
						// Copy the PUT header data to common holder variables
						srv = fileOperationHandle.getSwPutFileRequestHandle().getSwTransferInfo();
						fileInfo = fileOperationHandle.getSwPutFileRequestHandle().getSwFileInfo();
					} else {
						logger.info("Sw:FileRequestHandle incomplete. No Sw:PutFileRequestHandle found!");
					}
				}
			} else {
				logger.info("Sw:FileRequestHandle incomplete. No Sw:FileOpRequestHandle found!");
			}

			// Missing handles yield empty strings, which createDocument turns into a document with
			// only the root element.
			if (srv == null) {
				srv = "";
			}
			if (fileInfo == null) {
				fileInfo = "";
			}

			// Look for the SwCompression specification and replace its value
			// with the normalized compression name.
			final String COMP_HEAD = "SwCompression";
			int pos = fileInfo.indexOf(COMP_HEAD);

			// Only if COMP_HEAD exists
			if (pos >= 0) {
				// nameStart 0 means no name found yet; 0 is free as a marker because the scan
				// starts after the SwCompression head. The name begins at the first letter, may
				// contain letters, digits and '-', and ends at the first other character; digits
				// and '-' before the first letter are skipped. Example: SwCompression = Xyz;Size=5
				// gives nameStart 16, nameEnd 19 and the name Xyz.
				int nameStart = 0;
				int nameEnd = pos + COMP_HEAD.length();
				for (; nameEnd < fileInfo.length(); ++nameEnd) {
					char chr = fileInfo.charAt(nameEnd);

					if (Character.isLetter(chr)) {
						if (nameStart == 0) {
							nameStart = nameEnd;
						}
					} else if (chr == '-' || Character.isDigit(chr)) {
						// accept '-' and digits within the name
						continue;
					} else {
						if (nameStart != 0) {
							// Found real end position
							break;
						}
					}
				}

				if (nameStart != 0) {
					String compName = fileInfo.substring(nameStart, nameEnd);

					try {
						// For the example the result is SwCompression= followed by the normalized
						// name and ;Size=5, dropping the original separator and trimming; if
						// CompressionEnum.value fails for the name, fileInfo is kept as it was.
						String compDATA = CompressionEnum.value(compName)
								.toString();

						// Insert head, '=' and data value (ignoring original
						// separator)
						fileInfo = new StringBuilder().append(
								fileInfo.substring(0, pos))
								.append(COMP_HEAD).append('=').append(compDATA)
								.append(fileInfo.substring(nameEnd)).toString().trim();
					} catch (Exception e) {
						if (logger.isLoggable(Level.INFO)) {
							logger.info("Unknown compression found: [" + compName
									+ "]");
						}
					}
				}
			}

			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, sourceClass, "enrichReceiveFile",
						"Searching ReceiveOptionSet with FileInfo='" + fileInfo
								+ "' and TransferInfo='" + srv + "'.");
			}

			// receiveOSG is both a query condition and, in the loop below, compared with each
			// result's Group.
			condition.put("Group", receiveOSG);

			configs.add(condition);
			config = configurationHandler
					.getConfiguration(configs);

			// A null config skips the XPath search and reports DNFO1204E with an empty HeaderInfo.
			if (config != null) {
				String key = null;
				int fileCheck = 0;
				int transferCheck = 0;
				String xPath = null;

				// This factory and builder serve only to parse HeaderInfo, which is taken as XML;
				// FileInfo and TransferInfo documents come from createDocument.
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				factory.setValidating(false);
				DocumentBuilder builder = null;

				try {
					// reject DOCTYPE declarations to prevent external entity resolution
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ex) {
					logger.fine("Disabling DOCTYPE declarations is not supported: " + ex);
				}

				try {
					// If the builder cannot be created the failure is reported as DNFO1207E and
					// builder stays null.
					builder = factory.newDocumentBuilder();
				} catch (Exception ex) {
					logger.severe("Obtaining a new DOM Builder from the DOM Builder Factory failed: "
							+ ex);
					EventUtil.logEvent("DNFO1207E",
							new String[] { ex.toString() }, null);
				}

				/******************************************************************
				 * for every config record save the config key and check whether
				 * fileInfo, transferInfo and headerInfo are matching the XPATH
				 * expressions from the config record
				 ******************************************************************/
				String matchedConfigKey = null;
				// matchedConfigKey holds the smallest matching CO name found so far, or null.
				Map<String, String> curConfig = null;
				XPathEvaluator fileInfoEvaluator = null;
				XPathEvaluator transferInfoEvaluator = null;
				XPathEvaluator headerInfoEvaluator = null;

				Document fileInfoDoc;
				Document transferInfoDoc;
				Document headerInfoDoc;
				StringReader headerInfoStringReader;
				String xPathHeaderInfo;
				String errorReason;
				boolean matched;
				EventData firstDetail;

				// create a XML Document from fileInfo String.
				Object[] createDocResult = createDocument(fileInfo, "FileInfo");
				// A document that could not be built leaves fileInfoEvaluator null, so every
				// candidate with a FileInfo expression fails that check; builder failures are
				// reported at once as DNFO1207E.
				fileInfoDoc = (Document) createDocResult[0];
				if (createDocResult[1] != null) {
					errorReason = (String) createDocResult[1];
					// tokenizer and DOM errors are reported after the search
					if (!errorReason.equals(TOKENIZER_ERROR)
							&& !errorReason.equals(DOM_ERROR)) {
						logger.severe("Obtaining a new DOM Builder from the DOM Builder Factory failed! Exception: "
								+ createDocResult[2]);
						EventUtil.logEvent("DNFO1207E",
								new String[] { createDocResult[2].toString() },
								null);
					}
				} else {
					// create an XPath Engine from fileInfoDoc
					fileInfoEvaluator = new XPathEvaluatorImpl(fileInfoDoc);
				}

				// create a XML Document from transferInfo String.
				Object[] transferDocResult = createDocument(srv, "TransferInfo");
				// TransferInfo is handled by the same rules as FileInfo.
				transferInfoDoc = (Document) transferDocResult[0];
				if (transferDocResult[1] != null) {
					errorReason = (String) transferDocResult[1];
					// tokenizer and DOM errors are reported after the search
					if (!errorReason.equals(TOKENIZER_ERROR)
							&& !errorReason.equals(DOM_ERROR)) {
						logger.severe("Obtaining a new DOM Builder from the DOM Builder Factory failed!");
						EventUtil.logEvent("DNFO1207E",
								new String[] { transferDocResult[2].toString() },
								null);
					}
				} else {
					// create an XPath Engine from transferInfoDoc
					transferInfoEvaluator = new XPathEvaluatorImpl(
							transferInfoDoc);
				}

				// create a XML Document from headerInfo String.
				headerInfoDoc = null;
				// Unlike the other two inputs, Sw:HeaderInfo is wrapped in a HeaderInfo root and
				// parsed as it stands, so it must already be well-formed markup. Example: a header
				// value <a>1</a> becomes <HeaderInfo><a>1</a></HeaderInfo>; a missing value gives
				// an empty root.
				StringBuffer xPathHeaderInfoBuffer = new StringBuffer();
				xPathHeaderInfoBuffer.append("<HeaderInfo>");
				if (handle.getSwFileRequestE2EControl() != null
						&& handle.getSwFileRequestE2EControl().getSwHeaderInfo() != null) {
					xPathHeaderInfoBuffer.append(handle
							.getSwFileRequestE2EControl().getSwHeaderInfo());
				}
				xPathHeaderInfoBuffer.append("</HeaderInfo>");
				xPathHeaderInfo = xPathHeaderInfoBuffer.toString();

				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, sourceClass, "enrichReceiveFile",
							"Resulting HeaderInfo string is [{0}].",
							xPathHeaderInfo);
				}

				headerInfoStringReader = new StringReader(xPathHeaderInfo);

				try {
					// A parse failure leaves headerInfoEvaluator null and is reported as DNFO1225E
					// for a SAX error or DNFO1207E for an I/O error; candidates with a HeaderInfo
					// expression then fail that check.
					headerInfoDoc = builder.parse(new InputSource(
							headerInfoStringReader));
					headerInfoEvaluator = new XPathEvaluatorImpl(headerInfoDoc);
				} catch (SAXException ex) {
					logger.warning("Parsing the Sw:HeaderInfo structure failed: "
							+ ex);
					EventUtil.logEvent(
							"DNFO1225E",
							new String[] { ex.toString(),
									state.getMsgId().toString() }, null);
				} catch (IOException ex) {
					logger.severe("I/O Exception while parsing the Sw:HeaderInfo string: "
							+ ex);
					EventUtil.logEvent("DNFO1207E",
							new String[] { ex.toString() }, null);
				}

				// the loop below searches the config of the current OU for the
				// matching receive config with the smallest CO name
				for (Map<String, String> element : config.values()) {
					// The choice does not depend on iteration order, because a candidate replaces
					// the current one only when its CO name sorts lower. Example: if B and A both
					// pass every check, A wins whichever comes first.
					curConfig = element;
					key = curConfig.get("DNFO.INT.CO");

					// look only at matching CO's from the current group...
					if (curConfig.get("Group").equals(receiveOSG)) {
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, sourceClass,
									"enrichReceiveFile",
									"Found ReceiveOptionSet CO = " + key
											+ " of group " + receiveOSG);
						}

						// check FileInfo
						xPath = curConfig.get("FileInfo");
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, sourceClass,
									"enrichReceiveFile",
									"XPATH string FileInfo is [{0}].", xPath);
						}
						// An empty or absent expression counts as a match. A present expression is
						// evaluated as a boolean with the document node as context, so paths start
						// at the root element. Example: FileInfo Name="a.txt";Size=5 becomes
						// <FileInfo><Name>a.txt</Name><Size>5</Size></FileInfo>, and
						// /FileInfo/Size = 5 is true.
						boolean fileMatch = false;
						if (xPath != null && !xPath.equals("")) {
							// remember that a FileInfo expression is configured
							fileCheck = 1;
							try {
								if (fileInfoEvaluator != null) {
									XPathResult fileInfoResult = (XPathResult) fileInfoEvaluator
											.evaluate(xPath, fileInfoDoc, // The node to check
											null, // NamespaceResolver
											XPathResult.BOOLEAN_TYPE, // The type of result
											null); // XPathResult
									fileMatch = fileInfoResult.getBooleanValue();
								}
							} catch (DOMException e) {
								logger.logp(Level.WARNING, sourceClass,
										"enrichReceiveFile",
										"Found invalid FileInfo config, co={0}, exception={1}.",
										new Object[] { key, e });
								// An invalid expression leaves fileMatch false and stores
								// DNFO1209E through eventHandler, naming the OU, CO, field and
								// expression; the search continues with the next candidate.
								EventData firstDetail1 = new EventData(
										"DNFO1209E", new String[] { ou, key,
												"FileInfo", xPath }, null);
								EventUtil.completeEvents(state, firstDetail1);
								eventHandler.store(state.getOu(), firstDetail1,
										state.getConfig().getCommonProperties(),
										false);
							} catch (XPathException e) {
								logger.logp(Level.WARNING, sourceClass,
										"enrichReceiveFile",
										"Found invalid FileInfo config, co={0}, exception={1}.",
										new Object[] { key, e });
								EventData firstDetail1 = new EventData(
										"DNFO1209E", new String[] { ou, key,
												"FileInfo", xPath }, null);
								EventUtil.completeEvents(state, firstDetail1);
								eventHandler.store(state.getOu(), firstDetail1,
										state.getConfig().getCommonProperties(),
										false);
							}
						} else {
							fileMatch = true;
						}

						// check TransferInfo
						xPath = curConfig.get("TransferInfo");
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, sourceClass,
									"enrichReceiveFile",
									"XPATH string TransferInfo is [{0}].", xPath);
						}
						boolean transferMatch = false;
						if (xPath != null && !xPath.equals("")) {
							// remember that a TransferInfo expression is configured
							transferCheck = 1;
							try {
								if (transferInfoEvaluator != null) {
									XPathResult transferInfoResult = (XPathResult) transferInfoEvaluator
											.evaluate(xPath, transferInfoDoc, // The node to check
											null, // NamespaceResolver
											XPathResult.BOOLEAN_TYPE, // The type of result
											null); // XPathResult
									transferMatch = transferInfoResult.getBooleanValue();
								}
							} catch (DOMException e) {
								logger.logp(Level.WARNING, sourceClass,
										"enrichReceiveFile",
										"Found invalid TransferInfo config, co={0}, exception={1}.",
										new Object[] { key, e });
								// Invalid TransferInfo expressions are handled like invalid
								// FileInfo expressions.
								EventData firstDetail1 = new EventData(
										"DNFO1209E", new String[] { ou, key,
												"TransferInfo", xPath }, null);
								EventUtil.completeEvents(state, firstDetail1);
								eventHandler.store(state.getOu(), firstDetail1,
										state.getConfig().getCommonProperties(),
										false);
							} catch (XPathException e) {
								logger.logp(Level.WARNING, sourceClass,
										"enrichReceiveFile",
										"Found invalid TransferInfo config, co={0}, exception={1}.",
										new Object[] { key, e });
								EventData firstDetail1 = new EventData(
										"DNFO1209E", new String[] { ou, key,
												"TransferInfo", xPath }, null);
								EventUtil.completeEvents(state, firstDetail1);
								eventHandler.store(state.getOu(), firstDetail1,
										state.getConfig().getCommonProperties(),
										false);
							}
						} else {
							transferMatch = true;
						}

						// check HeaderInfo
						xPath = curConfig.get("HeaderInfo");
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, sourceClass,
									"enrichReceiveFile",
									"XPATH string HeaderInfo is [{0}].", xPath);
						}
						boolean headerMatch = false;
						// HeaderInfo sets no flag like fileCheck, since HeaderInfo parse failures
						// were already reported when parsing.
						if (xPath != null && !xPath.equals("")) {
							try {
								if (headerInfoEvaluator != null) {
									XPathResult headerInfoResult = (XPathResult) headerInfoEvaluator
											.evaluate(xPath, headerInfoDoc, // The node to check
											null, // NamespaceResolver
											XPathResult.BOOLEAN_TYPE, // The type of result
											null); // XPathResult
									headerMatch = headerInfoResult.getBooleanValue();
								}
							} catch (DOMException e) {
								logger.logp(Level.WARNING, sourceClass,
										"enrichReceiveFile",
										"Found invalid HeaderInfo config, co={0}, exception={1}.",
										new Object[] { key, e });
								EventData firstDetail1 = new EventData(
										"DNFO1209E", new String[] { ou, key,
												"HeaderInfo", xPath }, null);
								EventUtil.completeEvents(state, firstDetail1);
								eventHandler.store(state.getOu(), firstDetail1,
										state.getConfig().getCommonProperties(),
										false);
							} catch (XPathException e) {
								logger.logp(Level.WARNING, sourceClass,
										"enrichReceiveFile",
										"Found invalid HeaderInfo config, co={0}, exception={1}.",
										new Object[] { key, e });
								EventData firstDetail1 = new EventData(
										"DNFO1209E", new String[] { ou, key,
												"HeaderInfo", xPath }, null);
								EventUtil.completeEvents(state, firstDetail1);
								eventHandler.store(state.getOu(), firstDetail1,
										state.getConfig().getCommonProperties(),
										false);
							}
						} else {
							headerMatch = true;
						}

						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, sourceClass,
									"enrichReceiveFile",
									"FileMatch = {0}, TransferMatch = {1}, HeaderMatch = {2}.",
									new Object[] { Boolean.toString(fileMatch), Boolean.toString(transferMatch), Boolean.toString(headerMatch)});
						}
						// if all checks match, take this config unless a
						// matching config with a smaller CO name was found
						matched = fileMatch && transferMatch && headerMatch
								&& (matchedConfigKey == null || key
										.compareTo(matchedConfigKey) < 0);
						if (matched) {
							if (logger.isLoggable(Level.FINER)) {
								logger.logp(Level.FINER, sourceClass,
										"enrichReceiveFile",
										"Set resulting CO to {0}.", key);
							}
							matchedConfigKey = key;
						}
					}
					else {
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, sourceClass,
									"enrichReceiveFile",
									"CO {0} result group does not match: Searched for {1} received {2}.",
									new Object[] { key, receiveOSG, curConfig.get("Group") } );
						}
					}
				}

				/* -------- Finish searching for the config -------- */

				// report an unparsable FileInfo
				if (createDocResult[1] != null) {
					// Tokenizer or DOM errors in FileInfo become error event DNFO1205E if any
					// candidate in the group configured a FileInfo expression, otherwise only
					// informational DNFO1214I stored through eventHandler.
					errorReason = (String) createDocResult[1];
					if (errorReason.equals(TOKENIZER_ERROR)
							|| errorReason.equals(DOM_ERROR)) {
						if (fileCheck > 0) {
							firstDetail = null;
							EventUtil.logEvent("DNFO1205E", new String[] {
									state.getMsgId().toString(), fileInfo },
									firstDetail);
						} else {
							firstDetail = new EventData("DNFO1214I",
									new String[] { state.getMsgId().toString(),
											fileInfo, "FileInfo" }, null);
							EventUtil.completeEvents(state, firstDetail);
							eventHandler.store(state.getOu(), firstDetail,
									state.getConfig().getCommonProperties(), false);
						}
					}
				}
				// report an unparsable TransferInfo
				if (transferDocResult[1] != null) {
					// TransferInfo errors follow the same rule with DNFO1206E.
					errorReason = (String) transferDocResult[1];
					if (errorReason.equals(TOKENIZER_ERROR)
							|| errorReason.equals(DOM_ERROR)) {
						if (transferCheck > 0) {
							firstDetail = null;
							EventUtil.logEvent("DNFO1206E", new String[] {
									state.getMsgId().toString(), srv }, firstDetail);
						} else {
							firstDetail = new EventData("DNFO1214I",
									new String[] { state.getMsgId().toString(),
											srv, "TransferInfo" }, null);
							EventUtil.completeEvents(state, firstDetail);
							eventHandler.store(state.getOu(), firstDetail,
									state.getConfig().getCommonProperties(), false);
						}
					}
				}

				// When no candidate passed, DNFO1204E lists the OU, the group and the three
				// inputs, and the data's receive options stay as the caller set them.
				if (matchedConfigKey == null) {
					if (logger.isLoggable(Level.INFO)) {
						logger.logp(Level.INFO, sourceClass,
								"enrichReceiveFile",
								"No matching CO found! OU = " + ou + ", Group = "
										+ receiveOSG + ", FileInfo = " + fileInfo
										+ ", TransferInfo = " + srv + ", HeaderInfo = "
										+ xPathHeaderInfo);
					}
					EventUtil.logEvent("DNFO1204E", new String[] { ou, receiveOSG,
							fileInfo, srv, xPathHeaderInfo }, null);
				}
				else {
					// The matched CO is looked up again in the same config and loaded at level 1,
					// like a receive set fetched by name.
					if (Configuration.getCO(config, ou,
						"DnfEfaFileReceiveOptionSet", matchedConfigKey) != null) {
						ReceiveOptions rec_options = new ReceiveOptions();
						rec_options.getOptionSet()
								.setAll(1,
										Configuration.getCO(config, ou,
												"DnfEfaFileReceiveOptionSet",
												matchedConfigKey));
						setNullValue(state, rec_options
								.getOptionSet());
						data.setReceiveOptions(rec_options);
						logger.fine("Configuring ReceiveOptionSet " + matchedConfigKey);
					}
					else {
						logger.logp(Level.WARNING, sourceClass, "enrichReceiveFile",
								"Receive Option Set " + matchedConfigKey
										+ " not configured in OU " + ou);
						EventUtil.logEvent("DNFO1254E", new String[] { ou,
								"DnfEfaFileReceiveOptionSet", matchedConfigKey },
								null);
					}
				}
			} else {

				// No configuration was returned, so no HeaderInfo string was built and an empty
				// one is reported.
				String xPathHeaderInfo = "";

				if (logger.isLoggable(Level.INFO)) {
					logger.logp(Level.INFO, sourceClass, "enrichReceiveFile",
							"No matching ReceiveOptionSet found. "
									+ "ConfigHandler returned empty Map. "
									+ "FileInfo='" + fileInfo
									+ "', TransferInfo='" + srv
									+ "' and HeaderInfo='" + xPathHeaderInfo + "'");
				}

				EventUtil.logEvent("DNFO1204E", new String[] { ou, receiveOSG,
						fileInfo, srv, xPathHeaderInfo }, null);
			}
		}

		// check whether we have an FileOptionSet (receive option overwrites) or
		// not (based on transferInfo)
		if (data.getReceiveOptions() != null
				&& data.getReceiveOptions().getFileOptionSet() != null) {
			// set File Option Set to receive options file option set
			fileOptionSetName = data.getReceiveOptions().getFileOptionSet();
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, sourceClass, "enrichReceiveFile",
						"FileOptionSet from ReceiveOptions = {0}.",
						fileOptionSetName);
			}
		}

		//
		// finally load the file options...
		// 1. the default config for the ou
		// 2. the file config from the receive spec. or the transfer spec.
		// (depending on the setup...)
		//

		data.setFileOptions(new FileOptions());

		// The file options are rebuilt from scratch: first the OU's CO named default at level 2,
		// then the named file option set at level 0.
		configs.clear();
		condition.clear();
		if (config != null) {
			// The map the previous query returned is emptied before the same list and condition
			// are reused.
			config.clear();
		}

		condition.put("DNFO.INT.OU", ou);
		condition.put("DNFO.INT.CT", "DnfEfaFileOptionSet");
		condition.put("DNFO.INT.CO", "default");
		configs.add(condition);
		config = configurationHandler
				.getConfiguration(configs);

		// load the default FileOptionSet of the OU
		if (Configuration.getCO(config, ou, "DnfEfaFileOptionSet", "default") != null) {
			data.getFileOptions().getOptionSet().setAll(
					2,
					Configuration.getCO(config, ou, "DnfEfaFileOptionSet",
							"default"));
		}

		// A null name, both from the parameter and from the receive set, skips the named file set
		// with only an info log.
		if (fileOptionSetName != null) {
			// get FileOptionSet from receive spec. or transfer spec (depending
			// on the rule)
			configs.clear();
			condition.clear();
			if (config != null) {
				config.clear();
			}

			condition.put("DNFO.INT.OU", ou);
			condition.put("DNFO.INT.CT", "DnfEfaFileOptionSet");
			condition.put("DNFO.INT.CO", fileOptionSetName);

			configs.add(condition);
			config = configurationHandler
					.getConfiguration(configs);

			// set the found file options into the data object
			if (Configuration.getCO(config, ou, "DnfEfaFileOptionSet",
					fileOptionSetName) != null) {
				// The named set is loaded at level 0 and completed with setNullValue even when it
				// is empty; a missing CO raises DNFO1254E instead.
				data.getFileOptions().getOptionSet().setAll(
						0,
						Configuration.getCO(config, ou, "DnfEfaFileOptionSet",
								fileOptionSetName));
				if (data.getFileOptions().getOptionSet().isEmpty()) {
					if (logger.isLoggable(Level.INFO)) {
						logger.logp(Level.INFO, sourceClass,
								"enrichReceiveFile",
								"Only empty CO found! OU = " + ou
										+ ", FileOptionSet = " + fileOptionSetName);
					}
				}
				setNullValue(state, data.getFileOptions()
						.getOptionSet());
			}
			else {
				if (logger.isLoggable(Level.INFO)) {
					logger.logp(Level.INFO, sourceClass, "enrichReceiveFile",
							"No matching CO found! OU = " + ou
									+ ", FileOptionSet = " + fileOptionSetName);
				}

				EventUtil.logEvent("DNFO1254E", new String[] { ou,
						"DnfEfaFileOptionSet", fileOptionSetName, "%" }, null);
			}
		} else {
			if (logger.isLoggable(Level.INFO)) {
				logger.logp(Level.INFO, sourceClass, "enrichReceiveFile",
						"No FileOptionSet defined in the ReceiveOptionSet and TransferOptionSet.");
			}
		}

		logger.exiting(sourceClass, "enrichReceiveFile");
	}

	/**
	 * Creation of a XML document based on a string that includes
	 * characters that cannot be parsed by SAX parser.
	 * 
	 * <b>Pre condition</b> infoString contains valid values, i.e. the tags don't
	 * begin with a numeric value and the values are enclosed in quotas.
	 * 
	 * @param infoString
	 *            information string provided by SW
	 * @param rootName
	 *            name of the root element in the XML document
	 * @return Object[0] The created XML document <br>
	 *         Object[1] The cause of the failure. The cause may also be due to
	 *         an internal problem.
	 */
	private Object[] createDocument(final String infoString,
			final String rootName) {
		// Returns a three-slot array: the document, a reason code or null, and the causing
		// exception or null. Tokens are separated by ';' outside double quotes and split at the
		// first '=' into element name and text, and quotes around a value are removed when both
		// ends have one. Example: Name="a;b"; Flag yields <Name>a;b</Name> and an empty <Flag/>
		// under the root, provided the StringUtil checks accept them. Every failure still returns
		// the document built so far, which is null only when no builder could be made.
		logger.entering(sourceClass, "createDocument", new Object[] { infoString,
				rootName });
		Object[] retObject;
		Document doc = null;
		// Each call makes its own factory and empty document; any failure here returns
		// DOM_BUILDER_ERROR with a null document and the exception in slot 2.
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.newDocument();
		} catch (FactoryConfigurationError e) {
			retObject = new Object[] { doc, DOM_BUILDER_ERROR, e };
			logger.exiting(sourceClass, "createDocument", retObject);
			return retObject;
		} catch (ParserConfigurationException e) {
			retObject = new Object[] { doc, DOM_BUILDER_ERROR,
					(Exception) e };
			logger.exiting(sourceClass, "createDocument", retObject);
			return retObject;
		} catch (Exception e) {
			retObject = new Object[] { doc, DOM_BUILDER_ERROR,
					e };
			logger.exiting(sourceClass, "createDocument", retObject);
			return retObject;
		}

		// The root is added before tokenizing, so a null or blank infoString yields a document
		// with only the root and no error.
		Element root = doc.createElement(rootName);
		doc.appendChild(root);
		if (infoString != null && !infoString.trim().equals("")) {
			List<String> tokens = new ArrayList<String>(); // Tokens: key=value;
			// Chars: ;"
			boolean inString = false; // In quotas

			/* --- Tokenizing data --- */

			// Search tokens and store them in tokens list
			String info = infoString.trim(); // trim off leading and trailing
												// spaces
			int tokenStart = 0;
			// inString flips on every double quote, and while it is set ';' does not end a token.
			// Blank tokens, such as the empty one between two adjacent separators, are dropped.
			for (int i = 0; i < info.length(); ++i) {
				char chr = info.charAt(i);

				if (!inString) {
					if (chr == ';') {
						// If we reach end separator put the token to the
						// token vector
						if (i >= tokenStart) {
							String token = info.substring(tokenStart, i);

							if (token.trim().length() > 0) { // add token if
								// it's not blank
								// data
								tokens.add(token);
								if (logger.isLoggable(Level.FINER)) {
									logger.logp(Level.FINER, sourceClass,
											"createDocument",
											"Tokenizer found token " + token);
								}
							} else { // skip tokens of blank data
								if (logger.isLoggable(Level.FINER)) {
									logger.logp(Level.FINER, sourceClass,
											"createDocument",
											"Tokenizer skipped whitespace token");
								}
							}
						}
						tokenStart = i + 1;
					} else if (chr == '"') {
						// beginning of a string value within the token
						inString = true;
					}
				} else { // we are within a string
					if (chr == '"') {
						// end of the string
						inString = false;
					}
				}
			}

			// If we reach end of the data string with unbalanced string
			// delimiter for the last token, we have ambiguous info and may not
			// continue.
			if (inString) {
				// An odd number of quotes leaves inString set at the end; no token is converted
				// and the document holds only the root.
				Object[] retVal = new Object[] { doc, TOKENIZER_ERROR, null };
				logger.exiting(sourceClass, "createDocument", retVal);
				return retVal;
			}

			// Handle the last token, which is not finalized with the separator
			// sign
			if (tokenStart < info.length()) {
				// The text after the last ';' is a token too, so a trailing separator is not
				// required.
				String token = info.substring(tokenStart);

				if (token.trim().length() > 0) { // add token if it's not
					// blank data
					tokens.add(token);
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, sourceClass, "createDocument",
								"Tokenizer found token " + token);
					}
				} else { // skip tokens of blank data
					if (logger.isLoggable(Level.FINER)) {
						logger.logp(Level.FINER, sourceClass, "createDocument",
								"Tokenizer skipped whitespace token");
					}
				}
			}

			/* --- Creating XML Document --- */
			// Convert token to key value pair and add them as elements.

			// Working variables which will be reused in the loop
			String token, key, value;
			String[] pairs;

			// Use iterator instead of random access index
			Iterator<String> it = tokens.iterator();

			try {
				while (it.hasNext()) {
					token = it.next();

					// Split the value at '='
					pairs = token.split("=", 2);
					// split with limit 2 keeps any further '=' in the value, so Expr=a=b gives key
					// Expr and value a=b.
					if (pairs.length == 2) {
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, sourceClass,
									"createDocument",
									"Pairs: " + token + " (" + pairs[0] + ", "
											+ pairs[1] + ")");
						}

						key = pairs[0].trim(); // Remove white space
						value = pairs[1].trim(); // Removing white space

						// Remove enclosing quotas if present
						// Remark: Only be removed, if both are present,
						// otherwise the
						// text may isn't correctly terminated and make node
						// creation fail.
						if (value.startsWith("\"") && value.endsWith("\"")) {
							// remove enclosing " signs
							value = value.substring(1, value.length() - 1);
						}
					} else if (pairs.length == 1) {
						if (logger.isLoggable(Level.FINER)) {
							logger.logp(Level.FINER, sourceClass,
									"createDocument",
									"Pairs: " + token + " (" + pairs[0] + ")");
						}

						// A token without '=' becomes an element with no text.
						key = pairs[0].trim(); // Remove white space
						value = null;
					} else {
						retObject = new Object[] { doc, TOKENIZER_ERROR, null };
						logger.exiting(sourceClass, "createDocument", retObject);
						return retObject;
					}

					// Before adding a new text-node or element make sure that
					// key and data
					// is printable and conforms with the XPath definition for a
					// name.
					if (value != null) {
						// The key must be non-empty, pass StringUtil.isAlphanumericString and fail
						// StringUtil.startsWithNumeric, and the value must pass
						// StringUtil.isPrintableString; the first token that fails ends the
						// conversion with TOKENIZER_ERROR, keeping the elements already added.
						if (key.length() != 0
								&& StringUtil.isAlphanumericString(key)
								&& StringUtil.isPrintableString(value)
								&& !StringUtil.startsWithNumeric(key)) {
							if (logger.isLoggable(Level.FINER)) {
								logger.logp(Level.FINER, sourceClass,
										"createDocument", "Adding TextNode "
												+ key + " with text " + value);
							}
							// createElement can still throw DOMException for a name the DOM
							// rejects, which is caught below as DOM_ERROR.
							Element item = doc.createElement(key);
							item.appendChild(doc.createTextNode(value));
							root.appendChild(item);
						} else { // Illegal character found, no authorized Text
									// Node
							// created
							logger.logp(Level.WARNING, sourceClass,
									"createDocument", "TokenizerError in InfoString for "
											+ rootName + ". Key=" + key
											+ ", value=" + value
											+ ". Full InfoString=" + infoString
											+ ".");

							retObject = new Object[] { doc, TOKENIZER_ERROR, null };
							logger.exiting(sourceClass, "createDocument", retObject);
							return retObject;
						}
					} else {
						// If data is not present add empty element
						if (!key.equals("") && StringUtil.isAlphanumericString(key)
								&& !StringUtil.startsWithNumeric(key)) {
							if (logger.isLoggable(Level.FINER)) {
								logger.logp(Level.FINER, sourceClass,
										"createDocument", "Adding empty node "
												+ key);
							}
							Element item = doc.createElement(key);
							root.appendChild(item);
						} else { // Illegal character found, no authorized Text
									// Node
							// created
							logger.logp(Level.WARNING, sourceClass,
									"createDocument", "TokenizerError in InfoString for "
											+ rootName + ". Key=" + key
											+ ". Full InfoString=" + infoString
											+ ".");

							retObject = new Object[] { doc, TOKENIZER_ERROR, null };
							logger.exiting(sourceClass, "createDocument", retObject);
							return retObject;
						}
					}
				}
			} catch (DOMException e) { // Illegal character found, no
										// authorized
										// Text Node created
				logger.logp(Level.WARNING, sourceClass, "createDocument",
						"DOMError in InfoString for " + rootName
								+ ". Full InfoString=" + infoString
								+ ". Exception: " + e.getMessage());

				// DOM and XPath exceptions both map to DOM_ERROR, which enrichReceiveFile reports
				// after its search just like a tokenizer error.
				retObject = new Object[] { doc, DOM_ERROR, e };
				logger.exiting(sourceClass, "createDocument", retObject);
				return retObject;
			} catch (XPathException e) { // Illegal character found, no
											// authorized Text Node created
				logger.logp(Level.WARNING, sourceClass, "createDocument",
						"DOMError in InfoString for " + rootName
								+ ". Full InfoString=" + infoString
								+ ". Exception: " + e.getMessage());

				retObject = new Object[] { doc, DOM_ERROR, e };
				logger.exiting(sourceClass, "createDocument", retObject);
				return retObject;
			}

			// everything has been build, no error was found --> return the
			// Document
			retObject = new Object[] { doc, null, null };
			logger.exiting(sourceClass, "createDocument", retObject);
			return retObject;
		}

		// Reached only for a null or blank infoString, so the document holds just the empty root.
		retObject = new Object[] { doc, null, null };
		logger.exiting(sourceClass, "createDocument", retObject);
		return retObject;
	}
}
