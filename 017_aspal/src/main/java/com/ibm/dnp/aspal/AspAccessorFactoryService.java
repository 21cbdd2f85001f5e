package com.ibm.dnp.aspal;

import com.ibm.dnp.aspal.spi.AspProvider;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.util.services.PermanentService;

import java.net.URL;

import javax.sql.DataSource;

/**
 * A factory for ASP accessors.
 * <p/>
 * A compliant implementation <b>must</b> at least support the following
 * constructor:<br/>
 * <code>public <i>Impl</i>(javax.sql.DataSource, String schema_name)</code><br/>
 * where <i>impl</i> is the name of the implementation class.<br/>
 * The first parameter points to the JDBC data source from which the
 * connections for SQL statements are obtained. If the connection's
 * current schema is not the one containing the ASP tables, then the
 * second parameter can be used to specify that name. It can be
 * <code>null</code> to indicate no need to set the current schema.
 * <p/>
 * A compliant implementation <b>should</b> optionally support the following
 * constructor:<br/>
 * <code>public <i>Impl</i>(java.io.File)</code><br/>
 * where <i>impl</i> is the name of the implementation class.<br/>
 * The file parameter may be a relative file name.
 * The implementation must at least <code>File.canRead()</code> for that file.
 * <p/>
 * Although implementations of this class are required to be thread safe,
 * individual AspAccessor objects do not have to support concurrent use.
 */
public interface AspAccessorFactoryService extends PermanentService {

    /**
     * Determine whether the factory is properly initialized, or whether
     * it is uninitialised or defunct
     *
     * @return true if the factory was properly initialized
     */
    public boolean isInitialized();

    // Direct (constructor-call equivalent) methods.

    /**
     * Get a new ASP accessor using the provider-specific
     * defaults.
     * <p/>
     * Depending on the provider type, this call should be
     * equivalent to some specific other accessor construction
     * method.
     *
     * @return a new ASP accessor of a type depending on the provider type
     * @throws com.ibm.dnp.nlsutil.LocException if the accessor cannot be created
     */
    public AspAccessor getAccessor() throws LocException;

    /**
     * Get a new ASP accessor of a particular type for a particular
     * resource.
     *
     * @param resource the description of the resource to access,
     *                 for example a URL or a javax.sql.DataSource
     * @param options  constant values to access further implementation-
     *                 specific properties, if necessary
     * @return a new ASP accessor of the requested type
     * @throws com.ibm.dnp.nlsutil.LocException if the accessor cannot be created
     */
    public AspAccessor createAccessor(AspProvider resource, int options) throws LocException;

    /**
     * Get a new ASP accessor for a ZIP file containing an XML ASP profile package..
     * <p/>
     * This is normally equivalent to
     * <code>createAccessor(aspal.file:zip="url".toURL(),0)</code>.
     *
     * @param resource the URL of a resource containing a ZIP archive,
     *                 for example file:c:\asp-a012345.zip, file:/home/aspal/package.zip, ...
     * @param options  constant values to access further implementation-
     *                 specific properties, if necessary
     * @return a new ASP accessor of the requested type
     * @throws com.ibm.dnp.nlsutil.LocException if the accessor cannot be created
     */
    public AspAccessor createFileAccessor(URL resource, int options) throws LocException;

    /**
     * Get a new ASP accessor for an SQL-accessible JDBC resource.
     * <p/>
     * This is normally equivalent to
     * <code>createAccessor(aspal.jdbc:containing-schema=schema,0)</code>.
     *
     * @param resource          the database source from which ASP-specific connections can be obtained
     * @param containing_schema the DB2 (mainframe: subsystem) name,
     *                          in which the initial SQL statements will be executed
     * @param options           constant values to access further implementation-
     *                          specific properties, if necessary
     * @return a new ASP accessor of the requested type
     * @throws com.ibm.dnp.nlsutil.LocException if the accessor cannot be created
     */
    public AspAccessor createJdbcAccessor(DataSource resource, String containing_schema, int options) throws LocException;


    // Configured default access methods.

    /**
     * Set the default provider from which an accessor is created if the
     * accessor creation methods are called instead of the constructor-call
     * equivalent methods
     *
     * @param default_provider the provider description for the default accessor
     *                         to be used subsequently
     * @throws com.ibm.dnp.nlsutil.LocException if the accessor cannot be created
     */
    public void setDefaultProvider(AspProvider default_provider) throws LocException;

    /**
     * Set the default resource.
     * <p/>
     * This method is shorthand for creating an NLS aspal.file accessor first, and
     * then setting it as the default accessor.
     *
     * @param default_resource the URL of a resource containing a zip archive,
     *                         for example file:c:\asp-a012345.zip, file:/home/aspal/package.zip, ...
     * @throws com.ibm.dnp.nlsutil.LocException if the accessor cannot be created
     */
    public void setDefaultFileProvider(URL default_resource) throws LocException;

    /**
     * Set the default database for the accessor.
     * <p/>
     * This method is shorthand for creating an NLS aspal.jdbc accessor first, and
     * then setting it as the default accessor.
     *
     * @param default_resource  the database source from which ASP-specific connections can be obtained
     * @param containing_schema the DB2 (mainframe: subsystem) name,
     *                          in which the initial SQL statements will be executed
     * @throws com.ibm.dnp.nlsutil.LocException if the accessor cannot be created
     */
    public void setDefaultJdbcProvider(DataSource default_resource, String containing_schema) throws LocException;

}
