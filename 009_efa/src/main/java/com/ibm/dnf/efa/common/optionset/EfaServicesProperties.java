package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.InterfaceQueueTypeEnum;
import com.ibm.dnf.efa.common.msg.MsgSourceEnum;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Load and manage the contents of the services properties file,
 * efaServices.properties.
 */
public class EfaServicesProperties extends Properties {

	private static final long serialVersionUID = 4160295056370478729L;
    static final String copyright =
        "\n/*\n" +
        " * Licensed materials - Property of Northwind Labs\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Northwind Labs 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Northwind Labs.\n" +
        " */\n";

	private static final String sourceClass = EfaServicesProperties.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);

	/**
	 * PROPERTY_NAME_DELIMITER - used to separate items in a property name
	 */
	public static final String PROPERTY_NAME_DELIMITER = ".";

	/**
	 * PROPERTY_PREFIX_DEFAULT - prefix for default properties
	 */
	public static final String PROPERTY_PREFIX_DEFAULT = "DEFAULT";
	
	/**
	 * PROPERTY_PREFIX_SUBSERVICE_PERFORMANCE - the prefix of subservice entries for the performance subservice
	 */
	public static final String PROPERTY_PREFIX_SUBSERVICE_PERFORMANCE = "PERF";
	/**
	 * PROPERTY_PREFIX_SUBSERVICE_ASPAL - the prefix of subservice entries for the ASPAL subservice
	 */
	public static final String PROPERTY_PREFIX_SUBSERVICE_ASPAL = "ASPAL";

	/**
	 * PROPERTY_SUFFIX_SERVICE_NAME - the suffix name of the property that
	 * defines the default service
	 */
	public static final String PROPERTY_SUFFIX_SERVICE_NAME = "SERVICE_NAME";
	/**
	 * PROPERTY_SUFFIX_SERVICE_TYPE - the suffix of service type for the given service
	 */
	public static final String PROPERTY_SUFFIX_SERVICE_TYPE = "TYPE";

	/**
	 * PROPERTY_SUFFIX_QUEUE_TYPE - the suffix for the default type within a qualifying prefix
	 * for example " DEFAULT.QUEUE_TYPE=" in file efaServices.properties
	 */
	public static final String PROPERTY_SUFFIX_QUEUE_TYPE = "QUEUE_TYPE";

	/**
	 * PROPERTY_SUFFIX_TRACE_COMPONENT - the suffix of service name for the 
	 * default trace entry within a qualifying prefix
	 */
	public static final String PROPERTY_SUFFIX_TRACE_COMPONENT = "TRACE";

	/**
	 * PROPERTY_DEFAULT_SERVICE_NAME - the name of the property that defines the
	 * default service
	 */
	public static final String PROPERTY_DEFAULT_SERVICE_NAME = PROPERTY_PREFIX_DEFAULT
			+ PROPERTY_NAME_DELIMITER + PROPERTY_SUFFIX_SERVICE_NAME;

	/**
	 * PROPERTY_DEFAULT_QUEUE_TYPE - the name of the property containing type
	 */
	public static final String PROPERTY_DEFAULT_QUEUE_TYPE = PROPERTY_PREFIX_DEFAULT
			+ PROPERTY_NAME_DELIMITER + PROPERTY_SUFFIX_QUEUE_TYPE;

	/**
	 * PROPERTY_DEFAULT_TRACE_KEY - the name of the property containing trace key
	 * Example: DEFAULT.TRACE=DNFO
	 */
	public static final String PROPERTY_DEFAULT_TRACE_KEY = PROPERTY_PREFIX_DEFAULT
			+ PROPERTY_NAME_DELIMITER + PROPERTY_SUFFIX_TRACE_COMPONENT;

	/**
	 * DEFAULT_SERVICE_NAME - built-in default name if not specified in
	 * efaServices.properties
	 */
	public static final String DEFAULT_SERVICE_NAME = "DNF_O_FT";

	/**
	 * DEFAULT_QUEUE_TYPE - built-in default queue type if not specified in
	 * efaServices.properties
	 */
	public static final InterfaceQueueTypeEnum DEFAULT_QUEUE_TYPE = InterfaceQueueTypeEnum.FTTML;
	/**
	 * DEFAULT_TRACE_KEY - This trace key is used if another trace key has not
	 * been set explicitly or for the service
	 */
	public static final String DEFAULT_TRACE_KEY = "DNFO";

	/**
	 * DEFAULT_QUEUE_NAME_EXTENSION - built-in queue name extension if not specified in
	 * efaServices.properties. This queue name will be the matching extension for the
	 * default queue and service type.
	 */
	public static final String DEFAULT_QUEUE_NAME_EXTENSION = "DNF_O_FTTML";
	
	/**
	 * SERVICE_TYPE_FT - FT type for the service type entries
	 */
	public static final String SERVICE_TYPE_FT   = "FT";
	/**
	 * SERVICE_TYPE_CMD - CMD type for the service type entries
	 */
	public static final String SERVICE_TYPE_CMD  = "CMD";
	/**
	 * SERVICE_TYPE_OTHER - OTHER type for the service type entries
	 */
	public static final String SERVICE_TYPE_OTHER  = "OTHER";
	
	/**
	 * DEFAULT_SERVICES_PROPERTIES - hard coded default properties file name
	 */
	public static final String DEFAULT_SERVICES_PROPERTIES = "com/ibm/dnf/efa/common/optionset/efaServices.properties";

	/**
	 * Created lazily by getInstance and kept for the life of the class, so the file is read at
	 * most once per class loader.
	 */
	private static volatile EfaServicesProperties efaServicesProperties = null;

	Map<String, MsgSourceEnum> msgSources = null;
	
	// Hashmap of ArrayList of Subservices (String) indexed by service name
	Map<String, ArrayList<String>> services = null;
	
	/***************************************************************************
	 * Constructor
	 */
	private EfaServicesProperties() {
		// Order matters: initializeDataStructures parses the properties that loadPropertyFile has
		// just loaded. If the resource is absent, both maps stay empty and every getter falls back
		// to its built-in default.
		loadPropertyFile();
		initializeDataStructures();
	}
	
	/***************************************************************************
	 * Load the property file
	 */
	protected void loadPropertyFile() {
		ClassLoader cl = getClass().getClassLoader();
		String fileName = DEFAULT_SERVICES_PROPERTIES;
		InputStream propertyStream = null;
		try {
			// A null stream means the resource was not found on this class's loader; that is not
			// an error and loads nothing.
			propertyStream = cl.getResourceAsStream(fileName);
			if (propertyStream != null) {
				load(propertyStream);
			}
		} catch (Exception e) {
			// Any failure while reading is logged as a warning. Construction still goes on with
			// whatever entries were read before the failure.
			logger.logp(Level.WARNING, sourceClass, "loadPropertyFile",
					"Error reading snl.properties file.", e);

		} finally {
			if (propertyStream != null) {
				try {
					// The stream is closed in finally whether or not the load succeeded; a failure
					// to close is ignored.
					propertyStream.close();
				} catch (IOException ioe) {
					// we can ignore this
				}
			}
		}
	}
	
	/***************************************************************************
	 * Setup data structures for efficiency
	 */
	protected void initializeDataStructures() {

		// Both maps are rebuilt from scratch on every call, so earlier contents are discarded.
		msgSources  = new HashMap<String, MsgSourceEnum>();
		services    = new HashMap<String, ArrayList<String>>();	
				
		// Setup mapping of message source by queue type
		HashMap<String, MsgSourceEnum> msg = new HashMap<String, MsgSourceEnum>();
		// Maps a queue type name to its message source. FTUMH and FTUML both map to UNTRUSTED;
		// FTTML and FTIO both map to TRUSTED_LOW.
		msg.put(InterfaceQueueTypeEnum.FTTMH.toString(), MsgSourceEnum.TRUSTED_HIGH);
		msg.put(InterfaceQueueTypeEnum.FTUMH.toString(), MsgSourceEnum.UNTRUSTED);
		msg.put(InterfaceQueueTypeEnum.FTTML.toString(), MsgSourceEnum.TRUSTED_LOW);
		msg.put(InterfaceQueueTypeEnum.FTUML.toString(), MsgSourceEnum.UNTRUSTED);
		msg.put(InterfaceQueueTypeEnum.FTIO.toString(), MsgSourceEnum.TRUSTED_LOW);	
		
		// parse properties to setup data structures
		Enumeration<?> e = propertyNames();
		// The iteration order of property names is not defined, so where two entries collide, the
		// one processed last wins.
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String name = "";
			// Only the part after the last dot is kept. For example, "DNF_O_FT.TYPE" gives "TYPE";
			// a key with no dot gives the whole key.
			StringTokenizer st = new StringTokenizer(key, PROPERTY_NAME_DELIMITER); // keep the last token of the key
			while (st.hasMoreTokens()) {
				name = st.nextToken();
			}
			
			// The suffix match ignores case.
			boolean isType = PROPERTY_SUFFIX_SERVICE_TYPE.equalsIgnoreCase(name);
			// load service data
			if (isType) {
				// this is the type for a service
				// strip off ".TYPE"
				String serviceName = key.substring(0, Math.max(0, key.lastIndexOf(PROPERTY_NAME_DELIMITER + name)) );
				String type = getProperty(key);
				// The list is keyed by the TYPE value, not by the service name, so all services
				// sharing a type share one list. A service is added again if it appears twice.
				ArrayList<String> subServices = services.get(type);
				if (subServices== null) {
					subServices = new ArrayList<String>();
					services.put(type, subServices);
				}
				subServices.add(serviceName);
			} else {
				// populate message source values from properties
				MsgSourceEnum msgSource = msg.get(name);
				if (msgSource != null) {
					String value = getProperty(key);
					// Keys are the property values. A value configured for two queue types keeps
					// only the source from the entry processed last.
					msgSources.put(value, msgSource);
				}	
			}			
		}
	}

	/***************************************************************************
	 * Ensure only one instance of the services properties file
	 * 
	 * @return the efaprops
	 */
	public static EfaServicesProperties getInstance() {
		// The second null check inside the lock stops a caller that waited on the lock from
		// building another instance.
		if (efaServicesProperties == null) {
			synchronized (EfaServicesProperties.class) {
				if (efaServicesProperties == null) {
					efaServicesProperties = new EfaServicesProperties();
				}
			}
		}
		return efaServicesProperties;
	}
	


	/***************************************************************************
	 * Get the queue name extension for this service: first try
	 * service.queueType, then the default service with the default queue type
	 * 
	 * @param serviceName
	 *            - name of the service
	 * @param queueType
	 *            - queue type for which the name is required
	 * @return name of the queueName
	 */
	public String getQueueNameExtension(String serviceName,
			InterfaceQueueTypeEnum queueType) {
		String queueName;

		// try to determine the service name
		if (StringUtil.isBlank(serviceName)) {
			// go to default for service name
			serviceName = getProperty(EfaServicesProperties.PROPERTY_DEFAULT_SERVICE_NAME);
			if (StringUtil.isBlank(serviceName)) {
				// fall back to the built-in default service
				serviceName = EfaServicesProperties.DEFAULT_SERVICE_NAME;
			}
		}

		// try to determine the type
		if (queueType == null) {
			// go to default for type
			String type = getProperty(EfaServicesProperties.PROPERTY_DEFAULT_QUEUE_TYPE);
			if (StringUtil.isBlank(type)) {
				queueType = DEFAULT_QUEUE_TYPE;
			} else {
				// Map character type if passed
				try {
					// Any exception from parsing the configured type falls back to the built-in
					// FTTML instead of failing the lookup.
					queueType = InterfaceQueueTypeEnum.value(type);
				} catch (Exception e) {
					queueType = DEFAULT_QUEUE_TYPE;
				}
			}
		}

		// Now for the work try to find the right queue type
		queueName = getProperty(serviceName
					+ PROPERTY_NAME_DELIMITER + queueType.toString());

		if (StringUtil.isBlank(queueName)) {
			
			// go to default for queue
			String defaultService = getProperty(EfaServicesProperties.PROPERTY_DEFAULT_SERVICE_NAME);
			String defaultType = getProperty(EfaServicesProperties.PROPERTY_DEFAULT_QUEUE_TYPE);
			if (StringUtil.isBlank(defaultService)) {
				defaultService = EfaServicesProperties.DEFAULT_SERVICE_NAME;
			}
			if (StringUtil.isBlank(defaultType)) {
				defaultType = DEFAULT_QUEUE_TYPE.toString();
			}
			queueName = getProperty(defaultService
					+ PROPERTY_NAME_DELIMITER + defaultType);
			if (StringUtil.isBlank(queueName)) {
				// Last resort, so the method never returns a blank value.
				queueName = DEFAULT_QUEUE_NAME_EXTENSION;
			}

		}		
				
		return queueName;
	}

	/***************************************************************************
	 * Get the message source for a given queue name
	 * 
	 * @param queueName
	 *            - name of queue
	 * @return message source
	 */
	public MsgSourceEnum getMsgSource(String queueName) {
		MsgSourceEnum msgSource = null;
		// A null or blank queue name skips the search and yields UNKNOWN.
		if (!StringUtil.isBlank(queueName)) {
			// Matching is by suffix. For example, "ABC.DNF_O_FTTML" matches the configured
			// "DNF_O_FTTML". If several configured names are suffixes of the queue name, the
			// HashMap order decides which one is used.
			Iterator<Map.Entry<String, MsgSourceEnum>> iter = msgSources.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, MsgSourceEnum> entry = iter.next();
				if (queueName.endsWith(entry.getKey())) {
					msgSource = entry.getValue(); 
					break;
				}
			}
		}	
		if (msgSource == null) {
			msgSource = MsgSourceEnum.UNKNOWN;
		}
		return msgSource;
	}
	
	/***************************************************************************
	 * Get the trace key or defaultTraceKey for the service
	 * 
	 * @param serviceName
	 *            - name of the service
	 * @return the traceKey value or default
	 */
	public String getTraceKey(String serviceName) {

		String value = null;
		if (!StringUtil.isBlank(serviceName)) {

			// The key has the form "service.TRACE". A blank service name skips straight to the
			// default chain.
			value = getProperty(serviceName
					+ PROPERTY_NAME_DELIMITER + PROPERTY_SUFFIX_TRACE_COMPONENT);
		}
		if (StringUtil.isBlank(value)) {			
			// Falls back to DEFAULT.TRACE, then to the built-in DNFO, so the result is never
			// blank.
			value = getProperty(EfaServicesProperties.PROPERTY_DEFAULT_TRACE_KEY);
			if (StringUtil.isBlank(value)) {
				value = EfaServicesProperties.DEFAULT_TRACE_KEY;
			}

		}
		return value;
	}

	/***************************************************************************
	 * Get the default service name from the properties, or the built-in
	 * default if none is set
	 * 
	 * @return name of the default service
	 */
	public String getDefaultServiceName() {
		String serviceName;

		// Same two-step fallback as in getQueueNameExtension.
		serviceName = getProperty(EfaServicesProperties.PROPERTY_DEFAULT_SERVICE_NAME);
		if (StringUtil.isBlank(serviceName)) {
			serviceName = EfaServicesProperties.DEFAULT_SERVICE_NAME;
		}
		return serviceName;
	}	

	/***************************************************************************
	 * Indicate whether the service is an FT service
	 * 
	 * @param serviceName
	 *            of the service
	 * @return true is specified subservice is an FT subservice
	 */
	public boolean isFtService(String serviceName) {
		String value = null;
		if (!StringUtil.isBlank(serviceName)) 
			value = getProperty(serviceName + PROPERTY_NAME_DELIMITER + PROPERTY_SUFFIX_SERVICE_TYPE);
		// equalsIgnoreCase on null gives false, so a blank name or a missing TYPE entry reports
		// false. The type text matches FT in any case.
		return EfaServicesProperties.SERVICE_TYPE_FT.equalsIgnoreCase(value);
	}

	/***************************************************************************
	 * Get the list of Subservices for a particular ServiceType
	 * 
	 * Return null if no members
	 * @param serviceType (the Type value from the property file)
	 */
	public ArrayList<String> getServicesList(String serviceType) {
		// Returns the stored list itself, so changes made by a caller show up in later calls. The
		// type match here is case-sensitive. Returns null for a type no service uses.
		return services.get(serviceType);
	}
}
