/*
 * After an undo, recalculates the element that the submode's label belongs to, then repaints
 * through the submode's dispatcher.
 */
package de.telnetec.modes;

import de.telnetec.toolkit.undo.UndoRefresher;

class ModeRefreshTask implements UndoRefresher {

  final MoveLabelSubmode m;

  ModeRefreshTask(MoveLabelSubmode m) {
    this.m=m;
  }

  public boolean refreshAfterUndo() {
    m.pgElementOfLabel.algorithm.recalc();
    m.dispatcher.repaint();
    return true;
  }

}
