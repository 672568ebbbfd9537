/*
 * Wraps a PGElement as an animation behavior that is also a simulation element; setParams swaps in
 * the pair's element.
 */
package de.telnetec.animations;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;

public class ElementAnimation extends AnimationBehavior implements SimulationElement
		{
			public PGElement element;

			public ElementAnimation(PGElement el) {
				element = el;
			}

			public void setParams(StringPGPair defpair) {
				element = defpair.element;
			}

		}
