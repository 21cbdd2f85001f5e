package com.ibm.dnf.rma.common;

/**
 * A history entry of an authorisation (table DNF_RMAH).
 */
public class AuthorisationLogRecord
    extends AbstractLogRecord<AuthorisationProps, Authorisation.Type, AuthorisationUpdateIndicator> {
}
