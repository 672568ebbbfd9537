package de.telnetec.math;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.formula.CEnum;
import de.telnetec.toolkit.undo.Restorer;

import java.text.DecimalFormat;

import org.python.core.PyObject;

/**
 * Class Vec2 is a vector of two complex numbers.
 */
public final class Vec2
    implements Tracable, Assignable, Restorer, FormulaValue, TypedObject {
	public String nicePrint(CindyFormatter f) {
		return nicePrint();
	}
	public FormulaValue asKindOfVec() {
		return this;
	}
	public void toVec(Vec vec) {
		// Uses z = 1, so the Vec is the affine point (x, y).
		vec.assign(xr, xi, yr, yi, 1.0, 0.0);
	}
	public String toTeXForm() {
		StringBuffer sb = new StringBuffer();
		sb.append("\\begin{parray}");
		sb.append(Complex.toTeXForm(xr, xi));
		sb.append("\\\\");
		sb.append(Complex.toTeXForm(yr, yi));
		sb.append("\\end{parray}");
		return sb.toString();
	}
	public PyObject coerceToPy() {
		return asEnum().coerceToPy();
	}
	public boolean getAsBoolean() {
		return false;
	}
	public double getAsDouble() {
		return 0;
	}
	public boolean isVariable() {
		return false;
	}
	public boolean isTrue() {
		return isNotZero();
	}
	public CEnum asEnum() {
		CEnum en=new CEnum();
		Complex c1=new Complex(xr, xi);
		Complex c2=new Complex(yr, yi);
		en.add(c1);
		en.add(c2);
		return en;
	}
	public boolean lessthen(FormulaValue v) {
		return false;
	}
	public int getType() {
		return NADA;
	}
	public boolean isTerm() {
		return false;
	}
	public boolean isMathLike() {
		return true;
	}
    static public final Vec2 e1 = new Vec2(1, 0);
    static public final Vec2 e2 = new Vec2(0, 1);
    static public final Vec2 cub1 = new Vec2(1, 1);

    static public final Vec2 zero = new Vec2();

    static public final double eps = 1e-10;
    static public final double epsbig = 1e-06;

    /**
     * Real and imaginary parts of both coordinates of this Vec2
     */
    public double xr, xi, yr, yi;

    /**
     * Nonzero if this Vec2 is marked invalid.
     */
    public int invalid;

    public String toPrintString() {
	StringBuffer sb = new StringBuffer(40);
	CindyFormatter.format(sb, this);
	return sb.toString();
    }

    public String toPrintString(DecimalFormat df) {
	StringBuffer sb = new StringBuffer(40);
	CindyFormatter.format(sb, this, df);
	return sb.toString();
    }

    public Assignable getAssignable() {
	return this;
    }

    public boolean isWellDefined() {
	return true;
    }

    /** Constructs a Vec2. */
    public Vec2() {

    }

    public Complex getX() {return new Complex(xr, xi);}

    /** Constructs a Vec2 with real coordinates (r1, r2) */
    public Vec2(double r1, double r2) {
	// The imaginary parts keep their default of 0.
	xr = r1;
	yr = r2;
	invalid = 0;
    }
    
    /** Constructs a Vec2, (r1+i*i1:r2+i*i2) */
    public Vec2(double r1, double i1, double r2, double i2) {
	xr = r1;
	xi = i1;
	yr = r2;
	yi = i2;
	invalid = 0;
    }
    
    /** Constructs a Vec2 from two complex coordinates */
    public Vec2(Complex z1, Complex z2) {
	xr = z1.real;
	yr = z2.real;
	xi = z1.imag;
	yi = z2.imag;
	invalid = 0;
    }

    /**
     * Constructs a copy of p
     */
    public Vec2(Vec2 p) {
	xr = p.xr;
	yr = p.yr;
	xi = p.xi;
	yi = p.yi;
	invalid = p.invalid;
    }

    public void assign(Assignable p) {
	// Throws ClassCastException if p is not a Vec2.
	assign((Vec2) p);
    }

    public Vec2 assign(CEnum en){
		// invalid is reset after copying, so the result is valid whatever the CEnum held.
		assign(en.asVec2());
		invalid=0;
		return this;
	}
    
    public Vec2 assign(Vec2 p){
		xr = p.xr;
		yr = p.yr;
		xi = p.xi;
		yi = p.yi;
		invalid = p.invalid;
		return this;
    }
    
	/**
	 * Treats p as homogeneous (x, y, z) and divides by z, so (2, 4, 2) becomes (1, 2). The invalid
	 * flag is copied first, so a zero z still ends invalid.
	 */
	public Vec2 assign(Vec p) {
		xr = p.xr;
		yr = p.yr;
		xi = p.xi;
		yi = p.yi;
		invalid = p.invalid;
		div(p.zr,p.zi);
		return this;
	}
	
    public boolean equals(Assignable p) {
	if (p instanceof Vec2)
	    return equals((Vec2) p);
	return false;
    }

    public boolean equals(Vec2 p) {
	// Unlike isEqual, this also compares the invalid flag.
	boolean b1 = xr == p.xr && yr == p.yr && xi == p.xi && yi == p.yi
		&& invalid == p.invalid;
	return b1;
    }
    public Object clone() {
        return new Vec2(this);
    }
    /**
     * Throws ClassCastException if x is not a Vec2.
     */
    public boolean resembles(Object x){return equals((Vec2)x);}
    /**
     * Copies this into x; save copies in the other direction. Both throw ClassCastException for a
     * non-Vec2.
     */
    public void restore(Object x){((Vec2)x).assign(this);} 
    public void save(Object x){assign((Vec2)x);} 
    /**
     * Returns content as array of complex.
     */
    public Complex[] arrayForm() {
	return new Complex[] { new Complex(xr, xi), new Complex(yr, yi) };
    }

    /**
     * Sets this vector to the real coordinates (a, b)
     */
    public Vec2 assign(double a, double b) {
	xr = a; xi = 0.0;
	yr = b; yi = 0.0;
	invalid = 0;
	return this;
    }

    public Vec2 assign(double ar, double ai, double br, double bi) {
	xr = ar; xi = ai;
	yr = br; yi = bi;
	invalid = 0;
	return this;
    }

	/** Sets this vector to two complex coordinates */
    public Vec2 assign(Complex z1, Complex z2) {
	xr = z1.real;
	yr = z2.real;
	xi = z1.imag;
	yi = z2.imag;
	invalid = 0;
	return this;
    }

    /**
     * Set all coordinates of this vector to zero and set invalid
     */
    public Vec2 setInvalide() {
	// Callers return this directly, so the zeroed coordinates are part of the invalid result.
	xr = 0;
	yr = 0;
	xi = 0;
	yi = 0;
	invalid = 1;
	return this;
    }

    /**
     * Multiplies each coordinate of this vector with the value r
     */
    public Vec2 mul(double r) {
		xr *= r;
		xi *= r;
		yr *= r;
		yi *= r;
		return this;
    }

    /**
     * Multiplies each coordinate of this vector with a complex c
     */
    
    public Vec2 mul(Complex c) {
    	// Temporaries are needed because the new imaginary part uses the old real part.
    	double cr = c.real, ci = c.imag;
		double r = xr * cr - xi * ci;
		double i = xi * cr + xr * ci;
		xr = r; xi = i;
		r = yr * cr - yi * ci;
		i = yi * cr + yr * ci;
		yr = r; yi = i;
    	return this;
    }
    
    /**
     * Multiplies each coordinate of this vector with the complex number cr+i*ci
     */
    public Vec2 mul(double cr, double ci){
		double r = xr * cr - xi * ci;
		double i = xi * cr + xr * ci;
		xr = r; xi = i;
		r = yr * cr - yi * ci;
		i = yi * cr + yr * ci;
		yr = r; yi = i;
    	return this;
    }
    
    /**
     * Divides each coordinate of this vector by a complex c
     */
    public Vec2 div(Complex c) {
    	return div(c.real, c.imag);
    }
    
    /**
     * Divides each coordinate of this vector by the complex number real+i*imag
     */
    public Vec2 div(double real, double imag) {
		// Divides by the conjugate over the squared modulus s; e.g. (2, 0) divided by 1+i gives s
		// = 2 and x = 1-i. A zero divisor zeroes the vector and marks it invalid instead of
		// producing NaN.
		double s = real * real + imag * imag;
		if (s == 0.0) return setInvalide();
		double r = (xr * real + xi * imag) / s;
		double i = (-xr * imag + xi * real) / s;
		xr = r; xi = i; 
		r = (yr * real + yi * imag) / s;
		i = (-yr * imag + yi * real) / s;
		yr = r; yi = i; 
		return this;
    }
    
    /**
     * Divides each coordinate of this vector by c
     */
    public Vec2 div(double c){
    	xr/=c;
    	xi/=c;
    	yr/=c;
    	yi/=c;
		return this;
    }
    
    /**
     * Adds a vector to this vector.
     */
    public Vec2 add(Vec2 p) {
	xr += p.xr;
	yr += p.yr;
	xi += p.xi;
	yi += p.yi;
	return this;
    }

    /**
     * Sets this vector to the sum of two vectors.
     */
    public Vec2 sum(Vec2 p1, Vec2 p2) {
	xr = p1.xr+p2.xr;
	yr = p1.yr+p2.yr;
	xi = p1.xi+p2.xi;
	yi = p1.yi+p2.yi;
	return this;
    }

    /**
     * Subtracts a vector from this vector.
     */
    public Vec2 sub(Vec2 p) {
	xr -= p.xr;
	yr -= p.yr;
	xi -= p.xi;
	yi -= p.yi;
	return this;
    }

    /**
     * Set this vector to the perpendicular of p.
     */
    public Vec2 perp(Vec2 p) {
		xr = -p.yr; xi = -p.yi;
		yr = p.xr; yi = p.xi;
		return this;
    }

    /**
     * Set this vector to the difference of p and q
     */
    public Vec2 diff(Vec2 p, Vec2 q) {
	xr = p.xr-q.xr;
	yr = p.yr-q.yr;
	xi = p.xi-q.xi;
	yi = p.yi-q.yi;
	return this;
    }

    /**
     * Rotates this vector by 90 degrees: (x, y) becomes (-y, x)
     */
    public Vec2 cross() {
		// Temporaries keep the old x available while y is overwritten.
		double txr = -yr, txi= -yi;
		double tyr = xr, tyi= xi;
		xr = txr; yr = tyr; xi = txi; yi = tyi;
		return this;
    }

    /**
     * Normalizes a vector so that first coordinate is 1
     */
    public Vec2 normalizeX(){
    	// Clearing invalid first lets a formerly invalid vector become valid again when x is
    	// nonzero.
    	invalid=0;
		if(xr==0.0 && xi==0.0){
		    setInvalide();
		} else {
			double s = xr*xr+xi*xi;
			double r = (yr * xr + yi * xi) / s;
			double i = (-yr * xi + yi * xr) / s;
			yr = r; yi = i;
			xr=1;xi=0;
		}
    	return this;
    }
    
    /**
     * Normalizes a vector so that second coordinate is 1
     */
    public Vec2 normalizeY(){
    	// As in normalizeX, a previously invalid vector becomes valid again when y is nonzero.
    	invalid=0;
		if(yr==0.0 && yi==0.0){
		    setInvalide();
		} else {
			double s = yr*yr+yi*yi;
			double r = (xr * yr + xi * yi) / s;
			double i = (-xr * yi + xi * yr) / s;
			xr = r; xi = i;
			yr=1;yi=0;
		}
    	return this;
    }
    
    public boolean normalizeAbsValid(int oldVal){
    	invalid=0;
		// Scales to norm 4, not 1; e.g. (3, 4) has abs2 = 25, s = 25/16 and becomes (2.4, 3.2).
		// Any nonzero oldVal, or abs2 below 1.6e-16, zeroes the vector and marks it invalid.
		double s=abs2()/16;
		if(oldVal==0 && !(s<1e-17)){
			div(Math.sqrt(s));
			return true;
		}
		setInvalide();
		return false;
    }
    
    public Vec2 normalizeAbs(){
    	// Zero norm marks the vector invalid; otherwise the result has norm 1.
    	invalid=0;
    	double s=abs2();
        if (s!= 0.0) {
            div(Math.sqrt(s));
        } else {
            setInvalide();
        }
		return this;    	
    }
    
    /**
     * Normalizes a vector so that max coordinate is 1
     */
    public Vec2 normalizeMax() {
		double mr = xr, mi = xi;
		invalid = 0;
		// On a tie in modulus, x is the divisor because the test is strict.
		if (yr * yr + yi * yi > mr * mr + mi * mi) {
		    mr = yr; mi = yi;
		}
		// Dividing by a quarter of the squared modulus scales the larger coordinate to 4, not 1;
		// e.g. (2, 1) gives m = 2, s = 1 and the result (4, 2).
		double s = (mr * mr + mi * mi)/4;
		if (s != 0.0) {
			double r = (xr * mr + xi * mi) / s;
			double i = (-xr * mi + xi * mr) / s;
			xr = r; xi = i; 
			r = (yr * mr + yi * mi) / s;
			i = (-yr * mi + yi * mr) / s;
			yr = r; yi = i; 
		} else {
		    setInvalide();
		}
		return this;
    }
    
    public boolean normalizeMaxValidXX(int oldVal){
    	return normalizeAbsValid(oldVal);
    	
    }
    
    public boolean normalizeMaxValid(int oldVal) {
		double mr = xr, mi = xi;
		if (yr * yr + yi * yi > mr * mr + mi * mi) {
		    mr = yr; mi = yi;
		}
		double s = (mr * mr + mi * mi)/4;
		
		// Uses the same scaling as normalizeMax, but fails when oldVal is nonzero or the largest
		// squared modulus is below 4e-17.
		if(oldVal==0&& !(s<1e-17)) {
			invalid = 0;
			if (s != 0.0) {
				double r = (xr * mr + xi * mi) / s;
				double i = (-xr * mi + xi * mr) / s;
				xr = r; xi = i; 
				r = (yr * mr + yi * mi) / s;
				i = (-yr * mi + yi * mr) / s;
				yr = r; yi = i; 
			}
		    return true;
		}
		xr = 0; xi = 0;
		yr = 0; yi = 0;
		invalid = 1;		
		return false;
    }

    /* normalizes this vector by its largest coordinate, then by its absolute value */
    public Vec2 normalize() {
		// After normalizeMax the larger coordinate is real and positive; normalizeAbs then scales
		// by a real number, so the result has unit norm and keeps that phase.
		normalizeMax();
		normalizeAbs();
		return this;
    }

    public String toString() {
		return "[" + xr + "+i*" + xi + "," + yr + "+i*" + yi + "]";
    }

    /**
     * Returns the older nested-array string format.
     */
    public String toStringOld() {
    	return "[[" + (float)xr + "," + (float)xi + "],[" + (float)yr + "," + (float)yi + "]]";
    }
    
    /**
     * Returns true if the absolute real part of x is smaller than that of y.
     */
    public boolean isSteep() {
    	// Compares only the real parts.
    	double xltr = xr < 0.0 ? -xr : xr;
    	double yltr = yr < 0.0 ? -yr : yr;
		return xltr < yltr;
    }

    /**
     * Returns true, if the vector has real coordinates.
     */
    public boolean isReal() {
    	return (xi == 0.0 &&  yi == 0.0);
    }

    /**
     * Checks whether the imaginary parts of this vector are almost zero.
     */
    public boolean isAlmostReal() {
		// Strict bound of 1e-6 on each imaginary part.
		return (xi < 0.000001 && xi > -0.000001) && (yi < 0.000001 && yi > -0.000001);
    }

    /**
     * Checks whether all coordinates of the vectors are equal.
     */
    public boolean isEqual(Vec2 o) {
		// Exact comparison; the invalid flag is ignored.
		return (o.xr == xr && o.yr == yr) && (o.xi==xi && o.yi==yi);
    }

    /**
     * Checks whether all coordinates of two vectors are equal within a small range.
     */
    public boolean almostEquals(Vec2 o) {
    	double a=o.xr-xr;
    	double b=o.xi-xi;
    	double c=o.yr-yr;
    	double d=o.yi-yi;
		// Absolute tolerance of 1e-10 on each of the four parts, with strict bounds.
		return (a < 0.0000000001 && a > -0.0000000001)
			&& (b < 0.0000000001 && b > -0.0000000001)
			&& (c < 0.0000000001 && c > -0.0000000001)
			&& (d < 0.0000000001 && d > -0.0000000001);
    }

    /**
     * Returns true if the vector is (0,0)
     */
    public boolean isZero() {
		return xr == 0.0 && yr == 0.0 && xi == 0.0 && yi == 0.0;
    }

    public boolean isNotZero() {
		return !(xr == 0.0 && yr == 0.0 && xi == 0.0 && yi == 0.0);
    }
    
    /**
     * Return squared norm of the vector.
     */
    public double abs2() {
    	return xr*xr+xi*xi+yr*yr+yi*yi;
    }

    /**
     * Return squared norm of the vector.
     */
    public double norm() {
    	// Gives the same value as abs2.
    	return xi*xi+xr*xr+yi*yi+yr*yr;
    }

    /**
     * Returns the squared distance to a.
     */
    public double dist(Vec2 a) {
    	// Squared distance, so no square root is taken.
    	return (xr-a.xr)*(xr-a.xr)+(xi-a.xi)*(xi-a.xi)
    		+(yr-a.yr)*(yr-a.yr)+(yi-a.yi)*(yi-a.yi);
    }

    /**
     * Sets this vector to a random vector.
     */
    public Vec2 random() {
    	// Every part lies in [0, 1).
    	xr = Math.random(); yr = Math.random();
    	xi = Math.random(); yi = Math.random();
		return this;
    }
    
    /**
     * Sets this vector to a random real vector.
     */
    public Vec2 randomReal() {
		xr = Math.random(); yr = Math.random();
		xi = 0.0; yi = 0.0;
    	return this;
    }
    
    /**
     * Complex interpolation (1-lambda)*from + lambda*to for each coordinate; both arguments must
     * be Vec2. The invalid flag is left unchanged.
     */
    public void linComb(Tracable from, Tracable to, Complex lambda) {
    	Vec2 a = (Vec2)from;
    	Vec2 b = (Vec2)to;
	xr =   (1 - lambda.real) * a.xr + lambda.imag * a.xi 
	     + lambda.real * b.xr - lambda.imag * b.xi;
	xi =   (1 - lambda.real) * a.xi - lambda.imag * a.xr 
	     + lambda.real * b.xi + lambda.imag * b.xr;
	yr =   (1 - lambda.real) * a.yr + lambda.imag * a.yi 
	     + lambda.real * b.yr - lambda.imag * b.yi;
	yi =   (1 - lambda.real) * a.yi - lambda.imag * a.yr 
	     + lambda.real * b.yi + lambda.imag * b.yr;
    }

    /**
     * Real interpolation: 0 gives from and 1 gives to. The invalid flag is left unchanged.
     */
    public void linComb(Tracable from, Tracable to, double lambda) {
    	Vec2 a = (Vec2)from;
    	Vec2 b = (Vec2)to;
		xr = (1 - lambda) * a.xr + (lambda) * b.xr;
		xi = (1 - lambda) * a.xi + (lambda) * b.xi;
		yr = (1 - lambda) * a.yr + (lambda) * b.yr;
		yi = (1 - lambda) * a.yi + (lambda) * b.yi;
    }
    
	/**
	 * Checks if this vector is close to zero.
	 */
	public boolean isAlmostZero() {
		// Strict bound of eps on every part.
		return (xi < eps && xi > -eps) && (yi < eps && yi > -eps)
				&& (xr < eps && xr > -eps) && (yr < eps && yr > -eps);
	}

	/**
	 * Returns a new empty Vec2.
	 */
	public Restorer newInstance() {
		return new Vec2();
	}

	/**
	 * Returns a copy of this.
	 */
	public Assignable getCopy() {
		Assignable ret = new Vec2();
		ret.assign(this);
		return ret;
	}

    /* internal values for crossratio */
    static public final Vec line = new Vec(0.0, 0.0, 0.0);
    static public final Complex ca = new Complex(), cb = new Complex(), cc = new Complex(),
    		cd = new Complex();
    
    /**
     * Sets this vector to the cross ratio of four points, measured with
     * determinants against a random line, and normalizes it.
     */
    public Vec2 crossratio(Vec a, Vec b, Vec c, Vec d) {
        // The random line gives the determinant pair an arbitrary scale, so the result is
        // normalized to unit norm.
        line.random();
        ca.det(line, a, c);
        cb.det(line, b, d);
        cc.det(line, a, d);
        cd.det(line, b, c);
        ca.mul(cb);
        cc.mul(cd);
        // The result is the pair (det(l,a,c)*det(l,b,d) : det(l,a,d)*det(l,b,c)).
        assign(ca, cc).normalizeAbs();
        return this;
    }
	/* (non-Javadoc)
	 * @see de.telnetec.math.FormulaValue#nicePrint()
	 */
	public String nicePrint() {
		return "["+Complex.toPrintString(xr,xi)+","+Complex.toPrintString(yr,yi)+"]";
	}
	/* (non-Javadoc)
	 * @see de.telnetec.math.FormulaValue#copy()
	 */
	public FormulaValue copy() {
		return (Vec2)getCopy();
	}
	/* (non-Javadoc)
	 * @see de.telnetec.toolkit.undo.Restorer#recallCalled()
	 */
	public void recallCalled() {
		
	} 
	public boolean isNull() {
		return false;
	}
}
