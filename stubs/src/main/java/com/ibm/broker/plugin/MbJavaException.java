// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): an MbException that
// carries a Java throwable raised inside a broker call.
package com.ibm.broker.plugin;

public class MbJavaException extends MbException {

    private static final long serialVersionUID = 1L;

    private final Throwable throwable;

    public MbJavaException(Object source, String method, Throwable throwable) {
        super(source, method, "", "JavaException", String.valueOf(throwable), null);
        this.throwable = throwable;
        initCause(throwable);
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
