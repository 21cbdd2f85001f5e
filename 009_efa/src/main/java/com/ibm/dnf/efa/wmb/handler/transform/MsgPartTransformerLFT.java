/*
 * Converts LFT messages between a raw byte stream and EfaMsgPartLFT beans. msg2Bean serialises the
 * incoming element to bytes, logs it as ISO-8859-1 text, and fills an LftResponse with an error
 * code and the last entry taken from fixed byte positions. bean2Msg writes only an LftRequest: it
 * encodes the padded payload as ISO-8859-1, stores the bytes as the part's bitstream, and copies
 * them into a BLOB element. The part's partLogged flag makes sure each part's content is logged at
 * most once across these calls.
 */
package com.ibm.dnf.efa.wmb.handler.transform;

import com.ibm.dnf.efa.common.EfaTrcUtil;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartIf;
import com.ibm.dnf.efa.common.msg.EfaMsgPartLFT;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgPartTransformerSnlException;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.lft.LftRequest;
import com.ibm.dnf.efa.common.msg.lft.LftResponse;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Message Parser for the LFT
 */
public class MsgPartTransformerLFT extends AbstractMsgPartTransformer {

  static final String copyright = "\n" + "/*\n" + " * Licensed materials - Property of Examplesoft\n" + " *\n" + " * 5655-FIN\n" + " * 5724-D96\n" + " *\n" + " * (C) Copyright Examplesoft Inc. 2002, 2011\n" + " *\n" + " "
      + "* US Government Users Restricted Rights - Use, duplication\n"
      + " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Examplesoft Inc.\n" + " */\n";

  private static final String sourceClass = MsgPartTransformerLFT.class.getName();
  private static final transient Logger logger = Logger.getLogger(sourceClass);

  public static final String ELEMENT_NAME = "LFT";
  public static final String DEFAULT_PARSER_NAME = "none";
  public static final String MESSAGE_DESCRIPTION = "LFT Response";

  public MsgPartTransformerLFT() {
    super(ELEMENT_NAME, EfaMsgPartLFT.class, DEFAULT_PARSER_NAME);
  }

  @Override
  public void msg2Bean(EfaMsgContainer efaMsg, EfaMsgPartIf msgPart, Object wbiMsg, Object msgElement)
      throws MsgException {
    logger.entering(sourceClass, "msg2Bean", new Object[] {efaMsg, msgPart, wbiMsg, msgElement});

    EfaMsgPartLFT myPart = (EfaMsgPartLFT) msgPart;

    // get the bitstream
    LftResponse lft = new LftResponse();
    MbElementIf mei = (MbElementIf) msgElement;

    byte[] b = mei.toBitstream(null, null, null, 0, 0, 0);

    Level lv = EfaTrcUtil.getLevelForLFTMessage();
    // The message is logged only at the configured LFT level and only once per part; the flag is
    // set only after logging succeeds.
    if (logger.isLoggable(lv) && (!myPart.isPartLogged())) {
      // Log entire message
      try {
        logger.logp(lv, sourceClass, "msg2Bean", (efaMsg.isRestoredMsg() ? "Restored LFT [DB2][{0}]"
            : "Incoming LFT [MSG][{0}]"), new Object[] {StringUtil.decode("ISO-8859-1", b, 0, b.length)});
        myPart.setPartLogged(true);
      } catch (Exception e) {
        // A logging failure is reported at INFO and does not stop parsing.
        logger.log(Level.INFO, "Error logging Incoming LFT", e);
      }
    }

    BinaryData myBinData = new BinaryData(b);
    try {
      // A NumberFormatException here is recorded as DNFO3077E with the message id, but only if the
      // part has no error yet; parsing still goes on to the last entry.
      String code = myBinData.getStringPart(2, 7);
      lft.setErrorCode(code);
    } catch (NumberFormatException e) {
      myPart.addErrorIfEmpty(new MsgPartTransformerSnlException("DNFO3077E",
          new String[] {efaMsg.getMsgId().toString(), e.getMessage()}, e));
    }

    // read last entry
    lft.setLastEntry(myBinData.getStringPart(8, b.length - 8));

    myPart.setLftMessage(lft);
    efaMsg.setMsgType(MsgTypeEnum.LFT);
    // The message type and description are always overwritten with the LFT values.
    efaMsg.setDescription(MESSAGE_DESCRIPTION);

    logger.exiting(sourceClass, "msg2Bean");
  }

  @Override
  public void bean2Msg(EfaMsgPartIf msgPart, Object wbiMsg, Object msgElement) throws MsgException {

    logger.entering(sourceClass, "bean2Msg", new Object[] {msgPart, wbiMsg, msgElement});

    EfaMsgPartLFT myPart = (EfaMsgPartLFT) msgPart;
    MbElementIf mei = (MbElementIf) msgElement;

    // Only LftRequest beans are turned into bytes; for any other LFT message nothing is written to
    // the element.
    if (myPart.getLftMessage() instanceof LftRequest) {
      // get the padded payload
      String payload = ((LftRequest) myPart.getLftMessage()).getPaddedMsg();
      Level lv = EfaTrcUtil.getLevelForLFTMessage();
      if (logger.isLoggable(lv) && (!myPart.isPartLogged())) {
        logger.logp(lv, sourceClass, "bean2Msg", "Outgoing LFT [MSG][{0}]", new Object[] {payload});
        myPart.setPartLogged(true);
      }

      // The bitstream is stored on the part first because the BLOB element below reads its data
      // and length back from it.
      myPart.setBitStream(StringUtil.encode("ISO-8859-1", payload));

      String elementName = "BLOB";
      MbElementUtil.addElement(mei, elementName);
      MbElementUtil.addElement(mei, elementName, myPart.getBitstream(), myPart.getBitstream().getData().length);

    } else {
      // Non-request messages leave the element untouched and are noted only at INFO.
      if (logger.isLoggable(Level.INFO)) {
        logger.logp(Level.INFO, sourceClass, "bean2Msg", "Outgoing LFT file not logged (may be to large)");
      }
    }
    logger.exiting(sourceClass, "bean2Msg");
  }
}
