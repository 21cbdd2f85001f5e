package com.ibm.dnp.jab.was.impl;

import com.ibm.dnp.nlsutil.LocException;

/**
 * This interface is the main entry point to the JABAdapter--All methods
 * dealing in any way with messaging resources (queues etc.) should be obtained
 * through an instance of this interface.
 */
public interface MessagingAdapter {
    /**
     * As an interface field this is implicitly static and final, and every implementing class
     * inherits it. No method of this interface reads it.
     */
    public static final String COPYRIGHT =
        "\n Licensed materials - Property of Examplesoft\n" +
        "\n 5655-FIN\n 5724-D96\n" +
        "\n (C) Copyright Examplesoft Corp. 2002, 2011  All Rights Reserved.\n" +
        "\n US Government Users Restricted Rights - Use, duplication\n" +
        " or disclosure restricted by GSA ADP Schedule Contract\n with Examplesoft Corp.\n";

    /**
     * Create a new session for this adapter.
     * It is up to the caller of this method to close the created connection
     * again by means of the MessagingSession.closeSession() method. This is
     * not done automatically.
     *
     * @return messaging session
     * @throws LocException
     */
    public MessagingSession createSession() throws LocException;

    /**
     * get Reply Queue name
     *
     * @return String Reply Queue Name
     * @throws LocException
     */
    public String getReplyQueueName() throws LocException;
}
