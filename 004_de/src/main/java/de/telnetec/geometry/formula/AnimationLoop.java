/*
 * Runs a loop body as a scheduled task, one iteration per tick. bindArguments() must run before
 * hasValidArgs() and initLoop(), because both read limitExpr and loopVariable. initLoop() pushes
 * the loop variable and works out start, step and stop from the named options. Each evaluate()
 * assigns start + current * step to the variable, runs the body and asks the controller to update.
 * getDelay() keeps the ticks apart by millis and returns -1 once current reaches limit or the
 * parent is aborted, popping the variable at that point.
 */
package de.telnetec.geometry.formula;

import app.export.Task;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.ports.CindyController;

/**
 * Repeats the loop body a fixed number of times, updating the screen after
 * each step.
 */
final class AnimationLoop extends Task {

    private FormulaNode loopVariable;

    private double start;
    private double stop;
    private double step;
    /**
     * Number of iterations, taken from the real part of the first argument.
     */
    private double limit;
    /**
     * Pause between ticks, 10 by default; the millis option replaces it.
     */
    private long millis;
    private Expression limitExpr;
    private boolean hasStart;
    private boolean hasStop;
    private boolean hasStep;
    private ProcessFormula parent;
    private FormulaNode body;
    private Complex value;
    /**
     * Iterations done so far; runs from 0 up to limit.
     */
    private double current = 0;

    AnimationLoop(ProcessFormula process) {
        millis = 10;
        value = new Complex();
        start = 1;
        parent = process;
    }

    @Override
    public final void evaluate() {
        if (current >= limit)
            return;
        // With start 1 and step 1 the variable takes 1, 2, 3, and so on; the imaginary part is
        // always 0.
        value.assign(current * step + start, 0);
        ((Variable) loopVariable).assign(value);
        body.evaluate();
        current++;
        CindyController.instance.update(parent.context.getPorts());
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void cancel() {
        Thread.dumpStack();
        // Setting current to limit makes the next getDelay() end the loop and pop the variable.
        current = limit;
    }

    @Override
    public final long getDelay() {
        boolean noMore = current >= limit || parent.isAborted();
        if (noMore) {
            ((Variable) loopVariable).pop();
            return -1;
        }
        return millis;
    }

    public final boolean isRunning() {
        return current < limit;
    }

    final boolean hasValidArgs() {
        // initLoop() casts limitExpr to Complex and loopVariable to Variable, so these counts must
        // match first.
        return limitExpr.count() == 2 && loopVariable.count() == 8;
    }

    final void bindArguments() {
        limitExpr = parent.args[0].evaluate();
        body = parent.args[1];
        loopVariable = parent.context.getPorts().namespace.hashVariable;
    }

    public final boolean initLoop() {
        step = 1;
        // Defaults: step 1, and stop one past limit.
        stop = ((Complex) limitExpr).re + 1;
        limit = ((Complex) limitExpr).re;
        hasStart = false;
        hasStop = false;
        hasStep = false;
        ((Variable) loopVariable).push();
        AnimationLoop self = this;
        // Only numeric named arguments (count() 2) are taken; a key given twice keeps its last
        // value.
        for (int index = 0; index < self.parent.getArgList().size(); index++) {
            FormulaElement element = (FormulaElement) self.parent.getArgList()
                    .get(index);
            String name = element.getKey();
            Expression argValue = element.args[0].evaluate();
            if ("start".equals(name) && argValue.count() == 2) {
                self.start = ((Complex) argValue).re;
                self.hasStart = true;
            }
            if ("step".equals(name) && argValue.count() == 2) {
                self.step = ((Complex) argValue).re;
                self.hasStep = true;
            }
            if ("stop".equals(name) && argValue.count() == 2) {
                self.stop = ((Complex) argValue).re;
                self.hasStop = true;
            }
            if ("millis".equals(name) && argValue.count() == 2) {
                self.millis = (long) ((Complex) argValue).re;
            }
        }

        // Each missing value is derived from the given ones, and stop ends up one step past the
        // last value.
        if (self.hasStart & !self.hasStop & !self.hasStep) {
            self.stop = self.step * self.limit + self.start;
        }

        // Example: limit 4, stop 10, step 1 gives start 7, so the values run 7, 8, 9, 10.
        if (!self.hasStart & self.hasStop & !self.hasStep) {
            self.start = -self.step * (self.limit - 1) + self.stop;
            self.stop = self.stop + self.step;
        }

        if (!self.hasStart & !self.hasStop & self.hasStep) {
            self.stop = self.step * self.limit + self.start;
        }

        // Example: limit 5, start 0, stop 10 gives step 2.5 and values 0, 2.5, 5, 7.5, 10.
        if (self.hasStart & self.hasStop & !self.hasStep) {
            if (self.limit == 1) {
                // A single iteration yields only start; the default step is kept.
                self.stop = self.start;
            } else {
                self.step = (self.stop - self.start) / (self.limit - 1);
            }
            self.stop = self.stop + self.step;
        }

        if (self.hasStart & !self.hasStop & self.hasStep) {
            self.stop = self.step * self.limit + self.start;
        }

        if (!self.hasStart & self.hasStop & self.hasStep) {
            self.start = -self.step * (self.limit - 1) + self.stop;
            self.stop = self.stop + self.step;
        }

        if (self.hasStart & self.hasStop & self.hasStep) {
            self.stop = self.stop + self.step;
        }

        // stop is only used here: a step of 0, or a step pointing away from stop, returns false.
        boolean stopStart = (start < stop && step > 0)
                || (start > stop && step < 0);
        if (!stopStart) {
            return false;
        }
        return true;
    }
}
