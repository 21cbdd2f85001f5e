package com.ibm.dnf.swift.api;

/**
 * An MQHA payload that cannot be read: an envelope cut short or with an unknown indicator.
 */
public class MqHaException extends Exception
{
    private static final long serialVersionUID = 1L;

    public MqHaException(String message)
    {
        super(message);
    }
}
