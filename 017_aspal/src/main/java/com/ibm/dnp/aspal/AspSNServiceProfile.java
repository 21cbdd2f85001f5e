package com.ibm.dnp.aspal;

import java.util.List;

/**
 * Representation of an XSD ASP SWIFTNet Interact service profile.
 * <p/>
 * The methods of this interface correspond to the sections of the XSD ASP standard
 * as well as to a few acccess utilities
 * <p/>
 * When an implementation may need access to the XML DOM, it can derive
 * from <code>{@link AspServiceProfile}</code>.
 */
public interface AspSNServiceProfile extends AspServiceProfile {

    // generalInfo
    // signing
    // rmAuthorisation1:n
    // rmFilter1:n
    // nonRepudiation
    // copyParam1:n     as defined in XSL


    /**
     * Get the version information section in this profile.
     */
    public AspVersionInfoSection getVersionInfo() throws RuntimeException;


    /**
     * Get the general information section in this profile.
     */
    public AspGeneralInfoSection getGeneralInfo() throws RuntimeException;


    /**
     * Get the SnF-specific parameters section in this profile.
     */
    public AspSnFParamSection getSnFParam() throws RuntimeException;


    /**
     * Get the RM-authorisation in this profile.
     */
    public AspRMAAuthorisationSection getRMAAuthorisation() throws RuntimeException;


    /**
     * Get the Relationship filtering section.
     * This method will throw an exception if there is no section defined.
     */
    public AspRMAFilterSection getRMAFilter() throws RuntimeException;

    /**
     * Get a list of all RM filtering sections that contain
     * real messaging service types ({@link AspMessagingServiceType#FILEACT}
     * and {@link AspMessagingServiceType#INTERACT}).
     * <p/>
     * This list may be empty.
     */
    public List<AspRMAFilterSection> getAllRMAFilter();


    /**
     * Get the signing parameters section.
     * This method will throw an exception if there is no section defined.
     *
     * @param service_type indicates whether to return signing parameters for InterAct or
     *                     FileAct messages to be signed; required argument
     */
    public AspSigningSection getSigning(AspMessagingServiceType service_type) throws RuntimeException;


    /**
     * Get the non-repudiation section.
     * This method will throw an exception if there is no section defined.
     *
     * @param service_type indicates whether to return non-repudiation defaults for InterAct or
     *                     FileAct messages to be signed; required argument
     */
    public AspNonRepudiationSection getNonRepudiation(AspMessagingServiceType service_type) throws RuntimeException;


    /**
     * Get the copy-parameters section.
     * This method will throw an exception if there is no section defined.
     *
     * @param service_type indicates whether to return copy-parameters for InterAct or
     *                     FileAct messages to be signed; required argument
     */
    public AspCopyParamSection getCopyParam(AspMessagingServiceType service_type) throws RuntimeException;

}
