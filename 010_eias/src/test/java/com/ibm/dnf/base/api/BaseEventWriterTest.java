package com.ibm.dnf.base.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.mq.msg.MqBaseDataDescription;
import com.ibm.dnf.mq.msg.MqRFH2;
import com.ibm.dnf.nls.ProgramMsgs;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.constants.MQConstants;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** An event as the engine writes it arrives on the event queue as an MQRFH2 record at once. */
public class BaseEventWriterTest {
	@Rule
	public TemporaryFolder mqDir = new TemporaryFolder();

	@Test
	public void eventIsAnRfh2FolderWithIdAndParameters() throws Exception {
		System.setProperty("mq.dir", mqDir.getRoot().getPath());
		new File(mqDir.getRoot(), "DNF.EVENT").mkdir();
		MQQueueManager writerConnection = new MQQueueManager("QM1");
		BaseEventWriter writer = new BaseEventWriter(writerConnection.accessQueue("DNF.EVENT", MQConstants.MQOO_OUTPUT));

		writer.write("OU1", ProgramMsgs.getMsgId("dnfe.ee.noConfigForOU"), "EIAS", "CP_QM1", "EIAS", null, null, null, null,
			new Parameter[] { new Parameter(1, "OU<1>") });

		MQMessage event = new MQMessage();
		new MQQueueManager("QM1").accessQueue("DNF.EVENT", MQConstants.MQOO_INPUT_AS_Q_DEF).get(event);
		assertEquals(MQConstants.MQFMT_RF_HEADER_2, event.format);
		String folder = new MqRFH2(event, new MqBaseDataDescription(event)).getFolder("DnfEvent");
		assertTrue(folder, folder.contains("<Ou>OU1</Ou><MsgId>DNFE3404E</MsgId><Service>EIAS</Service>"));
		assertTrue(folder, folder.contains("<Parameter1>OU&lt;1&gt;</Parameter1>"));
		writerConnection.disconnect();
	}
}
