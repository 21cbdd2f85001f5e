package com.ibm.dnp.aspal.impl.file;

import com.ibm.dnp.aspal.AspException;
import com.ibm.dnp.aspal.impl.AbstractProvider;
import com.ibm.dnp.aspal.impl.AspDirImpl;
import com.ibm.dnp.aspal.impl.AspalMessages;
import com.ibm.dnp.aspal.spi.AspDirectory;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** 
 * Implementation of a provider that treats an asplication packaging
 * as a file, or more generally as a URL.
 */
public class FileProviderImpl extends AbstractProvider {
	private static final String CLS=FileProviderImpl.class.getName();
	private static final Logger LOGGER=Logger.getLogger(CLS);

	/**
	 * Name of the digest file inside an asplication packaging
	 */
	public static final String DIGEST_FILENAME="ApplProf.dig";

	/**
	 * URL where the asplication packaging is located
	 */
	private volatile URL archive_location;

	/**
	 * Creates a new instace of this class
	 * @param location	URL of the jar or ZIP file
	 */
	public FileProviderImpl(URL location) {
		// Null is rejected here so that a missing location fails at construction, not on the first
		// read.
		if (location==null) {
			throw new NullPointerException();
		}
		archive_location=location;
	}//ctor()

	/** 
	 * @return the current archive location
	 */
	public final URL getLocation() {
		return archive_location;
	}//getLocation()


	@Override
	protected AspDirectory readDirectory(final long directoryVersion) throws LocException {
		return readDirectory(directoryVersion,archive_location);
	}//readDirectory()


	/** 
	 * Reads a new directory based on the archive digest file.
	 * 
	 * @param directoryVersion	version the new directory shall get
	 * @param location	where to read the digest from
	 * @return a new instance that describes the profiles as represented by the package
	 * @throws LocException	failure to read from the archive
	 */
	public static final AspDirectory readDirectory(final long directoryVersion, final URL location)
			throws LocException {
		final InputStream it=getInputStream(location,DIGEST_FILENAME);
		// Null means the archive has no entry with exactly this name. Read errors have already
		// been thrown as LocException.
		if (it==null) {
			final AspException e=new AspException(AspalMessages.MISSING_FILE_IN_ARCHIVE_1,
					new Object[] {DIGEST_FILENAME});
			LogUtil.log(LOGGER,CLS,"readDirectory",e);
			throw e;
		}
		// The stream is closed whether parsing succeeds or throws. An exception from close()
		// replaces any exception already thrown by the parse.
		try {
			return AspDirImpl.readDirectory(directoryVersion, it);
		} finally {
			try { it.close(); } catch (IOException e) {
				final AspException ee=new AspException(AspalMessages.FAILED_TO_READ_ARCHIVE_1,
						new Object[] {DIGEST_FILENAME}, e);
				LogUtil.log(LOGGER,CLS,"readDirectory",ee);
				throw ee;
			}
		}
	}//readDirectory()


	@Override
	public synchronized InputStream getInputStream(final String filename)
			throws LocException {
		// The location is read once, so a concurrent location change affects only later calls.
		return getInputStream(archive_location,filename);
	}

	/**
	 * Returns an input stream for the given profile archive entry.
	 * 
	 * @param filename 		name of entry inside the ZIP or JAR file
	 * @param location			location of the profile archive, usually obtained via
	 * 		a call to {@link #getLocation()}
	 * @return	stream to read the entry, or <code>null</code> if the file could not be found
	 * @throws LocException	if the file could not be read
	 */
	public static InputStream getInputStream(final URL location, 
			final String filename)
			throws LocException {
		if (location==null) {throw new NullPointerException();}
		if (filename==null) {throw new NullPointerException();}

		ZipInputStream zis=null;
		boolean found=false;
		try {
			// The archive is scanned from its start on every call. Names must match exactly and
			// case-sensitively, and the first match wins: "ApplProf.dig" does not match
			// "meta/ApplProf.dig".
			final InputStream fis=location.openStream();
			zis=new ZipInputStream(fis);
			ZipEntry ze=zis.getNextEntry();
			while ((ze!=null) && (!filename.equals(ze.getName()))) {
				ze=zis.getNextEntry();
			}
			// When found, zis is positioned at the start of that entry's data. Reading ends at the
			// end of the entry, and the caller owns the stream and must close it.
			found=(ze!=null);
		} catch (IOException e) {
			final AspException ee=new AspException(AspalMessages.FAILED_TO_READ_ARCHIVE_1,
					new Object[] {filename}, e);
			LogUtil.log(LOGGER,CLS,"getInputStream",ee);
			throw ee;
		} finally {
			// the stream stays open only when it is handed to the caller
			if ((zis!=null) && (!found)) {
				// A failed close is thrown and replaces any exception raised in the try block.
				try { zis.close(); } catch (IOException fe) {
					final AspException ee=new AspException(AspalMessages.FAILED_TO_READ_ARCHIVE_1,
							new Object[] {filename}, fe);
					LogUtil.log(LOGGER,CLS,"getInputStream",ee);
					throw ee;
				}
			}
		}
		return (found?zis:null);
	}//getInputStream()

	@Override
	protected void toString(StringBuilder sb) {
		sb.append(':').append(archive_location);
	}


	/* test only methods: to make it possible to test the object under
	 * different archive_location
	 */

	/**
	 * Sets a new archive location, but does not cause an update for it.
	 * <i>Test only</i>.
	 * @param new_location
	 * @throws LocException 
	 */
	protected void testonly_setArchiveLocation(final URL new_location) throws LocException {
		// The field is volatile, so other threads see the new value; the cached directory is not
		// reread.
		archive_location=new_location;
		if (LOGGER.isLoggable(Level.CONFIG)) {
			LOGGER.logp(Level.CONFIG,CLS,"testonly_setArchiveLocation",
					"new archive location is "+new_location);
		}
	}

}//FileProviderImpl
