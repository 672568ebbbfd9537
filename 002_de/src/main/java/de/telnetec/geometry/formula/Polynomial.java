package de.telnetec.geometry.formula;

/**
 * A polynomial with complex coefficients. coeff[i] belongs to x^i, so [c0, c1, c2] stands for
 * c0 + c1*x + c2*x^2. The roots are found with Laguerre's method: each root is found on the
 * polynomial deflated by the roots before it, then polished on the full polynomial.
 */
public class Polynomial {

    private static final double EPS = 2.0e-15;
    /** number of fractional steps used to break limit cycles */
    private static final int MR = 8;
    /** a fractional step is taken every MT iterations */
    private static final int MT = 10;
    private static final int MAXIT = MT * MR;
    private static final double[] FRAC = { 0.0, 0.5, 0.25, 0.75, 0.13, 0.38, 0.62, 0.88, 1.0 };

    private final PComplex[] coeff;

    /**
     * @param coeff the coefficients, lowest power first; they are not copied
     */
    public Polynomial(PComplex[] coeff) {
        this.coeff = coeff;
    }

    /**
     * @return the degree, not counting zero coefficients of the highest powers; -1 for the zero
     *         polynomial
     */
    private int degree() {
        int n = coeff.length - 1;
        while (n >= 0 && coeff[n].getReal() == 0.0 && coeff[n].getImag() == 0.0)
            n--;
        return n;
    }

    /**
     * @return the roots, as many as the degree, multiple roots repeated; none for a constant
     */
    public PComplex[] roots() {
        int n = degree();
        if (n < 1)
            return new PComplex[0];
        PComplex[] a = new PComplex[n + 1];
        System.arraycopy(coeff, 0, a, 0, n + 1);

        PComplex[] roots = new PComplex[n];
        PComplex[] ad = a.clone();
        for (int j = n; j >= 1; j--) {
            PComplex x = laguerre(ad, j, new PComplex());
            // A tiny imaginary part is taken as rounding noise on a real root.
            if (Math.abs(x.getImag()) <= 2.0 * EPS * Math.abs(x.getReal()))
                x = new PComplex(x.getReal(), 0.0);
            roots[j - 1] = x;
            // Synthetic division by (z - x); ad then holds the quotient of degree j-1.
            PComplex b = ad[j];
            for (int jj = j - 1; jj >= 0; jj--) {
                PComplex c = ad[jj];
                ad[jj] = b;
                b = x.mul(b).add(c);
            }
        }
        // Deflation loses accuracy, so each root is refined on the full polynomial.
        for (int j = 0; j < n; j++)
            roots[j] = laguerre(a, n, roots[j]);
        return roots;
    }

    /**
     * Improves x towards a root of the polynomial of degree m with coefficients a[0..m].
     */
    private static PComplex laguerre(PComplex[] a, int m, PComplex x) {
        for (int iter = 1; iter <= MAXIT; iter++) {
            // b is the value, d the first and f half the second derivative at x.
            PComplex b = a[m];
            double err = b.abs();
            PComplex d = new PComplex();
            PComplex f = new PComplex();
            double abx = x.abs();
            for (int j = m - 1; j >= 0; j--) {
                f = x.mul(f).add(d);
                d = x.mul(d).add(b);
                b = x.mul(b).add(a[j]);
                err = b.abs() + abx * err;
            }
            err *= EPS;
            // The value is zero within the rounding error of its evaluation.
            if (b.abs() <= err)
                return x;
            PComplex g = d.div(b);
            PComplex g2 = g.mul(g);
            PComplex h = g2.sub(f.div(b).mul(2.0));
            PComplex sq = h.mul(m).sub(g2).mul(m - 1).sqrt();
            PComplex gp = g.add(sq);
            PComplex gm = g.sub(sq);
            double abp = gp.abs();
            double abm = gm.abs();
            if (abp < abm)
                gp = gm;
            PComplex dx = Math.max(abp, abm) > 0.0 ? new PComplex(m, 0.0).div(gp)
                    : new PComplex(Math.cos(iter), Math.sin(iter)).mul(1.0 + abx);
            PComplex x1 = x.sub(dx);
            if (x.equals(x1))
                return x;
            // Every MT steps a shorter step breaks a possible cycle.
            if (iter % MT != 0)
                x = x1;
            else
                x = x.sub(dx.mul(FRAC[iter / MT]));
        }
        return x;
    }
}
