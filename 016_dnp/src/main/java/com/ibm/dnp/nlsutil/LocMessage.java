package com.ibm.dnp.nlsutil;

import java.util.Locale;

/**
 * A message constant with its arguments, formatted on demand in a locale.
 */
public interface LocMessage {

    MessageConst getMessageConst();

    Object[] getArguments();

    /**
     * The text of the code of the given type in the default locale; when the message has no
     * code of that type, the text of its other code.
     */
    String format(MessageConst.CodeType type);

    String format(MessageConst.CodeType type, Locale locale);
}
