package com.ibm.dnp.aspal.spi;

/**
 * Used by AspProvider to select software notice filenames; true keeps the name.
 */
public interface AspFilenameFilter{

  /**
   * Filter filenames
   *
   * @param filename  name to filter
   * @return true for a name to be kept, false otherwise.
   */
  public boolean accept( String filename );
}
