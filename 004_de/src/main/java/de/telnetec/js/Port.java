/*
 * One canvas entry of the scene: id defaulting to "CSCanvas", size, background and an initially
 * empty transform list.
 */
package de.telnetec.js;

import de.telnetec.proguard.API;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

@API
class Port {

	@API
	String id = "CSCanvas";

	@API
	int width;

	@API
	int height;

	@API
	List<Transform> transform = new ArrayList<Transform>();

	@API
	Color background;

}
