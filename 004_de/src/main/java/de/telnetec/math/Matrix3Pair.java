/*
 * A 3×3 matrix stored beside a second 3×3 block of inv entries. Both blocks start as the identity,
 * and assign copies all eighteen entries. transform applies the m entries and inverseTransform
 * applies the inv entries, each reading only xr, yr and zr of the source. Nothing here keeps the
 * two blocks consistent, so code that writes the m fields must also write matching inv fields.
 */
package de.telnetec.math;

import java.io.Serializable;

public final class Matrix3Pair implements Serializable {
  public double m00;

  public double m10;

  public double m20;

  public double m01;

  public double m11;

  public double m21;

  public double m02;

  public double m12;

  public double m22;

  public double inv00;

  public double inv10;

  public double inv20;

  public double inv01;

  public double inv11;

  public double inv21;

  public double inv02;

  public double inv12;

  public double inv22;

  public Matrix3Pair() {
    this.m00 = 1.0D;
    this.m01 = 0.0D;
    this.m02 = 0.0D;
    this.m10 = 0.0D;
    this.m11 = 1.0D;
    this.m12 = 0.0D;
    this.m20 = 0.0D;
    this.m21 = 0.0D;
    this.m22 = 1.0D;
    this.inv00 = 1.0D;
    this.inv01 = 0.0D;
    this.inv02 = 0.0D;
    this.inv10 = 0.0D;
    this.inv11 = 1.0D;
    this.inv12 = 0.0D;
    this.inv20 = 0.0D;
    this.inv21 = 0.0D;
    this.inv22 = 1.0D;
  }

  public final Matrix3Pair assign(Matrix3Pair other) {
    this.m00 = other.m00;
    this.m01 = other.m01;
    this.m02 = other.m02;
    this.m10 = other.m10;
    this.m11 = other.m11;
    this.m12 = other.m12;
    this.m20 = other.m20;
    this.m21 = other.m21;
    this.m22 = other.m22;
    this.inv00 = other.inv00;
    this.inv01 = other.inv01;
    this.inv02 = other.inv02;
    this.inv10 = other.inv10;
    this.inv11 = other.inv11;
    this.inv12 = other.inv12;
    this.inv20 = other.inv20;
    this.inv21 = other.inv21;
    this.inv22 = other.inv22;
    return this;
  }

  /**
   * All three sums are evaluated as arguments before dst is written, so src and dst may be the
   * same Vec; inverseTransform works the same way.
   */
  public final void transform(Vec src, Vec dst) {
    dst.assign(
        this.m00 * src.xr + this.m01 * src.yr + this.m02 * src.zr,
        this.m10 * src.xr + this.m11 * src.yr + this.m12 * src.zr,
        this.m20 * src.xr + this.m21 * src.yr + this.m22 * src.zr);
  }

  public final void inverseTransform(Vec src, Vec dst) {
    dst.assign(
        this.inv00 * src.xr + this.inv01 * src.yr + this.inv02 * src.zr,
        this.inv10 * src.xr + this.inv11 * src.yr + this.inv12 * src.zr,
        this.inv20 * src.xr + this.inv21 * src.yr + this.inv22 * src.zr);
  }

  @Override
  public final String toString() {
    // Prints only the m block, with rows split by semicolons; the identity gives
    // [1.0,0.0,0.0;0.0,1.0,0.0;0.0,0.0,1.0].
    return "["
        + this.m00
        + ","
        + this.m01
        + ","
        + this.m02
        + ";"
        + this.m10
        + ","
        + this.m11
        + ","
        + this.m12
        + ";"
        + this.m20
        + ","
        + this.m21
        + ","
        + this.m22
        + "]";
  }
}
