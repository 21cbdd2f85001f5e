/*
 * Collects NRType and NRWarning text into a SwIntNonRep while its parent has handed it the NonRep
 * element. The parent calls reset before each hand-off and fetches the object with the getter at
 * the closing NonRep tag.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntNonRep;

import org.xml.sax.SAXException;

public class SwIntNonRepHandler
   extends AbstractHandler
{
   static final String copyright =
      "\n/*" +
      "\n * Licensed materials - Property of Northwind Systems" +
      "\n *" +
      "\n * 5655-FIN" +
      "\n * 5724-D96" +
      "\n *" +
      "\n * (C) Copyright Northwind Systems 2002, 2011" +
      "\n *" +
      "\n * US Government Users Restricted Rights - Use, duplication" +
      "\n * or disclosure restricted by GSA ADP Schedule Contract" +
      "\n * with Northwind Systems." +
      "\n */\n";

   private SwIntNonRep nonRep = null;

   public SwIntNonRepHandler(AbstractHandler parent)
   {
      super(parent);
      nonRep = new SwIntNonRep();
   }

   @Override
   public void endElement(String namespaceURI,
                          String localName,
                          String qName)
      throws SAXException
   {
      // Values are taken from the inherited data buffer at each end tag. Tags not listed here only
      // reach the base class.
      if (qName.equals("SwInt:NRType"))
      {
         nonRep.setSwIntNRType(data.toString());
      }
      else if (qName.equals("SwInt:NRWarning"))
      {
         nonRep.setSwIntNRWarning(data.toString());
      }
      super.endElement(namespaceURI, localName, qName);
   }

   @Override
   public void reset()
   {
      super.reset();
      // A new object, not a cleared one, so a result the parent already stored is not overwritten
      // by the next NonRep.
      nonRep = new SwIntNonRep();
   }

   public SwIntNonRep getSwIntNonRep()
   {
      return nonRep;
   }
}
