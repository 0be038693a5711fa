/*
 * Accepts directory entries whose names start with the given prefix, selecting one report kind.
 */
package com.cmcm.style.clock;

import java.io.File;
import java.io.FilenameFilter;

class PrefixFilenameFilter implements FilenameFilter {

	final String prefix;

	PrefixFilenameFilter(String prefix) {
		this.prefix = prefix;
	}

	public boolean accept(File dir, String name) {
		return name.startsWith(prefix);
	}
}
