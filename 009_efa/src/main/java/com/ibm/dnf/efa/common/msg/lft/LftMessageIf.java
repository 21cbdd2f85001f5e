/*
 * Marker interface shared by LftRequest, LftResponse and LftFile; it declares only a constant and
 * no methods, so it just groups the LFT message types.
 */
package com.ibm.dnf.efa.common.msg.lft;

public interface LftMessageIf
{
    static final String copyright = "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft.\n */\n";
}
