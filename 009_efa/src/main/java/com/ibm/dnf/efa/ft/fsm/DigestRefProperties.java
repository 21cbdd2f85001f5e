/*
 * Loads digestRef.properties from the class path once into one shared Properties instance, and
 * turns each SNL message type's comma-separated value into a list. getInstance publishes the
 * instance only after loading ends. A missing or unreadable resource leaves the instance empty,
 * and later calls still get that empty instance without a second load.
 */
package com.ibm.dnf.efa.ft.fsm;

import com.ibm.dnf.efa.common.fsm.FSMSNLMessagesEnum;
import com.ibm.dnf.efa.common.msg.snl.SNLProperties;
import com.ibm.dnf.efa.common.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Digest reference lists per SNL message type, loaded from digestRef.properties. 
 */
public class DigestRefProperties extends Properties 
{

	private static final long serialVersionUID = -6531705390703941904L;

	static final String copyright = 
        "\n/*\n"+
        " * Licensed materials - Property of Northwind Software\n"+
        " *\n"+
        " * 5655-FIN\n"+
        " * 5724-D96\n"+
        " *\n"+
        " * (C) Copyright Northwind Software 2002, 2011\n"+
        " *\n"+
        " * US Government Users Restricted Rights - Use, duplication\n"+
        " * or disclosure restricted by GSA ADP Schedule Contract\n"+
        " * with Northwind Software.\n"+
        " */\n";

	/** Source class name used for logging. */
	private final static String sourceClass =  SNLProperties.class.getName();

	/**
	 * The logger for this class.
	 */
	private final static transient Logger logger =
		Logger.getLogger(sourceClass);
		
	/**
	 * Volatile so that a thread passing the unlocked check in getInstance sees a fully loaded
	 * object.
	 */
	private static volatile DigestRefProperties digestRefProperties = null;
	
	public final static String DIGEST_REF_PROPERTIES_DEFAULT =
		"com/ibm/dnf/efa/ft/fsm/digestRef.properties";

	private DigestRefProperties()
	{
	}
	public static DigestRefProperties getInstance()
	{
		if (digestRefProperties==null)
		{
			synchronized (DigestRefProperties.class)
			{
				// Rechecked under the lock because two threads may both pass the first check; only
				// the first of them loads.
				if (digestRefProperties == null)
				{
					// Published only after loading, so other threads never see it half filled.
					DigestRefProperties properties = new DigestRefProperties();
					
					ClassLoader classLoader=
						properties.getClass().getClassLoader();
					String resourceName=
						DIGEST_REF_PROPERTIES_DEFAULT;

					InputStream is = null;
					
					try
					{
						is = classLoader.getResourceAsStream(resourceName);
						// getResourceAsStream returns null for a missing resource, and the
						// properties then stay empty.
						if (is != null)
						{
							properties.load(is);
						}
					}
					catch (Exception x)
					{
						logger.logp(
							Level.WARNING,
							sourceClass,
							"getInstance",
							"Error reading snl.properties file.",
							x);
					}
					finally
					{
						if (is != null)
						{
							try { is.close(); } catch (IOException x) {}						
						}
					}
					// Set even after a load error, so every later call returns at once.
					digestRefProperties = properties;
				}
			}
		}
		return (digestRefProperties);
	}
	
	public List<String> getDigestRefList(final FSMSNLMessagesEnum msgType)
	{
		List<String> digestRefList = new ArrayList<String>();
		
		// The key is the enum's toString value, and a null msgType throws NullPointerException
		// here.
		String digestRef = getProperty(msgType.toString());
		if (!StringUtil.isBlank(digestRef))
		{
			// Entries are not trimmed: "A, B" gives "A" and " B", and "A,,B" keeps an empty middle
			// entry.
			digestRefList.addAll(
				Arrays.asList(digestRef.split(",")));
		}
		return digestRefList;	
	}
}
