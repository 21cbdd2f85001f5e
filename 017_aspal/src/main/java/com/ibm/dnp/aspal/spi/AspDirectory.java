package com.ibm.dnp.aspal.spi;

import java.util.List;

/**
 * Separate from equals; what counts as the same directory is decided by each implementation.
 */
public interface AspDirectory{

  /**
   * Return the unique identifier of the package
   */
  public long getPackageTag();
  /**
   * Return the unique identifier of the archive that holds the package
   */
  public long getArchiveTag();
  public List<String> getFileList();

  public boolean isSame( AspDirectory other );
}
