package de.telnetec.modes;

import de.telnetec.controls.AnimationController;
import de.telnetec.controls.Intl;
import de.telnetec.geometry.PGElement;
import de.telnetec.kernel.UncachedJob;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Provides GUI support for the simulation.
 * 
 */
public class SimulationMode extends Move {

  private static final Logger cat = Logger.getLogger(SimulationMode.class
      .getName());

  /**
   * Resets the simulation behavior of the given element, if it has one.
   * 
   * @param e
   *          element
   */
  public void setupElement(PGElement e) {
    // Elements without a behavior are skipped.
    if (e.getBehavior() != null) {
      e.getBehavior().resetAfterSimulation();
    }
  }

  /**
   * Sets up every element of the construction.
   */
  private void assignBehaviors() {
    Vector<PGElement> pges = dispatcher.construction.pgelements;
    for (int i = 0; i < pges.size(); i++) {
      PGElement e = pges.elementAt(i);
      setupElement(e);
    }
  }

  public void select() {
    super.select();
    // Every behavior is reset before the simulation is set up and started, so each run begins from
    // the reset state.
    assignBehaviors();
    dispatcher.construction.clearSelection();
    dispatcher.message(Intl.getModemessage(getKey()+"_Startup"));

    cat.debug("Start Simulation");

    // The simulation is bound to this mode before its setup runs and before it is handed to the
    // animation controller.
    dispatcher.simulation.mode = this;
    dispatcher.simulation.setupBeforeSimulation();

    dispatcher.animationController.addAnimation(dispatcher.simulation);
    // Then starts it as the Play button does, in a job of its own: Play needs this mode current.
    Dispatcher.jobs.addJob(new UncachedJob() {
      public void execute() {
        dispatcher.animations.state.setValue(AnimationController.PLAY);
      }
    });
  }

  public void deselect() {
    // The stop is requested before the base class deselects the mode.
    dispatcher.simulation.requestStop();
    super.deselect();
    dispatcher.construction.clearSelection();

    cat.debug("Stop Simulation");
  }

  public void selectionChanged() {
  }

  public void message() {

  }

}
