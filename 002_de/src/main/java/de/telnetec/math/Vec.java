/*
 * Stores a vector of three complex coordinates, kept as a real and an imaginary part each, used as
 * homogeneous coordinates of points and lines. It provides in-place arithmetic, normalisation,
 * projective distances, and constructions with conics and circles. It also converts to text, XML,
 * AWT points and Python objects. Mutating methods write into the receiver and return it, so calls
 * chain, as in p1.cross(line,e3).infPerp().cross(this). The invalid flag and usage tag travel with
 * the coordinates through assign(Vec), the copy constructor and getCopy, while arithmetic leaves
 * them alone. Several methods share static scratch objects whose contents the next call
 * overwrites.
 */
package de.telnetec.math;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.XMLArgCapable;
import de.telnetec.geometry.formula.CEnum;
import de.telnetec.toolkit.XML;
import de.telnetec.toolkit.undo.Restorer;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

import org.python.core.PyArray;
import org.python.core.PyComplex;
import org.python.core.PyObject;

/**
 * Vector in Cinderella.
 */
       
public final class Vec implements Tracable,Assignable,Restorer,FormulaValue,TypedObject,XMLArgCapable {
	
	
	/**
	 * Value of invalid for a usable vector; isInvalid tests against it, so any other value counts
	 * as invalid.
	 */
	private static final int VALID = 0;
	public double getXR() {
		return xr;
	}
	public double getYR() {
		return yr;
	}
	public double getZR() {
		return zr;
	}
	public String nicePrint(CindyFormatter f) {
		return nicePrint();
	}
	public FormulaValue asKindOfVec() {
		return this;
	}
	/**
	 * Copies the coordinates into a new CEnum as complex entries in x, y, z order and carries the
	 * usage tag along; the invalid flag is not transferred.
	 */
	public CEnum asEnum() {
		CEnum en=new CEnum();
		en.add(new Complex(xr,xi));
		en.add(new Complex(yr,yi));
		en.add(new Complex(zr,zi));
		en.usage=usage;
		return en;
	}
	public boolean lessthen(FormulaValue v) {
		return false;
	}
	public boolean isTerm() {
		return false;
	}

	public boolean isMathLike() {
		return true;
	}
	public int getType() {
		return NADA;
	}

	/**
	 * Tag for what the coordinates stand for, one of NONE, POINT or LINE; assign(Vec2) sets POINT,
	 * while assign(Vec), assign(CEnum) and the copy constructor take it from their source.
	 */
	public int usage=NONE;

    /**
     * Real and imaginary parts of the three homogeneous coordinates: x = xr + i*xi, and likewise
     * for y and z.
     */
    public double xr,xi,yr,yi,zr,zi;

    /**
     * VALID (0) or INVALID (1); setInvalid and the normalise methods change it, while add, mul,
     * cross and similar arithmetic leave it as it was.
     */
    public int invalid;
    public static final int NONE=0,POINT=1,LINE=2;
    private static final int INVALID=1;

    /**
     * Shared instances: methods such as mul or normalizeMax change their receiver, so calling one
     * on these changes the constant for every user; they are meant to be passed as arguments.
     */
    public static final Vec e1 = new Vec(1,0,0);
    public static final Vec e2 = new Vec(0,1,0);
    public static final Vec e3 = new Vec(0,0,1);
    /**
     * The six-argument constructor takes real and imaginary parts in turn, so i is (-i, 1, 0) and
     * j is (i, 1, 0).
     */
    public static final Vec i = new Vec(0,-1,1, 0,0,0);
    public static final Vec j = new Vec(0,1,1, 0,0,0);
    public static final Vec cub1 = new Vec(1,1,1);
    public static final Vec zero = new Vec(0,0,0);    

    public static final Vec cub2= new Vec(Complex.e1,
    		                     Complex.ONE,
    		                     Complex.e2);

    public static final Vec cub3= new Vec(Complex.e2,
    									Complex.ONE,
    									Complex.e1);
    
    /**
     * EPS is the zero tolerance of isAlmostZero and solveLinearEquation; EPSBIG is the looser band
     * used by isAlmostReal and isAlmostInfinity.
     */
    public static final double EPS=1e-10,EPSBIG=1e-06;
    /**
     * Fixed factors used only by solveCubic when forming its second and third components.
     */
    static final double c1=1.2599210498948732;
    static final double c2=1.5874010519681996;
    
    
    
	public Assignable getAssignable() {
		return this;
	}
	public boolean isWellDefined() {
		return true;
	}

    /**
     * Leaves all six parts at zero and marks the vector invalid until a coordinate-setting assign
     * runs.
     */
    public  Vec() {
        invalid = INVALID;
    }
    
    public  Vec(double r1, double r2, double r3) {
        xr = r1;
        yr = r2;
        zr = r3;
        invalid = VALID;
    }

    public Vec(double r1, double i1, double r2, double i2, double r3, double i3) {
        xr = r1;
        xi = i1;
        yr = r2;
        yi = i2;
        zr = r3;
        zi = i3;
        invalid = VALID;
    }

    public Vec(Complex z1, Complex z2, Complex z3) {
        xr = z1.real;
        yr = z2.real;
        zr = z3.real;
        xi = z1.imag;
        yi = z2.imag;
        zi = z3.imag;
        invalid = VALID;
    }

    public Vec(Vec p) {
        xr = p.xr;
        yr = p.yr;
        zr = p.zr;

        xi = p.xi;
        yi = p.yi;
        zi = p.zi;
        
        usage = p.usage;

        invalid = p.invalid;
    }

    /**
     * Throws ClassCastException when p is not a Vec.
     */
    public void assign(Assignable p) {
        assign((Vec)p);
    }
    
    
    /**
     * Takes over coordinates only when the enum is a three-vector or a two-vector; otherwise this
     * vector, including its flag, stays as it was. In the two-vector case assign(Vec2) sets usage
     * to POINT first, which the enum's usage then replaces.
     */
    public Vec assign(CEnum en) {
    	if (en.isVec()) {
    		assign(en.asVec3());
    		usage=en.usage;
    		invalid=VALID;
    	} else if (en.isVec2()) {
    		assign(en.asVec2());
    		usage=en.usage;
        	invalid=VALID;
    	}
    	return this;
    }
    
    public Vec assign(Vec p) {
        xr = p.xr;
        yr = p.yr;
        zr = p.zr;

        xi = p.xi;
        yi = p.yi;
        zi = p.zi;
        
        usage = p.usage;

        invalid = p.invalid;
        return this;
    }

    /**
     * Embeds an affine point as (x, y, 1) with a purely real z and always tags it as a point.
     */
    public Vec assign(Vec2 p) {
        xr = p.xr;
        yr = p.yr;
        zr = 1;

        xi = p.xi;
        yi = p.yi;
        zi = 0;
        
        invalid=p.invalid;
        usage=POINT;
        return this;
    }



    public boolean equals(Assignable p) {
    	return (p instanceof Vec) && equals((Vec) p);
    }

    /**
     * Exact comparison of all six doubles plus the invalid flag; usage is ignored. Since it uses
     * ==, a NaN part never compares equal, and 0.0 equals -0.0.
     */
    public boolean equals(Vec p) {
        return xr == p.xr && yr == p.yr && zr == p.zr &&
        xi == p.xi && yi == p.yi && zi == p.zi && 
        invalid == p.invalid;
    }

    /**
     * The copy keeps usage and the invalid flag.
     */
    public Object clone() {
        return new Vec(this);
    }


    /**
     * Throws ClassCastException if x is not a Vec.
     */
    public boolean resembles(Object x) {
        return equals((Vec)x);
    }

