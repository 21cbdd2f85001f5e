package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspCopyParamSection;
import com.ibm.dnp.aspal.AspGeneralInfoSection;
import com.ibm.dnp.aspal.AspMessagingServiceType;
import com.ibm.dnp.aspal.AspNonRepudiationSection;
import com.ibm.dnp.aspal.AspRMAAuthorisationSection;
import com.ibm.dnp.aspal.AspRMAFilterSection;
import com.ibm.dnp.aspal.AspSNServiceProfile;
import com.ibm.dnp.aspal.AspServiceID;
import com.ibm.dnp.aspal.AspSigningSection;
import com.ibm.dnp.aspal.AspSnFParamSection;
import com.ibm.dnp.aspal.AspVersionInfoSection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * SwiftNet service profile (internal class implementation).
 * 
 */
public class AspSNProfileImpl
    extends AspProfileImpl
    implements AspSNServiceProfile {


    // Specific SwiftNet elements needed in this class.
    private static final String SECT_VERSION = "VersionInfo";
    /**
     * Looked up with no Messaging Service Type and as required. None active, or more than one
     * active, raises AspRuntimeException.
     */
    private static final String SECT_GENERAL = "GeneralInfo";
    private static final String SECT_SNFPARAM = "SnFParam";
    private static final String SECT_RMAAUTH = "RMAAuthorisation";
    private static final String SECT_RMAFILTER = "RMAFilter";
    /**
     * Signing, NonRepudiation and CopyParam are looked up per Messaging Service Type, which must
     * be given and must not be AGNOSTIC.
     */
    private static final String SECT_SIGNING = "Signing";
    private static final String SECT_NONREP = "NonRepudiation";
    private static final String SECT_COPYPARAM = "CopyParam";


    /**
     * Constructor to define SwiftNet service profile instances.
     * 
     * @param service_id The Service ID (never-null).
     * @param profile_stub The related ProfileStub (never null).
     * @param accessor_timestamp The timestamp needed when checking section activation date-times.
     */
    public AspSNProfileImpl(AspServiceID service_id,
                            ProfileStub profile_stub,
                            Date accessor_timestamp) {
        
        // Delegate to the parent implementation.
        super(service_id, profile_stub, accessor_timestamp);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public AspVersionInfoSection getVersionInfo() {
        // The VersionInfo section name is fixed
        // and so is not provided via an argument to the getSection() method
        // in the super-class AspProfileImpl.
        final SectionStub stub =
            lookupSectionStub(SECT_VERSION, 
                              null,  // no MessagingServiceType
                              true); // required

        // Embed the SectionStub into a VersionInfo Section.
        return new VersionSectionImpl(stub);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public AspGeneralInfoSection getGeneralInfo() {
        // The GeneralInfo section name is fixed
        // and so is not provided via an argument to the getSection() method
        // in the super-class AspProfileImpl.
        final SectionStub stub =
            lookupSectionStub(SECT_GENERAL, 
                              null,  // no MessagingServiceType
                              true); // required

        // Embed the SectionStub into a GeneralInfo Section.
        return new GeneralSectionImpl(stub);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public AspSnFParamSection getSnFParam() {
        // The SnFParam section name is fixed
        // and so is not provided via an argument to the getSection() method
        // in the super-class AspProfileImpl.
        final SectionStub stub =
            lookupSectionStub(SECT_SNFPARAM, 
                              null,  // no MessagingServiceType
                              true); // required

        // Embed the SectionStub into a SnFParam Section.
        return new SnFSectionImpl(stub);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public AspRMAAuthorisationSection getRMAAuthorisation() {
        // The RMAAuthorisation section name is fixed
        // and so is not provided via an argument to the getSection() method
        // in the super-class AspProfileImpl.
        final SectionStub stub =
            lookupSectionStub(SECT_RMAAUTH, 
                              null,  // no MessagingServiceType
                              true); // required

        // Embed the SectionStub into a RMAAuthorisation Section.
        return new RMAAuthSectionImpl(stub);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public AspRMAFilterSection getRMAFilter() {
        // The RMAFilter section name is fixed
        // and so is not provided via an argument to the getSection() method
        // in the super-class AspProfileImpl.
        final SectionStub stub =
            lookupSectionStub(SECT_RMAFILTER, 
                              null,  // no MessagingServiceType
                              true); // required

        // Embed the SectionStub into a RMAFilter Section.
        return new RMAFilterSectionImpl(stub);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public List<AspRMAFilterSection> getAllRMAFilter() {

        // Retrieve the SectionStub instances, wrapped inside a ListWrap.
        SectionStub.ListWrap stublist =
            (SectionStub.ListWrap) this.profile_root.getUserData("asp-section-stub");

        // Collect here the AspRMAFilterSection instances to return to the caller.
        List<AspRMAFilterSection> alloc =
            new ArrayList<AspRMAFilterSection>();

        // Select all the SectionStub instances within the stublist
        // matching the SECT_RMAFILTER section name.
        for (SectionStub section_stub : stublist.getList()) {

            // Unlike getRMAFilter, there is no activation or uniqueness check here. Every
            // RMAFilter stub is returned, including future-dated and superseded ones, and the scan
            // does not stop after the first group.
            if (section_stub.matches(SECT_RMAFILTER, 
                                     null)) {

                alloc.add(new RMAFilterSectionImpl(section_stub));
            }
        }

        // A new, modifiable list on each call, empty when no RMAFilter stub exists.
        return alloc;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public AspSigningSection getSigning(AspMessagingServiceType msg_type) {
        
        AspSigningSection alloc = null;

        // A Messaging Service Type is required here.
        if (msg_type == null) {
            // The argument is checked before any lookup. Null raises NullPointerException, and
            // AGNOSTIC raises IllegalArgumentException.
            throw new NullPointerException("AspMessagingServiceType");

        } else if (msg_type.equals(AspMessagingServiceType.AGNOSTIC)) {
            // Not allowed in this context.
            throw new IllegalArgumentException("AspMessagingServiceType.AGNOSTIC");
        }

        // The Signing section name is fixed
        // and so is not provided via an argument to the getSection() method
        // in the super-class AspProfileImpl.
        final SectionStub stub =
            lookupSectionStub(SECT_SIGNING, 
                              msg_type,  // Messaging Service Type
                              true);     // mandatory

        // Embed the SectionStub into a Signing Section.
        alloc = new SigningSectionImpl(stub);

        // Never null. A missing or duplicated active section raises AspRuntimeException unchecked,
        // unlike getSection, which converts it to AspException.
        return alloc;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public AspNonRepudiationSection getNonRepudiation(AspMessagingServiceType msg_type) {
        
        AspNonRepudiationSection alloc = null;

        // A Messaging Service Type is required here.
        if (msg_type == null) {
            // Same argument rules as getSigning.
            throw new NullPointerException("AspMessagingServiceType");

        } else if (msg_type.equals(AspMessagingServiceType.AGNOSTIC)) {
            // Not allowed in this context.
            throw new IllegalArgumentException("AspMessagingServiceType.AGNOSTIC");
        }

        // The NonRepudiation section name is fixed
        // and so is not provided via an argument to the getSection() method
        // in the super-class AspProfileImpl.
        final SectionStub stub =
            lookupSectionStub(SECT_NONREP, 
                              msg_type,  // Messaging Service Type
                              true);     // mandatory

        // Embed the SectionStub into a NonRepudiation Section.
        alloc = new NonRepSectionImpl(stub);

        // Never null. Missing or duplicated active sections raise AspRuntimeException.
        return alloc;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public AspCopyParamSection getCopyParam(AspMessagingServiceType msg_type) {
        
        AspCopyParamSection alloc = null;

        // A Messaging Service Type is required here.
        if (msg_type == null) {
            // Same argument rules as getSigning.
            throw new NullPointerException("AspMessagingServiceType");

        } else if (msg_type.equals(AspMessagingServiceType.AGNOSTIC)) {
            // Not allowed in this context.
            throw new IllegalArgumentException("AspMessagingServiceType.AGNOSTIC");
        }

        // The CopyParam section name is fixed
        // and so is not provided via an argument to the getSection() method
        // in the super-class AspProfileImpl.
        final SectionStub stub =
            lookupSectionStub(SECT_COPYPARAM, 
                              msg_type,   // Messaging Service Type
                              false); // not mandatory, to return null if can't be found.

        // Absence is allowed, but two active CopyParam sections still raise SECTION_NOT_UNIQUE.
        if (stub != null) {

            // Embed the SectionStub into a CopyParam Section.
            alloc = new CopyParamSectionImpl(stub);
        }

        // Null when no CopyParam section is active for this Messaging Service Type.
        return alloc;
    }

}
