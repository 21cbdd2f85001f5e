package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspServiceID;
import com.ibm.dnp.aspal.AspServiceList;
import com.ibm.dnp.aspal.spi.AspDirectory;
import com.ibm.dnp.aspal.spi.AspFilenameFilter;
import com.ibm.dnp.aspal.spi.AspProvider;
import com.ibm.dnp.nlsutil.LocException;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstract implementation of AspProvider to be used by subclasses
 * that implement all details.
 *
 */
public abstract class AbstractProvider implements AspProvider {

   //-------------------------------------------------------------------
   // Static Utilities
   //-------------------------------------------------------------------

   private static final String CLS =
      AbstractProvider.class.getName();
   private static final Logger LOGGER = Logger.getLogger(CLS);


   //-------------------------------------------------------------------
   // Constructor
   //-------------------------------------------------------------------

   // Constructor Status: operational
   /**
    * Constructs this AspProvider without reading the package.
    */
   protected AbstractProvider() {

      // empty
   }


   //-------------------------------------------------------------------
   // Members
   //-------------------------------------------------------------------

   /**
    * Package Directory, or null to indicate an invalid package.
    * Subclasses that allow no access at all in this state must
    * throw an Exception after checking that the directory is
    * null.
    */
   private AspDirectory package_dir;

   /**
    * List of Asp Service objects contained in the package_dir,
    * and indexes derived from that list. Or null to indicate
    * an invalid package. Subclasses that allow no access at all
    * in this state must throw an Exception after checking that
    * the service collection is null.
    */
   private ServiceCollection service_collection;

   /**
    * Filter for extracting files needed by the
    * RequestManager from a checksum file,
    * or null if not applicable.
    */
   private AspFilenameFilter filter_rm;


   //-------------------------------------------------------------------
   // Utilities
   //-------------------------------------------------------------------

   // Method Status: operational
   /**
    * Returns the checksum tag for the current package,
    * or -1 if none can be obtained.
    *
    * @return  the checksum tag of the package directory
    */
   protected final long getTag() {

      // Reads the field once, so the null check and the call below use the same directory even
      // though this method takes no lock.
      AspDirectory dir = this.package_dir;

      // No directory has been read yet, or the package is invalid; callers get -1 instead of an
      // exception.
      if (dir != null) {
         return dir.getPackageTag();
      }

      // else: null

      return -1;
   }


   //-------------------------------------------------------------------
   // API Implementation - Directory
   //-------------------------------------------------------------------

   // Method Status: operational
   /**
    * This is an implementation routine for {@link AspProvider}
    * and service routines.
    *
    * <p>Implementation Note. In order to avoid unnecessary lock
    * contention, and also deadlock conditions, subclasses must
    * not lock here. The synchronized methods only malipulate
    * local state.
    *
    **/
   public final synchronized long getPackageTag()
      throws LocException {

      // After this call package_dir holds the directory most recently read. readDirectory must not
      // return null: a null would fail either in isSame or in the tag read below.
      updateDirectory();

      return this.package_dir.getPackageTag();
   }


   // Method Status: operational
   /**
    * This is an implementation routine for {@link AspProvider}
    * and service routines.
    *
    **/
   public final synchronized boolean checkPackage() {

      // Reports false both when no collection exists (no directory read, or an invalid package)
      // and when the collection holds no services.
      if ((this.service_collection != null)
         && (! this.service_collection.isEmpty()))
      {
         return true;
      }

      return false;
   }


   // Method Status: operational
   /**
    * Returns the current package directory, or <code>null</code>
    * if none has been read yet.
    *
    **/
   public final synchronized AspDirectory getDirectory() {

      // Stays null until updateDirectory has run once, for example through getPackageTag.
      return this.package_dir;
   }


   // Method Status: operational
   /**
    * Updates the local state based on the current Asp Archives
    * available from this AspProvider. If they appear to be
    * unchanged since last time, the state is also unchanged.
    * Otherwise, a new Directory is obtained and used to fill
    * and ServiceList, the associated indexes, and a new
    * Filter for the RequestManager.
    *
    * <p>Implementation Note. Subclasses that use this method
    * should not take out locks for it, or any methods around it.
    * The synchronized methods only manipulate local state,
    * and read data from given streams.
    *
    **/
   protected final void updateDirectory()
      throws LocException {

      // One timestamp is shared by readDirectory, createFilterForRM and readDirectoryCleanup, so
      // all hooks of this update see the same time.
      long now = System.currentTimeMillis();
      AspDirectory newdir = readDirectory(now);

      // The first update always installs the new directory. Later updates replace state only when
      // isSame reports a difference, so an unchanged package keeps its collection and filter.
      if ( (this.package_dir == null)
         || (! newdir.isSame(this.package_dir)))
      {
         // The directory is stored before the collection and filter are derived, so an overriding
         // createFilterForRM already sees the new directory through getDirectory or getTag.
         this.package_dir = newdir;

         this.service_collection = buildServiceCollection(newdir);

         this.filter_rm = createFilterForRM(now);

         // toString is synchronized and calls getTag, so the string is built only when CONFIG
         // logging is on.
         if (LOGGER.isLoggable(Level.CONFIG)) {
            LOGGER.logp(Level.CONFIG, CLS, "updateDirectory", toString());
         }
      }
      else {
         // The newly read directory is dropped here; only the subclass hook runs, to remove
         // whatever temporary data that read produced.
         readDirectoryCleanup(now);
      }
   }


