/*
 * Holds one history entry as a plain mutable bean whose fields are read and written only through
 * their own getter and setter pair, with no checks, defaults or derived values, so each field
 * stays null until its setter runs. Subclasses fix the type parameters, as AuthorisationLogRecord
 * does with the authorisation properties, the authorisation direction and the authorisation update
 * indicators. The BICs are plain strings here, unlike the Bic objects that AbstractRmaObject
 * carries.
 */
package com.ibm.dnf.rma.common;

import java.util.Date;
import java.util.EnumSet;

/**
 * One history entry of an RMA object: who did which action on which object when, the state the
 * object reached, the properties the action touched and which of them it changed.
 *
 * @param <P> the kind of properties
 * @param <T> the type of the RMA object
 * @param <U> the update indicators of those properties
 */
public abstract class AbstractLogRecord<P, T, U extends Enum<U>> {

    private String id;
    private Date date;
    private ActionIf action;
    private ActionObjectIf object;
    private String userId;
    private String ou;
    private String ownBic;
    private String correspondentBic;
    private String service;
    private T type;
    /**
     * Null stands for no pending local change, the value ChangeStatus.getValue gives for a NULL
     * column read as 0.
     */
    private ChangeStatus changeStatus;
    private NetworkStatus networkStatus;
    /**
     * The property state recorded with the entry; its type comes from P, such as
     * AuthorisationProps for authorisation history.
     */
    private P properties;
    /**
     * Holds only the constants of U for the properties the action changed; for authorisations this
     * also covers MSIF_REFERENCE and MESSAGE_GROUP, which match the two fields below.
     */
    private EnumSet<U> updateIndicatorSet;
    private String msifRequestReference;
    private String messageGroup;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public ActionIf getAction() {
        return action;
    }

    public void setAction(ActionIf action) {
        this.action = action;
    }

    public ActionObjectIf getObject() {
        return object;
    }

    public void setObject(ActionObjectIf object) {
        this.object = object;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOu() {
        return ou;
    }

    public void setOu(String ou) {
        this.ou = ou;
    }

    public String getOwnBic() {
        return ownBic;
    }

    public void setOwnBic(String ownBic) {
        this.ownBic = ownBic;
    }

    public String getCorrespondentBic() {
        return correspondentBic;
    }

    public void setCorrespondentBic(String correspondentBic) {
        this.correspondentBic = correspondentBic;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public T getType() {
        return type;
    }

    public void setType(T type) {
        this.type = type;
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

    public P getProperties() {
        return properties;
    }

    public void setProperties(P properties) {
        this.properties = properties;
    }

    /**
     * Returns the stored set itself, so adding to or removing from it changes this record; it is
     * null until a set is given.
     */
    public EnumSet<U> getUpdateIndicatorSet() {
        return updateIndicatorSet;
    }

    public void setUpdateIndicatorSet(EnumSet<U> updateIndicatorSet) {
        this.updateIndicatorSet = updateIndicatorSet;
    }

    public String getMsifRequestReference() {
        return msifRequestReference;
    }

    public void setMsifRequestReference(String msifRequestReference) {
        this.msifRequestReference = msifRequestReference;
    }

    public String getMessageGroup() {
        return messageGroup;
    }

    public void setMessageGroup(String messageGroup) {
        this.messageGroup = messageGroup;
    }
}
