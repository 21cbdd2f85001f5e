package com.ibm.dnp.nlsutil;

import java.util.Locale;

/**
 * A checked exception whose message is a localized message: "code: text", the code being the
 * user-response code, or the event code when the message has no user-response code.
 */
public class LocException extends Exception implements LocMessage {

    private static final long serialVersionUID = 1L;

    protected final MessageConst message_const;
    protected final Object[] arguments;

    public LocException(MessageConst mc) {
        this(mc, null, null);
    }

    public LocException(MessageConst mc, Object[] args) {
        this(mc, args, null);
    }

    public LocException(MessageConst mc, Throwable cause) {
        this(mc, null, cause);
    }

    public LocException(MessageConst mc, Object[] args, Throwable cause) {
        super(cause);
        this.message_const = mc;
        this.arguments = args;
    }

    @Override
    public MessageConst getMessageConst() {
        return message_const;
    }

    @Override
    public Object[] getArguments() {
        return arguments;
    }

    @Override
    public String format(MessageConst.CodeType type) {
        return format(type, Locale.getDefault());
    }

    @Override
    public String format(MessageConst.CodeType type, Locale locale) {
        return LocMessageImpl.format(message_const, arguments, type, locale);
    }

    @Override
    public String getMessage() {
        return format(MessageConst.CodeType.USER_RSP);
    }
}
