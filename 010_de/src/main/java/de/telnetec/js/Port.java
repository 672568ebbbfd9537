/*
 * A PortInfo with added integer width and height fields, both 0 until set.
 */
package de.telnetec.js;

import de.telnetec.proguard.API;

@API
class Port extends PortInfo {
	@API
	int width, height;
}
