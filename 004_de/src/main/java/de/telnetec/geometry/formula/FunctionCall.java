/*
 * Evaluates a call of a user-defined function. The argument expressions are evaluated first. Then
 * the function's fixed assignments are applied and its parameter variables are pushed and bound,
 * the body is evaluated and copied, and every push is undone. A per-node depth counter, raised on
 * entry and lowered on each exit, lets isAborted stop runaway recursion. prepareArgs and
 * expandArgsInto walk the argument formulas, and expandArgsInto also walks the function body once
 * per visited list.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.BlankFormula;
import de.telnetec.math.Expression;
import java.util.ArrayList;
import java.util.Iterator;

public final class FunctionCall extends FormulaOperator {
    UserFunction function;

    ArrayList arguments = new ArrayList();

    
    /**
     * Counts the evaluations of this call node that are currently in progress. With maxDepth 250,
     * the 251st nested entry makes isAborted report the limit.
     */
    private int depth;

    private int maxDepth = 250;

    public FunctionCall(CindyScriptCompiler f) {
        super(f);
    }

    @Override
    public final int count() {
        return 9;
    }

    public ArrayList getArguments() {
        return arguments;
    }

    /**
     * Neither abort path changes depth; each evaluate frame undoes its own increment.
     */
    @Override
    public boolean isAborted() {
        if (super.isAborted()) {
            return true;
        } else 
            if (depth > maxDepth) {
	            context.getKernel().printError(
	                    "Recursion limit " + maxDepth + " reached by "
	                            + text);
	            return true;
            }
        return false;
    }
    
    @Override
    public Expression evaluate() {
        // The early return below undoes the increment itself.
        depth++;
        if (isAborted()) {
            depth--;
            return BlankFormula.INSTANCE;
        }

        Expression result = BlankFormula.INSTANCE;
        // An undefined body only logs the part of function.text before its first '.'. The result
        // then stays blank because the block below is skipped.
        if (function.defaultValue.isNull()) {
            final String fname = function.text.substring(0, function.text.indexOf('.'));
            log("Unknown function: " + fname);
        }

        if (function.arguments != null && !function.defaultValue.isNull()) {
            // evaluate arguments
            final ArrayList argumentValues = new ArrayList();
            for (int i = 0; i < function.arguments.size(); i++) {
                final Expression e = ((Formula) arguments.get(i)).evaluate();
                argumentValues.add(e);
            }
            
            function.applyAssignments();

            // assign arguments to call
            for (int i = 0; i < function.arguments.size(); i++) {
                final Formula arg = (Formula) function.arguments.get(i);
                // Only parameters whose count() is 8 are treated as Variables and get a pushed
                // value. Other parameters receive nothing.
                if (arg.count() == 8) {
                    final Variable av = (Variable) arg;
                    av.push();

                    av.assign((Expression) argumentValues.get(i));
                }
            }

            // evaluate function body
            if (function.defaultValue instanceof JavaMethodCall) {
                function.defaultValue.args = (Formula[]) function.arguments
                    .toArray(function.args);
                function.defaultValue.collectNames(getArgList());
            }
            function.collectNames(getArgList());
            // The copy is taken before the parameters are popped and the assignments reverted.
            result = function.evaluateBody().copy();

            
            // restore local variables
            final int s = function.arguments.size();
            // Each parameter pushed above is popped exactly once here, which restores the caller's
            // values.
            for (int i = 0; i < s; i++) {
                final Formula arg = (Formula) function.arguments.get(i);
                if (arg.count() == 8) {
                    ((Variable) arg).pop();
                }
            }
            function.revertAssignments();
        }
        depth--;
        return result;
    }

    public void setFunction(UserFunction function) {
        this.function = function;
    }

    @Override
    public final String simpleName() {
        return "FUN:" + function.getText();
    }

    @Override
    public final ArrayList prepareArgs(final ArrayList i) {
        final Iterator it = arguments.iterator();
        while (it.hasNext()) {
            Formula ff= (Formula) it.next();
            ff.prepareArgs(i);
        }
        return i;
    }

    @Override
    public final ArrayList expandArgsInto(ArrayList i, ArrayList fl) {
        Iterator it = arguments.iterator();
        while (it.hasNext()) {
            Formula ff= (Formula) it.next();
            ff.expandArgsInto(i, fl);
        }
        // Arguments are expanded on every visit, but this node adds its function body only the
        // first time it appears in fl.
        if (fl.contains(this)) {
            // this function has already been taken into account
            return i;
        }
        fl.add(this);
        function.defaultValue.expandArgsInto(i, fl);
        return i;
    }
}
