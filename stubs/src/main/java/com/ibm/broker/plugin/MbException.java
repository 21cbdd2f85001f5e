// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): the checked exception
// that broker calls and user nodes throw. Written from the callers in 009_efa, 011_asp, 018_impl
// and 019_jab.
package com.ibm.broker.plugin;

public class MbException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String className;
    private final String methodName;
    private final String messageSource;
    private final String messageKey;
    private final String traceText;
    private final Object[] inserts;

    /**
     * @param source the throwing class: its name as a String, or any object whose class is used
     * @param method the throwing method
     * @param messageSource the message catalog
     * @param key the message key in that catalog
     * @param traceText text for the trace
     * @param inserts values for the message, may be null
     */
    public MbException(Object source, String method, String messageSource, String key,
                       String traceText, Object[] inserts) {
        super(key + ": " + traceText);
        this.className = source == null ? null
                : source instanceof String ? (String) source : source.getClass().getName();
        this.methodName = method;
        this.messageSource = messageSource;
        this.messageKey = key;
        this.traceText = traceText;
        this.inserts = inserts;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getMessageSource() {
        return messageSource;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public String getTraceText() {
        return traceText;
    }

    public Object[] getInserts() {
        return inserts;
    }

    /** The broker exception this one was raised for (its cause), if any. */
    public MbException[] getNestedExceptions() {
        return getCause() instanceof MbException ? new MbException[] { (MbException) getCause() } : new MbException[0];
    }
}