    /**
     * Copies this vector into x, whereas save copies x into this; the two move coordinates in
     * opposite directions.
     */
    public void restore(Object x) {
        ((Vec)x).assign(this);
    }

    public void save(Object x) {
        assign((Vec)x);
    }

    public Complex[] arrayForm() {
        Complex[] z = {
            new Complex(xr, xi),
            new Complex(yr, yi),
            new Complex(zr, zi),
        };
        return z;
    }
    
    /**
     * Sets a purely real vector and marks it valid; usage is left unchanged.
     */
    public Vec assign(double a, double b, double c) {
        xr = a;
        xi = 0;
        yr = b;
        yi = 0;
        zr = c;
        zi = 0;
        
        invalid = VALID;
        return this;
    }
    
    public Vec assign(double ar, double ai, double br, double bi, double cr, double ci) {
    	xr = ar;
    	yr = br;
    	zr = cr;

    	xi = ai;
    	yi = bi;
    	zi = ci;
    
        invalid = VALID;
        return this;
    }
    
    public Vec assign(Complex z1, Complex z2, Complex z3) {
        xr = z1.real;
        yr = z2.real;
        zr = z3.real;

        xi = z1.imag;
        yi = z2.imag;
        zi = z3.imag;

        invalid = VALID;
        return this;
    }

    /**
     * Zeroes all parts as well as marking invalid, so an invalid vector also reads as isZero.
     */
    public Vec setInvalid() {
    	xr = 0;
        yr = 0;
        zr = 0;

        xi = 0;
        yi = 0;
        zi = 0;
        
    	invalid = INVALID;
    	return this;
    }

    /**
     * Loads the matrix's a group (axr to azi) into this without touching invalid or usage; b and c
     * below do the same for their groups.
     */
    public Vec a(Mat m) {
        xr = m.axr;
        yr = m.ayr;
        zr = m.azr;

        xi = m.axi;
        yi = m.ayi;
        zi = m.azi;
        return this;
    }

    public Vec b(Mat m) {
        xr = m.bxr;
        yr = m.byr;
        zr = m.bzr;

        xi = m.bxi;
        yi = m.byi;
        zi = m.bzi;

        return this;
    }

    public Vec c(Mat m) {
        xr = m.cxr;
        yr = m.cyr;
        zr = m.czr;
        
        xi = m.cxi;
        yi = m.cyi;
        zi = m.czi;

        return this;
    }

    /**
     * Real scaling of all six parts; with r = 0 the vector becomes zero but stays marked valid.
     */
    public Vec mul(double r) {
        xr *= r;
        xi *= r;
        yr *= r;
        yi *= r;
        zr *= r;
        zi *= r;
        return this;
    }
    
    /**
     * Uses (p+iq)(cr+i*ci) = (p*cr - q*ci) + i(q*cr + p*ci); each coordinate goes through r and i
     * first so the real part is not overwritten before the imaginary part reads it.
     */
    public Vec mul(Complex c) {
    	double cr = c.real;
    	double ci = c.imag;
    	double r,i;
    	r=xr*cr-xi*ci;i=xi*cr+xr*ci;xr=r;xi=i;
    	r=yr*cr-yi*ci;i=yi*cr+yr*ci;yr=r;yi=i;
    	r=zr*cr-zi*ci;i=zi*cr+zr*ci;zr=r;zi=i;
    	return this;
    }

    
  
    
    public Vec mul(double cr, double ci) {
    	double r,i;
    	r=xr*cr-xi*ci;i=xi*cr+xr*ci;xr=r;xi=i;
    	r=yr*cr-yi*ci;i=yi*cr+yr*ci;yr=r;yi=i;
    	r=zr*cr-zi*ci;i=zi*cr+zr*ci;zr=r;zi=i;
    	return this;
    }

    public Vec div(Complex c) {
    	return div(c.real,c.imag);
    }
    
    /**
     * Divides by real + i*imag by multiplying with the conjugate and dividing by the squared
     * modulus s. Example: x = 1 divided by (0, 1) gives s = 1, r = 0, i = -1, so x becomes -i. A
     * zero divisor makes s zero and the parts NaN or infinite.
     */
    public Vec div(double real,double imag) {
    	double r,i;
    	double s=real*real+imag*imag;
        r=(xr*real+xi*imag)/s; i=(-xr*imag+xi*real)/s; xr=r; xi=i; 
        r=(yr*real+yi*imag)/s; i=(-yr*imag+yi*real)/s; yr=r; yi=i;
        r=(zr*real+zi*imag)/s; i=(-zr*imag+zi*real)/s; zr=r; zi=i;
        return this;
    }

    public Vec div(double c){
        xr/=c;xi/=c;
        yr/=c;yi/=c;
        zr/=c;zi/=c;
        return this;
    }

    public Vec add(Vec p) {
        xr += p.xr;
        yr += p.yr;
        zr += p.zr;

        xi += p.xi;
        yi += p.yi;
        zi += p.zi;

        return this;
    }

    public Vec sub(Vec p) {
    	xr -= p.xr;
        yr -= p.yr;
        zr -= p.zr;
        
        xi -= p.xi;
        yi -= p.yi;
        zi -= p.zi;

        return this;
    }

    
    /**
     * Sets this to the bilinear cross product p × q, without conjugation; e1 × e2 gives e3. Parts
     * are written while later lines still read p and q, so this must be neither p nor q; cross(q)
     * is the in-place form.
     */
    public Vec cross(Vec p,Vec q){
    	xr=p.yr*q.zr-p.yi*q.zi-p.zr*q.yr+p.zi*q.yi;
    	xi=p.yr*q.zi+p.yi*q.zr-p.zr*q.yi-p.zi*q.yr;
    	yr=p.zr*q.xr-p.zi*q.xi-p.xr*q.zr+p.xi*q.zi;
    	yi=p.zr*q.xi+p.zi*q.xr-p.xr*q.zi-p.xi*q.zr;
    	zr=p.xr*q.yr-p.xi*q.yi-p.yr*q.xr+p.yi*q.xi;
    	zi=p.xr*q.yi+p.xi*q.yr-p.yr*q.xi-p.yi*q.xr;
    	return this;
    }
    
    /**
     * Each part reads only the same part of p and q, so this may be p or q.
     */
    public Vec diff(Vec p,Vec q) {
    	xr=p.xr-q.xr;
    	yr=p.yr-q.yr;
    	zr=p.zr-q.zr;
    	xi=p.xi-q.xi;
    	yi=p.yi-q.yi;
    	zi=p.zi-q.zi;
    	return this;
    }

    /** this = this x q */
    public Vec cross(Vec q) {
    	// All six results go into temporaries before anything is written, so the old coordinates
    	// stay available throughout.
    	double txr,txi,tyr,tyi,tzr,tzi;
    	txr=yr*q.zr-yi*q.zi-zr*q.yr+zi*q.yi;
    	txi=yr*q.zi+yi*q.zr-zr*q.yi-zi*q.yr;
    	tyr=zr*q.xr-zi*q.xi-xr*q.zr+xi*q.zi;
    	tyi=zr*q.xi+zi*q.xr-xr*q.zi-xi*q.zr;
    	tzr=xr*q.yr-xi*q.yi-yr*q.xr+yi*q.xi;
    	tzi=xr*q.yi+xi*q.yr-yr*q.xi-yi*q.xr;
    	xr=txr;
    	yr=tyr;
    	zr=tzr;
    	xi=txi;
    	yi=tyi;
    	zi=tzi;
        return this;
    }
    

