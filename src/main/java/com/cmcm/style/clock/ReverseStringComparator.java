/*
 * Orders strings in descending natural order, so listReportFiles returns names from largest to
 * smallest.
 */
package com.cmcm.style.clock;

import java.util.Comparator;

class ReverseStringComparator implements Comparator<String> {

	@Override
	public int compare(String arg0, String arg1) {
		return compareReverse(arg0, arg1);
	}

	public int compareReverse(String a, String b) {
		return b.compareTo(a);
	}
}
