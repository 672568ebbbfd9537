/*
 * Accepts a file when its name ends in ".jar"; the match is case-sensitive, and the constructor
 * argument is not used.
 */
package de.telnetec.geometry.formula;

import java.io.File;
import java.io.FilenameFilter;

final class JarFilenameFilter implements FilenameFilter {
	JarFilenameFilter(final PluginLoader pluginLoader) {

	}

	public final boolean accept(final File file, final String name) {
		return name.endsWith(".jar");
	}
}
