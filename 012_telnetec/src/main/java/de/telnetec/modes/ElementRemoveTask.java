package de.telnetec.modes;

import util.Task;

import de.telnetec.geometry.PGElement;

class ElementRemoveTask implements Task {
  final PGElement e;
  final EditMode om;
  ElementRemoveTask(EditMode om, PGElement e) {
    this.om=om;
    this.e=e;
  }
  /**
   * Recalculates the algorithm before notifying and refreshing; always reports success.
   */
  public boolean execute() {
    e.algorithm.recalc();
    om.view.notifyChange(3);
    om.view.refresh();
    return true;
  }

}
