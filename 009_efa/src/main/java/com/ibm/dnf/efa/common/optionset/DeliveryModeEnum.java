/*
 * Holds the delivery mode choices, each carrying the text used outside the code, and converts text
 * back into a constant through EnumUsage. value either falls back to a supplied constant or, in
 * its one-argument form, is declared to throw EfaIllegalArgumentException, and hasValue turns that
 * into a boolean.
 */
package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

public enum DeliveryModeEnum {

  // WARNING: DO NOT MODIFY NAMES THAT ARE ALREADY IN USE

  SNF(                         "SNF"          ),
  RT(                          "RT"           ),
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

  DeliveryModeEnum(String s) {
    this.s = s;
  }

  @Override
  public String toString() {
    // The external text here matches the constant name, so SNF prints as SNF and RT as RT.
    return s;
  }

  public static DeliveryModeEnum value(String s, DeliveryModeEnum fallback) {
    return new Usage(s, fallback).value();
  }

  public static DeliveryModeEnum value(String s) throws EfaIllegalArgumentException {
    return new Usage(s).value();
  }

  /**
   * Calls the strict lookup only for its exception; runtime exceptions other than
   * EfaIllegalArgumentException still propagate.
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

  static class Usage extends EnumUsage<DeliveryModeEnum> {
    public Usage(String s, DeliveryModeEnum fallback) {
      super (s, fallback);
    }
    public Usage(String s) throws EfaIllegalArgumentException {
      super(s);
    }
    public Usage(DeliveryModeEnum required, String s) {
      super(required, s);
    }
    @Override
    public DeliveryModeEnum[] getValues() {
      return DeliveryModeEnum.values();
    }
    @Override
    public String getClassName () {
      // Includes the class prefix that Class.toString adds before the qualified name.
      return DeliveryModeEnum.class.toString();
    }
  }
}
