package com.ibm.dnf.rma.common;

/**
 * The fields of a query/answer history record that the action changed; each one is stored as 'Y'
 * or 'N' in the matching _UF column of DNF_RMQH.
 */
public enum QueryAnswerUpdateIndicator {
    ISSUED_DATE,
    TEXT,
    SIGNATURE,
    OWN_MASTER,
    COR_MASTER,
    MSIF_REFERENCE,
    MESSAGE_GROUP
}
