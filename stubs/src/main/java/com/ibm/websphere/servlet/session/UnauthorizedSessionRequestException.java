// Stand-in for the application server's exception
// (com.ibm.websphere.servlet.session.UnauthorizedSessionRequestException) that getSession throws
// when the session belongs to another user. Other containers never throw it.
package com.ibm.websphere.servlet.session;

public class UnauthorizedSessionRequestException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
