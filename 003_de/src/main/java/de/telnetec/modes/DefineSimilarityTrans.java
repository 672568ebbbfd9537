/*
 * A TransformMode whose getArity reports 2.
 */
package de.telnetec.modes;

import de.telnetec.ports.ModeListener;

public final class DefineSimilarityTrans extends TransformMode implements
		ModeListener {

	@Override
	protected int getArity() {
		return 2;
	}
}
