/*
 * Runs a script loop as a scheduled task. prepare reads the loop count and body from the owning
 * formula, and configure derives start, stop and step from optional keyed arguments. Each execute
 * call assigns the next value to the shared loop variable, evaluates the body once and updates the
 * ports. getDelay returns the pause between steps; once the loop is finished or aborted, it pops
 * the loop variable and returns -1. prepare must run before isLoopable and configure, because both
 * read what it sets, and configure pushes the variable that getDelay later pops.
 */
package de.telnetec.geometry.formula;

import app.export.Task;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

final class ForLoop extends Task {
    private FormulaNode target;
    private double start;
    private double stop;
    private double step;

    /**
     * Number of iterations done so far; execute does nothing once this reaches count.
     */
    private double index = 0;

    private ActionFormula formula;
    private FormulaNode body;

    private Expression variable;

    private boolean hasStart;
    private boolean hasStep;
    private boolean hasStop;

    private double count;

    /**
     * Pause in milliseconds between iterations; a millis option overrides it.
     */
    private long millis = 10;

    private Complex complex = new Complex();

    ForLoop(ActionFormula formula) {
        this.formula = formula;
        start = 1;
    }

    @Override
    public final void execute() {
        if (index >= count)
            return;

        // The value for iteration i is start + i * step. For example, start 2 and step 0.5 give 2,
        // 2.5, 3 and so on.
        complex.set(start + index * step, 0);
        ((Variable) target).assign(complex);

        // When prepare substituted a copied user function, the body first receives the formula's
        // argument list through collectNames before it is evaluated.
        if (formula.confirmed) {
            body.collectNames(formula.getArgList());
            body.evaluate();
        } else {
            body.evaluate();
        }
        index++;
        de.telnetec.ports.update.PortUpdater.update(formula.context.getPorts());
    }

    @Override
    public final void onEnd() {
    }

    @Override
    public final void skipToEnd() {
        // Setting index to count makes execute a no-op and makes getDelay report completion.
        index = count;
    }

    @Override
    public final long getDelay() {
        boolean finished = index >= count || formula.isAborted();
        if (finished) {
            ((Variable) target).pop();
            return -1;
        } else {
            return millis;
        }
    }

    public final boolean hasMore() {
        return index < count;
    }

    final boolean isLoopable() {
        // The evaluated loop count must report count 2, because configure casts it to Complex. The
        // loop variable must report count 8, because it is cast to Variable.
        return variable.count() == 2 && target.count() == 8;
    }


    final void prepare() {
        variable = formula.args[0].evaluate();
        body = formula.args[1];
        formula.confirmed = false;
        // A variable holding a user function is replaced by a copy of that function, and confirmed
        // records this for execute.
        if (body instanceof Variable
                && ((Variable) body).result instanceof UserFunction) {
            body = ((UserFunction) ((Variable) body).result).copy();
            formula.confirmed = true;
        }

        target = formula.context.getPorts().variables.loopVariable;
    }

    public final boolean configure() {
        step = 1;
        // count is the number of iterations. With the default start of 1 and step of 1, stop is
        // count + 1, one step past the last value; for example, count 5 runs 1 to 5 with stop 6.
        stop = ((Complex) variable).real + 1.0;
        count = ((Complex) variable).real;
        hasStart = hasStop = hasStep = false;
        ((Variable) target).push();
        for (int i = 0; i < formula.getArgList().size(); i++) {
            FormulaElement el = (FormulaElement) formula.getArgList().get(i);
            String key = el.getKey();

            Expression val = el.args[0].evaluate();
            if ("start".equals(key) && val.count() == 2) {
                start = ((Complex) val).real;
                hasStart = true;
            }
            if ("step".equals(key) && val.count() == 2) {
                step = ((Complex) val).real;
                hasStep = true;
            }
            if ("stop".equals(key) && val.count() == 2) {
                stop = ((Complex) val).real;
                hasStop = true;
            }
            if ("millis".equals(key) && val.count() == 2) {
                millis = (long) ((Complex) val).real;
            }
        }

        // derive the bounds that were not given from the ones that were
        if (hasStart & !hasStop & !hasStep) stop = start + step * count;
        // When only stop is given, the range ends on stop. For example, count 4, stop 10 and step
        // 1 give start 7, values 7 to 10, and stop becomes 11.
        if (!hasStart & hasStop & !hasStep) {
            start = stop - step * (count - 1);
            stop += step;
        }
        if (!hasStart & !hasStop & hasStep) stop = start + step * count;
        // When start and stop are given, step is spread so the last value equals stop. For
        // example, start 0, stop 1 and count 5 give step 0.25. With count 1, stop collapses to
        // start.
        if (hasStart & hasStop & !hasStep) {
            if (count != 1)
                step = (stop - start) / (count - 1);
            else
                stop = start;
            stop += step;
        }
        if (hasStart & !hasStop & hasStep) stop = start + step * count;
        if (!hasStart & hasStop & hasStep) {
            start = stop - step * (count - 1);
            stop += step;
        }

        // When all three are given, stop is moved one step past the given end.
        if (hasStart & hasStop & hasStep) stop += step;

        // The loop is accepted only if stepping from start moves toward stop; a zero step, or a
        // range pointing the other way, returns false.
        if ((start < stop && step > 0) || (start > stop && step < 0))
            return true;
        else
            return false;
    }
}
