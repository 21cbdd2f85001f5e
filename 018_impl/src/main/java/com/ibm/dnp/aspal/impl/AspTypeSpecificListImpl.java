/*
 * Read-only list of type patterns that reports whether a request type matches any entry and picks
 * the best matching entry. An exact match wins at once; otherwise the longest matching pattern
 * wins.
 */
package com.ibm.dnp.aspal.impl;

import com.ibm.dnp.aspal.AspTypePattern;
import com.ibm.dnp.aspal.AspTypeSpecificList;

import java.util.Collections;
import java.util.List;

public abstract class AspTypeSpecificListImpl<T extends AspTypePattern>
implements AspTypeSpecificList<T> {
    protected final List<T> type_specific_list;

    protected AspTypeSpecificListImpl(List<? extends T> list) {
        if (list == null) throw new NullPointerException();
        // Wraps the caller's list in an unmodifiable view rather than copying it.
        this.type_specific_list = Collections.unmodifiableList(list);
    }

    public final List<T> getItems() {
	return this.type_specific_list;
    }

    public final boolean matches(String rt) {
	if (rt == null) return false;
	for (T ts : this.type_specific_list) {
	    if (ts.matches(rt)) return true;
	}
	return false;
    }

    public final T getBestMatch(String rt) {
	if (rt == null) return null;
	T best_match = null;
	for (T ts : this.type_specific_list) {
	    if (!ts.matches(rt)) continue;
	    if (ts.isExact()) return ts;
	    // Only a strictly longer pattern replaces the current pick. For example, matching
	    // non-exact patterns of lengths 4, 6 and 6 yield the first length-6 entry.
	    if (best_match == null || best_match.getPattern().length() < ts.getPattern().length()) {
		best_match = ts;
	    }
	}
	return best_match;
    }
}
