/*
 * Wraps an AnimatedAlgorithm as an external element: visualization is switched off at
 * construction, and each recalc reinitializes and reruns it.
 */
package de.telnetec.api.visage;

import de.telnetec.api.DrawBuffer;
import de.telnetec.api.ExternalElement;

public class ExternalAnimatedAlgorithm extends ExternalElement {

	private AnimatedAlgorithm aa=null;

	public ExternalAnimatedAlgorithm(AnimatedAlgorithm alg){
		this.aa=alg;
		alg.unsetVisualize();
	}

	public void recalc(DrawBuffer g2){
		this.aa.init();
		this.aa.runAlgorithm();
	}

	public void init(){
	}

}
