package com.ibm.dnf.efa.common.util.zio;

import com.ibm.dnf.efa.common.util.StringUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class creates an instance of the com.ibm.jzos.ZFile-Class.
 * 
 * @see ZFileConstants
 */
public class ZFileClass {
	/**
	 * Loads com.ibm.jzos.ZFile only by reflection, so this class compiles and loads without that
	 * library; a missing library surfaces as ClassNotFoundException from a constructor or static
	 * method.
	 */
	static final String copyright = "\n" + "/*\n" + " * Licensed materials - Property of Examplesoft\n" + " *\n"
			+ " * 5655-FIN\n" + " * 5724-D96\n" + " *\n" + " * (C) Copyright Examplesoft Ltd. 2002, 2009\n" + " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n" + " * or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with Examplesoft Ltd.\n" + " */\n";
	/** Variable used as strings for logging */
	private static final String sourceClass = ZFileClass.class.getName();;
	/** Logger used for debugging */
	private static final transient Logger logger = Logger.getLogger(sourceClass);
	/** Holds the complete object of ZFile-Class */
	protected Object zFileObject;
	/** Holds the requested Class */
	protected static Class zFileClass;
	/** Options of the opened dataset */
	protected ZFileOptions options;

	/**
	 * Constructor for opening an MVS dataset
	 * 
	 * @param name
	 *            1 to 44 character MVS dataset name.
	 * @param options
	 *            ZFile style option String.
	 * @param autoCommit
	 *            true if the options of the opened dataset should be loaded into this instance.
	 * @throws ClassNotFoundException, if com.ibm.jzos.ZFile-class was not found
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws SecurityException
	 */
	public ZFileClass(String name, String options, boolean autoCommit) throws ClassNotFoundException, SecurityException,
			NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException,
			InvocationTargetException {
		// Logging
		logger.entering(sourceClass, "ZFileClass", new Object[] { name, options });

		// Class is not cached, so it will be loaded from the classloader
		if (zFileClass == null) {
			// The class is loaded once into the static field and reused by every later instance
			// and by getMethod.
			zFileClass = Class.forName("com.ibm.jzos.ZFile");
		}

		// Fetching the Constructor
		Constructor zFileConstructor = zFileClass.getConstructor(new Class[] { String.class, String.class, });

		// Writting the Constructor for debugging
		if (logger.isLoggable(Level.FINER))
			logger.finer("Constructor: [" + zFileConstructor + "]");

		// Creating a new instance
		zFileObject = zFileConstructor.newInstance(new Object[] { name, options });
		// logging the creation of the instance
		if (logger.isLoggable(Level.FINER))
			logger.finer("Object: [" + zFileObject + "} for record [" + name + "]");

		// When true, the options read back from the opened ZFile replace whatever this.options
		// held; when false, options stays null unless a caller sets it.
		if (autoCommit)
			loadOptions();

		logger.exiting(sourceClass, "ZFileClass", new Object[] { zFileConstructor, zFileObject });
	}

	/**
	 * Constructor for opening an MVS dataset
	 * 
	 * @param name
	 *            1 to 44 character MVS dataset name.
	 * @param options
	 *            ZFile style option String.
	 * @throws ClassNotFoundException, if com.ibm.jzos.ZFile-class was not found
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws SecurityException
	 */
	public ZFileClass(String name, String options) throws SecurityException, IllegalArgumentException,
			ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException,
			InvocationTargetException {

		// Defaults autoCommit to true, so getOptions reflects the file as actually opened.
		this(name, options, true);
	}

	/**
	 * Constructor for opening an MVS dataset using a ZFileOptions object
	 * 
	 * @param options
	 *            instance of ZFileOptions containing the parameters to use
	 * @param read
	 *            mode: true if the file should be opened for read operations, otherwise write mode is assumed.
	 * @throws ClassNotFoundException, if com.ibm.jzos.ZFile-class was not found
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws SecurityException
	 */
	public ZFileClass(ZFileOptions options, boolean read) throws SecurityException, IllegalArgumentException,
			ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException,
			InvocationTargetException {
		// Passes false so loadOptions is skipped, then keeps the caller's ZFileOptions object
		// as-is, so getOptions returns the requested values rather than those of the opened file.
		this(options.getFileName(), getOptionString(options, read), false);
		this.options = options;
	}

