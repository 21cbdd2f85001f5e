package com.ibm.dnf.swift.util;

/**
 * Rules about SWIFTNet references.
 */
public final class SWIFTOps
{
    private SWIFTOps()
    {
    }

    /**
     * True for a digest reference that SWIFTNet Link itself resolves and digests: one it
     * defines, named with the prefix "Sw.", such as "Sw.NRS".
     */
    public static boolean isSnlProcessableRef(String digestRef)
    {
        return digestRef != null && digestRef.startsWith("Sw.");
    }
}
