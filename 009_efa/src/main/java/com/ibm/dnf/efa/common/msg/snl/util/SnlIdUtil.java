package com.ibm.dnf.efa.common.msg.snl.util;

public class SnlIdUtil {
	
	public static final int SNLID_LENGTH = 8;
	public static final int SNLID_WITH_DOMAIN_EXT_LENGTH = 10;
	
	/**
	 * Normalizes the SNL id: clears the domain extension, if it exists.
	 */
	public static String normalize(String logicTerminalId) {
		// Expects a non-null id. For example, "ABCDEFGHXY" becomes "abcdefgh". Ids of any other
		// length are only lowercased.
		if (logicTerminalId.length() == SNLID_WITH_DOMAIN_EXT_LENGTH) {
			logicTerminalId = logicTerminalId.substring(0, SnlIdUtil.SNLID_LENGTH);
		}
		return logicTerminalId.toLowerCase();
	}
	
}