    /**this == m * this*/
    public Vec polar(Mat m){
		// Each new coordinate combines the matching x, y or z parts of the a, b and c groups, new
		// x = ax*x + bx*y + cx*z in complex arithmetic, so the groups act as columns; temporaries
		// allow the in-place update.
		double txr,txi,tyr,tyi,tzr,tzi;
        
		txr=m.axr*xr+m.bxr*yr+m.cxr*zr-m.axi*xi-m.bxi*yi-m.cxi*zi;
        txi=m.axr*xi+m.bxr*yi+m.cxr*zi+m.axi*xr+m.bxi*yr+m.cxi*zr;
        tyr=m.ayr*xr+m.byr*yr+m.cyr*zr-m.ayi*xi-m.byi*yi-m.cyi*zi;
        tyi=m.ayr*xi+m.byr*yi+m.cyr*zi+m.ayi*xr+m.byi*yr+m.cyi*zr;
        tzr=m.azr*xr+m.bzr*yr+m.czr*zr-m.azi*xi-m.bzi*yi-m.czi*zi;
        tzi=m.azr*xi+m.bzr*yi+m.czr*zi+m.azi*xr+m.bzi*yr+m.czi*zr;

        xr=txr;
        yr=tyr;
        zr=tzr;

        xi=txi;
        yi=tyi;
        zi=tzi;
        return this;
    }

    /**this == this*m transposed */
    public Vec mulTransposed(Mat m) {
    	// Delegates to polar, so both give the same result.
    	return polar (m);
    }
 
    
    
   /**this == this*m */
    public Vec mul(Mat m){
		// Here the groups act as rows: new x = ax*x + ay*y + az*z, new y uses b and new z uses c,
		// again through temporaries.
		double txr,txi,tyr,tyi,tzr,tzi;
      
		txr=m.axr*xr+m.ayr*yr+m.azr*zr-m.axi*xi-m.ayi*yi-m.azi*zi;
        txi=m.axr*xi+m.ayr*yi+m.azr*zi+m.axi*xr+m.ayi*yr+m.azi*zr;
        tyr=m.bxr*xr+m.byr*yr+m.bzr*zr-m.bxi*xi-m.byi*yi-m.bzi*zi;
        tyi=m.bxr*xi+m.byr*yi+m.bzr*zi+m.bxi*xr+m.byi*yr+m.bzi*zr;
        tzr=m.cxr*xr+m.cyr*yr+m.czr*zr-m.cxi*xi-m.cyi*yi-m.czi*zi;
        tzi=m.cxr*xi+m.cyr*yi+m.czr*zi+m.cxi*xr+m.cyi*yr+m.czi*zr;
       
        xr=txr;
        yr=tyr;
        zr=tzr;

        xi=txi;
        yi=tyi;
        zi=tzi;
        return this;
    }
    
    
    /** mul real matrix */
    public Vec mull(RMat m) {
		// Treats a, b and c as columns like polar, reads only the real parts of this and then
		// clears every imaginary part, so imaginary input is dropped.
		double txr,tyr,tzr;
        
		txr=m.ax*xr+m.bx*yr+m.cx*zr;
        tyr=m.ay*xr+m.by*yr+m.cy*zr;
        tzr=m.az*xr+m.bz*yr+m.cz*zr;

        xr=txr;
        yr=tyr;
        zr=tzr;

        xi = 0;
        yi = 0;
        zi = 0;
        return this;
    }

    /**
     * Writes m*p with a, b and c as rows, like mul(Mat) but from a separate source; this is
     * written while p is still read, so this must not be p.
     */
    public Vec prod(Mat m,Vec p){
        xr=m.axr*p.xr-m.axi*p.xi+m.ayr*p.yr-m.ayi*p.yi+m.azr*p.zr-m.azi*p.zi;
        yr=m.bxr*p.xr-m.bxi*p.xi+m.byr*p.yr-m.byi*p.yi+m.bzr*p.zr-m.bzi*p.zi;
        zr=m.cxr*p.xr-m.cxi*p.xi+m.cyr*p.yr-m.cyi*p.yi+m.czr*p.zr-m.czi*p.zi;

        xi=m.axr*p.xi+m.axi*p.xr+m.ayr*p.yi+m.ayi*p.yr+m.azr*p.zi+m.azi*p.zr;
        yi=m.bxr*p.xi+m.bxi*p.xr+m.byr*p.yi+m.byi*p.yr+m.bzr*p.zi+m.bzi*p.zr;
        zi=m.cxr*p.xi+m.cxi*p.xr+m.cyr*p.yi+m.cyi*p.yr+m.czr*p.zi+m.czi*p.zr;
        return this;
    }

    /**
     * Divides y and z by the complex x and sets x to exactly 1; (2, 4, 6) becomes (1, 2, 3). A
     * zero x leaves the vector zeroed and invalid. The Y and Z versions do the same for their
     * coordinate.
     */
    public Vec normalizeX() {
        invalid = VALID;
        if (xr == 0 && xi == 0) {
            setInvalid();
        }else{
        	double r,i;
	    	double s=xr*xr+xi*xi;
	        r=(yr*xr+yi*xi)/s; i=(-yr*xi+yi*xr)/s; yr=r; yi=i; 
	        r=(zr*xr+zi*xi)/s; i=(-zr*xi+zi*xr)/s; zr=r; zi=i;
	        xr = 1;xi = 0;
        }
        return this;
    }

    public Vec normalizeY() {
        invalid = VALID;
        if (yr == 0 && yi == 0) {
            setInvalid();
        }else{
        	double r,i;
	        double s=yr*yr+yi*yi;    
	        r=(xr*yr+xi*yi)/s; i=(-xr*yi+xi*yr)/s; xr=r; xi=i; 
	        r=(zr*yr+zi*yi)/s; i=(-zr*yi+zi*yr)/s; zr=r; zi=i;
	        yr = 1;yi = 0;
        }
        return this;
    }
    
    public Vec normalizeZ() {
        invalid = VALID;
        if (zr == 0 && zi == 0) {
            setInvalid();
        }else{
        	double r,i;
            double s=zr*zr+zi*zi;
            r=(yr*zr+yi*zi)/s; i=(-yr*zi+yi*zr)/s; yr=r; yi=i; 
            r=(xr*zr+xi*zi)/s; i=(-xr*zi+xi*zr)/s; xr=r; xi=i;
            zr = 1;
            zi = 0;
        }
        return this;
    }
    
    /**
     * Scales to length 4: s is abs2/16, so dividing by sqrt(s) = |v|/4 leaves length 4; (0, 0, 8)
     * gives s = 4, divides by 2 and yields (0, 0, 4). When oldVal is not VALID or s is below
     * 1e-17, the vector is zeroed and invalidated and false is returned.
     */
    public boolean normalizeAbsValid(int oldVal) {
    	invalid = VALID;
    	double s=abs2()/16;
    	if (oldVal!=VALID || (s<1e-17)) {
            setInvalid();
            return false;
    	}
   		div(Math.sqrt(s));
    	return true;
    }

    /**
     * Scales to unit Euclidean length over all six parts; a zero vector becomes invalid instead.
     */
    public Vec normalizeAbs() {
        invalid = VALID;
        double s = abs2();
        if (s != 0) {
        	div(Math.sqrt(s));
        } else setInvalid();
        return this;
    }
    
    /**
     * Picks the coordinate of largest modulus, the first winning a tie since the tests are strict,
     * and divides by it; s is a quarter of its squared modulus, so that coordinate becomes exactly
     * 4 and real. Example: (1, 2, 8) gives s = 16 and becomes (0.5, 1, 4). An all-zero vector
     * becomes invalid.
     */
    public Vec normalizeMax() {
    	double mr=xr,mi=xi;
    	invalid = VALID;
    	if (yr*yr+yi*yi>mr*mr+mi*mi){
    		mr=yr; mi=yi;
    	}
    	if (zr*zr+zi*zi>mr*mr+mi*mi){
    		mr=zr; mi=zi;
    	}
        double s = (mr*mr+mi*mi)/4;
        if (s != 0) {
        	double r,i;
        	r=(xr*mr+xi*mi)/s; i=(-xr*mi+xi*mr)/s; xr=r; xi=i; 
        	r=(yr*mr+yi*mi)/s; i=(-yr*mi+yi*mr)/s; yr=r; yi=i;
        	r=(zr*mr+zi*mi)/s; i=(-zr*mi+zi*mr)/s; zr=r; zi=i;
        } else setInvalid();
        return this;
    }
    
