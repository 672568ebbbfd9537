/*
 * Runs a script program repeatedly in the background: the first argument gives the step count, the
 * second is kept unevaluated as the program, and the third becomes the job name. A RepeatJob walks
 * the dispatcher's run variable through an arithmetic sequence, evaluating the program once per
 * step, while Dispatcher.jobs schedules it. The returned FormulaValueJob lets isRunning and cancel
 * reach the current job.
 */
package de.telnetec.geometry.formula;

import de.telnetec.kernel.UncachedJob;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;
import de.telnetec.ports.Dispatcher;

public class OpNamedBackgroundJob extends OpBackgroundJob  {
    
    RepeatJob job;

    public OpNamedBackgroundJob(CindyScriptCompiler csc) {
       super(csc);
    }

    public FormulaValue evaluate() {
        if (argus[0].isNull())
            return Nada.INSTANCE;
        if (argus[1].isNull())
            return Nada.INSTANCE;
        if (argus[2].isNull())
            return Nada.INSTANCE;


        job = new RepeatJob();

        // Must come before consistencyTest and setup, which read the count and run variable it
        // fills in.
        job.setControllingVariables();
        
        name = argus[2].evaluate().nicePrint();
        
        // If setup rejects the range, job becomes null, so the returned handle reports not
        // running.
        if (job.consistencyTest()) {
            if (job.setup())
                Dispatcher.jobs.addJob(job);
            else
                job = null;
        } else {
            typeMismatchIfNoNada();
            return Nada.INSTANCE;
        }
        return new FormulaValueJob(this);

    }

    public boolean isRunning() {
        return job != null && job.isRunning();
    }

    public void cancel() {
        if (job != null)
            job.cancel();
    }

    class RepeatJob extends UncachedJob {
      private double i=0;
      private Formula lauf;
      private Complex c = new Complex();
      private double start=1, stop, step, n;
      private boolean startb, stopb, stepb;
      private long millis = 10;
        protected FormulaValue number;
        protected Formula prog;
      
      /**
       * Step i sets the run variable to i*step+start; with start 1, step 1 and n 3 it takes 1, 2,
       * 3, then does nothing.
       */
      public void execute() {
          if (i>=n) return;
          c.assign(i*step+start,0);
          ((Variable)lauf).setValue(c);
          prog.evaluate();      
          i++;
          Dispatcher.jobs.requestRepaint(csc.getDispatcher());
      }
      public void returnToCache() {
      }
      
      
      /**
       * Moving i to n makes execute a no-op and makes the next repeatInMillis end the job.
       */
      public void cancel() {
          Thread.dumpStack();
          i=n;     
      }
      
      
      public long repeatInMillis() {
          // -1 ends the job after the local run variable is removed; otherwise the next step
          // follows after millis, 10 by default.
          boolean stop = i>=n || testForInterruptAndShowMessage();
          if (stop) {
              ((Variable)lauf).removeLocalVar();
              return -1;
          }
          return millis;
      }
     
      
     public boolean isRunning() {
       return (i<n);
   }
      
        boolean consistencyTest() {
            return (number.getType() == COMPLEX) &&  
                (lauf.getType() == VARIABLE);
        }
          void setControllingVariables() {
                number = argus[0].evaluate();
                prog = argus[1];
                lauf = csc.getDispatcher().namespace.runVar;
          }
   
    private void handleModifiers() {

        for (int i=0; i<getModifiers().size(); i++) {
            OpModifier mod=getModifiers().get(i);
            String key = mod.getKey();
            FormulaValue val = mod.argus[0].evaluate();

            if ( "start".equals(key) && val.getType() == COMPLEX) { 
               start = ((Complex)val).real;
               startb = true;
           }

           if ( "step".equals(key) && val.getType() == COMPLEX) { 
               step = ((Complex)val).real;
               stepb = true;
           }

           if ("stop".equals(key) && val.getType() == COMPLEX) { 
               stop = ((Complex)val).real;
               stopb = true;
            
           }  

           if ("millis".equals(key) && val.getType() == COMPLEX) { 
              millis = (long)((Complex)val).real;
              };

        }

        // a given stop value is inclusive, so it is moved one step further
        if (startb & !stopb& !stepb) stop = start + n*step;
        // With stop 10, n 3 and step 1, start becomes 8 and the values are 8, 9, 10.
        if (!startb & stopb & !stepb) { start = stop - (n-1)*step; stop = stop + step; }
        if (!startb & !stopb & stepb) stop = start + n*step;
        // With start 0, stop 10 and n 3, step becomes 5 and the values are 0, 5, 10; stop only
        // feeds the direction check in setup, since execute counts with n.
        if (startb & stopb & !stepb) { if (n!=1) step = (stop - start) / (n-1); else stop = start; stop = stop + step; }
        if (startb & !stopb & stepb) stop = start + n*step;
        if (!startb & stopb & stepb) { start = stop - (n-1)*step; stop = stop + step; }
        if (startb & stopb & stepb) stop = stop + step;

    }
      
      /**
       * The local run variable is created before the modifiers are read and is removed again if
       * the range fails; a count of 0 gives start 1 and stop 1, which fails.
       */
      public boolean setup(){
          step = 1;
          stop = ((Complex)number).real+1;
          n = ((Complex)number).real;
          startb = false;
          stopb = false;
          stepb = false;

          
          ((Variable)lauf).createLocalVar();

          handleModifiers();
          boolean ok = ((start<stop) && (step>0)) || ((start>stop) && (step<0));
          if (!ok)
              ((Variable)lauf).removeLocalVar();
          return ok;
      };
      
  }
    
}
