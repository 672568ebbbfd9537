/*
 * Mutable 2D point of doubles with value equality. The setters, translate and divide change it in
 * place, and the chaining variants return this.
 */
package de.telnetec.math;

public final class Point2D2 {
  public double xCoord;

  public double yCoord;

  @Override
  public final boolean equals(Object other) {
    Point2D2 point;
    if (other instanceof Point2D2) {
      // Compares with ==, so 0.0 and -0.0 match, and a point with a NaN coordinate is not equal
      // even to itself.
      if ((point = (Point2D2) other).xCoord == this.xCoord && point.yCoord == this.yCoord) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  @Override
  public final int hashCode() {
    // Adding 0.0 turns -0.0 into 0.0, so points that compare equal hash alike.
    return 31 * Double.hashCode(this.xCoord + 0.0D) + Double.hashCode(this.yCoord + 0.0D);
  }

  public Point2D2() {
    this(0.0D, 0.0D);
  }

  public Point2D2(double x, double y) {
    this.xCoord = x;
    this.yCoord = y;
  }

  public final double getX() {
    return this.xCoord;
  }

  public final double getY() {
    return this.yCoord;
  }

  public final void setCoordinates(double x, double y) {
    this.xCoord = x;
    this.yCoord = y;
  }

  /**
   * set and assign copy the same two fields; only assign returns this for chaining.
   */
  public final void set(Point2D2 other) {
    this.xCoord = other.xCoord;
    this.yCoord = other.yCoord;
  }

  public final Point2D2 assign(Point2D2 other) {
    this.xCoord = other.xCoord;
    this.yCoord = other.yCoord;
    return this;
  }

  /**
   * Same as translate except that nothing is returned.
   */
  public final void translateInPlace(double x, double y) {
    this.xCoord += x;
    this.yCoord += y;
  }

  public final Point2D2 translate(double x, double y) {
    this.xCoord += x;
    this.yCoord += y;
    return this;
  }

  public final void add(Point2D2 other) {
    this.xCoord += other.xCoord;
    this.yCoord += other.yCoord;
  }

  /**
   * Dividing by zero gives infinite or NaN coordinates rather than an exception.
   */
  public final Point2D2 divide(double scalar) {
    this.xCoord /= scalar;
    this.yCoord /= scalar;
    return this;
  }

  @Override
  public final String toString() {
    // The point (1.5, -2) prints as [1.5,-2.0].
    return "[" + this.xCoord + "," + this.yCoord + "]";
  }
}
