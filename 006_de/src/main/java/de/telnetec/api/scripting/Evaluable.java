/*
 * Contract for compiled script code: getResult yields a FormulaValue, isDone a flag.
 */
package de.telnetec.api.scripting;

import de.telnetec.math.FormulaValue;

public interface Evaluable {
	FormulaValue getResult();
	boolean isDone();
}
