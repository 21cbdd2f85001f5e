/*
 * Fetches configuration for an organisational unit (OU) by propagating broker messages to the
 * "cfgCommon", "cfgCOS" and "cfgSelect" terminals and turning the reply's global environment tree
 * into maps keyed "OU:CT:CO". getCommonProperties loads the common properties once. getProperties
 * and getConfiguration look up a per-instance cache, keyed by OU or by the criteria list's text,
 * and reload an entry when it is absent or older than the configuration date stored in the
 * RequestContext. That date comes from getLastUpdateOfExternalConfiguration, which asks the broker
 * at most once per 5-second polling interval. Both public lookups read and fill the cache only
 * while holding a lock on the class object.
 */
package com.ibm.dnf.efa.wmb.handler.config;

import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.handler.config.ConfigurationException;
import com.ibm.dnf.efa.common.handler.config.ConfigurationHandlerIf;
import com.ibm.dnf.efa.common.handler.config.OuNotFoundException;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.util.DateFormatUtil;
import com.ibm.dnf.efa.wmb.EfaMbException;
import com.ibm.dnf.efa.wmb.RequestContext;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.handler.AbstractWbifnHandler;
import com.ibm.dnf.efa.wmb.handler.ExceptionData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each instance has its own cache and timestamps, but all locking uses the class object, so
 * reloads in every instance are serialized against each other.
 */
public class ConfigurationHandler extends AbstractWbifnHandler implements ConfigurationHandlerIf {

	// Static definitions ... ----------------------------------------------------------------------

	private static final String clazz = ConfigurationHandler.class.getName();

	private static final transient Logger logger = Logger.getLogger(clazz);

	// ... for cache -------------------------------------------------------------------------------

	protected static final String KEY4CFG = "SYSOU:DNFO.INT.COMMON_PROPERTIES:DNFO.INT.COMMON_PROPERTIES";

	// ... for mapping of message flows to COS names -----------------------------------------------

	private static final transient Map<String, String> COS_MAP = new HashMap<String, String>();

	static {
		// Maps a message flow name to the COS name reported in DNFO3562E when a reply carries an
		// invalid-COS code; extract is its only reader.
		COS_MAP.put("DNF_O_FT", "DnfEfaFtCos");
		COS_MAP.put("DNF_O_CMD", "DnfEfaCmdCos");
	}

	// ... for evaluation of exception descriptions ------------------------------------------------

	private static final transient Set<String> ERR_INVALID_COS = new HashSet<String>();

	private static final transient Set<String> ERR_INVALID_OU = new HashSet<String>();

	private static final transient Set<String> ERR_NESTED_ERROR_CPN = new HashSet<String>();

	private static final transient Set<String> ERR_NESTED_ERROR_SCPN = new HashSet<String>();

	private static final transient Set<String> ERR_SYSTEM_ERROR = new HashSet<String>();

	static {
		// extract matches the first exception parameter of a UserException reply against these
		// sets. A code found in none of them yields DNFO3560E.
		ERR_INVALID_COS.add("3383");
		ERR_INVALID_OU.add("3325");
		ERR_INVALID_OU.add("3331");
		ERR_INVALID_OU.add("3358");
		ERR_INVALID_OU.add("3365");
		ERR_INVALID_OU.add("3371");
		ERR_NESTED_ERROR_CPN.add("3377");
		ERR_NESTED_ERROR_CPN.add("3378");
		ERR_NESTED_ERROR_SCPN.add("3337");
		ERR_NESTED_ERROR_SCPN.add("3338");
		ERR_SYSTEM_ERROR.add("3312");
		ERR_SYSTEM_ERROR.add("3313");
		ERR_SYSTEM_ERROR.add("3315");
		ERR_SYSTEM_ERROR.add("3321");
		ERR_SYSTEM_ERROR.add("3327");
		ERR_SYSTEM_ERROR.add("3344");
		ERR_SYSTEM_ERROR.add("3352");
		ERR_SYSTEM_ERROR.add("3353");
		ERR_SYSTEM_ERROR.add("3355");
		ERR_SYSTEM_ERROR.add("3356");
		ERR_SYSTEM_ERROR.add("3361");
		ERR_SYSTEM_ERROR.add("3366");
		ERR_SYSTEM_ERROR.add("3367");
		ERR_SYSTEM_ERROR.add("3384");
	}

