/*
 * Lazily builds one shared Properties object and fills it from a classpath resource the first time
 * getInstance is called. Later calls return that same object without reading the resource again.
 * If the resource is absent, the object stays empty. If reading fails, a warning is logged and the
 * object is still returned with whatever the load put into it.
 */
package com.ibm.dnf.efa.ft.fsm.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReceiveStatesProperties extends Properties {
    
	private static final long serialVersionUID = -4369494115184626589L;
	
	static final String copyright = 
    "\n/*\n"
    + " * Licensed materials - Property of Example Vendor\n"
    + " *\n"
    + " * 5655-FIN\n"
    + " * 5724-D96\n"
    + " *\n"
    + " * (C) Copyright Example Vendor 2002, 2009\n"
    + " *\n" 
    + " * US Government Users Restricted Rights - Use, duplication\n" 
    + " * or disclosure restricted by GSA ADP Schedule Contract\n"
    + " * with Example Vendor.\n"
    + " */\n";
	
	private static final transient String sourceClass = ReceiveStatesProperties.class.getName();
	private static final transient Logger logger = Logger.getLogger(sourceClass);
	
	/**
	 * Null until the first getInstance call and never reset afterwards, so the resource is read at
	 * most once per loaded copy of this class.
	 */
	private static ReceiveStatesProperties rcvStatesProperties = null;
	
	/**
	 * properties file
	 */
	public static final String RCV_STATES_PROPERTIES_DEFAULT = 
		"com/ibm/dnf/efa/ft/fsm/util/rcvStates.properties";
	
	/**
	 * Get instance.
	 * 
	 * @return singleton instance of ReceiveStatesProperties
	 */
	public static synchronized ReceiveStatesProperties getInstance() {
		// The method is synchronized, so two threads cannot both see null here and load the file
		// twice.
		if (rcvStatesProperties == null) {
			rcvStatesProperties = new ReceiveStatesProperties();
			ClassLoader classLoader = rcvStatesProperties.getClass().getClassLoader();
			String fileName = RCV_STATES_PROPERTIES_DEFAULT;
			InputStream in = null;
			try {
			        in = classLoader.getResourceAsStream(fileName);
			        // getResourceAsStream returns null when the resource is not on the class path;
			        // in that case nothing is loaded and callers get an empty property set rather
			        // than an error.
			        if (in != null) {
			            rcvStatesProperties.load(in);
			        }
			} 
			catch (Exception e) {
			        // The exception is only logged, and the half-built instance is kept, so no
			        // later call retries the load.
			        logger.logp(Level.WARNING, sourceClass, "getInstance", 
					"Error reading rcvStates.properties file.", e);
			} 
			finally {
			        if (in != null) {
			            try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			        }
			    }
		}
		return rcvStatesProperties;
	}

}
