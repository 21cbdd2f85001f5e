// Stand-in for the message broker's plug-in API (com.ibm.broker.plugin): a message tree (the
// message itself, a local or global environment, or an exception list) under one root element.
package com.ibm.broker.plugin;

public class MbMessage {

    private final MbElement root;

    /** An empty message. */
    public MbMessage() throws MbException {
        root = new MbElement(MbElement.TYPE_NAME, "Root", null);
    }

    /** A deep copy of the given message. */
    public MbMessage(MbMessage message) throws MbException {
        this();
        for (MbElement part = message.root.getFirstChild(); part != null; part = part.getNextSibling()) {
            root.append(part.copy());
        }
    }

    public MbElement getRootElement() throws MbException {
        return root;
    }

    /** Empties the message. */
    public void clearMessage() throws MbException {
        root.clear();
    }

    /** Completes the message before it is propagated; the options (1: validate) need nothing here. */
    public void finalizeMessage(int options) throws MbException {
    }

    /** The bitstream of the whole message: its parts (headers and body) in tree order. */
    public byte[] getBuffer() throws MbException {
        return Bitstreams.serialize(root, 0, 0);
    }
}
