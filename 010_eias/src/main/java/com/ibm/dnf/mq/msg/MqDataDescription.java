package com.ibm.dnf.mq.msg;

/**
 * How a piece of MQ message data is coded: integer encoding, coded character set (CCSID, with
 * the matching Java charset name) and MQ format name (eight characters, blank padded).
 */
public interface MqDataDescription
{
    int getEncoding();

    int getCCSID();

    String getCharsetName();

    String getFormat();
}
