/*
 * Holds the source options and source mode for a source of synchronous file-system events. Each
 * constructor that takes options or a name ends in the two-argument constructor, which keeps a
 * caller's mode only when the source is marked APP_FILE.
 */
package com.ibm.dnf.efa.common.msg;

import com.ibm.dnf.efa.common.optionset.SourceOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptionsIndicatorEnum;

public class SyncFSEventSource {
  static final String copyright = "\n/*\n" + " * Licensed materials - Property of Acme\n" + " *\n" + " * 5655-FIN\n" + " * 5724-D96\n" + " *\n" + " * (C) Copyright Acme Corp. 2002, 2009\n"
      + " *\n" + " * US Government Users Restricted Rights - Use, duplication\n" + " * or disclosure restricted by GSA ADP Schedule Contract\n"
      + " * with Acme Corp.\n" + " */\n";

  protected SourceOptions sourceOptions;
  protected SourceModeEnum sourceMode;

  /** Creates a new instance. */
  public SyncFSEventSource() {
    // nop
  }

  public SyncFSEventSource(SourceOptions sourceOptions, SourceModeEnum sourceMode) {
    this.sourceOptions = sourceOptions;

    // A null mode, null options or any indicator other than APP_FILE gives COPY; the one-argument
    // constructors pass a null mode, so they always get COPY.
    if (sourceMode != null && sourceOptions != null && sourceOptions.getIndicator().equals(SourceOptionsIndicatorEnum.APP_FILE)) {
      this.sourceMode = sourceMode;
    }
    else {
      this.sourceMode = SourceModeEnum.COPY;
    }
  }

  public SyncFSEventSource(SourceOptions options) {
    this(options, null);
  }

  public SyncFSEventSource(String sourceName) {
    this(sourceName, null);
  }

  public SyncFSEventSource(String sourceName, SourceModeEnum sourceMode) {
    this(new SourceOptions(sourceName, null), sourceMode);
  }

  /**
   * Needs sourceOptions set; after the no-argument constructor it is null and this throws
   * NullPointerException.
   */
  public SourceOptionsIndicatorEnum getIndicator() {
    return sourceOptions.getIndicator();
  }

  public String getSourceName() {
    return sourceOptions.getSourceName();
  }

  public SourceModeEnum getSourceMode() {
    return sourceMode;
  }

  /**
   * Skips the APP_FILE check, so any mode, even null, can be stored.
   */
  public void setSourceMode(SourceModeEnum sourceMode) {
    this.sourceMode = sourceMode;
  }

  public SourceOptions getSourceOptions() {
    return sourceOptions;
  }

  public void setSourceOptions(SourceOptions sourceOptions) {
    this.sourceOptions = sourceOptions;
  }
}
