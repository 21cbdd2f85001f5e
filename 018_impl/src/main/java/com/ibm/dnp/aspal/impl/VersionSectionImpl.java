/*
 * Gives lazy, cached access to a version-info section's publication date-time. The text of the
 * first PublicationDateTime element under the section root is read once, under the stub's monitor.
 * That text is then parsed on demand into a Date, which is cached as well.
 */
package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspPeriodFactory;
import com.ibm.dnp.aspal.AspRuntimeException;
import com.ibm.dnp.aspal.AspVersionInfoSection;

import java.text.ParseException;
import java.util.Date;

import org.w3c.dom.NodeList;

public class VersionSectionImpl extends AspSectionImpl implements AspVersionInfoSection {
	private static final String ELEM_PUBDATTIME="PublicationDateTime";
	private String sPublDateTime=null;
	private Date publDateTime=null;

	/**
	 * @param s internal
	 */
	public VersionSectionImpl(final SectionStub s) {
		super(s);
	}

	@Override
	public Date getPublicationDateTime() {
		// A failed parse caches nothing, because publDateTime stays null and the next call parses
		// the cached string again.
		if (publDateTime==null) {
			if (sPublDateTime==null) {
				/*
				 * Force reading of the element; relies on
				 * error handling in that method.
				 */
				getPublicationDateTimeString();
			}
			try {
				publDateTime=AspPeriodFactory.DEFAULT.newDateTime(sPublDateTime);
			} catch (RuntimeException e) {
				// Only a RuntimeException caused by ParseException becomes the malformed-date
				// error with its error offset; any other runtime failure is rethrown unchanged.
				if (e.getCause() instanceof ParseException) {
					throw new AspRuntimeException(
							AspalMessages.MALFORMED_ACTIVATION_DATETIME_2,
							new Object[] {sPublDateTime,
									((ParseException)e.getCause()).getErrorOffset()},
							e.getCause());
				}
				throw e;
			}
		}
		return publDateTime;
	}//getPublicationDateTime()

	@Override
	public String getPublicationDateTimeString() {
		if (sPublDateTime==null) {
			synchronized(section_stub.getMonitor()) {
				final NodeList pdts=section_stub.getRoot().
					getElementsByTagName(ELEM_PUBDATTIME);
				// getElementsByTagName searches all descendants of the root, so zero matches means
				// the element is absent everywhere in the section, which is reported as an error
				// rather than returned as null.
				if (pdts.getLength()==0) {
					throw new AspRuntimeException(
							AspalMessages.MISSING_ELEMENT_IN_SECTION_2,
							new Object[] {section_stub.getRoot().getNodeName(),
									ELEM_PUBDATTIME});
				}
				sPublDateTime=pdts.item(0).getTextContent();
			} // sync
		}
		return sPublDateTime;
	}//getPublicationDateTimeString()

}//VersionSectionImpl
