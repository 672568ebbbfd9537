package org.apache.log4j;

/**
 * Minimal stand-in for a log4j configurator whose operations do nothing.
 */
public class a {

	/**
	 * Both methods have empty bodies, so calling them never changes any state.
	 */
	public static final void a() {
		// Does nothing
	}
	
	public static void b() {
		// Does nothing
	}

}
