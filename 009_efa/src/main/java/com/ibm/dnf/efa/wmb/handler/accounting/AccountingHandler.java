/*
 * Accumulates usage counts and byte totals per originator in memory. When a count or time
 * threshold is reached, it builds a statistics XML message and propagates it to the "accounting"
 * terminal. After propagating, it checks the environment for an exception left by downstream
 * processing. The inner data class owns the counters, builds the message and performs the send;
 * notify decides when to send. notifyIA and notifyFA only supply the service type and thresholds.
 * Every failure reaches callers as an AccountingException carrying a flag that marks the first
 * failure seen by any instance.
 */
package com.ibm.dnf.efa.wmb.handler.accounting;

import com.ibm.broker.plugin.MbElement;
import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.dnf.efa.common.EfaException;
import com.ibm.dnf.efa.common.handler.accounting.AccountingException;
import com.ibm.dnf.efa.common.handler.accounting.AccountingHandlerIf;
import com.ibm.dnf.efa.wmb.EfaMbException;
import com.ibm.dnf.efa.wmb.RequestContext;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.handler.AbstractWbifnHandler;
import com.ibm.dnf.efa.wmb.handler.ExceptionData;

import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handler that collects usage data per originator and reports it
 * to the accounting service.
 */
public class AccountingHandler
	extends AbstractWbifnHandler
	implements AccountingHandlerIf
{
	static final String copyright =
		"\n"
	  + "/*\n"
	  + " * Licensed materials - Property of IBM\n"
	  + " *\n"
	  + " * 5655-FIN\n"
	  + " * 5724-D96\n"
	  + " *\n"
	  + " * (C) Copyright IBM Corp. 2002, 2009\n"
	  + " *\n"
	  + " * US Government Users Restricted Rights - Use, duplication\n"
	  + " * or disclosure restricted by GSA ADP Schedule Contract\n"
	  + " * with IBM Corp.\n"
	  + " */\n";

	/**
	 * Static, so the flag is shared by all handler instances. Nothing in this class ever resets
	 * it.
	 */
	protected static boolean fExceptionsOccurred = false;
	/**
	 * Synchronized on the class, so only one caller ever receives true. Every later caller gets
	 * false. The result is passed into each AccountingException raised here.
	 */
	protected static synchronized boolean isFirstException() {
	    boolean b = ! fExceptionsOccurred;
	    fExceptionsOccurred = true;
	    return b;
	}

	/**
	 * A non-static inner class, so it can use the enclosing handler's logger, propagate, getBroker
	 * and getExceptionData. notify reads and resets its public counters directly.
	 */
	protected class AccountingData {
	    public String	originator;
	    public long	lTimestampMillis;
	    public int		iCount;
	    public long	lSize;


		/**
		 * The first notification counts itself: count 1, its size, and the current time as the
		 * start of the interval.
		 */
		public AccountingData(String originator, long size) {
		    this.originator			= originator;

		    this.lTimestampMillis	= System.currentTimeMillis();
		    this.iCount				= 1;
		    this.lSize				= size;
	    }

		/**
		 * Worked values: 0 gives 0; 1000 gives 1; 1536 gives (1536+512)/1024 = 2; 2559 gives
		 * 3071/1024 = 2; 2560 gives 3072/1024 = 3.
		 */
		long getSizeInKBytes() {
			return 	lSize == 0
						? 0
						: lSize < 1536		// below 1.5 kB
							? 1 			//		counts as 1 kB
							: (lSize + 512) // otherwise rounded to the nearest kB
							/ 1024;
		}


	    /**
	     * Builds XML/WMQIStatisticsAccounting with the record and MessageFlow children, propagates
	     * it, then checks for a downstream exception. The finally block cleans up the assembly on
	     * both success and failure. The exiting log line is reached only on success.
	     */
	    void notifyAccountingService() {
	    	final String methodName = "notifyAccountingService";
		    logger.entering(clazz, methodName, null	);

		    MbMessageAssembly assembly = null;
	        try {
			    assembly		= createInitialAssembly();

			    MbElement elemRoot =
			    		assembly.getMessage().getRootElement()
			    		.createElementAsLastChild("XML")
			    	    .createElementAsLastChild (
				                MbElement.TYPE_NAME,
				                "WMQIStatisticsAccounting",
				                null);
			    elemRoot.createElementAsLastChild(MbElement.TYPE_NAME_VALUE,
			                "RecordType",
			                "Archive");
			    elemRoot.createElementAsLastChild(MbElement.TYPE_NAME_VALUE,
			                "RecordCode",
			                "MajorInterval");

			    MbElement
			    elemMessageFlow = elemRoot.createElementAsLastChild (
				                MbElement.TYPE_NAME,
				                "MessageFlow",
				                null);
	            elemMessageFlow.createElementAsLastChild(MbElement.TYPE_NAME_VALUE,
				                "AccountingOrigin",
				                originator);
	            elemMessageFlow.createElementAsLastChild(MbElement.TYPE_NAME_VALUE,
				                "BrokerLabel",
				                getBroker());
	            elemMessageFlow.createElementAsLastChild(MbElement.TYPE_NAME_VALUE,
				                "MessageFlowName",
				                "DNF_O_FT");
	            elemMessageFlow.createElementAsLastChild(MbElement.TYPE_NAME_VALUE,
			                	"TotalInputMessages",
			                	Integer.toString(iCount));
	            elemMessageFlow.createElementAsLastChild(MbElement.TYPE_NAME_VALUE,
			                	"TotalCPUTime",
			                	"0");
	            elemMessageFlow.createElementAsLastChild(MbElement.TYPE_NAME_VALUE,
			                	"TotalSizeOfInputMessages",
			                	Long.toString(getSizeInKBytes()));
	            // check must run after propagate, because it looks for an exception entry that the
	            // propagated processing left in the environment.
	            propagate(assembly, "accounting");
	            check(assembly);
	        } catch (AccountingException ae) {
	          	logger.logp(
	    					Level.SEVERE,
	    					clazz,
	    					methodName,
	    					"Exception {0}",
	    					ae);
	          	throw ae;
	        } catch (EfaException ee) {
	          	logger.logp(
	    					Level.SEVERE,
	    					clazz,
	    					methodName,
	    					"Exception {0}",
	    					ee);
	          	// Any other framework or broker failure is mapped to the same message id, and the
	          	// shared first-exception flag is consumed.
	          	throw new AccountingException("DNFO3852E", isFirstException());
	        } catch (MbException me) {
	          	logger.logp(
	    					Level.SEVERE,
	    					clazz,
	    					methodName,
	    					"Exception {0}",
	    					me);
	          	throw new AccountingException("DNFO3852E", isFirstException());
	        } finally {
	            cleanup(assembly);
	        }
	    	logger.exiting(clazz, methodName						);
	    }

	    /**
	     * Starts from an empty assembly from the RequestContext singleton. It adds an MQHMD whose
	     * Format names MQHRF2 (padded to eight characters), then an MQHRF2 with a blank
	     * eight-space Format and an mcd/Msd of "xml".
	     */
	    private MbMessageAssembly createInitialAssembly()
	        throws EfaMbException {
	        final String methodName = "createInitialAssembly";
		    logger.entering(clazz, methodName);

		    MbMessageAssembly assembly = null;
	        try {
		        // create empty assembly ...
			    assembly = RequestContext.getInstance().getEmptyAssembly();

	            MbElementIf
	            headerElem =
	            	AccountingHandler.this.getMessage(assembly)
	            		.createElementAsLastChild("MQHMD");
	            AccountingHandler.this.create(headerElem, "Format", "MQHRF2  ");
		        // create empty MQRFH2 element
	            headerElem =
	            AccountingHandler.this.getMessage(assembly)
	            	.createElementAsLastChild("MQHRF2");
	            headerElem.createElementAsLastChild (
	                	MbElement.TYPE_NAME_VALUE,
	                	"Format",
	                	"        ");
	            MbElementIf mcdElem =
	                headerElem.createElementAsLastChild (
	                			MbElement.TYPE_NAME,
	                			"mcd",
	                			null);
	            mcdElem.createElementAsLastChild (
	                			MbElement.TYPE_NAME,
	                			"Msd",
	                			"xml");
	        } catch (MbException e){
	            throw new EfaMbException(e);
	        }

	        // Rendering the whole assembly as text only happens when FINER logging is enabled.
	        if(logger.isLoggable(Level.FINER)) {
                logger.exiting(clazz, methodName, AccountingHandler.this.toText(assembly));
            }

	        return assembly;
	    }

	    private void	check	(	final MbMessageAssembly assembly
	                      			)
	        throws AccountingException {
	        if(logger.isLoggable(Level.FINER)) {
                logger.entering(clazz, "check", AccountingHandler.this.toText(assembly));
            }
		    // The entry is only inspected here, not detached. Any entry found becomes an
		    // AccountingException.
		    ExceptionData exception = AccountingHandler.this.getExceptionData (assembly);
		    if (exception != null) {
	          	logger.logp(
	    					Level.FINE,
	    					clazz,
	    					"check",
	    					"Exception {0}",
	    					exception);
			    throw new AccountingException("DNFO3852E", isFirstException());
	        }
	        logger.exiting(clazz, "check");
	    }

	}

    private static final String clazz = AccountingHandler.class.getName();
    private static final transient Logger logger = Logger.getLogger(clazz);

	public AccountingHandler() {
		super();
    }

    // map for the various usages
    private Map<String, AccountingData> accDataMap = new Hashtable<String, AccountingData>();

    /*
     * service types used in the originator
     */
    static final String	SVC_TYPE_IA					= "DnfEfaM";

    /**
     * Thresholds are checked only when a notification arrives. An idle originator therefore sends
     * nothing until its next call, however much time has passed.
     */
    static final int		MAX_COUNT_IA		= 100;
    static final long		MAX_TIME_MILLIS_IA	= 10 * 60 * 1000; //  10 Minutes

    static final String SVC_TYPE_FA				= "DnfEfaF";

    static final int		MAX_COUNT_FA		= 10;
    static final long		MAX_TIME_MILLIS_FA	=
    													10 * 60 * 1000; //  10 Minutes

    /**
     * Builds the map key and the reported origin. For example, ou "X" with type "DnfEfaF" gives
     * Dni"OU=X,ST=DnfEfaF". A null ou raises DNFO3850E.
     */
    protected String
    getOriginator(			final String		serviceType,
    							String				ou			) {

    	if (ou == null) {
          	logger.logp(
    					Level.SEVERE,
    					clazz,
    					"getOriginator",
    					"No OU");
		    throw new AccountingException("DNFO3850E", isFirstException());
    	}
    	return new StringBuffer()
    					.append("Dni\"OU=")
    					.append(ou)
    					.append(",ST=")
    					.append(serviceType)
    					.append("\"")
    					.toString();
    }









    /**
     * The first call for an originator only creates its entry and never sends. From the second
     * call on, the entry is sent once the count reaches maxCount or maxTimeMillis has passed since
     * the interval start. With maxCount 10, call 10 sends and resets the count to 0. The next send
     * then comes after ten more calls.
     */
    public void notify(	final String		serviceType,
			       				String				ou,
			       				long				size,
			       				int					maxCount,
			       				long				maxTimeMillis)
    {
    	final String
    	methodName = "notify";

		logger.entering(
						clazz,
						methodName,
						new Object[]
						           {		serviceType,
											ou,
											Long.toString(size),
											Integer.toString(maxCount),
											Long.toString(maxTimeMillis)
						           }
						);

    	String
    	originator = getOriginator(
    							serviceType,
		       					ou
    							);

    	// The originator is never null here, which matters because a Hashtable rejects null keys.
    	AccountingData accData = accDataMap.get(originator);
    	if (accData == null) {
    		accData = new AccountingData(originator, size);
    		accDataMap.put(originator, accData);
    	} else {
    		// already an entry - increment...

    		accData.iCount++;
		    accData.lSize	+= size;

    		// and check, if we have to send new values to accounting service
		    long currentTimeMillis = System.currentTimeMillis();
		    if (		accData.iCount >= maxCount
				 ||		currentTimeMillis
				 			>= (accData.lTimestampMillis + maxTimeMillis)
				 ) {
    		    // If sending throws, the reset below is skipped. The counts keep growing, and the
    		    // next call attempts to send again.
    		    accData.notifyAccountingService();
    		    // Reset Data
    		    accData.iCount			= 0;
    		    accData.lSize			= 0;
    		    // The next interval starts at this call's time, not at the original timestamp plus
    		    // the interval.
    		    accData.lTimestampMillis	= currentTimeMillis;
    		}
    	}
    	logger.exiting(clazz, methodName					);
    }





    public void notify(	final String		serviceType,
       					final	String      ou,
	   					final	long		size) {
    	// A maxCount of 1 and a time limit of 0 make the threshold always true. Every call after
    	// an originator's first therefore sends immediately.
    	notify(			serviceType,
				       	ou,
				       	size,
				       	1,
				       	0);
    }






    public void
    notifyIA(			final String		ou			) {
    	// IA usage is reported only as a count; its size total, and so its reported size, stays 0.
    	notify(			SVC_TYPE_IA,
	       				ou,
	       				0,			// size for IA always 0
	       				MAX_COUNT_IA,
	       				MAX_TIME_MILLIS_IA
					);
    }






    public void
    notifyFA(			final String		ou,
	   						final long		size) {
    	// A negative size is rejected with DNFO3851E before anything is counted. Zero is accepted.
    	if (size < 0) {
          	logger.logp(
    					Level.SEVERE,
    					clazz,
    					"notifyFA",
    					"Size less than zero");
		    throw new AccountingException("DNFO3851E", isFirstException());
    	}
    	notify(			SVC_TYPE_FA,
	       				ou,
	       				size,
	       				MAX_COUNT_FA,
	       				MAX_TIME_MILLIS_FA
					);
    }

    /**
     * Counts the file as notifyFA(ou, size) does; the header-info values are not counted.
     */
    public void
    notifyFA(			final String		ou,
	   						final long		size,
	   						final Map<String, Object> values) {
    	// The values map is ignored; only ou and size reach the counters.
    	notifyFA(ou, size);
    }
}
