package com.ibm.dnf.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Start-up of a program: loads its ini file into the system properties. The file is a Java
 * properties file (name=value lines, # for comments) read from the working directory or, if it
 * is not there, from the root of the class path. A system property that is already set, for
 * example by a -D option, keeps its value. The ini also gives the product information.
 */
public final class ProgramInit {
	public static String vendorName;
	public static String productName;
	public static String productVersion;

	private ProgramInit() {
	}

	public static void startup(Class programClass, String iniName) throws InitializationException {
		Properties ini = new Properties();
		File file = new File(iniName);
		try (InputStream in = file.isFile() ? new FileInputStream(file) : programClass.getResourceAsStream("/" + iniName)) {
			if (in == null)
				throw new InitializationException("com.iniNotFound", new Object[] { iniName });
			ini.load(in);
		} catch (IOException ex) {
			throw new InitializationException("com.ioException", new Object[] { iniName + ": " + ex.getMessage() });
		}
		for (String name : ini.stringPropertyNames())
			if (System.getProperty(name) == null)
				System.setProperty(name, ini.getProperty(name).trim());
		vendorName = System.getProperty("vendorName");
		productName = System.getProperty("productName");
		productVersion = System.getProperty("productVersion");
	}

	/** The product name, version and vendor as shown at start. */
	public static String getProductString() {
		return productName + " " + productVersion + " (" + vendorName + ")";
	}
}
