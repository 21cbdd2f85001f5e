package com.ibm.dnf.arg;

import com.ibm.dnf.util.InitializationException;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The arguments a program takes, each as "-name value". Every part of the program adds the
 * specs of its own arguments; newInstance then reads a command line. An argument may be given
 * more than once; Arguments.getFirstArg returns the first. Whether an argument is required is
 * checked by the part that reads it.
 */
public class ArgumentsSpec {
	private final Hashtable<String, ArgumentSpec> specs = new Hashtable<String, ArgumentSpec>();
	private final boolean fRejectUnknown;

	/**
	 * owner names what the arguments are for (null for a program's command line). With
	 * fRejectUnknown an argument that no spec knows is an error; otherwise it is skipped.
	 */
	public ArgumentsSpec(Object owner, boolean fRejectUnknown) {
		this.fRejectUnknown = fRejectUnknown;
	}

	public void addArgSpec(ArgumentSpec spec) {
		specs.put(spec.name, spec);
	}

	/**
	 * Reads the command line args and returns its Arguments. A wrong argument gives an
	 * InitializationException whose cause is the ArgumentException.
	 */
	public Object newInstance(Object owner, Enumeration args) throws InitializationException {
		Arguments arguments = new Arguments();
		try {
			while (args.hasMoreElements()) {
				String token = (String)args.nextElement();
				ArgumentSpec spec = token.length() > 1 && token.charAt(0) == '-' ? specs.get(token.substring(1)) : null;
				if (spec == null) {
					if (fRejectUnknown)
						throw new ArgumentException("com.arg.unknown", new Object[] { token });
					continue;
				}
				if (!args.hasMoreElements())
					throw new ArgumentException("com.arg.noValue", new Object[] { spec.name });
				arguments.add(spec.name, spec.newArgument((String)args.nextElement()));
			}
		} catch (ArgumentException ex) {
			throw new InitializationException("com.internalError", new Object[] { ex.getHint() }, ex);
		}
		return arguments;
	}
}
