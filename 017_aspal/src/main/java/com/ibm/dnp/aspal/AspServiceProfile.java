package com.ibm.dnp.aspal;

import com.ibm.dnp.nlsutil.LocException;

import java.util.Date;
import java.util.List;

/**
 * Representation of an XSD ASP service profile.
 * <p/>
 * The method names in this interface are derived from the section identifies
 * in the XSL ASP standard. When an implementation may need access to the
 * XML DOM, it should derive from this class.
 * Actual service profile models should derive from this class.
 * <p/>
 * While the interface normally provides complete sections,
 * it exposes the XML model via an XPath 1.0 text extraction method
 * <code>{@link AspSection#getValueAsString(String)}</code>.
 */
public interface AspServiceProfile {

    /**
     * Return the service (profile) identifier.
     *
     * @return the identifier to which all profile-tied requests apply,
     *         or <code>null</code> if the profile is an outdated default profile
     */
    public AspServiceID getServiceID();

    /**
     * Determine whether this profile is a default profile (service name "*").
     */
    public boolean isDefaultProfile();

    /**
     * Get the ID part of the profile name from the XSL or XSD ASP file.
     * This will be the identifier that tells the user in which file
     * (and under which id within that file) this profile exists.
     * <p/>
     * The parser does not check whether it represents a content hash,
     * whether it is a legitimate identifier ,or any other status.
     * There may even be several profiles with the same identifier
     * in the whole package.
     *
     * @return the identifier or <code>null</code> if it was not set
     */
    public String getProfileName();


    /**
     * Return the original profile date-time string.
     * <p/>
     * The parser does not check whether it is a legitimate value.
     * The aspal accessor tests have a method to check date-times
     * against the system scheme.
     * <p/>
     * Set if and only if <code>{@link #getServiceID()}</code> was.
     *
     * @return the string, or <code>null</code>
     */
    public String getProfileDateTime();


    /**
     * Get the accessor's current sysdate object as known to the profile.
     * <p/>
     * In theory, it is possible that the accessor's sysdate is modified
     * (updated or reset) while a profile object is still in use.
     * For that case, some types of on-the-fly period containment checks
     * expect a reference to the sysdate object at the time of profile
     * creation. This method returns that object.
     */
    public Date getAccessorTimestamp();

    /**
     * TEST ONLY method for emulating a profile-to-accessor reference.
     * <p/>
     * This method allows other classes within the package to set the
     * value that would be returned by <code>{@link #getAccessorTimestamp()}</code>.
     */
    public void testonly_setAccessorTimestamp(Date profile_reference_sysdate);


    /**
     * Get the given, by-name, non-messaging section.
     * <p/>
     * This method should not be used to retrieve separate copies
     * of pre-parsed sections. Prefer to use the more exact getter
     * method in the actual profile class, or the more accurate signature
     * of this method that is type-dependent.
     *
     * @param name the name of the section to be created
     * @return a preparsed representation, partial or complete, re-using the section and data objects
     * @throws com.ibm.dnp.nlsutil.LocException
     */
    public AspSection getSection(String name) throws LocException;

    /**
     * Get the given, by-name section that is type-dependent.
     * <p/>
     * This method should not be used to retrieve separate copies
     * of pre-parsed sections; use the more exact getter method in
     * the actual profile class.
     * <p/>
     * Service-type-specific section is not suitable for inpection
     * with <code>getValueAsString</code> directly; it should see
     * the XML DOM subtree for the one service type only.
     *
     * @param name the name of the section to be created
     * @return a preparsed representation, partial or complete, re-using the section and data objects
     * @throws com.ibm.dnp.nlsutil.LocException if no section with that name exists
     */
    public AspSection getSection(String name, AspMessagingServiceType service_type) throws LocException;


    /**
     * Get a list of all section names in this profile that have a
     * MustBeUnderstood flag that is set to "true".
     * <p/>
     * As the sections represented by this interface are already
     * complete and exposed from a well-formed XML document, the
     * purpose of this check is not to trigger validation events
     * but for low-level processing in the accessor.
     *
     * @param section_id a known section identifier
     * @return the result list
     */
    public List<String> getMustBeUnderstoodSections(String section_id, AspMessagingServiceType service_type);

}
