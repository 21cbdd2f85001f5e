package com.ibm.dnp.aspal;

import java.util.Date;

// XSL production rule: RMAFilterSection
public interface AspRMAFilterSection extends AspSection {

    /**
     * Whether the RMA filter feature is marked as used in this section.
     */
    public boolean getRMAFeatureUsed();

    /**
     * Return the parsed normalised <code>StartTrial</code> attribute.
     *
     * @return the time and time zone, or <code>null</code>
     */
    public Date getStartTrial();

    /**
     * Return the original <code>StartTrial</code> attribute.
     *
     * @return the date, or <code>null</code>
     */
    public String getStartTrialString();


    /**
     * Return the parsed normalised <code>StartMandatoryFilter</code> attribute.
     *
     * @return the time and time zone, or <code>null</code>
     */
    public Date getStartMandatoryFilter();

    /**
     * Return the original <code>StartMandatoryFilter</code> attribute.
     *
     * @return the date, or <code>null</code>
     */
    public String getStartMandatoryFilterString();


    /**
     * Request types as patterns; one wildcard entry can match many request types.
     */
    public AspTypeSpecificList<?> getRequestTypeList();

}
