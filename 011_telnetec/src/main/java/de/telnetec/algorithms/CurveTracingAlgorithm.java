/*
 * Tracing base for algorithms with two point outputs that may trade places as the construction
 * moves. storeOutputs copies the outputs into controlPoint1/2 as reference positions, while
 * outPoint1/2 hold the newly computed candidate positions. traceStep compares the four
 * reference-to-candidate distances to decide whether the pairing is clear, whether the curve has
 * collapsed, or whether another step is needed. applyResult writes the chosen pairing into the
 * outputs, and acceptOutputs makes it the new reference. state and both control points are
 * registered for undo and saving.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ComplexUndoSink;
import de.telnetec.geometry.ElementPoint;
import de.telnetec.geometry.StateWriter;
import de.telnetec.math.IntState;
import de.telnetec.math.Vec;

import org.apache.log4j.Logger;

public abstract class CurveTracingAlgorithm extends Algorithm
{

   private static final Logger logger = Logger.getLogger("de.telnetec.algorithms.Tracing2Algorithm");
   
  public Vec outPoint1 = new Vec(0,0,0);
  public Vec outPoint2 = new Vec(0,0,0);
  public Vec controlPoint1 = new Vec(0,0,0);
  public Vec controlPoint2 = new Vec(0,0,0);
  protected IntState state = new IntState();
  /**
   * A pairing is accepted only when the separation divided by ratio still exceeds the total
   * movement, that is, when the points lie more than three times as far apart as they moved.
   */
  double ratio = 3.0;
  /**
   * 0 means outPoint1 goes to outputs[0]; 1 means the pairing is swapped. Both applyResult and
   * acceptOutputs read this value.
   */
  public int side = 0;
  public void logDistances(double do1n1, double do1n2, double do2n1, double do2n2, double do1o2, double dn1n2)
  {
    logger.debug("cp1: " + controlPoint1.format());
    logger.debug("cp2: " + controlPoint2.format());
    logger.debug("out1: " + outPoint1.format());
    logger.debug("out2: " + outPoint2.format());    
    logger.debug("do1n1= " + do1n1);
    logger.debug("do1n2= " + do1n2);
    logger.debug("do2n1= " + do2n1);
    logger.debug("do2n2= " + do2n2);
    logger.debug("do1o2= " + do1o2);
    logger.debug("dn1n2= " + dn1n2);
  }
  // this one does the real work
  // and triggers the new position roll back or new calculation
  @Override
  public int traceStep ()
  {
    double do1n1, do1n2, do2n1, do2n2, do1o2, dn1n2;
    
    do1o2 = outPoint1.distance(outPoint2);
    do1n1 = controlPoint1.distance(outPoint1);
    do1n2 = controlPoint1.distance(outPoint2);
    do2n1 = controlPoint2.distance(outPoint1);
    do2n2 = controlPoint2.distance(outPoint2);
    dn1n2 = controlPoint1.distance(controlPoint2);
    // Control points closer than 1e-6 count as coincident.
    boolean cpDifferent = (dn1n2 > 1e-6);
    
    // Example: control points 9 apart, candidates 9 apart, and each control point 1 away from its
    // same-index candidate. Then 9/3 = 3 > 1 + 1, so the straight pairing is unambiguous.
    if (dn1n2 / ratio > do1n1 + do2n2 && do1o2 / ratio > do1n1 + do2n2) // old position can not be reached 
    {                                 // if the new position is too far away
      // take that assignment yielding the lesser distance from the current in points to their destitions
      side = 0;
      applyResult();
      return 0 + state.value;
    }
    else if (dn1n2 / ratio  > do1n2 + do2n1 && do1o2 / ratio > do1n2 + do2n1) 
    {
      // same but with swapped outpoints
      side = 1;
      applyResult();
      return 0 + state.value;           
    }
    else
    {
      // The candidates coincide. If the references were apart, state becomes 2 and stays 2 until
      // resetState, so every later result carries it.
      if (do1o2 < 1e-5)// curve has length 0
      {
        if (cpDifferent) // too little progress
        {
          state.value = 2;          
          applyResult();
          return 0 + state.value;          
        }
        else
        {
          applyResult();
          return 0 + state.value;
        }
      }
      else if (cpDifferent && state.value != 2)
      {
          // more progress is possible
          // iterate again
          // 1 == more progress possible
          return 1 + state.value;                   
      }
      else
      {
        applyResult();
        return 0 + state.value;
      }        
    }
  }
  
  /**
   * Both casts assume outputs[0] and outputs[1] are ElementPoint instances.
   */
  public void applyResult()
  {
    if (side == 0)
    {
      ((ElementPoint)outputs[0]).coordinates.assign(outPoint1);
      ((ElementPoint)outputs[1]).coordinates.assign(outPoint2);
    }
    else
    {
      ((ElementPoint)outputs[0]).coordinates.assign(outPoint2);
      ((ElementPoint)outputs[1]).coordinates.assign(outPoint1);
    }    
  }
  
  
  @Override
  public void acceptOutputs ()
  {
    // Reads side, so this must run after the traceStep whose result is being accepted.
    if (side == 0)
    {    
      controlPoint1.assign(outPoint1);
      controlPoint2.assign(outPoint2);
    }
    else
    {
      controlPoint1.assign(outPoint2);
      controlPoint2.assign(outPoint1);    
    }
  }
  
  @Override
  public void storeOutputs ()
  {
    controlPoint1.assign(((ElementPoint)outputs[0]).coordinates);
    controlPoint2.assign(((ElementPoint)outputs[1]).coordinates);
  }    
  
  @Override
  public void resetState()
  {
    state.value = 0;
  }  
  
  @Override
  public void registerState (ComplexUndoSink undo, StateWriter s)
  {
    super.registerState(undo, s);        
    undo.add(state);
    undo.add(controlPoint1);
    undo.add(controlPoint2);
    s.add(state);    
    s.add(controlPoint1);
    s.add(controlPoint2);    
  }
  @Override
  public void unregisterState (ComplexUndoSink undo, StateWriter s)
  {
    super.unregisterState(undo, s);        
    undo.remove(state);
    undo.remove(controlPoint1);
    undo.remove(controlPoint2);
    s.remove(state);    
    s.remove(controlPoint1);
    s.remove(controlPoint2);    
  }
  
  @Override
  public int getTracingMode()
  {
    return 1;
  }
  
  public int getSide()
  {
    return side;
  }
  
}
