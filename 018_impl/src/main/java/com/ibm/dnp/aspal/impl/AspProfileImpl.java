package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspException;
import com.ibm.dnp.aspal.AspMessagingServiceType;
import com.ibm.dnp.aspal.AspRuntimeException;
import com.ibm.dnp.aspal.AspSection;
import com.ibm.dnp.aspal.AspServiceID;
import com.ibm.dnp.aspal.AspServiceProfile;
import com.ibm.dnp.nlsutil.LocException;
import com.ibm.dnp.nlsutil.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import org.w3c.dom.Element;

/**
 * Service profile common capabilities (internal class implementation).
 * 
 */
public class AspProfileImpl
    implements AspServiceProfile {

    private static final String CLS = AspProfileImpl.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLS);

    /**
     * Service ID, see the getServiceID() method.
     * 
     */
    protected final AspServiceID service_id;

    /**
     * DOM document root of the profile, never-null.
     * 
     */
    protected final Element profile_root;

    /**
     * It is the default profile,
     * see the isDefaultProfile() method.
     * 
     */
    protected final boolean is_default;

    /**
     * The name component of the filename, see the getProfileName() method.
     * 
     */
    protected final String profile_name;

    /**
     * The date-time component of the filename, see the getProfileDateTime() method.
     * 
     */
    protected final String profile_date_time;

    /**
     * Timestamp used by the ASPAL Accessor in effect when the profile was created,
     * see the getAccessorTimestamp() method.
     * 
     */
    protected Date accessor_timestamp;

    /**
     * Constructor to build an ASPAL Service Profile instance.
     * 
     * @param service_id The ID of the service profile (never null).
     * 
     * @param profile_stub The ProfileStub which gives access to: the ProfileDocument;
     * whether the profile is the "default" one; the filename;
     * and the cache of the SectionStubs related to the profile (never null).
     * 
     * @param accessor_timestamp The timestamp used by the ASPAL Accessor in effect
     * when issuing this profile; the current time is used if null.
     * 
     */
    public AspProfileImpl(AspServiceID service_id,
                          ProfileStub profile_stub,
                          Date accessor_timestamp) {
        super();
        
        // Verify the required arguments.
        if (service_id == null) {
            throw new NullPointerException("AspServiceID");
        }

        if (profile_stub == null) {
            throw new NullPointerException("ProfileStub");
        }

        // Default to the current time when no timestamp is given.
        if (accessor_timestamp == null) {
            // Fixed when the profile is built. Every later activation check uses this moment, not
            // the time of the lookup.
            accessor_timestamp = new Date();
        }

        // Save the service ID.
        this.service_id = service_id;

        // Obtain the root from the wrapped ProfileDocument.
        this.profile_root = profile_stub.getDocument().getDocumentElement();

        // Whether the profile is the default one.
        this.is_default = profile_stub.isDefault();

        // Save the timestamp.
        this.accessor_timestamp = accessor_timestamp;

        // Parse out the name and the date-time of the profile.
        final String filename = profile_stub.getFilename();
        // Example: "ABC_0102.spd" gives name "ABC" and date-time "0102". For "a_b_c.x", the last
        // underscore splits it into "a_b" and "c".
        final int last_dot = filename.lastIndexOf('.');
        final int date_time_sep = filename.lastIndexOf('_');

        // A leading underscore ("_x.spd"), a dot before the last underscore ("a.b_c"), or no dot
        // at all falls back to the whole filename.
        if ((date_time_sep > 0)              // not beginning of filename
             &&
            (last_dot > date_time_sep)) {    // suffix need only exist further to the right

            // Everything before the last underscore.
            this.profile_name = filename.substring(0, date_time_sep);

            // Don't separate into date and time into separate variables
            // because it's only needed together.
            this.profile_date_time = filename.substring((date_time_sep + 1), last_dot);

        } else {

            // No separator, just plain default.
            this.profile_name = filename;
            // Both fields then hold the whole filename, suffix included.
            this.profile_date_time = filename;
        }
    }    
    
    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public final AspServiceID getServiceID() {
        return this.service_id;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public final boolean isDefaultProfile() {
        return this.is_default;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public final String getProfileName() {
        return this.profile_name;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public final String getProfileDateTime() {
        return this.profile_date_time;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public final Date getAccessorTimestamp() {
        return this.accessor_timestamp;
    }

    /**
     * Replace the accessor timestamp (for tests only).
     * 
     */
    public void testonly_setAccessorTimestamp(Date timestamp) {

        // Null timestamps are rejected.
        timestamp.getClass();
        // Only non-null values reach here. Later activation lookups use the new timestamp.
        this.accessor_timestamp = timestamp;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public final AspSection getSection(String section_name) 
        throws LocException {

        // By default don't care about which Messaging Service Type.
        return getSection(section_name, 
                          null);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public AspSection
        getSection(String section_name, 
                   AspMessagingServiceType msg_type)
            throws LocException {
        
        AspSection service_section = null;

        if (section_name == null) {
            throw new NullPointerException("section name");
        }

        // By default the section name must exist.
        // The timestamp must be what was set by the Accessor.
        // The service type has to match.
        try {
            // Not found and not unique both arrive as AspRuntimeException. The message and
            // arguments are carried over into the checked AspException.
            SectionStub section_stub = lookupSectionStub(section_name,
                                                         msg_type,
                                                         true);
            // Always the generic section type, even for names that have typed getters.
            service_section = new AspSectionImpl(section_stub);

        } catch (AspRuntimeException lower_level) {
            // Pass on the signal from lower-level.
            throw new AspException(
                lower_level.getMessageConst(),
                lower_level.getArguments(),
                lower_level);
        }

        return service_section;
    }

    /**
     * Dig up a specific SectionStub instance as needed.
     * 
     * @param section_name The name of the desired section (never null).
     * @param msg_type The AspMessagingServiceType for the desired section.
     * @param raise_error Whether to raise an error if the section is not found,
     *        or return null instead.
     * 
     * @return Either a valid reference to the SectionStub,
     * or null if can't be found and raise_error is false.
     * 
     * @throws com.ibm.dnp.aspal.AspRuntimeException
     * 
     */
    protected SectionStub lookupSectionStub(final String section_name,
                                            final AspMessagingServiceType msg_type,
                                            final boolean raise_error)
        throws AspRuntimeException {

        // Collect here all section profile elements applicable to the requested 
        // section name and Messaging Service Type.
        List<SectionStub> stub_list = lookupActiveSections(section_name, msg_type);

        // Sanity check first.
        if (stub_list.size() > 1) {

            // Immediate throw of error instead of possibly failing further below.
            AspRuntimeException harsh = new AspRuntimeException(
                AspalMessages.SECTION_NOT_UNIQUE_1,
                new Object[] { section_name });
            // More than one active stub is an error even when raise_error is false.
            LogUtil.log(LOGGER, CLS, "lookupSectionStub", harsh);
            throw harsh;

        } else if (raise_error && stub_list.isEmpty()) {
            // No profile elements for the requested, 
            // but that's unacceptable.
            AspRuntimeException harsh = new AspRuntimeException(
                            AspalMessages.SECTION_NOT_FOUND_1,
                            new Object[] { section_name });
            LogUtil.log(LOGGER, CLS, "lookupSectionStub", harsh);
            throw harsh;
        }

        // Whether a section was found it is returned,
        // otherwise null is returned when no raise error (no raise_error)
        // and stub_list.isEmpty()
        return (stub_list.isEmpty()) ? null : stub_list.get(0); 
    }

    /**
     * Find the SectionStub instances that are active
     * at the accessor timestamp.
     * 
     * @param section_name The name of the desired section (never null).
     * @param msg_type The AspMessagingServiceType for the desired section.
     * 
     * @return The SectionStub objects that are "Active".
     * 
     */
    protected List<SectionStub> lookupActiveSections(final String section_name,
                                                     final AspMessagingServiceType msg_type) {
        // Get our hands on the ListWrap
        // and then the inner List from that.
        SectionStub.ListWrap stublist = (SectionStub.ListWrap) this.profile_root.getUserData("asp-section-stub");

        // Collect here all section profile elements applicable to the requested 
        // section name and Messaging Service Type.
        List<SectionStub> stub_list = new ArrayList<SectionStub>();

        // Consider the individual SectionStub within the ProfileDocument
        // against the requested section name and Messaging Service Type
        // and find the active profile.
        Date active_datetime = null;

        // The root element must carry the stub list under the user-data key "asp-section-stub".
        // Without it, this loop fails with NullPointerException.
        for (SectionStub stub : stublist.getList()) {

            // Matching stubs that are all inactive leave the list empty, so they do not end the
            // scan. Only a non-matching stub after a kept one does.
            if (stub.matches(section_name, msg_type)) {

                // A section is active if its activation date-time is not after
                // the timestamp used by the ASPAL Accessor;
                // among active sections the one with the latest activation
                // date-time wins, and sections with equal dates are all kept.

                Date act_date = stub.getActivationDateTime();

                // A section without an activation date-time
                // counts only while no dated section is active.
                if (act_date != null) {

                    // If this profile is properly active.
                    if (!act_date.after(this.accessor_timestamp)) {

                        // Example with timestamp 10 and stubs dated 5, 8, 8 and 12: 12 is skipped,
                        // 5 is replaced by the first 8, and the second 8 is added. Two stubs then
                        // trigger SECTION_NOT_UNIQUE. Undated stubs kept before a dated one are
                        // cleared by it.
                        if ((active_datetime == null)
                                ||
                            active_datetime.before(act_date)) {
                            
                            // The later activation takes priority
                            // and the former ones lapse;
                            // or otherwise if there is none yet 
                            // then this is it.
                            stub_list.clear();
                            stub_list.add(stub);
                            active_datetime = act_date;  // keep in tune

                        } else if (active_datetime.equals(act_date)) {

                            // Two profiles active at the same time.
                            // By convention add them as a pair of active.
                            stub_list.add(stub);
                        }
                    }

                } else if (active_datetime == null) {

                    // When for some reason two profiles have a general applicability
                    // then assume that they overlap and that both are active.
                    // Only if no dated active profile was found.
                    stub_list.add(stub);
                }

            } else if (!stub_list.isEmpty()) {

                // All stubs for the same section are assumed
                // to be one after another, so once a match has been
                // found a non-matching stub ends the search.
                break;
            }

        }

        // Empty when nothing is active. The caller decides whether that is an error.
        return stub_list;
    }

    /**
     * Which sections must be understood by the subject participant.
     * 
     * @param role A participant identified by a role.
     * @param msg_type The Messaging Service Type used to select
     *        the active sections.
     * 
     * @return An unmodifiable list of the section names.
     * 
     */
    @Override
    public List<String> getMustBeUnderstoodSections(String role, AspMessagingServiceType msg_type) {
        // A null role is rejected with NullPointerException.
        role.getClass();

        // Get our hands on the ListWrap
        // and then the inner List from that.
        SectionStub.ListWrap stublist = (SectionStub.ListWrap) this.profile_root.getUserData("asp-section-stub");

        List<String> alloc = new ArrayList<String>();

        // Stubs with the same name are consecutive,
        // so each section name is checked once.
        String last_name = "";

        for (SectionStub stub : stublist.getList()) {

            // Relies on stubs with the same name being consecutive. With names A, A, B, A, section
            // A is checked twice and may appear twice in the result.
            if (!last_name.equals(stub.getName())) {
                
                last_name = stub.getName();
                // Same activation rules as lookupSectionStub, but several active stubs are allowed
                // here and none is an error.
                List<SectionStub> active_sections = lookupActiveSections(last_name, msg_type);
                
                boolean matches = false;
                
                for (SectionStub section : active_sections) {
    
                    List<String> must_be_understoodby_alias = section.getMustBeUnderstoodBy();
                    
                    // An exact, case-sensitive match on the role. Any one active stub naming the
                    // role is enough.
                    if (must_be_understoodby_alias.contains(role)) {
                        matches = true;
                    }
                }
                
                if (matches) {
                    alloc.add(last_name);
                }
            }
        }

        // The result follows stub-list order and cannot be modified by the caller.
        return Collections.unmodifiableList(alloc);
    }
    
    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(200);

        // Marker of the start of segment.
        out.append(super.toString());
        out.append(':');

        // The service ID.
        out.append(this.service_id);

        // Flag the default profile.
        if (this.is_default) {
            out.append(':');
            out.append("default");
        }

        // The accessor timestamp.
        out.append('@');
        // Printed as milliseconds since the epoch.
        out.append(this.accessor_timestamp.getTime());

        return out.toString();
    }

}
