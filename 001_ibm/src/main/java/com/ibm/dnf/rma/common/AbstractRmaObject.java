/*
 * Base bean for authorisations, queries and answers, holding the relationship key, the two status
 * values, the users who changed and approved, the lock holder and the last update time. Every
 * field is set and read through its own accessor with no checks, so all fields start null. Only
 * toString adds logic, naming the subclass and the relationship fields.
 */
package com.ibm.dnf.rma.common;

import java.util.Date;

/**
 * What authorisations, queries and answers share: the relationship they belong to (OU, own and
 * correspondent BIC, service), the state of a local change and of the network exchange, the user
 * lock and the time of the last update, which serves as optimistic lock.
 */
public abstract class AbstractRmaObject {

    private String id;
    private String ou;
    private Bic ownBic;
    private Bic correspondentBic;
    private String service;
    private ChangeStatus changeStatus;
    private NetworkStatus networkStatus;
    private String changeUserId;
    private String approveUserId;
    /**
     * The lock is described by three fields together: the holding user, that user's session and
     * the time the lock was taken.
     */
    private String lockUserId;
    private String lockSessionId;
    private Date lockDate;
    private Date lastUpdateDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOu() {
        return ou;
    }

    public void setOu(String ou) {
        this.ou = ou;
    }

    public Bic getOwnBic() {
        return ownBic;
    }

    public void setOwnBic(Bic ownBic) {
        this.ownBic = ownBic;
    }

    public Bic getCorrespondentBic() {
        return correspondentBic;
    }

    public void setCorrespondentBic(Bic correspondentBic) {
        this.correspondentBic = correspondentBic;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public ChangeStatus getChangeStatus() {
        return changeStatus;
    }

    public void setChangeStatus(ChangeStatus changeStatus) {
        this.changeStatus = changeStatus;
    }

    public NetworkStatus getNetworkStatus() {
        return networkStatus;
    }

    public void setNetworkStatus(NetworkStatus networkStatus) {
        this.networkStatus = networkStatus;
    }

    public String getChangeUserId() {
        return changeUserId;
    }

    public void setChangeUserId(String changeUserId) {
        this.changeUserId = changeUserId;
    }

    public String getApproveUserId() {
        return approveUserId;
    }

    public void setApproveUserId(String approveUserId) {
        this.approveUserId = approveUserId;
    }

    public String getLockUserId() {
        return lockUserId;
    }

    public void setLockUserId(String lockUserId) {
        this.lockUserId = lockUserId;
    }

    public String getLockSessionId() {
        return lockSessionId;
    }

    public void setLockSessionId(String lockSessionId) {
        this.lockSessionId = lockSessionId;
    }

    public Date getLockDate() {
        return lockDate;
    }

    public void setLockDate(Date lockDate) {
        this.lockDate = lockDate;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    @Override
    public String toString() {
        // Uses the runtime subclass name, so an Authorisation prints as Authorisation[id=...]. The
        // BICs print through Bic.toString as their bare names, and a null field prints as null.
        // Status, user, lock and date fields are left out.
        return getClass().getSimpleName() + "[id=" + id + ",ou=" + ou + ",ownBic=" + ownBic
            + ",corBic=" + correspondentBic + ",service=" + service + "]";
    }
}
