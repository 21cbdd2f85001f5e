package com.ibm.dnf.rma.common;

/**
 * The fields of an authorisation history record that the action changed; each one is stored as
 * 'Y' or 'N' in the matching _UF column of DNF_RMAH.
 */
public enum AuthorisationUpdateIndicator {
    ISSUED_DATE,
    VALIDITY_START,
    VALIDITY_END,
    REJECT_CODE,
    REJECT_REASON,
    PERMISSIONS,
    SIGNATURE,
    OWN_MASTER,
    COR_MASTER,
    MSIF_REFERENCE,
    MESSAGE_GROUP
}
