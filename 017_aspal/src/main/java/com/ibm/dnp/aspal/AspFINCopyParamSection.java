package com.ibm.dnp.aspal;

import java.util.List;

/**
 * Representation of a FIN Copy parameters section in an ASP XML profile.
 * This does not cover the special copy services provide in CAP.
 */
public interface AspFINCopyParamSection extends AspSection {

    /**
     * Get the description value.
     */
    public String getDescription();

    /**
     * Get the authentication mode.
     * <p/>
     * possible values are 'not', 'Mirror'
     */
    public String getAuthenticationMode();

    /**
     * Get the copy mode value.
     * <p/>
     * possible values are 'All', 'SelfBIC', 'PartnerBIC', or 'SelectBIC'
     */
    public String getCopyMode();

    /**
     * Determine whether a full message copy, rather
     * than a stripped-down version of the message is to be delivered.
     */
    public boolean isFullCopy();

    /**
     * Get the currency code.
     * <p/>
     * Given if one or more of the copied message types does specify
     * exactly one currency code. This is primarily of interest to pumps.
     */
    public String getCurrencyCode();

    /**
     * Get the type-spefic list of copied MT section definitions.
     *
     * @return a list that is <code>isMatchAllPattern</code>, or <code>null</code>
     */
    public AspTypeSpecificList<? extends CopiedMT> getCopiedMTList();

    /**
     * Get the FIN copy fallback.
     */
    public String getFINCopyFallback();

    /**
     * Get the list of MT COV exclusions.
     */
    public List<String> getMTCOVExcludedList();

    /**
     * Determine whether the two-message RMA bypass mode is allowed.
     */
    public boolean isRMABypass();

    /**
     * Get a list of FIN Copy BICs.
     */
    public List<String> getFINCopyBICList();

    /**
     * Representation of a message groups section in an ASP XML profile.
     */
    public interface CopiedMT extends AspTypePattern {

        /**
         * Get the message type.
         */
        public String getMT();

        /**
         * Get the list of fields.
         */
        public List<String> getFieldList();

        /**
         * Get the currency field.
         */
        public String getCurrencyField();

    }

}
