/*
 * Stores a user function's body, its parameter list and its fixed assignments, and evaluates the
 * body with temporary variable bindings. Each binding pushes a value onto a Variable and later
 * pops it. Every push in applyAssignments or evaluateBody is matched by a pop before evaluate
 * returns. duplicate shares the body and the parameter lists with the copy.
 */
package de.telnetec.geometry.formula;

import app.Pair;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * User defined function that can be used inside of expressions.
 */
public final class UserFunction extends FormulaOperator {
    /**
     * Pairs of Variable and value that applyAssignments pushes and revertAssignments pops.
     */
    private ArrayList assignments = new ArrayList();

    private ArrayList parameters;

    /**
     * The term evaluated as the body of the function.
     */
    protected Formula defaultValue = BlankFormula.INSTANCE;

    private Formula result = BlankFormula.INSTANCE;

    public UserFunction(CindyScriptCompiler f) {
        super(f);
    }

    /**
     * Sets the term evaluated as the body of the function.
     * 
     * @param y
     *                The body term.
     */
    public void orUndefined(Formula y) {
        this.defaultValue = y;
    }

    public Formula getResult() {
        return result;
    }

    public void setResult(Formula result) {
        this.result = result;
    }

    protected int depth;

    protected ArrayList arguments;

    public void setArguments(ArrayList l) {
        arguments = l;
    }

    /**
     * Changes the list in place, so duplicates that share it see the new arguments too.
     */
    public void replaceArguments(Collection c) {
        arguments.clear();
        arguments.addAll(c);
    }

    public void addAssignment(Variable v, Expression val) {
        assignments.add(new Pair(v, val));
    }

    public void applyAssignments() {
        Iterator i = assignments.iterator();
        while (i.hasNext()) {
            Pair p= (Pair) i.next();
            ((Variable) p.first).push();
            ((Variable) p.first).assign((Expression) p.second);
        }
    }

    public void revertAssignments() {
        Iterator i = assignments.iterator();
        while (i.hasNext()) {
            Pair p = (Pair) i.next();
            ((Variable) p.first).pop();
        }
    }

    private ArrayList evaluated = new ArrayList();

    /**
     * Evalutes the body of the function.
     * @return The result expression.
     */
    public Expression evaluateBody() {
        // An instance field, cleared on every call, that records which variables this call pushed
        // so that exactly those are popped afterwards.
        evaluated.clear();
        // push current argument values on variable stacks
        for (int i = 0; i < getArgList().size(); i++) {
            final FormulaElement fe = (FormulaElement) getArgList().get(i);
            FormulaElement subf = fe;
            
            String name = fe.key;
            final Expression target = context.getPorts().namespace.getVariableValue(name);
            final Expression val = subf.args[0].evaluate();
            // An entry is bound only when the namespace has a variable of that name and its
            // evaluated argument is not null. Skipped entries are neither pushed nor popped.
            if (!target.isNull() && !val.isNull()) {
            	final Variable av = (Variable) target;
            	av.push();
            	av.assign(val);
            	evaluated.add(av);
            }
        }
        
        context.push(this);
        // evaluate the body
        final Expression e = defaultValue.evaluate();
        context.popAll();

        for (Iterator it = evaluated.iterator(); it.hasNext();) {
            final Variable av = (Variable) it.next();
            av.pop();
        }
        return e;
    }

    @Override
    public Expression evaluate() {
        applyAssignments();
        // The result is copied while the assignments are still applied.
        Expression res = evaluateBody().copy();
        revertAssignments();
        return res;
    }

    /**
     * The copy gets its own assignments list, filled with new pairs of the same variables and
     * values. It reuses the same parameters, arguments and body objects.
     */
    public UserFunction duplicate() {
        UserFunction n = new UserFunction(context);
        n.depth = depth;
        n.parameters = parameters;
        n.arguments = arguments;
        n.defaultValue = defaultValue;
        Iterator i = assignments.iterator();
        while (i.hasNext()) {
            Pair p= (Pair) i.next();
            n.addAssignment((Variable) p.first, (Expression) p.second);
        }
        return n;
    }

}
