package de.telnetec.modes;

import de.telnetec.ports.Overlay;

/**
 * A tool that defines a similarity transformation from two points.
 */
public final class DefineSimilarityTrans extends MidpointProjectAdd implements Overlay {
	
	/**
	 * Overrides the point count used by MidpointProjectAdd to two.
	 */
	protected int requiredPointCount() {return 2;}
}