    /**
     * Same scaling as normalizeMax, but only when oldValid is VALID and s is at least 1e-17;
     * otherwise the parts are zeroed, the vector is invalidated and false is returned.
     */
    public boolean normalizeMaxValid(int oldValid) {
    	double mr=xr,mi=xi;
    	if (yr*yr+yi*yi>mr*mr+mi*mi){
    		mr=yr; mi=yi;
    	}
    	if (zr*zr+zi*zi>mr*mr+mi*mi){
    		mr=zr; mi=zi;
    	}
        double s = (mr*mr+mi*mi)/4;
        if (oldValid==VALID && !(s<1e-17)) {
        	invalid = VALID;
        	if (s != 0) {
        		double r,i;
	        	r=(xr*mr+xi*mi)/s; i=(-xr*mi+xi*mr)/s; xr=r; xi=i; 
	        	r=(yr*mr+yi*mi)/s; i=(-yr*mi+yi*mr)/s; yr=r; yi=i;
	        	r=(zr*mr+zi*mi)/s; i=(-zr*mi+zi*mr)/s; zr=r; zi=i;
        	} 
        	return true;
        } 
        xr=0; xi=0; yr=0; yi=0; zr=0; zi=0;
        invalid = INVALID;
        return false;
        
    }
    
    /**
     * normalizeMax makes the largest coordinate real and positive, then normalizeAbs scales to
     * length 1, so vectors differing by a non-zero complex factor reach the same representative,
     * barring ties in the largest modulus.
     */
    public Vec normalize() {
        normalizeMax();
        normalizeAbs();
        return this;
    }

    /**
     * Prints full-precision doubles as [xr+i*xi,yr+i*yi,zr+i*zi].
     */
    public String toString() {
        return "["+xr+"+i*"+xi+","+yr+"+i*"+yi+","+zr+"+i*"+zi+"]";
    }
    
    /** this method returns old style vector coordinates
     */

    public String toStringOld() {
        return "["+
        "["+(float)xr+","+(float)xi+"],"+
        "["+(float)yr+","+(float)yi+"],"+
        "["+(float)zr+","+(float)zi+"]"+
        "]";
    }


    /**
     * True only when z is exactly zero in both parts; isAlmostInfinity uses the EPSBIG band
     * instead.
     */
    public boolean isInfinity() {
    	return zr ==0 && zi==0;
    }
    
    public boolean isAlmostInfinity() {
    	return zr < EPSBIG &&  zr > -EPSBIG && zi < EPSBIG &&  zi > -EPSBIG;
    }
    
    /**
     * Looks only at real parts: true when |xr| < |yr|.
     */
    public boolean isSteep() {
    	return (xr<0?-xr:xr)<(yr<0?-yr:yr);
    }
    
    public boolean isReal() {
    	return xi == 0 && yi==0 && zi==0;
    }
    
    /**
     * Uses the phase-aligned projectiveDist, so vectors differing only by a complex factor count
     * as almost equal.
     */
    public boolean almostEquals(Vec test) {
    	return projectiveDist(test)< 1e-7;
    }

    public boolean isAlmostReal() {
    	return (xi < EPSBIG &&  xi > -EPSBIG && yi < EPSBIG &&  yi > -EPSBIG
    			 && zi < EPSBIG &&  zi > -EPSBIG);
    }

    /**
     * Like equals(Vec) but ignores the invalid flag as well as usage.
     */
    public boolean isEqual(Vec o) {
    	return (o.xr==xr && o.yr==yr && o.zr==zr && 
    			o.xi==xi && o.yi==yi && o.zi==zi);
    }
    
    
    public boolean isZero() {
    	return xr==0 && yr==0 &&zr==0 && xi==0 && yi==0 && zi==0;
    }
    
    public boolean isNotZero() {
    	return xr!=0 || yr!=0 ||zr!=0 || xi!=0 || yi!=0 || zi!=0;
    }

    
    /**
     * Returns 1, 2 or 3 for x, y or z by squared modulus; x wins only when strictly larger than
     * both others, and a tie between y and z goes to z, so (1, 1, 1) gives 3.
     */
    public int maxIndex() {
    	double ax=xr*xr+xi*xi;
    	double ay=yr*yr+yi*yi;
    	double az=zr*zr+zi*zi;
    	return (ax>ay && ax>az)? 1:(ay>az? 2:3);
    }

    
    public double abs2() {
    	return xr*xr+xi*xi+yr*yr+yi*yi+zr*zr+zi*zi;
    }
    
    /**
     * Divides x and y of each vector by its own z and returns the Euclidean distance of the
     * complex pairs; both z must be non-zero for a finite result. Example: (2, 4, 2) against (1,
     * 1, 1) gives (1, 2) and (1, 1), so 1.
     */
    public double projectiveDistXX(Vec a) {
    	double s,bxr,bxi,byr,byi,axr,axi,ayr,ayi,dxr,dxi,dyr,dyi;
    	s=zr*zr+zi*zi;
    	bxr=(xr*zr+xi*zi)/s;
    	bxi=(-xr*zi+xi*zr)/s;
    	byr=(yr*zr+yi*zi)/s;
    	byi=(-yr*zi+yi*zr)/s;
    	s=a.zr*a.zr+a.zi*a.zi;
    	axr=(a.xr*a.zr+a.xi*a.zi)/s;
    	axi=(-a.xr*a.zi+a.xi*a.zr)/s;
    	ayr=(a.yr*a.zr+a.yi*a.zi)/s;
    	ayi=(-a.yr*a.zi+a.yi*a.zr)/s;
    	dxr=axr-bxr;
    	dxi=axi-bxi;
    	dyr=ayr-byr;
    	dyi=ayi-byi;
        return Math.sqrt(dxr*dxr+dxi*dxi+dyr*dyr+dyi*dyi);
    }   	
    		
    public double projectiveDist(Vec a) {
    	return projectiveDistMinScal(a);
    }   	

    
    /**
     * The inner product sum conj(this_k)*a_k yields a phase real+i*imag; this is rotated by it and
     * divided by its length sb, a is divided by sa, and the smaller of |u+w| and |u-w| is
     * returned. The result therefore does not change when an input is multiplied by a non-zero
     * complex factor. A zero input gives 0, and a zero inner product uses phase 1.
     */
    public double projectiveDistMinScal(Vec a) {
    	double sa=Math.sqrt(a.abs2());
    	double sb=Math.sqrt(abs2());
    	if (sa==0 || sb==0) return 0;
    	
    	
    	double real=xr*a.xr+xi*a.xi+yr*a.yr+yi*a.yi+zr*a.zr+zi*a.zi;
    	double imag=xr*a.xi-xi*a.xr+yr*a.yi-yi*a.yr+zr*a.zi-zi*a.zr;
    	double s=Math.sqrt(real*real+imag*imag);

    	if (s!=0) {real/=s;imag/=s;}
    	else {real=1;imag=0;}
    	
    	double dxr=(xr*real-xi*imag)/sb+a.xr/sa;
    	double dxi=(xi*real+xr*imag)/sb+a.xi/sa;
    	double dyr=(yr*real-yi*imag)/sb+a.yr/sa;
    	double dyi=(yi*real+yr*imag)/sb+a.yi/sa;
    	double dzr=(zr*real-zi*imag)/sb+a.zr/sa;
    	double dzi=(zi*real+zr*imag)/sb+a.zi/sa;
    	double d1=dxr*dxr+dxi*dxi+dyr*dyr+dyi*dyi+dzr*dzr+dzi*dzi;

    	dxr=(xr*real-xi*imag)/sb-a.xr/sa;
    	dxi=(xi*real+xr*imag)/sb-a.xi/sa;
    	dyr=(yr*real-yi*imag)/sb-a.yr/sa;
    	dyi=(yi*real+yr*imag)/sb-a.yi/sa;
    	dzr=(zr*real-zi*imag)/sb-a.zr/sa;
    	dzi=(zi*real+zr*imag)/sb-a.zi/sa;
  	double d2=dxr*dxr+dxi*dxi+dyr*dyr+dyi*dyi+dzr*dzr+dzi*dzi;

        return d1<d2? Math.sqrt(d1):Math.sqrt(d2);
    }

