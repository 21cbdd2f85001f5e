/*
 * Wraps the single acknowledgement returned for a notify-file request. The field starts as an
 * empty SwAckMessage, so a default instance already has a non-null ack. The one-argument
 * constructor or the setter can replace it with any value, including null.
 */
package com.ibm.dnf.efa.common.msg.snl.parameter;

import com.ibm.dnf.efa.common.util.StringUtil;

public class SwNotifyFileResponse
{

   static final String copyright = "\n/*\n * Licensed materials - Property of IBM\n *\n * 5655-FIN"
            + "\n * 5724-D96\n *\n * (C) Copyright IBM Corp. 2002, 2011\n *\n"
            + " * US Government Users Restricted Rights - Use, duplication\n"
            + " * or disclosure restricted by GSA ADP Schedule Contract\n"
            + " * with IBM Corp.\n */\n";

   private static final String     sourceClass  = SwNotifyFileResponse.class.getName();

   protected SwAckMessage          swAckMessage     = new SwAckMessage();

   public SwNotifyFileResponse()
   {
      /*
       * NOP
       */
   }

   public SwNotifyFileResponse(SwAckMessage aMessage)
   {

      setSwAckMessage( aMessage );
   }

   public SwAckMessage getSwAckMessage()
   {
      return swAckMessage;
   }

   public void setSwAckMessage(SwAckMessage ackMessage)
   {
      this.swAckMessage = ackMessage;
   }

   @Override
   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append(sourceClass).append(StringUtil.LINE_FEED);

      // A null ack leaves only the class-name header line, while a non-null ack adds a
      // "Sw:AckMessage:" line carrying its toString.
      if (swAckMessage != null)
      	sb.append("Sw:AckMessage").append(":").append(swAckMessage.toString() ).append(StringUtil.LINE_FEED);
      return sb.toString();
   }
}
