package com.ibm.dnp.aspal;

import java.util.List;

/**
 * Typed pattern entries such as request types. matches is true when any pattern fits; getBestMatch
 * gives null both for no match and for several matches, so null alone does not tell whether any
 * entry applies; use matches for that.
 */
public interface AspTypeSpecificList<T extends AspTypePattern> {

    /**
     * Get a fresh shallow copy of the entry list
     *
     * @return a list containing (shared) non-<code>null</code> objects
     */
    public List<T> getItems();


    /**
     * Determine whether the list contains a typed entry for the given property value.
     * <p/>
     * The most typical checks would be compare the intended request <b>type</b>
     * to this descriptor list.
     * <p/>
     * This response is a convenience call, sparing the caller from getting the full
     * structured property list and iterating over all the patterns to find out
     * whether one exists at all.
     *
     * @param value cannot be <code>null</code>
     * @return <code>true</code> only if any of the patterns match,
     *         even though it may be a wildcard pattern and cannot always specify
     *         a limiting entry
     */
    public boolean matches(String value);


    /**
     * Determine the entry that applies to the given property value.
     * <p/>
     * The most typical checks would be compare the intended <b>transfer
     * method</b> or request <b>type</b> to this descriptor list.
     * <p/>
     * This response checks against <b>all</b> patterns regardless of precedence.
     *
     * @param value cannot be <code>null</code>
     * @return the best-matching entry, if any single match exists,
     *         or <code>null</code> for no suitable match,
     *         or if there is more than one suitable match
     *         If multiple entries match, the returned value is undefined
     */
    public T getBestMatch(String value);

}
