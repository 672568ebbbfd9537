/*
 * Moves a group of elements together by the same offset the cursor has from the main mover's
 * position at press time. mousePressed records each mover's old coordinates, registers the group
 * with a simulation if one exists and prepares an UndoMove whose refresher recomputes the
 * construction after undo. mouseDragged and mouseReleased place each mover at its old position
 * plus the current offset; release also switches to final drawing and stores the undo step. Calls
 * must come in press, drag, release order, since the later ones read oldPositions, tmp2 and undo
 * set on press.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.MovableAlgorithm;
import de.telnetec.api.scripting.Assignments;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DrawMode;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.undo.UndoRefresher;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

/**
 * @invar movers(i).algorithm instanceof MovableAlgorithm
 */
class MultiMoveSubmode implements Submode {

  /**
   * mover must be a PGFlat, since mousePressed casts it; the list is copied, so later changes to
   * the caller's list do not alter the group, though the elements themselves are shared.
   */
  public MultiMoveSubmode(PGElement mover, MovableAlgorithm moverAlg, java.util.ArrayList<PGElement> movers, Dispatcher dispatcher)
  {
    this.mover = mover;
    this.moverAlg = moverAlg;
    this.dispatcher = dispatcher;
    this.movers.clear();
    this.movers.addAll(movers);
  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyPressed(KeyEvent e) {
  }

  public void keyTyped(KeyEvent e) {
  }

  public void mousePressed(Vec pos, ViewPort viewport, Point coord) {
    // Arrays are sized afresh on each press to match the current group.
    oldPositions = new Vec[movers.size()];
    newPositions = new Vec[movers.size()];
    startPos.assign(0, 0, 0);
    // mainPos is the mover's position at press time, normalised when its z part is non-zero; all
    // offsets are measured from it.
    mainPos.assign(((PGFlat) mover).coord);
    if (mainPos.zi != 0 || mainPos.zr != 0)
      mainPos.normalizeZ();

    movedSlowly = false;
    final ArrayList<PGElement> saveMovers = movers;
    for (int i = 0; i < saveMovers.size(); i++) {
      final PGFlat element = (PGFlat) saveMovers.get(i);
      oldPositions[i] = new Vec(0, 0, 0);
      oldPositions[i].assign(element.coord);
    }

    // The simulation is told which elements are being moved; mouseReleased removes them again.
    if (dispatcher.simulation != null) dispatcher.simulation.addMovers(movers);

    // After undo, the refresher re-runs each movable algorithm, recalculates ports, reality, loci
    // and texts, fires the move scripts and refreshes simulation data unless the simulation is
    // running.
    UndoRefresher uref = new UndoRefresher() {
      public boolean refreshAfterUndo() {

        for (final PGElement element : saveMovers) {
          if (element.algorithm instanceof MovableAlgorithm) {
            dispatcher.construction
                .refreshMove((MovableAlgorithm) element.algorithm);
          }
        }
        dispatcher.ports.forceRecalc();
        dispatcher.construction.updateReality();

        dispatcher.construction.recalcLoci();
        for (PGElement saveMover : saveMovers) {
          dispatcher.construction.reparseTexts(saveMover);
        }
        dispatcher.ports.forceRecalc();
        dispatcher
          .callScriptsForOccasion(Assignments.OCCASION_MOVE);

        if (dispatcher.simulation != null
            && !dispatcher.simulation.run.getValue())
          dispatcher.simulation.calculateData();
        dispatcher.repaint();

        return true;
      }
    };

    undo = new UndoMove(dispatcher, uref, mover);
    // tmp2 holds the press position; while it is at infinity, no mover is placed during press,
    // drag or release.
    tmp2.assign(pos);
    if (tmp2.zr != 0 || tmp2.zi != 0)
      tmp2.normalizeZ();
    // With diff zero, this first pass places each mover at its own old position in draft mode.
    diff.assign(0, 0, 0);

    for (int i = 0; i < saveMovers.size(); i++) {
      final PGElement element = saveMovers.get(i);
      if (!tmp2.isInfinity() && !oldPositions[i].isInfinity()) {
        tmp.assign(oldPositions[i]).normalizeZ().add(diff);
        ((MovableAlgorithm)element.algorithm).initMove(element, tmp);
        dispatcher.drawMode.value = DrawMode.DRAFT;
        dispatcher.recalc((MovableAlgorithm) element.algorithm);
      }
    }

    dispatcher
        .callScriptsForOccasion(Assignments.OCCASION_MOVE);
    // startPos is recorded only when the move scripts did not cancel the move.
    if (!dispatcher.construction.moveWasCancelled)
      startPos.assign(pos);
    if (dispatcher.simulation != null && !dispatcher.simulation.run.getValue())
      dispatcher.simulation.calculateData();
  }

  public void mouseDragged(Vec pos, ViewPort viewport, Point coord) {

    // With mainPos (1,2,1) and cursor (3,5,1), diff is (2,3,0), so a mover whose normalised old
    // position is (4,0,1) goes to (6,3,1).
    diff.assign(pos).sub(mainPos);

    for (int i = 0; i < movers.size(); i++) {
      PGElement element = movers.get(i);

      // Movers whose old position was at infinity stay where they are.
      if (!tmp2.isInfinity() && !oldPositions[i].isInfinity()) {
        tmp.assign(oldPositions[i]).normalizeZ().add(diff);
        ((MovableAlgorithm) element.algorithm).initMove(element, tmp);
        dispatcher.recalc((MovableAlgorithm) element.algorithm);
      }
    }

    dispatcher
      .callScriptsForOccasion(Assignments.OCCASION_MOVE);
    if (dispatcher.simulation != null && !dispatcher.simulation.run.getValue())
      dispatcher.simulation.calculateData();
  }

  public void mouseReleased(Vec pos, ViewPort viewport, Point coord) {

    if (dispatcher.simulation != null) dispatcher.simulation.removeMovers(movers);
    diff.assign(pos).sub(mainPos);

    // Switching to FINAL before the last placement makes this recalculation run outside DRAFT
    // mode.
    dispatcher.drawMode.value = DrawMode.FINAL;

    for (int i = 0; i < movers.size(); i++) {
      PGElement element = movers.get(i);
      if (!tmp2.isInfinity() && !oldPositions[i].isInfinity()) {
        tmp.assign(oldPositions[i]).normalizeZ().add(diff);
        ((MovableAlgorithm) element.algorithm).initMove(element, tmp);
        dispatcher.recalc((MovableAlgorithm) element.algorithm);
      }
    }

    undo.makeActual();
    dispatcher.undoManager.addUndo(undo);

    if (dispatcher.simulation != null && !dispatcher.simulation.run.getValue())
      dispatcher.simulation.calculateData();
  }

  ArrayList<PGElement> movers = new ArrayList<PGElement>();
  private Vec startPos = new Vec(0, 0, 0);
  private Vec tmp = new Vec(0, 0, 0);
  private Vec tmp2 = new Vec(0, 0, 0);
  private Vec diff = new Vec(0, 0, 0);
  private boolean movedSlowly;
  /**
   * Old coordinates of each mover, index-aligned with movers and filled on press.
   */
  private Vec[] oldPositions = new Vec[1];
  private Vec[] newPositions = new Vec[1];
  private Vec mainPos = new Vec(0, 0, 0);
  private UndoMove undo;
  private PGElement mover;
  private MovableAlgorithm moverAlg;
  private Dispatcher dispatcher;

}
