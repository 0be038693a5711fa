/*
 * Orders files by name in ascending string order; deleteOldFiles uses it to choose which reports
 * to delete.
 */
package com.cmcm.style.clock;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator<File> {

	@Override
	public int compare(File a, File b) {
		return compareByName(a, b);
	}

	public int compareByName(File a, File b) {
		return a.getName().compareTo(b.getName());
	}
}
