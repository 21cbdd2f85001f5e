package com.ibm.dnp.jab.common;

import java.util.Map;

/**
 * The <code>CommandHandlerIf</code> interface define methods
 * to sent commands to another system.
 *
 * @ibm-spi-interface
 */
public interface CommandHandlerIf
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
     * Checks if a <tt>ou</tt> and <tt>systemId</tt> is known and a connection can be established.
     *
     * @param ou OU
     * @param systemId system identification to check
     *
     * @return <tt>boolean</tt>
     *
     * @throws CommandException command error
     */
    public boolean isAvailable(String ou, String systemId)
    throws CommandException;

    /**
     * This method sends a command to target system identified by <tt>ou</tt> and
     * <tt>systemId</tt> and waits for the response.
     *
     * @param ou OU
     * @param systemId system identification to send the command to
     * @param componentId component identification
     * @param command command to send
     *
     * @return <tt>SimpleMessageData</tt>
     *
     * @throws CommandException command error
     * @throws TimeoutException timeout error
     */
    public SimpleMessageData execute(String ou,
                                     String systemId,
                                     String componentId,
                                     CommandData command)
    throws CommandException, TimeoutException;

    /**
     * This method sends a command to target system identified by <tt>ou</tt> and
     * <tt>systemId</tt> and waits for the response.<br>
     * The <tt>options</tt> argument is a hash table with named options to
     * manage or control the command execution.
     *
     * @param ou OU
     * @param systemId system identification to send the command to
     * @param componentId component identification
     * @param command command to send
     * @param options command options
     *
     * @return <tt>SimpleMessageData</tt>
     *
     * @throws CommandException command error
     * @throws TimeoutException timeout error
     */
    public SimpleMessageData execute(String ou,
                                     String systemId,
                                     String componentId,
                                     CommandData command,
                                     Map<String,String> options)
    throws CommandException, TimeoutException;

    /**
     * This method sends multiple commands to target system identified by <tt>ou</tt> and
     * <tt>systemId</tt> and waits for the responses.<br>
     * The <tt>multiple</tt> flag defines if the commands must be sent in one messages or
     * as multiple messages.
     *
     * @param ou OU
     * @param systemId system identification to send the commands to
     * @param componentId component identification
     * @param commands commands to send
     * @param multiple multiple flag
     *
     * @return <tt>List</tt> of <tt>SimpleMessageData</tt>
     *
     * @throws CommandException command error
     * @throws TimeoutException timeout error
     */
    public java.util.List<SimpleMessageData> execute(String ou,
                                                     String systemId,
                                                     String componentId,
                                                     java.util.List<CommandData> commands,
                                                     boolean multiple)
    throws CommandException, TimeoutException;

    /**
     * This method sends multiple commands to target system identified by <tt>ou</tt> and
     * <tt>systemId</tt> and waits for the responses.<br>
     * The <tt>multiple</tt> flag defines if the commands must be sent in one messages or
     * as multiple messages.<br>
     * The <tt>options</tt> argument is a hash table with named options to manage or
     * control the command execution.
     *
     * @param ou OU
     * @param systemId system identification to send the commands to
     * @param componentId component identification
     * @param commands commands to send
     * @param multiple multiple flag
     * @param options command options
     *
     * @return <tt>List</tt> of <tt>SimpleMessageData</tt>
     *
     * @throws CommandException command error
     * @throws TimeoutException timeout error
     */
    public java.util.List<SimpleMessageData> execute(String ou,
                                                     String systemId,
                                                     String componentId,
                                                     java.util.List<CommandData> commands,
                                                     boolean multiple,
                                                     Map<String,String> options)
    throws CommandException, TimeoutException;

    /**
     * Wait for a specific command response identified by the correlation ID.
     *
     * @param correlationId correlation ID
     *
     * @return <tt>SimpleMessageData</tt>
     *
     * @throws CommandException command error
     * @throws TimeoutException timeout error
     */
    public SimpleMessageData waitForAndGetResponse(String correlationId)
    throws CommandException, TimeoutException;
}
