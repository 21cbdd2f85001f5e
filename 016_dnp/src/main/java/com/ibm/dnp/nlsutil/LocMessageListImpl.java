/*
 * Collects localized messages in a list that is created only when the first non-null message
 * arrives. Every add path funnels through appendMessage, which drops nulls and creates the list on
 * first use. getMessages reports an empty list as null, while iterator returns an EmptyIterator
 * when no list exists.
 */
package com.ibm.dnp.nlsutil;

import com.ibm.dnp.use.EmptyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class LocMessageListImpl implements LocMessageList {

    protected List<LocMessage> loc_messages;

    protected void appendMessage(LocMessage m) {
        if (m == null)
            return;
        if (loc_messages == null)
            createMessageList();
        loc_messages.add(m);
    }

    protected void createMessageList() {
        loc_messages = new ArrayList<LocMessage>();
    }

    @Override
    public void addMessage(LocMessage m) {
        if (m == null)
            return;
        appendMessage(m);
    }

    @Override
    public void addMessageWithCause(LocMessage m) {
        if (m == null)
            return;
        appendMessage(m);
        // Only one level of cause is followed, and only when the message itself is a Throwable
        // whose direct cause is also a LocMessage.
        if (m instanceof Throwable) {
            Throwable m_t = (Throwable) m;
            LocMessage m_cause;
            Throwable t_cause;
            t_cause = m_t.getCause();
            if (t_cause instanceof LocMessage) {
                m_cause = (LocMessage) t_cause;
                // The cause is skipped when it carries the same message constant, so a wrapper
                // around an equivalent message is not listed twice.
                if (!m_cause.getMessageConst().equals(m.getMessageConst())) {
                    appendMessage(m_cause);
                }
            }
        }
    }

    @Override
    public final void addMessages(LocMessageList ml) {
        // getMessages on the other list may return null, which the collection overload treats as
        // nothing to add.
        if (ml != null)
            addMessages(ml.getMessages());
    }

    @Override
    public void addMessages(Collection<? extends LocMessage> messages) {
        if (messages == null || messages.isEmpty())
            return;
        for (LocMessage m : messages) {
            appendMessage(m);
        }
    }

    @Override
    public final List<LocMessage> getMessages() {
        List<LocMessage> msg_list;
        msg_list = loc_messages;
        // Callers must therefore null-check rather than rely on an empty list.
        if (msg_list != null && msg_list.isEmpty()) {
            msg_list = null;
        }
        return msg_list;
    }

    @Override
    public final Iterator<LocMessage> iterator() {
        Iterator<LocMessage> msg_list = null;
        if (loc_messages != null) {
            msg_list = loc_messages.iterator();
        }
        else {
            msg_list = new EmptyIterator<LocMessage>();
        }
        return msg_list;
    }


}
