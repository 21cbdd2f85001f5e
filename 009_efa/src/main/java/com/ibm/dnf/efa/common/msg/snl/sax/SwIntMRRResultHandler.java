/*
 * Collects the SNLId and SNLEP text values into a SwIntMRRResult while a parent handler has handed
 * it the MRRResult element. It opens no nested handlers of its own. The parent resets it before
 * each use and reads the result at the closing MRRResult tag.
 */
package com.ibm.dnf.efa.common.msg.snl.sax;

import com.ibm.dnf.efa.common.msg.snl.parameter.SwIntMRRResult;

import org.xml.sax.SAXException;

public class SwIntMRRResultHandler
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

   private SwIntMRRResult mrrResult = null;

   public SwIntMRRResultHandler(AbstractHandler parent)
   {
      super(parent);
      mrrResult = new SwIntMRRResult();
   }

   @Override
   public void endElement(String namespaceURI,
                          String localName,
                          String qName)
      throws SAXException
   {
      // Other tags inside the element are ignored. A repeated tag overwrites the earlier text.
      if (qName.equals("SwInt:SNLId"))
      {
         mrrResult.setSwIntSNLId(data.toString());
      }
      else if (qName.equals("SwInt:SNLEP"))
      {
         mrrResult.setSwIntSNLEP(data.toString());
      }
      super.endElement(namespaceURI, localName, qName);
   }

   @Override
   public void reset()
   {
      super.reset();
      // A fresh object on reset, so the one already given to the parent stays intact.
      mrrResult = new SwIntMRRResult();
   }

   public SwIntMRRResult getSwIntMRRResult()
   {
      return mrrResult;
   }

}
