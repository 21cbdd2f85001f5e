package com.ibm.dnf.efa.common.handler;

import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.optionset.SagCommOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptions;
import com.ibm.dnf.efa.common.optionset.TargetOptions;
import com.ibm.dnf.efa.common.util.BinaryData;

/**
 * Interface to drive any LFT (Location Free Transfer) funcionality
 *
 */
public interface LftHandlerIf {

    static final String copyright =
     "\n" +
     "/*\n" +
     " * Licensed materials - Property of Acme\n" +
     " *\n" +
     " * 5655-FIN\n" +
     " * 5724-D96\n" +
     " *\n" +
     " * (C) Copyright Acme Ltd. 2002, 2011\n" +
     " *\n" +
     " * US Government Users Restricted Rights - Use, duplication\n" +
     " * or disclosure restricted by GSA ADP Schedule Contract\n" +
     " * with Acme Ltd.\n" +
     " */\n";

    /**
     * File-level error codes. The four digits in each name match its numeric value, for example
     * 0110 is 110.
     */
    public static final int LFT_ERR_0110_FILE_ALREADY_EXISTS       = 110;

    public static final int LFT_ERR_0111_FILE_DOES_NOT_EXIST       = 111;

    public static final int LFT_ERR_0120_GENERAL_FILE_ERR          = 120;

    /**
     * Error codes for failed get and put transfers.
     */
    public static final int LFT_ERR_2112_GET_ERROR                 = 2112;

    public static final int LFT_ERR_2113_PUT_ERROR                 = 2113;

    /**
     * Message text for an oversized chunk. The default chunk size below is 4 * 1024 * 1024 =
     * 4,194,304 bytes.
     */
    public static final String LFT_CHUNK_ERROR_STRING              = "The chunk on the queue is larger than allowed";

    /**
     * Kept as a two-character string so the leading zero survives. As an int it would be 2.
     */
    public static final String LFT_MQ_COMMAND_VERSION_2            = "02";

    // the LFT chunk size in bytes. Using default of 4Mb.
    public static final int LFT_CHUNK_SIZE_DEFAULT                 = 4 * 1024 * 1024;

    /**
     * Sends a File to a Target System. The File Name must be a valid full path <br>
     *
     * @param aFsmState
     * @param aSagCommOptions
     * @param aSourceOptions
     * @return
     */
    public EfaMsgContainer putFile(FSMState aFsmState, SagCommOptions aSagCommOptions, SourceOptions aSourceOptions);

    /**
     * Receives a File from a Source System. The File Name must be a valid full path <br>
     *
     * @param aBinaryData
     * @param aSagCommOptions
     * @param aTargetOptions
     * @return
     */
    public Boolean retrieveFile(BinaryData aBinaryData, SagCommOptions aSagCommOptions, TargetOptions aTargetOptions);

    /**
     * Sends a 'Put' Command to the Sag Agent in order to initiate a Transfer 'FROM' the Target System
     *
     * @param aFsmState
     * @param aSagCommOptions
     * @param aEndPointId
     * @return
     */
    public EfaMsgContainer sendPutCmd(FSMState aFsmState, SagCommOptions aSagCommOptions, String aEndPointId);

    /**
     * Sends a 'Get' Command to the Sag Agent in order to initiate a Transfer 'FROM' the Target System
     *
     * @param aFsmState
     * @param aSagCommOptions
     * @param aEndPointId
     * @return
     */
    public EfaMsgContainer sendGetCmd(FSMState aFsmState, SagCommOptions aSagCommOptions, String aEndPointId);

    /**
     * Sends a Delete Command to the Sag Agent in order to initiate a Deletion of the File at the Source
     *
     * @param aFsmState
     * @param aSagCommOptions
     * @param aEndPointId
     * @return
     */
    public EfaMsgContainer sendDeleteCmd(FSMState aFsmState, SagCommOptions aSagCommOptions, String aEndPointId);
}
