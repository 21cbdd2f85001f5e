package com.ibm.dnp.jab.common;

/**
 * The <code>EventHandlerIf</code> interface define methods
 * to store event objects in a queue.
 * @ibm-spi-interface
 */
public interface EventHandlerIf
{
//  -------------------------------------------------------------------------
//  Copyright
//  -------------------------------------------------------------------------
    static final String COPYRIGHT = "\n Licensed materials - Property of IBM\n\n" +
                                    " 5655-FIN\n" +
                                    " 5724-D96\n\n" +
                                    " (C) Copyright IBM Corp. 2002, 2011  All Rights Reserved.\n\n" +
                                    " US Government Users Restricted Rights - Use, duplication\n" +
                                    " or disclosure restricted by GSA ADP Schedule Contract\n" +
                                    " with IBM Corp.\n";

//  -------------------------------------------------------------------------
//  Public Methods
//  -------------------------------------------------------------------------
    /**
     * Stores a single event object in the location identified by the queue <tt>name</tt>.
     *
     * @param queue queuename
     * @param event the <tt>EventData</tt> object to store
     * @param handleAsync handle asynchronously
     *
     * @throws IllegalArgumentException validation error
     * @throws EventException error
     */
    void store(String queue, EventData event, boolean handleAsync)
    throws IllegalArgumentException, EventException;

    /**
     * Stores a list of event objects in the location identified by the queue <tt>name</tt>.
     *
     * @param queue queuename
     * @param events the <tt>List&lt;EventData&gt;</tt> objects to store
     * @param handleAsync handle asynchronously
     *
     * @throws IllegalArgumentException validation error
     * @throws EventException error
     */
    void store(String queue, java.util.List<EventData> events, boolean handleAsync)
    throws IllegalArgumentException, EventException;
}
