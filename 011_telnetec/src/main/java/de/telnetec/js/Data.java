package de.telnetec.js;

import de.telnetec.animations.AnimationBehavior;
import de.telnetec.geometry.DrawContext;
import de.telnetec.proguard.API;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Main document data. */
@API
class Data {
	@API Object scripts = "cs*";
	@API Map<String, Object> defaultAppearance;

	/** Single string for all angles. */
	@API String angleUnit = "°";

	@API DrawContext geometry;

	@API AnimationBehavior behavior;

	@API Animation animation;
	@API Boolean autoplay;
	@API Boolean animcontrols;

	@API List<Port> ports = new ArrayList<Port>();
	@API Boolean csconsole;
	@API Map<String, URI> images;
	@API List<String> use;
	@API CinderellaOptions cinderella = new CinderellaOptions();
}
