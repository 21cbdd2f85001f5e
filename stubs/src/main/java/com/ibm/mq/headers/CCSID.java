/*
 * Stand-in for the MQ client's CCSID helper: maps MQ coded character set ids to the names of
 * Java charsets, for the character sets a message on this machine is likely to carry.
 */
package com.ibm.mq.headers;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public class CCSID
{
  private static final Map<Integer, String> CODEPAGES = new LinkedHashMap<Integer, String>();

  static
  {
    CODEPAGES.put(37, "IBM037");
    CODEPAGES.put(273, "IBM273");
    CODEPAGES.put(437, "IBM437");
    CODEPAGES.put(500, "IBM500");
    CODEPAGES.put(819, "ISO-8859-1");
    CODEPAGES.put(850, "IBM850");
    CODEPAGES.put(912, "ISO-8859-2");
    CODEPAGES.put(920, "ISO-8859-9");
    CODEPAGES.put(923, "ISO-8859-15");
    CODEPAGES.put(1200, "UTF-16");
    CODEPAGES.put(1208, "UTF-8");
    CODEPAGES.put(1252, "windows-1252");
    CODEPAGES.put(13488, "UTF-16");
  }

  /** The known CCSIDs, as Integer. */
  public static Enumeration<Integer> getCCSIDs()
  {
    return Collections.enumeration(CODEPAGES.keySet());
  }

  /** The Java charset name of a CCSID. */
  public static String getCodepage(int ccsid) throws UnsupportedEncodingException
  {
    String codepage = CODEPAGES.get(ccsid);
    if (codepage == null)
    {
      throw new UnsupportedEncodingException("CCSID " + ccsid);
    }
    return codepage;
  }
}
