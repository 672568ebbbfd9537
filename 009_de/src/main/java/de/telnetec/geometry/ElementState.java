/*
 * Holds the parameters of a point element together with a signed direction vector, so a state can
 * be copied, compared and written back for undo. The UndoTarget methods pass values between this
 * state and another one by copying fields one by one. setDirection keeps the stored direction on
 * the same side as the previous one and records any flip in sign.
 */
package de.telnetec.geometry;

import de.telnetec.math.Assignable;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.undo.UndoTarget;

/**
 * State of a point element that can be copied, compared and restored for undo.
 */
public class ElementState implements Assignable, UndoTarget {
  /**
   * Defaults when no values are given: 3 rows, 3 columns, level 1, not filled, bounds 0.0 to 0.2,
   * sign 1.
   */
  public int rowCount=3;
  public int columnCount=3;
  public int level=1;
  public boolean filled=false;
  private double lowerBound=0.0;
  private double upperBound=0.2;
  private Point2 element;
  /**
   * Owned by this state; copies assign into it instead of sharing the other state's Vec.
   */
  public Vec direction=new Vec();
  public int sign=1;

  /**
   * Gives the scalar fields only, without element or direction; the defaults produce
   * (3,3,1,false,0.0,0.2,1).
   */
  public String describe() {
    StringBuffer buffer=new StringBuffer();
    buffer.append('(');
    buffer.append(this.rowCount);
    buffer.append(',');
    buffer.append(this.columnCount);
    buffer.append(',');
    buffer.append(this.level);
    buffer.append(',');
    buffer.append(this.filled);
    buffer.append(',');
    buffer.append(this.lowerBound);
    buffer.append(',');
    buffer.append(this.upperBound);
    buffer.append(',');
    buffer.append(this.sign);
    buffer.append(')');
    return buffer.toString();
  }
  /**
   * element must be a Point2 or the cast throws. direction starts as the point's coordinates times
   * sign, so sign -1 stores the opposite vector.
   */
  public ElementState(int rowCount,
  int columnCount,
  int level,
  boolean filled,
  double lowerBound,
  double upperBound,
  int sign,
  PGElement element) {
    this.rowCount=rowCount;
    this.columnCount=columnCount;
    this.level=level;
    this.filled=filled;
    this.lowerBound=lowerBound;
    this.upperBound=upperBound;
    this.sign=sign;
    this.element=(Point2)element;
    this.direction.assign(this.element.coordinates);
    this.direction.multiply((double)this.sign);
  }

  public ElementState() {
    this.element=null;
  }

  public ElementState(Point2 element) {
    this.element=element;
  }

  public void assignFrom(Assignable other) {
    copyFrom((ElementState)other);
  }

  /**
   * The element is shared by reference, while direction is copied by value into this state's own
   * Vec.
   */
  public void copyFrom(ElementState otherState)  {
    this.rowCount=otherState.rowCount;
    this.columnCount=otherState.columnCount;
    this.level=otherState.level;
    this.filled=otherState.filled;
    this.lowerBound=otherState.lowerBound;
    this.element=otherState.element;
    this.upperBound=otherState.upperBound;
    this.sign=otherState.sign;
    this.direction.assign(otherState.direction);
  }

  /**
   * The element is compared by identity and the bounds with exact double equality, so values that
   * differ by rounding do not match.
   */
  private boolean matches(ElementState thatState) {
    return (this.rowCount==thatState.rowCount) &&
           (this.columnCount==thatState.columnCount) &&
           (this.level==thatState.level) &&
           (this.filled==thatState.filled) &&
           (this.element==thatState.element) && 
           (this.lowerBound==thatState.lowerBound) &&
           (this.upperBound==thatState.upperBound) &&
           (this.sign==thatState.sign) &&
           (this.direction.isEqual(thatState.direction)); 
  }

  /**
   * The clone keeps the same element reference but gets its own copy of direction.
   */
  public Object clone() {
    ElementState cloneState=new ElementState(this.element);
    cloneState.copyFrom(this);
    return cloneState;
  }

    public void reset() { }

  public boolean hasValue(Object someState) {
    return matches((ElementState)someState);
  }

  /**
   * revert writes this state into the given object, and apply reads the given object into this
   * state, so the two copy in opposite directions.
   */
  public void revert(Object someState) {
    ((ElementState)someState).copyFrom(this);
  }

  public void apply(Object someState) {
    this.copyFrom((ElementState)someState);
  }

  /**
   * The sign test sums the products of the real and imaginary x, y and z parts of the old and new
   * vectors. For example, old (1,0,0) and new (-2,0,0) give -2 < 0, so (2,0,0) is stored with sign
   * -1.
   */
  public void setDirection(Vec direction) {
    double dotProduct = direction.xr*this.direction.xr +
                        direction.xi*this.direction.xi +
                        direction.yr*this.direction.yr +
                        direction.yi*this.direction.yi +
                        direction.zr*this.direction.zr +
                        direction.zi*this.direction.zi;
    this.direction.assign(direction);
    this.sign = 1;
    if (dotProduct < 0.0) {
      this.direction.multiply(-1.0);
      this.sign = -1;
    }
  }

  /**
   * isUpper picks upperBound when true and lowerBound when false; setBound uses the same choice.
   */
  public double getBound(boolean isUpper) {
    return isUpper ? upperBound : lowerBound;
  }

  public void setBound(double newBound, boolean isUpper) {
    if (isUpper) upperBound = newBound;
    else lowerBound = newBound;
  }

  /**
   * Returns a default-constructed state with a null element and none of this state's values; copy2
   * is the one that carries the values over.
   */
  public UndoTarget copy() {
      return new ElementState();
  }
  public Assignable copy2() {
      Assignable other = new ElementState();
      other.assignFrom(this);
      return other;
  }
  
}
