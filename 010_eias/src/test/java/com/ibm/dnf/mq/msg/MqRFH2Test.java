/*
 * Checks MqRFH2 in both directions. The first test builds a nested ComIbmDni folder, serializes it
 * into an RFH2 header on an MQMessage followed by a body, and then reads the header back as a
 * request would arrive. It checks the header length, the next descriptor, the body, every folder
 * field and the removal of the folder. The second test feeds hand-built corrupt header bytes and
 * requires an MqMessageException whose hint names the fault.
 */
package com.ibm.dnf.mq.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.dnf.com.ClientSendFolder;
import com.ibm.dnf.com.ComIbmDniFolder;
import com.ibm.dnf.com.DnfFolder;
import com.ibm.dnf.com.HeaderInfoFolder;
import com.ibm.dnf.com.InterActFolder;
import com.ibm.dnf.com.PDProcessingFolder;
import com.ibm.dnf.com.SignatureInfoFolder;
import com.ibm.dnf.util.ByteArrayInputOutput;
import com.ibm.dnf.util.DomParser;
import com.ibm.mq.MQMessage;

import org.junit.Test;

public class MqRFH2Test
{
    /** An RFH2 with a ComIbmDni ClientSend folder, written and read back as a request arrives. */
    @Test
    public void clientSendFolderRoundTrip() throws Exception
    {
        ComIbmDniFolder dni = new ComIbmDniFolder("1.0");
        dni.ou = "OU1";
        dni.externalMessageId = "EXT-1";
        // The angle brackets and ampersand must be escaped on writing and restored on parsing; the
        // businessGroup assert below checks this.
        dni.businessGroup = "BG <A&B>";
        dni.messageGroup = "MG1";
        dni.dnf = new DnfFolder("1.0");
        dni.dnf.interAct = new InterActFolder("2.0");
        dni.dnf.interAct.mwh = "B";
        ClientSendFolder send = new ClientSendFolder();
        send.msgOptionSetName = "MOS1";
        send.appMsgRef = "REF-1";
        send.appPayloadMode = "Basic";
        send.bodyResponseMode = "Copy";
        send.deliveryMode = "SnF";
        send.notifQueue = "NOTIF.Q";
        send.deliveryNotif = Boolean.TRUE;
        send.appNotifQueueName = "APP.NOTIF.Q";
        send.requestCrypto = Boolean.FALSE;
        send.payloadType = "pacs.008";
        send.headerInfo = new HeaderInfoFolder();
        send.headerInfo.serviceName = "swift.fin";
        send.headerInfo.requestType = "fin.103";
        send.headerInfo.requestor = "o=bankabeb,o=swift";
        send.headerInfo.responder = "o=bankbebb,o=swift";
        send.headerInfo.authoriserDN = "cn=auth,o=bankabeb,o=swift";
        send.headerInfo.priority = "Urgent";
        send.headerInfo.requestRef = "RQ-1";
        send.headerInfo.nrIndicator = Boolean.TRUE;
        send.signatureInfo = new SignatureInfoFolder();
        send.signatureInfo.digestRef = "Sw.NRS";
        send.signatureInfo.digestAlgorithm = "SHA-256";
        send.signatureInfo.digestValue = "q1w2e3==";
        send.pdProcessing = new PDProcessingFolder();
        send.pdProcessing.pdAppRef = "PD-1";
        send.pdProcessing.pdAppInfo = "first try";
        dni.dnf.interAct.clientSend = send;

        // reversed integers, as on a little-endian platform
        MqRFH2 header = new MqRFH2(546, 1208);
        // padded beyond the next multiple of four, as a sender may
        header.putFolder("ComIbmDni", dni.toXmlString() + "     ");
        // The next descriptor names what follows the header, here a string body; the reader
        // exposes it as read.next.
        header.setNextDataDesc(new MqBaseDataDescription(546, 819, "MQSTR   "));
        MQMessage mqMessage = new MQMessage();
        mqMessage.encoding = 546;
        mqMessage.characterSet = 1208;
        mqMessage.format = "MQHRF2  ";
        header.serialize(mqMessage);
        mqMessage.write("caf\u00e9".getBytes("ISO-8859-1"));
        // Rewinds to the start so the constructor below reads the header just serialized.
        mqMessage.setDataOffset(0);

        MqRFH2 read = new MqRFH2(mqMessage, new MqBaseDataDescription(mqMessage));
        // the engine steps back by the length read to copy the header
        assertEquals(read.getLength(), mqMessage.getDataOffset());
        // The length must stay a multiple of four even though the folder text was given extra
        // trailing spaces.
        assertEquals(0, read.getLength() % 4);
        assertEquals(546, read.next.getEncoding());
        assertEquals("MQSTR   ", read.next.getFormat());
        // MqPayload reads from where the header ended, using read.next as its descriptor; the é
        // written as a single ISO-8859-1 byte must come back unchanged.
        assertEquals("caf\u00e9", new MqPayload(mqMessage, new MqDataIOStatus(mqMessage), read.next).getString());

        String folder = read.getFolder("ComIbmDni");
        // The folder text still carries its trailing spaces, so it is trimmed before DomParser
        // parses it as the ComIbmDni element.
        ComIbmDniFolder back = new ComIbmDniFolder(new DomParser().parseString(folder.trim(), "ComIbmDni"), "ComIbmDni");
        // Comparing the rebuilt XML with the original checks every serialized field in one step;
        // the asserts that follow check each typed field, such as requestCrypto coming back as
        // Boolean.FALSE and not null.
        assertEquals(dni.toXmlString(), back.toXmlString());
        assertEquals("BG <A&B>", back.businessGroup);
        assertEquals("2.0", back.dnf.interAct.version);
        ClientSendFolder got = back.dnf.interAct.clientSend;
        assertEquals("MOS1", got.msgOptionSetName);
        assertEquals("REF-1", got.appMsgRef);
        assertEquals("Basic", got.appPayloadMode);
        assertEquals("Copy", got.bodyResponseMode);
        assertEquals("SnF", got.deliveryMode);
        assertEquals("NOTIF.Q", got.notifQueue);
        assertEquals(Boolean.TRUE, got.deliveryNotif);
        assertEquals("APP.NOTIF.Q", got.appNotifQueueName);
        assertEquals(Boolean.FALSE, got.requestCrypto);
        assertEquals("pacs.008", got.payloadType);
        assertEquals("swift.fin", got.headerInfo.serviceName);
        assertEquals("fin.103", got.headerInfo.requestType);
        assertEquals("o=bankabeb,o=swift", got.headerInfo.requestor);
        assertEquals("o=bankbebb,o=swift", got.headerInfo.responder);
        assertEquals("cn=auth,o=bankabeb,o=swift", got.headerInfo.authoriserDN);
        assertEquals("Urgent", got.headerInfo.priority);
        assertEquals("RQ-1", got.headerInfo.requestRef);
        assertEquals(Boolean.TRUE, got.headerInfo.nrIndicator);
        assertEquals("Sw.NRS", got.signatureInfo.digestRef);
        assertEquals("SHA-256", got.signatureInfo.digestAlgorithm);
        assertEquals("q1w2e3==", got.signatureInfo.digestValue);
        assertEquals("PD-1", got.pdProcessing.pdAppRef);
        assertEquals("first try", got.pdProcessing.pdAppInfo);

        // the folder taken out, the header shrinks to its fixed part
        assertEquals(folder, read.removeFolder("ComIbmDni"));
        // With no folder left the length falls to 36 bytes, still a multiple of four.
        assertEquals(36, read.getLength());
    }