	/**
	 * Closes the file handle.
	 * 
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws SecurityException
	 * @see ZFile#close()
	 */
	public void close() throws SecurityException, NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		// Fetching the Method
		Method closeMethod = getMethod("close", null);

		// invoking the method
		closeMethod.invoke(zFileObject, (Object[]) null);
	}

	/**
	 * Deletes the record currently under zios pointer
	 * 
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws SecurityException
	 * @see ZFile#delrec()
	 */
	public void delrec() throws SecurityException, NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		// Fetching the Method
		Method delrecMethod = getMethod("delrec", null);

		// invoking the method
		delrecMethod.invoke(zFileObject, (Object[]) null);
	}

	/**
	 * Checks if the specified MVS dataset name exists.
	 * 
	 * @param dsname
	 *            1 to 44 character MVS dataset name
	 * @return true if the specified dataset exists.
	 * @throws ClassNotFoundException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws SecurityException
	 * @see ZFile#exists(String)
	 */
	public static Boolean exists(String dsname) throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {
		// Fetching the Method
		Method existsMethod = getZFileMethod("exists", new Class[] { String.class });

		// invoking the method
		Boolean returnVal = (Boolean) existsMethod.invoke(null, new Object[] { dsname });

		return returnVal;
	}

	/**
	 * Returns an InputStream to read content from the target MVS Dataset.
	 * 
	 * @return InputSteam instance.
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws SecurityException
	 * @see ZFile#getInputStream()
	 */
	public InputStream getInputStream() throws SecurityException, NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {

		// Fetching the Method
		Method getInputStreamMethod = getMethod("getInputStream", null);

		// invoking the method
		InputStream returnVal = (InputStream) getInputStreamMethod.invoke(zFileObject, (Object[]) null);

		return returnVal;
	}

	/**
	 * Returns an OutputStream to write content to the target MVS Dataset
	 * 
	 * @return OutputStream instance.
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws SecurityException
	 * @see ZFile#getOutputStream()
	 */
	public OutputStream getOutputStream() throws SecurityException, NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {

		// Fetching the Method
		Method getOutputStreamMethod = getMethod("getOutputStream", null);

		// invoking the method
		OutputStream returnVal = (OutputStream) getOutputStreamMethod.invoke(zFileObject, (Object[]) null);

		return returnVal;
	}

	/**
	 * Removes/deletes an MVS dataset.
	 * 
	 * @param dsname
	 *            1 to 44 character MVS dataset name.
	 * @throws IllegalArgumentException
	 * @throws SecurityException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @throws ClassNotFoundException
	 * @see ZFile#remove(String)
	 */
	public static void remove(String dsname) throws IllegalArgumentException, SecurityException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException, ClassNotFoundException {

		// Fetching the Method
		Method removeMethod = getZFileMethod("remove", new Class[] { String.class });

		// invoking the method
		removeMethod.invoke(null, new Object[] { dsname });
	}

	/**
	 * Renames an existing MVS dataset.
	 * 
	 * @param oldname
	 *            1 to 44 character MVS dataset name.
	 * @param newname
	 *            1 to 44 character MVS dataset name.
	 * @throws IllegalArgumentException
	 * @throws SecurityException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @throws ClassNotFoundException
	 * @see ZFile#rename(String, String)
	 */
	public static void rename(String oldname, String newname) throws IllegalArgumentException, SecurityException,
			IllegalAccessException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException {
		// Fetching the Method
		Method renameMethod = getZFileMethod("rename", new Class[] { String.class, String.class });

		// invoking the method
		renameMethod.invoke(null, new Object[] { oldname, newname });
	}

	/**
	 * Moves the current position pointer to an offset within the file.
	 * 
	 * @param offset
	 *            offset position from which position to seek to. Either byte offset for binary or record offset for
	 *            record open modes.
	 * @param origin
	 *            indicates start of seek (beginning, end, or current offset position).
	 * @throws IllegalArgumentException
	 * @throws SecurityException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @see ZFile#seek(long, int)
	 */
	public void seek(long offset, int origin) throws IllegalArgumentException, SecurityException,
			IllegalAccessException, InvocationTargetException, NoSuchMethodException {

		// Fetching the Method
		Method seekMethod = getMethod("seek", new Class[] { long.class, int.class });

		// invoking the method
		seekMethod.invoke(zFileObject, new Object[] { new Long(offset), new Integer(origin) });
	}

	/**
	 * Returns the current offset pointer of the next record or byte position to be read from or written to, depending
	 * on the open mode.
	 * 
	 * @return byte or record position based on the open mode.
	 * @throws IllegalArgumentException
	 * @throws SecurityException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @see ZFile#tell()
	 */
	public long tell() throws IllegalArgumentException, SecurityException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		// Fetching the Method
		Method tellMethod = getMethod("tell", null);

		// invoking the method
		Long returnVal = (Long) tellMethod.invoke(zFileObject, (Object[]) null);

		// The result of tell is unboxed here, so a null return from the invoked method would throw
		// NullPointerException.
		return returnVal.longValue();
	}

	/**
	 * Static Method: Fetches the Method specified from the com.ibm.jzos.ZFile-class
	 * <p>
	 * This need to be done static to assure that the Class is loaded or needed to be loaded.
	 * 
	 * @param methodName
	 *            the name of the method to retrieve
	 * @param argTypes
	 *            an array of objects that identify the method's parameter types in order
	 * @return method instance
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws ClassNotFoundException
	 */
	public static Method getZFileMethod(String methodName, Class[] argTypes) throws SecurityException,
			NoSuchMethodException, ClassNotFoundException {
		// Get class object first
		Class zFileClass = Class.forName("com.ibm.jzos.ZFile");

		// The name of the class has not be checked here, there is no need to, because the
		// target is only the com.ibm.jzos.ZFile
		Method method = zFileClass.getMethod(methodName, argTypes);

		// Writting the method for debugging
		if (logger.isLoggable(Level.FINER))
			logger.finer("Method: " + method);

		return method;
	}

	/**
	 * Returns an instance of Zfileoptions which holds the properties about an MVS dataset.
	 * 
	 * @return instance.
	 */

	public ZFileOptions getOptions() {
		// Null after the three-argument constructor with autoCommit false; otherwise the loaded or
		// caller-supplied options object.
		return options;
	}

	/**
	 * Fetches the Method specified from the com.ibm.jzos.ZFile-class
	 * 
	 * @param methodName
	 *            the name of the method to retrieve
	 * @param argTypes
	 *            the method's parameter types in order
	 * @return method instance
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 */
	private Method getMethod(String methodName, Class[] argTypes) throws SecurityException, NoSuchMethodException {

		Method method = null;

		// The class is loaded by the constructor; a missing method is rethrown with a clearer message
		try {
			// The Method is looked up again on every call; nothing caches it.
			method = zFileClass.getMethod(methodName, argTypes);
		} catch (NoSuchMethodException e) {
			// Class.getMethod's message names the missing method, so it is kept inside the new
			// message; the original exception is not attached as the cause.
			throw new NoSuchMethodException("Method [" + e.getMessage()
					+ "] is not existent in the named package com.ibm.jzos.ZFile.");
		}
		if (logger.isLoggable(Level.FINER))
			logger.finer("Method: " + method);

		return method;
	}

	/**
	 * Loads all option fields from the ZFile object into this instance
	 */
	private void loadOptions() throws IllegalArgumentException, SecurityException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {

		logger.entering(sourceClass, "loadOptions", null);
		ZFileOptions options = new ZFileOptions();
		// Each getter is looked up and invoked separately; a missing getter throws
		// NoSuchMethodException and an unexpected return type throws ClassCastException, either of
		// which aborts the constructor.
		options.setBlockSize((Integer) getMethod("getBlksize", null).invoke(zFileObject, (Object[]) null));
		options.setDevice((Integer) getMethod("getDevice", null).invoke(zFileObject, (Object[]) null));
		options.setDsorg((Integer) getMethod("getDsorg", null).invoke(zFileObject, (Object[]) null));
		options.setFileName((String) getMethod("getFilename", null).invoke(zFileObject, (Object[]) null));
		options.setLRecl((Integer) getMethod("getLrecl", null).invoke(zFileObject, (Object[]) null));
		options.setModeFlags((Integer) getMethod("getModeFlags", null).invoke(zFileObject, (Object[]) null));
		options.setOpenMode((Integer) getMethod("getOpenMode", null).invoke(zFileObject, (Object[]) null));
		options.setOptions((String) getMethod("getOptions", null).invoke(zFileObject, (Object[]) null));
		// The position is read only when the mode flags equal MODE_FLAG_READ exactly; any other
		// value, including read combined with other flag bits, leaves pos null.
		if (options.getModeFlags().intValue() == ZFileConstants.MODE_FLAG_READ)
			options.setPos((byte[]) getMethod("getPos", null).invoke(zFileObject, (Object[]) null));
		options.setRecFm((String) getMethod("getRecfm", null).invoke(zFileObject, (Object[]) null));
		options.setRecFmBits((Integer) getMethod("getRecfmBits", null).invoke(zFileObject, (Object[]) null));
		options.setVsamKeyLength((Integer) getMethod("getVsamKeyLength", null).invoke(zFileObject, (Object[]) null));
		// The value of getVsamRBA is stored as vsamKeyRBA.
		options.setVsamKeyRBA((Long) getMethod("getVsamRBA", null).invoke(zFileObject, (Object[]) null));
		options.setVsamType((Integer) getMethod("getVsamType", null).invoke(zFileObject, (Object[]) null));
		// Assigned only after every getter succeeded, so a failure part way leaves this.options
		// unchanged.
		this.options = options;
		logger.exiting(sourceClass, "loadOptions", options.toString());

	}

	/**
	 * Builds the ZFile option string. Reading always gives "rb,byteseek"; writing starts with "wb"
	 * and ends with ",noseek", with optional keys in between.
	 */
	private static String getOptionString(ZFileOptions options, boolean read) {
		// Always opened in binary mode
		StringBuffer opts = new StringBuffer(read ? "rb" : "wb");
		// Write-only keys. type=record is added for any non-null open mode, whatever its value,
		// and recfm is skipped when blank.
		if (!read) {
			// Open mode
			if (options.getOpenMode() != null)
				opts.append(",type=record");
			// Record format
			if (!StringUtil.isBlank(options.getRecFm()))
				opts.append(",recfm=").append(options.getRecFm());
			// Logical record length
			if (options.getLRecl() != null)
				opts.append(",lrecl=").append(options.getLRecl());
			// Block size
			if (options.getBlockSize() != null)
				opts.append(",blksize=").append(options.getBlockSize());
			// Space
			if (options.getLRecl() != null && options.getLength() != null && options.getBlockSize() != null) {
				// Primary space is the length divided by (lrecl - 4), rounded up, e.g. length 1000
				// and lrecl 84 give 1000 / 80 = 12 remainder 40, so 13. lrecl must be greater than
				// 4.
				int primaryDeclaration = (int) (options.getLength() / (options.getLRecl() - 4));
				if (options.getLength() % (options.getLRecl() - 4) != 0)
					primaryDeclaration++;
				// The block size is the space unit, followed by the primary count and a secondary
				// quantity of 0.
				opts.append(",space=(").append(options.getBlockSize()).append(",(").append(primaryDeclaration).append(
						",0))");
			}
			// Written datasets are opened with noseek, so seek and tell are not meant for write
			// mode.
			opts.append(",noseek");
		} else {
			// byteseek makes seek and tell work with byte offsets in read mode.
			opts.append(",byteseek");
		}
		return opts.toString();
	}
}