	// Class members -------------------------------------------------------------------------------

	private transient volatile CommonProperties commonProperties = null;

	/**
	 * Keys are "<ou>:PreDefined" for pre-defined data or criteria.toString() for user-defined
	 * data. Each value maps "OU:CT:CO", or KEY4CFG for common properties, to that object's
	 * properties.
	 */
	private transient Map<String, Map<String, Map<String, String>>> cache = null;

	private static final transient String KEY_PREDEFINED_CT_CO = "PreDefined";

	/**
	 * Last "LastUpdate" value parsed from the system OU's common properties; stays null until a
	 * poll finds one.
	 */
	private Date lastUpdate = null;

	/**
	 * Time of the last poll that found a LastUpdate value; failed or empty polls leave it
	 * unchanged, so the next call polls again.
	 */
	private Date lastUpdateCheck = null;

	/**
	 * Milliseconds that must pass after a successful poll before the broker is asked again.
	 */
	private static final transient long POLLING_INTERVAL = 5000;

	// Constructors --------------------------------------------------------------------------------

	public ConfigurationHandler() {
		super();

		this.cache = new HashMap<String, Map<String, Map<String, String>>>();
		// Starting at the epoch makes the first call to getLastUpdateOfExternalConfiguration poll
		// immediately.
		this.lastUpdateCheck = new Date(0);
	}

	// Public methods ------------------------------------------------------------------------------

	public CommonProperties getCommonProperties() throws ConfigurationException {
		logger.entering(clazz, "getCommonProperties");

		// Double-checked locking: the volatile field lets the unlocked first check see an instance
		// fully built by another thread.
		if (commonProperties == null) {
			synchronized (ConfigurationHandler.class) {
				if (commonProperties == null) {
					// readCommonProperties assigns the field itself; on failure it throws and the
					// field stays null, so the next call retries.
					readCommonProperties();
				}
			}
		}

		logger.exiting(clazz, "getCommonProperties", commonProperties);
		return commonProperties;
	}

	public Map<String, Map<String, String>> getProperties(String ou) throws OuNotFoundException, ConfigurationException {
		logger.entering(clazz, "getProperties", ou);

		Map<String, Map<String, String>> cachedData = null;

		// Try to read pre-defined configuration properties from cache based on specific OU

		RequestContext context = RequestContext.getInstance();

		// The external update date is fetched only while the current request context has none, so
		// the lookup runs once per context rather than once per call.
		if (context.getConfigurationDate() == null) {
			synchronized (ConfigurationHandler.class) {
				if (context.getConfigurationDate() == null) {
        context.setConfigurationDate(getLastUpdateOfExternalConfiguration());
     }
			}
		}

		synchronized (ConfigurationHandler.class) {
			// For ou "ABC" the key is "ABC:PreDefined"; a null ou gives "null:PreDefined", which
			// readPreDefinedProperties also uses when it stores the entry.
			cachedData = this.cache.get(ou + ":" + KEY_PREDEFINED_CT_CO);
			// A stale entry is reloaded and replaced. The reload throws rather than leave the old
			// entry in place when the broker reports an error.
			if (cachedData == null || !isUpToDate(cachedData)) {
				readPreDefinedProperties(ou);
				cachedData = this.cache.get(ou + ":" + KEY_PREDEFINED_CT_CO);
			}
		}

		logger.exiting(clazz, "getProperties", cachedData);

		// Returns the cached map itself, unlike getConfiguration, so callers share the cached
		// instance.
		return cachedData;
	}

