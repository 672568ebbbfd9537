/*
 * A plain container of annotated fields, including the nested Animation class; scripts, angleUnit,
 * ports and cinderella start with values, and the other fields start null.
 */
package de.telnetec.js;

import de.telnetec.animations.Behaviors;
import de.telnetec.geometry.EvalContext;
import de.telnetec.proguard.API;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@API
class Data {
	@API
	Object scripts = "cs*";

	@API
	Map<String,Object> defaultAppearance;

	@API
	String angleUnit = "\u00b0";    // the unit to display for angles

	@API
	EvalContext geometry;          // the geometry

	@API
	Behaviors behavior;

	@API
	Animation animation;
	
	@API
	Boolean autoplay;
	
	@API
	Boolean animcontrols;

	@API
	List<PortInfo> ports = new ArrayList<PortInfo>();

	@API
    Boolean csconsole;
	
	@API
	Map<String, URI> images;

	@API
	List<String> use;

	@API
	BuildInfo cinderella = new BuildInfo();

	/**
	 * All fields are wrapper types, so each can stay null when not set.
	 */
	@API
	static class Animation {
		@API
		Boolean autoplay;
		
		@API
		Boolean controls;
		
		@API
		Double speed;
		
		@API
		List<Double> speedRange; // [min, max]
		
		@API
		Integer accuracy;
	}
}
