/*
 * Top-level scene description holding scripts, default appearance, angle unit, geometry, canvas
 * ports and images; scripts defaults to "cs*" and the port list starts empty.
 */
package de.telnetec.js;

import de.telnetec.geometry.Geometry;
import de.telnetec.proguard.API;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@API
class Data {

	/**
	 * The scripts of the scene.
	 */
	@API
	Object scripts = "cs*";

	@API
	Map<String, Object> defaultAppearance;

	@API
	String angleUnit = "°";

	@API
	Geometry geometry;

	@API
	List<Port> ports = new ArrayList<Port>();

	@API
	Cinderella cinderella = new Cinderella();

	@API
	Map<String, URI> images;

}
