/*
 * Lists what a geometric element was built from: its input elements in order, followed by whatever
 * its algorithm adds through extraParameters.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

import java.util.Vector;

public class OpInputsOfPG extends Term {
    public OpInputsOfPG(CindyScriptCompiler dispatcher) {
        super(dispatcher);
    }

    @Override
    public FormulaValue evaluate() {
        if (argus[0].isNull()) {
            return Nada.INSTANCE;
        } else {
            FormulaValue v1 = argus[0].evaluate();
            // A non-element argument gives Nada without a type-mismatch report.
            if (v1.getType() == PGELEMENT) {
                CEnum c = new CEnum();
                PGElement element = (PGElement) v1;
                PGElement[] pgElements = element.getInputElements();
                for (PGElement pgElement : pgElements) c.add(pgElement);
                Vector v = new Vector<>();
                // extraParameters fills the vector passed to it, and those entries are appended
                // after the input elements.
                element.algorithm.extraParameters(v);
                c.addAll(v);
                return c;
            } else {
                return Nada.INSTANCE;
            }

        }
    }

}
