package com.ibm.dnp.aspal;

/**
 * A structured representation of a string pattern.
 * <p/>
 * Pattern matching is case-sensitive. <code>null</code> never matches
 * any pattern. A match has to cover the whole input string, not only a
 * substring or sublist. This applies to both fixed and wildcard patterns.
 * <p/>
 * When used to represent ASP request types; note that the wildcard
 * matchers or user-defined request types must be within the ASP-defined
 * patterns (range) of FLOW and DEFAULT.<br/>
 * Not for use with SWIFT message types, which have different properties
 * and specified methods of retrieval.<br/>
 * Not for use with miscellaneous value patterns, which often do get their
 * values from a string subpattern.
 */
public interface AspTypePattern {

    /**
     * Get the full pattern string, for comprehension purposes only.
     * <p/>
     * This method should not be used between objects of different
     * <code>AspTypePattern</code> implementations.
     *
     * @return a non-<code>null</code> constant
     */
    public String getPattern();


    /**
     * Determine whether the pattern is an exact pattern.
     * <p/>
     * Note that an exact pattern may still include a star character (*).
     *
     * @return <code>true</code> if and only if the pattern has no wildcards
     */
    public boolean isExact();


    /**
     * Determine whether this pattern matches a particular string value.
     * <p/>
     * Note that a non-exact pattern requires that string values start
     * with all pattern characters before the trailing star.
     *
     * @param value an externally obtained value, <code>null</code> always means <code>false</code>
     * @return <code>true</code> only on a complete pattern match
     */
    public boolean matches(String value);

}
