package de.telnetec.api.visage;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.api.ListenerAdapter;

import java.util.Collection;

/**
* Listener that updates the algorithms of an AnimationDriver
* whenever the construction changes
* 
* @see AnimationDriver
*/

final class AlgorithmUpdater extends ListenerAdapter {
  private AnimationDriver owner;
  AlgorithmUpdater (AnimationDriver owner) {
    this.owner = owner;
  }
  /**
   * The three collections are ignored; every algorithm of the owner is updated on any change.
   */
  public final void onUpdate (Collection affected, Collection assigned, Collection unassigned) {
    java.util.Enumeration e = owner.algorithms.elements ();
    while (e.hasMoreElements ()) {
      Algorithm aa = (Algorithm)e.nextElement ();
      aa.update ();
    }
  }
}
