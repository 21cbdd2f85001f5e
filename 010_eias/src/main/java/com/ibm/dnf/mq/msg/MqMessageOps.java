package com.ibm.dnf.mq.msg;

import java.nio.charset.Charset;

/**
 * Conversions between MQ coded character set ids and Java charset names, and the integer
 * encoding rule.
 */
public final class MqMessageOps
{
    /** CCSIDs whose charset is not simply "Cp" and the number. */
    private static final int[] ccsids = { 1208, 1200, 13488, 819, 367, 912, 923 };
    private static final String[] charsetNames = { "UTF-8", "UTF-16", "UTF-16", "ISO-8859-1",
        "US-ASCII", "ISO-8859-2", "ISO-8859-15" };

    private MqMessageOps()
    {
    }

    /** The Java charset name of a CCSID; for most CCSIDs "Cp" and the number, as in Cp1047. */
    public static String getCharsetName(int iCCSID)
    {
        for (int i = 0; i < ccsids.length; i++)
            if (ccsids[i] == iCCSID)
                return charsetNames[i];
        return "Cp" + iCCSID;
    }

    /**
     * The CCSID of a Java charset name, or 0 (the queue manager's CCSID) if the charset is not
     * known.
     */
    public static int getCCSID(String charsetName)
    {
        try
        {
            String name = Charset.forName(charsetName).name();
            for (int i = 0; i < charsetNames.length; i++)
                if (charsetNames[i].equalsIgnoreCase(name))
                    return ccsids[i];
            String digits = name.replaceAll("^(?i)(IBM|Cp|x-IBM|windows-)0*", "");
            return digits.matches("[0-9]+") ? Integer.parseInt(digits) : 0;
        }
        catch (IllegalArgumentException e)
        {
            return 0;
        }
    }

    /** True if integers of the encoding are stored with the least significant byte first. */
    public static boolean isIntegerReversed(int iEncoding)
    {
        return (iEncoding & 0x0f) == 2;
    }
}
