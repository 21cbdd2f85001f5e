package com.ibm.dnp.nlsutil;

/**
 * A message as the program names it: the code shown to the user and the code written to the
 * event log, either of which may be null.
 */
public class MessageConst {

    /**
     * Which of the two codes a text is made from.
     */
    public enum CodeType {
        USER_RSP,
        EVENT
    }

    protected final MessageCode user_response_code;
    protected final MessageCode event_code;
    protected final String name;

    public MessageConst(MessageCode userResponseCode, MessageCode eventCode, String name) {
        this.user_response_code = userResponseCode;
        this.event_code = eventCode;
        this.name = name;
    }

    public MessageCode getUserResponseCode() {
        return user_response_code;
    }

    public MessageCode getEventCode() {
        return event_code;
    }

    /**
     * @return the code of the given type, or null if this message has none
     */
    public MessageCode getMessageCode(CodeType type) {
        return (type == CodeType.EVENT) ? event_code : user_response_code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
