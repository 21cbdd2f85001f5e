/*
 * A mutable holder for the criteria: each criterion is a private field with a plain getter and
 * setter, so the object can be filled one criterion at a time and then handed on as
 * FilterCriteriaIf, the type Filter.setCriteria takes. Setters keep the reference they are given
 * and getters return that same object. A list or set that a caller changes after passing it in
 * therefore changes the criterion held here too.
 */
package com.ibm.dnf.rma.common;

import java.util.EnumSet;
import java.util.List;

/**
 * The criteria of a relationship list filter as read from the client; unset criteria stay null.
 */
public class FilterCriteria implements FilterCriteriaIf {

    /**
     * Criteria that select by one of several text values. A null list leaves the criterion unset;
     * an empty list is stored as given, which is a different value from null.
     */
    private List<String> ou;
    private List<String> ownBic;
    private List<String> correspondentBic;
    private List<String> service;
    /**
     * Boolean wrappers rather than primitives, so that null can stand for an unset criterion
     * alongside true and false.
     */
    private Boolean bootstrap;
    private Boolean permissions;
    /**
     * Status criteria are held as EnumSet, so each holds at most one entry per constant of its
     * enum.
     */
    private EnumSet<AuthorisationProps.Status> authorisationStatus;
    private EnumSet<ChangeStatus> changeStatus;
    private EnumSet<NetworkStatus> networkStatus;
    private EnumSet<Authorisation.QnAStatus> qnaStatus;
    private Boolean validity;
    /**
     * Date criteria are typed by the interface DateTimeFilterCriterionIf, so any implementation of
     * it can be stored.
     */
    private DateTimeFilterCriterionIf validityStart;
    private DateTimeFilterCriterionIf validityEnd;
    private DateTimeFilterCriterionIf issuedDate;
    private DateTimeFilterCriterionIf changeDate;
    private Boolean locked;
    private Boolean imported;
    private Boolean bicStale;
    private Boolean masterBics;

    public List<String> getOu() {
        return ou;
    }

    /**
     * Replaces the whole list reference; it is not merged with an earlier value.
     */
    public void setOu(List<String> ou) {
        this.ou = ou;
    }

    public List<String> getOwnBic() {
        return ownBic;
    }

    public void setOwnBic(List<String> ownBic) {
        this.ownBic = ownBic;
    }

    public List<String> getCorrespondentBic() {
        return correspondentBic;
    }

    public void setCorrespondentBic(List<String> correspondentBic) {
        this.correspondentBic = correspondentBic;
    }

    public List<String> getService() {
        return service;
    }

    public void setService(List<String> service) {
        this.service = service;
    }

    public Boolean getBootstrap() {
        return bootstrap;
    }

    public void setBootstrap(Boolean bootstrap) {
        this.bootstrap = bootstrap;
    }

    public Boolean getPermissions() {
        return permissions;
    }

    public void setPermissions(Boolean permissions) {
        this.permissions = permissions;
    }

    public EnumSet<AuthorisationProps.Status> getAuthorisationStatus() {
        return authorisationStatus;
    }

    public void setAuthorisationStatus(EnumSet<AuthorisationProps.Status> authorisationStatus) {
        this.authorisationStatus = authorisationStatus;
    }

    public EnumSet<ChangeStatus> getChangeStatus() {
        return changeStatus;
    }

    public void setChangeStatus(EnumSet<ChangeStatus> changeStatus) {
        this.changeStatus = changeStatus;
    }

    public EnumSet<NetworkStatus> getNetworkStatus() {
        return networkStatus;
    }

    public void setNetworkStatus(EnumSet<NetworkStatus> networkStatus) {
        this.networkStatus = networkStatus;
    }

    /**
     * The accessors are spelled QnA while the field is qnaStatus. The getter name must match
     * FilterCriteriaIf.getQnAStatus for this class to implement the interface.
     */
    public EnumSet<Authorisation.QnAStatus> getQnAStatus() {
        return qnaStatus;
    }

    public void setQnAStatus(EnumSet<Authorisation.QnAStatus> qnaStatus) {
        this.qnaStatus = qnaStatus;
    }

    public Boolean getValidity() {
        return validity;
    }

    public void setValidity(Boolean validity) {
        this.validity = validity;
    }

    public DateTimeFilterCriterionIf getValidityStart() {
        return validityStart;
    }

    public void setValidityStart(DateTimeFilterCriterionIf validityStart) {
        this.validityStart = validityStart;
    }

    public DateTimeFilterCriterionIf getValidityEnd() {
        return validityEnd;
    }

    public void setValidityEnd(DateTimeFilterCriterionIf validityEnd) {
        this.validityEnd = validityEnd;
    }

    public DateTimeFilterCriterionIf getIssuedDate() {
        return issuedDate;
    }

    public void setIssuedDate(DateTimeFilterCriterionIf issuedDate) {
        this.issuedDate = issuedDate;
    }

    public DateTimeFilterCriterionIf getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(DateTimeFilterCriterionIf changeDate) {
        this.changeDate = changeDate;
    }

    public Boolean getLocked() {
        return locked;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public Boolean getImported() {
        return imported;
    }

    public void setImported(Boolean imported) {
        this.imported = imported;
    }

    public Boolean getBicStale() {
        return bicStale;
    }

    public void setBicStale(Boolean bicStale) {
        this.bicStale = bicStale;
    }

    public Boolean getMasterBics() {
        return masterBics;
    }

    public void setMasterBics(Boolean masterBics) {
        this.masterBics = masterBics;
    }
}
