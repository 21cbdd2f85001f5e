package com.ibm.dnp.aspal;

import com.ibm.dnp.nlsutil.LocException;

/**
 * Main access point to ASP data.
 * <p/>
 * An instance of <code>AspAccessor</code> is created by an implementation of
 * the <code>{@link AspAccessorFactoryService}</code> interface.
 * <p/>
 * Instances of <code>AspAccessor</code> need not be thread safe.
 */
public interface AspAccessor {

    // tag

    /**
     * Get the package identifier for the package that this accessor is operating
     * on.
     *
     * @return the identifier of the accessed package
     * @throws com.ibm.dnp.nlsutil.LocException in the case of an unexpected database error
     */
    public long getPackageTag() throws LocException;


    // package validity

    /**
     * Check the ASP package represented by this accessor for validity
     * (consistency).
     * <p/>
     * Multiple services profiles may or may not support different service
     * types (SWIFTNet InterAct, FileAct, FIN Copy). A profile with a combined
     * version-info section or with a basic X.509 certificate setup is more
     * convenient for the customer, but it may also provide less fine-grained
     * access restrictions for certificates per messaging service type.
     * <p/>
     * Because the {@link #getProfile(AspServiceID)} method does not return
     * a <code>null</code> reference but only throws an exception for a
     * non-existent profile, this method provides a way for the applicaiton
     * to determine whether the package can be opened and the profiles can
     * be accessed at all during application startup.
     *
     * @return <code>true</code> if all profiles in the accessed package are
     * valid; <code>false</code> otherwise
     * @throws com.ibm.dnp.nlsutil.LocException in the case of a database error
     */
    public boolean checkPackage() throws LocException;


    // profile list and package update

    /**
     * Get a profile for a particular service.
     * <p/>
     * <code>AspServiceType.SWIFTNET</code> services with the name "*"
     * correspond to default profiles.
     * <p/>
     * If a service profile is returned, it is guaranteed to match the request
     * exactly. It is never a fall-back for a different service name.
     *
     * @param service_id the name and type (and CID for FileCopy) of the requested service
     * @return a structured representation of the requested profile
     * @throws com.ibm.dnp.nlsutil.LocException if the profile does not exist
     */
    public AspServiceProfile getProfile(AspServiceID service_id) throws LocException;

    /**
     * Get InterAct or FileAct profile for a particular service.
     * <p/>
     * This method is a convenience wrapper around {@link #getProfile(AspServiceID)}.
     *
     * @param service_id the name and type (FileCopy CID ignored) of the requested service
     * @return a structured representation of the requested profile
     * @throws com.ibm.dnp.nlsutil.LocException if the profile does not exist
     * @throws java.lang.IllegalArgumentException if the service type was neither SWIFTNet InterAct nor FileAct
     * @throws java.lang.NullPointerException if the service ID or service type was <code>null</code>
     */
    public AspSNServiceProfile getSNProfile(AspServiceID service_id) throws LocException;

    /**
     * Get InterAct or FileAct profile for a particular service.
     * <p/>
     * This method is a convenience wrapper around {@link #getProfile(AspServiceID)}.
     * The profile is derived from a default SWIFTNet service name. As such, it
     * is based on the profile of a SWIFTNet service with that name regardless
     * of service type, or on the profile default profile for that service type.
     *
     * @param service_name the service name of the requested service
     * @return a structured representation of the requested profile
     * @throws com.ibm.dnp.nlsutil.LocException if the profile does not exist
     * @throws java.lang.IllegalArgumentException if the service type was neither SWIFTNet InterAct nor FileAct
     * @throws java.lang.NullPointerException if the service name was <code>null</code>
     */
    public AspSNServiceProfile getSNProfile(String service_name) throws LocException;

    /**
     * Get FileCopy profile for a particular service.
     * <p/>
     * This method is a convenience wrapper around {@link #getProfile(AspServiceID)}.
     *
     * @param service_id the name and type (and CID for FileCopy) of the requested service
     * @return a structured representation of the requested profile
     * @throws com.ibm.dnp.nlsutil.LocException if the profile does not exist
     * @throws java.lang.IllegalArgumentException if the service type was not FileCopy
     * @throws java.lang.NullPointerException if the service ID or service type was <code>null</code>
     */
    public AspFCServiceProfile getFCProfile(AspServiceID service_id) throws LocException;


    /**
     * Get a list of the SWIFTNet InterAct and FileAct services
     * available in the package.
     * <p/>
     * Services with the name "*" correspond to default profiles.
     * Today they must have type SWIFTNet; in future an alias may
     * become possible.
     *
     * @return a list of profile names in lexicographical (Unicode) order
     * @throws com.ibm.dnp.nlsutil.LocException in the case of a database error
     */
    public AspServiceList getSNServices() throws LocException;

    /**
     * Get a list of the SWIFTNet InterAct and FileAct services which are
     * possible for requested services for Relationship Management.
     * <p/>
     * A call to this method is equivalent to filtering the result of
     * {@link #getSNServices()} according to:
     * <ul>
     * <li>accept all SWIFTNet default services (service name "*")
     * <li>accept all non-default services for which a RM-authorisation section exists
     * <li>reject all other services
     * </ul>
     *
     * @return a list of profile names in lexicographical (Unicode) order
     * @throws com.ibm.dnp.nlsutil.LocException in the case of a database error
     */
    public AspServiceList getSNServicesForRM() throws LocException;

    /**
     * Get a list of the FileCopy services and CIDs
     * available in the package.
     * <p/>
     * The FileCopy live and test services are returned individually.
     * They must be sorted (should the order ever be relevant),
     * with the following three keys:
     * (1) service name,
     * (2) service type (with <code>FINCOPY_LIVE</code> before
     * <code>FINCOPY_TEST</code>
     * (3) CID
     *
     * @return a list of profile names and CIDs in (name;type;CID) order
     * @throws com.ibm.dnp.nlsutil.LocException in the case of a database error
     */
    public AspServiceList getFCServices() throws LocException;


    // test support

    /**
     * TEST ONLY METHOD.
     * <p/>
     * This method emulates the initial check performed when an ASP package
     * archive file is accessed. It is provided for regression tests only.
     * <p/>
     * If the archive file has changed on the file system without this
     * services package being re-initialised, then no state may change
     * inside the services package. A warning should be issued using
     * MessageConsts.JDBC_FILE_ASP_PACKAGE_OUTDATED.
     *
     * @throws com.ibm.dnp.nlsutil.LocException in case of unexpected I/O or database errors
     */
    public void testonly_checkForArchiveUpdate() throws LocException;

}
