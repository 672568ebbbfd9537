/*
 * Mutable record of one tracked TUIO cursor: the view and window it belongs to, its latest view
 * point and mapped vector, the latest TuioCursor and the mode in effect when it was created. The
 * listener updates the position, vector and cursor on every move, while the view, window and mode
 * stay fixed. The matches list is null until setMatches is called.
 */
package app.editor;

import TUIO.TuioCursor;

import de.telnetec.geometry.formula.Formula;
import de.telnetec.math.Vec;

import java.awt.Point;
import java.util.ArrayList;

public class TuioPositionInfo {

  private de.telnetec.ports.View view;

  private Vec direction;

  private Point position;

  private TuioCursor cursor;

  /**
   * Captured once from the view's mode controller at creation and never changed by this class.
   */
  private de.telnetec.modes.Mode mode;

  private de.telnetec.controls.ApplicationWindow controller;

  private ArrayList<de.telnetec.toolkit.Pair<Formula, de.telnetec.math.Term>> matches;

  public TuioPositionInfo(de.telnetec.ports.View view,
                          Vec direction,
                          Point position,
                          TuioCursor cursor,
						  de.telnetec.modes.Mode mode,
                          de.telnetec.controls.ApplicationWindow ctl) {

    this.view = view;
    this.direction = direction;
    this.position = position;
    this.cursor = cursor;
    this.mode = mode;
    this.controller = ctl;
  }

  public de.telnetec.ports.View getView() {
    return view;
  }

  public Vec getDirection() {
    return direction;
  }

  public Point getPosition() {
    return position;
  }

  @Override
  public String toString() {
    // Needs view and cursor to be non-null, as it calls a method on each.
    return "TUIOPositionInfo[" + view.getViewName() + ";" + direction + ";" + position + ";" + cursor.getCursorID() + "]";
  }

  public TuioCursor getCursor()
  {
    return cursor;
  }

  public de.telnetec.modes.Mode getMode() {
    return mode;
  }

  public void setMatches(ArrayList<de.telnetec.toolkit.Pair<Formula, de.telnetec.math.Term>> matches) {
    this.matches = matches;
  }

  public ArrayList<de.telnetec.toolkit.Pair<Formula, de.telnetec.math.Term>> getMatches() {
    return matches;
  }

  /**
   * Replaced rather than modified, so a Vec handed out earlier keeps its old coordinates.
   */
  public void setDirection(Vec direction) {
    this.direction = direction;
  }

  public void setPosition(Point position) {
    this.position = position;
  }

  public void setCursor(TuioCursor cur) {
    cursor = cur;
  }
}
