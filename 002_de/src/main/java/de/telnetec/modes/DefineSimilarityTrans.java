/*
 * Projective transformation mode variant that overrides maxPts to return two.
 */
package de.telnetec.modes;

import de.telnetec.ports.Hinter;

public final class DefineSimilarityTrans extends DefineProjectiveTrans implements Hinter {

	protected int maxPts() {
		return 2;
	}

}
