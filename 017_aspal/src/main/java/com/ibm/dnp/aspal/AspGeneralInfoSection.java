package com.ibm.dnp.aspal;

/**
 * Representation of a general information section in an ASP XML profile.
 * <p/>
 * This interface contains convenience methods which correspond to XPath expressions
 * that are tedious or error-prone to write.
 */
public interface AspGeneralInfoSection extends AspSection {

    /**
     * Get the display name.
     */
    public String getDisplayName();

    /**
     * Get the detailed list of supported request types.
     */
    public AspTypeSpecificList<?> getRequestTypeList();

    /**
     * Determine whether the InterAct request type list contains a match-all value.
     *
     * @return <code>true</code> only if the SwInterAct profile's
     *         RequestTypeList contains the pattern <code>*</code>
     */
    public boolean getRequestTypeCheckInterAct();

    /**
     * Determine whether the FileAct request type list contains a match-all value.
     *
     * @return <code>true</code> only if the SwFileAct profile's
     *         RequestTypeList contains the pattern <code>*</code>
     */
    public boolean getRequestTypeCheckFileAct();
}
