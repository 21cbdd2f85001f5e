/*
 * Declares only getters and no setters. FilterCriteria implements it and adds a setter for each
 * criterion, and Filter keeps its criteria as this type.
 */
package com.ibm.dnf.rma.common;

import java.util.EnumSet;
import java.util.List;

/**
 * The criteria of a relationship list filter. A null value means the criterion is not used.
 */
public interface FilterCriteriaIf {

    public List<String> getOu();

    public List<String> getOwnBic();

    public List<String> getCorrespondentBic();

    public List<String> getService();

    /**
     * Boolean criteria return the wrapper type, so that null can be told apart from false.
     */
    public Boolean getBootstrap();

    public Boolean getPermissions();

    public EnumSet<AuthorisationProps.Status> getAuthorisationStatus();

    public EnumSet<ChangeStatus> getChangeStatus();

    public EnumSet<NetworkStatus> getNetworkStatus();

    public EnumSet<Authorisation.QnAStatus> getQnAStatus();

    public Boolean getValidity();

    public DateTimeFilterCriterionIf getValidityStart();

    public DateTimeFilterCriterionIf getValidityEnd();

    public DateTimeFilterCriterionIf getIssuedDate();

    public DateTimeFilterCriterionIf getChangeDate();

    public Boolean getLocked();

    public Boolean getImported();

    public Boolean getBicStale();

    public Boolean getMasterBics();
}
