package de.telnetec.api.scripting;

import de.telnetec.math.MathValue;

/**
 * runAllScripts treats a done Evaluable as a compile message and casts it to ScriptToken.
 */
public interface Evaluable {
	MathValue getResult();
	boolean isDone();
}
