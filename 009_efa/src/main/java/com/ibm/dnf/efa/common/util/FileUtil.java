package com.ibm.dnf.efa.common.util;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.SourceModeEnum;
import com.ibm.dnf.efa.common.msg.TransformationModeEnum;
import com.ibm.dnf.efa.common.optionset.CompressionEnum;
import com.ibm.dnf.efa.common.optionset.CompressionLevelEnum;
import com.ibm.dnf.efa.common.optionset.FileOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptionsIndicatorEnum;
import com.ibm.dnf.efa.common.optionset.TargetOptions;
import com.ibm.dnf.efa.common.util.zio.DataSetInputStream;
import com.ibm.dnf.efa.common.util.zio.DataSetOutputStream;
import com.ibm.dnf.efa.common.util.zio.ZFileClass;
import com.ibm.dnf.efa.common.util.zio.ZFileConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtil {
	/**
	 * Copyright information.
	 */
	final static String copyright = "\n/*\n * (C) Copyright Example Corp.\n */\n";

	/**
	 * Class name for logger
	 */
	static private final String sourceClass = FileUtil.class.getName();

	/**
	 * Create logger
	 */
	static private final transient Logger logger = Logger
			.getLogger(sourceClass);

	static java.lang.Class fileInputStreamClass = null;
	static java.lang.Class fileOutputStreamClass = null;

	static final int EFA_FIO_NOFILE = 0;
	static final int EFA_FIO_HFSFILE = 1;
	static final int EFA_FIO_DATASET = 2;

	static final int EFA_FIO_BUFFERSIZE = 128 * 1024;

	/**
	 * Digest algorithm of getFileDigest and copyAndTransformFile (the default of the signature
	 * options).
	 */
	static final String DIGEST_ALGORITHM = "SHA-256";

	/**
	 * Method to decide if a file on the HFS with the corresponding filename
	 * exists.
	 * 
	 * @param filename
	 *            Name of HFS file to be checked.
	 * @return FIO_NOFILE if file does not exist, otherwise FIO_HFSFILE
	 */
	private static int verifyFilename(String filename) {
		final String methodName = "verifyFilename(String)";
		logger.entering(sourceClass, methodName, filename);

		int result = EFA_FIO_NOFILE;
		try {
			// new File(null) throws NullPointerException, which is mapped to "no file".
			File hfsfile = new File(filename);
			// isFile() is false for directories and missing paths, so callers of this method act
			// only on existing regular files.
			if (hfsfile.isFile()) {
				result = EFA_FIO_HFSFILE;
			}
		} catch (NullPointerException e) {
			result = EFA_FIO_NOFILE;
		}

		logger.exiting(sourceClass, methodName, new Integer(result));
		return result;
	}
	
	/**
	 * filesep is ignored; the separator is always guessed from the first element.
	 */
	public static String buildPath(String[] pathInfoArray, String filesep){
		return buildPath(pathInfoArray);
	}

	/**
	 * A leading "\\" (UNC) or a drive letter followed by ':' selects '\'. A null value, anything
	 * shorter than two chars, or any other value selects '/'.
	 */
	private static char guessSeparator(String firstPart) {
		if (firstPart == null) {
			return '/'; // Default separator
		}

		int length = firstPart.length();
		if (length < 2) {
			return '/';
		}

		// / for UNIX
		// \ for Windows
		char ch1 = firstPart.charAt(0);
		char ch2 = firstPart.charAt(1);

		// UNC ?
		if (ch1 == '\\' && ch2 == '\\') {
			return '\\';
		}

		// D:\ ?
		if (ch2 == ':' && ((ch1 >= 'a' && ch1 <= 'z') || (ch1 >= 'A' && ch1 <= 'Z')) ) {
			return '\\';
		}
		
		return '/';
	}
	
	/**
	 * Builds a path string from an array of possited partial path strings. Example: {"/a/b", "c/ws/sync" } = "/a/b/c/ws/sync" 
	 * @param pathInfoArray
	 * @return
	 */
	public static String buildPath(String[] pathInfoArray) {
		StringBuffer result = new StringBuffer();
		
		// Determine filesep
		if (pathInfoArray.length > 0) {
			// The separator comes only from the first element, even when that element is blank.
			// For example, {"C:\\a", "b"} gives "C:\\a\\b" and {"/a/b/", "/c"} gives "/a/b/c".
			char filesep = guessSeparator(pathInfoArray[0]);

			// Append all the partial path strings
			for (int i = 0; i < pathInfoArray.length; i++) {
				String infoElem = pathInfoArray[i];

				// Blank elements are skipped, and an empty array gives "".
				if (StringUtil.isBlank(infoElem)) {
					continue;
				}

				// If possible, check if file separator was not already added
				if (result.length()>0) {
					// At most one separator is added or removed at each joint, so a doubled
					// separator inside an element is kept.
					if (result.charAt(result.length()-1) == filesep) {
						if (infoElem.charAt(0) == filesep) {
							// Remove beginning
							infoElem = infoElem.substring(1);
						}
					} else {
						if (infoElem.charAt(0) != filesep) {
							result.append(filesep);
						}
					}
				} 

				result.append(infoElem);
			}
		}

		return result.toString();
	}

	/**
	 * This method deletes the file with the given name. The filename can point
	 * to a HFS file.
	 * 
	 * @param filename
	 *            The name of the file to be deleted.
	 * @return true if file was deleted, otherwise false.
	 */
	public static boolean deleteFile(String filename) {
		final String methodName = "deleteFile(String)";
		logger.entering(sourceClass, methodName, filename);

		boolean result = false;
		int typeFile = EFA_FIO_NOFILE;

		typeFile = verifyFilename(filename);
		if (typeFile == EFA_FIO_HFSFILE) {
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("File is a HFS file.");
			}

			File file2Delete = new File(filename);
			result = file2Delete.delete();
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("File deleted sucessfully.");
			}
		}

		logger.exiting(sourceClass, methodName, Boolean.valueOf(result));
		return result;
	}

	/**
	 * Recursively descends and deletes (potentially) non-empty directories.
	 * 
	 * @param dir
	 *            The directory to delete.
	 * @return true if the delete was successful and false otherwise.
	 */
	public static Boolean deleteDir(File dir) {
		if (dir != null) {
			try {
				if (dir.isDirectory()) {
					String[] children = dir.list();
					for (int i = 0; i < children.length; i++) {
						// Deletion stops at the first child that cannot be deleted. Siblings
						// already removed stay deleted, and the directory itself is kept.
						if (!deleteDir(new File(dir, children[i])).booleanValue()) {
							return Boolean.FALSE;
						}
					}
				}

				// A plain file reaches this line directly and is deleted like an empty directory.
				return new Boolean(dir.delete());
			} catch (SecurityException se) {
				throw new EfaIOException("DNFO3658E", new String[] { dir
						.getAbsolutePath() }, se);
			}
		} else {
			throw new EfaIllegalArgumentException("DNFO9503E",
					new String[] { "dir" });
		}
	}

	/**
	 * This method renames a file. Files that are not on the HFS (that means
	 * files that are open "/DD:" are skipped.
	 * 
	 * @param oldname
	 *            The old name of the file.
	 * @param newname
	 *            The new name of the file.
	 * 
	 * @return true if rename was sucessful, otherwise false
	 * 
	 * @throws EfaIOException
	 *             Thrown when filesecurity prevents accessing the file.
	 */
	public static boolean renameFile(String oldname, String newname)
			throws EfaIOException {
		final String methodName = "renameFile(String, String)";
		logger.entering(sourceClass, methodName, new Object[] { oldname,
				newname });
		boolean result = false;
		int typeFile = EFA_FIO_NOFILE;

		try {
			typeFile = verifyFilename(oldname);

			// Directories and missing files are not renamed. The method then returns false without
			// an exception.
			if (typeFile == EFA_FIO_HFSFILE) {
				if (logger.isLoggable(Level.FINER)) {
					logger.finer("File oldname is a HFS file.");
				}

				File oldFile = new File(oldname);
				File newFile = new File(newname);

				result = oldFile.renameTo(newFile);
				if (logger.isLoggable(Level.FINER)) {
					logger.finer("File rename result[" + result + "].");
				}
			}
		} catch (NullPointerException npe) {
			if (logger.isLoggable(Level.INFO)) {
				logger.log(Level.INFO, "Renaming " + oldname + " to " + newname
						+ " caused a NullPointerException", npe);
			}
			result = false;
		} catch (SecurityException se) {
			if (logger.isLoggable(Level.INFO)) {
				logger.info("Security Exception while renaming " + oldname
						+ " to " + newname);
			}
			throw new EfaIOException("DNFO3650E", new String[] { oldname,
					newname }, se);
		}

		logger.exiting(sourceClass, methodName);
		return result;
	}

	/**
	 * This method deletes a Sequential Dataset on the MVS system.
	 * 
	 * @param datasetName
	 *            The name of the dataset to be deleted.
	 */
	public static void deleteDataset(String datasetName) throws EfaIOException {
		final String methodName = "deleteDatasetJzos(String)";
		logger.entering(sourceClass, methodName, datasetName);

		try {
			ZFileClass.remove(datasetName);
		} catch (Exception e) {

			EfaIOException ioEx = wrapExceptions(e);
			if (ioEx != null) {
				throw ioEx;
			} else {
				throw new EfaWrappedException("DNFO9500E", e);
			}
		}

		logger.exiting(sourceClass, methodName);
	}

	/**
	 * This Method renames an existing sequential file on the MVS system to a
	 * new name.
	 * 
	 * @param oldDatasetName
	 *            The old name of the dataset.
	 * @param newDatasetName
	 *            The new name of the dataset.
	 */
	public static void renameDataset(String oldDatasetName,
			String newDatasetName) throws EfaIOException {
		final String methodName = "deleteDataset(String, String)";
		logger.entering(sourceClass, methodName, new Object[] {
				oldDatasetName, newDatasetName });
		try {
			ZFileClass.rename(oldDatasetName, newDatasetName);
		} catch (Exception e) {

			EfaIOException ioEx = wrapExceptions(e);
			if (ioEx != null) {
				throw ioEx;
			} else {
				throw new EfaWrappedException("DNFO9500E", e);
			}
		}
		logger.exiting(sourceClass, methodName);
	}

	/**
	 * This method returns the length of the given file.
	 * 
	 * @param path
	 *            Name of the file to be opened.
	 * 
	 * @return The size of the file in bytes.
	 */
	public static long getFileLength(String path) {
		final String methodName = "getFileLength(String)";
		logger.entering(sourceClass, methodName, path);

		long length = 0;

		File file = new File(path);
		length = file.length();

		if (logger.isLoggable(Level.FINER)) {
			logger.finer("Length of file " + path + ": " + length);
		}

		logger.exiting(sourceClass, methodName);
		return length;
	}

	/**
	 * This method returns the length of the given dataset.
	 * 
	 * @return The size of the file in bytes.
	 * @throws EfaIOException
	 */
	public static long getDataSetLength(String datasetName)
			throws EfaIOException {
		final String methodName = "getDataSetLength(String)";
		logger.entering(sourceClass, methodName, datasetName);

		long length = 0;
		ZFileClass zfile = null;

		String quotedDatasetName = getDatasetNameQuoted(datasetName);

		try {

			zfile = new ZFileClass(quotedDatasetName,
					"rb,byteseek");
			// Seeking to the end makes tell() return the byte offset there, which is the data-set
			// length.
			zfile.seek(ZFileConstants.SEEK_SET, ZFileConstants.SEEK_END);
			length = zfile.tell();
			zfile.close();
		} catch (Exception e) {
			EfaIOException ioEx = wrapExceptions(e);
			if (ioEx != null) {
				throw ioEx;
			} else {
				throw new EfaWrappedException("DNFO9500E", e);
			}
		} finally {
			// On the success path the stream is closed a second time. Exceptions from this close
			// are dropped so that they do not replace the exception already thrown.
			if (zfile != null) {
				try {
					zfile.close();
				} catch (Exception e) {
				}
			}
		}

		logger.exiting(sourceClass, methodName);
		return length;
	}

	/**
	 * This method returns the maximum record length of the given dataset.
	 * 
	 * @return The MaxRecordLength in bytes.
	 * @throws EfaIOException
	 */
	public static int getDataSetMaxRecLength(String datasetName)
			throws EfaIOException {
		final String methodName = "getDataSetMaxRecLength(String)";
		logger.entering(sourceClass, methodName, datasetName);

		int length = 0;
		ZFileClass zfile = null;

		try {

			zfile = new ZFileClass(datasetName,
					"rb,byteseek");
			// Unlike getDataSetLength, the name is passed unquoted, so callers quote it first, as
			// openInputStream4DataSet does.
			length = zfile.getOptions().getLRecl();
			zfile.close();
		} catch (Exception e) {
			EfaIOException ioEx = wrapExceptions(e);
			if (ioEx != null) {
				throw ioEx;
			} else {
				throw new EfaWrappedException("DNFO9500E", e);
			}
		} finally {
			if (zfile != null) {
				try {
					zfile.close();
				} catch (Exception e) {
				}
			}
		}

		logger.exiting(sourceClass, methodName);
		return length;
	}

	/**
	 * This method checks whether the given file exists in the filesystem.
	 * 
	 * @param path
	 *            Name of the file to be checked.
	 * @return true, if the file exists; false otherwise
	 */
	public static boolean fileExists(String path) {
		final String methodName = "fileExists(String)";
		logger.entering(sourceClass, methodName, path);

		boolean result = false;

		File file = new File(path);
		result = file.exists();

		if (logger.isLoggable(Level.FINER)) {
			logger.finer("File " + path + " exists: " + result);
		}

		logger.exiting(sourceClass, methodName);
		return result;
	}

	/**
	 * This method checks whether the given dataset exists in the filesystem.
	 * 
	 * @param datasetName
	 *            Name of the dataset to be checked.
	 * @return true, if the dataset exists; false otherwise
	 */
	public static boolean dataSetExists(String datasetName)
			throws EfaIOException {
		final String methodName = "dataSetExists";
		logger.entering(sourceClass, methodName, datasetName);

		boolean result = false;

		try {
			result = ZFileClass.exists(datasetName);
		} catch (Exception e) {

			EfaIOException ioEx = wrapExceptions(e);
			if (ioEx != null) {
				throw ioEx;
			} else {
				throw new EfaWrappedException("DNFO9500E", e);
			}
		}

		logger.exiting(sourceClass, methodName);
		return result;
	}

	/**
	 * This method opens an InputStream for a HFS file and returns it to the
	 * caller.
	 * 
	 * @param path
	 *            Name of the file to be opened.
	 * @return FileInputStream for the given path.
	 * @throws EfaIOException
	 *             Thrown when file does not exist.
	 */
	public static InputStream openInputStream4File(String path)
			throws EfaIOException {
		final String methodName = "openInputStream4File(String)";
		logger.entering(sourceClass, methodName, path);

		FileInputStream is = null;
		try {
			try {

				is = new FileInputStream(path);

			} catch (java.io.FileNotFoundException e) {
				if (logger.isLoggable(Level.INFO)) {
					logger.info("The file with the name " + path
							+ " was not found");
				}
				throw new EfaIOException("DNFO3652E", new String[] { path,
						"Open for input", e.getMessage() }, e);
			}
		} catch (EfaIOException e) {
			throw e;
		}

		logger.exiting(sourceClass, methodName);
		return is;
	}

	/**
	 * This method opens an OutputStream for a HFS file and returns it to the
	 * caller.
	 * 
	 * @param path
	 *            Name of the file to be opened.
	 * @return FileOutputStream for the given path.
	 * @throws EfaIOException
	 *             Thrown when file does not exist.
	 */
	public static OutputStream openOutputStream4File(String path)
			throws EfaIOException {
		final String methodName = "openOutputStream4File(String)";
		logger.entering(sourceClass, methodName, path);

		FileOutputStream os = null;
		try {
			try {
				os = new FileOutputStream(path);
			} catch (java.io.FileNotFoundException e) {
				if (logger.isLoggable(Level.INFO)) {
					logger.info("The file with the name " + path
							+ " was not found");
				}
				throw new EfaIOException("DNFO3652E", new String[] { path,
						"Open for output", e.getMessage() }, e);
			}
		} catch (EfaIOException e) {
			throw e;
		}

		logger.exiting(sourceClass, methodName);
		return os;
	}

	/**
	 * This method returns an absolute MVS or USS dataset record name to an input name without quotes.
	 * 
	 * @param datasetName
	 *            The non-quoted dataset name.
	 * 
	 * @return The quoted dataset name
	 */
	public static String getDatasetNameQuoted(String datasetName) {
		String quotedDatasetName = null;

		// For example, "HLQ.DATA" becomes "'HLQ.DATA'" and then "//'HLQ.DATA'". A name already in
		// quotes is only prefixed.
		if (datasetName.startsWith("'")) {
			quotedDatasetName = datasetName;
		} else {
			quotedDatasetName = "\'" + datasetName;
		}

		// If last character is not a ', append ' character
		if (!quotedDatasetName.endsWith("'")) {
			quotedDatasetName = quotedDatasetName + "'";
		}

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Input data set name = [" + datasetName
					+ "], output name = [" + quotedDatasetName + "]");
		}

		return getDatasetName(quotedDatasetName);
	}

	/**
	 * This method returns an absolute MVS or USS dataset record name, which
	 * starts with either / or //<>At PL perspective: USS files must have a name
	 * with starting /, MVS datasets names must start eith //.
	 * 
	 * @param datasetName
	 *            The dataset name.
	 * 
	 * @return The dataset name with leading slashes
	 */
	public static String getDatasetName(String datasetName) {
		String newDatasetName = null;

		// The result always starts with "//": "X" becomes "//X" and "/X" also becomes "//X".
		if (datasetName.startsWith("//")) {
			newDatasetName = datasetName;
		} else {
			if (datasetName.startsWith("/")) {
				newDatasetName = "/" + datasetName;
			} else {
				newDatasetName = "//" + datasetName;
			}
		}

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Input data set name = [" + datasetName
					+ "], output name = [" + newDatasetName + "]");
		}

		return newDatasetName;
	}

	/**
	 * This method opens an InputStream for an MVS dataset and returns it to the
	 * caller.
	 * 
	 * @param datasetName
	 *            Name of the dataset to be opened.
	 * @param recLen
	 *            Maximum record length, 0 = compute from the dataset
	 * @param dsLen
	 *            Length of the dataset, 0 = compute from the dataset
	 * @return DataSetInputStream for the given dataset.
	 * @throws EfaIOException
	 *             Thrown when dataset does not exist.
	 */
	public static InputStream openInputStream4DataSet(String datasetName,
			int recLen, long dsLen) throws EfaIOException {

		final String methodName = "openInputStream4DataSet(String)";
		logger.entering(sourceClass, methodName, datasetName);

		DataSetInputStream dis = null;

		try {

			// Zero means "ask the data set". Both lookups open the data set once more before the
			// stream itself is created.
			if (recLen == 0) {
				recLen = getDataSetMaxRecLength(getDatasetNameQuoted(datasetName));
				if (logger.isLoggable(Level.FINER)) {
					logger.finer("New maxRecLength [" + recLen
							+ "] was computed!");
				}
			}
			if (dsLen == 0) {
				dsLen = getDataSetLength(datasetName);
				if (logger.isLoggable(Level.FINER)) {
					logger.finer("New fileLength [" + dsLen
							+ "] was computed!");
				}
			}

			dis = new DataSetInputStream(datasetName, recLen, dsLen);

		} catch (EfaIOException e) {
			throw e;
		}

		logger.exiting(sourceClass, methodName);
		return (InputStream) dis;
	}

	/**
	 * This method opens an OutputStream for an MVS dataset and returns it to
	 * the caller.
	 * 
	 * @param recordName   Name of the dataset to be opened.
	 *            
	 * @param disposition            
	 *            
	 * @param maxrecLen	Maximum Record length for the output dataset
	 * @param fileLen length of the file to be embedded in the record dataset
	 *            
	 * @return DataSetOutputStream for the given path.
	 * @throws EfaIOException
	 *             Thrown when dataset does not exist.
	 */

	public static OutputStream openOutputStream4DataSet(String recordName,
			String disposition, int maxrecLen, long fileLen)
			throws EfaIOException {
		final String methodName = "openOutputStream4DataSet(String, String, int, long)";
		logger.entering(sourceClass, methodName, new Object[] { recordName,
				disposition, new Integer(maxrecLen), new Long(fileLen) });

		OutputStream os = null;
		DataSetOutputStream dos = null;
		
		// Records longer than the 128 KiB copy buffer are rejected before the stream is created.
		if (maxrecLen>EFA_FIO_BUFFERSIZE) {
			throw new EfaIllegalArgumentException("DNFO9504E", new String[] {"maxRecLength", "0", Integer.toString(EFA_FIO_BUFFERSIZE)});
		}
		
		
		try {
			dos = new DataSetOutputStream(recordName, disposition, maxrecLen,
					fileLen);
		} catch (java.io.IOException e) {
			if (logger.isLoggable(Level.INFO)) {
				logger.info("IOException while creating a"
						+ " DataSetOutputStream for record " + recordName
						+ " with Disposition " + disposition + ", MaxRecLen="
						+ +maxrecLen + " and file length " + fileLen + ":"
						+ e.getMessage());
			}
			throw new EfaIOException("DNFO3705E", new String[] { recordName,
					"" + maxrecLen, "" + fileLen, e.getMessage() }, e);
		}

		os = (OutputStream) dos;

		logger.exiting(sourceClass, methodName);
		return os;
	}

	/*
	 * Methods for Reading / Writing messages to the streams
	 */
	public static InputStream openInputStream4Msg(EfaMsgContainer msg) {
		final String methodName = "openInputStream4Msg(EfaMsgContainer)";

		logger.entering(sourceClass, methodName, msg);

		logger.exiting(sourceClass, methodName);

		return new ByteArrayInputStream(msg.getBody()
				.getBitstream().getData());
	}

	/**
	 * This method copies the stream from the given input stream to the given
	 * output stream potentially doing character converion.
	 * 
	 * @param ins
	 *            InputStream to copy from.
	 * @param outs
	 *            OutputStream to copy to.
	 * @param sourceCP
	 *            Codepage of input stream, null means default codepage
	 * @param destCP
	 *            Codepage of output stream, null means default codepage
	 * @param sourceCompression
	 *            Compression type of input stream
	 * @param destCompression
	 *            Compression type of output stream
	 * @param compressLevel
	 *            Compression level
	 * @param destZipName
	 *            Zip entry name - the file name in the Zip file, mandatory
	 *            destCompression is set to zipped
	 * 
	 * @return Number of characters copied.
	 * @throws EfaIOException
	 * @throws EfaConversionException
	 * @throws EfaCompressionException
	 */
	public static long copy(InputStream ins, OutputStream outs, String sourceCP,
			String destCP, CompressionEnum sourceCompression,
			CompressionEnum destCompression, CompressionLevelEnum compressLevel,
			String destZipName) throws EfaIOException,
			EfaCompressionException, EfaConversionException {
		final String methodName = "copy(InputStream, OutputStream, "
				+ "String, String, " + "CompressionEnum, CompressionEnum, "
				+ "CompressionLevelEnum, String)";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, methodName, new Object[] { ins, outs,
					sourceCP, destCP, sourceCompression, destCompression,
					compressLevel, destZipName });
		}

		// Both buffers hold 128 KiB. The copy returns bytes in binary mode and chars in character
		// mode.
		int blen = 0;
		long len = 0;
		char chars[] = new char[EFA_FIO_BUFFERSIZE];
		byte bytes[] = new byte[EFA_FIO_BUFFERSIZE];
		
		String zipFileName = null;
		InputStreamReader r = null; // Used for Unicode to local codepage
									// conversion
		OutputStreamWriter w = null;

		long dsLength = 0;
		int recLen = 0;
		int maxBlockSz = 0;

		try {
			// =================================
			// = Open compressed input stream =
			// =================================

			if (sourceCompression != null) {
				if (CompressionEnum.ZIP.equals(sourceCompression)) {
					if (logger.isLoggable(Level.FINER)) {
						logger.finer("Source compression type is ZIP.");
					}

					// Only the first entry is copied. After the copy, a second entry makes the
					// close step fail.
					ins = new ZipInputStream(ins);

					// Extract compressed entry, should be only one
					ZipEntry ze = ((ZipInputStream) ins).getNextEntry();
					// A stream that is not a ZIP usually yields no entry rather than an exception,
					// so this is the point where a wrong source format is detected.
					if (ze == null) {
						if (logger.isLoggable(Level.INFO)) {
							logger.info("ZIP source does not contain an entry - probably no ZIP file.");
						}
						throw new EfaCompressionException("DNFO3600E",
								new String[] { sourceCompression.toString() });
					} else {
						if (logger.isLoggable(Level.FINER)) {
							logger.finer("ZipEntry found: "
									+ ze.getName()
									+ " (Method:" + ze.getMethod()
									+ ", uncompressed size:" + ze.getSize()
									+ ")");
						}

					}
				} else {
					if (CompressionEnum.GZIP.equals(sourceCompression)) {
						if (logger.isLoggable(Level.FINER)) {
							logger.finer("Source compression type is GZIP.");
						}

						ins = new GZIPInputStream(ins);
					}
				}
			}

		} catch (java.io.IOException e) {
			if (logger.isLoggable(Level.INFO)) {
				logger.log(Level.INFO, "IOException while opening the "
						+ sourceCompression + " stream of the source", e);
			}

			throw new EfaCompressionException("DNFO3600E",
					new String[] { sourceCompression.toString() }, e);
		}

		// ==================================
		// = Create compressed output stream =
		// ==================================
		if (destCompression != null) {
			// compressionLevel is local to this call. If compressLevel is null or matches none of
			// the three values, the default compression level is used.
			int compressionLevel = Deflater.DEFAULT_COMPRESSION;
			if (CompressionLevelEnum.BEST.equals(compressLevel)) {
				if (logger.isLoggable(Level.FINER)) {
					logger.finer("Destination compression level is BestCompression.");
				}
				compressionLevel = Deflater.BEST_COMPRESSION;
			} else if (CompressionLevelEnum.BEST_SPEED.equals(compressLevel)) {
				if (logger.isLoggable(Level.FINER)) {
					logger.finer("Destination compression level is BestSpeed.");
				}
				compressionLevel = Deflater.BEST_SPEED;
			} else {
				if (CompressionLevelEnum.DEFAULT.equals(compressLevel)) {
					if (logger.isLoggable(Level.FINER)) {
						logger.finer("Destination compression level is DefaultCompression.");
					}
					compressionLevel = Deflater.DEFAULT_COMPRESSION;
				}
			}
			final int gzipLevel = compressionLevel;

			if (CompressionEnum.ZIP.equals(destCompression)) {
				if (logger.isLoggable(Level.FINER)) {
					logger.finer("Destination compression type is ZIP.");
					logger.finer("Provided ZIP entry file name: '" + destZipName
							+ "'");
				}

				// destZipName must be non-null for ZIP output. Only its last path element becomes
				// the single entry name, e.g. "/out/data.txt" gives the entry "data.txt".
				try {
					// Assumption: there is only one entry in the zip file
					outs = new ZipOutputStream(outs);
					((ZipOutputStream) outs).setLevel(compressionLevel);

					// Get filename without path
					zipFileName = new File(destZipName).getName();
					if (logger.isLoggable(Level.FINER)) {
						logger.finer("Resulting ZIP entry file name: '"
								+ zipFileName + "'");
					}

					// Add single zipentry
					((ZipOutputStream) outs).putNextEntry(new ZipEntry(
							zipFileName));
				} catch (java.io.IOException e) {
					if (logger.isLoggable(Level.INFO)) {
						logger.log(Level.INFO, "IOException while writing a new entry "
								+ zipFileName + " into the ZIP file " + destZipName, e);
					}
					throw new EfaCompressionException("DNFO3601E", new String[] {
							destZipName, zipFileName }, e);
				}
			} else if (CompressionEnum.GZIP.equals(destCompression)) {
				if (logger.isLoggable(Level.FINER)) {
					logger.finer("Destination compression type is GZIP.");
				}

				try {
					outs = new GZIPOutputStream(outs) {
						{
							// An instance initializer is the only place to reach the protected
							// Deflater before any data is compressed. The GZIP header written by
							// the super constructor is not compressed, so the level applies to all
							// of the payload.
							def.setLevel(gzipLevel);
						}
					};
				} catch (java.io.IOException e) {
					logger.log(Level.INFO, "IOException while setting the compression level for the destination GZIP file", e);
					throw new EfaCompressionException("DNFO3602E", 
							new String[] { "" + compressionLevel }, e);
				}

			}

		} else {
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("No destination compression.");
			}
		}

		// =============================================
		// = Get byte or char mode and convert streams =
		// =============================================
		// If both codepages are not set, binary mode
		// If one chache page is set and the other is not, error - at least for
		// now
		// If both are set, but resolve to the same, binary mode as well
		// Otherwise, character conversion mode
		boolean isBinary = true;
		if (sourceCP == null && destCP == null) {
			isBinary = true;
		} else {
			// Exactly one codepage given is rejected, and the exception names the missing one.
			if (sourceCP == null || destCP == null) {
				if (sourceCP == null) {
					throw new EfaIllegalArgumentException("DNFO9503E",
							new String[] { "sourceCharset" });
				} else {
					throw new EfaIllegalArgumentException("DNFO9503E",
							new String[] { "destCharset" });
				}
			} else {

				// Compare codepages
				Charset scpo = null;
				Charset dcpo = null;

				// Charset.forName throws its own unchecked exceptions for an illegal or unknown
				// name. These are thrown here, before the UnsupportedEncodingException handler
				// below is reached.
				scpo = Charset.forName(sourceCP);
				dcpo = Charset.forName(destCP);

				// Aliases resolve to one canonical name, e.g. "UTF8" and "UTF-8" both give
				// "UTF-8", so such a pair is copied in binary mode without a reader or writer.
				if (scpo.name().equals(dcpo.name())) {
					isBinary = true;
					if (logger.isLoggable(Level.FINER)) {
						logger.finer("Both charsets are the same (" + sourceCP
								+ " = " + destCP + ", canonical name = "
								+ scpo.name() + ") - No conversion will be done.");
					}
				} else {
					// Prepare streams for conversion
					try {
						if (logger.isLoggable(Level.FINER)) {
							logger.finer("Source character set: " + sourceCP);
						}
						r = new InputStreamReader(ins, sourceCP);

						if (logger.isLoggable(Level.FINER)) {
							logger.finer("Destination character set: " + destCP);
						}
						w = new OutputStreamWriter(outs, destCP);
						isBinary = false;
					} catch (java.io.UnsupportedEncodingException e) {
						if (logger.isLoggable(Level.INFO)) {
							logger.log(Level.INFO, "UnsupportedConversionException while trying to "
									+ "convert from " + sourceCP + " to "
									+ destCP, e);
						}
						throw new EfaConversionException("DNFO3603E",
								new String[] { sourceCP, destCP }, e);
					}
				}
			}
		}

		//
		// Data stream specific preparation
		//
		if ((outs instanceof DataSetOutputStream)) {
			// A nonzero dsLength switches the read loop below to record-sized reads and ends the
			// copy once this many units have been counted. The check sees outs after the ZIP or
			// GZIP wrapping above, so a compressed data-set destination does not match and is
			// written without this limit. For a data-set output the limit is left open, so the
			// copy runs until the source reaches EOF.
			dsLength = Long.MAX_VALUE;
			recLen = ((DataSetOutputStream) outs).getRecLength();
			// Leave room for the 4 byte variable record prefix
			maxBlockSz = recLen - 4;
			if (logger.isLoggable(Level.INFO)) {
				logger.logp(Level.INFO, 
							sourceClass, methodName, 
							"Data set output stream detected.", 
							new Object[] { new Long(dsLength), new Integer(recLen),
							new Integer(maxBlockSz)});
			}
		}
		if ((ins instanceof DataSetInputStream)) {
			// This runs after the output check and overwrites dsLength, recLen and maxBlockSz, so
			// when both ends are data sets the input side decides the block size. Like the output
			// check, it sees ins after decompression wrapping, so a ZIP or GZIP data-set source is
			// read like an HFS file.
			dsLength = ((DataSetInputStream) ins).getLength();
			recLen = ((DataSetInputStream) ins).getRecLength();
			maxBlockSz = recLen;
			if (logger.isLoggable(Level.INFO)) {
				logger.logp(Level.INFO, 
						sourceClass, methodName, 
						"Data set input stream detected.", 
						new Object[] { new Long(dsLength), new Integer(recLen),
								new Integer(maxBlockSz) });
			}
		}

		do {
			try {

				// ==================================
				// = Read a record from the stream =
				// ==================================

				// Compute the block size for each run. For an HFS file, this is
				// not relevant, for data sets it is crucial to not read over the end
				// of the dataset.
				
				if (dsLength == 0) {
					// Normal file (HFS), no data set block size
					if (isBinary) {
						blen = ins.read(bytes, 0, EFA_FIO_BUFFERSIZE);
					} else {
						blen = r.read(chars, 0, EFA_FIO_BUFFERSIZE);
					}
				} else {
					// Data set: block size sensitive
					// Compute copy block that is smaller or equal to max block size, but does
					// not read beyond the EOF
					if (dsLength - len > maxBlockSz) {
						blen = maxBlockSz;
					} else {
						// The remainder is at most maxBlockSz in this branch, so the cast to int
						// cannot overflow.
						blen = (int) (dsLength - len);
					}
					// Worked example: dsLength 250 and maxBlockSz 96 request 96, 96 and 58, then
					// 0, which is turned into EOF. A short read only leaves more for the next
					// pass, because len grows by what was actually written.
					if (blen > 0) {
						if (isBinary) {
							blen = ins.read(bytes, 0, blen);
						} else {
							blen = r.read(chars, 0, blen);
						}
					} else {
						blen = -1; // EOF
					}
				}
				if (logger.isLoggable(Level.FINEST)) {
					logger.finest(">> Read " + blen + " bytes from source");
				}
			} catch (java.nio.charset.CharacterCodingException cce) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, "CharacterCodingException while reading the input stream", cce);
				}
				throw new EfaIOException("DNFO3654E",
						new String[] { "Wrong character encoding" }, cce);
			} catch (java.io.CharConversionException cce) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, "CharConversionException while reading the input stream", cce);
				}
				throw new EfaIOException("DNFO3654E", new String[] { "Character conversion error from codepage "
						+ sourceCP + " to " + destCP }, cce);
			} catch (java.io.IOException ioe) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, "IOException while reading the input stream", ioe);
				}
				throw new EfaIOException("DNFO3654E", new String[] { ioe
						.getMessage() }, ioe);
			}

			// ==============================================
			// = Write a record to the output stream:
			// Only (EOF) get to the next iteration =>
			// ==============================================

			if (blen != -1) {
				try {
					if (isBinary) {
						outs.write(bytes, 0, blen);
					} else {
						w.write(chars, 0, blen);
					}
					if (logger.isLoggable(Level.FINEST)) {
						logger.finest("<< Write " + blen + " bytes to destination");
					}

					// In character mode len counts chars, not bytes, so both the data-set limit
					// and the returned total are in chars.
					len += blen; 
					 
				} catch (java.io.IOException ioe) {
					if (logger.isLoggable(Level.SEVERE)) {
						logger.log(Level.SEVERE, "IOException while writing the output stream", ioe);
					}
					throw new EfaIOException("DNFO3656E", new String[] { ioe
							.getMessage() }, ioe);
				}
			}
		}
		while (blen != -1); // If EOF is reached, return counted size

		// Flush output, otherwise disposition will not be correct on close
		try {
			// In character mode the writer holds encoded output, so it must be flushed before the
			// ZIP entry is closed or the tail of the data is lost.
			if (isBinary) {
				outs.flush();
			} else {
				w.flush();
			}
		} catch (java.io.IOException ioe) {
			if (logger.isLoggable(Level.INFO)) {
				logger.log(Level.INFO, "IOException while writing the output stream", ioe);
			}
			throw new EfaIOException("DNFO3656E", new String[] { ioe
					.getMessage() }, ioe);
		}

		// Close streams

		try {
			// First, destination
			if (CompressionEnum.ZIP.equals(destCompression)) {
				if (logger.isLoggable(Level.FINER)) {
					logger.finer("Closing destination ZIP entry.");
				}
				((ZipOutputStream) outs).closeEntry();
				((ZipOutputStream) outs).close();
			}

			// Then source
			if (CompressionEnum.ZIP.equals(sourceCompression)) {
				if (logger.isLoggable(Level.FINER)) {
					logger.finer("Closing source ZIP entry.");
				}
				((ZipInputStream) ins).closeEntry();
				
				// If the ZIP stream still contins entries, it perhaps does not contain a ZIP
				ZipEntry ze = ((ZipInputStream) ins).getNextEntry();
				((ZipInputStream) ins).close();
				// This check runs after the data was written and both ZIP streams were closed, so
				// when it fails outs already holds the complete first entry.
				if (ze != null) {
					throw new IOException("ZIP file contains more than one entry.");
				}
			}

			// Closing a GZIP or ZIP wrapper also closes the stream it wraps. Uncompressed ins and
			// outs are only flushed here and stay open for the caller.
			if (CompressionEnum.GZIP.equals(destCompression)) {
				((GZIPOutputStream) outs).close();
			}

			if (CompressionEnum.GZIP.equals(sourceCompression)) {
				((GZIPInputStream) ins).close();
			}
		} catch (java.io.IOException ioe) {
			if (logger.isLoggable(Level.INFO)) {
				logger.log(Level.INFO, "IOException while closing a compressed file", ioe);
			}

			throw new EfaCompressionException("DNFO3604E",
					new String[] { ioe.getMessage() }, ioe);
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.finer("Copied " + len + " bytes. Binary Mode = "
					+ isBinary);
		}
		logger.exiting(sourceClass, methodName);
		return len;
	}

	public static long copy(InputStream ins, OutputStream outs)
			throws EfaIOException {
		return copy(ins, outs, null, null, null, null, null, null);
	}

	public static long copy(InputStream ins, OutputStream outs,
			String sourceCP, String destCP) throws EfaIOException,
			EfaConversionException {
		return copy(ins, outs, sourceCP, destCP, null, null, null, null);

	}

	/**
	 * This method copies the stream from the given input stream to the given
	 * output stream without conversion regarding different codepages, but the
	 * data can be processed in smaller chunks.
	 * 
	 * @param ins
	 *            InputStream to copy from.
	 * @param outs
	 *            OutputStream to copy to.
	 * @param chunkSize
	 *            number of bytes to be processed at once.
	 * 
	 * @return Number of characters copied.
	 */
	public static long copyChunks(InputStream ins, OutputStream outs,
			int chunkSize) {
		final String methodName = "copyChunks(InputStream, OutputStream, int)";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(sourceClass, methodName, new Object[] { ins,
					outs });
			logger.fine("ChunkSize: " + chunkSize);
		}

		int boff = 0;
		int blen = 0;
		long len = 0;
		int j = 0;
		byte bytes[] = new byte[EFA_FIO_BUFFERSIZE];

		// The loop ends on EOF or on a read that returns at least chunkSize bytes. With chunkSize
		// 0 the condition is false after the first non-EOF read, so exactly one read of up to one
		// buffer is copied.
		do {
			try {
				if (chunkSize == 0) {
					// boff is always 0, so the full buffer length is a valid request.
					blen = ins.read(bytes, boff, bytes.length);
				} else {
					// Worked example: chunkSize 300 KiB requests 128, 128 and 44 KiB, then j
					// becomes 0 and ends the loop as EOF.
					if (chunkSize > EFA_FIO_BUFFERSIZE) {
						if (len + EFA_FIO_BUFFERSIZE > chunkSize) {
							j = (int) (chunkSize - len);
							logger.finest("len + EFA_FIO_BUFFERSIZE > chunkSize; len: "
									+ len
									+ " chunkSize: "
									+ chunkSize
									+ " j: " + j);
						} else {
							j = EFA_FIO_BUFFERSIZE;
							logger.finest("len + EFA_FIO_BUFFERSIZE <= chunkSize; len: "
									+ len
									+ " chunkSize: "
									+ chunkSize
									+ " j: " + j);
						}
					} else {
						if (len + chunkSize > EFA_FIO_BUFFERSIZE) {
							j = (int) (EFA_FIO_BUFFERSIZE - len);
							logger.finest("len + chunkSize > EFA_FIO_BUFFERSIZE; len: "
									+ len
									+ " chunkSize: "
									+ chunkSize
									+ " j: " + j);
						} else {
							j = chunkSize;
							logger.finest("len + EFA_FIO_BUFFERSIZE <= chunkSize; len: "
									+ len
									+ " chunkSize: "
									+ chunkSize
									+ " j: " + j);
						}
					}
					if (j > 0) {
						blen = ins.read(bytes, boff, j);
						logger.finest("read " + blen + " bytes, requested to read j = " + j);
					} else {
						blen = -1; // EOF
					}
				}
				logger.finest(">> Read " + blen + " bytes from source");
			} catch (java.io.IOException ioe) {
				if (logger.isLoggable(Level.INFO)) {
					logger.log(Level.INFO, "IOException while reading the input stream", ioe);
				}
				throw new EfaIOException("DNFO3654E",
						new String[] { ioe.getMessage() }, ioe);
			}

			if (blen != -1) {
				try {
					outs.write(bytes, boff, blen);
					logger.finest("<< Write " + blen + " bytes to destination");
					len += blen;
				} catch (java.io.IOException ioe) {
					if (logger.isLoggable(Level.INFO)) {
						logger.log(Level.INFO, "IOException while writing the output stream", ioe);
					}
					throw new EfaIOException("DNFO3656E",
							new String[] { ioe.getMessage() }, ioe);
				}
			}

		} while (blen != -1 && blen < chunkSize);

		// Flush output, otherwise disposition will not be correct on close
		try {
			outs.flush();
		} catch (java.io.IOException ioe) {
			if (logger.isLoggable(Level.INFO)) {
				logger.log(Level.INFO, "IOException while writing the output stream", ioe);
			}
			throw new EfaIOException("DNFO3656E", new String[] { ioe
					.getMessage() }, ioe);
		}

		logger.fine("Copied " + len + " bytes.");
		logger.exiting(sourceClass, methodName);
		return len;

	}

	/**
	 * Null is ignored, and IOException on close is swallowed, so this can be called from cleanup
	 * code without a try block.
	 */
	public static void close(InputStream ins) {
		logger.entering(sourceClass, "close", ins);
		if (ins != null) {
			try {
				ins.close();
			} catch (java.io.IOException ioe) {
			}
		}
		logger.exiting(sourceClass, "close", ins);
	}

	public static void close(OutputStream outs) {
		logger.entering(sourceClass, "close", outs);

		if (outs != null) {
			try {
				outs.close();
			} catch (java.io.IOException ioe) {
			}
		}

		logger.exiting(sourceClass, "close", outs);
	}

	/**
	 * This method reads the java.io.tmpdir system property value and removes
	 * the trailing backslash (if any).
	 * 
	 * @return The temp directory (without trailing backslash)
	 */
	public static String getTempDir() {

		String tempDir = System.getProperty("java.io.tmpdir");

		// Only one trailing backslash is removed, e.g. "C:\\tmp\\" gives "C:\\tmp". A trailing '/'
		// is kept.
		if (tempDir.endsWith("\\"))
			tempDir = tempDir.substring(0, tempDir.length() - 1);

		return tempDir;
	}

	/**
	 * This method provides is used to convert an exception thrown by one of the
	 * Java/JZOS internal methods to an EfaIOException.
	 * 
	 * @param e
	 *            The exception to be converted.
	 * @return The exception itself if it already was an EfaIOException, a new
	 *         EfaIOException for the handled exception types, or null
	 *         otherwise.
	 */
	public static EfaIOException wrapExceptions(Exception e) {
		// An EfaIOException is returned unchanged. Reflection, security and argument exceptions
		// become a new DNFO3708E. Any other type returns null, and callers then wrap it as
		// EfaWrappedException.
		if (e instanceof EfaIOException) {
			return (EfaIOException) e;
		} else if (e instanceof InstantiationException
				|| e instanceof IllegalAccessException
				|| e instanceof NoSuchMethodException
				|| e instanceof InvocationTargetException
				|| e instanceof SecurityException
				|| e instanceof IllegalArgumentException
				|| e instanceof ClassNotFoundException) {
			logger.entering(sourceClass, "wrapExceptions", e);

			if (logger.isLoggable(Level.SEVERE)) {
				logger.severe(e.getMessage());
			}

			String reason;
			if (e instanceof java.lang.ClassNotFoundException) {
				reason = "Class " + e.getMessage()
						+ " cannot be found or instantiated.";
			} else {
				reason = e.getMessage();
			}
			// For example, the reason "x" with the cause message "y" becomes "x\t Nested message:
			// y". A blank reason is replaced by the cause message.
			if (e.getCause() != null && e.getCause().getMessage() != null) {
				if (!StringUtil.isBlank(reason))
					reason += "\t Nested message: "
							+ e.getCause().getMessage();
				else
					reason = e.getCause().getMessage();
			}

			EfaIOException ire = new EfaIOException("DNFO3708E",
					new String[] { reason });
			logger.exiting(sourceClass, "wrapExceptions", ire);

			return ire;
		} else {
			logger.exiting(sourceClass, "wrapExceptions", null);

			return null;
		}
	}

	/**
	 * Opens the source of a transfer for reading: the file (application or temporary), the data
	 * set, or the payload of the message.
	 * 
	 * @param source
	 *            the source; a source without indicator is a file.
	 * @param msg
	 *            the message holding the payload, used only for MQPAYLOAD.
	 * @return the open stream, to be closed by the caller.
	 * @throws EfaIOException
	 *             when the file or data set cannot be opened.
	 */
	public static InputStream getSourceStream(SourceOptions source, EfaMsgContainer msg)
			throws EfaIOException {
		SourceOptionsIndicatorEnum indicator = source.getIndicator();
		if (SourceOptionsIndicatorEnum.DATASET.equals(indicator)) {
			return openInputStream4DataSet(source.getSourceName(), 0, 0);
		}
		if (SourceOptionsIndicatorEnum.MQPAYLOAD.equals(indicator)) {
			return openInputStream4Msg(msg);
		}
		return openInputStream4File(source.getSourceName());
	}

	/**
	 * Opens the target of a transfer for writing: the file, the data set (with the target's
	 * disposition, maximum record length and file length), or, for a payload, a
	 * ByteArrayOutputStream whose bytes the caller puts into its message.
	 * 
	 * @param target
	 *            the target.
	 * @param msg
	 *            the message being processed (not written to).
	 * @return the open stream, to be closed by the caller.
	 * @throws EfaIOException
	 *             when the file or data set cannot be opened.
	 */
	public static OutputStream getTargetStream(TargetOptions target, EfaMsgContainer msg)
			throws EfaIOException {
		SourceOptionsIndicatorEnum indicator = target.getIndicator();
		if (SourceOptionsIndicatorEnum.DATASET.equals(indicator)) {
			Integer maxRecLen = target.getMaxRecLen();
			return openOutputStream4DataSet(target.getDatasetName(),
					target.getDisposition().toString(),
					maxRecLen != null ? maxRecLen.intValue() : 0,
					target.getFileLen().longValue());
		}
		if (SourceOptionsIndicatorEnum.MQPAYLOAD.equals(indicator)) {
			return new ByteArrayOutputStream();
		}
		return openOutputStream4File(target.getFileName());
	}

	/**
	 * Reads the stream to its end, closes it and returns the SHA-256 digest of its content.
	 * 
	 * @param ins
	 *            the stream to read.
	 * @return the digest.
	 * @throws EfaIOException
	 *             when the stream cannot be read.
	 */
	public static byte[] getFileDigest(InputStream ins) throws EfaIOException {
		try {
			MessageDigest md = MessageDigest.getInstance(DIGEST_ALGORITHM);
			byte[] buffer = new byte[EFA_FIO_BUFFERSIZE];
			for (int n = ins.read(buffer); n != -1; n = ins.read(buffer)) {
				md.update(buffer, 0, n);
			}
			return md.digest();
		} catch (IOException e) {
			throw new EfaIOException("DNFO3654E", new String[] { e.getMessage() }, e);
		} catch (NoSuchAlgorithmException e) {
			throw new EfaWrappedException(FileUtil.class, e);
		} finally {
			close(ins);
		}
	}

	/**
	 * Copies a source to a target. With a transformation mode and file options the content is
	 * transformed on the way: for the network from the application codepage to the network
	 * codepage and compressed as the options say (a ZIP entry is named by EntryNameInContainer,
	 * else after the source); for the application the other way round. In MOVE mode the source
	 * file or data set is deleted once copied.
	 * 
	 * @param source
	 *            what to copy.
	 * @param target
	 *            where to copy to; a payload target's bytes are not kept.
	 * @param msg
	 *            the message holding a payload source.
	 * @param sourceMode
	 *            COPY or MOVE; null means COPY.
	 * @param mode
	 *            the transformation, or null for a plain copy.
	 * @param fileOptions
	 *            codepages and compression, or null for a plain copy.
	 * @param digest
	 *            null, or a holder whose slot 0 receives the SHA-256 digest of what was written.
	 * @return the number of bytes (characters when converting) copied.
	 */
	public static long copyAndTransformFile(SourceOptions source, TargetOptions target,
			EfaMsgContainer msg, SourceModeEnum sourceMode, TransformationModeEnum mode,
			FileOptions fileOptions, byte[][] digest) throws EfaIOException,
			EfaCompressionException, EfaConversionException {
		String sourceCP = null;
		String destCP = null;
		CompressionEnum sourceCompression = null;
		CompressionEnum destCompression = null;
		CompressionLevelEnum level = null;
		String zipName = null;
		if (mode != null && fileOptions != null) {
			boolean forNetwork = TransformationModeEnum.FOR_NETWORK.equals(mode);
			sourceCP = forNetwork ? fileOptions.getAppCodepage() : fileOptions.getNetworkCodepage();
			destCP = forNetwork ? fileOptions.getNetworkCodepage() : fileOptions.getAppCodepage();
			CompressionEnum compression = CompressionEnum.NONE.equals(fileOptions.getCompression())
					? null : fileOptions.getCompression();
			if (forNetwork) {
				destCompression = compression;
			} else {
				sourceCompression = compression;
			}
			level = fileOptions.getCompressionLevel();
			zipName = fileOptions.getEntryNameInContainer() != null
					? fileOptions.getEntryNameInContainer()
					: (source.getSourceName() != null ? source.getSourceName() : target.getSourceName());
		}

		InputStream ins = null;
		OutputStream outs = null;
		MessageDigest md = null;
		long len;
		try {
			ins = getSourceStream(source, msg);
			outs = getTargetStream(target, msg);
			if (digest != null) {
				md = MessageDigest.getInstance(DIGEST_ALGORITHM);
				outs = new DigestOutputStream(outs, md);
			}
			len = copy(ins, outs, sourceCP, destCP, sourceCompression, destCompression, level,
					zipName);
		} catch (NoSuchAlgorithmException e) {
			throw new EfaWrappedException(FileUtil.class, e);
		} finally {
			close(ins);
			close(outs);
		}
		if (md != null) {
			digest[0] = md.digest();
		}

		if (SourceModeEnum.MOVE.equals(sourceMode)) {
			if (SourceOptionsIndicatorEnum.DATASET.equals(source.getIndicator())) {
				deleteDataset(source.getSourceName());
			} else if (!SourceOptionsIndicatorEnum.MQPAYLOAD.equals(source.getIndicator())) {
				deleteFile(source.getSourceName());
			}
		}
		return len;
	}
}
