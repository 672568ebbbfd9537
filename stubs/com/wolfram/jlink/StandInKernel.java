// Stand-in for a Mathematica kernel behind Wolfram J/Link (com.wolfram.jlink.KernelLink): evaluates
// arithmetic on numbers (+ - * / ^, parentheses) exactly on integers and fractions, or in floating
// point once a decimal number takes part, and answers in InputForm (3, 1/3, 0.5, 2.). Any other
// input comes back unevaluated, as the kernel returns what it cannot evaluate.
package com.wolfram.jlink;

import java.math.BigInteger;

class StandInKernel implements KernelLink {

    private String s;
    private int p;

    /**
     * Does nothing here; J/Link's connect opens the link to the kernel.
     */
    public void connect() {
    }

    /**
     * Does nothing here; in J/Link it reads and drops the kernel's pending answer.
     */
    public void discardAnswer() {
    }

    /**
     * pageWidth is ignored here; J/Link breaks the answer into lines of that width, 0 meaning
     * none.
     */
    public synchronized String evaluateToInputForm(String expr, int pageWidth) {
        s = expr.replaceAll("\\s+", "");
        p = 0;
        try {
            Object v = sum();
            if (p != s.length())
                return expr.trim();
            return print(v);
        } catch (RuntimeException e) {
            return expr.trim();
        }
    }

    /** A value is a Double or a BigInteger[] {numerator, denominator > 0} in lowest terms. */
    private Object sum() {
        Object v = product();
        while (p < s.length() && (s.charAt(p) == '+' || s.charAt(p) == '-')) {
            char op = s.charAt(p++);
            Object w = product();
            v = op == '+' ? add(v, w) : add(v, neg(w));
        }
        return v;
    }

    private Object product() {
        Object v = power();
        while (p < s.length() && (s.charAt(p) == '*' || s.charAt(p) == '/')) {
            char op = s.charAt(p++);
            Object w = power();
            v = op == '*' ? mul(v, w) : mul(v, inv(w));
        }
        return v;
    }

    private Object power() {
        Object b = unary();
        if (p < s.length() && s.charAt(p) == '^') {
            p++;
            Object e = power();
            if (e instanceof BigInteger[] && ((BigInteger[]) e)[1].equals(BigInteger.ONE) && b instanceof BigInteger[]) {
                int n = ((BigInteger[]) e)[0].intValueExact();
                BigInteger[] f = (BigInteger[]) (n < 0 ? inv(b) : b);
                return frac(f[0].pow(Math.abs(n)), f[1].pow(Math.abs(n)));
            }
            // Fractional exponents go to floating point here: 2^(1/2) gives 1.4142135623730951,
            // where Mathematica answers Sqrt[2].
            return Math.pow(dbl(b), dbl(e));
        }
        return b;
    }

    private Object unary() {
        if (s.charAt(p) == '-') {
            p++;
            return neg(unary());
        }
        if (s.charAt(p) == '(') {
            p++;
            Object v = sum();
            if (s.charAt(p++) != ')')
                throw new IllegalArgumentException();
            return v;
        }
        int start = p;
        while (p < s.length() && (Character.isDigit(s.charAt(p)) || s.charAt(p) == '.'))
            p++;
        String n = s.substring(start, p);
        return n.contains(".") ? (Object) Double.valueOf(n) : frac(new BigInteger(n), BigInteger.ONE);
    }

    private static BigInteger[] frac(BigInteger n, BigInteger d) {
        // Division by zero throws, so the input comes back unevaluated, where Mathematica answers
        // ComplexInfinity.
        if (d.signum() == 0)
            throw new ArithmeticException();
        if (d.signum() < 0) {
            n = n.negate();
            d = d.negate();
        }
        BigInteger g = n.gcd(d);
        return new BigInteger[] { n.divide(g), d.divide(g) };
    }

    private static double dbl(Object v) {
        if (v instanceof Double)
            return (Double) v;
        BigInteger[] f = (BigInteger[]) v;
        return f[0].doubleValue() / f[1].doubleValue();
    }

    private static Object add(Object a, Object b) {
        if (a instanceof Double || b instanceof Double)
            return dbl(a) + dbl(b);
        BigInteger[] x = (BigInteger[]) a, y = (BigInteger[]) b;
        return frac(x[0].multiply(y[1]).add(y[0].multiply(x[1])), x[1].multiply(y[1]));
    }

    private static Object mul(Object a, Object b) {
        if (a instanceof Double || b instanceof Double)
            return dbl(a) * dbl(b);
        BigInteger[] x = (BigInteger[]) a, y = (BigInteger[]) b;
        return frac(x[0].multiply(y[0]), x[1].multiply(y[1]));
    }

    private static Object neg(Object a) {
        if (a instanceof Double)
            return -(Double) a;
        BigInteger[] x = (BigInteger[]) a;
        return new BigInteger[] { x[0].negate(), x[1] };
    }

    private static Object inv(Object a) {
        if (a instanceof Double)
            return 1.0 / (Double) a;
        BigInteger[] x = (BigInteger[]) a;
        return frac(x[1], x[0]);
    }

    private static String print(Object v) {
        if (v instanceof Double) {
            double d = (Double) v;
            return d == Math.rint(d) && !Double.isInfinite(d) ? (long) d + "." : Double.toString(d);
        }
        BigInteger[] f = (BigInteger[]) v;
        return f[1].equals(BigInteger.ONE) ? f[0].toString() : f[0] + "/" + f[1];
    }
}
