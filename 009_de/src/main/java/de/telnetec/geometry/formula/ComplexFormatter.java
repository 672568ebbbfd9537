/*
 * Turns a complex number into a readable closed form, falling back to plain decimal text. The
 * closed form can be a fraction with a square root, a rational multiple of pi, or a non-real
 * quadratic root. Real values try a pi fit and a quadratic fit and keep the one with smaller
 * coefficients and error below 1e-12. The formatters report their error through the shared
 * lastError field, which must be read straight after each call.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ElementVector;
import de.telnetec.math.EmptyNode;
import de.telnetec.math.Value;

public class ComplexFormatter extends OperatorBase {

    public ComplexFormatter(CindyScriptCompiler compiler) {
        super(compiler);
    }

    /**
     * Recursive Euclid where each negative argument flips the result's sign, so gcd2(12, 8) is 4,
     * gcd2(-6, -4) is 2 and gcd2(0, 5) is 5.
     */
    private long gcd2(long a, long b) {
        if (a < 0) return -gcd2(-a, b);
        if (b < 0) return -gcd2(a, -b);
        if (a < b) return gcd2(b, a);
        if (b == 0) return a;
        return gcd2(b, a % b);
    }

    /**
     * Accepts the decomposition only when its third coefficient is exactly zero, then returns the
     * first two rounded to long; otherwise null.
     */
    private long[] rational(double a) {
        // third basis value is e * pi
        double opt[] = SpectralSolver.decompose(
                    new double[] {a, 1, 8.539734222673566}, 15);
        if (opt != null && 0.0 == opt[2]) {
           return new long[] {Math.round(opt[0]), Math.round(opt[1])};
        }      
        return null;
    }

    /**
     * Builds integer coefficients from the rational fits of the real part and of the squared
     * modulus x² + y², with y as the value to match. If either fit fails, the Complex's own
     * toString is returned.
     */
    private String formatExactComplex(Complex c) {
       double x = c.re;
       double y = c.im;
       long re[] = rational(x);
       long n[] = rational(x * x + y * y);
       if (re == null || n == null) {
            return c.toString();
       }
       return formatRationalRoot(y, -re[0] * n[0], -re[1] * n[0] * 2, re[0] * n[1]);
    }

    /**
     * Set only by formatRealRoot and formatPiTerm; formatRationalRoot leaves it untouched.
     */
    private double lastError = 0;

    private String formatComplex(Complex c) {
       if (c.isZero())
          return "0";
       if (!c.isReal())
          return formatExactComplex(c);

       double[] pi = SpectralSolver.decompose(new double[] {Math.PI, c.re, 1}, 15);

       String piret = "" +c.re;
       String rearet = "";
       
       double piError = 10000;
       double realError =  10000;
       double piScore = 100000;
       double realScore = 100000;
   
       // The score is assigned only when pi is non-null, so a failed fit keeps 100000. A score of
       // 3000 or more leaves piError at 10000, which blocks this candidate.
       if (pi != null && (piScore = maxAbs(pi)) < 3000) {
          piret = formatPiTerm(c.re, pi[0], -pi[1], pi[2]);
          piError = lastError;
       }

       double[] real = SpectralSolver.decompose(new double[] {c.re * c.re, c.re, 1}, 15);
       if (real != null && (realScore = 10.0 + maxAbs(real)) < 9000) {
             rearet = formatRealRoot(c.re, real[0], real[1], real[2]);
             realError = lastError;
       }

       String ret = c.re + "";
       // The lower score wins only with error under 1e-12. The quadratic score carries a +10
       // penalty, so equal raw coefficients favour pi, and equal scores keep the decimal.
       if (piScore < realScore && piError < 1e-12) ret = piret;
       if (realScore < piScore && realError < 1e-12) ret = rearet;
       return ret;

    }

    private double maxAbs(double terms[]) {
        double ret = Math.abs(terms[0]);
        if (Math.abs(terms[1]) > ret) ret = Math.abs(terms[1]);
        if (Math.abs(terms[2]) > ret) ret = Math.abs(terms[2]);
        return ret;    
    }

    /**
     * Returns the reduced fraction with an explicit sign. formatFraction(-6, 4) sees a negative
     * product, makes both parts positive with sign "-", divides by gcd 2 and gives "-3/2". A zero
     * numerator reduces to "+0", and a denominator of 1 is dropped.
     */
    private String formatFraction(long a, long b) {
        String plus = "+";
        if (a * b < 0) {
           a = Math.abs(a); 
           b = Math.abs(b);
           plus = "-";   
        }
        long gcd = gcd2(a, b);
        a = a / gcd;
        b = b / gcd;
        if (a < 0 && b < 0) {
          a = -a;
          b = -b;
        }
        String ret;
        if (b == 1) { 
           ret = plus + a;
        } else {
           ret = plus+a + "/"+b;
        }
        return ret;
    }

     /**
      * Largest k from 3000 down to 1 whose square divides a: 12 and -8 both give 2, and 0 gives
      * 3000 because zero is divisible by anything.
      */
     private long squareFactor(long a) {
         long ret = 3000;
         while (ret > 0) {
           if (a % (ret * ret) == 0)
                  return ret;
           ret --;    
         }
         return 1;
     }

    /**
     * Writes a root of a·x² + a1·x + a0 with negative discriminant as -a1/(2a) plus i times a
     * simplified root. The imaginary sign is picked by whether b is nearer +sqrt(|p|)/|2a| or its
     * negative. For a=1, a1=-2, a0=2 and b=1: the real part is "+1", p=-4 splits as 2²·(-1),
     * factor equals 2a, giving "1+i*sqrt(1)".
     */
    private String formatRationalRoot(double b, long a, long a1, long a0) {

        String starter1 = formatFraction(-a1, 2 * a);
        long p = a1 * a1 - 4 * a0 * a;

        long factor = squareFactor(p);   
        long eigen = p / factor / factor;    
       
        String wurzel;
        
        if (factor == 2 * a) {
               wurzel = "+i*" + "sqrt("+(-eigen)+ ")";
        } else 
        if (factor == -2 * a) {
               wurzel = "+i*" + "sqrt("+(-eigen)+ ")";
        } else {
               wurzel = "+i*" + formatFraction(factor, 2 * a).substring(1) + "*"+"sqrt("+(-eigen)+ ")";
        }
        String null1 = "-" + wurzel.substring(1);


        double below_root = Math.abs(((double) a1 * a1 - 4.0 * a0 * a) / (4.0 * a * a));
        double wu = Math.sqrt(below_root);
        double wu1 = -wu;
        
        
        if (starter1.equals("+0") || starter1.equals("-0")) starter1 = "";
        String ret;
        if (Math.abs(b - wu) < Math.abs(b - wu1)) {
             ret = starter1 + wurzel;    
        } else {
             ret = starter1 + null1;    
        }
        if (ret.startsWith("+")) ret = ret.substring(1);     
        return ret;      
    }

    /**
     * Rounds the fitted coefficients of a·x² + a1·x + a0 and forms both roots -a1/(2a) ± sqrt. It
     * keeps the root nearer to b and stores that distance in lastError. For a=1, a1=0, a0=-2, the
     * "+0" real part is dropped and p=8 splits as 2²·2. With b≈1.414, the result is "sqrt(2)".
     */
    private String formatRealRoot(double b, double a_, double a1_, double a0_) {
        long a = Math.round(a_);
        long a1 = Math.round(a1_);
        long a0 = Math.round(a0_);
            
        String starter1 = formatFraction(-a1, 2 * a);
        long p = a1 * a1 - 4 * a0 * a;

        long factor = squareFactor(p);
        long eigen = p / factor / factor;
        String wurzel;
        if (factor == 2 * a) {
           wurzel = "+sqrt("+eigen+ ")";
        } else 
        if (factor == -2 * a) {
           wurzel = "-sqrt("+eigen+ ")";
        } else {
           wurzel = formatFraction(factor, 2 * a)+ "*sqrt("+eigen+ ")";
        }             

        double m = -a1_ / (2 * a_);
        double below_root = Math.abs((a1_ * a1_ - 4 * a0_ * a_) / (4 * a_ * a_));
        String w1 = "+" + wurzel.substring(1);
        String w2 = "-" + w1.substring(1);
        double wu1 = m + Math.sqrt(below_root);
        double wu2 = m - Math.sqrt(below_root);

        if (starter1.equals("+0") || starter1.equals("-0")) starter1 = "";

        String ret;        
        if (Math.abs(b - wu1) < Math.abs(b - wu2)) {
             lastError = Math.abs(b - wu1);
             ret = starter1 + w1;    
        } else {
             lastError = Math.abs(b - wu2);
             ret = starter1 + w2;    
        }   
        if (ret.startsWith("+")) ret = ret.substring(1);     
        return ret;   
    }

    /**
     * Writes bc/a + (cp/a)·pi, omitting each part whose coefficient is zero. lastError is taken
     * from the unrounded values. cp=1, a=2, bc=0 gives "1/2*pi"; both parts zero give "0".
     */
    private String formatPiTerm(double b, double cp, double a, double bc) {
            String pi = ""; 
            if (cp != 0) { 
              long pi_Coeff = Math.round(cp);
              long a_val = Math.round(a);
              pi = formatFraction(pi_Coeff, a_val) + "*pi";
            }
            String c = "";
            if (bc != 0) {
               long c_val = Math.round(bc);
               long a_val = Math.round(a);
               c = formatFraction(c_val, a_val);
            }
            lastError = Math.abs(b - (bc / a + Math.PI * cp / a)); 
            String ret = c + pi;
            if (ret.equals("")) ret = "0";
            else
            if (ret.startsWith("+")) ret = ret.substring(1);
            return ret;      
    }

    public Value execute() {
        ElementVector b = evaluate(args[0]);
        if (b.getType() == 2) {
            StringValue ret = newString();
            if (formatComplex((Complex) b) == null)  {
                ret.setText("no guess"); 
            } else {
                ret.setText(formatComplex((Complex) b)); 
            }
            return ret;
        } else {
            reportError();
            return EmptyNode.INSTANCE;
        }
    }
}
