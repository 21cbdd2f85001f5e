package com.ibm.dnp.jab.was.impl;

import com.ibm.dnp.jab.common.CommandException;
import com.ibm.dnp.jab.common.ConfigurationException;
import com.ibm.dnp.jab.common.EventException;
import com.ibm.dnp.jab.common.SimpleMessageData;
import com.ibm.dnp.jab.common.TimeoutException;
import com.ibm.dnp.nlsutil.LocException;

import java.util.List;

/**
 * Class wrapping functionality needed for JAB protocols.
 */
public interface MessagingSession {
    /**
     * Implicitly static and final, inherited by JmsSession and any other implementation.
     */
    public static final String COPYRIGHT =
        "\n Licensed materials - Property of Examplesoft\n" +
        "\n 5655-FIN\n 5724-D96\n" +
        "\n (C) Copyright Examplesoft Corp. 2002, 2011  All Rights Reserved.\n" +
        "\n US Government Users Restricted Rights - Use, duplication\n" +
        " or disclosure restricted by GSA ADP Schedule Contract\n with Examplesoft Corp.\n";

    /**
     * send the event request to the configured event queue
     *
     * @param tableS event request to send
     * @throws EventException
     */
    public void sendEventRequest(final String tableS)
            throws EventException;

    /**
     * send the RCP equivalent of the tables passed as String
     *
     * @param tableC request to send
     * @return the reply's <code>&lt;ComIbmDni&gt;</code> element or <code>null</code>
     * @throws ConfigurationException if the placed to send the request does not exist
     * @throws TimeoutException       if JAB server does not respond back
     */
    public String callRCP(final String tableC)
            throws ConfigurationException, TimeoutException;

    /**
     * send the RSP equivalent of the tables passed as String
     *
     * @param tableC request to send
     * @return the reply's <code>&lt;ComIbmDni&gt;</code> element or <code>null</code>
     * @throws com.ibm.dnp.jab.common.SecurityException if the placed to send the request does not exist
     * @throws TimeoutException  if JAB server does not respond back
     */
    public String callRSP(final String tableC)
            throws com.ibm.dnp.jab.common.SecurityException, TimeoutException;

    /**
     * check if requests can be sent for specified ou.ou-user and service
     *
     * @param instance - instance (same as jab instance)
     * @param ou       - OU
     * @param service - service
     * @return true if requests can be sent
     * @throws CommandException if something goes wrong
     */
    public boolean canSendRequests(final String instance, final String ou, final String service) throws CommandException;

    /**
     * send the list of requests to specified ou,ou-user and service
     *
     * @param qualifier  - (optional) user ID
     * @param instance   - instance (same as jab instance)
     * @param ou         - OU
     * @param service    - service
     * @param requests   List of requests (SimpleMessageData instances)
     * @return the corresponding list of replies
     * @throws CommandException if something goes wrong
     * @throws TimeoutException if not all requests could be processed within the timeout
     */
    public List<SimpleMessageData> sendRequests(final String qualifier,
                                                final String instance,
                                                final String ou,
                                                final String service,
                                                final List<SimpleMessageData> requests)
            throws CommandException, TimeoutException;

    /**
     * send the list of requests to specified ou.ou-user and service
     *
     * @param qualifier   - (optional) user ID
     * @param instance    - instance (same as jab instance)
     * @param ou          - OU
     * @param service     - service
     * @param requests    List of requests (SimpleMessageData instances)
     * @param attimeoutms - timeout in milliseconds for receiving replies
     * @return the corresponding list of replies
     * @throws CommandException if something goes wrong
     * @throws TimeoutException if not all requests could be processed within the timeout
     */

    public List<SimpleMessageData> sendRequests(final String qualifier,
                                                final String instance,
                                                final String ou,
                                                final String service,
                                                final List<SimpleMessageData> requests,
                                                final long attimeoutms)
            throws CommandException, TimeoutException;

    /**
     * fetch a reply for specified message ID
     *
     * @param messageID the message ID
     * @return the reply content
     * @throws CommandException if something goes wrong
     * @throws TimeoutException if no reply could be obtained within the timeout
     */
    public SimpleMessageData receiveReply(String messageID)
            throws CommandException, TimeoutException;

    /**
     * fetch a reply for specified message ID for given timeout
     *
     * @param messageID the message ID
     * @param timeoutMS timeout in milliseconds
     * @return the reply content
     * @throws CommandException if something goes wrong
     * @throws TimeoutException if no reply could be obtained within the timeout
     */
    public SimpleMessageData receiveReply(String messageID, long timeoutMS)
            throws CommandException, TimeoutException;

    /**
     * Close the session
     *
     * @throws LocException
     */
    public void closeSession() throws LocException;
}
