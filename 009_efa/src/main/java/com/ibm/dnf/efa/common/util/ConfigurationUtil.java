/*
 * Builds the option sets for the access-control, command-audit, message-audit and
 * message-warehouse handlers. Each builder copies selected attributes out of a nested
 * configuration map, whose outer key names a configuration entry and whose inner map holds that
 * entry's attributes, into a flat string map that it passes to the option set's constructor.
 * Values come either straight from the common-properties entry or from Configuration.getCO, called
 * with the instance and one or two names. YES/NO flags become "true"/"false" strings through
 * mapFlag2Boolean. The warehouse builder also collects records of missing configuration through
 * the logCtCoNotFound helpers and attaches them to its result.
 */
package com.ibm.dnf.efa.common.util;

import com.ibm.dnf.efa.common.fsm.FSMStoryEnum;
import com.ibm.dnf.efa.common.handler.audit.CommandAuditOptionSet;
import com.ibm.dnf.efa.common.handler.audit.MessageAuditOptionSet;
import com.ibm.dnf.efa.common.handler.config.Configuration;
import com.ibm.dnf.efa.common.handler.security.AccessControlOptionSet;
import com.ibm.dnf.efa.common.handler.warehouse.MessageWarehouseOptionSet;
import com.ibm.dnf.efa.common.handler.warehouse.MwhConfigErrorData;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Purpose: Collection of static methods for configuration transforms Category:
 * Configuration Management
 */

public class ConfigurationUtil {

	/**
	 * Copyright String
	 */
	static final String copyright = "\n" + "/*\n "
			+ "* Licensed materials - Property of Example Systems\n" + " *\n"
			+ " * 5655-FIN\n" + " * 5724-D96\n" + " *\n"
			+ " * (C) Copyright Example Systems 2002, 2011\n" + " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n "
			+ "* or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with Example Systems.\n" + " */\n";

	/**
	 * Constants
	 */
	private static final String clazz = ConfigurationUtil.class.getName();

	/**
	 * Logger
	 */
	private static final transient Logger logger = Logger.getLogger(clazz);

