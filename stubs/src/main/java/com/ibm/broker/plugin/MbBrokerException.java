// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): the unchecked error of
// the broker itself. It is not an MbException, so a node can catch it after MbException.
package com.ibm.broker.plugin;

public class MbBrokerException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MbBrokerException(String message, Throwable cause) {
        super(message, cause);
    }
}
