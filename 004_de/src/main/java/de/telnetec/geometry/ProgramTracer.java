/*
 * Moves a construction to a new state by stepping a MovingAlgorithm's complex parameter from 0 to
 * 1, updating the tracing program at each step and shrinking the step when an algorithm reports
 * trouble. trace picks the mover, resets algorithms when the mover changes, calls traceCurve, then
 * runs the full program and sets the trace flags, traceFailed and programRerun from the outcome.
 */
package de.telnetec.geometry;

import app.export.Logger;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.MovingAlgorithm;
import de.telnetec.math.Complex;

import java.util.ArrayList;
import java.util.Iterator;

public final class ProgramTracer {
    private final static Logger LOG = Logger.getInstance();

    /**
     * The construction to be traced.
     */
    private Construction construction;

    public ProgramTracer(Construction c) {
        construction = c;
    }

    /**
     * Moves the given algorithm along its tracing path and afterwards
     * runs the program of the construction.
     */
    public final void trace(MovingAlgorithm tracer) {
        // A new mover first resets (onSelect) the previous mover's tracing program, or every
        // algorithm if there is none, and clears trace flag 0.
        if (construction.tracing.mover != tracer) {
	    if (construction.tracing.mover != null
		    && construction.getTracingPrograms().get(construction.tracing.mover) != null)
		resetAll((ArrayList)construction.getTracingPrograms().get(construction.tracing.mover));
	    else
		resetAll(construction.getAlgorithms());
	    construction.tracing.mover = tracer;
	    construction.traceFlags.reset(0);
	}
	else {
	    if (construction.traceFailed)
		construction.traceFlags.mark(0);
	}
	tracer.startTrace();

        ArrayList program = construction.getProgram(tracer);
        if (program == null)
            program = new ArrayList();

        construction.programRerun = false;
        // The program runs whether or not tracing succeeds. On success it runs a second time when
        // autoRerun is on, settings are enabled and the construction is not busy.
        if (traceCurve(tracer)) {
            construction.runProgram(program);
            if (construction.autoRerun && construction.settings.enabled
                    && !construction.busy) {
                construction.traceFlags.mark(0);
                construction.runProgram(program);
                construction.programRerun = true;
            } else
                construction.traceFlags.reset(0);
            construction.traceFailed = false;
        }
        else {
            construction.runProgram(program);
            construction.traceFailed = true;
        }
        construction.finishProgram(program);
    }

    private Complex lambdaValue = new Complex();
    /**
     * Last algorithm that checkAll updated; it is passed to reportFailure and cleared by
     * clearTracer. It shares its name with the tracer parameters, which are the movers.
     */
    private Algorithm tracer;

    private boolean traceCurve(MovingAlgorithm tracer) {
        // first get the trace (the part of the program to be computed with changing lambda)

	ArrayList trace = (ArrayList)construction.getTracingPrograms().get(tracer);
	// A missing tracing program is logged and treated as success, so trace still runs the full
	// program.
	if (trace == null) {
	    LOG.warn("tracingprogram of "+tracer+" is null");
	    return true;
	}


        ArrayList using = trace;

        // now get the program (the entire program)
        ArrayList program = construction.getProgram(tracer);

        double t = 0;
        double step = 0.5;

        finishAll(trace);

        boolean success = true;

        // now loop over t in [0,1] and do trace
        int steps = 0;
        while (t < 1) {
            steps++;
            double oldt = t;
            t += step;

            if (t >= 1) {
                t = 1;
                tracer.finishTrace();
                // note: at t=1 we are computing program rather than trace
                using = program;
            } else {
                // Lambda runs along the upper half circle of radius 1/2 centred on 1/2, from 0
                // towards 1; at t=0.5 it is (0.5, 0.5).
                lambdaValue.assign((1 - Math.cos(Math.PI * t)) / 2,
                        Math.sin(Math.PI * t) / 2);
                tracer.setLambda(lambdaValue);
            }

            // Starting with step 0.5, t=0.5 checks fine and step becomes 0.625. t would then be
            // 1.125 and clamps to 1, so a clean run takes two steps. Each code 1 halves the step
            // and retries from the old t.
            int ok = checkAll(using);
            switch (ok) {
                case 1:
                    // need to restart with smaller step
                    t = oldt;
		    step = step/2;
		    // Once halving no longer changes t in double precision, the trace gives up. Failure is
		    // reported, the loop ends, and the mover is cleared so the next trace resets the
		    // algorithms.
		    if (t+step <= t) {
                       reportFailure(t, lambdaValue, tracer, this.tracer, trace, program, using);
		       t = 1;
		       success = false;
                       construction.tracing.mover = null;
		    }
                    break;
                case 2:
                    success = false;
		    step = step*1.25;
                    break;
                case 0:
		    step = step*1.25;
                    break;
            }

        } // while t

        // Which algorithms get prepare depends on how the loop ended: the full program after
        // reaching t=1 by stepping, otherwise possibly only the tracing part.
        prepareAll(using);

        construction.traceSteps = steps;

        return success;
    }

