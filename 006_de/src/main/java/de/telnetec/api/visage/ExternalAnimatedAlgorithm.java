/*
 * Lets an animated algorithm run as an external element, with visualisation switched off at
 * construction, so each recalc reinitialises the algorithm and runs it again.
 */
package de.telnetec.api.visage;

import de.telnetec.api.DrawBuffer;
import de.telnetec.api.ExternalElement;
import de.telnetec.proguard.API;

@API public class ExternalAnimatedAlgorithm extends ExternalElement {

	private AnimatedAlgorithm algo;
	
	@API public ExternalAnimatedAlgorithm(AnimatedAlgorithm a) {
		algo = a;
		a.unsetVisualize();
	}
	
	@Override
	@API public void recalc(DrawBuffer b) {
		// init runs first so that each recalculation starts from a fresh state.
		algo.init();
		algo.runAlgorithm();
	}
	
	@Override
	@API public void init() {
	}

}
