/*
 * Projective transformation mode variant that overrides maxPts to return one.
 */
package de.telnetec.modes;

import de.telnetec.ports.Hinter;

public final class DefineTranslationTrans extends DefineProjectiveTrans implements Hinter {

	protected int maxPts() {
		return 1;
	}

}
