package com.ibm.dnf.efa.cmd.op;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.cmd.EfaCmdCommandImpl;
import com.ibm.dnf.efa.cmd.EfaCmdMsgContext;
import com.ibm.dnf.efa.cmd.EfaCmdMsgException;
import com.ibm.dnf.efa.cmd.EfaCmdSvcContext;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.fsm.dao.entity.SMPGroupsData;
import com.ibm.dnf.efa.common.handler.config.Configuration;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.handler.security.AccessControlException;
import com.ibm.dnf.efa.common.handler.security.AccessControlOptionSet;
import com.ibm.dnf.efa.common.handler.validation.MsgValidationException;
import com.ibm.dnf.efa.common.msg.op.OpSetRequest;
import com.ibm.dnf.efa.common.msg.op.OpSetResponse;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.optionset.HeaderFields;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.ConfigurationUtil;
import com.ibm.dnf.efa.common.util.EventUtil;
import com.ibm.dnf.efa.common.util.MposMatchResult;
import com.ibm.dnf.efa.ft.dao.em.SMPGroupsEM;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SET command. Sets the active SAG MP option set of a SAG MP option set group,
 * either the one named in the request or the primary one of the group.
 */
public class EfaCmdOpSet extends EfaCmdCommandImpl {

	static final String copyright = "\n"
			+ "/*\n"
			+ " * Licensed materials - Property of Example Vendor\n"
			+ " *\n"
			+ " * 5655-FIN\n"
			+ " * 5724-D96\n"
			+ " *\n"
			+ " * (C) Copyright Example Vendor 2002, 2011\n"
			+ " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with Example Vendor.\n" + " */\n";

	private static final String sourceClass = EfaCmdOpSet.class.getName();
	private static final transient Logger logger = Logger
			.getLogger(sourceClass);

	/**
	 * Constructor for this class
	 * 
	 */
	public EfaCmdOpSet() {
		super(EfaCmdCommandEnum.SET);
	}

	/**
	 * Checks whether the user of the request is permitted to issue this
	 * command.
	 */
	@Override
	public boolean isAccessPermitted(EfaCmdMsgContext msgContext)
			throws AccessControlException {
		// Header fields are built only when the message part carries a user identifier; otherwise
		// null is passed to the check. The MQMD user identifier is always passed.
		final String sourceMethod = "isAccessPermitted";
		logger.entering(sourceClass, sourceMethod, new Object[] { msgContext });
		BinaryData msgId = msgContext.mqmd.getMsgId();
		String userId = msgContext.mqmd.getUserIdentifier();
		String ou = msgContext.wbifnMsgPart.getOu();
		String wbifnUserId = msgContext.wbifnMsgPart.getUserIdentifier();
		HeaderFields headerFields = null;
		if (wbifnUserId != null) {
			headerFields = new HeaderFields(null, null, null, wbifnUserId);
		}

		List incomingContextList = new ArrayList();
		// The access control context is a single map: the type DnfEfaCmdAccessControl plus the
		// command name as a key with a null value.
		String objectFilter = getName().toString();
		Map attr = new HashMap();
		attr.put("DNFO.INT.TYPE", "DnfEfaCmdAccessControl");
		attr.put(objectFilter, null);
		incomingContextList.add(attr);
		AccessControlOptionSet accessControlOptionSet = ConfigurationUtil
				.getAccessControlOptionSet(ou, configurationHandler.getProperties(ou));
		if (logger.isLoggable(Level.FINER)) {
			logger.finer("Checking access control for command ["
					+ objectFilter + "].");
		}
		boolean isPermitted = accessControlHandler.check(msgId, userId, headerFields, ou, incomingContextList,
				accessControlOptionSet);
		logger.exiting(sourceClass, sourceMethod, Boolean.toString(isPermitted));
		return isPermitted;

	}
	
	/**
	 * This method validates the command syntax
	 */
	@Override
	public void validateCommandSyntax(EfaCmdMsgContext msgContext) throws MsgValidationException {
		// Checks run in a fixed order and the first failure throws. The order is: message part
		// errors, missing request, group name, option set versus -primary, then lookup against the
		// OU's configured SAG MP option sets.
		final String sourceMethod = "validateCommandSyntax";
		logger.entering(sourceClass, sourceMethod, msgContext);
		// First, check if the request is syntactically correct
		if (msgContext.wbifnMsgPart.getErrors() != null) {
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("Set SAG MP option set group command failed for OU "
						+ msgContext.ou
						+ " because errors found in ComIbmDni folder of response");
			}
			throw new MsgValidationException("DNFO0094E", null);
		}
		OpSetRequest request = (OpSetRequest) msgContext.wbifnMsgPart.getRequest();
		if (request == null) {
			throw new MsgValidationException("DNFO0093E", null);
		}
		// Get the sagMpOptionSetGroup of this request  
		String mposGroupName = request.getSagMpOptionSetGroup();
		
