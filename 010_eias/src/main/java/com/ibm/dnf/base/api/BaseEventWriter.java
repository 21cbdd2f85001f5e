package com.ibm.dnf.base.api;

import static com.ibm.dnf.com.FolderOps.append;

import com.ibm.dnf.com.Parameter;
import com.ibm.dnf.util.StopRequestException;
import com.ibm.mq.MQQueue;

/**
 * Writes events to the event queue: each a DnfEvent folder with the time, the OU, the message id
 * of the event and its parameters, and where it comes from.
 */
public class BaseEventWriter extends BaseWriter {

	public BaseEventWriter(MQQueue queue) {
		super(queue);
	}

	/**
	 * Writes one event. msgId is the catalogue id (ProgramMsgs.getMsgId); data, payload and
	 * correlation are written as text when given.
	 */
	public void write(String ou, String msgId, String service, String component, String componentCode, String broker,
		Object data, Object payload, Object correlation, Parameter[] parameters) throws StopRequestException {
		StringBuffer xml = new StringBuffer("<DnfEvent>");
		append(xml, "Time", now());
		append(xml, "Ou", ou);
		append(xml, "MsgId", msgId);
		append(xml, "Service", service);
		append(xml, "Component", component);
		append(xml, "ComponentCode", componentCode);
		append(xml, "Broker", broker);
		append(xml, "Data", data);
		append(xml, "Payload", payload);
		append(xml, "Correlation", correlation);
		append(xml, parameters);
		put(new String[] { xml.append("</DnfEvent>").toString() }, null, null);
	}
}
