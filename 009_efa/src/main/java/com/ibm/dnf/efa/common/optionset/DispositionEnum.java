/*
 * Names the disposition choices, OLD and NEW, with their external text and converts text back into
 * a constant through EnumUsage. Lookup can fall back to a given constant or be strict and declared
 * to throw EfaIllegalArgumentException; hasValue asks the strict form and answers with a boolean.
 */
package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

public enum DispositionEnum {

  // WARNING: DO NOT MODIFY NAMES THAT ARE ALREADY IN USE

  OLD(                            "OLD"                       ),
  NEW(                            "NEW"                       ),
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

  DispositionEnum(String s) {
    this.s = s;
  }

  @Override
  public String toString() {
    // Returns the external text, which equals the constant name for both members.
    return s;
  }

  /**
   * The fallback overload is not declared to throw EfaIllegalArgumentException, so callers need no
   * try block.
   */
  public static DispositionEnum value(String s, DispositionEnum fallback) {
    return new Usage(s, fallback).value();
  }

  public static DispositionEnum value(String s) throws EfaIllegalArgumentException {
    return new Usage(s).value();
  }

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

  static class Usage extends EnumUsage<DispositionEnum> {
    public Usage(String s, DispositionEnum fallback) {
      super (s, fallback);
    }
    public Usage(String s) throws EfaIllegalArgumentException {
      super(s);
    }
    /**
     * Forwards a required constant and text unchanged to the matching EnumUsage constructor.
     */
    public Usage(DispositionEnum required, String s) {
      super(required, s);
    }
    @Override
    public DispositionEnum[] getValues() {
      return DispositionEnum.values();
    }
    @Override
    public String getClassName () {
      return DispositionEnum.class.toString();
    }
  }
}
