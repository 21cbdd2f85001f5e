package com.ibm.dnf.base.api;

import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.mq.MqOps;
import com.ibm.dnf.mq.msg.MqBaseDataDescription;
import com.ibm.dnf.mq.msg.MqDataDescription;
import com.ibm.dnf.mq.msg.MqRFH2;
import com.ibm.dnf.nls.ProgramMsgs;
import com.ibm.dnf.util.StopRequestException;
import com.ibm.dnf.util.XmlOps;
import com.ibm.mq.MQException;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.MQConstants;

import java.io.IOException;
import java.time.Instant;

/**
 * The common part of the record writers: a record is a datagram whose MQRFH2 header (UTF-8,
 * native encoding) holds the record as an XML folder, possibly followed by other folders and by
 * message data. Records are put outside any unit of work, so they stand at once, and one at a
 * time, as the writer may serve several threads.
 */
abstract class BaseWriter {
	protected final MQQueue queue;

	protected BaseWriter(MQQueue queue) {
		this.queue = queue;
	}

	protected static String now() {
		return Instant.now().toString();
	}

	/**
	 * Puts a record: the header with the folders given (each under its root element name), then
	 * data as dataDesc describes it; no data without dataDesc.
	 */
	protected synchronized void put(String[] folders, MqDataDescription dataDesc, byte[] data) throws StopRequestException {
		MQMessage message = new MQMessage();
		message.messageType = MQConstants.MQMT_DATAGRAM;
		message.format = MQConstants.MQFMT_RF_HEADER_2;
		message.encoding = MQConstants.MQENC_NATIVE;
		message.characterSet = MQConstants.MQCCSID_UTF_8;
		MqRFH2 rfh2 = new MqRFH2(message.encoding, message.characterSet);
		for (String folder : folders)
			if (folder != null)
				rfh2.putFolder(XmlOps.getXmlRootNodeName(folder), folder);
		rfh2.setNextDataDesc(dataDesc != null && data != null ? dataDesc
			: new MqBaseDataDescription(message.encoding, message.characterSet, MQConstants.MQFMT_NONE));
		try {
			rfh2.serialize(message);
			if (dataDesc != null && data != null)
				message.write(data);
			queue.put(message);
		} catch (MQException ex) {
			throw new StopRequestException("com.queueNotAccessable", new Parameter[] { new Parameter(1, queue.name),
				new Parameter(2, System.getProperty("qmgr")), new Parameter(3, MqOps.getMQExceptionInfo(ex)) });
		} catch (IOException ex) {
			throw new StopRequestException("com.internalError", new Parameter[] {
				new Parameter(1, ProgramMsgs.getMsgFragment("com.ioException", new Object[] { ex.getMessage() })) });
		}
	}
}
