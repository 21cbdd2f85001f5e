package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspAccessor;
import com.ibm.dnp.aspal.AspAccessorFactoryService;
import com.ibm.dnp.aspal.AspException;
import com.ibm.dnp.aspal.impl.file.FileProviderImpl;
import com.ibm.dnp.aspal.impl.jdbc.JdbcProviderImpl;
import com.ibm.dnp.aspal.spi.AspProvider;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LogUtil;
import com.ibm.dnp.util.services.AbstractPermService;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Factory for creating an AspAccessor for a given
 * AspProvider.
 *
 */
public class AspAccessorFactory
   extends AbstractPermService
   implements AspAccessorFactoryService
{

   //---------------------------------------------------------------
   // Constants
   //---------------------------------------------------------------

   private static final String CLS = AspAccessorFactory.class.getName();
   private static final Logger LOGGER = Logger.getLogger(CLS);

   /**
    * Configuration parameter, name of the default Asp Archive.
    * If the property is not specified, no
    * {@link com.ibm.dnp.aspal.spi.AspProvider}
    * if initialized automatically. That can be accomplished
    * later by using an appropriate accessor method of this class.
    * If the property is specified, but not found in the classpath,
    * a {@link com.ibm.dnp.aspal.AspException}
    * is thrown during initialization of the service.
    */
   private static final String CFG_PACKAGE_FILENAME =
      "asp.package.filename";

   /**
    * Configuration parameter, specifies how many seconds the AspAccessor
    * is allowed to use the loaded Asp Archive without checking that
    * the underlying package is still current.
    */
   private static final String CFG_RECHECK_INTERVAL =
      "asp.recheck.interval";

   /**
    * Configuration parameter, specifies whether and how many documents
    * should be cached. The size is measured in number of documents.
    * By default, no documents are cached. A positive integer sets
    * the maximum number of documents in the cache, and also enables
    * the cache. A value of zero or less does not enable the cache;
    * an invalid value aborts the initialization.
    */
   private static final String CFG_CACHE_SIZE =
      "asp.profile.cachesize";


   //---------------------------------------------------------------
   // Constructor
   //---------------------------------------------------------------

   // Constructor Status: operational
   /**
    * Constructs the AspAccessorFactory service without initializing it.
    *
    */
   public AspAccessorFactory() {

      // empty
   }


   //-------------------------------------------------------------------
   // Members
   //-------------------------------------------------------------------

   /**
    * Provider for the default Asp Archive. May be <code>null</code>
    * if none has been set or if resetting the Asp Archive failed.
    */
   private AspProvider default_provider;

   /**
    * The number of seconds for which an accessor may keep
    * using the product without rechecking.
    * This field is set by {@link #init init}.
    */
   protected int recheck_seconds;

   /**
    * The profile cache handed to the default accessor, or
    * <code>null</code> if caching is not enabled.
    * This field is set by {@link #init init}.
    */
   private AspProfileCache default_cache;

   /**
    * The maximum number of documents in {@link #default_cache}.
    * This field is set by {@link #init init}.
    */
   private int default_cache_size;


   //-------------------------------------------------------------------
   // API Implementation
   //-------------------------------------------------------------------

   // init - initializing
   /**
    * Initializes this AspAccessorFactory from the service
    * configuration parameters.
    *
    * @throws  LocException if initializing the service fails
    **/
   public synchronized void init()
      throws LocException
   {
      // The recheck interval is mandatory: a missing value aborts init. The minimum of 1 rejects 0
      // here, although createAccessor accepts 0 as "never recheck".
      this.recheck_seconds = getConfigInt(CFG_RECHECK_INTERVAL, 1, Integer.MAX_VALUE);

      // Trimmed so that a value of only blanks counts as unset below.
      String filename = (String) service_config.get(CFG_PACKAGE_FILENAME);
      if (filename != null) {

         filename = filename.trim();
      }

      // Without a filename no default provider is set, isInitialized stays false and getAccessor
      // throws until a set method is called.
      if ((filename != null) && (filename.length() > 0)) {

         // The name is resolved through the registry's class loader; a missing resource throws and
         // aborts init.
         AspProvider defaultProvider =
            createFileProvider( service_registry.getClassLoader(),
                                filename);

         updateDefaultProvider(defaultProvider);
      }

      if (LOGGER.isLoggable(Level.CONFIG)) {
         LOGGER.logp(Level.CONFIG, CLS, "init", 
                     "default provider: " + default_provider);
      }

      // set up caching

      if ((String) service_config.get(CFG_CACHE_SIZE) != null) {

         // will abort if the value is invalid
         int cachesize =
            getConfigInt(CFG_CACHE_SIZE, Integer.MIN_VALUE, Integer.MAX_VALUE);

         // Any int passes the range check above. Only a positive value creates the cache, for
         // example 100 holds at most 100 documents; 0 or a negative value leaves default_cache
         // null.
         if (cachesize > 0) {
            default_cache_size = cachesize;
            default_cache = new ProfileCacheImpl(cachesize);
         }
      }

      if (LOGGER.isLoggable(Level.CONFIG)) {
         LOGGER.logp(Level.CONFIG, CLS, "init", 
                     "default cache: " + default_cache);
      }
   }


   /**
    * Synchronized so that getAccessor never pairs a cleared accessor with the old provider.
    * newprov may be null, which makes isInitialized false and getAccessor throw.
    */
   protected final synchronized void updateDefaultProvider(AspProvider newprov) {

      if (LOGGER.isLoggable(Level.CONFIG)) {
         LOGGER.logp(Level.CONFIG, CLS, "updateDefaultProvider", 
                     String.valueOf(newprov));
      }

      // make sure that a new accessor will be created
      // to use the new default Asp Archive, with a cache of its own
      if ((this.default_accessor != null) && (this.default_cache != null)) {
         this.default_cache = new ProfileCacheImpl(default_cache_size);
      }
      this.default_accessor = null;

      this.default_provider = newprov;
   }

   //---------------------------------------------------------------
   // API Implementation
   //---------------------------------------------------------------

   // Method Status: operational
   /**
    * This is an implementation routine for {@link AspAccessorFactoryService}
    * and service routines.
    *
    **/
   public final synchronized boolean isInitialized() {

      return (default_provider != null);
   }


   // Method Status: operational
   /**
    * This is an implementation routine for {@link AspAccessorFactoryService}
    * and service routines.
    *
    **/
   public final synchronized AspAccessor getAccessor()
      throws LocException
   {
      // Fails with a logged AspException rather than returning null.
      if (default_provider == null) {

         AspException ex =
            new AspException(AspalMessages.MISSING_DEFAULT_PROVIDER_0);
         LogUtil.log(LOGGER, CLS, "getAccessor", ex);
         throw ex;
      }

      // Created lazily and reused until updateDefaultProvider clears it. Only this accessor
      // receives the configured cache and the interval from init.
      if (default_accessor == null) {
         default_accessor = 
            new AspAccessorImpl( default_provider,
                                 recheck_seconds,
                                 default_cache);
      }

      return default_accessor;
   }


   // default accessor - obtained by getAccessor()
   /**
    * Accessor for the default ASP Archive. It is initialized from the
    * {@link #default_provider provider}. It will be reset to
    * <code>null</code> if {@link #default_provider} changes.
    * And it can also be <code>null</code> if the default
    * {@link #default_provider provider} is also <code>null</code>.
    *
    * @see #default_provider
    */
   protected AspAccessor default_accessor;


   // Method Status: operational
   /**
    * This is an implementation routine for {@link AspAccessorFactoryService}
    * and service routines.
    *
    **/
   public final AspAccessor createAccessor(AspProvider provider,
                                           int rechecksecs)
      throws LocException
   {
      // Not synchronized: this method reads no factory state.
      if (provider == null) {
         throw new NullPointerException("AspProvider");
      }

      if (rechecksecs < 0) {
         throw new IllegalArgumentException("rechecksecs < 0: "
                                            + rechecksecs);
      }

      // a value of zero really means no checking needed at all
      if (rechecksecs == 0) {
         // AspAccessorImpl multiplies by 1000L, so Integer.MAX_VALUE seconds is about 2.1e12 ms,
         // roughly 68 years, with no long overflow.
         rechecksecs = Integer.MAX_VALUE;
      }

      // Each accessor guards its cache with its own lock, so sharing default_cache with this
      // accessor would leave the cache accessed under two different locks.
      return new AspAccessorImpl( provider,
                                  rechecksecs,
                                  null);
      
      // we don't use default cache in new accessors ...
   }


   // Method Status: operational
   /**
    * This is an implementation routine for {@link AspAccessorFactoryService}
    * and service routines.
    *
    **/
   public AspAccessor createFileAccessor(URL archive_url,
                                         int rechecksecs)
      throws LocException
   {
      // Validated before the provider is created, so a bad interval fails without opening the
      // archive URL.
      if (rechecksecs < 0) {
         throw new IllegalArgumentException("rechecksecs < 0: "
                                            + rechecksecs);
      }

      // a value of zero really means no checking needed at all
      if (rechecksecs == 0) {
         rechecksecs = Integer.MAX_VALUE;
      }

      // will throw if the URL is null
      AspProvider provider = createFileProvider(archive_url);

      return new AspAccessorImpl( provider,
                                  rechecksecs,
                                  null);
      
      // we don't use default cache in new accessors ...
   }


   // Method Status: operational
   /**
    * This is an implementation routine for {@link AspAccessorFactoryService}
    * and service routines.
    *
    **/
   public AspAccessor createJdbcAccessor(DataSource datasource,
                                         String tablename,
                                         int rechecksecs)
      throws LocException
   {
      if (rechecksecs < 0) {
         throw new IllegalArgumentException("rechecksecs < 0: "
                                            + rechecksecs);
      }

      // a value of zero really means no checking needed at all
      if (rechecksecs == 0) {
         rechecksecs = Integer.MAX_VALUE;
      }

      // will throw if the DataSource or table is null
      AspProvider provider = createJdbcProvider(datasource, tablename);

      return new AspAccessorImpl( provider,
                                  rechecksecs,
                                  null);
      
      // we don't use default cache in new accessors ...
   }


   //---------------------------------------------------------------
   // API Implementation - default provider
   //---------------------------------------------------------------

   // Method Status: operational
   /**
    * This is an implementation routine for {@link AspAccessorFactoryService}
    * and service routines.
    *
    **/
   public final void setDefaultProvider(AspProvider provider) {

      // null is accepted and leaves the factory uninitialized.
      updateDefaultProvider(provider);
   }


   // Method Status: operational
   /**
    * This is an implementation routine for {@link AspAccessorFactoryService}
    * and service routines.
    *
    **/
   public void setDefaultFileProvider(URL archive_url)
      throws LocException
   {
      // The provider is created first; if creation throws, the current default provider and
      // accessor stay in place.
      AspProvider defaultProvider = createFileProvider(archive_url);

      updateDefaultProvider(defaultProvider);
   }


   // Method Status: operational
   /**
    * This is an implementation routine for {@link AspAccessorFactoryService}
    * and service routines.
    *
    **/
   public void setDefaultJdbcProvider(DataSource datasource,
                                      String tablename)
      throws LocException
   {
      // As above, a failure to create the provider leaves the current default untouched.
      AspProvider defaultProvider =
         createJdbcProvider(datasource, tablename);

      updateDefaultProvider(defaultProvider);
   }


   //---------------------------------------------------------------
   // Utilities
   //---------------------------------------------------------------

   /**
    * Retrieves an integer configuration parameter and makes
    * some sanity checks on its value. If the value is missing
    * or invalid, the init routine is aborted by throwing an
    * AspException.
    *
    * @param   key the config parameter name
    * @param   min minimum valid value
    * @param   max maximum valid value
    * @return  the value, if it is accessible and valid
    */
   protected int getConfigInt(String key, int min, int max)
      throws LocException
   {
      String value = (String) this.service_config.get(key);

      // A missing key aborts init. The cache size is read only after its presence has been
      // checked, so for that key this branch is not reached.
      if (value == null) {
         AspException ex =
            new AspException(AspalMessages.MISSING_CONFIG_PARAM_1, new Object[] { key });
         LogUtil.log(LOGGER, CLS, "getConfigInt", ex);
         throw ex;
      }

      // Surrounding blanks are allowed: " 30 " parses as 30, while "" or "30s" fail in parseInt.
      value = value.trim();
      int result = -1;
      try {
         result = Integer.parseInt(value);
      }
      catch (Exception exc) {
         AspException ex =
            new AspException( AspalMessages.INVALID_CONFIG_PARAM_2,
                              new Object[] { key, value },
                              exc);
         LogUtil.log(LOGGER, CLS, "getConfigInt", ex);
         throw ex;
      }

      // Range failures report the parsed value; for example "0" for the recheck interval fails
      // against min 1.
      if ((result < min) || (result > max)) {
         AspException ex =
            new AspException( AspalMessages.INVALID_CONFIG_PARAM_2,
                              new Object[] { key, String.valueOf(result) });
         LogUtil.log(LOGGER, CLS, "getConfigInt", ex);
         throw ex;
      }

      return result;
   }


   /**
    * The filename is a class loader resource name, and trimming has already happened in init.
    */
   private static AspProvider createFileProvider( ClassLoader cloader,
                                                  String filename)
      throws LocException
   {
      if (cloader == null) {
         throw new NullPointerException("classloader");
      }

      if (filename == null) {
         throw new NullPointerException("filename");
      }
      if (filename.length() < 1) {
         throw new IllegalArgumentException("filename empty");
      }

      // getResource returns null when the resource is not found, which is reported as a missing
      // archive.
      URL archive_url = cloader.getResource(filename);

      if (archive_url == null) {
         AspException ex =
            new AspException( AspalMessages.MISSING_ASP_ARCHIVE_1, new Object[] { filename });
         LogUtil.log(LOGGER, CLS, "createFileProvider", ex);
         throw ex;
      }

      return new FileProviderImpl(archive_url);
   }


   private static AspProvider createFileProvider(URL archive_url)
      throws LocException
   {
      if (archive_url == null) {
         throw new NullPointerException("URL");
      }

      return new FileProviderImpl(archive_url);
   }


   private static AspProvider createJdbcProvider(DataSource datasource,
                                                 String tablename)
      throws LocException
   {
      if (datasource == null) {
         throw new NullPointerException("DataSource");
      }

      if (tablename == null) {
         throw new NullPointerException("schema");
      }
      if (tablename.length() < 1) {
         throw new IllegalArgumentException("schema empty");
      }

      // Both arguments are checked here so that a null or empty table name fails before a provider
      // is built.
      return new JdbcProviderImpl(datasource, tablename);
   }


} // end class AspAccessorFactory
