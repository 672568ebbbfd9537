package de.telnetec.api.visage;

import app.export.Task;

import de.telnetec.geometry.PGElement;

import java.util.Enumeration;

/**
 * removes all elements the AnimationDriver added to its construction;
 * scheduled at the beginning of each animation step
 * 
 * @see AnimationLoop
 */
final class ElementRemover extends Task {

  private AnimationDriver owner;

  ElementRemover (AnimationDriver owner) {
    this.owner = owner;
  }

  /**
   * AnimationLoop schedules this before each computeStep, so a step never sees elements added by
   * the step before.
   */
  public final void execute () {
    Enumeration e = owner.elements.elements ();
    while (e.hasMoreElements ()) {
      PGElement ael = (PGElement)e.nextElement ();
      owner.construction.geometry.removeElement (ael);
      owner.construction.core.removeElement (ael, owner.construction);
      // The algorithm also leaves the list that AlgorithmUpdater walks.
      owner.algorithms.remove (ael.algorithm);
    }
    // The list is cleared after the loop instead of removing entries during enumeration.
    owner.elements.removeAllElements ();
  }
}
