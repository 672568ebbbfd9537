package de.telnetec.api;

import c.Settings;

import de.telnetec.geometry.formula.Term;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Port;
import de.telnetec.proguard.API;
import de.telnetec.toolkit.Pair;

import java.awt.Point;
import java.util.ArrayList;

/**
 * This class is returned to the script as a description of the current cursor position
 * 
 * it contains the ports, the screen position, the time and additional information for the given
 * cursor position
 * 
 */
@API
public class CursorInfo {
  /** The curren Canvas port. */
  private Port port;

  /** The vector of the cursor position. */
  private Vec vec;

  /** @see #getPoint() */
  private Point point;

  /** @see #getTime() */
  private long time;

  /** @see #getMode() */
  private Mode mode;

  /** @see #setCandidates (ArrayList) */
  private ArrayList<Pair<Term, Value>> candidates;

  /** @see #getFlags() */
  private int flags;

  /**
   * Creates a new CursorInfo holding all informations of the current cursor.
   * 
   * @param _port
   *          Port (the canvas where the CursorInfo takes place)
   * @param _vec
   *          Vec (the point in the construction where the cursor is)
   * @param _pixel
   *          Point (the Pixel position of the cursor)
   * @param _time
   *          Long (ms)
   * @param _mode
   *          the current Mode
   * @param settings
   *          the current Settings
   * @param _dragmode
   *          the current Drag-Mode
   */
  public CursorInfo(final Port _port, final Vec _vec, final Point _pixel, final long _time,
      final Mode _mode, final Settings settings, final int _dragmode) {
    this.port = _port;
    this.vec = _vec;
    this.point = _pixel;
    this.time = _time;
    this.mode = _mode;
    this.flags = 1;
  }

  // --------------------------- getter ----------------------- //

  /**
   * Get current Port.
   * 
   * @return port
   */
  public final Port getPort() {
    return this.port;
  }

  /**
   * Get the Vector of the currently grabed Point.
   * 
   * @return vec
   */
  public final Vec getVec() {
    return this.vec;
  }

  /**
   * Get the Pointposition of the currently grabed Point.
   * 
   * @return point
   */
  public final Point getPoint() {
    return this.point;
  }

  @Override
  public String toString() {
    return "CursorInfo[" + this.port.getClass().getName() + ";" + this.vec + ";" + this.point + ";"
        + this.time + "]";
  }

  /**
   * gets the time the cursor was pressed (ms).
   * 
   * @return time
   */
  public final long getTime() {
    return this.time;
  }

  /**
   * gets the active mode.
   * 
   * @return mode
   */
  public final Mode getMode() {
    return this.mode;
  }

  /**
   * sets the candidates.
   * 
   * @param c
   *          the candidates
   */
  public final void setCandidates(final ArrayList<Pair<Term, Value>> c) {
    this.candidates = c;
  }

  /**
   * gets the candidate-list.
   * 
   * @return the candidates
   */
  public final ArrayList<Pair<Term, Value>> getCandidates() {
    return this.candidates;
  }

  /**
   * sets the current Vec for the cursor.
   * 
   * @param value
   *          the new vec
   */
  public final void setVec(final Vec value) {
    this.vec = value;
  }

  /**
   * sets the current pixel position for the cursor.
   * 
   * @param value
   *          the new position
   */
  public final void setPoint(final Point value) {
    this.point = value;
  }

  /**
   * sets the time this cursorInfo was created.
   * 
   * @param value
   *          the newTime
   */
  public final void setTime(final long value) {
    this.time = value;
  }

  /**
   * returns the current flags for the Cursor.
   * 
   * @return the flags
   */
  public final int getFlags() {
    return this.flags;
  }

  /**
   * sets some flags for the cursor.
   * 
   * @param _flags
   *          the new flags to set
   */
  public final void setFlags(final int _flags) {
    this.flags = _flags;
  }

}
