/*
 * Checks how MsgUtil builds LFT command messages: the MQMD values derived from its arguments, and
 * the fixed text line that the LFT transformer writes.
 */
package com.ibm.dnf.efa.common.msg.lft;

import static org.junit.Assert.assertEquals;

import com.ibm.broker.plugin.MbMessage;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartLFT;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.MsgUtil;
import com.ibm.dnf.efa.wmb.element.MbElementProxy;
import com.ibm.dnf.efa.wmb.handler.transform.MsgPartTransformerLFT;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The LFT command message: version padded to 3, command padded to 7, then the file name (the path
 * for LIST), in a message of its own type with the expiry in tenths of a second.
 */
public class LftRequestTest {

    @Test
    public void commandsAreWrittenInTheFixedFormat() throws Exception {
        LftRequest put = new LftRequest();
        put.setCommand(LFTTypeEnum.PUT);
        put.setFileName("/lft/in/a.dat");
        put.setPath("/lft/in");
        // An expiry argument of 30 becomes an MQMD expiry of 300, because the MQMD counts tenths
        // of a second.
        EfaMsgContainer container = MsgUtil.createLFTMessage(put, Integer.valueOf(30), Boolean.TRUE, Boolean.TRUE);

        assertEquals(MsgTypeEnum.LFT, container.getMsgType());
        EfaMsgPartMqmd mqmd = (EfaMsgPartMqmd) container.findPart(EfaMsgPartMqmd.class);
        assertEquals(300, mqmd.getExpiry());
        assertEquals(16, mqmd.getMsgFlags());

        EfaMsgPartLFT part = (EfaMsgPartLFT) container.findPart(EfaMsgPartLFT.class);
        new MsgPartTransformerLFT().bean2Msg(part, null, new MbElementProxy(new MbMessage().getRootElement()));
        // "01" padded to 3 gives "01 ", PUT padded to 7 gives "PUT" followed by four blanks, and
        // the file name follows, not the path.
        assertEquals("01 PUT    /lft/in/a.dat", new String(part.getBitstream().getData(), StandardCharsets.ISO_8859_1));

        LftRequest list = new LftRequest();
        list.setCommand(LFTTypeEnum.LIST);
        list.setFileName("a.dat");
        list.setPath("/lft/in");
        // For LIST the path takes the place of the file name, and LIST is padded to 7 with three
        // blanks.
        assertEquals("01 LIST   /lft/in", list.getPaddedMsg());
    }

    @Test
    public void aConfirmationOfArrivalIsRequestedWhenAsked() {
        // The three-argument call asks for a confirmation of arrival.
        EfaMsgContainer container = MsgUtil.createLFTMessage(new LftFile(), Integer.valueOf(30), Boolean.TRUE);

        assertEquals(256, ((EfaMsgPartMqmd) container.findPart(EfaMsgPartMqmd.class)).getReport()); // MQRO_COA
    }
}
