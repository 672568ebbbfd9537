/*
 * Drags a highlighted scribble element with the mouse, or treats a short, still gesture as a
 * click. accepts hit-tests the press and stores the hit, press time and pixel position, which
 * mousePressed and isClick then read, so accepts must run first. While the button is down, the
 * element is flagged as moving and recomputed at each pointer position. On release, a click
 * restores the start position and forwards the click, while a real drag applies the moves and
 * records them in the history.
 */
package de.telnetec.strokes;

import cinderella.files.ScribbleConfig;
import cinderella.files.UndoableAction;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.MoveMode;
import de.telnetec.ports.ConstructionPort;
import de.telnetec.ports.PortView;
import de.telnetec.ports.Hit;

import java.awt.event.MouseEvent;

public class ScribbleDragTool implements ScribbleTool {
  ConstructionPort view;
  private PGElement element;
  /**
   * Start of the drag; it stays at the origin when the construction keeps its origin.
   */
  private Vec startPos = new Vec(0.0, 0.0, 0.0);
  private boolean moved;
  private MoveMode tempMode;
  private Algorithm algorithm;
  private Hit hit;
  private ScribbleConfig clickConfig;
  private Vec currentPos = new Vec(0.0, 0.0, 0.0); // reused in mouse* methods.
                                                   // do not allocate
  private long pressTime;
  private int pressX;
  private int pressY;

  public ScribbleDragTool(ScribbleConfig clickConfig) {
    this.clickConfig = clickConfig;
  }

  public ScribbleDragTool() {
    this(null);
  }

  public void setConfig(ScribbleConfig clickConfig) {
    this.clickConfig = clickConfig;
  }

  public void mousePressed(MouseEvent e, Vec v, PortView panel,
     ConstructionPort view) {
    this.view = view;
    // hit is the one stored by the preceding accepts call.
    element = hit.element;
    algorithm = (Algorithm) element.algorithm;
    startPos.set(0.0, 0.0, 0.0);
    moved = false;
    // The removal action and MoveMode together make up the history entry recorded on a drag
    // release.
    UndoableAction action = new RemoveScribbleAction(this, element);
    tempMode = new MoveMode(this.view, action, element);
    view.construction.setMoving(element, true);
    algorithm.setPosition(element, v);
    // 1 marks the drag as running; both branches of mouseReleased set it back to 0.
    view.state.mode = 1;
    view.recompute(algorithm);
    if (!view.construction.keepOrigin)
      startPos.assign(v);

  }

  public void mouseDragged(MouseEvent e, Vec v, PortView panel) {
    moveTo(v);
  }

  private void moveTo(Vec v) {
    algorithm.setPosition(element, v);
    view.recompute(algorithm);
    view.renderer.clear();
    view.renderer.draw();
    // On the first drag event after a press only, the element is stepped from startPos toward v in
    // alpha steps of 0.1, recomputing at each step; moved then stops this until the next press
    // resets it.
    if (!moved) {
      for (double alpha = 0; alpha < 1; alpha += 0.1) {
        currentPos.interpolate(startPos, v, alpha);
        algorithm.setPosition(element, currentPos);
        view.recompute(algorithm);
      }
    }
    moved = true;
  }

  public void mouseReleased(MouseEvent e, Vec v, PortView panel) {
    if (isClick(e)) {
      // A click takes back any movement by returning to startPos before the click is handled.
      moveTo(startPos);
      view.state.mode = 0;
      view.recompute(algorithm);
      view.construction.setMoving(element, false);
      // Integer midpoint of the press and release pixels, e.g. a press at (100, 40) and a release
      // at (104, 44) give (102, 42).
      int centerX = (e.getX() + pressX) / 2;
      int centerY = (e.getY() + pressY) / 2;
      panel.toWorld((double) centerX, (double) centerY, currentPos);
      ScribbleConfig.handleClick(view, panel, centerX, centerY, currentPos);
    } else {
      algorithm.setPosition(element, v);
      view.state.mode = 0;
      view.recompute(algorithm);
      view.construction.setMoving(element, false);
      // Only a real drag reaches the history; a click leaves no entry.
      tempMode.applyMoves();
      view.history.record(tempMode);
    }
  }

  /**
   * Without a click config nothing counts as a click. Distances are compared squared, e.g. dx 3
   * and dy 4 give 25, which with maxDistance 5 (also 25) is not greater, so it is still a click.
   */
  private boolean isClick(MouseEvent e) {
    if (clickConfig == null) return false;
    // Rejects a press that came more than maxDelay after the config's reference time.
    if (pressTime - clickConfig.getReferenceTime() > clickConfig.maxDelay)
      return false;
    // too long without releasing the button
    if (System.currentTimeMillis() - pressTime > clickConfig.maxPressDuration)
      return false;
    // released too far away from the press position
    if ((e.getX() - pressX) * (e.getX() - pressX) + (e.getY() - pressY)
        * (e.getY() - pressY) > clickConfig.maxDistance * clickConfig.maxDistance)
      return false;
    return true;
  }

  public boolean accepts(MouseEvent e, Vec v, PortView panel) {
    hit = panel.hitTest(e.getX(), e.getY());
    // Only an element already highlighted by hovering is grabbed, so the pointer must have moved
    // over it before the press.
    if (hit != null && hit.element.isHighlighted()) {
      pressTime = System.currentTimeMillis();
      pressX = e.getX();
      pressY = e.getY();
      return true;
    }
    return false;
  }
}
