/*
 * Static helpers with no shared state besides the public string constants. They zero-pad numbers,
 * split and join strings on a divider, and look up resource-bundle messages, returning "#...#"
 * when the lookup fails. They also turn byte arrays into hex strings and back, print hex dumps,
 * match strings against masks with a '%' wildcard, and replace literal patterns.
 */
package com.ibm.dni.api;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utilities<br>
 * contains some basic utility functions for string, message and byte array conversions
 */
public class DniUtilities {
  static final String copyright = "\n* Licensed materials - Property of Acme Software\n*\n* SupportPac: WebSphere BI " +
      "for FN Command Center\n*\n* (C) Copyright Acme Software 2005\n*\n* All rights reserved.\n* Acme Software " +
      "provides the code AS IS without any warranty or liability.\n* These programs have not been " +
      "thoroughly tested under all conditions.\n* Acme Software therefore, cannot guarantee or imply reliability," +
      " serviceability\n* or function of these programs.\n*\n* US Government Users Restricted Rights " +
      "- Use, duplication\n* or disclosure restricted by GSA ADP Schedule Contract\n* with Acme " +
      "Software\n";

  public static String EMPTY_STRING = "";
  public static String UNDEFINED_STRING = "-";

  public static String TRUE_STRING = new Boolean(true).toString();
  public static String FALSE_STRING = new Boolean(false).toString();

  /**
   * formats field to a given length; sets leading zeros if necessary
   * @param s StringBuffer
   * @param value int
   * @param digits int
   */
  public static void appendWithLeadingZero(StringBuffer s, int value,
                                           int digits) {
    // Padding counts the minus sign, so value -5 with 3 digits gives "0-5"; a value longer than
    // digits is appended whole, not cut.
    String toApp = String.valueOf(value);
    // count leading zeros
    int toAppLen = toApp.length();
    for (int i = toAppLen; i < digits; i++) {
      s.append('0');
    }

    s.append(toApp);

  }

  /**
   * Inner empty fields are kept but a trailing empty field is dropped. For example "a,,b," splits
   * into "a", "" and "b", and an empty string gives a zero-length array.
   */
  public static String[] splitStringIntoArray(String str, char divider) {
    int start = 0;
    ArrayList v = new ArrayList();
    int pos;
    do {
      pos = str.indexOf(divider, start);
      if (pos != -1) {
        v.add(str.substring(start, pos));
        start = pos + 1;
      }
    } while (pos != -1);
    String s = str.substring(start);
    if (s.length() > 0) {
      v.add(s);
    }
    String[] strs = new String[v.size()];
    return (String[])v.toArray(strs);
  }

  /**
   * Joining is not an exact inverse of splitStringIntoArray: {"a", ""} becomes "a,", which splits
   * back into {"a"} only.
   */
  public static String encodeArrayToString(String[] strs, char divider) {
    StringBuffer strbuf = new StringBuffer();
    for (int i = 0; i < strs.length; i++) {
      strbuf.append(strs[i]);
      if (i < strs.length - 1) {
        strbuf.append(divider);
      }

    }
    return strbuf.toString();
  }

  /**
   * looks up msg in the given resource bundle
   * @param msg String key of the message
   * @return String the message, or "#bundle;msg#" if it cannot be found
   */
  public static String getMsg(String bundle, String msg, Locale locale) {
    try {
      ResourceBundle resbundle = ResourceBundle.getBundle(bundle, locale);
      if (resbundle == null) {
        return "#" + bundle + ";" + msg + "#";
      }
      String resMsg = resbundle.getString(msg);
      if (resMsg == null) {
        return ("#" + bundle + ";" + msg + "#");
      }
      else {
        return resMsg;
      }
    }
    catch (MissingResourceException mre) {
      return "#" + bundle + ";" + msg + "#";
    }
  }

  public static String getMsg(String bundleMsg, Locale locale) {
    if (bundleMsg == null) {
      bundleMsg = "(null)";
    }
    // The split is at the first ';', so "Msgs;KEY1" looks up key "KEY1" in bundle "Msgs"; text
    // without ';' skips the lookup and returns "#text#".
    int pos = bundleMsg.indexOf(';');
    if (pos == -1) {
      return "#" + bundleMsg + "#";
    }
    else {
      return getMsg(bundleMsg.substring(0, pos), bundleMsg.substring(pos + 1),
                    locale);
    }
  }

