/*
 * Adds no members to EfaMsgPart; it is a concrete part type that carries only the base class's bit
 * stream, parser name, errors and flags.
 */
package com.ibm.dnf.efa.common.msg;

public class EfaMsgPartData extends EfaMsgPart
{
  static final String copyright = 
    "\n/*" +
    "\n * Licensed materials - Property of IBM" +
    "\n *" +
    "\n * 5655-FIN" +
    "\n * 5724-D96" +
    "\n *" +
    "\n * (C) Copyright IBM Corp. 2002, 2011" +
    "\n *" +
    "\n * US Government Users Restricted Rights - Use, duplication" +
    "\n * or disclosure restricted by GSA ADP Schedule Contract" +
    "\n * with IBM Corp." +
    "\n */\n";
    
  public EfaMsgPartData()
  {
  }
}
