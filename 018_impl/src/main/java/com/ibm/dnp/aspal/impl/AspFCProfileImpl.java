package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspFCServiceProfile;
import com.ibm.dnp.aspal.AspFINCopyIdSection;
import com.ibm.dnp.aspal.AspFINCopyParamSection;
import com.ibm.dnp.aspal.AspServiceID;
import com.ibm.dnp.aspal.AspVersionInfoSection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * FIN Copy service profile (internal class implementation).
 * 
 */
public class AspFCProfileImpl
    extends AspProfileImpl
    implements AspFCServiceProfile {

    // Specific section names needed in this class.
    private static final String SECT_FINCOPYID = "FINCopyId";
    /**
     * These names are fixed and each is looked up as a single active section.
     */
    private static final String SECT_VERSION = "VersionInfo";
    private static final String SECT_COPYPARAM = "FINCopyParam";


    /**
     * Constructor to define FIN Copy service profile instances.
     * 
     * @param service_id The Service ID (never-null).
     * @param profile_stub The related ProfileStub (never null).
     * @param accessor_timestamp The timestamp needed when checking section activation date-times.
     */
    public AspFCProfileImpl(AspServiceID service_id,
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
    public AspFINCopyIdSection getFINCopyId() {
        // The FINCopyId section name is fixed
        // and so is not provided via an argument to the getSection() method
        // in the super-class AspProfileImpl.
        final SectionStub stub =
            lookupSectionStub(SECT_FINCOPYID, 
                              null,  // no MessagingServiceType
                              true); // required

        // Embed the SectionStub into a FINCopyId Section.
        return new FINCopyIdSectionImpl(stub);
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
    public AspFINCopyParamSection getFINCopyParam() {
        // The FINCopyParam section name is fixed
        // and so is not provided via an argument to the getSection() method
        // in the super-class AspProfileImpl.
        final SectionStub stub =
            lookupSectionStub(SECT_COPYPARAM, 
                              null,  // no MessagingServiceType
                              true); // required

        // Embed the SectionStub into a FINCopyParam Section.
        return new FINCopyParamSectionImpl(stub);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public List<AspFINCopyParamSection> getAllFINCopyParam() {

        // Retrieve the SectionStub instances, wrapped inside a ListWrap.
        SectionStub.ListWrap stublist =
            (SectionStub.ListWrap) this.profile_root.getUserData("asp-section-stub");

        // Collect here the AspFINCopyParamSection instances to return to the caller.
        List<AspFINCopyParamSection> alloc =
            new ArrayList<AspFINCopyParamSection>();

        // Select all the SectionStub instances within the stublist
        // matching the SECT_COPYPARAM section name.
        for (SectionStub section_stub : stublist.getList()) {

            // Unlike getFINCopyParam, this skips the activation check and the uniqueness check.
            // Every FINCopyParam stub is returned, including future-dated and superseded ones, and
            // the scan does not stop after the first group.
            if (section_stub.matches(SECT_COPYPARAM, 
                                     null)) {

                // Each stub gets its own wrapper, in stub-list order.
                alloc.add(new FINCopyParamSectionImpl(section_stub));
            }
        }

        // A new, modifiable list on each call, empty when no FINCopyParam stub exists.
        return alloc;
    }

}