  /**
   * encodes a byte array into a hex string like
   * 010203, two digits per byte
   * @param barray byte[]
   * @return String
   */
  public static String encodeByteArrayToString(byte[] barray) {
    if (barray == null) {
      throw new IllegalArgumentException("barray must not be null");
    }
    StringBuffer retVal = new StringBuffer();
    for (int i = 0; i < barray.length; i++) {
      // Adding 256 maps a signed byte onto 0..255, so byte -1 becomes 255 and is written as "ff"
      // in lower case.
      int val = barray[i];
      if (val < 0) {
        val += 256;
      }
      retVal.append(Integer.toHexString( (val & 0xf0) >> 4));
      retVal.append(Integer.toHexString(val & 0x0f));
    }
    return retVal.toString();
  }

  public static String getShortFileName(String fileName) {
    // Only '/' counts as a separator and only the last extension is removed, so
    // "/x/archive.tar.gz" gives "ARCHIVE.TAR".
    String retVal = fileName.substring(fileName.lastIndexOf('/') + 1);
    int dot = retVal.lastIndexOf('.');
    if (dot != -1) {
      retVal = retVal.substring(0, dot);
    }
    return retVal.toUpperCase();
  }

  public static byte[] decodeStringToByteArray(String str) {
    if (str == null) {
      throw new IllegalArgumentException("str must not be null");
    }
    if (str.length() % 2 != 0) {
      throw new IllegalArgumentException("str must have even length");
    }
    byte[] barray = new byte[str.length() / 2];
    for (int i = 0; i < barray.length; i++) {
      // parseInt with radix 16 accepts both upper- and lower-case digits, and the cast folds
      // 128..255 back into negative bytes ("ff" becomes -1); a non-hex pair throws
      // NumberFormatException.
      barray[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
    }
    return barray;
  }

  public static void printByteArrayAsHexDump(byte[] byteArray,
                                             PrintStream stream) {
    int line = 0;
    for (line = 0; line < byteArray.length / 16; line++) {
      printByteArrayAsHexDumpWriteLine(byteArray, line * 16, stream);
    }
    // After the full 16-byte lines, one more line is always printed. With 32 bytes the third line,
    // at offset 00000020, holds only padding, and an empty array prints one such blank line.
    printByteArrayAsHexDumpWriteLine(byteArray, line * 16, stream);
  }

  private static void printByteArrayAsHexDumpWriteLine(byte[] b, int offset,
      PrintStream stream) {
    StringBuffer s = new StringBuffer();
    // The offset is zero-padded to 8 hex digits; bytes past the end of the array are padded with
    // three spaces so the text column stays aligned.
    String ofs = Integer.toHexString(offset);
    for (int i = 0; i < 8 - ofs.length(); i++) {
      s.append('0');
    }
    s.append(ofs);
    s.append(' ');
    int max = offset + 16;
    for (int i = offset; i < max; i++) {
      if (i >= b.length) {
        s.append("   ");
      }
      else {
        int t = b[i];
        if (t < 0) {
          t += 0x100;
        }
        ofs = Integer.toHexString(t);
        if (ofs.length() == 1) {
          s.append('0');
        }
        s.append(ofs);
        s.append(' ');
      }
    }
    s.append(' ');
    for (int i = offset; i < max; i++) {
      if (i >= b.length) {
        s.append(' ');
      } else if ((b[i]>=0x20) && (b[i]<=0x7f)) {
        s.append((char)b[i]);
      } else {
        s.append('.');
      }
    }
    stream.println(s);
  }

  public static boolean isStringFittingMask(String text, String mask) {
    if ((text == null) || (mask == null)) {
      throw new IllegalArgumentException("text and mask must not be null");
    }
    // A '%' at any position accepts the rest of the text. Mask "AB%" matches "AB" and "ABXYZ" but
    // not "A"; a mask without '%' must equal the text exactly.
    for (int pos = 0; pos < mask.length(); pos++) {
      if (mask.charAt(pos) == '%') {
        return true; // must not continue if there is a wild card
      }
      else if (pos >= text.length()) {
        return false;
      }
      else if (mask.charAt(pos) != text.charAt(pos)) {
        return false;
      }
    }
    if (text.length() > mask.length()) {
      return false;
    }
    return true;
  }

  public static String replacePatternInString(String text, String pattern,
                                              String replacement) {
    int start = 0;
    int pos = 0;
    while (pos != -1) {
      pos = text.indexOf(pattern, start);
      if (pos > -1) {
        text = text.substring(0, pos) + replacement +
            text.substring(pos + pattern.length());
        // The search restarts after the inserted replacement, so a replacement that contains the
        // pattern is not matched again. For example "aa" with pattern "a" and replacement "ba"
        // becomes "baba".
        start = pos + replacement.length();
      }
    }
    return text;
  }
}
