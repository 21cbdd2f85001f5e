/*
 * Holds one public license notice string in a final class whose members are meant to be read
 * statically and not instantiated.
 */
package com.ibm.dnf.efa.common;

/**
 * Copyright class.
 */
public final class Copyright
{
	/**
	 * The Copyright notice for EFA Common.
	 */
	public static final String NOTICE =
		"\n" +
			"/*\n" +
				" * Licensed materials - Property of Example Software Ltd.\n" +
				" *\n" +
				" * 5655-FIN\n" +
				" * 5724-D96\n" +
				" *\n" +
				" * (C) Copyright Example Software Ltd. 2002, 2011\n" +
				" *\n" +
				" * US Government Users Restricted Rights - Use, duplication\n" +
				" * or disclosure restricted by GSA ADP Schedule Contract\n" +
				" * with Example Software Ltd.\n" +
				" */\n";


	/**
	 * Private so no code outside this class can create an instance, since the class only carries
	 * its static notice constant.
	 */
	private Copyright()
	{
		/* Empty Constructor */
	}
}