		// Check if the sagMpOptionSetGroup is specified
		if (mposGroupName == null) {
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("Set SAG MP option set group command failed for OU "
						+ msgContext.ou
						+ " because no "
						+ "SAG MP option set group name"
						+ " was specified.");
			}
			throw new MsgValidationException("DNFO0442E",
					new String[] { "not provided" });
		// Check if the length of the sagMpOptionSetGroup is between 1 and 30 (inclusive)
		} else if (mposGroupName.length() < 1 || mposGroupName.length() > 30) {
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("Set SAG MP option set group command failed for OU "
						+ msgContext.ou
						+ " because "
						+ "SAG MP option set group name"
						+ " has length "
						+ mposGroupName.length() + ".");
			}
			throw new MsgValidationException("DNFO0500E",
					new String[] { Integer.toString(mposGroupName.length()) });
		}
		// Throw error, if neither a SagMPOptionSet is specified nor the option -primary
		if (request.getSagMPOptionSet() == null && request.isPrimaryMPOS() == Boolean.FALSE) {
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("Set SAG MP option set group command failed for OU "
						+ msgContext.ou
						+ " because neither a SagMPOptionSet" +
						" nor the parameter -primary was specified.");
			}
			throw new MsgValidationException("DNFO0501E", null);
		}
		// Read in all SAG Multi Partner Option sets
		Map attr = new HashMap();
		attr.put("DNFO.INT.OU", msgContext.ou);
		attr.put("DNFO.INT.CT", "DnfEfaSagMPOptionSet");
		attr.put("DNFO.INT.CO", null);
		List contextList = new ArrayList();
		contextList.add(attr);
		Map sagMpOptionSetsMap = configurationHandler.getConfiguration(contextList);
		// If no option sets are configured for the OU, validation fails with DNFO0446E before any
		// group check.
		if (sagMpOptionSetsMap == null || sagMpOptionSetsMap.size() == 0) {
			throw new MsgValidationException("DNFO0446E", null);
		}
		boolean sagMpOptionSetMatchGroup = false;
		boolean sagMpOptionSetFound = false;
		// add a check, if a sagMpOptionSetGroup exists
		// the group name
		String sagMpOptionSetGroup = request.getSagMpOptionSetGroup();
		// the SagMpOptionSet name
		String sagMpOptionSetName = request.getSagMPOptionSet();
		// if there is no SagMpOptionSet specified, there is no name to look up
		// in the group
		if ( sagMpOptionSetName == null ) {
			// Without a named option set there is nothing to look up in the group, so only the
			// group membership check below can fail.
			sagMpOptionSetFound = true;
		} else { // SagMpOptionSet is specified, check that neither default SagMPOptionSet
			     // nor the -primary option are specified at the same time
			if ( sagMpOptionSetName.equals(Configuration.DEFAULT_CO_NAME )) {
				// The default option set may not be named in a SET request.
				throw new MsgValidationException("DNFO0449E", null);
			}
			// A named option set together with -primary is rejected; the set is chosen one way or
			// the other, never both.
			if ( Boolean.TRUE.equals(request.isPrimaryMPOS()) ) {
				throw new MsgValidationException("DNFO0403E", 
						new String[] {sagMpOptionSetGroup, sagMpOptionSetName});
			}
		}
		// The default option set is skipped. A group therefore counts as existing only if at least
		// one non-default option set names it in its Group attribute.
		for (Iterator i = sagMpOptionSetsMap.entrySet().iterator(); i.hasNext();) {
			Map.Entry mapEntry = (Map.Entry) i.next();
			Map sagMpOptionSetEntry = (Map) mapEntry.getValue();
			String sagMpOptionSet = (String) sagMpOptionSetEntry.get("DNFO.INT.CO");
			// ignore the defaultSagMPOptionSet
			if (!sagMpOptionSet.equals(Configuration.DEFAULT_CO_NAME)) {
				// check that the SMPOS is within the given group
				String group = (String) sagMpOptionSetEntry.get("Group");
				if (sagMpOptionSetGroup != null
						&& sagMpOptionSetGroup.equals(group)) {
					// Set for any member of the group, whether or not the named set is among them.
					sagMpOptionSetMatchGroup = true;
					// check that SagMPOptionSet is in group
					if (sagMpOptionSetName != null 
							&& sagMpOptionSetName.equals(sagMpOptionSet)) {
						sagMpOptionSetFound = true;
					}
				}
			}
		}
		// The group has no non-default member; the group name is the insert.
		if (sagMpOptionSetMatchGroup == false) {
			throw new MsgValidationException("DNFO0442E",
					new String[] { sagMpOptionSetGroup });
		}
		// Here the group exists but the named option set is not one of its members.
		if (sagMpOptionSetFound == false) {
			// SagMPOptionSet does not match the group
			throw new MsgValidationException("DNFO0446E", null);
		}
		logger.exiting(sourceClass, sourceMethod);
	}

	@Override
	public WbifnResponseIf execute(EfaCmdSvcContext svcContext,
			EfaCmdMsgContext msgContext) throws EfaCmdMsgException {
		final String sourceMethod = "execute";
		logger.entering(sourceClass, sourceMethod, msgContext);
		OpSetResponse response = new OpSetResponse();
		Completion completion = new Completion();
		// The completion is attached before the try, so the failure paths return this same
		// response.
		response.setCompletion(completion);
		String msg;
		String activeMPOSG = "N/A";
		String activeMPOS = null;
		String ou = null;
		// Starts as "n/a", so a failure before the group is read from the request still reports a
		// group value.
		String sagMpOptionSetGroup = "n/a";
		String sagMpOptionSet = null;
		try {
			String instance = msgContext.getCommonProperties().getInstance();
			ou = msgContext.wbifnMsgPart.getOu();
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("Handle set command for instance " + instance
						+ " and OU " + ou + ".");
			}

			OpSetRequest request = (OpSetRequest) msgContext.wbifnMsgPart.getRequest();
			// get the sagMpOptionSetGroup and optionally the sagMPOptionSet from the
			// request
			sagMpOptionSetGroup = request.getSagMpOptionSetGroup();
			MposMatchResult matchResult = null;
			// A null isPrimaryMPOS is treated like false, and the option set named in the request
			// is used.
			if (request.isPrimaryMPOS() != null && request.isPrimaryMPOS().booleanValue()) {
				// get the primary sagMPOptionSet for the sagMpOptionSetGroup
				matchResult = this.getPrimarySMPOS(svcContext, msgContext, sagMpOptionSetGroup);
				sagMpOptionSet = matchResult.getSagMPOptionSet();
			} else {
				// get the sagMPOptionSet from the request
				sagMpOptionSet = request.getSagMPOptionSet();	
				// Both flags are false, so a named option set always ends with the DNFO0409I
				// outcome.
				matchResult = new MposMatchResult(sagMpOptionSet, false, false);
			}

			// With -primary this happens when the group has no non-default option set. The event
			// goes to the request OU, unlike on the exception paths.
			if (sagMpOptionSet == null) {
				logger.warning("No SagMPOptionSet found! Request.isDefaultMPOS() = ["+request.isPrimaryMPOS()+
						"], Request.getSagMPOptionSet() = ["+request.getSagMPOptionSet()+"]" + 
						", request.getSagMPOptionSetGroup = [" +
						request.getSagMpOptionSetGroup() +"].");

				EventData event = new EventData("DNFO0446E", null);
				EventUtil.completeEvents(null, null,
						"DNF_O_CMD", event);
				svcContext.eventHandler.store(ou, event, msgContext
						.getCommonProperties(), true);
				completion.setCode(CodeEnum.FAILED);
				completion.setMPU(MessageID.getInstance().getResponseId(
						"DNFO0446E"));
				response.setSagMPOptionSetGroup(sagMpOptionSetGroup);
				response.setSagMPOptionSet("n/a");
			} else {
				if (logger.isLoggable(Level.FINER)) {
					logger.finer("Setting the SagMPOptionset [" + sagMpOptionSet + "] for SAG MP option set group ["+ sagMpOptionSetGroup + "].");
				}
				// The entity manager is fetched once and cached on the service context for later
				// commands using that context.
				if (svcContext.smpGroupsEM == null) {
					SMPGroupsEM smpGroupsEM = null ;
					svcContext.smpGroupsEM = (SMPGroupsEM) emRegistry.getEm(SMPGroupsData.class);
				}
				
				// The row is keyed by OU and group name. A missing row is created; an existing row
				// gets the new active set.
				SMPGroupsData smpGroup = svcContext.smpGroupsEM.read(ou, sagMpOptionSetGroup);
				
				// A single timestamp is used, so the set and switch times of this change are
				// identical.
				Timestamp now = new Timestamp(System.currentTimeMillis());
				if ( smpGroup == null ) {
					// create a new entry for the group
					smpGroup = new SMPGroupsData(ou, sagMpOptionSetGroup, sagMpOptionSet, now, now);
				} else {
					// update the existing entry for the group
					smpGroup.setActiveMPOS(sagMpOptionSet);
					smpGroup.setSetUTS(now);
					smpGroup.setSwitchUTS(now);
				}
				
				if (logger.isLoggable(Level.FINER)) {
					logger.finer("Storing SAG MP option set group data " + smpGroup.toString());
				}
				// store the SAG MP option set data
				svcContext.smpGroupsEM.store(smpGroup);
				smpGroup = null;
				// OK is returned even for DNFO0404E and DNFO0432E. The option set has already been
				// stored, and those messages only report how the primary was chosen.
				completion.setCode(CodeEnum.OK);
				EventData event;
				// The two flags never both hold: more than one primary implies a primary was
				// found, so noPrimary is not set.
				if ( matchResult.isMoreThanOnePrimary()) {
					msg = "DNFO0404E";
					completion.setMPU(MessageID.getInstance().getResponseId(msg));
					event = new EventData(msg, new String[] {sagMpOptionSetGroup, sagMpOptionSet });
					EventUtil.completeEvents(null, null,
							"DNF_O_CMD", event);
				} else if ( matchResult.isNoPrimary() ) {
				   msg = "DNFO0432E"; 
				   completion.setMPU(MessageID.getInstance().getResponseId(msg));
				   event = new EventData(msg, new String[] {sagMpOptionSetGroup, sagMpOptionSet});
				   EventUtil.completeEvents(null, null,
				   "DNF_O_CMD", event);
				} else {
					msg = "DNFO0409I";
					completion.setMPU(MessageID.getInstance().getResponseId(msg));
					event = new EventData(msg, new String[] {sagMpOptionSetGroup, sagMpOptionSet });
					EventUtil.completeEvents(null, null,
							"DNF_O_CMD", event);
				}
				response.setSagMPOptionSet(sagMpOptionSet);
				response.setSagMPOptionSetGroup(sagMpOptionSetGroup);
				// Success-path events go to the request OU; the exception handlers below store
				// under DNFSYSOU.
				svcContext.eventHandler.store(ou, event, msgContext
						.getCommonProperties(), true);
			}
		} catch (EfaWrappedException e) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.warning("EfaWrappedException["
						+ e.getClass().getName() + "]:"
						+ e.getCause().getMessage());
			}
			EventData event = EventUtil.exception2Event(e);
			EventUtil.completeEvents(null, null,
					"DNF_O_CMD", event);
			// Stored under DNFSYSOU rather than the request OU; the response carries only the
			// group.
			svcContext.eventHandler.store("DNFSYSOU", event, msgContext
					.getCommonProperties(), true);
			completion.setCode(CodeEnum.FAILED);
			completion.setMPU(MessageID.getInstance().getResponseId(
					"DNFO0413E"));
			response.setSagMPOptionSetGroup(sagMpOptionSetGroup);

		} catch (EfaException e) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.warning("EfaException[" + e.getClass().getName() + "]:"
						+ e.getMessage());
			}
			EventData event = EventUtil.exception2Event(e);
			EventUtil.completeEvents(null, null,
					"DNF_O_CMD", event);
			svcContext.eventHandler.store("DNFSYSOU", event, msgContext
					.getCommonProperties(), true);
			completion.setCode(CodeEnum.FAILED);
			completion.setMPU(MessageID.getInstance().getResponseId(
					"DNFO0413E"));
			response.setSagMPOptionSetGroup(sagMpOptionSetGroup);
		}
		logger.exiting(sourceClass, sourceMethod, response);
		return response;
	}
	
	/**
	 * This function returns the primary sagMPOptionSet with the lowest name from the
	 * sagMPOptionSets which belong to the given sagMpOptionSetGroup.
	 * @param svcContext that holds the information of the service context
	 * @param msgContext that holds the information about the incoming request message
	 * @param sagMpOptionSetGroup the group to search in
	 * @return sagMPOptionSets of the primary SMPOS or the lowest sagMPOptionSet if there
	 * is no primary
	 */
	public MposMatchResult getPrimarySMPOS(EfaCmdSvcContext svcContext, EfaCmdMsgContext msgContext, String sagMpOptionSetGroup){
		// Chooses among the group's non-default option sets. It takes the lowest-named one whose
		// Primary attribute is "yes", else the lowest-named member. Names compare with
		// String.compareTo, so "SET10" sorts before "SET9" and uppercase before lowercase.
		final String sourceMethod = "getPrimarySMPOS";
		logger.entering(sourceClass, sourceMethod, new Object[] { msgContext, sagMpOptionSetGroup });
		MposMatchResult matchResult = new MposMatchResult();
		String ou = msgContext.wbifnMsgPart.getOu();
		// the primary sagMPOptionSet of the group with the lowest name
		String primarySagMpOptionSet = null;
		// the sagMPOptionSet of the group with the lowest name
		String lowestSagMpOptionSet = null;
		// define a context to get the list of all sagMPOptionSets
		Map attr = new HashMap();
		attr.put("DNFO.INT.OU", ou);
		attr.put("DNFO.INT.CT", "DnfEfaSagMPOptionSet");
		attr.put("DNFO.INT.CO", null);
		List contextList = new ArrayList();
		contextList.add(attr);
		// get the list of all sagMPOptionSets
		Map sagMpOptionSets = configurationHandler.getConfiguration(contextList);
		// check if there is more than one primary
		boolean morePrimary = false;
		
		// search the list of sagMPOptionSets for the primary for this 
		// sagMpOptionSetGroup
		for (Iterator i = sagMpOptionSets.entrySet().iterator(); i.hasNext();) {
			Map.Entry mapEntry = (Map.Entry) i.next();
			Map sagMpOptionSetEntry = (Map) mapEntry.getValue();
			String sagMpOptionSet = (String) sagMpOptionSetEntry
					.get("DNFO.INT.CO");
			// The default option set never counts as a group member or as a primary.
			if (! sagMpOptionSet.equals(Configuration.DEFAULT_CO_NAME)) {
				// get the sagMPOptionSetGroup of the current sagMPoptionSet 
				String group = (String) sagMpOptionSetEntry.get("Group");
				// check if the sagMPOptionSet is in the input sagMPOptionGroup 
				if (sagMpOptionSetGroup.equals(group)) {
					if (  lowestSagMpOptionSet != null ) {
						// check if the current is lower than the previous lowest
						if ( sagMpOptionSet.compareTo(lowestSagMpOptionSet) < 0 ) {
							lowestSagMpOptionSet = sagMpOptionSet;
						}
					} else {
						lowestSagMpOptionSet = sagMpOptionSet;
					}
					// check if the sagMPOptionSet is primary
					String primary = (String) sagMpOptionSetEntry.get("Primary");
					if (primary != null) {
						// The comparison ignores case, so "YES" and "Yes" also mark a primary.
						if (primary.toLowerCase().equals("yes")) {
							// check if it possible more than one primary
							if ( primarySagMpOptionSet != null ) {
								// it is possible that there are more than one primary
								morePrimary = true;
								
								if (logger.isLoggable(Level.INFO)) {
									logger.info("More than one Primary found. Previous: " + primarySagMpOptionSet + ", Next: " + sagMpOptionSet);
								}
								// if more than one primary, get the one with the lowest value
								if ( sagMpOptionSet.compareTo(primarySagMpOptionSet) < 0 ) {
									// Example: primaries "P2" then "P1" keep "P1" and flag more
									// than one primary.
									primarySagMpOptionSet = sagMpOptionSet;
								}
							} else {
								primarySagMpOptionSet = sagMpOptionSet;
							}
						}
					}
				}
			}
		}
		// check if there is a primary sagMPOptionSet. If not the one with the
		// lowest value is used
		String sagMPOptionSet = null;
		// If the group has no non-default member, both names are null. The result then holds a
		// null option set with noPrimary set, which execute reports as DNFO0446E.
		if ( primarySagMpOptionSet != null ) {
			sagMPOptionSet = primarySagMpOptionSet;
			
		} else {
			sagMPOptionSet = lowestSagMpOptionSet;
			matchResult.setNoPrimary(true);
		}
		
		if (morePrimary) {
			matchResult.setMoreThanOnePrimary(true);
		}
		
		matchResult.setSagMPOptionSet(sagMPOptionSet);
		logger.exiting(sourceClass, sourceMethod, matchResult);
		return matchResult;
	}
}
