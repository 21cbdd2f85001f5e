package com.ibm.dnp.aspal;

import java.util.Date;

/**
 * Representation of a version information section in an ASP XML profile.
 * This section is used in XSL and XSD ASPs.
 *
 **/
// XSD production rule: VersionInfoSection
// XSL production rule: VersionInfoSection
public interface AspVersionInfoSection extends AspSection {

    /**
     * Get the parsed normalised <code>DateTime</code> attribute.
     *
     * @return the time and time zone, or <code>null</code>
     */
    public Date getPublicationDateTime();

    /**
     * Return the original <code>DateTime</code> attribute.
     *
     * @return the time and time zone, or <code>null</code>
     */
    public String getPublicationDateTimeString();

}
