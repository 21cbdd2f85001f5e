package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspServiceID;
import com.ibm.dnp.aspal.AspServiceList;
import com.ibm.dnp.aspal.spi.AspFilenameFilter;

/**
 * The ServiceCollection interface defines all methods that must be implemented by classes
 * providing operations for service collections. Service collections are used by ASPAL to manage relationships between service ID's
 * and the files that implement them.
 * 
 * @see ServiceCollectionImpl
 */
public interface ServiceCollection {
    /**
     * This method returns the package tag value associated with this element
     */
	public long getPackageTag();

	/**
	 * This method returns true if the collection has no elements
	 */
	public boolean isEmpty();

	/**
	 * This method returns the AspServiceList containing SWIFTNet service ID's
	 */
	public AspServiceList getSNServiceList();

	/**
	 * This method returns the AspServiceList containing SWIFTNet service ID's, optionally filtered according to the given filename filter
	 */
	public AspServiceList getSNServiceList(AspFilenameFilter purposeFilter);

    /**
     * This method returns the AspServiceList containing Fincopy service ID's
     */
	public AspServiceList getFCServiceList();

	/**
	 * This method returns the filename associated with the given service {@link AspServiceID}
	 */
	public String getFilename(AspServiceID serviceID);

	/**
	 * This method returns the filename associated with the default service related to the given service {@link AspServiceID}
	 */
	public String getFilenameOfDefault(AspServiceID serviceID);
}
