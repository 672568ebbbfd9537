/*
 * Minimal behavior that records one construction element, p, set either by the constructor or by
 * setParams.
 */
package de.telnetec.animations;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;

public class VectorTip extends BehaviorAdaptor implements Behavior {

  // Parameter set
  public PGElement	p;
  
  public VectorTip(PGElement p) {
  	this.p = p;
  }

	public void setParams(StringPGPair p) {
		this.p = p.pge;
	}
}