	public Map<String, Map<String, String>> getConfiguration(List<Map<String, String>> criteria) throws OuNotFoundException,
	        ConfigurationException {
		logger.entering(clazz, "getConfiguration", criteria);

		// A null or empty list is rejected before any broker call.
		if (criteria == null || criteria.size() == 0) {
			logger.logp(Level.WARNING, clazz, "getConfiguration", "No criterion");
			throw new ConfigurationException("DNFO3550E");
		}

		Map<String, Map<String, String>> result = null;

		// Check whether all criteria have the same OU name

		String ou = null;
		// Every criterion must name an OU and a CT, and all OUs must be equal. For [{OU=A, CT=X},
		// {OU=B, CT=Y}] the second criterion fails with DNFO3552E.
		for (Map<String, String> criterion : criteria) {
			String code = criterion.get("DNFO.INT.OU");
			if (code == null) {
				logger.logp(Level.WARNING, clazz, "getConfiguration", "No OU");
				throw new ConfigurationException("DNFO3551E", "DNFO.INT.OU");
			} else if (ou != null && !code.equals(ou)) {
				logger.logp(Level.WARNING, clazz, "getConfiguration", "Multiple OUs");
				throw new ConfigurationException("DNFO3552E");
			} else {
				ou = code;
			}

			if (criterion.get("DNFO.INT.CT") == null) {
				logger.logp(Level.WARNING, clazz, "getConfiguration", "No CT");
				throw new ConfigurationException("DNFO3551E", "DNFO.INT.CT");
			}
		}

		// Try to read configuration properties from cache based on the required criteria

		synchronized (ConfigurationHandler.class) {
			// The same criteria in the same order map to the same entry; a reordered list gets a
			// separate cache entry.
			String key = criteria.toString();
			Map<String, Map<String, String>> cachedData = this.cache.get(key);
			if (cachedData == null || !isUpToDate(cachedData)) {
				readUserDefinedProperties(ou, criteria);
				cachedData = this.cache.get(key);
			}

			// The copy without the common-properties entry gives callers only the requested config
			// objects and keeps the cached map's top level out of their reach.
			result = new HashMap<String, Map<String, String>>(cachedData);
			result.remove(KEY4CFG);
		}

		logger.exiting(clazz, "getConfiguration", result);
		return result;
	}

	// Protected methods ---------------------------------------------------------------------------

