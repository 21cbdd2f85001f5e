package com.ibm.dnf.efa.common.msg.snl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SNLProperties class abstracts the SNL properties file.
 */
public class SNLProperties extends Properties {
    private static final long serialVersionUID = 4255619410962305184L;

    final static String copyright = "\n" +
		"/*\n" +
		" * Licensed materials - Property of Examplesoft\n" +
		" *\n" +
		" * 5655-FIN\n" +
		" * 5724-D96\n" +
		" *\n" +
		" * (C) Copyright Examplesoft Ltd. 2002, 2011\n" +
		" *\n" +
		" * US Government Users Restricted Rights - Use, duplication\n" +
		" * or disclosure restricted by GSA ADP Schedule Contract\n" +
		" * with Examplesoft Ltd.\n" +
		" */\n";

	private final static String sourceClass = SNLProperties.class.getName();
	private transient static final Logger logger = Logger.getLogger(sourceClass);

	/**
	 * The double-checked locking in getInstance needs volatile; without it another thread could
	 * see the reference before the entries are loaded.
	 */
	private static volatile SNLProperties snlProperties = null;

	public static final String SNL_PROPERTIES = "snl.properties";
	public static final String SNL_PROPERTIES_DEFAULT = "com/ibm/dnf/efa/common/msg/snl/snl.properties";

	// names of properties
	public static final String DELNOTIF_REQTYPE_VALUE = "DelNotifReqTypeValue";
	
	/**
	 * Private constructor to prevent instantiation.
	 */
	private SNLProperties() {
		super();
	}

	/**
	 * Gets singleton instance, also loads properties from file
	 * 
	 * @return singleton instance
	 */
	public static SNLProperties getInstance() {
		if (snlProperties == null) {
			synchronized (SNLProperties.class) {
				if (snlProperties == null) {
					// published only after loading, so other threads never see a half-filled instance
					SNLProperties properties = new SNLProperties();
					String propertiesFile = null;
					InputStream snlPropertiesStream = null;
					ClassLoader classLoader = properties.getClass().getClassLoader();
					try {
						// A snl.properties at the class path root takes precedence over the
						// default bundled beside this class. The default is tried only when the
						// root resource is absent.
						snlPropertiesStream = classLoader
								.getResourceAsStream(SNL_PROPERTIES);
						// if the file is not specified in the classpath, read default provided
						if (snlPropertiesStream == null)  {
						    snlPropertiesStream = classLoader.getResourceAsStream(SNL_PROPERTIES_DEFAULT);
						} else if (logger.isLoggable(Level.INFO)) {
							// The location is looked up only for this INFO message, so nothing is
							// spent on it when INFO is off.
							propertiesFile = classLoader.getResource(SNL_PROPERTIES).toString();
							logger.logp(Level.INFO, sourceClass, "getInstance", "Found user-defined SNL properties {0}", propertiesFile);
						}
						// If neither resource exists, the instance stays empty and every lookup
						// falls back to its own default.
						if (snlPropertiesStream != null) {
							properties.load(snlPropertiesStream);
						}
						if (logger.isLoggable(Level.FINE)) {
							logger.logp(Level.FINE, sourceClass, "getInstance", "SNL properties [{0}]", properties);
						}
					} catch (Exception e) {
						// Load errors are logged, not thrown. The instance is still published with
						// whatever load read before failing, and later calls never retry.
						logger.logp(Level.WARNING, sourceClass, "getInstance", "Error reading snl.properties file.", e);
					}
					finally {
						if (snlPropertiesStream != null) {
							try {
								// This runs whether or not loading succeeded; a failure to close
								// is ignored.
								snlPropertiesStream.close();
							} catch (IOException e) {	// ignore this exception
							}
						}
					}
					snlProperties = properties;
				}
			}
		}
		return snlProperties;
	}

	/**
	 * Gets delivery notification request type
	 * 
	 * @param defaultValue
	 *            default value to be used if the property is empty
	 * 
	 * @return the name of the node representing the request type in delivery
	 *         notifications request. "xsys.xxx.delnotif" is returned if the
	 *         property is not specified, the default value if it is empty
	 */
	public String getDeliveryNotifRequestType(String defaultValue) {
		// Only a key that is present with an empty value reaches defaultValue, so a null
		// defaultValue yields null only in that case.
		String ret = getProperty(DELNOTIF_REQTYPE_VALUE, "xsys.xxx.delnotif");
		if ("".equals(ret)) {
			ret = defaultValue;
		}
		return ret;
	}

}
