/*
 * The service types. AspServiceIdentifier.compare sorts them by ordinal, so reordering these
 * constants changes the sort order.
 */
package com.ibm.dnp.aspal;

public enum AspServiceType {

    SWIFTNET,
    FINCOPY_LIVE,
    FINCOPY_TEST

}