    /**
     * Plain squared Euclidean distance over all six parts, with no projective scaling.
     */
    public double distSquared(Vec a) {
    	return (xr-a.xr)*(xr-a.xr)+(xi-a.xi)*(xi-a.xi)+
    		   (yr-a.yr)*(yr-a.yr)+(yi-a.yi)*(yi-a.yi)+
    		   (zr-a.zr)*(zr-a.zr)+(zi-a.zi)*(zi-a.zi);
    }
    
    public Vec solveCubic(Complex a,Complex b,Complex c,Complex d) {
    	return solveCubic(a.real,a.imag,b.real,b.imag,c.real,c.imag,d.real,d.imag);
    }
    
    /**
     * From the complex coefficients it forms t1, scaled by 27, takes its principal square root in
     * polar form by halving the atan2 angle, and adds a times that root to w. It then takes a cube
     * root w1 of w via exp(log r / 3) and a third of the angle, with w2 = w1 squared. The outputs
     * are 2b² - 6ac, -c2*b*w1 and c1*w2, each divided by the fixed factor times a*w1. If a or w is
     * zero, that divisor s is zero and the parts become NaN or infinite.
     */
    public Vec   solveCubic(double ar,double ai,double br,double bi,
    		                double cr,double ci,double dr,double di) {
    	
    	
		double acr,aci,abr,abi,aadr,aadi,aar,aai;
		double bbr,bbi,t1r,t1i,t2r,t2i,t3r,t3i;
		double s,wr,wi;

		acr=ar*cr-ai*ci;
	    aci=ar*ci+ai*cr;
	    t1r=4*acr-(br*br-bi*bi);
	    t1i=4*aci-2*br*bi;
	    abr=ar*br-ai*bi;
	    abi=ar*bi+ai*br;
	    t3r=t1r*cr-t1i*ci- 18*(abr*dr-abi*di);
	    t3i=t1r*ci+t1i*cr- 18*(abr*di+abi*dr);
	    aar=27*(ar*ar-ai*ai);
	    aai=54*(ai*ar);
	    aadr=aar*dr-aai*di;
	    aadi=aar*di+aai*dr;
	    bbr=br*br-bi*bi;
	    bbi=2*br*bi;
	    wr=bbr*br-bbi*bi;
	    wi=bbr*bi+bbi*br;
	    t2r=aadr+4*wr;
	    t2i=aadi+4*wi;
	    t1r=t3r*cr-t3i*ci+t2r*dr-t2i*di;
	    t1i=t3r*ci+t3i*cr+t2r*di+t2i*dr;
	    wr=-2*wr;
	    wi=-2*wi;
	    wr+=9*(abr*cr-abi*ci);
	    wi+=9*(abr*ci+abi*cr);
	    wr-=aadr;
	    wi-=aadi;
	    t1r*=27; 
	    t1i*=27;
	    t2r=Math.sqrt(Math.sqrt(t1r*t1r+t1i*t1i));
	    t2i=Math.atan2(t1i,t1r);
	    t1i=t2r*Math.sin(t2i/2);
	    t1r=t2r*Math.cos(t2i/2);
	    wr+=(t1r*ar-t1i*ai);
	    wi+=(t1r*ai+t1i*ar);

	    
	    double radius=Math.exp(Math.log(Math.sqrt(wr*wr+wi*wi))/3);
	    double phi=Math.atan2(wi,wr);

	    double w1i=radius*Math.sin(phi/3);
	    double w1r=radius*Math.cos(phi/3);
	    
	    radius*=radius;
	    phi*=2;
	    
	    double w2i=radius*Math.sin(phi/3);
	    double w2r=radius*Math.cos(phi/3);
	    
	    xr=2*bbr-6*acr;
	    xi=2*bbi-6*aci;
	    yr=-c2*(br*w1r-bi*w1i);
	    yi=-c2*(br*w1i+bi*w1r);
	    zr=c1*w2r;
	    zi=c1*w2i;
	    t1r=4.762203155904599*(w1r*ar-w1i*ai);
	    t1i=4.762203155904599*(w1r*ai+w1i*ar);
	    s=t1r*t1r+t1i*t1i;
	    t2r=(xr*t1r+xi*t1i)/s; t2i=(-xr*t1i+xi*t1r)/s; xr=t2r; xi=t2i;
	    t2r=(yr*t1r+yi*t1i)/s; t2i=(-yr*t1i+yi*t1r)/s; yr=t2r; yi=t2i;
	    t2r=(zr*t1r+zi*t1i)/s; t2i=(-zr*t1i+zi*t1r)/s; zr=t2r; zi=t2i;
	    
	    return this;
	
    }
    
    /**
     * Returns p1 when it is almost real and at least d times as close (d*d1 <= d2), or when d2 is
     * NaN. Then p2 under the strict d*d2 < d1 or a NaN d1; otherwise null. Since && binds tighter
     * than ||, a NaN distance alone decides. Example, d = 2: d1 = 0.1 and d2 = 0.3 give 0.2 <=
     * 0.3, so p1.
     */
    public Vec getNearest(Vec p1,Vec p2,double d) {
    	double d1=projectiveDist(p1);
    	double d2=projectiveDist(p2);
    	if (p1.isAlmostReal() && d*d1<=d2 || Double.isNaN(d2))
    		return p1;
    	if (p2.isAlmostReal() && d*d2<d1 || Double.isNaN(d1))
    		return p2;
    	return null;
    }
    /**
     * Works on copies so the inputs stay unchanged, dehomogenises all five by the coordinate
     * largest in this vector, and returns the first candidate, checked from p1 to p4, whose
     * distance times d is no larger than every other one; null means none stands out. A candidate
     * that is zero in that coordinate becomes all zero during normalisation.
     */
    public Vec getNearest(Vec p1,Vec p2,Vec p3,Vec p4,double d) {
    	Vec tp=new Vec(0,0,0);
    	Vec t1=new Vec(0,0,0);
    	Vec t2=new Vec(0,0,0);
    	Vec t3=new Vec(0,0,0);
    	Vec t4=new Vec(0,0,0);
    	tp.assign(this); 
    	t1.assign(p1);
    	t2.assign(p2);
    	t3.assign(p3);
    	t4.assign(p4);
    	
    	switch (tp.maxIndex()) {
    		case 1: tp.normalizeX(); t1.normalizeX(); t2.normalizeX(); 
    		        t3.normalizeX();t4.normalizeX(); break;
    		case 2: tp.normalizeY(); t1.normalizeY(); t2.normalizeY(); 
    			    t3.normalizeY();t4.normalizeY(); break;
    		case 3: tp.normalizeZ(); t1.normalizeZ(); t2.normalizeZ(); 
    		        t3.normalizeZ();t4.normalizeZ(); break;
       
    	}

    	double d1=tp.distSquared(t1);
    	double d2=tp.distSquared(t2);
    	double d3=tp.distSquared(t3);
    	double d4=tp.distSquared(t4);
    	
    	if (d*d1<=d2 && d*d1<=d3 && d*d1<=d4)
    		return p1;
    	if (d*d2<=d1 && d*d2<=d3 && d*d2<=d4)
    		return p2;
    	if (d*d3<=d1 && d*d3<=d2 && d*d3<=d4)
    		return p3;
    	if (d*d4<=d1 && d*d4<=d2 && d*d4<=d3)
    		return p4;
    	return null;
    }
    
