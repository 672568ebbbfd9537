/*
 * Moves a movable element from its start state to its end state in steps, so that dependent
 * algorithms follow continuously. recalc either resets checkpoints or recalls a snapshot from the
 * construction's undo register. It then calls the public trace to walk the path, updates the real
 * program and loci, and stores or rolls back the snapshot. The walk grows or halves its step
 * according to what the private trace reports for each round.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.math.Complex;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class TracingMover implements ProgramMover {

  private static final Logger cat = Logger.getLogger(TracingMover.class.getName());

  private Construction construction;

  public TracingMover(Construction program) {
    this.construction = program;
  }

  Complex lambda = new Complex();
  /**
   * Last algorithm the private trace ran; emergency reports it and clear drops it.
   */
  Algorithm tracer;

  /*
   * A new mover restores the status quo: the checkpoints of the previous
   * mover's program are reset to the current state.
   */
  public void recalc(MovableAlgorithm alg) {
    // A new mover resets the checkpoints of the previous mover's tracing program, or of all
    // algorithms when there was none, and saves a snapshot. The same mover only recalls the
    // snapshot if its last trace failed.
    if (construction.lastMover.m != alg) {
      if (construction.lastMover.m != null)
        setCheckpointsToCurrent((ArrayList) construction.getTracingprograms().get(
            construction.lastMover.m));
      else
        setCheckpointsToCurrent(construction.getAlgs());
      construction.lastMover.m = alg;
      construction.register.store(UndoRegister.MOVE);
    } else {
      if (construction.needRecall) {
        construction.register.recall(UndoRegister.MOVE);
      }
    }

    alg.initMove2();
    ArrayList<Algorithm> program = construction.getProgramsForMovable(alg);
    if (program == null) {
      program = new ArrayList<Algorithm>();
    }
    construction.moveWasCancelled = false;
    // On success the new snapshot is stored, unless blocking applies outside locus recursion; then
    // the stored state is recalled and reapplied and the move is marked cancelled. On failure the
    // state is still shown, but needRecall is set.
    if (trace(alg)) {
      construction.updateReality(program);
      if (construction.blockMove && construction.moveBlocking.value && !construction.locusRecursion) {
        construction.register.recall(UndoRegister.MOVE);
        construction.updateReality(program);
        construction.moveWasCancelled = true;
      } else {
        construction.register.store(UndoRegister.MOVE);
      }
      construction.needRecall = false;
    } else {
      construction.updateReality(program);
      construction.needRecall = true;
    }
    construction.recalcLoci(program);
  }

  public static final int OK = 0, DECREASE_STEP = 1, INVALID = 2;

  public boolean trace(MovableAlgorithm alg) {
    ArrayList<Algorithm> tprogram = (ArrayList) construction.getTracingprograms().get(alg);
    if (tprogram == null) {
      cat.error("tracingprogram of " + alg + " is null");
      return true;
    }

    ArrayList<Algorithm> rprogram = construction.getProgramsForMovable(alg); // use
    // real
    // program
    // to
    // correctly
    // execute
    // move...
    ArrayList<Algorithm> program = rprogram;

    double start = 0, end = 1, pos = start, step = (end - pos) / 2.0;

    reset(tprogram); // use tracing program, but ONLY to perform tracing...

    boolean storenew = true;

    int cnt = 0;

    while (pos < end) {
      cnt++;
      double oldpos = pos;
      pos += step;
      if (pos >= end) {
        pos = end;
        alg.goEnd();
        program = rprogram;
      } else {
        // Intermediate points lie on a half circle of radius 1/2 around 1/2 in the complex plane:
        // pos 0.5 gives 0.5 + 0.5i. Only the end uses goEnd and the real program.
        lambda.assign((1.0 - Math.cos(Math.PI * pos)) / 2.0, Math.sin(Math.PI * pos) / 2.0);
        alg.goTo(lambda);
        program = tprogram;
      }
      // Example: step 0.5 reaches pos 0.5; if that round is OK the step becomes 0.625, pos 1.125
      // is clamped to 1, and the walk ends after two rounds.
      switch (trace(program)) {
        case DECREASE_STEP: {
          pos = oldpos;
          step = step / 2.0;
          // Once the halved step no longer changes pos in double precision, the end state is
          // computed directly, the result is not stored and lastMover.m is cleared.
          if (pos + step <= pos) {
            emergency(pos, lambda, alg, tracer, tprogram, rprogram, program);
            // whoever calls move does not know when the move
            // actually finishes, so we have to change the status we are
            // currently in here.
            pos = end;
            storenew = false;
            construction.lastMover.m = null;
          }
          break;
        }
        // INVALID marks the result as not to be stored, then falls through to grow the step like
        // OK.
        case INVALID: {
          storenew = false;
        }
        case OK: {
          step = 1.25 * step;
          break;
        }
      }
    }

    storeData(program);

    construction.needed = cnt;
    return storenew;
  }

  private boolean storeData(ArrayList<Algorithm> program) {
    for (Algorithm p : program) {
      p.storeData();
    }
    return true;
  }

  private void reset(ArrayList<Algorithm> program) {
    for (Algorithm aProgram : program) {
      aProgram.reset();
    }
  }

  /**
   * Returns DECREASE_STEP at the first algorithm that asks for it, before any checkpoint moves, so
   * the walk retries from the old position. Otherwise it returns INVALID if any result had that
   * bit, else OK.
   */
  private int trace(ArrayList<Algorithm> program) {
    int res = OK;
    for (Algorithm p : program) {
      if ((p instanceof Locus)) {
        continue;
      }
      p.recalc();
      if (construction.change) // a change in construction structure
      // invalidates all checkpoints.
        p.increaseSerialNumber();
      tracer = p;
      int result = p.trace();
      if ((result & DECREASE_STEP) != 0)
        return DECREASE_STEP;
      if ((result & INVALID) != 0)
        res = INVALID;
    }
    // set the checkpoints of all algorithms traced in this round
    for (Algorithm prog : program) {
      prog.setCheckpointsToTraced();
    }
    return res;
  }

  private void emergency(double pos, Complex lambda, MovableAlgorithm alg, Algorithm tracer,
      ArrayList<Algorithm> tprogram, ArrayList<Algorithm> rprogram, ArrayList<Algorithm> program) {
    cat.debug("=======================");
    cat.debug("I AM LOST!");
    cat.debug("Step too small at " + pos);
    cat.debug("Lambda is " + lambda);
    cat.debug("Moving " + alg);
    cat.debug("Tracer is " + tracer);
    cat.debug("\nTracingprogram:\n" + tprogram);
    cat.debug("\nProgram:\n" + rprogram);
    cat.debug("\nUsing:\n" + program);
    alg.goEnd();

    // calculate the end state directly, without a tracing history
    for (Algorithm p : rprogram) {
      p.recalc();
      p.setCheckpointsToTraced();
      p.trace();
    }
  }

  private void setCheckpointsToCurrent(ArrayList<Algorithm> program) {
    if (program == null) {
      return;
    }
    for (Algorithm p : program) {
      p.setCheckpointsToCurrent();
    }
  }

  public void clear() {
    tracer = null;

  }
  
}
