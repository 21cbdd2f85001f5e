/*
 * Moves files between the local file system and the SAG system over MQ, and sends the LFT put, get
 * and delete commands that go with those transfers, optionally splitting file contents into
 * grouped chunk messages. Each public method builds a broker message assembly and fills in MQMD
 * fields and the LocalEnvironment input for the sub flow (Destination/MQ for puts, MQ/GET for
 * gets). It then propagates the assembly to the mqOut or lftGet terminal and reads the flow's
 * results back from the GlobalEnvironment under ComIbmDni. putFile stores the request correl id,
 * and when chunking also the group id, in the FSM state, and sendPutCmd later reads that id from
 * the same state, so the file put must come before the put command. putFile, retrieveFile and
 * sendSag each end by calling the overridden cleanup, which removes the put output data before the
 * base cleanup runs.
 */
package com.ibm.dnf.efa.wmb.handler.lft;

import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbOutputTerminal;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaIllegalArgumentException;
import com.ibm.dnf.efa.common.fsm.dao.entity.FSMState;
import com.ibm.dnf.efa.common.handler.LftHandlerIf;
import com.ibm.dnf.efa.common.mq.MQConstants;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.MsgException;
import com.ibm.dnf.efa.common.msg.MsgUtil;
import com.ibm.dnf.efa.common.msg.lft.LFTTypeEnum;
import com.ibm.dnf.efa.common.msg.lft.LftFile;
import com.ibm.dnf.efa.common.msg.lft.LftRequest;
import com.ibm.dnf.efa.common.optionset.CommonProperties;
import com.ibm.dnf.efa.common.optionset.SagCommOptions;
import com.ibm.dnf.efa.common.optionset.SourceOptions;
import com.ibm.dnf.efa.common.optionset.TargetOptions;
import com.ibm.dnf.efa.common.util.BinaryData;
import com.ibm.dnf.efa.common.util.EfaIOException;
import com.ibm.dnf.efa.common.util.FileUtil;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.ft.dao.entity.SagFSMData;
import com.ibm.dnf.efa.wmb.EfaMbException;
import com.ibm.dnf.efa.wmb.RequestContext;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.element.MbMessageIf;
import com.ibm.dnf.efa.wmb.handler.AbstractWbifnHandler;
import com.ibm.dnf.efa.wmb.handler.HandlerUtil;
import com.ibm.dnf.efa.wmb.handler.output.EfaOutputException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handler for transferring files to and from the SAG system via LFT,
 * optionally in chunks.
 */
