package de.telnetec.modes;

import util.Task;

class ModeRefreshTask implements Task {

  final SelectionMode m;

  ModeRefreshTask(SelectionMode m) {
    this.m=m;
  }

  /**
   * Recalculates the element before refreshing the view; always returns true.
   */
  public boolean execute() {
    m.element.algorithm.recalc();
    m.view.refresh();
    return true;
  }

}
