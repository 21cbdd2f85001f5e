/*
 * Maps the character set options to their external text and converts text back to a constant
 * through the shared EnumUsage lookup. Callers pick a lookup that takes a fallback constant or one
 * declared to throw EfaIllegalArgumentException, and hasValue turns the latter into a yes or no
 * answer.
 */
package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

public enum CCSIDEnum {

  // WARNING: DO NOT MODIFY NAMES THAT ARE ALREADY IN USE

  UTF8(                        "1208"     ),
  REQUEST(                     "Request"  ),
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

  CCSIDEnum(String s) {
    this.s = s;
  }

  @Override
  public String toString() {
    // Returns the external text rather than the constant name, so UTF8 prints as 1208.
    return s;
  }

  public static CCSIDEnum value(String s, CCSIDEnum fallback) {
    return new Usage(s, fallback).value();
  }

  public static CCSIDEnum value(String s) throws EfaIllegalArgumentException {
    return new Usage(s).value();
  }

  /**
   * True only when the throwing lookup returns; exceptions other than EfaIllegalArgumentException
   * are not caught here.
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

  static class Usage extends EnumUsage<CCSIDEnum> {
    public Usage(String s, CCSIDEnum fallback) {
      super (s, fallback);
    }
    public Usage(String s) throws EfaIllegalArgumentException {
      super(s);
    }
    public Usage(CCSIDEnum required, String s) {
      super(required, s);
    }
    @Override
    public CCSIDEnum[] getValues() {
      return CCSIDEnum.values();
    }
    @Override
    public String getClassName () {
      // Class.toString prefixes the word class, so this yields class
      // com.ibm.dnf.efa.common.optionset.CCSIDEnum.
      return CCSIDEnum.class.toString();
    }
  }
}
