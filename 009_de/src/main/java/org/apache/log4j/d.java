package org.apache.log4j;

import java.util.Properties;

/**
 * Minimal stand-in for a log4j properties configurator that ignores its input.
 */
public class d {
	
	/**
	 * The properties argument is never read, so null is accepted.
	 */
	public final static void a(Properties properties) {
		// Does nothing
	}

}
