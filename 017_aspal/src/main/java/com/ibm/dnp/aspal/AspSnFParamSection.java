package com.ibm.dnp.aspal;

// XSL production rule: SnFParamSection
public interface AspSnFParamSection extends AspSection {

    /**
     * Determine whether this feature is to be used at all for this service.
     * <p/>
     * Use this method to check whether the given service
     * (live or test) uses this protection in its ASP.
     *
     * @return <code>true</code> only if the feature is profile-marked as "used"
     */
    public boolean isSnFFeatureUsed();

}
