package com.ibm.dnf.efa.common.optionset;

import java.util.Map;

/**
 * Signature OptionSet. Signature options may occur with an suffix.
 * This suffix represent an index. The first index is 1 .
 */
public class SignatureOptions extends AbstractOptions {
	static final String copyright = "\n/*\n" + " * Licensed materials - Property of Acme\n *\n" + " * 5655-FIN\n" + " * 5724-D96\n" + " *\n" + " * (C) Copyright Acme Corp. 2002, 2011\n" + " *\n"
			+ " * US Government Users Restricted Rights - Use, duplication\n"
			+ " * or disclosure restricted by GSA ADP Schedule Contract\n" + " * with Acme Corp.\n" + " */\n";

	private static final long serialVersionUID = -6170095770941678400L;

	/** OptionSet name */
	public static final String CONFIG_DATA_NAME = "SignatureOptions";

	/* Public strings for Options */
	/** DigestRef of SignatureOptions */
	public static final String OSE_DIGEST_REF = "DigestRef";
	/** DigestValue of SignatureOptions */
	public static final String OSE_DIGEST_VALUE = "DigestValue";
	/** DigestAlgorithm of SignatureOptions */
	public static final String OSE_DIGEST_ALGORITHM = "DigestAlgorithm";
	/** Max index of option definition */
	protected int maxIndex = 0;

	/**
	 * Create a new default SignatureOptions
	 */
	public SignatureOptions() {
		// maxIndex starts at 0 here, so the first acquireNewIndex returns 1.
		super(3, true);
	}

	/**
	 * Gets the new index to use when creating a new option.
	 * @return new index, start with 1
	 */
	public int acquireNewIndex() {
		// Pre-increment reserves the next index: with maxIndex 2 it returns 3 and leaves maxIndex
		// at 3. Nothing is stored under that index.
		return ++maxIndex;
	}

	/**
	 * @return max index used in options
	 */
	public int getMaxIndex() {
		return maxIndex;
	}

	/**
	 * finds out the max index used in the options
	 * @param options original map
	 */
	public void initMaxIndex(final Map<String, String> options) {
		// Scans keys made of one of the three prefixes plus a number, e.g. "DigestRef3" raises
		// maxIndex to 3. The scan only ever raises maxIndex. A bare prefix or a non-numeric suffix
		// throws NumberFormatException, which is skipped.
		for (final String key : options.keySet()) {
			try {
				if (key.startsWith(OSE_DIGEST_REF)) {
					final int intValue = Integer.parseInt(key.substring(OSE_DIGEST_REF.length()));
					if (maxIndex < intValue) {
						maxIndex = intValue;
					}
				} else if (key.startsWith(OSE_DIGEST_VALUE)) {
					final int intValue = Integer.parseInt(key.substring(OSE_DIGEST_VALUE.length()));
					if (maxIndex < intValue) {
						maxIndex = intValue;
					}
				} else if (key.startsWith(OSE_DIGEST_ALGORITHM)) {
					final int intValue = Integer.parseInt(key.substring(OSE_DIGEST_ALGORITHM.length()));
					if (maxIndex < intValue) {
						maxIndex = intValue;
					}
				}
			} catch (final NumberFormatException nfe) {
				// ignored, the suffix is not a number
			}
		}
	}

	/**
	 * Create a new SignatureOptions using given Map
	 *
	 * @param initOptions
	 */
	public SignatureOptions(final Map<String, String> initOptions) {
		super(initOptions, true);
		// Without this scan, every getter would return null for all indexes, because they reject
		// any index above maxIndex.
		initMaxIndex(initOptions);
	}

	/**
	 * Add options using given index
	 * @param index option index >= 1
	 * @param options
	 */
	public void addOptions(final int index, final Map<String, String> options) {
		// maxIndex is raised from the map's key suffixes, not from the index argument.
		getOptionSet().setAll(index, options);
		initMaxIndex(options);
	}

	// /////////////////////////////////////////
	// Getters/Setters
	// /////////////////////////////////////////

	/**
	 * Get a DigestRef option for given index
	 * @param index option index >= 1
	 * @return value for given option || null
	 */
	public String getDigestRef(final int index) {
		String result;
		// An index above maxIndex returns null without a lookup, even if such a key is stored.
		if (index > 0 && index <= maxIndex) {
			result = getOptionSet().getValue(OSE_DIGEST_REF + index);
		} else {
			result = null;
		}
		return result;

	}

	/**
	 * Set a DigestRef option for given index
	 * @param index option index >= 1
	 * @param value
	 */
	public void setDigestRef(final int index, final String value) {
		if (index > 0) {
			// An index of 0 or below is ignored silently. A null value still raises maxIndex.
			getOptionSet().setValue(0, OSE_DIGEST_REF + index, value);
			if (maxIndex < index) {
				maxIndex = index;
			}
		}
	}

	/**
	 * Get a DigestValue option for given index
	 * @param index option index >= 1
	 * @return value for given option || null
	 */
	public String getDigestValue(final int index) {
		String result;
		if (index > 0 && index <= maxIndex) {
			result = getOptionSet().getValue(OSE_DIGEST_VALUE + index);
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Set a DigestValue option for given index
	 * @param index option index >= 1
	 * @param value
	 */
	public void setDigestValue(final int index, final String value) {
		if (index > 0) {
			getOptionSet().setValue(0, OSE_DIGEST_VALUE + index, value);
			if (maxIndex < index) {
				maxIndex = index;
			}
		}
	}

	/**
	 * Get a DigestAlgorithm option for given index
	 * @param index option index >= 1
	 * @return value for given option || null
	 */
	public String getDigestAlgorithm(final int index) {
		String result;
		if (index > 0 && index <= maxIndex) {
			result = getOptionSet().getValue(OSE_DIGEST_ALGORITHM + index);
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Set a DigestAlgorithm option for given index
	 * @param index option index >= 1
	 * @param value
	 */
	public void setDigestAlgorithm(final int index, final String value) {
		if (index > 0) {
			// Unlike the other setters, a null value clears the entry and leaves maxIndex
			// unchanged.
			if (value != null) {
				getOptionSet().setValue(0, OSE_DIGEST_ALGORITHM + index, value);
				if (maxIndex < index) {
					maxIndex = index;
				}
			} else {
				// Clears the key with both 0 and 1 as the first argument. A failure of the second
				// call is swallowed.
				getOptionSet().setValue(0, OSE_DIGEST_ALGORITHM + index, null);
				try {
					getOptionSet().setValue(1, OSE_DIGEST_ALGORITHM + index, null);
				} catch (final Exception e) {
					// ignored
				}
			}
		}
	}

	/**
	 * Set SHA-256 as DigestAlgorithm for given index if none is set
	 * @param index option index >= 1
	 */
	public void setDefaultDigestAlgorithm(final int index) {
		if (index > 0) {
			// This lookup does not check maxIndex, unlike getDigestAlgorithm.
			if (getOptionSet().getValue(OSE_DIGEST_ALGORITHM + index) == null) {
				getOptionSet().setValue(2, OSE_DIGEST_ALGORITHM + index, "SHA-256");
			}
		}
	}

	/**
	 * Remove the DigestAlgorithm for given index if it is SHA-256
	 * @param index option index >= 1
	 */
	public void unsetDefaultDigestAlgorithm(final int index) {
		if (index > 0) {
			final String value = getOptionSet().getValue(OSE_DIGEST_ALGORITHM + index);
			// The comparison is case-sensitive, and an explicitly set "SHA-256" is removed as
			// well.
			if (value != null && value.equals("SHA-256")) {
				setDigestAlgorithm(index, null);
			}
		}
	}

}
