package com.ibm.dnp.aspal;

import java.util.List;

/**
 * Representation of a type-dependent copy parameters section in an ASP XML profile.
 */
public interface AspCopyParamSection extends AspSection {

    /**
     * Get the copy default usage.
     * <p/>
     * A <code>null</code> value here means that no copy fallback exists,
     * i.e. all types of messages sent on the service (except the ones
     * that specifically require a copy) are not to be copied.
     *
     * @return a definition of default copy access, or <code>null</code>
     */
    public String getCopyDefaultUsage();

    /**
     * Get the copy mode.
     */
    public String getCopyMode();

    /**
     * Get a list of third (info generator for DataEqual and DataPumps)
     * <p/>
     * It is in the responsibility of the application to check whether
     * a data pump send action should be allowed for this message,;
     * the style sheet will not do this
     * <p/>
     * A return value of <code>null</code> means that the corresponding
     * third <b>is contained in all DataEqual messages</b>
     *
     * @return a list of third-party BICs.
     */
    public List<String> getThirdPartyList();

    /**
     * Get the copy scope.
     */
    public String getCopyScope();

    /**
     * Determine whether the third party is selectable
     */
    public boolean isThirdPartySelectable();

    /**
     * Get the bypass mode.
     */
    public String getBypassMode();

    /**
     * Get the authorisation notification indicator.
     */
    public String getAuthNotifInd();

    /**
     * Get the list of type-specific copy section definitions.
     *
     * @return a list that <code>isMatchAllPattern</code>, or <code>null</code>
     */
    public AspTypeSpecificList<? extends CopySpecific> getCopySpecificList();


    /**
     * A representation of type-dependent copy values.
     */
    public interface CopySpecific extends AspTypePattern {

        /**
         * Get the requested legitimate usage: copy, or none (i.e., fallback case)
         * @return a value that is not <code>null</code>
         */
        public String getRequestTypeUsage();

        /**
         * Get the list of FIN copy fields
         * @return an empty list if there are no copy fields
         */
        public List<String> getCopyFieldList();

    }
}
