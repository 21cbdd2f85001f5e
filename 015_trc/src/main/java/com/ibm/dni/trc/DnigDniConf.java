package com.ibm.dni.trc;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Entries exist only after read(). Each read() rebuilds the map from the source, and when a key
 * appears on several lines the last one wins.
 */
public class DnigDniConf 
{
	/** <p>
	 * <dl>
	 * <dt>Description
	 * </dt><dd><p>
	 * The <i>DnigDniConf</i> class reads key/value pairs from a configuration file
	 * or reader.
	 * 
	 *  <p>Empty lines and lines starting with '#' are ignored.  On any other line the
	 *      key runs up to the first white space, and the value is the rest of the line
	 *      after that white space, trimmed.  Lines without a white space are ignored;
	 *      all entries are case-sensitive.</p>
		</p></dd>
	 * </p></dl>
	 */
	static final String copyright =
		"\n" +
		"* IBM Confidential\n" +
		"*\n" +
		"* OCO Source Materials\n" +
		"*\n" +
		"* 5655-FIN\n" +
		"* 5724-D96\n" +
		"*\n" +
		"* (C) Copyright IBM Corp. 2002, 2012\n" +
		"*\n" +
		"* The source code for this program is not published or\n" +
		"* otherwise divested of its trade secrets, irrespective of\n" +
		"* what has been deposited with the U.S. Copyright Office.\n";

	public static final String FILE_SEPARATOR = 
		System.getProperty("file.separator");
	
	public static final String DEFAULT_FILE_NAME = "dni.conf";
	public static final String DEFAULT_FILE_PATH = "/etc";
	
    public static final String ENV_CONFPATH = "DNI_CONFPATH";

    /** 
     * The name of the file containing the DnigDniConf data
     */
	protected String fileName = null;
	
    /** 
     * A reader associated with the DnigDniConf data
     */
	protected Reader reader = null;

    /** 
     * A map with the key/value pairs read from the configuration data
     */
	protected Map<String, String> keyMap;
	
	/**
	 * <p>
	 * <dl>
	 * <dt>Description
	 * </dt><dd><p>
	 * 	The constructor causing the file to be read from the <i>dni.conf</i> file
	 * located in the directory identified by the <i>DNI_CONFPATH</i> environment
	 * variable.
	 * 
	 * If this environment variable is not defined, the file is assumed to be located
	 * in "/etc".
	 * 
	 * </p></dd>
	 * </p></dl>
	 */
	public DnigDniConf()
	{ 
		//default settings
		String path = null;
		// An unset or empty DNI_CONFPATH falls back to /etc. Only one trailing separator is
		// stripped, so "/opt/dni/" yields "/opt/dni/dni.conf" rather than a doubled separator.
		path = System.getenv(ENV_CONFPATH);
		if (path == null || path.length() == 0)
			path = DEFAULT_FILE_PATH;
		else if (path.endsWith(FILE_SEPARATOR))
			path = path.substring(0, path.length() - FILE_SEPARATOR.length());

		this.fileName = path + FILE_SEPARATOR + DEFAULT_FILE_NAME;	
	}

	/**
	 * <p>
	 * <dl>
	 * <dt>Description
	 * </dt><dd>
	 * The constructor causing the file to be read from the provided file name.
	 * </dd>
	 * </p></dl>
	 * 
	 * @param fileName - the name of the file from where to read the DnigDniConf 
	 *                   parameters.
	 */
	public DnigDniConf(String fileName)
	{ 
		this.fileName = fileName;
	}
	
	/**
	 * <p>
	 * <dl>
	 * <dt>Description
	 * </dt><dd><p>
	 * The constructor causing the data to be read from an already prepared Reader.
	 * </p></dd></p></dl>
	 * 
	 * @param aReader - the reader from where to read the DnigDniConf parameters.
	 */
	public DnigDniConf(Reader aReader)
	{ 
		// When a reader is given, read() uses it in preference to any file name and closes it
		// afterwards, so its data can be consumed only once.
		this.reader = aReader;
	}

	/**
	 * <p>
	 * <dl>
	 * <dt>Description
	 * </dt><dd><p>
	 * The read method actually reads the information from the configuration file
	 * or reader depending on which constructor was used.
	 * </p>
	 * <p> 
	 * </dd>
	 * </p></dl>
	 */		
	public void read()
	{	
		LineNumberReader l = null;
		// A fresh map is made on every call, so entries from an earlier read() are dropped. If
		// reading fails part-way, the map keeps only the lines parsed before the failure.
		this.keyMap = new HashMap<String, String>();
		
		try
		{
			if (this.reader != null)
				l = new LineNumberReader(reader);
			else
				l = new LineNumberReader(new FileReader(this.fileName));

			int index;
			int posSeparator;
			String key, val, line = l.readLine();
			
			while (line != null)
			{
				line = line.trim();
				// Lines are already trimmed, so a '#' after leading blanks still marks a comment.
				if (line.length() > 0 && line.startsWith("#") == false)
				{
					posSeparator = -1;
					for (index = 0 ; index < line.length() ; index++)
					{
						if (Character.isWhitespace(line.charAt(index)))
						{
							posSeparator = index;
							break;
						}									
					}

					// A line with no white space leaves posSeparator at -1 and is skipped. Because
					// the line is trimmed, position 0 is never white space.
					if (posSeparator > 0)
					{
						key = line.substring(0, posSeparator);
						// Only the first white-space character separates key from value; trim
						// removes any further blanks, so "port   8080" maps port to "8080".
						val = line.substring(posSeparator + 1).trim();
						this.keyMap.put(key, val);
					}
				}
				
				line = l.readLine();
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (l != null)
			{
				try
				{
					l.close();
				}
				catch (IOException e1)
				{
				}
			}		
		}
	}	
	
	/**
	 * <p>
	 * <dl>
	 * <dt>Description
	 * </dt><dd><p>
	 * The getValue method returns the value associated to the specified key.
	 * </p></dd></p></dl>
	 * 
	 * @param key - the value of the key to look for.
	 * @return - the value associated to the specified key.
	 */
	public String getValue(String key)
	{		
		// keyMap is created only in read(), so read() must have run first. A key that is absent
		// gives null.
		return this.keyMap.get(key);
	}
}
