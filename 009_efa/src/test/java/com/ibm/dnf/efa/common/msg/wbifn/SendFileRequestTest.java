/*
 * Checks that the WBI-FN transformer turns an MQRFH2 header with a ComIbmDni folder into a
 * SendFile request bean. The test builds the raw header bytes, and the broker parses them into an
 * element under a fresh message root. It wires the transformer into a registry that holds it and
 * two more part transformers, and runs msg2Bean into an empty container. It then reads the
 * EfaMsgPartWbifn part back and compares each request field with the folder XML.
 */
package com.ibm.dnf.efa.common.msg.wbifn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.MsgPartRegistry;
import com.ibm.dnf.efa.common.msg.MsgTypeEnum;
import com.ibm.dnf.efa.common.msg.api.SendFileRequest;
import com.ibm.dnf.efa.wmb.element.MbElementProxy;
import com.ibm.dnf.efa.wmb.handler.transform.MPTUnknownWbifn;
import com.ibm.dnf.efa.wmb.handler.transform.MsgPartTransformerWbifn;
import com.ibm.dnf.efa.wmb.handler.transform.api.MPTSendFile;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/**
 * An application's SendFile request, an MQRFH2 with the ComIbmDni folder, read by the WBI-FN
 * transformer into its bean.
 */
public class SendFileRequestTest {

    @Test
    public void rfh2SendFileRequestIsParsedIntoItsBean() throws Exception {
        // The service element DNF_O_FT under Function is one of the names given to the transformer
        // below, and the SendFile element beneath it carries every value asserted at the end.
        String folder = "<ComIbmDni><Version>1.0</Version><OU>OU1</OU><Function><DNF_O_FT><SendFile><Request>"
                + "<LogicalFileName>invoice.xml</LogicalFileName>"
                + "<SourceOptions><FileName>/data/out/invoice.xml</FileName></SourceOptions>"
                + "<TransferOptions><LocalDN>o=bankdeff,o=swift</LocalDN><RemoteDN>o=bankusnn,o=swift</RemoteDN>"
                + "<Service>swift.corp.fa</Service><RequestType>pain.001</RequestType></TransferOptions>"
                + "<RequestRef>REF-1</RequestRef>"
                + "</Request></SendFile></DNF_O_FT></Function></ComIbmDni>";
        MbElement root = new MbMessage().getRootElement();
        // The parser name selects the broker's RFH2 parser; the nulls and zeros leave message
        // type, set, format, encoding, CCSID and options unset.
        MbElement rfh2 = root.createElementAsLastChildFromBitstream(rfh2(folder), "MQHRF2", null, null, null, 0, 0, 0);

        MsgPartRegistry registry = new MsgPartRegistry();
        MsgPartTransformerWbifn wbifnTransformer = new MsgPartTransformerWbifn();
        wbifnTransformer.setServices(Arrays.asList("DNF_O_FT", "DNF_O_CMD"));
        wbifnTransformer.setMsgPartRegistry(registry);
        // Transformer and registry refer to each other: it gets the registry, is then registered
        // in it, and only after that are MPTSendFile and MPTUnknownWbifn added.
        registry.registerMsgPartTransformer(wbifnTransformer);
        registry.registerMsgPartTransformer(new MPTSendFile());
        registry.registerMsgPartTransformer(new MPTUnknownWbifn());

        EfaMsgContainer container = new EfaMsgContainer();
        wbifnTransformer.msg2Bean(container, null, null, new MbElementProxy(rfh2));

        EfaMsgPartWbifn wbifn = (EfaMsgPartWbifn) container.findPart(EfaMsgPartWbifn.class);
        // The part's error list is the failure message, so a failed parse shows its reasons.
        assertFalse(String.valueOf(wbifn.getErrors()), wbifn.hasErrors());
        assertEquals("OU1", wbifn.getOu());
        assertEquals(MsgTypeEnum.DNF_O_FT, container.getMsgType());
        SendFileRequest request = (SendFileRequest) wbifn.getRequest();
        assertEquals("invoice.xml", request.getLogicalFileName());
        assertEquals("/data/out/invoice.xml", request.getSourceOptions().getSourceName());
        assertEquals("o=bankdeff,o=swift", request.getTransferOptions().getLocalDN());
        assertEquals("o=bankusnn,o=swift", request.getTransferOptions().getRemoteDN());
        assertEquals("swift.corp.fa", request.getTransferOptions().getService());
        assertEquals("pain.001", request.getTransferOptions().getRequestType());
        assertEquals("REF-1", request.getRequestRef());
    }

    /** An MQRFH2 version 2 (big-endian, UTF-8 folders) with the one folder, then MQSTR data. */
    private static byte[] rfh2(String folderXml) {
        byte[] text = folderXml.getBytes(StandardCharsets.UTF_8);
        // Folder lengths in an MQRFH2 are multiples of four, so the copy rounds up: 53 bytes of
        // XML give (53 + 3) / 4 * 4 = 56, and the next line turns bytes 53 to 55 from zeros into
        // spaces.
        byte[] folder = Arrays.copyOf(text, (text.length + 3) / 4 * 4);
        Arrays.fill(folder, text.length, folder.length, (byte) ' ');
        // 36 bytes of fixed header, 4 for the folder length, then the padded folder; a 56-byte
        // folder gives 96, and no data follows the folder.
        int length = 36 + 4 + folder.length;
        // ByteBuffer is big-endian by default. Fields in order: struct id, version, total length,
        // encoding, CCSID, an 8-character format, flags, folder CCSID, folder length, folder
        // bytes.
        return ByteBuffer.allocate(length).put("RFH ".getBytes(StandardCharsets.US_ASCII)).putInt(2).putInt(length)
                .putInt(273).putInt(1208).put("MQSTR   ".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(1208)
                .putInt(folder.length).put(folder).array();
    }
}
