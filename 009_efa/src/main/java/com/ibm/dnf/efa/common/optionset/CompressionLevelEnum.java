/*
 * Names the compression level settings with their external text and converts text back into a
 * constant through EnumUsage. Lookup comes in a forgiving form that takes a fallback and a strict
 * form declared to throw EfaIllegalArgumentException; hasValue wraps the strict form.
 */
package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

public enum CompressionLevelEnum {

  // WARNING: DO NOT MODIFY NAMES THAT ARE ALREADY IN USE

  DEFAULT(                     "DefaultCompression"      ),
  BEST(                        "BestCompression"         ),
  BEST_SPEED(                  "BestSpeed"               ),
  ;

  static final String copyright = "\n"
      + "/*\n"
      + " * Licensed materials - Property of Example Vendor\n"
      + " *\n"
      + " * 5655-FIN\n"
      + " * 5724-D96\n"
      + " *\n"
      + " * (C) Copyright Example Vendor 2002, 2011\n"
      + " *\n"
      + " * US Government Users Restricted Rights - Use, duplication\n"
      + " * or disclosure restricted by GSA ADP Schedule Contract\n"
      + " * with Example Vendor.\n"
      + " */\n";

  protected String s;

  CompressionLevelEnum(String s) {
    this.s = s;
  }

  @Override
  public String toString() {
    // Returns the external text, so BEST_SPEED prints as BestSpeed and DEFAULT as
    // DefaultCompression.
    return s;
  }

  public static CompressionLevelEnum value(String s, CompressionLevelEnum fallback) {
    // Not declared to throw EfaIllegalArgumentException; the result for unmatched text is decided
    // by EnumUsage with the given fallback.
    return new Usage(s, fallback).value();
  }

  public static CompressionLevelEnum value(String s) throws EfaIllegalArgumentException {
    return new Usage(s).value();
  }

  /**
   * Any EfaIllegalArgumentException from the strict lookup becomes false; the found constant
   * itself is discarded.
   */
  public static boolean hasValue(String s) {
    boolean result;
    try {
      value(s);
      result = true;
    } catch (EfaIllegalArgumentException e) {
      result = false;
    }
    return result;
  }

  static class Usage extends EnumUsage<CompressionLevelEnum> {
    public Usage(String s, CompressionLevelEnum fallback) {
      super (s, fallback);
    }
    public Usage(String s) throws EfaIllegalArgumentException {
      super(s);
    }
    public Usage(CompressionLevelEnum required, String s) {
      super(required, s);
    }
    @Override
    public CompressionLevelEnum[] getValues() {
      // Supplies the candidates for matching, in declaration order.
      return CompressionLevelEnum.values();
    }
    @Override
    public String getClassName () {
      return CompressionLevelEnum.class.toString();
    }
  }
}
