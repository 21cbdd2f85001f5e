package com.ibm.dnf.efa.common.util.zio;

import java.lang.reflect.Field;
import java.util.logging.Logger;

/**
 * ZFileConstants contain important constants which are need to work with the ZFileClass
 * 
 * @see ZFileClass
 * @see com.ibm.jzos.ZFileConstants
 */
public abstract class ZFileConstants {
	static final String copyright = "\n" + "/*\n" + " * Licensed materials - Property of Examplesoft\n" + " *\n"
			+ " * 5655-FIN\n" + " * 5724-D96\n" + " *\n" + " * (C) Copyright Examplesoft Ltd. 2002, 2009\n" + " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n" + " * or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with Examplesoft Ltd.\n" + " */\n";
	/** Variable used as strings for logging */
	private static final String sourceClass = ZFileConstants.class.getName();;
	/** Logger used for debugging */
	private static final transient Logger logger = Logger.getLogger(sourceClass);

	/**
	 * No instances; the class only holds constants read from com.ibm.jzos.ZFileConstants during
	 * static initialisation.
	 */
	private ZFileConstants() {
	}

	/** Used to cache the Class-Object of com.ibm.jzos.ZFileConstants */
	protected static Class zFileConst = null;

	/** Open dataset in text mode. */
	public static final int OPEN_MODE_TEXT = getConstValue("OPEN_MODE_TEXT");

	/** Open dataset in binary mode. */
	public static final int OPEN_MODE_BINARY = getConstValue("OPEN_MODE_BINARY");

	/** Open dataset in record mode. */
	public static final int OPEN_MODE_RECORD = getConstValue("OPEN_MODE_RECORD");

	/** Open mode for reading an existing dataset. */
	public static final int MODE_FLAG_READ = getConstValue("MODE_FLAG_READ");

	/** Open mode for writing to an new dataset. */
	public static final int MODE_FLAG_WRITE = getConstValue("MODE_FLAG_WRITE");

	/** Open mode for appending to end of an existing dataset. */
	public static final int MODE_FLAG_APPEND = getConstValue("MODE_FLAG_APPEND");

	/** Open mode for overwriting (update in place) an existing dataset. */
	public static final int MODE_FLAG_UPDATE = getConstValue("MODE_FLAG_UPDATE");

	/** Seek to offset from the beginning of the file. */
	public static final int SEEK_SET = getConstValue("SEEK_SET");

	/** Seek to offset from the current position. */
	public static final int SEEK_CUR = getConstValue("SEEK_CUR");

	/** Seek to offset from the end of the file. */
	public static final int SEEK_END = getConstValue("SEEK_END");

	/**
	 * Helpmethod: gets the int value for the specified variable
	 * 
	 * @param name
	 *            the name which should be retrieved
	 * @return int having the value, or -1 if it could not be read.
	 */
	private static int getConstValue(String name) {
		try {
			// Static fields initialise in textual order. The cache field is declared above the
			// constants, so its null initialiser runs before the first lookup and never overwrites
			// the cached class afterwards.
			if (zFileConst == null)
				zFileConst = Class.forName("com.ibm.jzos.ZFileConstants");
			Field f = zFileConst.getField(name);
			// The constants are static, so the object passed to getInt is ignored.
			return f.getInt(f);
		} catch (SecurityException e) {
			logger.severe(e.getMessage());
		} catch (NoSuchFieldException e) {
			logger.severe(e.getMessage());
		} catch (IllegalArgumentException e) {
			logger.severe(e.getMessage());
		} catch (IllegalAccessException e) {
			logger.severe(e.getMessage());
		} catch (ClassNotFoundException e) {
			logger.severe(e.getMessage());
		}
		// Every failure yields -1. If the class is absent, all constants are -1 and therefore
		// equal to each other.
		return -1;
	}
}
