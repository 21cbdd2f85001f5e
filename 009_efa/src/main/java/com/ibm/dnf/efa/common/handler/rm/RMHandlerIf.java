/*
 * Contract for a check that receives an RMInputData and an RMOutputData together with
 * CommonProperties, returns a boolean and may fail with RMException.
 */
package com.ibm.dnf.efa.common.handler.rm;

import com.ibm.dnf.efa.common.optionset.CommonProperties;

public interface RMHandlerIf {

	static final String copyright = "\n/*\n * Licensed materials - Property of Example Corp.\n *\n * 5655-FIN\n * 5724-D96\n *\n * (C) Copyright Example Corp. 2002, 2011\n *\n * US Government Users Restricted Rights - Use, duplication\n * or disclosure restricted by GSA ADP Schedule Contract\n * with Example Corp.\n */\n";

	boolean check(RMInputData input, RMOutputData output, CommonProperties commonProperties) throws RMException;
}
