package de.telnetec.geometry.formula;

import de.telnetec.controls.AnimationController;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpAnimationPause extends Term{

    public OpAnimationPause(CindyScriptCompiler dispatcher){ super(dispatcher); }


    @Override
    public FormulaValue evaluate()  {
			// Writes PAUSE into the animation state. The result is always Nada.
			csc.getDispatcher().animations.state.setValue(AnimationController.PAUSE);
		return Nada.INSTANCE;
	}

}