    /** A broken header is refused as a format error, not as an I/O failure. */
    @Test
    public void corruptHeaderRefused() throws Exception
    {
        // Hand-builds a 40-byte header holding the identifier, version 2 and a struct length of
        // 40; bytes 12 to 31 stay zero.
        byte[] data = new byte[40];
        ByteArrayInputOutput io = new ByteArrayInputOutput(data, false, "UTF-8");
        io.writeString("RFH ");
        io.writeInt(2);
        io.writeInt(40);
        // Offset 32 holds the folders' character set and offset 36 the first folder length, which
        // fills the last four bytes of the buffer.
        io.setPosition(32);
        io.writeInt(1208);
        io.writeInt(100);   // a folder longer than the header
        // Nothing follows the length field, so a claimed 100 bytes cannot fit within 40, and the
        // read must fail with a hint about the overrun.
        assertRefused(data, "overruns");

        // The overrun is still present, yet the expected hint names the identifier, so a bad
        // identifier must be the fault reported.
        data[0] = 'X';
        assertRefused(data, "identifier");
    }

    /**
     * Writes the bytes as an MQHRF2-format message, rewinds, and requires the constructor to throw
     * MqMessageException; any other exception, including an I/O failure, escapes and fails the
     * test.
     */
    private static void assertRefused(byte[] data, String hint) throws Exception
    {
        MQMessage mqMessage = new MQMessage();
        mqMessage.format = "MQHRF2  ";
        mqMessage.write(data);
        mqMessage.setDataOffset(0);
        try
        {
            new MqRFH2(mqMessage, new MqBaseDataDescription(mqMessage));
            fail();
        }
        catch (MqMessageException e)
        {
            // The hint is also the assertion message, so a failure shows the actual text.
            assertTrue(e.getHint(), e.getHint().contains(hint));
        }
    }
}
