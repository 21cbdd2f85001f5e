/*
 * Wraps a lower-level Throwable in a common exception. Either it uses the fixed message key
 * DNFO9500E with the source's class name as the only insertion, or it uses a problem key and
 * optional insertion that the caller supplies. The Object constructor resolves the class and
 * delegates to the Class constructor.
 */
package com.ibm.dnf.efa.common;

public class EfaWrappedException extends EfaCommonException {

	static final String copyright = 	"\n" +
	"/*\n" +
	" * Licensed materials - Property of Example Vendor\n" +
	" *\n" +
	" * 5655-FIN\n" +
	" * 5724-D96\n" +
	" *\n" +
	" * (C) Copyright Example Vendor 2002, 2011\n" +
	" *\n" +
	" * US Government Users Restricted Rights - Use, duplication\n" +
	" * or disclosure restricted by GSA ADP Schedule Contract\n" +
	" * with Example Vendor.\n" +
	" */\n";

	private static final long serialVersionUID = -3527335215901366815L;
	
	public EfaWrappedException(Object source, Throwable cause)
	{
		// The source must not be null, since getClass() is called on it before anything else.
		this((source.getClass() != null  ? source.getClass() : null), cause);
	}
	
	public EfaWrappedException(Class<?> clazz, Throwable cause)
	{
		// A null class is recorded as the text "null", so the insertion array always holds exactly
		// one string.
		super("DNFO9500E",
				new String[] {(clazz != null ? clazz.getName() : "null")}, 
				cause);
	}
	public EfaWrappedException(String problem, Throwable cause)
		{ super(problem, cause); }
	public EfaWrappedException(String problem, String insertion, Throwable cause)
		{ super(problem, insertion, cause); }

}
