/*
 * The section messaging types. INTERACT and FILEACT are the real messaging types; AGNOSTIC is not
 * one of them.
 */
package com.ibm.dnp.aspal;

public enum AspMessagingServiceType {

    AGNOSTIC,
    INTERACT,
    FILEACT

}
