package com.ibm.dnp.jab.common;

/**
 * The following interface describes the base transformer interface for transforms
 * whose message type is derived from MessageIf.
 * <p>
 * This base interface provides simple conversion to and from a MessageIf source
 * class.
 */
public interface MessageTransformerIf<S,M extends MessageIf> {

	// copyright string constant
	String COPYRIGHT = "\n Licensed materials - Property of Northwind" +
		"\n\n 5655-FIN" +
		"\n 5724-D96" +
		"\n\n (C) Copyright Northwind Ltd. 2002, 2011  All Rights Reserved." +
		"\n\n US Government Users Restricted Rights - Use, duplication" +
		"\n or disclosure restricted by GSA ADP Schedule Contract" +
		"\n with Northwind Ltd.\n";

	/**
	 * Returns a message of the appropriate derived type 
	 * <pre>
	 * @param source
	 *        <pre>
	 *        S
	 *        </pre>
	 * @return M
	 * <pre>
	 * M
	 * </pre>
	 * @throws IllegalArgumentException
	 *              <pre>
	 *              when the parameter is invalid
	 *              </pre>
	 * @throws TransformationException
	 *              <pre>
	 *              when an internal error occurred during the transform
	 *              </pre>
	 */
	M transform(S source) throws IllegalArgumentException, TransformationException;
	
	/**
	 * Returns a source data representation that is derived from a MessageIf.
	 * <pre>
	 * @param message <pre>
	 *        M
	 *        </pre>
	 * @return
	 * <pre>
	 *  S
	 * </pre>
	 * @throws IllegalArgumentException
	 *              <pre>
	 *              when the parameter is invalid
	 *              </pre>
	 * @throws TransformationException
	 *              <pre>
	 *              when an internal error occurred during the transform
	 *              </pre>
	 */
	S transform(M message) throws IllegalArgumentException, TransformationException;
}
