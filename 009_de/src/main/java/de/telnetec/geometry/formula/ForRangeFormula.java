/*
 * Runs a body a given number of times, assigning the loop variable evenly spaced values shaped by
 * optional named arguments start, step and stop. execute checks the count and the target from
 * compiler.variables, fills defaults, and lets readRange derive the missing ends. It then pushes
 * the variable, assigns each value before running the body, and pops it. The result is the last
 * iteration's body value, or EmptyNode if none ran.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ElementVector;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;

public class ForRangeFormula extends OperatorBase {
    private Complex loopValue;
    private double start;
    private double stop;
    private double step;
    /**
     * The loop runs while i < count, so 2.5 gives three passes.
     */
    private double count;
    private boolean hasStart;
    private boolean hasStop;
    private boolean hasStep;
    protected BaseFormula target;
    protected Value variable;
    protected BaseFormula body;

    public ForRangeFormula(CindyScriptCompiler compiler) {
        super(compiler);
        loopValue = new Complex();
    }

    public Value execute() {
        if (args[0].isEmpty() || args[1].isEmpty())
            return EmptyNode.INSTANCE;

        prepare();
        start = 1;
        if (!isValid()) {
            reportError();
            return EmptyNode.INSTANCE;
        }

        step = 1;
        // Defaults are start 1 and step 1, so a count of 3 with no named arguments yields 1, 2, 3.
        // stop is never a loop bound; it only feeds the direction check below.
        stop = ((Complex) variable).re + 1;
        count = ((Complex) variable).re;
        hasStart = false;
        hasStop = false;
        hasStep = false;
        readRange();

        ((VariableRef) target).push();
        Value loopResult = EmptyNode.INSTANCE;

        // A count of 0 or less with no named arguments leaves stop ≤ start, so the loop is
        // skipped.
        if ((start < stop && step > 0) ||
            (start > stop && step < 0))
            for (int i = 0;
                 i < count; i++) {
                if (checkAborted())
                    break;
                loopValue.set(i * step + start,
                              0);
                ((VariableRef) target)
                .assign(loopValue);
                loopResult = body.execute();
            }
        ((VariableRef) target).pop();

        return loopResult;
    }

    boolean isValid() {
        return variable.getType() == 2 &&
               target.typeCode() ==
               8;
    }

    void prepare() {
        variable = args[0].execute();
        body = args[1];

        target = BaseFormula.of(
          compiler.variables);
    }

    /**
     * Ignores unknown names and non-numeric values. With only start and stop, step spreads count
     * values over the closed range: count 5, start 0, stop 1 gives step 0.25. Stop is then moved
     * one step further so the direction check passes.
     */
    private void readRange() {
        for (int k = 0; k < getAttachments()
                                    .size();
             k++) {
            NamedArgument current =
                    (NamedArgument)
                            getAttachments()
                                    .get(k);
            String i = current.getName();
            ElementVector a = current.args[0].
                    execute();

            if ("start".equals(i) &&
                a.getType() == 2) {
                start = ((Complex) a).re;
                hasStart = true;
            }
            if ("step".equals(i) &&
                a.getType() == 2) {
                step = ((Complex) a).re;
                hasStep = true;
            }
            if ("stop".equals(i) &&
                a.getType() == 2) {
                stop = ((Complex) a).re;
                hasStop = true;
            }
        }

        if (hasStart & !hasStop & !hasStep) {
            stop = step * count + start;
        }
        if (!hasStart & hasStop & !hasStep) {
            // The sequence ends at stop, so count 5 and stop 10 give start 6 and values 6 to 10.
            start = -step * (count - 1) + stop;
            stop += step;
        }
        if (!hasStart & !hasStop & hasStep) {
            stop = step * count + start;
        }

        if (hasStart & hasStop & !hasStep) {
            // With count 1 the division is skipped: stop becomes start and step keeps 1.
            if (count != 1)
                step = (stop - start) / (count - 1);
            else
                stop = start;
            stop += step;
        }
        if (hasStart & !hasStop & hasStep) {
            stop = step * count + start;
        }
        if (!hasStart & hasStop & hasStep) {
            start = -step * (count - 1) + stop;
            stop += step;
        }

        if (hasStart & hasStop & hasStep) {
            stop += step;
        }
    }
}
