package com.ibm.dnf.com;

/**
 * The properties common to all OUs of a deployment.
 */
public class PropertiesCommonFolder
{
    public String brokerName;
}
