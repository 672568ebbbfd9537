/*
 * Script command that asks a job value whether it is running.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpJobRunning extends Term {

    public OpJobRunning(CindyScriptCompiler csc) {
        super(csc);
    }
    
    public FormulaValue evaluate() {
        // An absent argument yields Nada; a value that is not both tagged JOB and a
        // FormulaValueJob yields false.
        if(argus[0].isNull())return Nada.INSTANCE;

            FormulaValue v1 = argus[0].evaluate();
            if(v1.getType()==JOB && v1 instanceof FormulaValueJob){
            FormulaValueJob job = (FormulaValueJob)v1;
            // A new Bool is built on each call from the job's current isRunning state.
            if(job.isRunning()){
                return new Bool(true);
            }
            else{
                return new Bool(false);
            }
        }else {
            return new Bool(false);
        }
    }
}