public class LftHandler
      extends AbstractWbifnHandler
      implements LftHandlerIf {
   /**
    * The copyright.
    */
   static final String copyright =
         "\n/*\n"
               + " * Licensed materials - Property of Example Corp.\n"
               + " *\n"
               + " * 5655-FIN\n"
               + " * 5724-D96\n"
               + " *\n"
               + " * (C) Copyright Example Corp. 2002, 2009\n"
               + " *\n"
               + " * US Government Users Restricted Rights - Use, duplication\n"
               + " * or disclosure restricted by GSA ADP Schedule Contract\n"
               + " * with Example Corp.\n"
               + " */\n";

   // constants
   private static final String clazz = LftHandler.class.getName();

   /**
    * Shared by every method of the class; entering and exiting traces are written at FINER, and
    * chunk progress is written at FINE.
    */
   private static final transient Logger logger =
         Logger.getLogger(clazz);

   /**
    * The name of the message content for adapter mqPut flow input.
    */
   private static final transient String MQPUT_DATA_PATH_INPUT =
         "Destination/MQ/DestinationData";

   /**
    * The name of the message content for adapter mqPut flow output.
    */
   private static final transient String MQPUT_DATA_PATH_OUTPUT =
         "ComIbmDni/DestinationData";

   /**
    * The name of the message content for adapter lftGet flow input.
    */
   private static final transient String MQGET_DATA_PATH_INPUT =
         "MQ/GET";

   /**
    * The name of the message content for adapter lftGet flow output.
    */
   private static final transient String MQGET_DATA_PATH_OUTPUT =
         "ComIbmDni/LFTRsp";

   /**
    * Transfer file to SAG system.
    */
   public EfaMsgContainer putFile(
         FSMState state,
         SagCommOptions options,
         SourceOptions source) {
      String fileName = source.getSourceName();
      final String meth = "putFile";

      // The trace records the source file name rather than the whole SourceOptions object.
      logger.entering(clazz, meth, new Object[] { state,
            options, fileName});

      // These are declared outside the try block so the finally block can clean up the assembly
      // and close whichever streams were opened, even when an earlier step throws.
      EfaMsgContainer efaMsgReq = null;
      InputStream ifs = null;
      ByteArrayOutputStreamNoCopy ofs = null;
      MbMessageAssembly assembly = null;

      try {
         // Reset local state
         ifs = null;
         ofs = null;
         assembly = null;
         efaMsgReq = null;

         // Create new LFT message.
         LftFile msg = new LftFile();
         // The container built here is the value that putFile returns. It is created with the LFT
         // timeout and the flag TRUE, whereas the three command methods pass FALSE.
         efaMsgReq =
               MsgUtil.createLFTMessage(
                  msg,
                  options.getLftTimeOut(), Boolean.TRUE);

         // Create MbMessageAssembly from EfaMsgContainer
         assembly =
               (MbMessageAssembly) msgTransformationHandler.container2Msg(efaMsgReq);

         // The same assembly carries the input for the mqOut flow in its local environment and
         // receives that flow's output, DestinationData, in its global environment. Both handles
         // therefore stay valid across every propagate in this method.
         MbElementIf globalElem = getGlobalEnvironment(assembly);
         MbElementIf localElem = getLocalEnvironment(assembly);
         MbElementIf reqMsg = getMessage(assembly);
         // The ReplyTo fields are written into this MQMD once. In chunked mode, Expiry,
         // MsgSeqNumber, MsgFlags and GroupId are rewritten here before each put.
         MbElementIf mqPutHeaderElem = reqMsg.getFirstElementByPath("MQMD");
         MbElementIf blobElem = reqMsg.getFirstElementByPath("BLOB");
         // If the converted message has no BLOB element, a child named NONE is added to hold the
         // data. The file bytes always go into a BLOB child beneath whichever element is used.
         if (blobElem == null) {
            blobElem = reqMsg.createElementAsLastChild("NONE");
         }

         String sagQueueManager =
               options.getSagQueueManager();
         // A blank SAG queue manager in the options falls back to the common-properties queue
         // manager, the same rule that sendSag applies to command messages.
         if (StringUtil.isBlank(sagQueueManager)) {
            sagQueueManager =
                  state
                        .getConfig()
                        .getCommonProperties()
                        .getQueueManager();
         }
         // File data goes to the LFT put-file queue, not to the SAG request queue that the command
         // methods use.
         String sagRequestQueue =
               options.getLftPutFileQueue();

         // set queueManager and queueName
         MbElementIf putDataElem =
               create(localElem, MQPUT_DATA_PATH_INPUT);
         // The mqOut flow reads its target queue manager, its queue and transactionMode "no" from
         // this DestinationData element, which is built once and reused for every chunk.
         create(
            putDataElem,
            "queueManagerName",
            sagQueueManager);
         create(
            putDataElem,
            "queueName",
            sagRequestQueue);
         create(
            putDataElem,
            "transactionMode",
            "no");

         // Request message header section

         CommonProperties cprop =
               state.getConfig().getCommonProperties();
         // set replyToQMgr
         create(
            mqPutHeaderElem,
            "ReplyToQMgr",
            cprop.getQueueManager());
         // set replyToQ
         create(
            mqPutHeaderElem,
            "ReplyToQ",
            cprop.getQueueNameFTTML());

         // Open input stream
         ifs = FileUtil.openInputStream4File(fileName);

         // Without chunking, the whole file goes out in one message. The buffer is sized to the
         // file length, cast to int, so a 5000-byte file gives one 5000-byte BLOB and one put.
         if (options.isLftChunking() == false) {
            // Transmit file as a whole
            long length =
                  FileUtil.getFileLength(fileName);
            // Create output stream with file length
            ofs = new ByteArrayOutputStreamNoCopy((int) length);
            // Copy file to output stream
            FileUtil.copy(ifs, ofs);
            // Set blob element
            create(blobElem, "BLOB", ofs.toByteArray());

            // Put the file on the SAG.
            propagate(assembly, "mqOut");
            // Check for exceptions in output
            HandlerUtil.checkMsgException(
               assembly,
               sagQueueManager,
               sagRequestQueue);

            // Extract correl id from MQPUT output data
            MbElementIf putDataOutElem =
                  globalElem.getFirstElementByPath(MQPUT_DATA_PATH_OUTPUT);
            // Only the correl id is stored in this branch. sendPutCmd uses it to correlate the put
            // command when chunking is off, and no group id is set.
            if (putDataOutElem != null) {
               state
                     .setRequestCorrelId(MbElementUtil.getPathBinaryValue(
                        putDataOutElem,
                        "correlId"));
            }
         }
         else {
            // Transmit file in chunks
            long seq = 1;
            // offset counts the bytes already put, and rc is reused to hold the MsgFlags value for
            // the current chunk.
            long offset = 0;
            int rc = 8;
            long length =
                  FileUtil.getFileLength(fileName);
            // The option is given in MiB, so a chunk size of 100 becomes 104857600 bytes.
            long chunkSize = options.getLftChunkSize().intValue() * 1024 * 1024;

            logger.logp(
               Level.FINE,
               clazz,
               meth,
               "LFT chunking enabled; file size = {0}, chunk size = {1}",
               new Object[] { new Long(length), new Long(chunkSize)});

            // Create reusable output stream for chunks
            ofs = new ByteArrayOutputStreamNoCopy((int) chunkSize);

            // With a 250 MiB file and 100 MiB chunks, the loop runs three times at offsets 0, 100
            // and 200 MiB and sends sequence numbers 1, 2 and 3. An empty file never enters the
            // loop.
            while (offset < length) {
               // While more than one full chunk remains, the chunk-sized buffer is emptied and
               // reused. Only the final chunk gets a new buffer sized to the remainder.
               if (length - offset > chunkSize) {
                  ofs.reset();
                  logger.logp(
                     Level.FINE,
                     clazz,
                     meth,
                     "Reuse existing output stream; size = {0}",
                     new Long(chunkSize));
               }
               else {
                  FileUtil.close(ofs);
                  ofs = null;
                  // In the 250 MiB example, the third pass creates a buffer of 50 MiB. When the
                  // file length is an exact multiple, as with 200 MiB, the last buffer is a full
                  // 100 MiB, because the test above is strictly greater than.
                  ofs = new ByteArrayOutputStreamNoCopy((int) (length - offset));
                  logger.logp(
                     Level.FINE,
                     clazz,
                     meth,
                     "Create new output stream; size = {0}",
                     new Long((length - offset)));
               }
               // This reads at most chunkSize bytes from the still-open file stream, continuing
               // where the previous chunk stopped, so the chunks are put in file order.
               FileUtil.copyChunks(ifs, ofs, (int) chunkSize);
               create(blobElem, "BLOB", ofs.toByteArray());

               // Calculate expiry in 1/10 sec from timeout and request
               // expiration, number of chunks and retry count
               long expiry =
                     ((long) (options.getLftTimeOut() +
                           state.getConfig().getEfaParameters().getSNLRequestExpiration()))
                           * (length / chunkSize + 1)
                           * (long) options.getLftMaxRetryCount().intValue()
                           * 10;

               // Expiry is (LFT timeout + SNL request expiration) × (length / chunkSize + 1) × max
               // retry count × 10. For example, (60 + 30) × (250/100 + 1 = 3) × 3 × 10 = 8100
               // tenths of a second, which is 810 s. None of these inputs change inside the loop,
               // so every chunk gets the same value, cast to int.
               create(mqPutHeaderElem, "Expiry", new Integer(
                  (int) expiry));
               // Sequence numbers start at 1 and rise by one per chunk, so MQ can order the group
               // members.
               create(
                  mqPutHeaderElem,
                  "MsgSeqNumber",
                  new Integer((int) seq));
               // Flag for message in group
               rc = 8;
               // Flag for last message in group
               if (offset + chunkSize >= length) {
                  // Every chunk carries 8 (message in group). The chunk whose end reaches the file
                  // length also gets 16 (last message in group), giving 24. For 250 MiB, the third
                  // chunk at offset 200 MiB gets 24, because 200 + 100 ≥ 250.
                  rc += 16;
               }
               create(
                  mqPutHeaderElem,
                  "MsgFlags",
                  new Integer(rc));

               // Put the chunk on the SAG
               propagate(assembly, "mqOut");
               // Check for exceptions in output
               HandlerUtil.checkMsgException(
                  assembly,
                  sagQueueManager,
                  sagRequestQueue);

               // Extract group id from MQPUT output data and
               // use in subsequent puts
               MbElementIf putDataOutElem =
                     globalElem.getFirstElementByPath(MQPUT_DATA_PATH_OUTPUT);
               // The GroupId reported by the put is copied into the MQMD, so the following chunks
               // are sent with the group id of the earlier put. If the output data is missing,
               // only a warning is logged and the next chunk goes out without a copied group id.
               if (putDataOutElem != null) {
                  create(
                     mqPutHeaderElem,
                     "GroupId",
                     putDataOutElem.getFirstElementByPath("GroupId").getValue());
               }
               else {
                  logger.logp(
                     Level.WARNING,
                     clazz,
                     meth,
                     "Output data not found");
               }

               // increase sequence
               seq++;
               // offset advances by the number of bytes actually placed in the buffer, not by
               // chunkSize, so the final partial chunk brings it exactly to length.
               offset += ofs.size();
               logger.logp(
                  Level.FINE,
                  clazz,
                  meth,
                  "Transferred {0} of {1} bytes",
                  new Object[] { new Long(offset),
                        new Long(length)});
            } // end-while

            // Extract group id from MQPUT output data
            // and store in FSMData
            MbElementIf putDataOutElem =
                  globalElem.getFirstElementByPath(MQPUT_DATA_PATH_OUTPUT);
            // The correl id and group id from the last put are saved in the FSM state. sendPutCmd
            // uses this group id as the correl id of the put command when chunking is on. The cast
            // requires the state data to be a SagFSMData.
            if (putDataOutElem != null) {
               state
                     .setRequestCorrelId(MbElementUtil.getPathBinaryValue(
                        putDataOutElem,
                        "correlId"));
               ((SagFSMData) state.getData()).setGroupId(MbElementUtil.getPathBinaryValue(
                  putDataOutElem,
                  "GroupId"));
            }
            else {
               // This warning is also reached for a zero-length file, since no chunk was put and
               // no output data was produced.
               logger.logp(
                  Level.WARNING,
                  clazz,
                  meth,
                  "Output data not found");
            }

         } // end-if

         // This point is reached only after every put has passed HandlerUtil.checkMsgException.
         logger.logp(
            Level.INFO,
            clazz,
            meth,
            "Send file {0} to SAG",
            fileName);

      }
      catch (MsgException mbex) {
         // MsgException is rethrown unchanged. The three clauses below wrap the other EfaException
         // types in an LFTHandlerException with message code DNFO3250E and the original as cause.
         logger.logp(Level.SEVERE, clazz, meth, "Exception {0}", mbex);
         throw mbex;
      }
      catch (EfaIOException ioex) {
         logger.logp(Level.SEVERE, clazz, meth, "Exception {0}", ioex);
         throw new LFTHandlerException("DNFO3250E",
               new String[] {"DNFO0000I"}, ioex);
      }
      catch (EfaIllegalArgumentException ioex) {
         logger.logp(Level.SEVERE, clazz, meth, "Exception {0}", ioex);
         throw new LFTHandlerException("DNFO3250E",
               new String[] {"DNFO0000I"}, ioex);
      }
      catch (EfaException ioex) {
         logger.logp(Level.SEVERE, clazz, meth, "Exception {0}", ioex);
         throw new LFTHandlerException("DNFO3250E",
               new String[] {"DNFO0000I"}, ioex);
      }
      finally {
         // cleanup runs first, then both streams are closed. Close failures are swallowed so they
         // cannot replace an exception that the try block already threw.
         cleanup(assembly);
         if (ofs != null) {
            try {
               FileUtil.close(ofs);
               ofs = null;
            }
            catch (EfaIOException e) {
               // ignore
            }
         }
         if (ifs != null) {
            try {
               FileUtil.close(ifs);
               ifs = null;
            }
            catch (EfaIOException e) {
               // ignore
            }
         }
      }

      // The returned container is the one built before the puts. The correl ids from the puts are
      // kept in the FSM state only.
      logger.exiting(clazz, meth, efaMsgReq);
      return efaMsgReq;
   }

   /**
    * Retrieve file from SAG system.
    */
   public Boolean retrieveFile(
         BinaryData correlId,
         SagCommOptions options,
         TargetOptions target) {
      final String meth = "retrieveFile";
      // The received data is written to this target file.
      String fileName = target.getFileName();

      logger.entering(clazz, meth, new Object[] { correlId,
            options, fileName});

      // The result stays FALSE when no message is available, when the flow output is missing, or,
      // in chunked mode, when the last chunk of a group was never seen.
      Boolean okFlag = Boolean.FALSE;
      ByteArrayInputStream ifs = null;
      OutputStream ofs = null;
      MbMessageAssembly assembly = null;

      try {
         // Reset local state
         ifs = null;
         ofs = null;
         assembly = null;

         // Create empty assembly for MQ flow
         assembly = createStandardAssembly();

         // Get Global and Local environment from assembly
         MbElementIf globalElem = getGlobalEnvironment(assembly);
         MbElementIf localElem = getLocalEnvironment(assembly);

         // Set correl id in MQMD
         MbElementIf reqMsg = getMessage(assembly);
         // The correl id given by the caller goes into the MQMD of the standard assembly. With
         // MatchOptions 2 set below, the get returns only messages with that correl id.
         MbElementIf mqGetHeaderElem = reqMsg.getFirstElementByPath("MQMD");
         create(
            mqGetHeaderElem,
            "CorrelId",
            correlId.getData());

         // set queueName
         MbElementIf mqGetElem = create(
            localElem,
            MQGET_DATA_PATH_INPUT);
         // Only the queue name is set for the get. Error checks and messages name the queue
         // manager returned by getQueueManager().
         create(
            mqGetElem,
            "QueueName",
            options.getLftGetFileQueue());

         // Set match options in MQGMO to match on correl id (= 2)
         create(
            mqGetElem,
            "MQGMO/MatchOptions",
            new Integer(2));

         // If chunking is enabled in the configuration, set MQGMO
         // fields Options and Version
         if (options.isLftChunking() == true) {
            // For chunked retrieval, the MQGMO Options value is passed exactly as given and the
            // MQGMO version is raised to 2.
            create(
               mqGetElem,
               "MQGMO/Options",
               new Integer(0x00028000));
            create(
               mqGetElem,
               "MQGMO/Version",
               new Integer(2));
         }

         // The output file is opened before any get is run, so it is opened even when no message
         // turns out to be available.
         ofs = FileUtil.openOutputStream4File(fileName);

         // Without chunking, a single get is run and its BLOB becomes the whole file content.
         if (options.isLftChunking() == false) {
            // Retrieve file in a single data block
            // Run the lftGet sub flow
            propagate(assembly, "lftGet");

            // get SAG parameters from configuration
            String sagRequestQueue = options
                  .getLftGetFileQueue();

            // Check for exceptions in output
            HandlerUtil.checkMsgException(
               assembly,
               getQueueManager(),
               sagRequestQueue);

            // Extract return code from MQGET output
            // Get response from MQ Get
            MbElementIf mqGetOutElem =
                  globalElem.getFirstElementByPath(MQGET_DATA_PATH_OUTPUT);
            // The lftGet flow reports the MQ completion code and reason code under Parameter in
            // its LFTRsp output. A completion code of 0 means data was returned.
            if (mqGetOutElem != null) {
               int cc =
                     MbElementUtil.getPathIntValue(
                        mqGetOutElem,
                        "Parameter/CC");
               int rc =
                     MbElementUtil.getPathIntValue(
                        mqGetOutElem,
                        "Parameter/RC");
               logger
                     .logp(
                        Level.FINE,
                        clazz,
                        meth,
                        "MQGET returned with completion code = {0}, reason code = {1}",
                        new Object[] { new Integer(cc),
                              new Integer(rc)});

               // Check for completion code and reason code
               if (cc == 0) {
                  // Get BLOB element from MQGET and write to input stream
                  BinaryData blobData =
                        MbElementUtil.getPathBinaryValue(
                           mqGetOutElem,
                           "Data/BLOB/BLOB",
                           new BinaryData());

                  // Only the first getLength() bytes of the returned array are wrapped, so any
                  // unused capacity beyond that length is not written to the file.
                  ifs = new ByteArrayInputStream(blobData.getData(), 0, blobData.getLength());

                  // Copy input stream to output stream
                  // => opened by FileUtil.openOutputStream4File()
                  FileUtil.copy(ifs, ofs);

                  okFlag = Boolean.TRUE;
               }
               else {
                  // file could not be retrieved
                  if (rc != MQConstants.MQRC_NO_MSG_AVAILABLE) {
                     // MQRC_NO_MSG_AVAILABLE is not treated as an error: the method returns FALSE.
                     // Any other failing completion code throws DNFO3251E with the queue, queue
                     // manager, completion code and reason code.
                     throw new LFTHandlerException(
                           "DNFO3251E",
                           new String[] { sagRequestQueue,
                                 getQueueManager(),
                                 String.valueOf(cc),
                                 String.valueOf(rc)});
                  }
               }
            }
            else {
               // Missing flow output only logs a warning, so the method returns FALSE instead of
               // throwing.
               logger.logp(
                  Level.WARNING,
                  clazz,
                  meth,
                  "Output data not found");
            }

         }
         else {
            // retry is true only after a chunk that is in a group but not last, so the loop keeps
            // getting messages until the final group member arrives.
            boolean retry = false;
            logger.logp(
               Level.FINE,
               clazz,
               meth,
               "LFT chunking enabled");

            // Each pass propagates the same assembly again with unchanged get settings, so every
            // pass asks for the next message matching the same correl id.
            do {
               // Retrieve chunkwise
               // Run the lftGet sub flow
               propagate(assembly, "lftGet");

               // get SAG parameters from configuration
               String sagRequestQueue =
                     options.getLftGetFileQueue();

               // Check for exceptions in output
               HandlerUtil.checkMsgException(
                  assembly,
                  getQueueManager(),
                  sagRequestQueue);
               // Extract return code from MQGET output
               // Get response from MQ Get
               MbElementIf mqGetOutElem =
                     globalElem.getFirstElementByPath(MQGET_DATA_PATH_OUTPUT);
               if (mqGetOutElem != null) {
                  int cc =
                        MbElementUtil.getPathIntValue(
                           mqGetOutElem,
                           "Parameter/CC");
                  int rc =
                        MbElementUtil.getPathIntValue(
                           mqGetOutElem,
                           "Parameter/RC");
                  logger
                        .logp(
                           Level.FINE,
                           clazz,
                           meth,
                           "MQGET returned with completion code = {0}, reason code = {1}",
                           new Object[] { new Integer(cc),
                                 new Integer(rc)});

                  // Check for completion code and reason code
                  if (cc == 0) {
                     // Get BLOB element from MQGET and write to input stream
                     BinaryData blobData =
                           MbElementUtil.getPathBinaryValue(
                              mqGetOutElem,
                              "Data/BLOB/BLOB",
                              new BinaryData());
                     ifs =
                           new ByteArrayInputStream(blobData.getData(), 0, blobData.getLength());

                     // Each chunk's bytes are appended to the same open output stream, so the file
                     // is assembled in the order the messages are returned.
                     FileUtil.copyChunks(
                        ifs,
                        ofs,
                        blobData.getLength());

                     // Extract message flags from MQMD
                     int flags = 0;
                     // If MsgFlags cannot be read, the warning is logged and flags stays 0, which
                     // the test below treats as a complete file.
                     try {
                        flags =
                              MbElementUtil.getPathIntValue(
                                 mqGetOutElem,
                                 "Data/MQMD/MsgFlags");
                     }
                     catch (Exception e) {
                        logger
                              .logp(
                                 Level.WARNING,
                                 clazz,
                                 meth,
                                 "Exception {0}",
                                 e);
                     }

                     // Update the state variables
                     if ((flags & 0x08) > 0) {
                        // For flags 8 (in group, not last), okFlag stays FALSE and the loop
                        // repeats. For flags 24 (last in group), or for 0 (not grouped), okFlag
                        // becomes TRUE and the loop ends after this message.
                        if ((flags & 0x10) > 0) {
                           okFlag = Boolean.TRUE;
                        }
                     }
                     else {
                        okFlag = Boolean.TRUE;
                     }

                     // test if the entire file has been retrieved
                     retry = !okFlag.booleanValue();

                  }
                  else {
                     // file could not be retrieved
                     // something wrong happened -> exit
                     if (rc != MQConstants.MQRC_NO_MSG_AVAILABLE) {
                        // Any failing completion code other than no message available aborts the
                        // retrieval with DNFO3251E, even after some chunks have already been
                        // written.
                        throw new LFTHandlerException(
                              "DNFO3251E",
                              new String[] { sagRequestQueue,
                                    getQueueManager(),
                                    String.valueOf(cc),
                                    String.valueOf(rc)});
                     }
                     // When no message is available, the loop ends with okFlag still FALSE. Bytes
                     // of earlier chunks have already been copied to the output stream.
                     retry = false;
                  }

               }
               else {
                  logger.logp(
                     Level.WARNING,
                     clazz,
                     meth,
                     "Output data not found");
                  // Missing flow output ends the loop as well, so the loop cannot repeat without a
                  // fresh response.
                  retry = false;
               }

            } // end-while
            while (retry);
         } // end-if

         // okFlag is unboxed here; it is never null because it starts as FALSE and is only ever
         // set to TRUE.
         if (okFlag) {
            logger.logp(
               Level.INFO,
               clazz,
               meth,
               "Retrieved file {0} from SAG",
               fileName);
         }
         else {
            logger.logp(
               Level.INFO,
               clazz,
               meth,
               "Failed to retrieve file {0}",
               fileName);
         }
      }
      catch (EfaIOException ioex) {
         // These clauses wrap the EfaException types in an LFTHandlerException with DNFO3250E,
         // using the same pattern as putFile.
         logger.logp(Level.SEVERE, clazz, meth, "Exception {0}", ioex);
         throw new LFTHandlerException("DNFO3250E",
               new String[] {"DNFO0000I"}, ioex);
      }
      catch (EfaIllegalArgumentException ioex) {
         logger.logp(Level.SEVERE, clazz, meth, "Exception {0}", ioex);
         throw new LFTHandlerException("DNFO3250E",
               new String[] {"DNFO0000I"}, ioex);
      }
      catch (EfaException ioex) {
         logger.logp(Level.SEVERE, clazz, meth, "Exception {0}", ioex);
         throw new LFTHandlerException("DNFO3250E",
               new String[] {"DNFO0000I"}, ioex);
      }
      finally {
         // The same teardown order as in putFile applies: first the assembly, then the output
         // file, then the last input stream, with close errors ignored.
         cleanup(assembly);
         if (ofs != null) {
            try {
               FileUtil.close(ofs);
               ofs = null;
            }
            catch (EfaIOException e) {
               // ignore
            }
         }
         if (ifs != null) {
            try {
               FileUtil.close(ifs);
               ifs = null;
            }
            catch (EfaIOException e) {
               // ignore
            }
         }
      }

      logger.exiting(clazz, meth, okFlag);
      return okFlag;
   }

   /**
    * Send "put file" command to SAG system.
    */
   public EfaMsgContainer sendPutCmd(
         FSMState state,
         SagCommOptions options,
         String fileName) {
      final String meth = "sendPutCmd";

      logger.entering(clazz, meth, new Object[] { state,
            options, fileName});

      EfaMsgContainer lftMsg = null;

      // reset data
      lftMsg = null;

      // Create new LFT message with LFT pattern file.
      LftRequest msg = new LftRequest();
      // The put command carries only the file name. Unlike the delete command, no SAG directory
      // path is set.
      msg.setCommand(LFTTypeEnum.PUT);
      msg.setFileName(fileName);
      // Set version to 02 if chunking is enabled
      if (options.isLftChunking() == true) {
         // Version "02" is set only when chunking is on. Otherwise the LftRequest keeps whatever
         // version it was created with.
         msg.setVersion("02");
         logger.logp(
            Level.FINE,
            clazz,
            meth,
            "Chunking enabled, use version {0} command",
            msg.getVersion());
      }
      // The flag FALSE is passed here, as in the other command methods, whereas putFile passes
      // TRUE.
      lftMsg =
            MsgUtil.createLFTMessage(
               msg,
               options.getLftTimeOut(), Boolean.FALSE);

      // MQMD: Set correlId according to LFT chunking parameter
      // if chunking
      // - is enabled: use groupId from file handler data to correlate
      // this message with the ones related to the same file transfer
      // - is not enabled: set correlId from request message
      EfaMsgPartMqmd mqmd =
            (EfaMsgPartMqmd) lftMsg
                  .findPart(EfaMsgPartMqmd.class);
      // With chunking, the command is correlated by the group id that putFile stored after its
      // last chunk. A chunked putFile must therefore have run on the same state first, and the
      // state data must be a SagFSMData.
      if (options.isLftChunking() == true) {
         BinaryData groupId =
               ((SagFSMData) state.getData()).getGroupId();
         mqmd.setCorrelId(groupId);
         logger.logp(
            Level.FINE,
            clazz,
            meth,
            "Use group id for correlation",
            groupId);
      }
      else {
         // Without chunking, the command uses the correl id that the non-chunked branch of putFile
         // saved in the state.
         BinaryData correlId =
               state.getRequestCorrelId();
         mqmd.setCorrelId(correlId);
         logger.logp(
            Level.FINE,
            clazz,
            meth,
            "Use correl id for correlation",
            correlId);
      }

      // Send to SAG
      sendSag(state, lftMsg, options.getSagRequestQueue());

      // After sendSag, the MQMD of the returned container holds the msgId and correlId reported by
      // the put, whenever the flow returned output data.
      logger.exiting(clazz, meth, lftMsg);
      return lftMsg;
   }

   /**
    * Send "get file" command to SAG system.
    */
   public EfaMsgContainer sendGetCmd(
         FSMState state,
         SagCommOptions options,
         String fileName) {
      final String meth = "sendGetCmd";

      logger.entering(clazz, meth, new Object[] { state,
            options, fileName});

      EfaMsgContainer lftMsg = null;

      // reset data
      lftMsg = null;

      // Create new LFT message with LFT pattern file.
      LftRequest msg = new LftRequest();
      // The get command is built the same way as the put command. No correl id is set here, so the
      // MQMD keeps whatever createLFTMessage produced.
      msg.setCommand(LFTTypeEnum.GET);
      msg.setFileName(fileName);
      // Set version to 02 if chunking is enabled
      if (options.isLftChunking() == Boolean.TRUE) {
         // Version "02" again signals a chunked transfer to the SAG when chunking is on.
         msg.setVersion("02");
         logger
               .logp(
                  Level.FINE,
                  clazz,
                  meth,
                  "Chunking enabled, use version {0} command",
                  msg.getVersion());
      }
      // The message is sent to the SAG request queue, and the container returned by sendSag is
      // discarded in favour of this same object.
      lftMsg =
            MsgUtil.createLFTMessage(
               msg,
               options.getLftTimeOut(), Boolean.FALSE);

      // Send to SAG
      sendSag(state, lftMsg, options.getSagRequestQueue());

      logger.exiting(clazz, meth, lftMsg);
      return lftMsg;
   }

   /**
    * Send "delete file" command to SAG system.
    */
   public EfaMsgContainer sendDeleteCmd(
         FSMState state,
         SagCommOptions options,
         String fileName) {
      final String meth = "sendDeleteCmd";

      logger.entering(clazz, meth, new Object[] { state,
            options, fileName});

      EfaMsgContainer lftMsg = null;

      // reset data
      lftMsg = null;

      // Create new LFT message with LFT pattern file.
      LftRequest msg = new LftRequest();
      // The delete command names both the SAG directory and the file. No version is set, whether
      // or not chunking is on.
      msg.setCommand(LFTTypeEnum.DELETE);
      // The path comes from the options passed by the caller, not from the configuration held in
      // the state.
      msg.setPath(options.getSagDirectory());
      msg.setFileName(fileName);
      lftMsg =
            MsgUtil.createLFTMessage(
               msg, options.getLftTimeOut(), Boolean.FALSE);

      // build message to SAG.
      sendSag(state, lftMsg, options.getSagRequestQueue());

      logger.exiting(clazz, meth, lftMsg);
      return lftMsg;
   }

   /**
    * Build message to SAG system and send.
    */
   protected EfaMsgContainer sendSag(
         FSMState state,
         EfaMsgContainer efaMsg,
         String sagRequestQueue) {
      final String meth = "sendSag";

      logger.entering(clazz, meth, new Object[] { state,
            efaMsg, sagRequestQueue});

      // Reply-to data and the SAG queue manager come from the configuration in the state, not from
      // the options of the calling method. Only the queue name is passed in.
      CommonProperties cprop =
            state.getConfig().getCommonProperties();
      SagCommOptions sagCommOptions =
            state.getConfig().getSagCommOptions();

      // Create MbMessageAssembly from EfaMsgContainer
      MbMessageAssembly assembly = null;
      try {
         assembly = null;

         // The conversion carries over any MQMD settings already in the container, such as the
         // correl id set by sendPutCmd.
         assembly =
               (MbMessageAssembly) msgTransformationHandler.container2Msg(efaMsg);

         // Set reply to information
         MbElementIf reqMsg = getMessage(assembly);
         MbElementIf mqPutHeaderElem = reqMsg.getFirstElementByPath("MQMD");
         // Replies to commands are directed to the FTTML queue of the local queue manager.
         create(
            mqPutHeaderElem,
            "ReplyToQMgr",
            cprop.getQueueManager());
         create(
            mqPutHeaderElem,
            "ReplyToQ",
            cprop.getQueueNameFTTML());

         // Get content and env elements
         MbElementIf localElem = getLocalEnvironment(assembly);

         // This DestinationData input has the same shape as the one putFile builds, so both use
         // the one mqOut flow.
         MbElementIf putDataElem =
               create(localElem, MQPUT_DATA_PATH_INPUT);

         String sagQueueManager =
               sagCommOptions.getSagQueueManager();
         // A blank SAG queue manager falls back to the local queue manager.
         if (StringUtil.isBlank(sagQueueManager)) {
            sagQueueManager =
                  cprop.getQueueManager();
         }

         // Set queue data
         create(
            putDataElem,
            "queueManagerName",
            sagQueueManager);
         create(
            putDataElem,
            "queueName",
            sagRequestQueue);
         create(
            putDataElem,
            "transactionMode",
            "no");

         // Send the LFT request message to the SAG.
         propagate(assembly, "mqOut");
         // Check for exceptions in output
         HandlerUtil.checkMsgException(
            assembly,
            sagQueueManager,
            sagRequestQueue);

         // Store msgId and correlId from DestinationData
         EfaMsgPartMqmd mqmd =
               (EfaMsgPartMqmd) efaMsg
                     .findPart(EfaMsgPartMqmd.class);
         // The msgId and correlId assigned by the put are copied back into the container, so the
         // caller can correlate the reply. This must happen before the finally block, whose
         // cleanup removes the DestinationData output.
         if (mqmd != null) {
            MbElementIf mqPutDataOutElem =
                  getGlobalEnvironment(assembly).getFirstElementByPath(MQPUT_DATA_PATH_OUTPUT);
            if (mqPutDataOutElem != null) {
               mqmd.setMsgId(MbElementUtil.getPathBinaryValue(
                  mqPutDataOutElem,
                  "msgId"));
               mqmd.setCorrelId(MbElementUtil.getPathBinaryValue(
                  mqPutDataOutElem,
                  "correlId"));
            }
         }

      }
      catch (EfaOutputException altex) {
         // EfaOutputException is rethrown unchanged. Other EfaException types are wrapped with
         // DNFO3250E.
         logger.logp(Level.SEVERE, clazz, meth, "Exception {0}", altex);
         throw altex;
      }
      catch (EfaException ioex) {
         logger.logp(Level.SEVERE, clazz, meth, "Exception {0}", ioex);
         throw new LFTHandlerException("DNFO3250E",
               new String[] {"DNFO0000I"}, ioex);
      }
      finally {
         // cleanup runs whether the send succeeded or failed, so output data from this put cannot
         // remain in the global environment.
         cleanup(assembly);
      }

      logger
            .exiting(clazz, meth, efaMsg);
      return efaMsg;
   }

   /**
    * Create an empty MbMessageAssembly with an added header element.
    */
   protected MbMessageAssembly createStandardAssembly() {
      final String meth = "createStandardAssembly";

      logger.entering(clazz, meth);

      MbMessageAssembly assembly = null;

      try {
         // The assembly comes from the current RequestContext rather than from a converted
         // container; retrieveFile uses it for gets.
         assembly =
               RequestContext.getInstance()
                     .getEmptyAssembly();
         MbElementIf msg = getMessage(assembly);
         // An element named MQHMD is appended as the last child of the empty message.
         msg.createElementAsLastChild("MQHMD");
      }
      catch (MbException mbex) {
         logger.logp(Level.WARNING, clazz, meth, mbex
               .toString(), mbex.getInserts());
         // Broker exceptions are logged with their inserts and rethrown as EfaMbException, so
         // callers see only the project's exception types.
         throw new EfaMbException(mbex);
      }

      // The text rendering of the assembly is built only when FINER logging is enabled, which
      // avoids serialising large messages otherwise.
      if (logger.isLoggable(Level.FINER)) {
         logger.exiting(clazz, meth, toText(assembly));
      }
      return assembly;
   }

   /**
    * Propagate the assembly to the given output terminal and remove
    * the properties from the LFT response.
    */
   @Override
   protected void propagate(
         MbMessageAssembly assembly,
         String terminalName)
               throws EfaMbException {
      final String meth = "propagate";

      // As on exit, the assembly text is produced only when FINER is loggable.
      if (logger.isLoggable(Level.FINER)) {
         String texto = toText(assembly);
         logger.entering(clazz, meth, new Object[] { texto,
               terminalName});
      }

      try {
         RequestContext requestResponse =
               RequestContext.getInstance();
         // The message is finalized with validation before it leaves the node, so a validation
         // failure surfaces here as an MbException.
         assembly.getMessage().finalizeMessage(MbMessageIf.FINALIZE_VALIDATE);
         MbOutputTerminal outTerminal =
               requestResponse.getEfaNode()
                     .getOutputTerminal(terminalName);
         // Propagation runs the downstream flow attached to the named terminal before returning,
         // so its results are already in the global environment when the code below reads them.
         outTerminal.propagate(assembly);

         MbElementIf lftrsp =
               getGlobalEnvironment(assembly)
                     .getFirstElementByPath(MQGET_DATA_PATH_OUTPUT);
         // If the flow produced an LFTRsp, its Data/Properties subtree is detached. Later reads of
         // the response therefore see only the remaining data such as MQMD and BLOB.
         if (lftrsp != null) {
            MbElementIf prop =
                  lftrsp
                        .getFirstElementByPath("Data/Properties");
            if (prop != null) {
               prop.detach();
            }
         }

      }
      catch (MbException mbex) {

         Object[] inserts = mbex.getInserts();

         logger.logp(Level.WARNING, clazz, meth, mbex
               .toString(), inserts);

         // As in createStandardAssembly, the broker exception is logged with its inserts and
         // wrapped.
         throw new EfaMbException(mbex);
      }

      if (logger.isLoggable(Level.FINER)) {
         logger.exiting(clazz, meth, toText(assembly));
      }
   }

   /**
    * Remove the MQPUT output data from the global environment and
    * clean up the assembly.
    */
   @Override
   protected void cleanup(MbMessageAssembly assembly) {
      final String meth = "cleanup";

      logger.entering(clazz, meth);

      // The global environment is fetched before the try block, so only the lookup and detach
      // below are guarded.
      MbElementIf globalEnv =
            getGlobalEnvironment(assembly);
      // Any failure while removing the put output data is swallowed so that the base cleanup still
      // runs.
      try {
         MbElementIf dataElem =
               globalEnv
                     .getFirstElementByPath(MQPUT_DATA_PATH_OUTPUT);
         if (dataElem != null) {
            dataElem.detach();
         }
      }
      catch (Exception ex) {
         // Ignore
      }
      // The base cleanup runs last, after the DestinationData output has been detached.
      super.cleanup(assembly);

      logger.exiting(clazz, meth);
   }

}
