package com.ibm.dnf.nls;

/**
 * An exception whose message comes from the message catalogue: msgKey names the entry and the
 * parameters fill its placeholders {1}, {2}, ... in order. Without a key the exception carries no
 * catalogue message.
 */
public class ProgramMsgsException extends Exception {
	private static final long serialVersionUID = 1L;

	public String msgKey;
	public Object[] parameters;

	public ProgramMsgsException() {
		super();
	}

	public ProgramMsgsException(String msgKey) {
		super();
		this.msgKey = msgKey;
	}

	/** The values for the placeholders. Subclasses that keep their own parameters override this. */
	public Object[] getMsgParameters() {
		return parameters;
	}

	/** The message with its id in front, for example "DNFE3405E ...". */
	@Override
	public String getMessage() {
		if (msgKey == null)
			return super.getMessage();
		return ProgramMsgs.getMsg(msgKey, getMsgParameters());
	}

	/** The message text without its id, to be passed on as a parameter of another message. */
	public String getHint() {
		if (msgKey == null)
			return super.getMessage();
		return ProgramMsgs.getMsgFragment(msgKey, getMsgParameters());
	}
}
