/*
 * Cancels a job passed as the only argument and returns true. Any value not typed as a job gives
 * Nada.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpStopJob extends Term {

    public OpStopJob(CindyScriptCompiler csc) {
        super(csc);
    }

    @Override
    public FormulaValue evaluate() {

        if (argus[0].isNull()) {
            return Nada.INSTANCE;
        }

        FormulaValue jobId = argus[0].evaluate();
        if (jobId.getType() == JOB) {
            // A value typed JOB that is not a FormulaValueJob is not cancelled, but true is still
            // returned.
            if (jobId instanceof FormulaValueJob) {
                FormulaValueJob job = (FormulaValueJob) jobId;
                job.cancel();
            }
            return new Bool(true);
        } else {
            return Nada.INSTANCE;
        }
    }
}