	protected void readCommonProperties() throws ConfigurationException {
		logger.entering(clazz, "readCommonProperties");

		MbMessageAssembly outMessageAssembly = null;

		try {
			// A null OU is passed for the common-properties request; the reply is read by extract,
			// which raises the mapped exception if the reply describes an error.
			outMessageAssembly = createStandardAssembly(null);

			// Get configuration data

			propagate(outMessageAssembly, "cfgCommon");

			Map<String, Map<String, String>> collectedConfiguration = extract(outMessageAssembly, null);

			// Check whether reading of configuration has been successful

			if (!collectedConfiguration.containsKey(KEY4CFG)) {
				logger.logp(Level.WARNING, clazz, "readCommonProperties", "Common properties not available in configuration");
				throw new ConfigurationException("DNFO3561E");
			}

			// Create/update common properties

			if (commonProperties == null) {
				// The first load creates the object. Later loads overwrite its option set in
				// place, so references already handed out see the new values.
				commonProperties = new CommonProperties(collectedConfiguration.get(KEY4CFG));
			} else {
				commonProperties.getOptionSet().setAll(0, collectedConfiguration.get(KEY4CFG));
			}

			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, clazz, "readCommonProperties", commonProperties.toString());
			}
		} catch (ConfigurationException e) {
			logger.logp(Level.WARNING, clazz, "readCommonProperties", "Exception {0}", e);
			throw e;
		} catch (EfaException e) {
			logger.logp(Level.WARNING, clazz, "readCommonProperties", "Exception {0}", e);
			throw new ConfigurationException("DNFO3561E");
		} finally {
			// Runs on success and on every exception, including failures inside propagate or
			// extract.
			cleanup(outMessageAssembly);
		}

		logger.exiting(clazz, "readCommonProperties");
	}

	protected void readPreDefinedProperties(String ou) throws OuNotFoundException, ConfigurationException {
		logger.entering(clazz, "readPreDefinedProperties", ou);

		MbMessageAssembly outMessageAssembly = null;

		try {
			// Two round trips: the first fetches system OU data including common properties, and
			// the second, only for a non-null ou, adds that OU's objects.
			outMessageAssembly = createStandardAssembly("DNFSYSOU");

			// Get configuration data

			propagate(outMessageAssembly, "cfgCOS");

			Map<String, Map<String, String>> collectedConfiguration = extract(outMessageAssembly, null);

			// Get OU-specific configuration data

			if (ou != null) {
				MessageData messageData = new MessageData();
				messageData.setOU(ou);

				enrich(outMessageAssembly, messageData);

				propagate(outMessageAssembly, "cfgCOS");

				// Passing the first result merges the second reply into a copy of it; entries with
				// the same key are overwritten by the OU-specific reply.
				collectedConfiguration = extract(outMessageAssembly, collectedConfiguration);
			}

			// Check whether reading of configuration has been successful

			if (!collectedConfiguration.containsKey(KEY4CFG)) {
				logger.logp(Level.WARNING, clazz, "readPreDefinedProperties", "No common properties");
				throw new ConfigurationException("DNFO3561E");
			}

			// Cache retrieved configuration data with the specified OU name

			cache.put(ou + ":" + KEY_PREDEFINED_CT_CO, collectedConfiguration);

			// Create/update common properties

			if (commonProperties == null) {
				commonProperties = new CommonProperties(collectedConfiguration.get(KEY4CFG));
			} else {
				commonProperties.getOptionSet().setAll(0, collectedConfiguration.get(KEY4CFG));
			}

			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, clazz, "readPreDefinedProperties", this.commonProperties.toString());
			}
		} catch (ConfigurationException e) {
			logger.logp(Level.WARNING, clazz, "readPreDefinedProperties", "Exception {0}", e);
			throw e;
		} catch (EfaException e) {
			logger.logp(Level.WARNING, clazz, "readPreDefinedProperties", "Exception {0}", e);
			throw new ConfigurationException("DNFO3561E");
		} finally {
			cleanup(outMessageAssembly);
		}

		logger.exiting(clazz, "readPreDefinedProperties");
	}

	protected void readUserDefinedProperties(String ou, List<Map<String, String>> criteria) throws OuNotFoundException,
	        ConfigurationException {
		logger.entering(clazz, "readUserDefinedProperties", criteria);

		MbMessageAssembly outMessageAssembly = null;

		try {
			outMessageAssembly = createStandardAssembly(ou);

			// Get configuration data

			enrich(outMessageAssembly, createRequest(ou, criteria));

			propagate(outMessageAssembly, "cfgSelect");

			// No KEY4CFG check is made here. An entry without common properties fails isUpToDate,
			// so the same criteria are fetched again on every call.
			Map<String, Map<String, String>> collectedConfiguration = extract(outMessageAssembly, null);

			// Cache retrieved configuration data with the criteria as key

			cache.put(criteria.toString(), collectedConfiguration);
		} catch (ConfigurationException e) {
			logger.logp(Level.WARNING, clazz, "readUserDefinedProperties", "Exception {0}", e);
			throw e;
		} catch (EfaException e) {
			logger.logp(Level.WARNING, clazz, "readUserDefinedProperties", "Exception {0}", e);
			throw new ConfigurationException("DNFO3561E");
		} finally {
			cleanup(outMessageAssembly);
		}

		logger.exiting(clazz, "readUserDefinedProperties");
	}

	protected Date getLastUpdateOfExternalConfiguration() {
		logger.entering(clazz, "getLastUpdateOfExternalConfiguration");

		// Check whether additional time has elapsed since last evaluation of configuration change

		Date checkTime = new Date();
		// Example: after a successful poll at t=10000 ms, a call at t=13000 returns the stored
		// lastUpdate (3000 is not above 5000), and a call at t=15001 polls again.
		if (checkTime.getTime() - lastUpdateCheck.getTime() > POLLING_INTERVAL) {
			MbMessageAssembly outMessageAssembly = null;

			try {
				outMessageAssembly = createStandardAssembly("DNFSYSOU");

				List<Map<String, String>> triggerCriteria = new ArrayList<Map<String, String>>();
				Map<String, String> triggerCriterion = new HashMap<String, String>();
				// A dummy criterion for the system OU; the request exists only so that the reply
				// carries common properties with their LastUpdate value.
				triggerCriterion.put("DNFO.INT.OU", "DNFSYSOU");
				triggerCriterion.put("DNFO.INT.CT", "Dummy");
				triggerCriteria.add(triggerCriterion);

				// Try to read configuration properties based on the required criteria

				enrich(outMessageAssembly, createRequest("SYSOU", triggerCriteria));

				propagate(outMessageAssembly, "cfgSelect");

				Map<String, Map<String, String>> collectedConfiguration = extract(outMessageAssembly, null);

				// Extract the last update time from the common properties

				Map<String, String> commonProperties = collectedConfiguration.get(KEY4CFG);
				if (commonProperties != null) {
					// LastUpdate is held in SWIFT time format and parsed by DateFormatUtil.
					String swiftTime = commonProperties.get("LastUpdate");
					if (swiftTime != null) {
						lastUpdate = DateFormatUtil.parseSwiftTime(swiftTime);
						// The poll time is recorded only when a LastUpdate value was found, so the
						// interval is measured from the last useful answer.
						lastUpdateCheck = checkTime;
					}
				}
			} catch (ConfigurationException e) {
				logger.logp(Level.WARNING, clazz, "getLastUpdateOfExternalConfiguration", "Exception {0}", e);
				throw e;
			} catch (EfaException e) {
				logger.logp(Level.WARNING, clazz, "getLastUpdateOfExternalConfiguration", "Exception {0}", e);
				throw new ConfigurationException("DNFO3561E");
			} finally {
				cleanup(outMessageAssembly);
			}
		}

		logger.exiting(clazz, "getLastUpdateOfExternalConfiguration", lastUpdate);
		return lastUpdate;
	}

	/**
	 * Converts criteria into request parameters on copies, so the caller's maps stay unchanged.
	 * Example: {OU=A, CT=Queue, CO=Q1, Owner=X} becomes {Type=Queue, Name=Q1,
	 * AttributeList/Attribute=[{Name=Owner, Value=X}]}.
	 */
	private RequestData createRequest(String ou, List<Map<String, String>> criteria) {
		logger.entering(clazz, "createRequest", new Object[] { ou, criteria });

		List<Map<String, Object>> configObjects = new ArrayList<Map<String, Object>>();
		for (Map<String, String> criterion : criteria) {
			Map<String, String> backup = new HashMap<String, String>(criterion);

			Map<String, Object> configObject = new HashMap<String, Object>();
			configObjects.add(configObject);

			configObject.put("Type", backup.remove("DNFO.INT.CT"));

			if (backup.containsKey("DNFO.INT.CO")) {
				configObject.put("Name", backup.remove("DNFO.INT.CO"));
			}

			// The OU is sent once for the whole request under "OU/Name", so it is dropped from
			// each object's attributes.
			backup.remove("DNFO.INT.OU");

			if (!backup.isEmpty()) {
				List<Map<String, String>> attributes = new ArrayList<Map<String, String>>();
				configObject.put("AttributeList/Attribute", attributes);

				for (Map.Entry<String, String> entry : backup.entrySet()) {
					Map<String, String> attribute = new HashMap<String, String>();
					attribute.put("Name", entry.getKey());
					// A null criterion value gives an attribute with a Name and no Value.
					if (entry.getValue() != null) {
						attribute.put("Value", entry.getValue());
					}
					attributes.add(attribute);
				}
			}
		}

		RequestData requestData = new RequestData("DniConfiguration", "Retrieve");

		Map<String, Object> parameters = requestData.getParameters();
		parameters.put("OU/Name", ou);
		parameters.put("OU/ConfigObjectList/ConfigObject", configObjects);

		logger.exiting(clazz, "createRequest", requestData);
		return requestData;
	}

	/**
	 * First turns any exception description in the reply into a thrown exception, then copies the
	 * children of ComIbmDni/Properties in the global environment into a map keyed by object.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Map<String, String>> extract(MbMessageAssembly outMessageAssembly, Map<String, Map<String, String>> cachedData)
	        throws EfaMbException, OuNotFoundException, ConfigurationException {
		if (logger.isLoggable(Level.FINER)) {
			String message = toText(outMessageAssembly);
			logger.entering(clazz, "extract", new Object[] { message, cachedData });
		}

		// Check whether an exception description is present

		ExceptionData exceptionData = getExceptionData(outMessageAssembly);
		if (exceptionData != null) {
			logger.logp(Level.FINE, clazz, "extract", "Exception {0}", exceptionData);

			// Any exception other than a user exception is treated as system error

			if (!exceptionData.getType().equalsIgnoreCase("UserException")) {
				throw new ConfigurationException("DNFO3561E");
			}

			String[] exceptionParameters = exceptionData.getParameters();

			// For an invalid-OU code, the OU named in the exception comes from the reply's
			// MQRFH2/ComIbmDni/OU field.
			if (ERR_INVALID_OU.contains(exceptionParameters[0])) {
				String ou = MbElementUtil.getPathStringValue(getMessage(outMessageAssembly), "MQRFH2/ComIbmDni/OU");
				throw new OuNotFoundException(ou);
			}

			if (ERR_NESTED_ERROR_CPN.contains(exceptionParameters[0])) {
				// Example: parameters ["3377", "X"] give DNIP3377E with argument X, wrapped as the
				// cause of DNFO3564E.
				ConfigurationException e = new ConfigurationException("DNIP" + exceptionParameters[0] + "E", exceptionParameters[1]);
				throw new ConfigurationException("DNFO3564E", e);
			}

			if (ERR_NESTED_ERROR_SCPN.contains(exceptionParameters[0])) {
				ConfigurationException e = new ConfigurationException("DNIP" + exceptionParameters[0] + "E", exceptionParameters[1]);
				throw new ConfigurationException("DNFO3565E", e);
			}

			if (ERR_SYSTEM_ERROR.contains(exceptionParameters[0])) {
				throw new ConfigurationException("DNFO3561E");
			}

			if (ERR_INVALID_COS.contains(exceptionParameters[0])) {
				String cosName = COS_MAP.get(getMessageFlow());
				throw new ConfigurationException("DNFO3562E", cosName);
			}

			throw new ConfigurationException("DNFO3560E");
		}

		// Copy elements from global environment section to output data

		Map<String, Map<String, String>> target = null;
		// Copying the passed map lets readPreDefinedProperties merge two replies without changing
		// the first result.
		if (cachedData != null) {
			target = new HashMap<String, Map<String, String>>(cachedData);
		} else {
			target = new HashMap<String, Map<String, String>>();
		}

		MbElementIf globalEnv = getGlobalEnvironment(outMessageAssembly);
		MbElementIf origin = globalEnv.getFirstElementByPath("ComIbmDni/Properties");
		origin = origin != null ? origin.getFirstChild() : null;

		while (origin != null) {

			// Special handling for common properties

			if (origin.getName().equals("Common")) {
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, clazz, "extract", "Parse common properties {0}", toText(origin));
				}

				Map<String, String> properties = new HashMap<String, String>();
				properties.put("DNFO.INT.OU", "SYSOU");
				properties.put("DNFO.INT.CT", "DNFO.INT.COMMON_PROPERTIES");
				properties.put("DNFO.INT.CO", "DNFO.INT.COMMON_PROPERTIES");
				for (MbElementIf node = origin.getFirstChild(); node != null; node = node.getNextSibling()) {
					properties.put(node.getName(), (String) node.getValue());
				}
				target.put(KEY4CFG, properties);

				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, clazz, "extract", "Enriched configuration data {0}", target);
				}
			} else {

				// Handle OU-specific properties

				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, clazz, "extract", "Parse OU-specific properties {0} {1}",
					        new Object[] { origin.getName(), toText(origin) });
				}

				// Other elements nest OU > CT > CO > property leaves. Example: A/Queue/Q1 with
				// leaf Owner=X gives key "A:Queue:Q1" mapping to {DNFO.INT.OU=A,
				// DNFO.INT.CT=Queue, DNFO.INT.CO=Q1, Owner=X}.
				for (MbElementIf node1 = origin.getFirstChild(); node1 != null; node1 = node1.getNextSibling()) {
					for (MbElementIf node2 = node1.getFirstChild(); node2 != null; node2 = node2.getNextSibling()) {
						Map<String, String> properties = new HashMap<String, String>();

						String ou = origin.getName();
						String ct = node1.getName();
						String co = node2.getName();
						properties.put("DNFO.INT.OU", ou);
						properties.put("DNFO.INT.CT", ct);
						properties.put("DNFO.INT.CO", co);
						for (MbElementIf node3 = node2.getFirstChild(); node3 != null; node3 = node3.getNextSibling()) {
							properties.put(node3.getName(), (String) node3.getValue());
						}
						target.put(ou + ":" + ct + ":" + co, properties);
					}
				}

				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, clazz, "extract", "Enriched configuration data {0}", target);
				}
			}

			origin = origin.getNextSibling();
		}

		logger.exiting(clazz, "extract", target);
		return target;
	}

	/**
	 * An entry is fresh only if it has common properties with a LastUpdate value, the context has
	 * a configuration date, and the parsed date is not before it. Equal dates count as fresh.
	 */
	private boolean isUpToDate(Map<String, Map<String, String>> cachedData) {
		logger.entering(clazz, "isUpToDate");

		boolean isUpToDate = false;

		RequestContext context = RequestContext.getInstance();
		// getConfiguration reaches this without setting the context date first, so the same
		// once-per-context fetch is repeated here.
		if (context.getConfigurationDate() == null) {
			synchronized (ConfigurationHandler.class) {
				if (context.getConfigurationDate() == null) {
        context.setConfigurationDate(getLastUpdateOfExternalConfiguration());
     }
			}
		}

		Map<String, String> commonProperties = cachedData.get(KEY4CFG);
		if (commonProperties != null) {
			String swiftTime = commonProperties.get("LastUpdate");
			if (swiftTime != null && context.getConfigurationDate() != null) {
				Date configurationDate = context.getConfigurationDate();
				Date lastUpdate = DateFormatUtil.parseSwiftTime(swiftTime);
				// An unparsable LastUpdate is treated as out of date, which forces a reload.
				if (lastUpdate == null || lastUpdate.before(configurationDate)) {
					logger.logp(Level.FINE, clazz, "isUpToDate", "Entry is out-dated {0} {1} {2}", new Object[] { cachedData, lastUpdate,
					        configurationDate });
				} else {
					isUpToDate = true;
				}
			}
		}

		logger.exiting(clazz, "isUpToDate", Boolean.valueOf(isUpToDate));
		return isUpToDate;
	}

}
