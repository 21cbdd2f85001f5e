package com.ibm.dnp.aspal;

/**
 * Only a trailing '*' is a wildcard; a star anywhere else is matched literally.
 */
public class AspTypePatternImpl implements AspTypePattern {

    // instance variables

    protected final String pattern_string;


    // public methods

    public AspTypePatternImpl(String pattern) {
        if (pattern == null)
            throw new NullPointerException("pattern");
        // Rejecting the empty pattern keeps charAt(length - 1) in isExact and matches from
        // failing.
        if (pattern.length() < 1)
            throw new IllegalArgumentException("empty pattern");

        this.pattern_string = pattern;
    }


    /**
     * Get the full pattern string, for comprehension purposes only.
     * <p/>
     * This method should not be used between objects of different
     * <code>AspTypePattern</code> implementations.
     *
     * @return a non-<code>null</code> constant
     */
    public final String getPattern() {
        return pattern_string;
    }


    /**
     * Determine whether the pattern is an exact pattern.
     *
     * @return <code>true</code> if and only if the pattern has no trailing wildcard
     */
    public final boolean isExact() {
        return pattern_string.charAt(pattern_string.length() - 1) != '*';
    }


    /**
     * Determine whether this pattern matches a particular string value.
     * <p/>
     * Note that a non-exact pattern requires that string values start
     * with all pattern characters before the trailing star.
     *
     * @param value an externally obtained value, <code>null</code> always means <code>false</code>
     * @return <code>true</code> only on a complete pattern match
     */
    public boolean matches(String value) {
        boolean matches;

        if (value == null) return false;

        if (pattern_string.charAt(pattern_string.length() - 1) == '*') {
            // prefix match on everything before the trailing star
            matches = value.length() >= pattern_string.length() - 1;
            // The length check runs first so charAt never goes past the value. "AB*" matches "AB"
            // and "ABC" but not "A"; "*" alone matches every non-null value, even "".
            for (int i = 0; matches && i < pattern_string.length() - 1; i++)
                matches = pattern_string.charAt(i) == value.charAt(i);

        } else {
            matches = pattern_string.equals(value);
        }

        return matches;
    }


    public String toString() {
        String classname = this.getClass().getName();
        // Capacity is exact: class name, colon and pattern.
        StringBuilder str = new StringBuilder(classname.length() + 1 + pattern_string.length());
        str.append(classname).append(':').append(pattern_string);
        return str.toString();
    }

}
