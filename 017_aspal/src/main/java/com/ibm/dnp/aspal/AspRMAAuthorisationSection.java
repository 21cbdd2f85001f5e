package com.ibm.dnp.aspal;

import java.util.Date;
import java.util.List;

// XSL production rule: RMAAuthorisationSection
public interface AspRMAAuthorisationSection extends AspSection {

    /**
     * Whether the RMA feature is marked as used in this section.
     */
    public boolean getRMAFeatureUsed();

    public boolean getBootstrappingUsed();

    /**
     * get the bootstrapping period object
     *
     * @return the period object, or <code>null</code>
     */
    public AspPeriod getBootstrapPeriod();


    /**
     * Get the bootstrapping valid extras period object (if given).
     *
     * @return the period object, or <code>null</code>
     */
    public AspPeriod getBootstrapValidityPeriod();


    /**
     * Return the parsed normalised <code>StartExchangeDate</code> attribute.
     *
     * @return the time and time zone
     */
    public Date getStartExchangeDate();


    /**
     * Return the original <code>StartExchangeDate</code> attribute.
     *
     * @return the date, or <code>null</code>
     */
    public String getStartExchangeDateString();

    /**
     * Request types as plain strings, unlike the pattern list of the RMA filter section.
     */
    public List<String> getRequestTypeList();

}
