/*
 * Bean holding the properties common to queries and answers, read and written field by field with
 * no checks, so each stays null until set; AnswerProps adds the answered query's id and the read
 * status.
 */
package com.ibm.dnf.rma.common;

import java.util.Date;

/**
 * The properties queries and answers share: master BICs, the issue date of the authorisation the
 * text refers to, delivery notification, signature and the free text itself.
 */
public abstract class AbstractQueryAnswerProps {

    /**
     * Master BICs are Bic objects, so a caller can see whether the BIC directory marks one as
     * stale.
     */
    private Bic ownMasterBic;
    private Bic correspondentMasterBic;
    private Date issuedDate;
    /**
     * A Boolean rather than a boolean, so null (not given) is kept apart from false.
     */
    private Boolean requestDelivNotif;
    private String signature;
    private String text;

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

    public Boolean getRequestDelivNotif() {
        return requestDelivNotif;
    }

    public void setRequestDelivNotif(Boolean requestDelivNotif) {
        this.requestDelivNotif = requestDelivNotif;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
