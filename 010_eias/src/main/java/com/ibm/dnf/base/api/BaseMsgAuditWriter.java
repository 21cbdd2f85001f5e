package com.ibm.dnf.base.api;

import static com.ibm.dnf.com.FolderOps.append;

import com.ibm.dnf.mq.msg.MqDataDescription;
import com.ibm.dnf.util.StopRequestException;
import com.ibm.dnf.util.SystemOps;
import com.ibm.mq.MQQueue;

/**
 * Writes message audit records to the audit queue: a DnfMsgAudit folder that says which message
 * passed where, followed by the message's own header folders and its data.
 */
public class BaseMsgAuditWriter extends BaseWriter {

	public BaseMsgAuditWriter(MQQueue queue) {
		super(queue);
	}

	/**
	 * Writes one audit record. qualifier names the point of passage (such as DnfEiasAppCliReq);
	 * folders are the MQRFH2 folders of the message, or null; data is the message data, coded
	 * as dataDesc says.
	 */
	public void write(String ou, byte[] msgId, String msgType, String businessGroup, String messageGroup,
		String externalMessageId, String putApplName, String userId, String replyToQMgr, String replyToQ,
		String broker, String flowName, String qualifier, String[] folders, MqDataDescription dataDesc, byte[] data,
		String componentCode) throws StopRequestException {
		StringBuffer xml = new StringBuffer("<DnfMsgAudit>");
		append(xml, "Time", now());
		append(xml, "Ou", ou);
		append(xml, "MsgId", SystemOps.byteArrayToHexString(msgId));
		append(xml, "MsgType", msgType);
		append(xml, "BusinessGroup", businessGroup);
		append(xml, "MessageGroup", messageGroup);
		append(xml, "ExternalMessageId", externalMessageId);
		append(xml, "PutApplName", putApplName);
		append(xml, "UserId", userId);
		append(xml, "ReplyToQMgr", replyToQMgr);
		append(xml, "ReplyToQ", replyToQ);
		append(xml, "Broker", broker);
		append(xml, "FlowName", flowName);
		append(xml, "Qualifier", qualifier);
		append(xml, "ComponentCode", componentCode);
		xml.append("</DnfMsgAudit>");
		int n = folders != null ? folders.length : 0;
		String[] all = new String[n + 1];
		all[0] = xml.toString();
		if (n > 0)
			System.arraycopy(folders, 0, all, 1, n);
		put(all, dataDesc, data);
	}
}
