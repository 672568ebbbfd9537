/*
 * Evaluating the term switches the dispatcher's shared animation state to STOP and yields Nada, so
 * the call has no usable value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.controls.AnimationController;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpAnimationStop extends Term {
	public OpAnimationStop(CindyScriptCompiler csc) {
		super(csc);
	}

	@Override
	public FormulaValue evaluate() {
		csc.getDispatcher().animations.state.setValue(AnimationController.STOP);
		return Nada.INSTANCE;
	}
}
