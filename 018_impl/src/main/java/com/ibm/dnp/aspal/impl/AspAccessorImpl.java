package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspAccessor;
import com.ibm.dnp.aspal.AspException;
import com.ibm.dnp.aspal.AspFCServiceProfile;
import com.ibm.dnp.aspal.AspSNServiceProfile;
import com.ibm.dnp.aspal.AspServiceID;
import com.ibm.dnp.aspal.AspServiceIdentifier;
import com.ibm.dnp.aspal.AspServiceList;
import com.ibm.dnp.aspal.AspServiceProfile;
import com.ibm.dnp.aspal.AspServiceType;
import com.ibm.dnp.aspal.spi.AspProvider;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Implementation of AspAccessor. This class may contain
 * room for further performance optimization.
 *
 */
public class AspAccessorImpl
    implements AspAccessor
{
    //-------------------------------------------------------------------
    // Static Utilities
    //-------------------------------------------------------------------

    private static final String CLS =
        AspAccessorImpl.class.getName();
    private static final Logger LOGGER =
        Logger.getLogger(CLS);


    //-------------------------------------------------------------------
    // Members
    //-------------------------------------------------------------------

    /**
     * AspProvider to use.
     */
    private final AspProvider asp_provider;

    /**
     * Checksum of the package directory currently known to this
     * AspAccessor. This may be out of date if the provider can
     * trigger a change and the {@link #recheck_seconds re-checking}
     * period has not yet elapsed.
     */
    private long package_tag;

    /**
     * The number of seconds for which an accessor may keep
     * using the product without rechecking.
     */
    private final int recheck_seconds;

    /**
     * System time in millis (as from System.currentTimeMillis) at
     * which the next check should be performed.
     * This field is initialized with Long.MIN_VALUE
     * so that the first call of the ensureCurrentPackage method
     * performs a check.
     */
    private long recheck_time;

    /**
     * The profile cache currently used, or <code>null</code>
     * for access without cache.
     * Access has to be synchronized as {@link AspProfileCache}
     * has no internal synchronization.
     *
     * @see #getProfileStub(com.ibm.dnp.aspal.AspServiceID, boolean)
     */
    protected AspProfileCache profile_cache;

    //-------------------------------------------------------------------
    // Constructor
    //-------------------------------------------------------------------

    // Constructor Status: operational
    /**
     * Constructor for this class.
     *
     * Creates an AspAccessor based on the given AspProvider.
     * For efficiency reasons, this Accessor caches some information
     * and will not see updates to the underlying ASP Archive
     * immediately. The package is rechecked only after
     * <code>recheck_seconds</code> have elapsed since the last check.
     * This Accessor will automatically switch to a new underlying
     * ASP Archive once this time has elapsed and there is actually
     * a different Archive available through the given AspProvider.
     *
     * @param   asp_provider the provider of the ASP Archive
     * @param   recheck_seconds the number of seconds for which the
     *             product data will be considered valid
     * @param   profile_cache cache of profiles content to use
     *             for forming {@link AspServiceProfile AspServiceProfile}
     *             instances (may be <code>null</code>)
     *
     * @throws  NullPointerException if <code>asp_provider</code>
     *          is <code>null</code>
     * @throws  IllegalArgumentException if <code>recheck_seconds</code>
     *          is less than one
     */
    protected AspAccessorImpl( AspProvider asp_provider,
                               int recheck_seconds,
                               AspProfileCache profile_cache)
    {
        if (asp_provider == null) {
            throw new NullPointerException("AspProvider");
        }

        if (recheck_seconds < 1) {
            throw new IllegalArgumentException("recheck="+recheck_seconds);
        }

        this.asp_provider = asp_provider;
        this.recheck_seconds = recheck_seconds;

        // Any real time is greater than Long.MIN_VALUE, so the first ensureCurrentPackage call
        // always checks. package_tag starts at 0, so the first check counts as a change whenever
        // the provider reports a different tag.
        this.recheck_time = Long.MIN_VALUE;

        this.profile_cache = profile_cache;
    }


    protected AspAccessorImpl( AspProvider asp_provider,
                               int recheck_seconds)
    {
        // Accessors built this way never use a profile cache.
        this(asp_provider, recheck_seconds, null);
    }


    /**
     * Internal utility for handling several required refresh checks.
     * If the current time is before the next check date, and
     * <code>refresh</code> has not been specified, no action is
     * performed. Otherwise, the ASP Archive Package is updated
     * if necessary.
     *
     * @param   refresh if <code>true</code>, the ASP Archive
     *             Package is checked for updates
     *
     * @return  <code>true</code> if the current Directory of
     *          ASP Archives was replaced
     */
    protected synchronized boolean ensureCurrentPackage(boolean refresh)
        throws LocException
    {
        boolean changed = false;
        long now = System.currentTimeMillis();

        // Inside the window nothing is read from the provider unless refresh forces it.
        if ((now < this.recheck_time) && (! refresh)) {
            // premature, no time yet for re-check, nothing to do

            return changed;
        }

        // The provider's getPackageTag re-reads its directory, so this is the costly step the
        // interval limits. The accessor lock is held while the provider lock is taken.
        long packagetag = this.asp_provider.getPackageTag();

        // A change is detected only through the tag, not through directory identity.
        if (packagetag != this.package_tag) {

            this.package_tag = packagetag;
            changed = true;

            if (LOGGER.isLoggable(Level.CONFIG)) {
                LOGGER.logp(Level.CONFIG, CLS, "ensureCurrentPackage", 
                            "refreshed package from "+this.asp_provider);
            }

            // After a tag change the cache is handed the new file list, because cached DOMs are
            // keyed by filename.
            if (this.profile_cache != null) {
                this.profile_cache.clean(this.asp_provider.getDirectory().getFileList());
            }
        }

        // For example, recheck_seconds 60 schedules the next check at now + 60000 ms. With an
        // empty file list the time stays at Long.MIN_VALUE, so every call checks again until a
        // product appears.
        if (! asp_provider.getDirectory().getFileList().isEmpty()) {

            // recheck only when there is an asp-product
            this.recheck_time = now + 1000L*this.recheck_seconds;
        }
        else {
            this.recheck_time = Long.MIN_VALUE;
        }

        return changed;
    }


    //-------------------------------------------------------------------
    // API Implementation
    //-------------------------------------------------------------------

    // Method Status: operational
    /**
     * This is an implementation routine for {@link AspAccessor}
     * and service routines.
     *
     */
    public final synchronized long getPackageTag()
        throws LocException
    {
        ensureCurrentPackage(false);

        return this.package_tag;
    }


    // Method Status: operational
    /**
     * This is an implementation routine for {@link AspAccessor}
     * and service routines.
     *
     */
    public final synchronized boolean checkPackage()
        throws LocException
    {
        ensureCurrentPackage(false);

        return this.asp_provider.checkPackage();
    }


    // Method Status: operational
    /**
     * This is an implementation routine for {@link AspAccessor}
     * and service routines.
     *
     */
    public synchronized AspServiceProfile getProfile(AspServiceID serviceid)
        throws LocException
    {
        if (serviceid == null) {
            throw new NullPointerException("AspServiceID");
        }

        // true allows one forced package check if the directory lists the file but no stream is
        // available.
        ProfileStub stub = getProfileStub(serviceid, true);

        return new AspProfileImpl(serviceid, stub, null);
    }


    // Method Status: operational
    /**
     * This is an implementation routine for {@link AspAccessor}
     * and service routines.
     *
     */
    public synchronized AspSNServiceProfile getSNProfile(AspServiceID serviceid)
        throws LocException
    {
        if (serviceid == null) {
            throw new NullPointerException("AspServiceID");
        }

        // Only SWIFTNET ids are accepted; the check runs before the package is touched.
        if (serviceid.getType() != AspServiceType.SWIFTNET) {

            AspException ex =
                new AspException( AspalMessages.INVALID_SERVICE_TYPE_1,
                                  new Object[] { serviceid.toString() });
            LogUtil.log(LOGGER, CLS, "getSNProfile", ex);
            throw ex;
        }

        ProfileStub stub = getProfileStub(serviceid, true);

        return new AspSNProfileImpl(serviceid, stub, null);
    }


    // Method Status: operational
    /**
     * This is an implementation routine for {@link AspAccessor}
     * and service routines.
     *
     */
    public final AspSNServiceProfile getSNProfile(String servicename)
        throws LocException
    {
        if (servicename == null) {
            throw new NullPointerException("servicename");
        }

        // Builds a SWIFTNET id. No lock is needed here because getSNProfile is synchronized.
        AspServiceID id =
            new AspServiceIdentifier( servicename,
                                      AspServiceType.SWIFTNET,
                                      null);

        return getSNProfile(id);
    }


    // Method Status: operational
    /**
     * This is an implementation routine for {@link AspAccessor}
     * and service routines.
     *
     */
    public synchronized AspFCServiceProfile getFCProfile(AspServiceID serviceid)
        throws LocException
    {
        if (serviceid == null) {
            throw new NullPointerException("AspServiceID");
        }

        // Refreshes before the type check; the call inside getProfileStub then returns early
        // unless the recheck time has passed in between.
        ensureCurrentPackage(false);

        if ((serviceid.getType() != AspServiceType.FINCOPY_LIVE)
            && (serviceid.getType() != AspServiceType.FINCOPY_TEST))
        {
            AspException ex =
                new AspException( AspalMessages.INVALID_SERVICE_TYPE_1,
                                  new Object[] { serviceid.toString() });
            LogUtil.log(LOGGER, CLS, "getFCProfile", ex);
            throw ex;
        }

        ProfileStub stub = getProfileStub(serviceid, true);

        return new AspFCProfileImpl(serviceid, stub, null);
    }


    // Method Status: operational
    /**
     * This is an implementation routine for {@link AspAccessor}
     * and service routines.
     *
     */
    public synchronized AspServiceList getSNServices()
        throws LocException
    {
        ensureCurrentPackage(false);

        return asp_provider.getSNServiceList();
    }


    // Method Status: operational
    /**
     * This is an implementation routine for {@link AspAccessor}
     * and service routines.
     *
     */
    public synchronized AspServiceList getSNServicesForRM()
        throws LocException
    {
        ensureCurrentPackage(false);

        // The filter may be null when the provider supplies none.
        return asp_provider.getSNServiceList(asp_provider.getFilterForRM());
    }


    // Method Status: operational
    /**
     * This is an implementation routine for {@link AspAccessor}
     * and service routines.
     *
     */
    public synchronized AspServiceList getFCServices()
        throws LocException
    {
        ensureCurrentPackage(false);

        return asp_provider.getFCServiceList();
    }


    // Method Status: testonly
    /**
     * This is an implementation routine for {@link AspAccessor}
     * and service routines.
     *
     */
    public synchronized void testonly_checkForArchiveUpdate()
        throws LocException
    {
        // Ignores the recheck window and always asks the provider.
        ensureCurrentPackage(true);
    }


    // Method Status: testonly
    /**
     * This is an implementation routine for {@link AspAccessor}
     * and service routines.
     *
     **/
    public synchronized void testonly_setProfileCache(AspProfileCache cache)
    {
        // Replaced under the accessor lock, the same lock that guards every cache access.
        this.profile_cache = cache;
    }


    //-------------------------------------------------------------------
    // Utilities
    //-------------------------------------------------------------------

    // Utility
    /**
     * Retrieves the ProfileStub for the given service ID.
     * If this fails because the profile is not in the Package,
     * but also does not seem to be a deliberate implementation
     * decision, it can be used to check the provider for
     * a higher tag.
     *
     * @param   serviceid the ID of the service for which the Stub
     *             will be returned
     * @param   recheck if this is <code>true</code> and the
     *             profile is not in the package, a single recheck
     *             for a new package version is performed
     *
     * @return  the ProfileStub for the given service
     *
     * @throws  AspException if the underlying Package contains
     *             no associated profile
     */
    protected synchronized ProfileStub getProfileStub(AspServiceID serviceid, boolean recheck)
        throws LocException
    {
        if (serviceid == null) {
            throw new NullPointerException("AspServiceID");
        }

        // changing packages
        ensureCurrentPackage(false);

        // Null means the id has no profile of its own; the fallback below uses the default profile
        // and marks the stub as default.
        String filename = asp_provider.getFilename(serviceid);
        // Also true for ids that AspHelper treats as the SN default service, even when a specific
        // file exists.
        boolean isdefault = AspHelper.isSNDefaultService(serviceid);

        if (filename == null) {

            isdefault = true;
            filename = asp_provider.getFilenameOfDefault(serviceid);
        }

        // Neither a specific nor a default profile is listed for this id.
        if (filename == null) {

            AspException ex =
                new AspException(AspalMessages.MISSING_PROFILE_1, new Object[] { String.valueOf(serviceid) });
            LogUtil.log(LOGGER, CLS, "getProfileStub", ex);
            throw ex;
        }

        ProfileStub stub = null;

        // A null DOM means the directory names the file but the provider gave no stream for it.
        Document profiledom = getProfileDOM(filename);
        if (profiledom != null) {

            stub = new ProfileStub( profiledom, isdefault, filename);
        }
        else {
            // no profile stub available - did package change?

            if (recheck) {

                if (LOGGER.isLoggable(Level.CONFIG)) {
                    LOGGER.logp(Level.CONFIG, CLS, "getProfileStub", 
                                "found in directory but not in package: "+filename);

                    LOGGER.logp(Level.CONFIG, CLS, "getProfileStub", 
                                "checking for package update");
                }

                // The retry passes recheck=false, so recursion goes at most one level; that call
                // either returns a stub or throws.
                if (ensureCurrentPackage(true)) {

                    // something changed, try again

                    stub = getProfileStub(serviceid, false);
                }

                // else: nothing changed - fall through
            }

            // Reached when no recheck was allowed or the tag did not change.
            if (stub == null) {

                AspException ex =
                    new AspException(AspalMessages.MISSING_FILE_IN_ARCHIVE_1, new Object[] { filename });
                LogUtil.log(LOGGER, CLS, "getProfileStub", ex);
                throw ex;
            }
        }

        return stub;
    }


    // Utility
    /**
     * Obtains an XML DOM for the given file, and call
     * {@link #prepareProfileDOM prepareProfileDOM} for it.
     * If a profile cache is used, read requests go through
     * it. A new DOM is parsed from the provider's stream
     * and then stored in the cache.
     *
     * @param   filename the filename of the profile to be read
     *
     * @return  the DOM, or <code>null</code> if no stream is available
     */
    protected Document getProfileDOM(String filename)
        throws LocException
    {
        // request pipe into profile cache

        Document profileDOM = null;

        // Cached DOMs are already prepared; prepareProfileDOM runs only on freshly parsed ones,
        // never twice on one DOM.
        if (this.profile_cache != null) {

            profileDOM = profile_cache.fetch(filename);

        }

        // DOM now available?

        if (profileDOM != null) {

            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.logp(Level.FINER, CLS, "getProfileDOM", "cache hit for "+filename);
            }
        }
        else {
            // allocate DOM directly from input stream

            InputStream datain  = asp_provider.getInputStream(filename);
            // Returning null lets getProfileStub decide whether to force a package recheck.
            if (datain == null) {
                // this happens if the provider tries to
                // update to a new directory concurrently;
                // the next round would then probably find
                // the new package

                if (LOGGER.isLoggable(Level.CONFIG)) {
                    LOGGER.logp(Level.CONFIG, CLS, "getProfileDOM", 
                                "no stream to read "+filename+", possible package update");
                }

                return null;
            }

            try {
                profileDOM = AspHelper.createDOMParser(false).parse(datain);
            }
            catch (Exception exc) {
                AspException ex =
                    new AspException(AspalMessages.MALFORMED_PROFILE_1, new Object[] { filename });
                LogUtil.log(LOGGER, CLS, "getProfileStub", ex);
                throw ex;
            }

            // now comes the pre-processing

            prepareProfileDOM(profileDOM);

            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.logp(Level.FINER, CLS, "getProfileDOM", "prepared DOM for "+filename);
            }

            // Stored only after preparation, so a cache hit returns a DOM that already carries its
            // section stubs.
            if (this.profile_cache != null) {
                this.profile_cache.store(filename, profileDOM);
            }
        }

        return profileDOM;
    }


    // Utility
    /**
     * Pre-processes the Profile DOM, eliminating non-element
     * children of the root and creating indexes for the immediate
     * section children.
     *
     * @param   doc the DOM from which to eliminate whitespace text
     */
    protected void prepareProfileDOM(Document doc)
        throws LocException
    {
        List<SectionStub> stublist = new ArrayList<SectionStub>(48);

        // If the chase is on for memory consumption, then
        // this objects here must be re-implemented from
        // AbstractList so that they do not have to wrap
        // this array ...

        Element root = doc.getDocumentElement();

        // Walks only the direct children of the root; whitespace deeper in the tree is left alone.
        Node node = root.getFirstChild();
        while (node != null) {

            // Attention: Next child must be collected first, then can
            //    be removed from old parent
            Node next = node.getNextSibling();

            // Every non-element node type is removed here, including comments and processing
            // instructions, not only text.
            if (node.getNodeType() != Node.ELEMENT_NODE) {

                // believed to be whitespace text
                root.removeChild(node);
            }
            else {
                // section element

                SectionStub stub = SectionStub.create((Element) node);

                // immediate stub access
                node.setUserData("asp-section-stub", stub, null);

                // hold reference for list
                stublist.add(stub);
            }

            node = next;
        }

        // The root uses the same user-data key as the sections. On the root it holds a
        // SectionStub.ListWrap, on each section a SectionStub.
        List<SectionStub> unmodlist = Collections.unmodifiableList(stublist);

        // save list access for search ...

        root.setUserData("asp-section-stub", new SectionStub.ListWrap(unmodlist), null);
    }


    /**
     * Returns a string with information about the current ASP Archive.
     *
     * @return  the string
     */
    public String toString()
    {
        StringBuilder str = new StringBuilder(200);

        // Not synchronized; it includes the provider's toString, which locks the provider.
        str.append(super.toString()).append(':').append(this.asp_provider);

        return str.toString();
    }

} // end class AspAccessorImpl
