/*
 * Defines the cryptographic method choices and their external text, and resolves such text back to
 * a constant using the shared EnumUsage lookup. A fallback overload and a strict overload declared
 * to throw EfaIllegalArgumentException share one Usage subclass; hasValue tests text through the
 * strict one.
 */
package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.EnumUsage;

public enum CryptoMethodEnum {

  // WARNING: DO NOT MODIFY NAMES THAT ARE ALREADY IN USE

  CRYPTO_BLOCK(                "CryptoBlock"    ),
  SIGNATURE_LIST(              "SignatureList"  ),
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

  CryptoMethodEnum(String s) {
    this.s = s;
  }

  @Override
  public String toString() {
    // Returns the external text, so SIGNATURE_LIST prints as SignatureList.
    return s;
  }

  public static CryptoMethodEnum value(String s, CryptoMethodEnum fallback) {
    return new Usage(s, fallback).value();
  }

  /**
   * The Usage constructor taking only text is the step declared to throw
   * EfaIllegalArgumentException.
   */
  public static CryptoMethodEnum value(String s) throws EfaIllegalArgumentException {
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

  /**
   * Adapts EnumUsage to this enum by providing its constants and class label; the three
   * constructors only forward their arguments.
   */
  static class Usage extends EnumUsage<CryptoMethodEnum> {
    public Usage(String s, CryptoMethodEnum fallback) {
      super (s, fallback);
    }
    public Usage(String s) throws EfaIllegalArgumentException {
      super(s);
    }
    public Usage(CryptoMethodEnum required, String s) {
      super(required, s);
    }
    @Override
    public CryptoMethodEnum[] getValues() {
      return CryptoMethodEnum.values();
    }
    @Override
    public String getClassName () {
      return CryptoMethodEnum.class.toString();
    }
  }
}