    /**
     * Sets this to the bilinear cross product of the b and c groups, which pairs to zero with
     * both. When abs2 is at most EPS it falls back in turn: a vector orthogonal to the y and z
     * parts of c, then of b, then e1 when a's x part is small, else one orthogonal to a's y and z
     * parts. For instance (0, -cz, cy) pairs with c as -cy*cz + cz*cy = 0.
     */
    public Vec solveLinearEquation(Mat m) {
          
    	xr=m.byr*m.czr-m.byi*m.czi-m.bzr*m.cyr+m.bzi*m.cyi;
    	xi=m.byr*m.czi+m.byi*m.czr-m.bzr*m.cyi-m.bzi*m.cyr;
    	yr=m.bzr*m.cxr-m.bzi*m.cxi-m.bxr*m.czr+m.bxi*m.czi;
    	yi=m.bzr*m.cxi+m.bzi*m.cxr-m.bxr*m.czi-m.bxi*m.czr;
    	zr=  m.bxr*m.cyr-m.bxi*m.cyi-m.byr*m.cxr+m.byi*m.cxi;
    	zi = m.bxr*m.cyi+m.bxi*m.cyr-m.byr*m.cxi-m.byi*m.cxr;

    	if (abs2()>EPS) return this; 
    	
    	if (m.czr*m.czr+m.czi*m.czi>EPS) {
    		xr = 0; xi = 0;
    		yr = -m.czr; yi = -m.czi;
    		zr = m.cyr; zi = m.cyi;
    		return this;
    	} 
    	
    	if (m.byr*m.byr+m.byi*m.byi>EPS) {
    		xr = 0; xi = 0;
    		yr = -m.bzr; yi = -m.bzi;
    		zr = m.byr; zi = m.byi;
    		return this;
    	}
    	
    	if (m.axr*m.axr+m.axi*m.axi< EPS) {
    		xr = 1; xi = 0;
    		yr = 0; yi = 0;
    		zr = 0; zi = 0;
    		return this;
    	}
   	
    	xr = 0; xi = 0;
		yr = -m.azr; yi = -m.azi;
		zr = m.ayr; zi = m.ayi;
		return this;
    
    }
    /** Rotates the x/y part by 90 degrees (perpendicular direction). */
    
    public Vec infPerp() {
    	// Maps (x, y, z) to (-y, x, z) in both real and imaginary parts; (1, 2, 3) becomes (-2, 1,
    	// 3).
    	double h;
    	h=xr;
    	xr=-yr;
    	yr=h;
    	
    	h=xi;
    	xi=-yi;
    	yi=h;
    	return this;
    }
    
    /**
     * Writes into p1, not this: line × e3 gives the line's direction at infinity, infPerp turns it
     * into the normal direction, crossing with this gives the line through this along that normal,
     * and crossing with line gives where it meets line.
     */
    public Vec project(Vec line,Vec p1) {
    	p1.cross(line,e3).infPerp().cross(this).cross(line);
    	return this;
    }

    
    /**
     * Results go into p1 and p2 through intersectConicWithLine; this is only read. For an ellipse
     * the conic is cut with the line through this and the centre. Otherwise it is first cut with
     * the line at infinity, and the unit results give t1 = p1 + p2 and t2 = p1 - p2. If the line
     * through t1 and the centre meets the conic almost really, the final line through this runs in
     * direction t1, else t2.
     */
    public Vec project(Mat co,Vec p1,Vec p2) {
    	Vec l=new Vec(0,0,0);
    	Vec lm=new Vec(0,0,0);
    	Vec t1=new Vec(0,0,0);
    	Vec t2=new Vec(0,0,0);
    	Vec m=new Vec(0,0,0);

    	m.center(co).normalizeMax();
    	if (co.isEllipse()) {
    		l.cross(this,m);
    		l.normalizeMax();
    		co.intersectConicWithLine(l,p1,p2);
    	} else {
    		co.intersectConicWithLine(e3,p1,p2);
    		p1.normalizeAbs();
    		p2.normalizeAbs();
    		t1.assign(p1).add(p2);
    		t2.assign(p1).sub(p2);
    		lm.cross(t1,m);
    		co.intersectConicWithLine(lm,p1,p2);
    		p1.normalize();
    		if (p1.isAlmostReal()) {
    			l.cross(t1,this);
    			l.normalizeMax();
    			co.intersectConicWithLine(l,p1,p2);
    		} else {
    			l.cross(t2,this);
    			l.normalizeMax();
    			co.intersectConicWithLine(l,p1,p2);
    		}
    	}
    	return this;
    }
    
    /**
     * Cuts the conic with the line through this and the given centre, writing the two
     * intersections into p1 and p2; this is unchanged.
     */
    public Vec projectToParabola(Mat co,Vec center,Vec p1,Vec p2) {
    	Vec m = new Vec(0,0,0);
    	Vec l = new Vec(0,0,0);
    	m.assign(center).normalizeMax();
    	
    	l.cross(this,m);
    	l.normalizeMax();
    		co.intersectConicWithLine(l,p1,p2);
    	return this;
    }
    
    
    
    /**
     * Same construction as projectToParabola.
     */
    public Vec project(Mat co,Vec center,Vec p1,Vec p2) {
    	Vec m = new Vec(0,0,0);
    	Vec l = new Vec(0,0,0);
    	m.assign(center).normalizeMax();
    	co.isEllipse();
    	l.cross(this,m);
    	l.normalizeMax();
    	co.intersectConicWithLine(l,p1,p2);
    	return this;
    }

    /**
     * Static scratch shared by all instances: projectCircle keeps its line in lProCir, and the
     * random methods pass tmp1 and tmp2 as intersection outputs, so their contents change with
     * each such call.
     */
    private static Vec lProCir=new Vec(0,0,0);
    private static Vec tmp1=new Vec(0,0,0);
    private static Vec tmp2=new Vec(0,0,0);
    
    
    
    
    /** 
     * for circles where center is finite
     */

    public Vec randomOnCirc(Mat co) {
    	// Starts from a random real point, normalises it, and keeps the first of the two
    	// intersections that projectCircle leaves in tmp1.
    	randomReal();
    	normalizeMax();
    	projectCircle(co,tmp1,tmp2);
    	assign(tmp1);
    	return this;
    }

    /**
     * A random real line cuts the conic; the first intersection goes straight into this, the
     * second into the shared tmp2, and this is then normalised.
     */
    public Vec randomOnConic(Mat co) {
    	tmp1.randomReal().normalizeMax();
    	co.intersectConicWithLine(tmp1,this,tmp2);
    	normalizeMax();
    	return this;
    }
    
    /** 
     * for circles where center is finite
     */
    public Vec randomRealOnCirc(Mat co) {
    	// Like randomOnCirc but projects the random point without normalising it first.
    	randomReal();
	    projectCircle(co,tmp1,tmp2);
	    assign(tmp1);
	    return this;
    }
    
