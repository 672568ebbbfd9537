/*
 * Undo refresher holding a submode and an element: after an undo it recalculates the element, runs
 * the scripts for the move occasion, then repaints.
 */
package de.telnetec.modes;

import de.telnetec.api.scripting.Assignments;
import de.telnetec.toolkit.undo.UndoRefresher;

import de.telnetec.geometry.PGElement;

class ElementRemoveTask implements UndoRefresher {
  final PGElement e;
  final ReDockSubmode om;
  ElementRemoveTask(ReDockSubmode om, PGElement e) {
    this.om=om;
    this.e=e;
  }
  public boolean refreshAfterUndo() {
    e.algorithm.recalc();
    om.dispatcher.callScriptsForOccasion(Assignments.OCCASION_MOVE);
    om.dispatcher.repaint();
    return true;
  }

}
