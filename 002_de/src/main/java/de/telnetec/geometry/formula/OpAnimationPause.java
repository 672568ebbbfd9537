package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpAnimationPause extends Term{

    public OpAnimationPause(CindyScriptCompiler dispatcher){ super(dispatcher); }


    @Override
    public FormulaValue evaluate()  {
			// Writes 1 into the animation state. The result is always Nada.
			csc.getDispatcher().animations.state.setValue(1);
		return Nada.INSTANCE;
	}

}
