package com.ibm.dnp.aspal;

// XSL production rule: NonRepudiationSection
public interface AspNonRepudiationSection extends AspSection {

    /**
     * No content here means NO non-repudiation is required
     * A value of 'Receipt' is not allowed for RequestType 'Flow'.
     *
     * @return string or null
     */
    public String getNRDefaultUsage();

    /**
     * DefaultUsage of non-repudiation ('NRI': 'NRR of NRO', 'NRO only', or 'NRR only') of this entry's Service and RequestType.
     *
     * @return string or null
     */
    public AspTypeSpecificList<? extends NRSpecific> getNRSpecificList();

    /**
     * Non-repudiation usage that applies to responses on this service.
     */
    public String getNRResponseUsage();

    /**
     * Per-request-type entry: its pattern selects the request types to which its usage applies.
     */
    public interface NRSpecific extends AspTypePattern {
        public String getRequestTypeUsage();
    }

}