	/**
	 * getAccessControlOptionSet
	 * 
	 * @param instance
	 * @param configData
	 * @return AccessControlOptionSet
	 */
	public static AccessControlOptionSet getAccessControlOptionSet(
			String instance,
			Map<String, Map<String, String>> configData) {
		// configData must not be null, because it is dereferenced directly below; a missing entry
		// inside it is tolerated. Here instance is only traced and is not used to find the common
		// properties.
		logger.entering(clazz, "getAccessControlOptionSet", new Object[] {
				instance, configData });

		// If the common-properties entry is absent, no keys are added and the option set receives
		// an empty map. If the entry is present but lacks an attribute, the key is still added,
		// with a null value.
		Map<String, String> optionsMap = new HashMap<String, String>();

		// Option 1: Schema and Instance - Pulled from
		// SYSOU:DNFO.INT.COMMON_PROPERTIES:DNFO.INT.COMMON_PROPERTIES
		Map<String, String> commonPropdata = configData
				.get("SYSOU:DNFO.INT.COMMON_PROPERTIES:DNFO.INT.COMMON_PROPERTIES");
		if (commonPropdata != null) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINE, clazz,
						"getAccessControlOptionSet",
						"Configuration data for enrichment",
						commonPropdata);
			}
			// The source attribute is SchemaConfig, but the option key the set receives is Schema.
			optionsMap.put("Schema",
					commonPropdata.get("SchemaConfig"));
			optionsMap.put("Instance",
					commonPropdata.get("Instance"));
		}

		AccessControlOptionSet optionSet = new AccessControlOptionSet(optionsMap);
		logger.exiting(clazz, "getAccessControlOptionSet", optionSet);
		return optionSet;
	}

	/**
	 * getCommandAuditOptionSet
	 * 
	 * @param instance
	 * @param configData
	 * @return CommandAuditOptionSet
	 */
	public static CommandAuditOptionSet getCommandAuditOptionSet(
			String instance,
			Map<String, Map<String, String>> configData) {
		// As in the other builders, configData must be non-null. The instance argument is what
		// selects the configuration objects returned by Configuration.getCO further down.
		logger.entering(clazz, "getCommandAuditOptionSet", new Object[] {
				instance, configData });

		// Each of the three lookups below fills its own keys independently. A missing source only
		// leaves its keys out; it does not stop the later lookups.
		Map<String, String> optionsMap = new HashMap<String, String>();

		// Option 1: LastUpdate - Pulled from
		// SYSOU:DNFO.INT.COMMON_PROPERTIES:DNFO.INT.COMMON_PROPERTIES
		Map<String, String> commonPropdata = configData
				.get("SYSOU:DNFO.INT.COMMON_PROPERTIES:DNFO.INT.COMMON_PROPERTIES");
		if (commonPropdata != null) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINE, clazz,
						"getCommandAuditOptionSet",
						"Configuration data for enrichment",
						commonPropdata);
			}
			// LastUpdate is copied verbatim, the same way getMessageAuditOptionSet copies it, so
			// both audit option sets see the same timestamp attribute.
			optionsMap.put("LastUpdate",
					commonPropdata.get("LastUpdate"));
		}

		// Option 2: Rest of values
		Map<String, String> msgAuditCo = Configuration
				.getCO(configData,
						instance,
						"DniMsgAudit");
		// This lookup uses the three-argument form of getCO, with no object name. Its six
		// attributes are renamed to generic keys (Schema, Table, partition settings), which gives
		// the command-audit and message-audit maps the same shape for these options.
		if (msgAuditCo != null) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINE, clazz,
						"getCommandAuditOptionSet",
						"Configuration data for enrichment",
						msgAuditCo);
			}

			optionsMap.put("Schema",
					msgAuditCo
							.get("DniSchemaAudit"));

			optionsMap.put("Table",
					msgAuditCo
							.get("DniTableMsgAudit"));

			optionsMap.put("PartitionIndicatorType",
					msgAuditCo
							.get("DniPartIndTypePartMsgAudit"));

			optionsMap.put("TimeAdjustment",
					msgAuditCo
							.get("DniTimeAdjustPartMsgAudit"));

			optionsMap.put("DaysPerPartition",
					msgAuditCo
							.get("DniUserDaysPerPartPartMsgAudit"));

			optionsMap.put("PartitionsPerCycle",
					msgAuditCo
							.get("DniUserPartsPerCycPartMsgAudit"));
		}

		// Option 3: Enabled
		Map<String, String> audItOptionsCo = Configuration.getCO(
				configData, instance,
				"DnfEfaBouParameters");
		if (audItOptionsCo != null) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINE, clazz,
						"getCommandAuditOptionSet",
						"Configuration data for enrichment",
						audItOptionsCo);
			}
			// The command-audit switch is read from DoCmdAudit on DnfEfaBouParameters, not from
			// the message-audit objects used above.
			String flag = audItOptionsCo
					.get("DoCmdAudit");

			// Enabled is set only when the object exists. For example, "Yes" gives "true", "NO"
			// gives "false", and "Y" or a missing attribute gives null, which still adds an
			// Enabled key with a null value.
			optionsMap.put("Enabled", mapFlag2Boolean(flag));
		}

		CommandAuditOptionSet optionSet = new CommandAuditOptionSet(optionsMap);
		logger.exiting(clazz, "getCommandAuditOptionSet", optionSet);
		return optionSet;
	}

	/**
	 * getMessageAuditOptionSet
	 * 
	 * @param instance
	 * @param configData
	 * @return MessageAuditOptionSet
	 */
	public static MessageAuditOptionSet getMessageAuditOptionSet(
			String instance,
			Map<String, Map<String, String>> configData) {
		// The first two steps mirror getCommandAuditOptionSet. The difference lies in the Enabled
		// options, which are keyed per message type as "Enabled:" followed by the MsgTypeEnum
		// constant's string form.
		logger.entering(clazz, "getMessageAuditOptionSet", new Object[] {
				instance, configData });

		Map<String, String> optionsMap = new HashMap<String, String>();

		// Option 1: LastUpdate - Pulled from
		// SYSOU:DNFO.INT.COMMON_PROPERTIES:DNFO.INT.COMMON_PROPERTIES
		Map<String, String> commonPropdata = configData
				.get("SYSOU:DNFO.INT.COMMON_PROPERTIES:DNFO.INT.COMMON_PROPERTIES");
		// When the common-properties entry is missing, LastUpdate is simply absent from the map.
		if (commonPropdata != null) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINE, clazz,
						"getMessageAuditOptionSet",
						"Configuration data for enrichment",
						commonPropdata);
			}
			optionsMap.put("LastUpdate",
					commonPropdata.get("LastUpdate"));
		}

		// Option 2: Rest of values
		Map<String, String> msgAuditCo = Configuration
				.getCO(configData,
						instance,
						"DniMsgAudit");
		if (msgAuditCo != null) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINE, clazz,
						"getMessageAuditOptionSet",
						"Configuration data for enrichment",
						msgAuditCo);
			}

			optionsMap.put("Schema",
					msgAuditCo
							.get("DniSchemaAudit"));

			optionsMap.put("Table",
					msgAuditCo
							.get("DniTableMsgAudit"));

			optionsMap.put("PartitionIndicatorType",
					msgAuditCo
							.get("DniPartIndTypePartMsgAudit"));

			optionsMap.put("TimeAdjustment",
					msgAuditCo
							.get("DniTimeAdjustPartMsgAudit"));

			optionsMap.put("DaysPerPartition",
					msgAuditCo
							.get("DniUserDaysPerPartPartMsgAudit"));

			optionsMap.put("PartitionsPerCycle",
					msgAuditCo
							.get("DniUserPartsPerCycPartMsgAudit"));
		}

		// Option 3: Enabled for EFA messages (FT)
		Map<String, String> audItOptionsCo = Configuration.getCO(
				configData, instance,
				"DniOptionsMsgAudit",
				"DnfAuditOptionsAppEfa");
		// When the application audit-options object is missing, neither DNF_O_FT nor UNKNOWN gets
		// an Enabled key, rather than getting "false".
		if (audItOptionsCo != null) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINE, clazz,
						"getMessageAuditOptionSet",
						"Configuration data for enrichment",
						audItOptionsCo);
			}
			String flag = audItOptionsCo
					.get("DniFlagMsgAudit");

			// One flag, DniFlagMsgAudit, drives two message types: FT messages and messages of
			// unknown type are always enabled or disabled together.
			optionsMap.put("Enabled:" + MsgTypeEnum.DNF_O_FT,
					mapFlag2Boolean(flag));
			optionsMap.put("Enabled:" + MsgTypeEnum.UNKNOWN,
					mapFlag2Boolean(flag));
		}

		// Option 4: Enabled for SnF messages (SAG)
		Map<String, String> sagAuditOptionsCo = Configuration.getCO(
				configData, instance,
				"DniOptionsMsgAudit",
				"DnfAuditOptionsSagEfa");
		// The store-and-forward object is looked up under the same configuration type,
		// DniOptionsMsgAudit, with a different object name.
		if (sagAuditOptionsCo != null) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINE, clazz,
						"getMessageAuditOptionSet",
						"Configuration data for enrichment",
						sagAuditOptionsCo);
			}
			String flag = sagAuditOptionsCo
					.get("DniFlagMsgAudit");

			// The flag is converted once and the same string is shared by the client and server
			// message types.
			String bSagFlag = mapFlag2Boolean(flag);
			optionsMap.put("Enabled:" + MsgTypeEnum.SNL_CLIENT, bSagFlag);
			optionsMap.put("Enabled:" + MsgTypeEnum.SNL_SERVER, bSagFlag);
		}

		// Option 5: CMD
		String falseStr = Boolean.FALSE.toString();
		// From here on, the remaining message types are disabled whatever the configuration says.
		// None of these ten enum constants is among the four set from configuration above, so
		// these unconditional puts do not override a configured flag.
		optionsMap.put("Enabled:" + MsgTypeEnum.CMD, falseStr);

		// Option 6: DNF_O_CMD
		optionsMap.put("Enabled:" + MsgTypeEnum.DNF_O_CMD, falseStr);

		// Option 7: FTRST
		optionsMap.put("Enabled:" + MsgTypeEnum.DNF_O_FTRST, falseStr);

		// Option 8: LFT
		optionsMap.put("Enabled:" + MsgTypeEnum.LFT, falseStr);

		// Option 9: MQ COA
		optionsMap.put("Enabled:" + MsgTypeEnum.MQ_COA, falseStr);

		// Option 10: SAG Restart
		optionsMap.put("Enabled:" + MsgTypeEnum.SAG_RESTART, falseStr);

		// Option 11: SAG Subscribe
		optionsMap.put("Enabled:" + MsgTypeEnum.SAG_SUBSCRIBE, falseStr);

		// Option 12: Timer
		optionsMap.put("Enabled:" + MsgTypeEnum.TIMER, falseStr);

		// Option 13: FSM Event
		optionsMap.put("Enabled:" + MsgTypeEnum.FSM_EVENT, falseStr);

		// Option 14: FSM Error
		optionsMap.put("Enabled:" + MsgTypeEnum.FSM_ERROR, falseStr);

		// Message types that appear nowhere above get no Enabled key in the map at all.
		MessageAuditOptionSet optionSet = new MessageAuditOptionSet(optionsMap);
		logger.exiting(clazz, "getMessageAuditOptionSet", optionSet);
		return optionSet;
	}

	/**
	 * mapFlag2Boolean
	 * 
	 * @param boolean2Flag
	 * @return "true" for YES, "false" for NO, otherwise null
	 */
	public static String mapFlag2Boolean(String boolean2Flag) {
		// The result stays null unless the input matches one of the two words, compared without
		// regard to case.
		String results = null;
		// The null check comes first so that a missing attribute yields null instead of throwing.
		// For example, "yes" becomes "true".
		if (boolean2Flag != null
				&& boolean2Flag
						.equalsIgnoreCase("YES")) {
			results = Boolean.TRUE.toString();
		} else if (boolean2Flag != null
				&& boolean2Flag
						.equalsIgnoreCase("NO")) {
			// For example, "No" becomes "false", while "", "Y", "TRUE" or any other text fall
			// through and leave null.
			results = Boolean.FALSE.toString();
		}
		// Callers store this result as-is, so an unrecognised flag becomes a null option value,
		// not "false".
		return results;
	}

	/**
	 * Fills the schema and main table, then an adjunct table per FSM story, then Enabled and
	 * Content options per story, each from its own configuration object. A missing object does not
	 * abort the build: it is logged and recorded in configurationErrors, so the option set can be
	 * partial and still come back with its error map attached.
	 */
	public static MessageWarehouseOptionSet getMessageWarehouseOptionSet(String instance,
			Map<String, Map<String, String>> configData) {

		logger.entering(clazz, "getMessageWarehouseOptionSet", new Object[] {instance, configData});
		// The keys produced are Schema, MainTable, and "AdjunctTable:", "Enabled:" and "Content:"
		// each followed by a story's string form.
		Map<String, String> optionsMap = new HashMap<String, String>();

		// Configuration errors found
		HashMap<String, MwhConfigErrorData> configurationErrors = new HashMap<String, MwhConfigErrorData>();

		// Retrieve basic info (Schema and main table)
		Map<String, String> toRetrieve = Configuration.getCO(configData, instance, "DniMessageWarehouse");
		// Schema and MainTable are filled only from this object; without it they stay absent.
		if (toRetrieve != null) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINE, clazz,
						"getMessageWarehouseOptionSet",
						"Configuration data for enrichment",
						toRetrieve);
			}

			optionsMap.put("Schema", toRetrieve.get("DniSchemaMwh"));
			optionsMap.put("MainTable", toRetrieve.get("DniTableMwh"));

		} else {
			// A missing main object is recorded under the configuration-type name itself, with a
			// null object name, not under any story.
			logCtCoNotFound("getMessageWarehouseOptionSet", "DniMessageWarehouse", null, instance, configData, optionsMap, configurationErrors );
		}

		// Retrieve file Adjunct table name
		toRetrieve = Configuration.getCO(configData, instance, "DniMessageWarehouseAdjunct", "DnfMwhFileEfa");
		if (toRetrieve != null) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINE, clazz,
						"getMessageWarehouseOptionSet",
						"Configuration data for enrichment",
						toRetrieve);
			}
			// One adjunct table name, which may be null, is shared by all seven file-related
			// stories.
			String tableMwh = toRetrieve.get("DniTableMwh");
			optionsMap.put("AdjunctTable:" + FSMStoryEnum.SEND_FILE_RT.toString(), tableMwh);
			optionsMap.put("AdjunctTable:" + FSMStoryEnum.SEND_FILE_SNF.toString(), tableMwh);
			optionsMap.put("AdjunctTable:" + FSMStoryEnum.PROV_DOWNLOAD.toString(), tableMwh);
			optionsMap.put("AdjunctTable:" + FSMStoryEnum.RESPOND_DOWNLOAD.toString(), tableMwh);
			optionsMap.put("AdjunctTable:" + FSMStoryEnum.DOWNLOAD.toString(), tableMwh);
			optionsMap.put("AdjunctTable:" + FSMStoryEnum.RECEIVE_FILE_RT.toString(), tableMwh);
			optionsMap.put("AdjunctTable:" + FSMStoryEnum.RECEIVE_FILE_SNF.toString(), tableMwh);
		} else {
			// An error is recorded for each of the seven stories. The helper adds only stories not
			// yet recorded, so errors recorded here take precedence over any later missing option
			// objects for the same stories.
			logCtCoNotFoundForStories("getMessageWarehouseOptionSet", "DniMessageWarehouseAdjunct" , "DnfMwhFileEfa", instance, configData, optionsMap, configurationErrors, new FSMStoryEnum[]{
					FSMStoryEnum.SEND_FILE_RT, FSMStoryEnum.SEND_FILE_SNF,
					FSMStoryEnum.PROV_DOWNLOAD, FSMStoryEnum.RESPOND_DOWNLOAD,
					FSMStoryEnum.DOWNLOAD,
					FSMStoryEnum.RECEIVE_FILE_RT, FSMStoryEnum.RECEIVE_FILE_SNF});
		}

		// Retrieve message Adjunct table name
		toRetrieve = Configuration.getCO(configData, instance, "DniMessageWarehouseAdjunct", "DnfMwhMsgEfa");
		if (toRetrieve != null) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINE, clazz,
						"getMessageWarehouseOptionSet",
						"Configuration data for enrichment",
						toRetrieve);
			}
			// The message adjunct table covers the four message stories, so it sits apart from the
			// file stories above.
			String tableMwh = toRetrieve.get("DniTableMwh");
			optionsMap.put("AdjunctTable:" + FSMStoryEnum.SEND_MSG_RT.toString(), tableMwh);
			optionsMap.put("AdjunctTable:" + FSMStoryEnum.SEND_MSG_SNF.toString(), tableMwh);
			optionsMap.put("AdjunctTable:" + FSMStoryEnum.RECEIVE_MSG_RT.toString(), tableMwh);
			optionsMap.put("AdjunctTable:" + FSMStoryEnum.RECEIVE_MSG_SNF.toString(), tableMwh);
		} else {
			// Only the four message stories are marked as affected by this missing object.
			logCtCoNotFoundForStories("getMessageWarehouseOptionSet", "DniMessageWarehouseAdjunct" , "DnfMwhMsgEfa", instance, configData, optionsMap, configurationErrors, new FSMStoryEnum[]{
					FSMStoryEnum.SEND_MSG_RT,  FSMStoryEnum.SEND_MSG_SNF,
					FSMStoryEnum.RECEIVE_MSG_RT,  FSMStoryEnum.RECEIVE_MSG_SNF});
		}

		// Retrieve send file options
		toRetrieve = Configuration.getCO(configData, instance, "DnfEfaOptionsMwh", "DnfOptionsMwhSndFileEfa");
		// This block and the option blocks after it take one object per story group and write an
		// Enabled and a Content key for each story in the group.
		if (toRetrieve != null) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINE, clazz,
						"getMessageWarehouseOptionSet",
						"Configuration data for enrichment",
						toRetrieve);
			}
			// DnfFlagMwh is a YES/NO flag converted by mapFlag2Boolean. DnfContentMwh is copied
			// verbatim and may be null.
			String txtFlag =  toRetrieve.get("DnfFlagMwh");
			String story = FSMStoryEnum.SEND_FILE_RT.toString();
			// Converting the same txtFlag again for the second story gives an identical result, so
			// both stories in a group always share their Enabled and Content values.
			optionsMap.put("Enabled:" + story, mapFlag2Boolean(txtFlag));
			optionsMap.put("Content:" + story, toRetrieve.get("DnfContentMwh"));

			story = FSMStoryEnum.SEND_FILE_SNF.toString();
			optionsMap.put("Enabled:" + story, mapFlag2Boolean(txtFlag));
			optionsMap.put("Content:" + story, toRetrieve.get("DnfContentMwh"));
		} else {
			// Worked case: if both the DnfMwhFileEfa adjunct and this object are missing, the
			// SEND_FILE_RT error still names DniMessageWarehouseAdjunct/DnfMwhFileEfa, because
			// that record was added first. Reordering these blocks changes which missing object is
			// reported for each story.
			logCtCoNotFoundForStories("getMessageWarehouseOptionSet", "DnfEfaOptionsMwh" , "DnfOptionsMwhSndFileEfa", instance, configData, optionsMap, configurationErrors, new FSMStoryEnum[]{FSMStoryEnum.SEND_FILE_RT, FSMStoryEnum.SEND_FILE_SNF});
		}

		// Retrieve prov download options
		toRetrieve = Configuration.getCO(configData, instance, "DnfEfaOptionsMwh", "DnfOptionsMwhPdlEfa");
		if (toRetrieve != null) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINE, clazz,
						"getMessageWarehouseOptionSet",
						"Configuration data for enrichment",
						toRetrieve);
			}
			String txtFlag =  toRetrieve.get("DnfFlagMwh");
			String story = FSMStoryEnum.PROV_DOWNLOAD.toString();
			optionsMap.put("Enabled:" + story, mapFlag2Boolean(txtFlag));
			optionsMap.put("Content:" + story, toRetrieve.get("DnfContentMwh"));
		} else {
			// The single-story helper wraps PROV_DOWNLOAD in a one-element array and applies the
			// same first-record-wins rule.
			logCtCoNotFoundForStory("getMessageWarehouseOptionSet", "DnfEfaOptionsMwh" , "DnfOptionsMwhPdlEfa", instance, configData, optionsMap, configurationErrors, FSMStoryEnum.PROV_DOWNLOAD);
		}

		// Retrieve respond download options
		toRetrieve = Configuration.getCO(configData, instance, "DnfEfaOptionsMwh", "DnfOptionsMwhRdlEfa");
		if (toRetrieve != null) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINE, clazz,
						"getMessageWarehouseOptionSet",
						"Configuration data for enrichment",
						toRetrieve);
			}
			String txtFlag =  toRetrieve.get("DnfFlagMwh");
			String story = FSMStoryEnum.RESPOND_DOWNLOAD.toString();
			optionsMap.put("Enabled:" + story, mapFlag2Boolean(txtFlag));
			optionsMap.put("Content:" + story, toRetrieve.get("DnfContentMwh"));
		} else {
			logCtCoNotFoundForStory("getMessageWarehouseOptionSet", "DnfEfaOptionsMwh" , "DnfOptionsMwhRdlEfa", instance, configData, optionsMap, configurationErrors, FSMStoryEnum.RESPOND_DOWNLOAD);
		}

		// Retrieve download options
		toRetrieve = Configuration.getCO(configData, instance, "DnfEfaOptionsMwh", "DnfOptionsMwhDlEfa");
		// The download story has its own options object, separate from the provider and respond
		// download objects above.
		if (toRetrieve != null) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINE, clazz,
						"getMessageWarehouseOptionSet",
						"Configuration data for enrichment",
						toRetrieve);
			}
			String txtFlag =  toRetrieve.get("DnfFlagMwh");
			String story = FSMStoryEnum.DOWNLOAD.toString();
			optionsMap.put("Enabled:" + story, mapFlag2Boolean(txtFlag));
			optionsMap.put("Content:" + story, toRetrieve.get("DnfContentMwh"));
		} else {
			logCtCoNotFoundForStory("getMessageWarehouseOptionSet", "DnfEfaOptionsMwh" , "DnfOptionsMwhDlEfa", instance, configData, optionsMap, configurationErrors, FSMStoryEnum.DOWNLOAD);
		}

		// Retrieve receive file options
		toRetrieve = Configuration.getCO(configData, instance, "DnfEfaOptionsMwh", "DnfOptionsMwhRcvFileEfa");
		// Both receive-file stories share one Enabled flag and one Content value.
		if (toRetrieve != null) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINE, clazz,
						"getMessageWarehouseOptionSet",
						"Configuration data for enrichment",
						toRetrieve);
			}
			String txtFlag =  toRetrieve.get("DnfFlagMwh");
			String story = FSMStoryEnum.RECEIVE_FILE_RT.toString();
			optionsMap.put("Enabled:" + story, mapFlag2Boolean(txtFlag));
			optionsMap.put("Content:" + story, toRetrieve.get("DnfContentMwh"));

			story = FSMStoryEnum.RECEIVE_FILE_SNF.toString();
			optionsMap.put("Enabled:" + story, mapFlag2Boolean(txtFlag));
			optionsMap.put("Content:" + story, toRetrieve.get("DnfContentMwh"));
		} else {
			logCtCoNotFoundForStories("getMessageWarehouseOptionSet", "DnfEfaOptionsMwh" , "DnfOptionsMwhRcvFileEfa", instance, configData, optionsMap, configurationErrors, new FSMStoryEnum[]{FSMStoryEnum.RECEIVE_FILE_RT, FSMStoryEnum.RECEIVE_FILE_SNF});
		}

		// Retrieve send msg options
		toRetrieve = Configuration.getCO(configData, instance, "DnfEfaOptionsMwh", "DnfOptionsMwhSndMsgEfa");
		// Both send-message stories share one Enabled flag and one Content value.
		if (toRetrieve != null) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINE, clazz,
						"getMessageWarehouseOptionSet",
						"Configuration data for enrichment",
						toRetrieve);
			}
			String txtFlag =  toRetrieve.get("DnfFlagMwh");
			String story = FSMStoryEnum.SEND_MSG_RT.toString();
			optionsMap.put("Enabled:" + story, mapFlag2Boolean(txtFlag));
			optionsMap.put("Content:" + story, toRetrieve.get("DnfContentMwh"));

			story = FSMStoryEnum.SEND_MSG_SNF.toString();
			optionsMap.put("Enabled:" + story, mapFlag2Boolean(txtFlag));
			optionsMap.put("Content:" + story, toRetrieve.get("DnfContentMwh"));
		} else {
			logCtCoNotFoundForStories("getMessageWarehouseOptionSet", "DnfEfaOptionsMwh" , "DnfOptionsMwhSndMsgEfa", instance, configData, optionsMap, configurationErrors, new FSMStoryEnum[]{FSMStoryEnum.SEND_MSG_RT, FSMStoryEnum.SEND_MSG_SNF});
		}

		// Retrieve receive msg options
		toRetrieve = Configuration.getCO(configData, instance, "DnfEfaOptionsMwh", "DnfOptionsMwhRcvMsgEfa");
		// Both receive-message stories share one Enabled flag and one Content value.
		if (toRetrieve != null) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINE, clazz,
						"getMessageWarehouseOptionSet",
						"Configuration data for enrichment",
						toRetrieve);
			}
			String txtFlag =  toRetrieve.get("DnfFlagMwh");
			String story = FSMStoryEnum.RECEIVE_MSG_RT.toString();
			optionsMap.put("Enabled:" + story, mapFlag2Boolean(txtFlag));
			optionsMap.put("Content:" + story, toRetrieve.get("DnfContentMwh"));

			story = FSMStoryEnum.RECEIVE_MSG_SNF.toString();
			optionsMap.put("Enabled:" + story, mapFlag2Boolean(txtFlag));
			optionsMap.put("Content:" + story, toRetrieve.get("DnfContentMwh"));
		} else {
			logCtCoNotFoundForStories("getMessageWarehouseOptionSet", "DnfEfaOptionsMwh" , "DnfOptionsMwhRcvMsgEfa", instance, configData, optionsMap, configurationErrors, new FSMStoryEnum[]{FSMStoryEnum.RECEIVE_MSG_RT, FSMStoryEnum.RECEIVE_MSG_SNF});
		}

		// Retrieve EFA options
		toRetrieve = Configuration.getCO(configData, instance, "DnfEfaOptionsMwh", "DnfOptionsMwhEfa");
		// The general EFA options are stored under the UNKNOWN story, which no adjunct-table block
		// above covers.
		if (toRetrieve != null) {
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINE, clazz,
						"getMessageWarehouseOptionSet",
						"Configuration data for enrichment",
						toRetrieve);
			}
			String txtFlag =  toRetrieve.get("DnfFlagMwh");
			// No adjunct-table block covers UNKNOWN, so this story gets Enabled and Content keys
			// but never an AdjunctTable key.
			String story = FSMStoryEnum.UNKNOWN.toString();
			optionsMap.put("Enabled:" + story, mapFlag2Boolean(txtFlag));
			optionsMap.put("Content:" + story, toRetrieve.get("DnfContentMwh"));
		} else {
			logCtCoNotFoundForStory("getMessageWarehouseOptionSet", "DnfEfaOptionsMwh" , "DnfOptionsMwhEfa", instance, configData, optionsMap, configurationErrors, FSMStoryEnum.UNKNOWN);
		}

		// The constructor receives the map with any null-valued entries. The error map is attached
		// afterwards, even when it is empty.
		MessageWarehouseOptionSet optionSet = new MessageWarehouseOptionSet(optionsMap);
		if (configurationErrors != null){
			optionSet.setConfigError(configurationErrors);
		}
		logger.exiting(clazz, "getMessageWarehouseOptionSet", optionSet);
		return optionSet;
	}

	/**
	 * Issue a logger statement to indicate an specific
	 * Configuration Object was missing or not found
	 *
	 * @param methodName
	 * @param ctName
	 * @param coName
	 * @param ou
	 * @param configData
	 * @param optionSet
	 * @param configErrors
	 */
	private static void logCtCoNotFound(String methodName, String ctName, String coName,
			String ou, Map<String, Map<String, String>> configData,
			Map<String, String> optionSet, Map<String, MwhConfigErrorData> configErrors) {
		// Passing null stories makes the helper key the record by the configuration-type name.
		logCtCoNotFoundForStories(methodName, ctName, coName, ou, configData, optionSet, configErrors, null);
	}

	/**
	 * Issue a logger statement to indicate an specific
	 * Configuration Object was missing or not found; also keep state to remember which
	 * story was affected
	 *
	 * @param methodName
	 * @param ctName
	 * @param coName
	 * @param ou
	 * @param configData
	 * @param optionSet
	 * @param configErrors
	 * @param stories
	 */
	private static void logCtCoNotFoundForStories(String methodName, String ctName, String coName,
			String ou, Map<String, Map<String, String>> configData,
			Map<String, String> optionSet, Map<String, MwhConfigErrorData> configErrors,
			FSMStoryEnum[] stories) {
		// Which message is chosen depends on whether the object name is blank as
		// StringUtil.isBlank judges it; the main-object case passes null here. Both messages
		// include the whole configData map and pass the options gathered so far as the log
		// parameter, all at INFO level.
		if (StringUtil.isBlank(coName)) {
			logger.logp(Level.INFO, clazz, methodName, "No option set found for CT ["
					+ ctName + "]; OU[" + ou + "] and data [" + configData + "]",
					optionSet);
		} else {
			logger.logp(Level.INFO, clazz, methodName, "No option set found for CT ["
					+ ctName + "]; CO [" + coName + "]; OU[" + ou + "] and data [" + configData + "]",
					optionSet);
		}

		// Keep note of the issue, per CT when no stories are given, otherwise per story
		if (configErrors == null) {
			configErrors = new HashMap<String, MwhConfigErrorData>();
		}
		// A record without stories is keyed by the type name, and put replaces any earlier record
		// under that key.
		if (stories == null) {
			configErrors.put(ctName, new MwhConfigErrorData(ctName, coName, ou));
		} else {
			// Each story gets its own record object, built from the same type, object and instance
			// names.
			for (FSMStoryEnum story : stories) {
				// Only the first missing object reported for a story is kept, so a later failure
				// for the same story leaves the existing record unchanged.
				if (!configErrors.containsKey(story.toString())) {
					configErrors.put(story.toString(), new MwhConfigErrorData(ctName, coName, ou) );
				}
			}
		}
	}

	/**
	 * Issue a logger statement to indicate an specific
	 * Configuration Object was missing or not found; also keep state to remember which
	 * story was affected
	 *
	 * @param methodName
	 * @param ctName
	 * @param coName
	 * @param ou
	 * @param configData
	 * @param optionSet
	 * @param configErrors
	 * @param story
	 */
	private static void logCtCoNotFoundForStory(String methodName, String ctName, String coName,
			String ou, Map<String, Map<String, String>> configData,
			Map<String, String> optionSet, Map<String, MwhConfigErrorData> configErrors,
			FSMStoryEnum story) {
		// This delegates with a one-element array, so a single story follows the same keep-first
		// rule as a group.
		logCtCoNotFoundForStories(methodName, ctName, coName, ou, configData, optionSet, configErrors, new FSMStoryEnum[]{story});
	}
}
