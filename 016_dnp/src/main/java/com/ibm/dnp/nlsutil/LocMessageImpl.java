/*
 * Holds a message constant and its arguments and formats them through the static format, which the
 * exception classes also call. The one-argument format reads the default locale at the moment of
 * the call.
 */
package com.ibm.dnp.nlsutil;

import java.util.Locale;

public class LocMessageImpl implements LocMessage {

    protected final MessageConst message_const;
    protected final Object[] arguments;

    public LocMessageImpl(MessageConst mc) {
        this(mc, null);
    }

    public LocMessageImpl(MessageConst mc, Object[] args) {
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
        return format(message_const, arguments, type, Locale.getDefault());
    }

    @Override
    public String format(MessageConst.CodeType type, Locale locale) {
        return format(message_const, arguments, type, locale);
    }

    /**
     * Shared by the exceptions: the code of the given type, else the other one.
     */
    static String format(MessageConst mc, Object[] args, MessageConst.CodeType type, Locale locale) {
        MessageCode code = mc.getMessageCode(type);
        // A message without the requested code uses the other one, so asking a message that has
        // only an event code for USER_RSP formats its event code.
        if (code == null) {
            code = mc.getMessageCode(type == MessageConst.CodeType.EVENT
                                     ? MessageConst.CodeType.USER_RSP : MessageConst.CodeType.EVENT);
        }
        // With neither code present, the message's name is returned instead of formatted text.
        if (code == null) {
            return mc.getName();
        }
        return code.format(args, locale);
    }
}