    /**
     * A random vector crossed with the line has zero bilinear product with the line, so it lies on
     * it.
     */
    public Vec randomOnLine(Vec li) {
    	random();
    	cross(li);
    	return this;
    }
    
    
    public Vec projectCircle(Mat co,Vec p1,Vec p2) {
    	// Reads cx, cy and the negated ax entry of the matrix as the homogeneous centre m, puts
    	// the line through this and m into lProCir by cross product, normalises it, and writes its
    	// two intersections with the conic into p1 and p2; this is only read.
    	double mxr=co.cxr,mxi=co.cxi;
    	double myr=co.cyr,myi=co.cyi;
    	double mzr=-co.axr,mzi=-co.axi;
    	
    	/* make line */
    	
    	lProCir.xr=yr*mzr-yi*mzi-zr*myr+zi*myi;
    	lProCir.xi=yr*mzi+yi*mzr-zr*myi-zi*myr;
    	lProCir.yr=zr*mxr-zi*mxi-xr*mzr+xi*mzi;
    	lProCir.yi=zr*mxi+zi*mxr-xr*mzi-xi*mzr;
    	lProCir.zr=xr*myr-xi*myi-yr*mxr+yi*mxi;
    	lProCir.zi=xr*myi+xi*myr-yr*mxi-yi*mxr;
    	lProCir.normalizeMax();
    	/* intersect */
    	co.intersectConicWithLine(lProCir,p1,p2);
    	return this;
    }
    
 
   
    
    /** center of a conic at matrix m */
    public Vec center(Mat m) {
        // Sets this to the cross product of the b and a groups; if every part is within EPS of
        // zero, it uses the point at infinity (cx, cy, 0) instead.
        xr = m.byr*m.azr-m.byi*m.azi-m.bzr*m.ayr+m.bzi*m.ayi;
        xi = m.byr*m.azi+m.byi*m.azr-m.bzr*m.ayi-m.bzi*m.ayr;
        yr = m.bzr*m.axr-m.bzi*m.axi-m.bxr*m.azr+m.bxi*m.azi;
        yi = m.bzr*m.axi+m.bzi*m.axr-m.bxr*m.azi-m.bxi*m.azr;
        zr = m.bxr*m.ayr-m.bxi*m.ayi-m.byr*m.axr+m.byi*m.axi;
        zi = m.bxr*m.ayi+m.bxi*m.ayr-m.byr*m.axi-m.byi*m.axr;
        if (isAlmostZero()) {
        	xr=m.cxr;
        	xi=m.cxi;
        	yr=m.cyr;
        	yi=m.cyi;
        	zr=0;
        	zi=0;
        }
        return this;
    }

  
    public String toPrintStringFlippedY() {
    	StringBuffer sb=new StringBuffer(40);
    	CindyFormatter.formatFlippedY(sb,this);
        return sb.toString();
    }

    
    public String toPrintString() {
    	StringBuffer sb=new StringBuffer(40);
    	CindyFormatter.format(sb,this);
        return sb.toString();
    }

    public String toPrintString(DecimalFormat df) {
        StringBuffer sb=new StringBuffer(40);
        CindyFormatter.format(sb,this,df);
        return sb.toString();
    }
    
    /**
     * The formatter argument is not consulted.
     */
    public void appendToStringBuffer(StringBuffer sb,CindyFormatter f) {
        CindyFormatter.format(sb,this);
    }

    /**
     * Adds uniform noise in [-s/2, s/2) to the real parts only, with s being n times the vector's
     * length; a zero vector stays unchanged.
     */
    public Vec disturb(double n) {
    	double s=Math.sqrt(abs2())*n;
    	xr+=(Math.random()-0.5)*s;
    	yr+=(Math.random()-0.5)*s;
    	zr+=(Math.random()-0.5)*s;
    	return this;
    }
    
    /**
     * Fills all six parts from [0, 1) and marks the vector valid; randomReal does the same with
     * zero imaginary parts.
     */
    public Vec random() {
    	xr=Math.random();
    	yr=Math.random();
    	zr=Math.random();
    	xi=Math.random();
    	yi=Math.random();
    	zi=Math.random();
    	invalid=VALID;
    	return this;
    }
    
    public Vec randomReal() {
    	xr=Math.random();
    	yr=Math.random();
    	zr=Math.random();
    	xi=0;
    	yi=0;
    	zi=0;
    	invalid=VALID;
    	return this;
    }
 
    /**
     * Sets this to (1 - lambda)*a + lambda*b with complex lambda; lambda 0 gives a, 1 gives b, 0.5
     * the midpoint. xi reads a.xr after xr is written, so this must be neither a nor b; invalid
     * and usage stay as they were.
     */
    public void linComb(Tracable from,Tracable to,Complex lambda){
        Vec a = (Vec)from;
        Vec b = (Vec)to;
        
        xr=(1-lambda.real)*a.xr+lambda.imag*a.xi+lambda.real*b.xr-lambda.imag*b.xi;
        xi=(1-lambda.real)*a.xi-lambda.imag*a.xr+lambda.real*b.xi+lambda.imag*b.xr;

        yr=(1-lambda.real)*a.yr+lambda.imag*a.yi+lambda.real*b.yr-lambda.imag*b.yi;
        yi=(1-lambda.real)*a.yi-lambda.imag*a.yr+lambda.real*b.yi+lambda.imag*b.yr;

        zr=(1-lambda.real)*a.zr+lambda.imag*a.zi+lambda.real*b.zr-lambda.imag*b.zi;
        zi=(1-lambda.real)*a.zi-lambda.imag*a.zr+lambda.real*b.zi+lambda.imag*b.zr;

    }

    /**
     * Real form of the same blend; each part reads only the same part of a and b, so this may be a
     * or b.
     */
    public void linComb(Tracable from,Tracable to,double lambda){
        Vec a = (Vec)from;
        Vec b = (Vec)to;
        
        xr=(1-lambda)*a.xr+lambda*b.xr;
        xi=(1-lambda)*a.xi+lambda*b.xi;

        yr=(1-lambda)*a.yr+lambda*b.yr;
        yi=(1-lambda)*a.yi+lambda*b.yi;

        zr=(1-lambda)*a.zr+lambda*b.zr;
        zi=(1-lambda)*a.zi+lambda*b.zi;

    }

    /** this = mu*a+lambda*b */
    
    public Vec linComb(Tracable from,Tracable to,double lambda,double mu) {
    	// Computed part by part, so this may be a or b.
    	Vec a = (Vec)from;
    	Vec b = (Vec)to;

    	xr = mu*a.xr+lambda*b.xr;
    	xi = mu*a.xi+lambda*b.xi;

    	yr = mu*a.yr+lambda*b.yr;
    	yi = mu*a.yi+lambda*b.yi;

    	zr = mu*a.zr+lambda*b.zr;
    	zi = mu*a.zi+lambda*b.zi;
    	return this;
    }
    
    
    /**
     * True when all six parts lie strictly within EPS of zero.
     */
    public boolean isAlmostZero() {
    	return xi < EPS &&  xi > -EPS && yi <EPS &&  yi > -EPS
    	 && zi < EPS &&  zi > -EPS &&  xr < EPS &&  xr > -EPS && yr <EPS &&  yr > -EPS
    	 && zr < EPS &&  zr > -EPS ;
    }
    
