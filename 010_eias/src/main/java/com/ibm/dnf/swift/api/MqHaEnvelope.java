package com.ibm.dnf.swift.api;

/**
 * The application fields of an MQHA envelope, the fixed-width block that precedes the letter in
 * a gateway payload. Values are kept without their blank padding; a blank field is null.
 */
public class MqHaEnvelope
{
    public String applicationId;
    public String contextId;
    public String msgFormat;
    public String sender;
    public String senderAuth;
    public String receiver;
    public String localAuth;
    public String applicationStatus;

    public MqHaEnvelope(String applicationId)
    {
        this.applicationId = applicationId;
    }
}
