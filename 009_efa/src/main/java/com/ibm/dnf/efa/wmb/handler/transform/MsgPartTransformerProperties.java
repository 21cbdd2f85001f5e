package com.ibm.dnf.efa.wmb.handler.transform;

import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.MsgException;

/**
 * EFA message part transformer for MQ message properties.
 */
public class MsgPartTransformerProperties extends
        AbstractMsgPartTransformer
{

   static final String copyright = "\n/*\n * Licensed materials - Property of Example Vendor\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Vendor 2002, 2009\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Vendor.\n */\n";

   /** Message part XML element name. */
   public final static String ELEMENT_NAME = "Properties";

   /** Default MRM parser name. */
   public final static String DEFAULT_PARSER_NAME = "MQPROPERTYPARSER";

   /**
    * Default constructor.
    */
   public MsgPartTransformerProperties()
   {
      // No bean class is given, only the parser name.
      super(ELEMENT_NAME, null, DEFAULT_PARSER_NAME);
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.ibm.dnf.efa.wmb.handler.transform.AbstractMsgPartTransformer#msg2Bean(com.ibm.dnf.efa.common.msg.EfaMsgContainer,
    *      com.ibm.dnf.efa.common.msg.EfaMsgPartIf, java.lang.Object, java.lang.Object)
    */
   public void msg2Bean(EfaMsgContainer container, EfaMsgPartIf part,
                        Object msgCtx, Object messageElement) throws MsgException
   {
      // There are no accessible attributes in the MQ Properties, so no msg2Bean needed.
   }

   /**
    * Writes nothing, so the outgoing element gets no property entries from this transformer.
    * msg2Bean likewise adds no part to the container.
    */
   public void bean2Msg(EfaMsgPartIf part, Object msgCtx, Object messageElement) throws MsgException
   {
      //No default structures in properties... skip it.
   }
}
