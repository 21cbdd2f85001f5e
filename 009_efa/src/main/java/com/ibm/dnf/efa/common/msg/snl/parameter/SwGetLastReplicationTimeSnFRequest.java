/*
 * Carries no parameter fields: an instance is an empty request whose only members are the
 * no-argument constructor and a static string.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

public class SwGetLastReplicationTimeSnFRequest
{
    static final String copyright =
       "\n/*\n * Licensed materials - Property of Examplesoft\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Examplesoft Ltd. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Examplesoft Ltd.\n */\n";

    public SwGetLastReplicationTimeSnFRequest()
    {

    }
}
