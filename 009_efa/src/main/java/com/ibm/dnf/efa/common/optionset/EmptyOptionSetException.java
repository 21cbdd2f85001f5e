/*
 * Exception type with no fields or logic of its own. Each of its seven constructors passes its
 * message, insert, argument array and cause unchanged to the EfaException constructor with the
 * same parameter list, so message handling is defined entirely by the superclass.
 */
package com.ibm.dnf.efa.common.optionset;

import com.ibm.dnf.efa.common.EfaException;

/**
 * This exception is thrown when there is no data in the option set
 */
public class EmptyOptionSetException extends EfaException {

    
	/**
	 * Throwable is Serializable, so this fixed version lets serialized instances stay readable
	 * while the class shape is unchanged; changing it breaks reading older serialized forms.
	 */
	private static final long serialVersionUID = 7188122129693555801L;
	static final String copyright =
        "\n/*\n" +
        " * Licensed materials - Property of Northwind Labs\n" +
        " *\n" +
        " * 5655-FIN\n" +
        " * 5724-D96\n" +
        " *\n" +
        " * (C) Copyright Northwind Labs 2002, 2011\n" +
        " *\n" +
        " * US Government Users Restricted Rights - Use, duplication\n" +
        " * or disclosure restricted by GSA ADP Schedule Contract\n" +
        " * with Northwind Labs.\n" +
        " */\n";

    /**
     * Each constructor here needs a matching EfaException constructor; adding a new combination
     * without one fails to compile.
     */
    public EmptyOptionSetException(String message) {
        super(message);
    }
    public EmptyOptionSetException(String message, String[] args) {
        super(message, args);
    }
    public EmptyOptionSetException(String message, Throwable t) {
        super(message, t);
    }
    public EmptyOptionSetException(String message, String insert) {
        super(message, insert);
    }
    public EmptyOptionSetException(String message, String insert, Throwable t) {
        super(message, insert, t);
    }
    public EmptyOptionSetException(String message, String[] args, Throwable t) {
        super(message, args, t);
    }
    public EmptyOptionSetException(String message, String insert, String[] args, Throwable t) {
        super(message, insert, args, t);
    }
}
