package com.cmcm.style.clock;

import java.util.Comparator;

/**
 * Reverses natural string order, so names sort from highest to lowest.
 */
class ReverseStringComparator implements Comparator {

	final CrashReporter outer;

	ReverseStringComparator(CrashReporter outer) {
		this.outer = outer;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareReverse((String) arg0, (String) arg1);
	}

	public int compareReverse(String a, String b) {
		return b.compareTo(a);
	}
}
