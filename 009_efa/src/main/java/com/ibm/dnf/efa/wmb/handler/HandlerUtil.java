/*
 * Reads an exception entry that earlier flow processing left in the global environment, turns it
 * into ExceptionData, and converts it into output exceptions. checkMsgException is the end-to-end
 * path. It reads the entry through getExceptionData, detaches it through removeExceptionData, then
 * picks an exception class from the entry's number. Each lookup resolves its path against the
 * environment root that getGlobalEnvironment wraps freshly on every call. The entry must be read
 * before it is detached, because detaching removes it from the tree.
 */
package com.ibm.dnf.efa.wmb.handler;

import com.ibm.broker.plugin.MbException;
import com.ibm.broker.plugin.MbMessageAssembly;
import com.ibm.dnf.efa.wmb.EfaMbException;
import com.ibm.dnf.efa.wmb.element.MbElementIf;
import com.ibm.dnf.efa.wmb.element.MbElementProxy;
import com.ibm.dnf.efa.wmb.element.MbElementUtil;
import com.ibm.dnf.efa.wmb.element.MbElementXMLUtil;
import com.ibm.dnf.efa.wmb.handler.output.GeneralMsgOutputException;
import com.ibm.dnf.efa.wmb.handler.output.QueueNotFoundException;
import com.ibm.dnf.efa.wmb.handler.output.QueuePutDisabledException;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helper class for handler logic
 */
public class HandlerUtil{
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

    private static final String sourceClass = HandlerUtil.class.getName();

    private static final transient Logger logger = Logger.getLogger(sourceClass);

    /**
     * Default location of the exception entry, relative to the global environment root.
     * checkMsgException uses it.
     */
    public static final String EXCEPTION_LIST_PATH = "ComIbmDni/ExceptionList/Exception";

    /**
     * Utility method used to retrieve an exception in environment if available
     * @return the exception data, or null if there is none
     * @throws EfaMbException
     */
    public static ExceptionData getExceptionData(final MbMessageAssembly assembly,
                                                 final String path) throws EfaMbException {
        logger.entering(sourceClass, "getExceptionData", new Object[] {assembly, path});

        ExceptionData rc = null;

        // The path is resolved from the environment root. If nothing is found, the method returns
        // null rather than throwing.
        MbElementIf import_element = getGlobalEnvironment(assembly).getFirstElementByPath(path);

        if(import_element != null) {

            logger.logp(
                Level.FINE,
                sourceClass,
                "getExceptionData",
                "Exception found",
                element2String(import_element));

            String source = MbElementUtil.getPathStringValue(import_element, "Source");
            String type = MbElementUtil.getPathStringValue(import_element, "Type");
            Integer number = MbElementUtil.getPathIntegerValue(import_element, "Number");
            @SuppressWarnings("unchecked")
            List importParameters = (List) import_element.evaluateXPath("Parameter");


            // An empty list still takes this branch and yields a zero-length array, so toString
            // prints an empty Parameters section. Only a null list leaves the parameters null.
            if(importParameters != null) {
                int no_of_Parameters = importParameters.size();
                String[] parameters = new String[no_of_Parameters];
                for (int i = 0; i < no_of_Parameters; i++) {
                    MbElementIf parameter = (MbElementIf) importParameters.get(i);
                    parameters[i] = parameter.getValue().toString();
                }
                rc = new ExceptionData(source, type, number, parameters);
            } else {
                rc = new ExceptionData(source, type, number);
            }
        }

        logger.exiting(sourceClass, "getExceptionData", rc);
        return rc;
    }

    /**
     * Utility method used to detach an Exception element from environment
     * so it will not be send in the next call
     * @throws EfaMbException
     */
    public static void removeExceptionData(final MbMessageAssembly assembly,
            final String path) throws EfaMbException {
        // Remove Exception data from Environment
        MbElementIf Exception = getGlobalEnvironment(assembly).getFirstElementByPath(path);

        // If nothing exists at the path, nothing happens. Detaching removes the entry from the
        // tree, so a later lookup at the same path no longer sees it.
        if(Exception!=null) {
            Exception.detach();
        }
    }

