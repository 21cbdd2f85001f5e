package com.ibm.dnp.aspal;

/**
 * Representation of a FileCopy CID section.
 */
public interface AspFINCopyIdSection extends AspSection {

    /**
     * Get the value of <code>@SNName</code>.
     */
    public String getFINCopyServiceID();

    /**
     * Get the pre-calculated value of whether this is a live service.
     * <p/>
     * The non-null but non-strict check is case-insensitive.
     *
     * @return <code>true</code> in the case of a live service,
     *         or <code>false</code> in the case of a test service
     */
    public boolean getLive();

    /**
     * Get the value of <code>@CID</code>
     */
    public String getCID();

    /**
     * Get the value of <code>@Environment</code> (a CID identifier).
     *
     * @return the value, or <code>null</code> if it was not set
     */
    public String getEnvironment();

}
