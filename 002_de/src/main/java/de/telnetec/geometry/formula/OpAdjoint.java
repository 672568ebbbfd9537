/*
 * Converts its argument to a list and returns the list's adjoint. A null adjoint yields Nada, and
 * a value that is still not a list reports a type mismatch unless it is Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpAdjoint extends Term{

    public OpAdjoint(CindyScriptCompiler dispatcher){ super(dispatcher); }

    @Override
    public FormulaValue evaluate()  {

		FormulaValue value = argus[0].evaluate().asEnum();

		if (value.getType() == ENUM) {
			CEnum enumeration = (CEnum) value;
			CEnum cEnum = enumeration.adjoint();
			if (cEnum != null) {
				return cEnum;
			} else {
				return Nada.INSTANCE;
			}
		}

		typeMismatchIfNoNada();
		return Nada.INSTANCE;

	}

}
