package com.ibm.dnf.base.api;

import static com.ibm.dnf.com.FolderOps.append;

import com.ibm.dnf.com.ComIbmDniFolder;
import com.ibm.dnf.mq.msg.MqBaseDataDescription;
import com.ibm.dnf.mq.msg.MqRFH2;
import com.ibm.dnf.nls.ProgramMsgs;
import com.ibm.dnf.swift.api.MqHaPayload;
import com.ibm.dnf.util.NamedHashtable;
import com.ibm.dnf.util.StopRequestException;
import com.ibm.dnf.util.SystemOps;
import com.ibm.mq.MQQueue;
import com.ibm.mq.constants.MQConstants;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Writes message warehouse records to the warehouse queue: a DnfMwh folder that describes the
 * message and its state, with the index entries of the domain, then the message's header folders
 * and, as the content selector says, its content.
 */
public class BaseMwhWriter extends BaseWriter {

	public BaseMwhWriter(MQQueue queue) {
		super(queue);
	}

	/**
	 * Writes one warehouse record. contentSelector "None" writes no content, "Body" the letter
	 * (letter, in the payload's charset) and "Complete" the whole payload. index holds the domain's
	 * index entries, written as an element of its name. rfh2 and comIbmDni give the header
	 * folders, comIbmDni in place of the header's own; either may be null.
	 */
	public void write(String ou, MqRFH2 rfh2, ComIbmDniFolder comIbmDni, String businessGroup, String messageGroup,
		String externalMessageId, String status, byte[] msgId, String mode, String contentSelector, String compression,
		String altUserId, Boolean pdIndicator, String application, String user, String userDefined1,
		String userDefined2, String userDefined3, String msgType, String domain, NamedHashtable index,
		MqHaPayload payload, byte[] letter) throws StopRequestException {
		StringBuffer xml = new StringBuffer("<DnfMwh>");
		append(xml, "Time", now());
		append(xml, "Ou", ou);
		append(xml, "BusinessGroup", businessGroup);
		append(xml, "MessageGroup", messageGroup);
		append(xml, "ExternalMessageId", externalMessageId);
		append(xml, "Status", status);
		append(xml, "MsgId", SystemOps.byteArrayToHexString(msgId));
		append(xml, "Mode", mode);
		append(xml, "ContentSelector", contentSelector);
		append(xml, "Compression", compression);
		append(xml, "AltUserId", altUserId);
		append(xml, "PDIndicator", pdIndicator);
		append(xml, "Application", application);
		append(xml, "User", user);
		append(xml, "UserDefined1", userDefined1);
		append(xml, "UserDefined2", userDefined2);
		append(xml, "UserDefined3", userDefined3);
		append(xml, "MsgType", msgType);
		append(xml, "Domain", domain);
		if (index != null) {
			xml.append('<').append(index.name).append('>');
			for (Enumeration keys = index.keys(); keys.hasMoreElements();) {
				String key = (String)keys.nextElement();
				append(xml, key, index.get(key));
			}
			xml.append("</").append(index.name).append('>');
		}
		xml.append("</DnfMwh>");

		String[] headerFolders = rfh2 != null ? rfh2.getFolders() : new String[0];
		String[] folders = new String[headerFolders.length + 2];
		folders[0] = xml.toString();
		System.arraycopy(headerFolders, 0, folders, 1, headerFolders.length);
		folders[folders.length - 1] = comIbmDni != null ? comIbmDni.toXmlString() : null;

		int iCCSID = payload != null ? payload.getCCSID() : MQConstants.MQCCSID_UTF_8;
		byte[] content = null;
		String format = MQConstants.MQFMT_STRING;
		if ("Body".equals(contentSelector))
			content = letter;
		else if (!"None".equals(contentSelector)) {
			if (payload != null) {
				try {
					content = payload.serialize();
				} catch (IOException ex) {
					throw new StopRequestException("com.internalError", new Object[] {
						ProgramMsgs.getMsgFragment("com.ioException", new Object[] { ex.getMessage() }) });
				}
				format = payload.getFormat();
			} else
				content = letter;
		}
		put(folders, new MqBaseDataDescription(MQConstants.MQENC_NATIVE, iCCSID, format), content);
	}
}
