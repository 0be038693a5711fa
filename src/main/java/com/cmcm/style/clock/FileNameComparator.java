package com.cmcm.style.clock;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files ascending by name only, not by modification time.
 */
class FileNameComparator implements Comparator {

	final CrashReporter outer;

	FileNameComparator(CrashReporter outer) {
		this.outer = outer;
	}

	@Override
	public int compare(Object a, Object b) {
		return compareByName((File)a, (File)b);
	}

	public int compareByName(File a, File b) {
		return a.getName().compareTo(b.getName());
	}
}
