/*
 * Lists the compression choices, each carrying the text used outside the code, and resolves such
 * text back to a constant via EnumUsage. The two value overloads differ in failure handling: one
 * takes a fallback constant, the other is declared to throw EfaIllegalArgumentException, which
 * hasValue catches.
 */
package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

public enum CompressionEnum {

  // WARNING: DO NOT MODIFY NAMES THAT ARE ALREADY IN USE

  ZIP(                         "Zip"     ),
  GZIP(                        "Gzip"    ),
  NONE(                        "None"    ),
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

  CompressionEnum(String s) {
    this.s = s;
  }

  @Override
  public String toString() {
    // Gives the external text, so GZIP prints as Gzip and NONE as None.
    return s;
  }

  public static CompressionEnum value(String s, CompressionEnum fallback) {
    return new Usage(s, fallback).value();
  }

  public static CompressionEnum value(String s) throws EfaIllegalArgumentException {
    return new Usage(s).value();
  }

  /**
   * Reports false instead of throwing when the strict lookup rejects the text.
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

  /**
   * Binds the generic lookup to this enum: getValues supplies the candidate constants and
   * getClassName the type label, while every constructor hands its arguments straight to
   * EnumUsage.
   */
  static class Usage extends EnumUsage<CompressionEnum> {
    public Usage(String s, CompressionEnum fallback) {
      super (s, fallback);
    }
    public Usage(String s) throws EfaIllegalArgumentException {
      super(s);
    }
    public Usage(CompressionEnum required, String s) {
      super(required, s);
    }
    @Override
    public CompressionEnum[] getValues() {
      return CompressionEnum.values();
    }
    @Override
    public String getClassName () {
      return CompressionEnum.class.toString();
    }
  }
}