    private static boolean prepareAll(ArrayList using) {
        for (Iterator it = using.iterator(); it.hasNext();) {
            Algorithm a = (Algorithm) it.next();
            a.prepare();
        }
	return true;
    }
    /**
     * Despite its name, this calls reset on each algorithm before the first step.
     */
    private static void finishAll(ArrayList trace) {
        for (Iterator it = trace.iterator(); it.hasNext();) {
            Algorithm a = (Algorithm) it.next();
            a.reset();
        }
    }

    /**
     * Returns 1 as soon as any non-Locus algorithm has bit 1 set in getMinOutputs, and then skips
     * the onDeselect pass. Bit 2 yields 2, but checking continues. For example, outputs 0, 2, 0
     * give 2, while 2, 3 give 1.
     */
    private int checkAll(ArrayList using) {
        int returncode = 0;
        for (Iterator it = using.iterator(); it.hasNext();) {
            final Algorithm a = (Algorithm) it.next();

            if (a instanceof Locus)
                continue;
            a.update();

            if (construction.bumpRevisions)
                a.bumpRevision();

            tracer = a;

            int out = a.getMinOutputs();

            if ((out & 1) != 0) {
                return 1;
            }
            if ((out & 2) != 0)
                returncode = 2;
        }

        for (Iterator it = using.iterator(); it.hasNext();) {
            final Algorithm a = (Algorithm) it.next();
            a.onDeselect();
        }

        return returncode;
    }

    private static void reportFailure(double t, Complex lambdaValue2,
				      MovingAlgorithm moving, Algorithm fail,
				      ArrayList trace, ArrayList program,
				      ArrayList using) {

	// the diagnostic messages are built but not logged
	new StringBuilder("Step too small at ").append(t).toString();
	new StringBuilder("Lambda is ").append(lambdaValue2).toString();
	new StringBuilder("Moving ").append(moving).toString();
	new StringBuilder("Tracer is ").append(fail).toString();

	new StringBuilder("\nTracingprogram:\n").append(trace).toString();
	new StringBuilder("\nProgram:\n").append(program).toString();
	new StringBuilder("\nUsing:\n").append(using).toString();

	moving.finishTrace();

	program = (ArrayList)program.clone();
	Iterator it = program.iterator();

	while (it.hasNext()) {
	    final Algorithm a = (Algorithm) it.next();

	    a.update();
	    a.onDeselect();
	    int out = a.getMinOutputs();
	}
    }

    private static void resetAll(ArrayList trace) {
        Iterator it = trace.iterator();

        while (it.hasNext()) {
            Algorithm a = (Algorithm) it.next();
            a.onSelect();
        }
    }

    public final void clearTracer() {
	tracer = null;
    }
}
