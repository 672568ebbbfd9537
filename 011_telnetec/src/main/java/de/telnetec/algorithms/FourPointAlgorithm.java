/*
 * Tracing base for algorithms with four point outputs. storeOutputs and acceptOutputs copy the
 * outputs into inputPoints as the reference configuration. traceStep greedily matches each
 * reference point to the nearest unused candidate in points, writes the matched candidates to the
 * outputs, and flags any pair that was apart but has merged. It then compares the smallest
 * remaining separation with the total movement. The six IntState flags keep merge marks between
 * steps until resetState and are registered with inputPoints for undo and saving.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ComplexUndoSink;
import de.telnetec.geometry.ElementPoint;
import de.telnetec.geometry.StateWriter;
import de.telnetec.math.IntState;
import de.telnetec.math.Vec;

public abstract class FourPointAlgorithm extends Algorithm
{


  /**
   * Candidate positions for the next step; traceStep reads them but never fills them.
   */
  public Vec [] points =
    new Vec[] {new Vec(0,0,0),
               new Vec(0,0,0),
               new Vec(0,0,0),
               new Vec(0,0,0)}; // final configuration while tracing

  /**
   * Holds references to elements of points in matched order, not copies.
   */
  public Vec [] sortedPoints = new Vec[4]; // computed final configuration

  public Vec [] inputPoints =   // initial configuration before tracing
    new Vec[] {new Vec(0,0,0),
               new Vec(0,0,0),
               new Vec(0,0,0),
               new Vec(0,0,0)};
  /**
   * order[i] is the index in points assigned to inputPoints[i]; traceStep resets it to identity
   * first.
   */
  public int [] order = new int[] { 0, 1, 2, 3};

  /**
   * A pair flag becomes 2 once inputs i and j were apart but their matched candidates coincide; it
   * stays 2 until resetState.
   */
  private IntState flag01 = new IntState();
  private IntState flag02 = new IntState();
  private IntState flag03 = new IntState();
  private IntState flag12 = new IntState();
  private IntState flag13 = new IntState();
  private IntState flag23 = new IntState();

  /**
   * Sum of the distances from each reference point to its matched candidate, rebuilt by every
   * traceStep.
   */
  double minDistance; // minimum total distance the input points have to move

  static final double ratio = 3.0;

  @Override
  public void resetState()  // initialize
  {
    flag01.value = 0;
    flag02.value = 0;
    flag03.value = 0;
    flag12.value = 0;
    flag13.value = 0;
    flag23.value = 0;
  }

  // this one has to produce a flag saying if progress is possible
  // and it has to compute the new points
  // preparing everything for the apply methods
  @Override
  public int traceStep ()
  {
    // Reference separations. Pairs under 1e-3 apart already coincide and are skipped by both the
    // merge check and the separation check.
    double d01 = inputPoints[0].distance(inputPoints[1]);
    double d02 = inputPoints[0].distance(inputPoints[2]);
    double d03 = inputPoints[0].distance(inputPoints[3]);
    double d12 = inputPoints[1].distance(inputPoints[2]);
    double d13 = inputPoints[1].distance(inputPoints[3]);
    double d23 = inputPoints[2].distance(inputPoints[3]);

    order[0] = 0;
    order[1] = 1;
    order[2] = 2;
    order[3] = 3;

    double tmpDist1 = 0;
    double tmpDist2 = 0;

    // Greedy matching: reference point 0 takes its nearest candidate, then point 1 the nearest of
    // the remaining three, then point 2 the nearer of two. This need not be the best of all 24
    // assignments.
    double do0z0 = inputPoints[0].distance(points[0]);
    double do0z1 = inputPoints[0].distance(points[1]);
    double do0z2 = inputPoints[0].distance(points[2]);
    double do0z3 = inputPoints[0].distance(points[3]);

    tmpDist1 = do0z0;
    tmpDist2 = do0z1;

    // Ties go to the later candidate, because <= is used. Example: distances 2, 1, 3, 4 to
    // candidates 0 to 3 pick candidate 1, so order becomes {1, 0, 2, 3} and minDistance is 1.
    if ((tmpDist2 <= tmpDist1) && (tmpDist2 <= do0z2) && (tmpDist2 <= do0z3))
    {
      int tmpSwap = order[0];
      order[0] = order[1];
      order[1] = tmpSwap;
      minDistance = tmpDist2;
    }
    else
    {
      tmpDist2 = do0z2;
      if ((tmpDist2 <= tmpDist1) && (tmpDist2 <= do0z1) && (tmpDist2 <= do0z3))
      {
        int tmpSwap = order[0];
        order[0] = order[2];
        order[2] = tmpSwap;
        minDistance = tmpDist2;
      }
      else
      {
        tmpDist2 = do0z3;
        if ((tmpDist2 <= tmpDist1) && (tmpDist2 <= do0z1) && (tmpDist2 <= do0z2))
        {
          int tmpSwap = order[0];
          order[0] = order[3];
          order[3] = tmpSwap;
          minDistance = tmpDist2;
        }
        else
        {
          minDistance = do0z0;
        }
      }
    }

    // order[1..3] now hold the three unused candidates, and the same nearest choice repeats for
    // reference point 1.
    double do1z1 = inputPoints[1].distance(points[order[1]]);
    double do1z2 = inputPoints[1].distance(points[order[2]]);
    double do1z3 = inputPoints[1].distance(points[order[3]]);

    tmpDist1 = do1z1;

    if ((do1z2 <= tmpDist1) && (do1z2 <= do1z3))
    {
      int tmpSwap = order[1];
      order[1] = order[2];
      order[2] = tmpSwap;
      tmpDist1 = do1z2;
      minDistance += tmpDist1;
    }
    else
    {
      if ((do1z3 <= tmpDist1) && (do1z3 <= do1z2))
      {
        int tmpSwap = order[1];
        order[1] = order[3];
        order[3] = tmpSwap;
        tmpDist1 = do1z3;
        minDistance += tmpDist1;
      }
      else
      {
        minDistance += tmpDist1;
      }
    }

    double do2z2 = inputPoints[2].distance(points[order[2]]);
    double do2z3 = inputPoints[2].distance(points[order[3]]);

    tmpDist1 = do2z2;

    if (do2z3 <= tmpDist1)
    {
      int tmpSwap = order[2];
      order[2] = order[3];
      order[3] = tmpSwap;
      tmpDist1 = do2z3;
      minDistance += tmpDist1;
    }
    else
    {
      minDistance += tmpDist1;
    }

    // Reference point 3 takes the one remaining candidate, with no choice.
    double do3z3 = inputPoints[3].distance(points[order[3]]);

    tmpDist1 = do3z3;

    minDistance += tmpDist1;

    // The output coordinates are overwritten whether or not the step is later judged reliable.
    sortedPoints[0] = points[order[0]];
    sortedPoints[1] = points[order[1]];
    sortedPoints[2] = points[order[2]];
    sortedPoints[3] = points[order[3]];

    ((ElementPoint)outputs[0]).coordinates.assign(sortedPoints[0]);
    ((ElementPoint)outputs[1]).coordinates.assign(sortedPoints[1]);
    ((ElementPoint)outputs[2]).coordinates.assign(sortedPoints[2]);
    ((ElementPoint)outputs[3]).coordinates.assign(sortedPoints[3]);

    // A pair that was more than 1e-3 apart but whose matched candidates are within 1e-3 has
    // merged, so its flag becomes 2.
    double dH01 = sortedPoints[0].distance(sortedPoints[1]);
    if ((d01 > 1e-3) && (dH01 < 1e-3))
    {
      flag01.value = 2;
    }
    double dH02 = sortedPoints[0].distance(sortedPoints[2]);
    if ((d02 > 1e-3) && (dH02 < 1e-3))
    {
      flag02.value = 2;
    }
    double dH03 = sortedPoints[0].distance(sortedPoints[3]);
    if ((d03 > 1e-3) && (dH03 < 1e-3))
    {
      flag03.value = 2;
    }
    double dH12 = sortedPoints[1].distance(sortedPoints[2]);
    if ((d12 > 1e-3) && (dH12 < 1e-3))
    {
      flag12.value = 2;
    }
    double dH13 = sortedPoints[1].distance(sortedPoints[3]);
    if ((d13 > 1e-3) && (dH13 < 1e-3))
    {
      flag13.value = 2;
    }
    double dH23 = sortedPoints[2].distance(sortedPoints[3]);
    if ((d23 > 1e-3) && (dH23 < 1e-3))
    {
      flag23.value = 2;
    }

    // dx starts at 1000 as a cap and shrinks to the smallest separation among pairs that were
    // apart and have not merged.
    double dx = 1000;
    if ((d01 > 1e-3) && (flag01.value == 0))
    {
      double hDist = sortedPoints[0].distance(sortedPoints[1]);
      dx = (dx < hDist ? dx : hDist);
    }
    if ((d02 > 1e-3) && (flag02.value == 0))
    {
      double hDist = sortedPoints[0].distance(sortedPoints[2]);
      dx = (dx < hDist ? dx : hDist);
    }
    if ((d03 > 1e-3) && (flag03.value == 0))
    {
      double hDist = sortedPoints[0].distance(sortedPoints[3]);
      dx = (dx < hDist ? dx : hDist);
    }
    if ((d12 > 1e-3) && (flag12.value == 0))
    {
      double hDist = sortedPoints[1].distance(sortedPoints[2]);
      dx = (dx < hDist ? dx : hDist);
    }
    if ((d13 > 1e-3) && (flag13.value == 0))
    {
      double hDist = sortedPoints[1].distance(sortedPoints[3]);
      dx = (dx < hDist ? dx : hDist);
    }
    if ((d23 > 1e-3) && (flag23.value == 0))
    {
      double hDist = sortedPoints[2].distance(sortedPoints[3]);
      dx = (dx < hDist ? dx : hDist);
    }

    // Example: a smallest separation of 6 and a total movement of 1.5 give 6/3 = 2 > 1.5, so the
    // matching stands and bit 0 is clear; otherwise bit 0 asks for a finer step. ORing in the
    // flags adds 2 when any pair has merged, so the result is 0 to 3.
    if (dx / ratio > minDistance)
    {
      return 0 | flag01.value | flag02.value | flag03.value |
          flag12.value | flag13.value | flag23.value;
    }
    else
    {
      return 1 | flag01.value | flag02.value | flag03.value |
          flag12.value | flag13.value | flag23.value;
    }
  }

  @Override
  public void acceptOutputs ()  // set input points to the current locations of the parasoids
  {
    // Does the same copy as storeOutputs: both make the current outputs the reference
    // configuration.
    inputPoints[0].assign(((ElementPoint)outputs[0]).coordinates);
    inputPoints[1].assign(((ElementPoint)outputs[1]).coordinates);
    inputPoints[2].assign(((ElementPoint)outputs[2]).coordinates);
    inputPoints[3].assign(((ElementPoint)outputs[3]).coordinates);
  }

  @Override
  public void storeOutputs()
  {
    inputPoints[0].assign(((ElementPoint)outputs[0]).coordinates);
    inputPoints[1].assign(((ElementPoint)outputs[1]).coordinates);
    inputPoints[2].assign(((ElementPoint)outputs[2]).coordinates);
    inputPoints[3].assign(((ElementPoint)outputs[3]).coordinates);
  }

  @Override
  public void registerState (ComplexUndoSink undo, StateWriter s)
  {
    super.registerState(undo, s);
    undo.add(flag01);
    undo.add(flag02);
    undo.add(flag03);
    undo.add(flag12);
    undo.add(flag13);
    undo.add(flag23);
    undo.add(inputPoints[0]);
    undo.add(inputPoints[1]);
    undo.add(inputPoints[2]);

    undo.add(inputPoints[3]);

    s.add(flag01);
    s.add(flag02);
    s.add(flag03);
    s.add(flag12);
    s.add(flag13);
    s.add(flag23);
    s.add(inputPoints[0]);
    s.add(inputPoints[1]);
    s.add(inputPoints[2]);
    s.add(inputPoints[3]);
  }

  @Override
  public void unregisterState (ComplexUndoSink undo, StateWriter s)
  {
    super.unregisterState(undo, s);
    s.remove(flag01);
    s.remove(flag02);
    s.remove(flag03);
    s.remove(flag12);
    s.remove(flag13);
    s.remove(flag23);
    s.remove(inputPoints[0]);
    s.remove(inputPoints[1]);
    s.remove(inputPoints[2]);
    s.remove(inputPoints[3]);
  }

  @Override
  public int getTracingMode()
  {
    return 1;
  }
}