    /**
     * @return global environment element
     * @throws EfaMbException
     */
    public static MbElementIf getGlobalEnvironment(final MbMessageAssembly assembly)
            throws EfaMbException {
        MbElementProxy env_element = null;
        try {
            // Each call wraps the root element in a new proxy. A broker MbException is rethrown
            // wrapped in EfaMbException.
            env_element = new MbElementProxy(assembly.getGlobalEnvironment().getRootElement());
        } catch (MbException e) {
            throw new EfaMbException(e);
        }
        return env_element;
    }

    /**
     * @return String representation of given element
     * @throws EfaMbException
     */
    public static String element2String(final MbElementIf e_element) throws EfaMbException {
        String string = null;

        // A null element gives a null string instead of an exception.
        if (e_element != null) {
            string = MbElementXMLUtil.mbElement2XML(e_element, false, 10240);
        }

        return string;
    }

    /**
     * Checks if there is an exception in the environment and in this case
     * an handler specific exception is raised.
     * @param assembly
     * @param queue
     * @param messageType
     */
    public static void checkMsgException(MbMessageAssembly assembly,
                                         String queue,
                                         String messageType) {
        // No throws clause is declared even though the calls below can throw EfaMbException and
        // the output exceptions. The code therefore compiles only if those types are unchecked. If
        // no entry is found, the method returns normally.
        ExceptionData exceptionData = getExceptionData(assembly, EXCEPTION_LIST_PATH);

        if (exceptionData != null) {

            if(logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, "Error sending/receiving message [{0}]",
                        new String[] {exceptionData.toString()});
            }

            // The entry is removed before throwing, so the same entry does not trigger the
            // exception again on the next call.
            removeExceptionData(assembly, EXCEPTION_LIST_PATH);

            // Message parameters for i18n
            String[] params = new String[4];
            // The message parameters are: queue, message type, the entry's number as text, and a
            // detail value that stays "na" unless a suitable parameter exists.
            params[0] = queue;
            params[1] = messageType;
            params[2] = exceptionData.getNumber().toString();
            params[3] = "na";

            // Add parameter to exception for further analysis
            if ("RecoverableException".equals(exceptionData.getType())) {
                if(exceptionData.getParameters() != null && exceptionData.getParameters().length >= 2) {
                    params[3] = exceptionData.getParameters()[1];
                }
            } else {
                if(exceptionData.getParameters() != null && exceptionData.getParameters().length >= 3) {
                    params[3] = exceptionData.getParameters()[2];
                }
            }

            // Get error number from propagated exception data
            int error_number = -1;

            try {
                // The number is parsed back from its text form. If parsing fails, the value stays
                // -1, which falls through to the general exception below.
                error_number = Integer.parseInt(params[2]);
            } catch (Exception e1) {
                // can be ignored
            }


            // Only 2666 and 2667 get dedicated exception types, each with its own message id.
            // Every other value, including -1, raises GeneralMsgOutputException. Once an entry is
            // found, the method therefore always throws.
            if(error_number == 2666) {
                if(logger.isLoggable(Level.WARNING)) {
                    logger.logp(Level.WARNING,
                            sourceClass,
                            "checkMsgException",
                            "QueueNotFoundException will be raised because expecption was as MQExption"
                            + " with error number " +  error_number + " identified.",
                            params
                    );
                }

                throw new QueueNotFoundException("DNFO3801E", params);

            } else if(error_number == 2667) {
                if(logger.isLoggable(Level.WARNING)) {
                    logger.logp(Level.WARNING,
                            sourceClass,
                            "checkMsgException",
                            "QueuePutDisabledException will be raised because expecption was as MQExption"
                            + " with error number " +  error_number + " identified.",
                            params
                    );
                }

                throw new QueuePutDisabledException("DNFO3802E", params);

            } else {
                throw new GeneralMsgOutputException("DNFO3800E", params);
            }
        }
    }

}
