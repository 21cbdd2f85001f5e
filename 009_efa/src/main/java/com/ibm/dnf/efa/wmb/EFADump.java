/*
 * Broker message-flow node that serializes the whole incoming message tree to XML, logs it at FINE
 * level, writes it to a file when a dump path is set, and then passes the same assembly on through
 * its "out" terminal. evaluate runs once per message and calls dumpFile, which reads the
 * dumpFileName given through the setter. Any exception from serializing, logging or propagating is
 * logged as SEVERE and rethrown as an MbException.
 */
package com.ibm.dnf.efa.wmb;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbInputTerminal;
import com.ibm.broker.plugin.MbMessage;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.broker.plugin.MbNode;
import com.ibm.broker.plugin.MbNodeInterface;
import com.ibm.broker.plugin.MbRecoverableException;
import com.ibm.dnf.efa.common.util.StringUtil;
import com.ibm.dnf.efa.wmb.element.MbElementXMLUtil;
import com.ibm.dni.trc.DnigTraceManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EFADump extends MbNode implements MbNodeInterface {
	static final String copyright = 
	"\n" +
	"/*\n" +
	" * Licensed materials - Property of Examplesoft\n" +
	" *\n" +
	" * 5655-FIN\n" +
	" * 5724-D96\n" +
	" *\n" +
	" * (C) Copyright Examplesoft Corp. 2002, 2009\n" +
	" *\n" +
	" * US Government Users Restricted Rights - Use, duplication\n" +
	" * or disclosure restricted by GSA ADP Schedule Contract\n" +
	" * with Examplesoft Corp.\n" +
	" */\n";
	private static final String sourceClass = EFADump.class.getName();
	private Logger logger = null;

	/**
	 * Target path for dumpFile; while StringUtil.isBlank reports it blank, no file is written and
	 * evaluate still propagates.
	 */
	protected String dumpFileName;
	

	public EFADump() throws MbException {
		DnigTraceManager tracer = DnigTraceManager.getInstance();
		tracer.initialize(this, null);
		logger = Logger.getLogger(sourceClass);
		createInputTerminal("in");
		createOutputTerminal("failure");
		createOutputTerminal("out");
	}

	public void evaluate(MbMessageAssembly mbMsgAssembly, MbInputTerminal inputTerm) throws MbException {
		try {
			MbMessage msg = mbMsgAssembly.getMessage();
			MbElement root = msg.getRootElement();
			
			String xml = MbElementXMLUtil.mbElement2XML(root, true, 10240);
			logger.fine(xml);
			// dumpFile handles its own write failures, so a failed write never stops the message
			// from reaching the out terminal.
			dumpFile(xml);

			getOutputTerminal("out").propagate(mbMsgAssembly);
			
		}catch(EfaMbException e){
			logger.logp(Level.SEVERE, sourceClass, "evaluate", "Unhandled EfaMbException", e);
			// The wrapper is logged, but the broker receives the MbException it carries, not the
			// wrapper.
			throw e.getMbException();
		}catch(RuntimeException e){
			logger.logp(Level.SEVERE, sourceClass, "evaluate", "Unhandled RuntimeException", e);
			throw new MbRecoverableException(e, "evaluate", "", "Unhandled RuntimeException", "", null);
		}catch (MbException e) { 
			logger.logp(Level.SEVERE, sourceClass, "evaluate", "Unhandled MbException", e);
			throw e;
		}catch(Exception e){
			logger.logp(Level.SEVERE, sourceClass, "evaluate", "Unhandled Exception", e);
			throw new MbRecoverableException(e, "evaluate", "", "Unhandled Exception", "", null);
		}
	}

	/**
	 * @return the node name
	 */
	public static String getNodeName() {
		return "EFADumpNode";
	}


	/**
	 * @return the dumpFileName
	 */
	public String getDumpFileName() {
		return dumpFileName;
	}

	/**
	 * @param dumpFileName the dumpFileName to set
	 */
	public void setDumpFileName(String dumpFileName) {
		this.dumpFileName = dumpFileName;
	}

	protected void dumpFile(String xml) {
		FileOutputStream fos = null;
		try {
			if(StringUtil.isBlank(dumpFileName) == false) {
				// FileOutputStream without append mode truncates the file, so it holds only the
				// most recent message's dump.
				fos = new FileOutputStream(dumpFileName);
				// getBytes() uses the JVM's default charset, so the bytes on disk depend on the
				// broker's platform encoding.
				fos.write(xml.getBytes());
				fos.flush();
			}
		} catch (IOException e) {
			System.err.println("Error writing to file [" + dumpFileName + "]: " + e.toString());
			e.printStackTrace();
		}
		finally {
			try {
				if (fos != null) {
					fos.close();
				}			
			} catch (IOException e) {
				// do nothing
			}
		}
	}
}
