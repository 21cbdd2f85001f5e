/*
 * Handles the operator restart command: in the DNFSYSOU unit it sends a restart datagram to a
 * queue manager and reports the outcome in a response. execute takes the queue manager from the
 * request, or else the common properties default, and derives the target queue from the incoming
 * message's source queue. It builds a container of an MQ descriptor plus a WBIFN part carrying an
 * OpRestartDatagram and hands it to the service context's output handler. Success and caught
 * failures are stored as events under DNFSYSOU and reflected in the Completion of the returned
 * OpRestartResponse.
 */
package com.ibm.dnf.efa.cmd.op;

import com.ibm.dnf.efa.cmd.EfaCmdCommandEnum;
import com.ibm.dnf.efa.cmd.EfaCmdCommandImpl;
import com.ibm.dnf.efa.cmd.EfaCmdMsgContext;
import com.ibm.dnf.efa.cmd.EfaCmdMsgException;
import com.ibm.dnf.efa.cmd.EfaCmdSvcContext;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.EfaWrappedException;
import com.ibm.dnf.efa.common.MessageID;
import com.ibm.dnf.efa.common.handler.event.EventData;
import com.ibm.dnf.efa.common.mq.MQConstants;
import com.ibm.dnf.efa.common.msg.EfaMsgContainer;
import com.ibm.dnf.efa.common.msg.EfaMsgPartMqmd;
import com.ibm.dnf.efa.common.msg.op.OpRestartDatagram;
import com.ibm.dnf.efa.common.msg.op.OpRestartRequest;
import com.ibm.dnf.efa.common.msg.op.OpRestartResponse;
import com.ibm.dnf.efa.common.msg.wbifn.AbstractWbifnRequest;
import com.ibm.dnf.efa.common.msg.wbifn.Completion;
import com.ibm.dnf.efa.common.msg.wbifn.EfaMsgPartWbifn;
import com.ibm.dnf.efa.common.msg.wbifn.WbifnResponseIf;
import com.ibm.dnf.efa.common.msg.wbifn.en.CodeEnum;
import com.ibm.dnf.efa.common.util.EventUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Bound to the RESTART command value through the superclass constructor; only execute is
 * overridden here.
 */
public class EfaCmdOpRestart extends EfaCmdCommandImpl {

	static final String copyright = "\n"
			+ "/*\n"
			+ " * Licensed materials - Property of Example Vendor\n"
			+ " *\n"
			+ " * 5655-FIN\n"
			+ " * 5724-D96\n"
			+ " *\n"
			+ " * (C) Copyright Example Vendor 2002, 2011\n"
			+ " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n"
			+ " * with Example Vendor.\n" + " */\n";

	private static final String sourceClass = EfaCmdOpRestart.class.getName();
	private static final transient Logger logger = Logger
			.getLogger(sourceClass);

	
	/**
	 * Constructor for this class
	 * 
	 */
	public EfaCmdOpRestart() {
		super(EfaCmdCommandEnum.RESTART);
	}

