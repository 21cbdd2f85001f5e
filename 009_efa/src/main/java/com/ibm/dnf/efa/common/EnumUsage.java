/*
 * Maps a text to one of an enum's constants, with each enum's nested Usage subclass supplying the
 * constant array and class name; callers then read value(). Matching compares each constant's
 * toString() ignoring case, so it goes by display text rather than by constant name.
 */
package com.ibm.dnf.efa.common;

public abstract class EnumUsage<T extends Enum<?>> {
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
	
	protected T value;
	protected String text;
	
	public EnumUsage(String text, T default_value) {
		this.text = text;
		this.value = default_value;
		
		// With null text the default is kept and no search is done.
		if (text == null) {
			return;
		}
		else {
			for (T val : getValues()) {
				// The first match wins; for example "RETRY" matches the constant whose text is
				// "retry".
				if (val.toString().equalsIgnoreCase(text))
				{
					this.value = val;
					break;
				}
			}
		}
	}

	public EnumUsage(String text) throws EfaIllegalArgumentException {
		this(text, null);
		// This constructor passes a null default, so null here means non-null text matched nothing
		// and is rejected; null text gives a null value without an exception.
		if (text != null && this.value == null)
			throw new EfaIllegalArgumentException("DNFO9505E",
					new String[] {"value", text, "clazz", getClassName() });  
	}

	public EnumUsage(T value, String text) {
		this.value = value;
		this.text = text;
	}

	public abstract T[] getValues();
	
	public abstract String getClassName();

	public T value () {
		return value;
	}

	public String toString() {
		return text;
	}

}
