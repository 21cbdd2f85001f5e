/*
 * Carries one state of an authorisation as a mutable bean, with two nested enums that map the text
 * codes of the status and reject code columns to constants. Each enum's getValue scans its
 * constants in declaration order and compares the trimmed input with each id, case-sensitively, so
 * "new" gives null while "New" gives NEW. The copy constructor lets a caller start a new state
 * from an existing one and then change it through the setters.
 */
package com.ibm.dnf.rma.common;

import java.util.Date;

/**
 * The properties of one state of an authorisation, current or pending. The permissions are the
 * XML document that RMADataUtil reads; text values are stored in DNF_RMAL.
 */
public class AuthorisationProps {

    /**
     * Status of the authorisation (columns STATUS and PND_STATUS).
     */
    public enum Status {
        NEW("New"),
        ENABLED("Enabled"),
        REVOKED("Revoked"),
        REJECTED("Rejected"),
        DELETED("Deleted"),
        PENDING_ACCEPTANCE("PendAcc"),
        PENDING_DELETION("PendDel");

        private String id;

        private Status(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /**
         * Returns null for a text no constant carries. Trailing blanks of a CHAR column are
         * ignored.
         */
        public static Status getValue(String id) {
            // For "Enabled  " the trim gives "Enabled" and ENABLED is returned. A null id fails
            // the check for every constant and so gives null without a NullPointerException.
            // Leading blanks are dropped as well, since trim removes both ends.
            for (Status value : values()) {
                if (id != null && value.id.equals(id.trim())) {
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * Why an authorisation was rejected or deleted (columns REJECT_CODE and PND_REJECT_CODE).
     */
    public enum RejectCode {
        /**
         * DELETED carries the same text as Status.DELETED, but the two enums are separate types
         * and each getValue only finds its own constants.
         */
        DELETED("Deleted"),
        OTHER("Other");

        private String id;

        private RejectCode(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /**
         * Returns null for a text no constant carries. Trailing blanks of a CHAR column are
         * ignored.
         */
        public static RejectCode getValue(String id) {
            for (RejectCode value : values()) {
                if (id != null && value.id.equals(id.trim())) {
                    return value;
                }
            }
            return null;
        }
    }

    private Status status;
    private Bic ownMasterBic;
    private Bic correspondentMasterBic;
    private Date issuedDate;
    private Date validityStart;
    private Date validityEnd;
    /**
     * The permissions XML is held as an unparsed String; nothing here checks it.
     */
    private String permissions;
    private String signature;
    /**
     * Reject code and reason are independent fields; nothing here ties a reason to a code or to a
     * REJECTED or DELETED status.
     */
    private RejectCode rejectCode;
    private String rejectReason;
    private Boolean requestDelivNotif;
    private Boolean bootstrap;

    /**
     * Leaves every field null, Boolean fields included, so an unset bootstrap or requestDelivNotif
     * flag is null rather than false.
     */
    public AuthorisationProps() {
    }

    /**
     * A copy whose fields hold the same values as those of the given properties.
     */
    public AuthorisationProps(AuthorisationProps props) {
        // The copy is shallow: the Date and Bic objects are shared, so changing a shared Date in
        // place or calling setStale on a shared Bic shows in both copies, while calling a setter
        // on one copy leaves the other alone. A null argument throws NullPointerException at this
        // first read.
        this.status = props.status;
        this.ownMasterBic = props.ownMasterBic;
        this.correspondentMasterBic = props.correspondentMasterBic;
        this.issuedDate = props.issuedDate;
        this.validityStart = props.validityStart;
        this.validityEnd = props.validityEnd;
        this.permissions = props.permissions;
        this.signature = props.signature;
        this.rejectCode = props.rejectCode;
        this.rejectReason = props.rejectReason;
        this.requestDelivNotif = props.requestDelivNotif;
        this.bootstrap = props.bootstrap;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Bic getOwnMasterBic() {
        return ownMasterBic;
    }

    public void setOwnMasterBic(Bic ownMasterBic) {
        this.ownMasterBic = ownMasterBic;
    }

    public Bic getCorrespondentMasterBic() {
        return correspondentMasterBic;
    }

    public void setCorrespondentMasterBic(Bic correspondentMasterBic) {
        this.correspondentMasterBic = correspondentMasterBic;
    }

    public Date getIssuedDate() {
        return issuedDate;
    }

    public void setIssuedDate(Date issuedDate) {
        this.issuedDate = issuedDate;
    }

    public Date getValidityStart() {
        return validityStart;
    }

    public void setValidityStart(Date validityStart) {
        this.validityStart = validityStart;
    }

    public Date getValidityEnd() {
        return validityEnd;
    }

    public void setValidityEnd(Date validityEnd) {
        this.validityEnd = validityEnd;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public RejectCode getRejectCode() {
        return rejectCode;
    }

    public void setRejectCode(RejectCode rejectCode) {
        this.rejectCode = rejectCode;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public Boolean getRequestDelivNotif() {
        return requestDelivNotif;
    }

    public void setRequestDelivNotif(Boolean requestDelivNotif) {
        this.requestDelivNotif = requestDelivNotif;
    }

    public Boolean getBootstrap() {
        return bootstrap;
    }

    public void setBootstrap(Boolean bootstrap) {
        this.bootstrap = bootstrap;
    }
}