	@Override
	public WbifnResponseIf execute(EfaCmdSvcContext svcContext, 
			                       EfaCmdMsgContext msgContext)
		throws EfaCmdMsgException {
		final String sourceMethod = "execute";
		logger.entering(sourceClass, sourceMethod, msgContext);
		
		EfaMsgContainer requestMsg = null;
		// construct an initial response and use it for error return
		OpRestartResponse response = new OpRestartResponse();
		// The response and its Completion are created before the try so the wrong-OU path and
		// every catch branch fill in the same object.
		Completion completion = new Completion();
		response.setCompletion(completion);
		String msg;
		// Stays null if a failure happens before the queue manager is resolved, so a catch branch
		// can then set a null queue manager name on the response.
		String qm = null;
		
		try {
			if (msgContext.ou.equals("DNFSYSOU")) {
				OpRestartRequest request = (OpRestartRequest) msgContext.wbifnMsgPart.getRequest();				
				
				qm = request.getQueueManagerName();
				// A request without a queue manager name falls back to the default from the common
				// properties.
				if (qm == null) {
					qm = msgContext.getCommonProperties().getQueueManager();
					if (logger.isLoggable(Level.INFO)) {
						logger.info("No queue manager specified for restart command, so use default ["+qm+"].");
					}
				}
				String q = msgContext.mqmd.getSourceQueue();
				// Everything up to and including the last dot is kept as prefix: 'A.B.CMD' gives
				// i=3, prefix 'A.B.', target 'A.B.DNF_O_FTRST'. With no dot, or a dot only at
				// index 0, the prefix stays empty and the target is just DNF_O_FTRST.
				int i = q.lastIndexOf(".");
				String prefix = "";
				if (i > 0) {
					prefix = q.substring(0,i+1);
				}
				if (logger.isLoggable(Level.FINE)) {
					logger.fine("Queue prefix ["+prefix+"].");
				}
				q = prefix+"DNF_O_FTRST";
				
				// create restart message
				OpRestartDatagram datagram = new OpRestartDatagram();

				// create request msg for datagram
				requestMsg = new EfaMsgContainer();
				// - mqmd
				EfaMsgPartMqmd reply = new EfaMsgPartMqmd(MQConstants.MQMT_REQUEST);
				// MQ format names are eight characters, hence the trailing blanks.
				reply.setFormat("MQHRF2  ");
				reply.setPriority(msgContext.mqmd.getPriority());
				// Replaces the request type given to the constructor, so the restart message goes
				// out as a datagram that expects no reply.
				reply.setMsgType(MQConstants.MQMT_DATAGRAM);
				// MQ expiry counts tenths of a second, so 300 lets the message live 30 seconds.
				reply.setExpiry(300);
				requestMsg.addPart(reply);
				
				//   -- dsp
				requestMsg.addPart(new EfaMsgPartWbifn("SYSOU", 
						                               "DNI_SYSOP", 
						                               "restart", 
						                               datagram, 
						                               null, null));
				
				//   -- raw bytes of mp 1 ...
				// no mp 1
				//   -- raw bytes of mp 3 ... 
				// no mp 3

				requestMsg.setMsgType(AbstractWbifnRequest.determineMsgType(datagram, "DNI_SYSOP"));
				
				// If sending throws an EfaWrappedException or EfaException, the catch blocks below
				// turn the response into a FAILED completion with DNFO0411E.
				svcContext.msgOutputHandler.sendMsg(qm, q, requestMsg, true);
				msg = "DNFO0410I";
				// The success event carries the queue manager name as its only insert and is
				// stored before the completion is set to OK.
				EventData event = new EventData(msg, new String[] { qm });
				EventUtil.completeEvents(null, null, "DNF_O_CMD", event);
				svcContext.eventHandler.store("DNFSYSOU", event, msgContext.getCommonProperties(), true);
				completion.setCode(CodeEnum.OK);
				completion.setMPU(MessageID.getInstance().getResponseId(msg));		
				response.setQueueManagerName(qm);

			} else {
				String ou = msgContext.ou;
				// OU is not DNFSYSOU
				if (logger.isLoggable(Level.INFO)) {
					logger.info("Restart command failed for OU DNFSYSOU because command issued in wrong ou "
									+ ou + ".");
				}
				msg = "DNFO0095E";
				completion.setCode(CodeEnum.FAILED);
				completion.setMPU(MessageID.getInstance().getResponseId(msg));
				// Carries the already filled FAILED response with DNFO0095E; unlike the other
				// paths, no event is stored for this case.
				throw new EfaCmdMsgException(response);
			}
			
		} catch (EfaWrappedException e) {
			if (logger.isLoggable(Level.WARNING)) {
				// Unlike the EfaException branch, the log line uses the message of the wrapped
				// cause.
				logger.warning("EfaWrappedException["+e.getClass().getName()+"]:"+e.getCause().getMessage());
			}
			// Both catch branches turn the exception into an event, store it under DNFSYSOU and
			// answer DNFO0411E with whatever queue manager had been resolved.
			EventData event = EventUtil.exception2Event(e);
			EventUtil.completeEvents(null, null, "DNF_O_CMD", event);
			svcContext.eventHandler.store("DNFSYSOU", event, msgContext.getCommonProperties(), true);
			completion.setCode(CodeEnum.FAILED);
			completion.setMPU(MessageID.getInstance().getResponseId("DNFO0411E"));		
			response.setQueueManagerName(qm);

		} catch (EfaException e) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.warning("EfaException["+e.getClass().getName()+"]:"+e.getMessage());
			}
			EventData event = EventUtil.exception2Event(e);
			EventUtil.completeEvents(null, null, "DNF_O_CMD", event);
			svcContext.eventHandler.store("DNFSYSOU", event, msgContext.getCommonProperties(), true);
			completion.setCode(CodeEnum.FAILED);
			completion.setMPU(MessageID.getInstance().getResponseId("DNFO0411E"));		
			response.setQueueManagerName(qm);
		}
		
		logger.exiting(sourceClass, sourceMethod, response);
		return response;
	}
}
