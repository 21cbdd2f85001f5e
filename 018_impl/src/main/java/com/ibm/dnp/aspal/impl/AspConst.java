package com.ibm.dnp.aspal.impl;

/**
 * Collector for String constants for SWIFTNet ASP data
 * structures that need to appear in this package and its
 * subpackages. The values are fixed by the XML Schema.
 *
 */
public final class AspConst {

    /**
     * Attribute name for ActivationDateTime in most of the
     * profile elements.
     */
    public static final String ATTR_ACTIVATION =
        "ActivationDateTime";

    /**
     * Element name for MustBeUnderstoodBy in some profile elements.
     */
    public static final String ELEM_MUSTBE_BY =
        "MustBeUnderstoodBy";

    /**
     * Element name for MessagingService in ServiceInfo.
     */
    public static final String ELEM_MSGNG_SVC =
        "MessagingService";

    /**
     * Element name for RMAFeatureUsed in ServiceParameters.
     */
    public static final String ELEM_RMA_FEATURE =
        "RMAFeatureUsed";

    /**
     * Element name for RMAParam in ServiceParameters.
     */
    public static final String ELEM_RMA_PARAM =
        "RMAParam";

    /**
     * Element name for StartTrial in ServiceParameters.
     */
    public static final String ELEM_START_TRIAL =
        "StartTrial";

    /**
     * Element name for StartMandatoryFilter in ServiceParameters.
     */
    public static final String ELEM_START_FILTER =
        "StartMandatoryFilter";

    /**
     * Element name for RequestTypeList in RequestTypePattern of ServiceSupport.
     */
    public static final String ELEM_REQTYPE_LIST =
        "RequestTypeList";

    /**
     * Element name for RequestTypePattern in ServiceSupport.
     */
    public static final String ELEM_REQTYPE_PATT =
        "RequestTypePattern";


    /**
     * Constructor for this collection class, prevents construction.
     * 
     */
    private AspConst() {

        // empty
    }
}
