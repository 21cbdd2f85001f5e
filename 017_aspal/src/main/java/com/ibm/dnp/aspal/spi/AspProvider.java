package com.ibm.dnp.aspal.spi;

import com.ibm.dnp.aspal.AspServiceID;
import com.ibm.dnp.aspal.AspServiceList;
import com.ibm.dnp.nlsutil.LocException;

import java.io.InputStream;

/**
 * Access to one asp package: its tag, check, directory, service lists, filename mappings and
 * component streams. Most methods throw LocException when resources cannot be acquired.
 * getFilterForRM and both filename mappings declare no exception, and the mappings may return null
 * instead. The no-argument getSNServiceList leaves filtering to the caller, who can pass the
 * filter from getFilterForRM to the other overload.
 */
public interface AspProvider{

  /**
   * Returns an identifier for this asp package
   */
  public long getPackageTag() throws LocException;

  /**
   * Check the AspPackage
   *
   * @return true for success, false for fail
   * @throws LocException for any internal resource acquisiton problem
   */
  public boolean checkPackage() throws LocException;

  /**
   * Request the directory for this asp package
   */
  public AspDirectory getDirectory() throws LocException;

  /**
   * Request a list of SoftwareNotices to be filtered by the caller
   */
  public AspServiceList getSNServiceList() throws LocException;

  /**
   * Request a list of SoftwareNotices
   */
  public AspServiceList getSNServiceList( AspFilenameFilter filter )
    throws LocException;

  /**
   * Request a list of FormControl instances
   * 
   * @throws LocException
   */
  public AspServiceList getFCServiceList() throws LocException;

  /**
   * Request a filter for the Record management of this asp package
   * for filtering software notices.  The returned object is or implements
   * AspFilenameFilter.
   */
  public AspFilenameFilter getFilterForRM();

  /**
   * Map ServiceID into a filename relative to the package
   * @param srvId - ServiceID
   * @return filename relative to package or null
   */
  public String getFilename( AspServiceID srvId );

  /**
   * Map Service Identifier into a filename relative to the package root
   * @param srvId - Service ID
   * @return filename relative to package root or null
   */
  public String getFilenameOfDefault( AspServiceID srvId );

  /**
   * Returns an InputStream from which the bytes of the asp
   * component can be read.
   */
  public InputStream getInputStream( String filename )
    throws LocException;
}
