// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): the user kind of
// MbException, built with the same six arguments.
package com.ibm.broker.plugin;

public class MbUserException extends MbException {

    private static final long serialVersionUID = 1L;

    public MbUserException(Object source, String method, String messageSource, String key,
                           String traceText, Object[] inserts) {
        super(source, method, messageSource, key, traceText, inserts);
    }
}
