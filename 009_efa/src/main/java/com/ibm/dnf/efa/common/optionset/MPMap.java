/*
 * Holds one public string constant, "BOU", named with the same OSE_ prefix the other option
 * classes use for option set element names; the class has no instance state or methods.
 */
package com.ibm.dnf.efa.common.optionset;

public class MPMap{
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
	
	public static final String OSE_BOU = "BOU";
}
