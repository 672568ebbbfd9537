/*
 * Turns a number into a closed-form guess string. The possible forms are zero, a rational
 * combination of pi and 1, a root of an integer quadratic, or, for non-real values, a complex root
 * built from two integer relations. guess runs PSLQ integer-relation searches on small vectors and
 * scores each hit by its largest coefficient, then formats it with fraction, quotient or
 * quadratic. quotient and quadratic leave their gap to the input in the shared field error, which
 * guess reads right after each call. If no candidate is both preferred and within 1e-12, the plain
 * decimal text is returned.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Nada;

public class OpPSLQGuess extends Term {

	public OpPSLQGuess(CindyScriptCompiler dispatcher) {
		super(dispatcher);
	}

	/**
	 * The sign of the result is the product of the input signs, because each negative argument is
	 * flipped and its sign restored. For example, gcd(-4,6) gives -2 and gcd(-4,-6) gives 2. The
	 * remainder recursion itself only sees non-negative values with a >= b.
	 */
	private long gcd(long a, long b) {
		if (a < 0)
			return -gcd(-a, b);
		if (b < 0)
			return -gcd(a, -b);
		if (a < b)
			return gcd(b, a);
		if (b == 0)
			return a;
		long r = a % b;
		return gcd(b, r);
	}

	/**
	 * Searches for integers with r0*x + r1 + r2*c = 0 and accepts only a relation whose third
	 * coefficient is 0. The result is {p, q} with p*x + q near 0, so x is close to -q/p.
	 */
	private long[] pslq(double x) {
		double c = 8.539734222673566;
		double a = 1;
		double inx2[] = { x, a, c };
		double res[] = PSLQ.doPSLQ(inx2, 15);
		if (res != null && res[2] == 0)
			return new long[] { Math.round(res[0]), Math.round(res[1]) };
		return null;
	}

	private String guessComplex(Complex x) {
		double real = x.real;
		double imag = x.imag;

		long[] erg1, erg2;

		erg1 = pslq(real);
		// The second relation is on |z|^2.
		erg2 = pslq(real * real + imag * imag);
		if (erg1 != null && erg2 != null) {
			// These coefficients give a quadratic whose roots are re plus or minus i*im. Take 1+2i
			// with relations (1,-1) and (1,-5): then a=-1, b=2, c=-5, -b/2a=1, and the
			// discriminant is -16, which is -4*a*a*im^2.
			long aa = -erg1[0] * erg2[0];
			long bb = -erg1[1] * erg2[0] * 2;
			long cc = erg1[0] * erg2[1];

			return quadraticc(imag, aa, bb, cc);
		}
		return x.toString();
	}

	private String guess(Complex x) {
		if (x.isAlmostZero())
			return "0";
		if (!x.isAlmostReal())
			return guessComplex(x);

		double pi = Math.PI;

		// A relation r0*pi + r1*x + r2 = 0 means x = (r0*pi + r2)/(-r1), which is why quotient
		// receives -res[1] as its denominator.
		double inx[] = { pi, x.real, 1 };

		double res[] = PSLQ.doPSLQ(inx, 15);
		String sreal = "" + x.real;
		String srealquot = "";
		String srealquad = "";
		// The sentinel scores and errors mark "no candidate". A candidate whose error stays at
		// 10000 can never pass the 1e-12 test.
		double error1 = 10000;
		double error2 = 10000;

		double r1 = 100000;
		double r2 = 100000;
		// The score is stored even when it fails the cutoff, so it still takes part in the
		// comparison below.
		if (res != null && (r1 = reasonable(res)) < 3000) {
			srealquot = quotient(x.real, res[0], -res[1], res[2]);
			error1 = error;
		}

		double inx2[] = { x.real * x.real, x.real, 1 };
		double res2[] = PSLQ.doPSLQ(inx2, 15);
		// The +10 makes a quadratic lose against a quotient with similar coefficients. For
		// example, a quotient with maximum coefficient 7 beats a quadratic with maximum
		// coefficient 3, since 7 < 13.
		if (res2 != null && (r2 = 10 + reasonable(res2)) < 9000) {
			srealquad = quadratic(x.real, res2[0], res2[1], res2[2]);
			error2 = error;
		}

		// Both comparisons are strict, so equal scores keep the decimal text.
		if (r1 < r2 && error1 < 1e-12)
			sreal = srealquot;
		if (r2 < r1 && error2 < 1e-12)
			sreal = srealquad;

		return sreal;
	}

	private double reasonable(double[] res) {
		double r = Math.abs(res[0]);
		if (Math.abs(res[1]) > r)
			r = Math.abs(res[1]);
		if (Math.abs(res[2]) > r)
			r = Math.abs(res[2]);
		return r;
	}

	/**
	 * Returns a reduced fraction that always starts with a sign. For example, (6,-4) gives "-3/2",
	 * and a denominator of 1 is dropped, as in (4,2) giving "+2".
	 */
	private String fraction(long a, long b) {
		String str = "+";
		if (a * b < 0) {
			a = Math.abs(a);
			b = Math.abs(b);
			str = "-";
		}
		long r = gcd(a, b);
		a = a / r;
		b = b / r;
		// This is reached only when both inputs were negative, because the product test above does
		// not fire for them.
		if (a < 0 && b < 0) {
			a = -a;
			b = -b;
		}
		if (b == 1)
			str = str + a;
		else
			str = str + a + "/" + b;

		return str;
	}

	/**
	 * Returns the largest n up to 3000 whose square divides a. For example, 72 gives 6, which
	 * leaves sqrt(2).
	 */
	private long extractsquare(long a) {
		for (long n = 3000; n > 0; n--)
			if (a % (n * n) == 0)
				return n;
		return 1;
	}

	/**
	 * For a=-1, b=2, c=-5 and imag 2: lin is "+1", the discriminant -16 gives n=4 and sqr=-1, and
	 * quadp is "+i*2*sqrt(1)". The result is "1+i*2*sqrt(1)".
	 */
	private String quadraticc(double imag, long a, long b, long c) {
		String lin = fraction(-b, 2 * a);
		long sqr = b * b - 4 * c * a;

		long n = extractsquare(sqr);
		sqr = sqr / (n * n);
		String quadp;
		if (n == 2 * a)
			quadp = "+i*sqrt(" + (-sqr) + ")";
		else if (n == -2 * a)
			quadp = "+i*sqrt(" + (-sqr) + ")";
		else
			quadp = "+i*" + fraction(n, 2 * a).substring(1) + "*sqrt("
					+ (-sqr) + ")";

		String quadm = "-" + quadp.substring(1);

		// qua equals im squared, so the candidates are plus and minus |im|. The sign closest to
		// imag picks the root.
		double qua = Math.abs(((double) b * b - 4d * c * a)
				/ (4d * a * a));

		double erg1 = Math.sqrt(qua);
		double erg2 = -Math.sqrt(qua);

		if (lin.equals("+0") || lin.equals("-0"))
			lin = "";
		String erg;
		if (Math.abs(imag - erg1) < Math.abs(imag - erg2)) {
			erg = lin + quadp;
		} else
			erg = lin + quadm;

		if (erg.startsWith("+"))
			erg = erg.substring(1);

		return erg;
	}

	/**
	 * For x near 1.618 with a=1, b=-1, c=-1: lin is "+1/2", sqr is 5 with n=1, and quadp is
	 * "+1/2*sqrt(5)". The root near 1.618 gives "1/2+1/2*sqrt(5)" and sets error.
	 */
	private String quadratic(double x, double aa, double bb, double cc) {
		long a = Math.round(aa);
		long b = Math.round(bb);
		long c = Math.round(cc);

		String lin = fraction(-b, 2 * a);
		long sqr = b * b - 4 * c * a;

		long n = extractsquare(sqr);
		sqr = sqr / (n * n);
		String quadp;
		if (n == 2 * a)
			quadp = "+sqrt(" + sqr + ")";
		else if (n == -2 * a)
			quadp = "-sqrt(" + sqr + ")";
		else
			quadp = fraction(n, 2 * a) + "*sqrt(" + sqr + ")";

		double li = -bb / (2d * aa);
		double qua = Math.abs((bb * bb - 4d * cc * aa)
				/ (4d * aa * aa));

		// The first character is forced to '+' because fraction gives '-' when a is negative. The
		// sign is then chosen below by which root is nearer to x.
		quadp = "+" + quadp.substring(1);
		String quadm = "-" + quadp.substring(1);

		double erg1 = li + Math.sqrt(qua);
		double erg2 = li - Math.sqrt(qua);

		if (lin.equals("+0") || lin.equals("-0"))
			lin = "";
		String erg;
		if (Math.abs(x - erg1) < Math.abs(x - erg2)) {
			error = Math.abs(x - erg1);
			erg = lin + quadp;
		} else {
			error = Math.abs(x - erg2);
			erg = lin + quadm;
		}
		if (erg.startsWith("+"))
			erg = erg.substring(1);

		return erg;
	}

	double error = 0;

	/**
	 * Builds c/xx + (pi coefficient/xx)*pi as text and skips any zero term. Each part is reduced
	 * separately by fraction.
	 */
	private String quotient(double x, double pi, double xx, double c) {
		String spi = "";
		if (pi != 0) {
			long a = Math.round(pi);
			long b = Math.round(xx);
			spi = fraction(a, b) + "*pi";
		}
		String spx = "";
		if (c != 0) {
			long a = Math.round(c);
			long b = Math.round(xx);
			spx = fraction(a, b);
		}

		error = Math.abs(x - (c / xx + Math.PI * pi / xx));
		String erg = spx + spi;
		if (erg.equals(""))
			erg = "0";
		else if (erg.startsWith("+"))
			erg = erg.substring(1);

		return erg;
	}

	@Override
	public FormulaValue evaluate() {
		FormulaValue value = evaluateAndVal(argus[0]);

		FormulaString sVal;
		if (value.getType() == COMPLEX) {
			sVal = createStringVal();
			String s = guess((Complex) value);
			if (s == null)
				sVal.setString("no guess");
			else
				sVal.setString(guess((Complex) value));
			return sVal;

		}

		else
			typeMismatchIfNoNada();
		return Nada.INSTANCE;
	}
}