    /**
     * Scratch shared by fitToCrossRatio and the print methods; each call overwrites them.
     */
    static final Complex tmpc=new Complex();
    static final Complex tmpc1=new Complex();
    static final Vec tmp=new Vec(0,0,0); 
    
/**
 * If z has an imaginary part, the vector is divided by z first. x then becomes Re(x + i*y) and y
 * becomes Im(x + i*y), with both imaginary parts dropped; (1+2i, 3+4i, 1) becomes (-3, 5, 1).
 */
public Vec realCombine() {
	if (zi!=0)
		normalizeZ();
	double h=xi;
	xr-=yi;
	xi=0;
	yr+=h;
	yi=0;
	return this;
}
    
    
    
    
    /** fits cross ratio to a given value. */
	
	
	
	
	public Vec fitToCrossRatio(Vec p,Vec a,Vec b,Vec c,double cr1,double cr2) {
		
        // Sets this to cr2*D1*b - cr1*D2*a, where D1 is what tmpc.det gives for (p, a, c) and D2
        // for (p, b, c). p, a and c are all read before this is overwritten with b, so this may be
        // one of the inputs. The shorter overloads omit cr2, acting as if it were 1.
        tmpc.det(p,b,c).mul(cr1).neg();
        tmp.assign(a).mul(tmpc);
        tmpc.det(p,a,c).mul(cr2);
        assign(b).mul(tmpc);
        add(tmp);

		return this;
	}

	public Vec fitToCrossRatio(Vec p,Vec a,Vec b,Vec c,Complex cr1,Complex  cr2) {
		
		tmpc.det(p,b,c).mul(cr1).neg();
        tmp.assign(a).mul(tmpc);
        tmpc.det(p,a,c).mul(cr2);
        assign(b).mul(tmpc);
        add(tmp);

		return this;
	}
public Vec fitToCrossRatio(Vec p,Vec a,Vec b,Vec c,Complex cr1) {
		
        tmpc.det(p,b,c).mul(cr1).neg();
        tmp.assign(a).mul(tmpc);
        tmpc.det(p,a,c);
        assign(b).mul(tmpc);
        add(tmp);

	
		return this;
	}
	public Vec fitToCrossRatio(Vec p,Vec a,Vec b,Vec c,double cr1) {
			
	        tmpc.det(p,b,c).mul(cr1).neg();
	        tmp.assign(a).mul(tmpc);
	        tmpc.det(p,a,c);
	        assign(b).mul(tmpc);
	        add(tmp);

	    
			return this;
		}

	/**
	 * Fresh zero vector marked valid.
	 */
	public Restorer newInstance() {
		return new Vec(0,0,0);
	}

	/**
	 * Copies coordinates, usage and the invalid flag through assign.
	 */
	public Assignable getCopy() {
		Assignable ret=new Vec(0,0,0);
		ret.assign(this);
		return ret;
	}

	public boolean isNull() {
		return false;
	}

	/**
	 * True when any part is non-zero.
	 */
	public boolean isTrue() {
		return isNotZero();
	}

	/**
	 * Dehomogenises with Re(x/z) and Re(y/z) and truncates toward zero; (7, 3, 2) gives (3, 1),
	 * and a z that is exactly zero gives (0, 0).
	 */
	public java.awt.Point toPoint() {
		int x=0,y=0;
		{
		if (zr !=0 || zi !=0){
			double r;
			double s=zr*zr+zi*zi ;
			r=(yr*zr+yi*zi)/s;
			y=(int)r;
			r=(xr*zr+xi*zi)/s;
			x=(int) r;
		}
		return new Point(x,y);
		}	
	}
	
	/**
	 * Same as toPoint without truncation.
	 */
	public Point2D toPoint2D() {
		double x=0,y=0;
		{
		if (zr !=0 || zi !=0){
			double s=zr*zr+zi*zi ;
			y=(yr*zr+yi*zi)/s;
			x=(xr*zr+xi*zi)/s;
		}
		return new Point2D.Double(x, y);
		}	
	}
	
	public String nicePrint() {
		return "["+Complex.toPrintString(xr,xi)+","
                  +Complex.toPrintString(yr,yi)+","
                  +Complex.toPrintString(zr,zi)+"]";
	}
	
	/**
	 * Near infinity it prints all three coordinates; otherwise it normalises a copy in the shared
	 * tmp so z is 1 and prints x and y only, both with the dfa[2] format.
	 */
	public String intelligablePrint() {
		if (isAlmostInfinity()) {
			return "["+Complex.toPrintString(xr,xi,CindyFormatter.dfa[2])+","
            	+Complex.toPrintString(yr,yi,CindyFormatter.dfa[2])+","
            	+Complex.toPrintString(zr,zi,CindyFormatter.dfa[2])+"]";
		} else {
			tmp.assign(this).normalizeZ();
			return "["+Complex.toPrintString(tmp.xr,tmp.xi,CindyFormatter.dfa[2])+","
        	+Complex.toPrintString(tmp.yr,tmp.yi,CindyFormatter.dfa[2])+"]";
		}
	}
	
	/**
	 * Same as intelligablePrint with y negated in the output; this vector is not changed.
	 */
	public String intelligablePrintFlipy() {
		if (isAlmostInfinity()) {
			return "["+Complex.toPrintString(xr,xi,CindyFormatter.dfa[2])+","
            	+Complex.toPrintString(-yr,-yi,CindyFormatter.dfa[2])+","
            	+Complex.toPrintString(zr,zi,CindyFormatter.dfa[2])+"]";
		} else {
			tmp.assign(this).normalizeZ();
			return "["+Complex.toPrintString(tmp.xr,tmp.xi,CindyFormatter.dfa[2])+","
        	+Complex.toPrintString(-tmp.yr,-tmp.yi,CindyFormatter.dfa[2])+"]";
		}
	}
	
	public FormulaValue copy() {
		return (Vec)getCopy();
	}

	public void toVec(Vec vec) {
		vec.assign(this);
	}

	public String toTeXForm() {
		return "\\begin{parray}"+Complex.toTeXForm(xr,xi)+"\\\\"+Complex.toTeXForm(yr,yi)+"\\\\"+Complex.toTeXForm(zr,zi)+"\\end{parray}";
	}

	/**
	 * Wraps the coordinates as PyComplex values in a Python PyArray, in x, y, z order.
	 */
	public PyObject coerceToPy() {
		PyArray pyArray=new PyArray(PyComplex.class,0);
		pyArray.append(new PyComplex(xr,xi));
		pyArray.append(new PyComplex(yr,yi));
		pyArray.append(new PyComplex(zr,zi));
		return pyArray;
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

	/**
	 * Negates both parts of y in place.
	 */
	public Vec flipY() {
		yr*=-1;
		yi*=-1;
		return this;
	}

	/**
	 * Uses the fractional part of v as hue at full saturation and brightness and stores the RGB
	 * channels in [0, 1] as real parts; v = 1.25 gives hue 0.25, and v = 0 gives red, (1, 0, 0).
	 */
	public Vec hue(double v) {
		float ch=(float)v;
		ch-=Math.floor(ch);
		float cs=1;
		float cb=1;
		
		ch=Math.min(Math.max(ch,0),1);
		cs=Math.min(Math.max(cs,0),1);
		cb=Math.min(Math.max(cb,0),1);
		int rgb=Color.HSBtoRGB(ch,cs,cb);
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >>  8) & 0xFF;
        int b = (rgb >>  0) & 0xFF;
        xr=r/255.0; xi=0;
        yr=g/255.0; yi=0; 
        zr=b/255.0; zi=0;
		return this;
	}

    public void recallCalled() {
    }

	public boolean isInvalid() {
		return invalid!=VALID;
	}

	/**
	 * Writes a homogeneous_coordinates element with the three coordinates as complex children in
	 * x, y, z order; usage and invalid are not written.
	 */
	public void writeXML(XML out) {
		out.openTag("homogeneous_coordinates");
		(new Complex(xr, xi)).writeXML(out);
		(new Complex(yr, yi)).writeXML(out);
		(new Complex(zr, zi)).writeXML(out);
		out.closeTag("homogeneous_coordinates");
	}

	public void writeXMLArg(XML out, boolean argsOnly) {
		writeXML(out);
	}


}
