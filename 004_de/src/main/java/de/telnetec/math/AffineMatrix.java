/*
 * A mutable 3×3 matrix of doubles used as a homogeneous 2D transform, kept in nine public fields
 * named by row then column. Constructors fill it as the identity, from entries given column by
 * column, from a Conic's entries, or from an AffineTransform with bottom row 0, 0, 1. multiply,
 * transpose, translate and the scale methods overwrite this instance and return it, so calls
 * chain. toAffineTransform returns to java.awt form by dividing through by m22.
 */
package de.telnetec.math;

import java.awt.geom.AffineTransform;

public final class AffineMatrix {
    public double m00;
    public double m10;
    public double m20;
    public double m01;
    public double m11;
    public double m21;
    public double m02;
    public double m12;
    public double m22;
    /**
     * The field is shared and not final, so any in-place method called on it changes it for every
     * reader.
     */
    public static AffineMatrix IDENTITY = new AffineMatrix(1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0);

    static {
        new Complex();
        new Complex();
    }

    public AffineMatrix() {
        this.m00 = 1.0D;
        this.m01 = 0.0D;
        this.m02 = 0.0D;
        this.m10 = 0.0D;
        this.m11 = 1.0D;
        this.m12 = 0.0D;
        this.m20 = 0.0D;
        this.m21 = 0.0D;
        this.m22 = 1.0D;
    }

    // The arguments give the entries column by column.
    public AffineMatrix(double e00, double e10, double e20, double e01, double e11, double e21, double e02, double e12, double e22) {
        this.m00 = e00;
        this.m01 = e01;
        this.m02 = e02;
        this.m10 = e10;
        this.m11 = e11;
        this.m12 = e12;
        this.m20 = e20;
        this.m21 = e21;
        this.m22 = e22;
    }

    public AffineMatrix(Conic conicMatrix) {
        this.m00 = conicMatrix.m00;
        this.m01 = conicMatrix.m01;
        this.m02 = conicMatrix.m02;
        this.m10 = conicMatrix.m10;
        this.m11 = conicMatrix.m11;
        this.m12 = conicMatrix.m12;
        this.m20 = conicMatrix.m20;
        this.m21 = conicMatrix.m21;
        this.m22 = conicMatrix.m22;
    }

    /**
     * Takes the 2×3 part of the AffineTransform and sets the bottom row to 0, 0, 1, so isAffine
     * holds on the result.
     */
    public AffineMatrix(AffineTransform transform) {
        this.m00 = transform.getScaleX();
        this.m01 = transform.getShearX();
        this.m02 = transform.getTranslateX();
        this.m10 = transform.getShearY();
        this.m11 = transform.getScaleY();
        this.m12 = transform.getTranslateY();
        this.m20 = 0.0D;
        this.m21 = 0.0D;
        this.m22 = 1.0D;
    }

    /**
     * Replaces this with this × other, with this on the left. All nine products are computed from
     * the old entries before any field is written, so other may be this itself.
     */
    public final AffineMatrix multiply(AffineMatrix other) {
        double b00 = this.m00 * other.m00 + this.m01 * other.m10 + this.m02 * other.m20;
        double b10 = this.m10 * other.m00 + this.m11 * other.m10 + this.m12 * other.m20;
        double b20 = this.m20 * other.m00 + this.m21 * other.m10 + this.m22 * other.m20;
        double b01 = this.m00 * other.m01 + this.m01 * other.m11 + this.m02 * other.m21;
        double b11 = this.m10 * other.m01 + this.m11 * other.m11 + this.m12 * other.m21;
        double b21 = this.m20 * other.m01 + this.m21 * other.m11 + this.m22 * other.m21;
        double b02 = this.m00 * other.m02 + this.m01 * other.m12 + this.m02 * other.m22;
        double b12 = this.m10 * other.m02 + this.m11 * other.m12 + this.m12 * other.m22;
        double b22 = this.m20 * other.m02 + this.m21 * other.m12 + this.m22 * other.m22;
        this.m00 = b00;
        this.m01 = b01;
        this.m02 = b02;
        this.m10 = b10;
        this.m11 = b11;
        this.m12 = b12;
        this.m20 = b20;
        this.m21 = b21;
        this.m22 = b22;
        return this;
    }

    public final AffineMatrix transpose() {
        double temp1 = this.m01;
        double temp2 = this.m02;
        double temp3 = this.m10;
        double temp4 = this.m12;
        double temp5 = this.m20;
        double temp6 = this.m21;
        this.m10 = temp1;
        this.m20 = temp2;
        this.m01 = temp3;
        this.m21 = temp4;
        this.m02 = temp5;
        this.m12 = temp6;
        return this;
    }

    /**
     * Right-multiplies by a translation: the new last column is this applied to (dx, dy, 1). From
     * the identity, translate(2, 3) gives m02 = 2, m12 = 3 and m22 = 1.
     */
    public final AffineMatrix translate(double dx, double dy) {
        this.m02 = this.m00 * dx + this.m01 * dy + this.m02;
        this.m12 = this.m10 * dx + this.m11 * dy + this.m12;
        this.m22 = this.m20 * dx + this.m21 * dy + this.m22;
        return this;
    }

    /**
     * Right-multiplies by diag(sx, sy, 1), which scales the first two columns and leaves the
     * translation column untouched; scale does the same with one factor.
     */
    public final AffineMatrix scaleAxes(double sx, double sy) {
        this.m00 *= sx;
        this.m10 *= sx;
        this.m20 *= sx;
        this.m01 *= sy;
        this.m11 *= sy;
        this.m21 *= sy;
        return this;
    }

    public final AffineMatrix scale(double factor) {
        this.m00 *= factor;
        this.m10 *= factor;
        this.m20 *= factor;
        this.m01 *= factor;
        this.m11 *= factor;
        this.m21 *= factor;
        return this;
    }

    /**
     * Tests that the bottom row is near zero relative to m22. When m22 is zero, both quotients are
     * infinite or NaN, so the test is false.
     */
    public final boolean isAffine() {
        return Math.abs(this.m20 / this.m22) < 1.0E-8D && Math.abs(this.m21 / this.m22) < 1.0E-8D;
    }

    /**
     * AffineTransform takes scaleX, shearY, shearX, scaleY, translateX and translateY in that
     * order. Dividing by m22 removes the homogeneous scale, and m20 and m21 are dropped.
     */
    public final AffineTransform toAffineTransform() {
        return new AffineTransform(this.m00 / this.m22, this.m10 / this.m22, this.m01 / this.m22, this.m11 / this.m22, this.m02 / this.m22, this.m12 / this.m22);
    }
}
