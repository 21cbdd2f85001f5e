package com.ibm.dnf.util;

import com.ibm.dnf.nls.ProgramMsgs;

import java.io.PrintStream;

/** Facts about the platform and small helpers used everywhere. */
public final class SystemOps {
	/** Whether the program runs on z/OS, where the tables have a ROWID column. */
	public static final boolean fRunOn390;

	static {
		String os = System.getProperty("os.name", "");
		fRunOn390 = os.contains("z/OS") || os.contains("OS/390");
	}

	private SystemOps() {
	}

	/** The bytes as upper-case hexadecimal digits, two per byte; null gives null. */
	public static String byteArrayToHexString(byte[] bytes) {
		if (bytes == null)
			return null;
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
			sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
				.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
		return sb.toString();
	}

	/** Whether every byte is zero (true for null or no bytes). */
	public static boolean byteArraysIsZero(byte[] bytes) {
		if (bytes != null)
			for (byte b : bytes)
				if (b != 0)
					return false;
		return true;
	}

	/**
	 * A setting that depends on the platform, such as db.tbl.serverRef; it is read from the system
	 * properties (the ini file loaded by ProgramInit sets them). Null if not set.
	 */
	public static String getArchProperty(String key) {
		return System.getProperty(key);
	}

	/** Reports an exception that nothing else handled. */
	public static void handleRuntimeException(Throwable t, PrintStream out) {
		out.println(ProgramMsgs.getMsg("com.internalError", new Object[] {
			ProgramMsgs.getMsgFragment("com.unexpectedException", new Object[] { t.getClass().getName(), t.getMessage() }) }));
		t.printStackTrace(out);
	}
}
