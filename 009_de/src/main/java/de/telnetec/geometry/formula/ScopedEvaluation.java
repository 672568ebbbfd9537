package de.telnetec.geometry.formula;

import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.MathNode;
import de.telnetec.math.Value;

import java.util.Vector;

public class ScopedEvaluation extends Formula {
    /**
     * The left operand is a left-heavy tree of tuple formulas. It is traversed
     * to collect the variable references among its operands. These are pushed
     * while the right operand is evaluated, and popped afterwards.
     */

    private Vector operands = new Vector();

    public ScopedEvaluation(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public Value execute() {
        // The list is a field reused across calls, so it is cleared first; otherwise operands from
        // an earlier run would be pushed again.
        operands.removeAllElements();

        if (args[0].isEmpty() || args[1].isEmpty())
            return EmptyNode.INSTANCE;

        FormulaNode op0 = args[0];

        if (((ScriptCompiler) compiler).enabled) {
            // traverse tupleformula tree and collect operands;
            while (op0.getClass() == TupleFormula.class) {
                MathNode operand = ((TupleFormula) op0).args[1];
                op0 = ((TupleFormula) op0).args[0];
                if (operand.getType() == 8)
                    operands.addElement(operand);
            }
            if (op0.getClass() == VariableRef.class)
                operands.addElement(op0);

            for (int i = 0; i < operands.size(); i++) {
                FormulaNode o = (FormulaNode) operands.elementAt(i);
                if (o.getType() == 8)
                    ((VariableRef) o).push();
            }
            // The same list drives push and pop, so every pushed variable is popped once.
            result = args[1].execute();
            for (int i = 0; i < operands.size(); i++) {
                FormulaNode o = (FormulaNode) operands.elementAt(i);
                if (o.getType() == 8)
                    ((VariableRef) o).pop();
            }

        }
        return result;
    }

    private Value result;
}