   // Method Status: overridable
   /**
    * Determines the package directory for the ASP Archive products
    * by reading the current directory from its source.
    *
    * @param   now the current system time in ms
    *
    * @return  the package directory
    */
   protected abstract AspDirectory readDirectory(long now)
      throws LocException;


   // Method Status: overridable
   /**
    * Removes temporary data created by an update of the directory.
    * This call is only made if the same package directory is
    * used continually. A typical activity would be removing a
    * temporary file that was used for unpacking the XML Documents.
    *
    * @param   now the current system time in ms
    */
   protected void readDirectoryCleanup(long now) {

      // default behaviour is no cleanup necessary
   }


   // Method Status: overridable
   /**
    * Creates a filter for extracting documents needed by the
    * RequestManager from a checksum file. Implementors may
    * choose to reuse the result if the directory did not
    * change in {@link #updateDirectory updateDirectory}.
    *
    * @param   now the current system time in ms
    *
    * @return  the filter object, or <code>null</code> if not applicable
    */
   protected AspFilenameFilter createFilterForRM(long now) {

      // With this default, getFilterForRM returns null and getSNServiceList(filter) is called with
      // a null filter.
      return null;
   }


   //-------------------------------------------------------------------
   // API Implementation - List of Services
   //-------------------------------------------------------------------

   // Method Status: operational
   /**
    * This is an implementation routine for {@link AspProvider}
    * and service routines.
    *
    **/
   public final synchronized AspFilenameFilter getFilterForRM() {

      // Null before the first directory change, or whenever the subclass hook returns null.
      return this.filter_rm;
   }


   // Method Status: operational
   /**
    * This is an implementation routine for {@link AspProvider}
    * and service routines.
    *
    **/
   public final synchronized AspServiceList getSNServiceList() {

      // Returns null, not an empty list, while no service collection exists.
      AspServiceList list = null;
      if (this.service_collection != null) {
         list = this.service_collection.getSNServiceList();
      }

      return list;
   }


   // Method Status: operational
   /**
    * This is an implementation routine for {@link AspProvider}
    * and service routines.
    *
    **/
   public synchronized AspServiceList getSNServiceList(AspFilenameFilter filter)
      throws LocException {

      // Not final, unlike the other list accessors, so subclasses may override it.
      AspServiceList list = null;
      if (this.service_collection != null) {
         list = this.service_collection.getSNServiceList(filter);
      }

      return list;
   }


   // Method Status: operational
   /**
    * This is an implementation routine for {@link AspProvider}
    * and service routines.
    *
    **/
   public final synchronized AspServiceList getFCServiceList() {

      AspServiceList list = null;
      if (this.service_collection != null) {
         list = this.service_collection.getFCServiceList();
      }

      return list;
   }


   //-------------------------------------------------------------------
   // API Implementation - Access
   //-------------------------------------------------------------------

   // Method Status: operational
   /**
    * This is an implementation routine for {@link AspProvider}
    * and service routines.
    *
    **/
   public final synchronized String getFilename(AspServiceID serviceid) {

      // A null id is rejected even when no collection exists, so a caller gets the same error in
      // every state.
      if (serviceid == null) {
         throw new NullPointerException("AspServiceID");
      }

      String filename = null;
      if (this.service_collection != null) {
         filename = this.service_collection.getFilename(serviceid);
      }

      return filename;
   }


   // Method Status: operational
   /**
    * This is an implementation routine for {@link AspProvider}
    * and service routines.
    *
    **/
   public final synchronized
   String getFilenameOfDefault(AspServiceID serviceid)
   {
      // Same null rule as getFilename; the result is null while no collection exists.
      if (serviceid == null) {
         throw new NullPointerException("AspServiceID");
      }

      String filename = null;
      if (this.service_collection != null) {
         filename = this.service_collection.getFilenameOfDefault(serviceid);
      }

      return filename;
   }


   // Method Status: overridable
   /**
    * Obtains an InputStream for reading a contained Service Profile.
    *
    * @param   filename the filename of the Profile to be read
    *
    * @return  a stream for reading the Profile
    */
   public abstract InputStream getInputStream(String filename)
      throws LocException;


   //-------------------------------------------------------------------
   // API Implementation - Meta
   //-------------------------------------------------------------------

   // Method Status: overridable
   /**
    * Creates the ServiceCollection to be used for
    * {@link #updateDirectory updateDirectory}.
    *
    * @param   directory the Directory of Asp Archives
    * @return  the ServiceCollection representing the archives
    */
   protected ServiceCollection buildServiceCollection(AspDirectory directory) {

      // Called once per changed directory from updateDirectory; override to supply another
      // ServiceCollection.
      return new ServiceCollectionImpl(directory);
   }


   // Method Status: operational
   /**
    * This is an implementation routine for {@link AspProvider}
    * and service routines.
    *
    **/
   public final synchronized String toString() {

      StringBuilder str = new StringBuilder(200);
      // Object.toString plus the tag, for example "<class>@<hash>:-1" before any directory has
      // been read.
      str.append(super.toString()).append(':').append(getTag());

      // Subclass details are appended after the tag.
      toString(str);

      return str.toString();
   }


   // Method Status: overridable
   /**
    * Append additional information about the current state.
    * This information will be appended to the general information
    * provided by the AbstractProvider.
    *
    * @param   str where to append the additional info
    */
   protected void toString(StringBuilder str) {

      // default is no additional info
   }


} // end class AbstractProvider
