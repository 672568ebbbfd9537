package de.telnetec.geometry.formula;

/**
 * A plain complex number for the polynomial root finder. Unlike math.Complex it is not a script
 * value; the operations return new objects and leave their operands unchanged.
 */
public class PComplex {

    private double real;
    private double imag;

    public PComplex() {
    }

    public PComplex(double real, double imag) {
        this.real = real;
        this.imag = imag;
    }

    public double getReal() {
        return real;
    }

    public void setReal(double real) {
        this.real = real;
    }

    public double getImag() {
        return imag;
    }

    public void setImag(double imag) {
        this.imag = imag;
    }

    public PComplex add(PComplex z) {
        return new PComplex(real + z.real, imag + z.imag);
    }

    public PComplex sub(PComplex z) {
        return new PComplex(real - z.real, imag - z.imag);
    }

    public PComplex mul(PComplex z) {
        return new PComplex(real * z.real - imag * z.imag, real * z.imag + imag * z.real);
    }

    public PComplex mul(double d) {
        return new PComplex(real * d, imag * d);
    }

    /**
     * Division by zero gives infinite or NaN parts.
     */
    public PComplex div(PComplex z) {
        double n = z.real * z.real + z.imag * z.imag;
        return new PComplex((real * z.real + imag * z.imag) / n,
                (imag * z.real - real * z.imag) / n);
    }

    public double abs() {
        return Math.hypot(real, imag);
    }

    /**
     * The principal square root, with a real part that is not negative.
     */
    public PComplex sqrt() {
        double r = abs();
        if (r == 0.0)
            return new PComplex();
        double re = Math.sqrt((r + Math.abs(real)) / 2);
        double im = imag / (2 * re);
        if (real >= 0)
            return new PComplex(re, im);
        // For a negative real part the roles swap; the sign of imag picks the half plane.
        return new PComplex(Math.abs(im), imag >= 0 ? re : -re);
    }

    public boolean equals(Object o) {
        return o instanceof PComplex && ((PComplex) o).real == real
                && ((PComplex) o).imag == imag;
    }

    public int hashCode() {
        long bits = Double.doubleToLongBits(real + 0.0) * 31 + Double.doubleToLongBits(imag + 0.0);
        return (int) (bits ^ (bits >>> 32));
    }
}
