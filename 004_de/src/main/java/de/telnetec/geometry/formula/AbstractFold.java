/*
 * Reduces a list to one value. evaluate() checks the first argument, then bindOperands() fills the
 * shared fields values, argument and owner. fold() then walks the list through getOperand() and
 * merges each element into an accumulator with combine(), or with combineHandles() when both sides
 * are string values. When argument is non-null, getOperand() assigns each element to the owner
 * variable before evaluating argument, and fold() brackets the loop with push() and pop() on that
 * variable.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Countable;
import de.telnetec.math.Expression;

/**
 * Reduces a list of values to a single value by combining them pairwise with
 * combine().
 */
public abstract class AbstractFold extends FormulaOperator {

    /**
     * values holds the list being folded; argument and owner are rebound on each call by
     * bindOperands() and read by getOperand() and fold().
     */
    Expression values;
    FormulaNode owner;
    FormulaNode argument;

    /**
     * Combines two values into a new value. The default implementation returns
     * the blank formula.
     */
    protected Countable combine(Countable a, Countable b) {
        return BlankFormula.INSTANCE;
    }

    /**
     * Combines two string values into a new value. The default implementation
     * returns the blank formula.
     */
    protected Expression combineHandles(StringValue a, StringValue b) {
        return BlankFormula.INSTANCE;
    }

    protected AbstractFold(CindyScriptCompiler context) {
        super(context);
    }

    void bindOperands() {
        values = args[0].evaluate().asMatrix();
        argument = BlankFormula.INSTANCE;
        owner = context.getPorts().namespace.hashVariable;
    }

    /**
     * With a null argument the element is used as is; otherwise it is assigned to owner and
     * argument is evaluated.
     */
    private Expression getOperand(int index) {
        TupleList list = (TupleList) values;
        Expression result;
        if (argument.isNull()) {
            result = (Expression) list.get(index);
        } else {
            ((Variable) owner).assign((Expression) list.get(index));
            result = argument.evaluate();
        }
        return FormulaNode.evaluateList(result);
    }

    /**
     * Skips evaluate()'s checks, so bindOperands() must already have run, as AbstractMappedFold
     * does before calling it.
     */
    public final Expression result() {
        return fold();
    }

    @Override
    public Expression evaluate() {
        if (args[0].isNull() || this.isAborted()) {
            return BlankFormula.INSTANCE;
        }
        bindOperands();
        return fold();
    }

    private Expression fold() {
        // Only a value whose count() is 14 is folded as a TupleList; anything else stores the
        // result and yields blank.
        if (this.values.count() != 14) {
            storeResult();
            return BlankFormula.INSTANCE;
        }

        if (!owner.isNull() && !(owner instanceof Variable)) {
            owner = context.getPorts().namespace.hashVariable;
            storeResult();
        }
        if (!argument.isNull()) {
            ((Variable) owner).push();
        }

        TupleList list = (TupleList) this.values;
        Expression accumulator = BlankFormula.INSTANCE;
        Expression first;
        // The first element seeds the accumulator as a copy; an empty list or a null first element
        // leaves blank. Three elements a, b, c give combine(combine(copy of a, b), c).
        if (list.size() > 0 && !(first = getOperand(0)).isNull()) {
          accumulator = first.copy();
        }
        for (int i = 1; i < list.size(); i++) {
            Expression next = getOperand(i);
            // Both sides must be foldable to merge; two count-13 values go to combineHandles(),
            // and any other mix except two count-1 values leaves the accumulator as it was.
            if (next.isFoldable() && accumulator.isFoldable()) {
                accumulator = (Expression) combine(accumulator, next);
            } else if (next.count() == 1 &&
                    accumulator.count() == 1) {
                accumulator = BlankFormula.INSTANCE;
            } else if (next.count() == 13 &&
                    accumulator.count() == 13) {
                accumulator = combineHandles((StringValue) accumulator,
                        (StringValue) next);
            }
        }
        if (!argument.isNull()) {
            ((Variable) owner).pop();
        }
        return accumulator;
    }
}
