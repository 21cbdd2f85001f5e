package com.ibm.dnf.arg;

import java.util.Vector;

/** The arguments given on a command line, in their order; made by ArgumentsSpec.newInstance. */
public class Arguments {
	private final Vector<String> names = new Vector<String>();
	private final Vector<Object> args = new Vector<Object>();

	void add(String name, Object arg) {
		names.add(name);
		args.add(arg);
	}

	/** The first argument of that name (a StringArgument or an IntegerArgument), or null. */
	public Object getFirstArg(String name) {
		int i = names.indexOf(name);
		return i < 0 ? null : args.get(i);
	}
}
