package com.ibm.dnp.nlsutil;

import java.util.Collection;
import java.util.List;

public interface LocMessageList extends Iterable<LocMessage> {

    void addMessage(LocMessage m);

    /**
     * Adds the message and, when it is a throwable, the localized message that caused it.
     */
    void addMessageWithCause(LocMessage m);

    void addMessages(LocMessageList ml);

    void addMessages(Collection<? extends LocMessage> messages);

    List<LocMessage> getMessages();
}
