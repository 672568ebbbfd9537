package de.telnetec.animations;

import de.telnetec.geometry.Construction;
import de.telnetec.geometry.formula.BaseFormula;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.math.Location;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;

/**
 * GlobalSimulation runs integration calls only for elements whose isActive() returns false.
 */
public interface SimulationElement extends AttributeNode {
  /**
   * called during "reinitialize"
   */
  void initialize();

  /**
   * called during "reset"
   * usually when pause is pressed
   */
  void reset();

  /**
   * called when all elements are started
   */
  void begin();

  /**
   * called when all elements are finished
   */
  void finish();

  /**
   * pass in new step size to be used during computation of the next step
   */
  void setStep(double step);

  /**
   * sets time of this step
   */
  void setTime(double time);

  /////////////// integration /////////////
  /**
   * prepare the element for computation of the actual stage
   */
  void end();

  /**
   * prepare the element for computation of the actual step and all stages
   */
  void prepare();

  /**
   * discard all work done since last call to "commit"
   */
  void rollback();

  /**
   * compute sum of squared differences between two sets of points
   * specified by stage indices a and b
   */
  double computeDifference(int a, int b);

  /**
   * tell the alg to send update events to all the views that show it
   */
  void updateViews();

  /**
   * this method accumulates forces applied to an object
   * into the vector (dx, dy)
   */
  void accumulateForces(double time, int stage, double step, Location element, Location element4);

  /**
   * this method is used in case of RKM: we're evaluating 
   * the different stages of the actual step
   */
  void applyStage(int time);

  /**
   * this method is used in case of RKM: we're actually
   * doing the physical movement
   */
  void applyStep(double positionBase, int time, double doubles[]);

  /**
   * Receives the stage index whose values become the accepted step: the sampler count plus 2.
   */
  void setVelocities(int stage);

  /**
   * this method is used in case of RKM: sets the element's stage
   */
  void setStage(int stage);

  /**
   * prepare this alg for being called with a new step size
   */
  void commit();

  void setState(Vec vec, Vec vec1);

  /**
   * Called once per accepted step, after all stages and before views are notified and commit runs.
   */
  void advance();

  double getEnergy();

  double getPotential();

  void writeScript (PrintWriter writer, GlobalSimulation global);
  
  void bind (Dispatcher dispatcher);
  
  void setActive(boolean b);
  
  boolean isActive();

  int getIdForName(String n);
  
  void evaluateProperty(int layer, BaseFormula f);
  
  void assignProperty(int propID, Value v, Construction cons);
  
  /**
   * The layer is the level index used by GlobalSimulation, valid from 0 to 5.
   */
  void setLayer(int layer);
  void unbind (Dispatcher dispatcher);
}
