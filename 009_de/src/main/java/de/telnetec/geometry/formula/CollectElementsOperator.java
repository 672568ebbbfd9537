/*
 * Builds a list of the Circle elements among the compiler's variable elements whose appearance is
 * not Style.defaultStyle. It yields the empty value instead when evaluation was aborted.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.Circle;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;
import de.telnetec.ports.Style;

import java.util.Vector;

public class CollectElementsOperator extends Formula {
    public CollectElementsOperator(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public Value execute() {
        if (checkAborted())
            return EmptyNode.INSTANCE;
        ComplexMatrix result = newList();

        Vector v = compiler.getVariables().elements;
        for (int i = 0; i < v.size(); i++) {
            PGElement element = (PGElement) v.elementAt(i);
            // The style test compares references, so a circle whose style merely equals the
            // default object is still collected.
            if (element instanceof Circle && element.appearance != Style.defaultStyle) {
                result.add(element);
            }
        }

        return result;
    }
}
