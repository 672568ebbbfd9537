/*
 * Captures the build number and version parts from Version when each instance is created; Data
 * holds one instance.
 */
package de.telnetec.js;

import de.telnetec.Version;
import de.telnetec.proguard.API;

class BuildInfo {
	@API
	int build = Version.buildNumber;
	@API
	int[] version = Version.versionParts;
}
