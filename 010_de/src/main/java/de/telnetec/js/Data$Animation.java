package de.telnetec.js;

import de.telnetec.proguard.API;

import java.util.List;

/**
 * Boxed types let an unset setting stay null rather than zero or false.
 */
@API
class Data$Animation {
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
