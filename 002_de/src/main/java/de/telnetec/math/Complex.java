/*
 * Represents a mutable complex number as two doubles plus an invalid flag and a usage tag, where
 * ANGLE marks a value that should be printed as an angle. Nearly every operation overwrites the
 * receiver and returns it, so calls chain left to right, as in assign(a).mul(b).div(c). Besides
 * scalar arithmetic it evaluates complex 3x3 determinants, traces, bilinear forms, cross-ratios
 * and conic areas from Vec, Vec2 and Mat entries, and offers logarithms, roots and trigonometric
 * functions. The add, sub, mul and div families pass the ANGLE tag on by fixed rules, and arccos,
 * arcsin and arctan always set it. Several methods use public static scratch instances (tmp, tmp1,
 * ca to cd, ax to det3, ref), so anything held in those objects is lost when such a method runs.
 */
package de.telnetec.math;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.XMLArgCapable;
import de.telnetec.geometry.formula.CEnum;
import de.telnetec.geometry.formula.FormulaHelper;
import de.telnetec.toolkit.XML;
import de.telnetec.toolkit.undo.Restorer;

import java.text.DecimalFormat;

import org.python.core.PyComplex;
import org.python.core.PyObject;

/**
 * The interfaces hook the value into formula evaluation, the undo Restorer protocol, Tracable
 * interpolation and XML output.
 */
public final class Complex
implements XMLArgCapable, Tracable, Assignable, Restorer, FormulaValue, TypedObject{
	/**
	 * Shared zero-length array, so callers need not allocate an empty result.
	 */
	public static final Complex[] NO_COMPLEX = new Complex[0];
  public static final Complex PI = new Complex(Math.PI);

  /**
   * Only NONE and ANGLE are tested in the shown code; any other usage value counts as neither, so
   * mul and div then yield NONE.
   */
  public static final int NONE = 0;
  public static final int ANGLE = 3;
  
  public int getUsage() {
	return usage;  
  }
  
  /**
   * Converts to a Jython PyComplex with the same parts; usage and invalid do not carry over.
   */
  public PyObject coerceToPy() {
	  return new PyComplex(real, imag);
  }

  public boolean getAsBoolean() {
	  // Exact test, unlike isTrue: 1e-12+0i gives true here but false from isTrue.
	  return !isZero();
  }
  
  public double getAsDouble() {
	  // Drops the imaginary part, so 2+3i yields 2.
	  return real;
  }
  
  public boolean isVariable() {
	  return false;
  }
  
  // 0: normal, 3: angle
  public void setUsage(int usage) {
	// Accepts any int without checking it.
	this.usage = usage;
	return;	  
  }
  
//////////////////////////////////////////////////////////////////////////////


  
  public FormulaValue asKindOfVec() {
	  // A scalar serves as its own vector-like value.
	  return this;
  }
  
  public void toVec(Vec into) {
  }
  
  
  public boolean isTrue() {
    // Each part must lie within EPS of zero for the value to count as false.
    return !almostEquals(ZERO);
  }
  
  public CEnum asEnum() {
	  // Builds a one-element CEnum from this object and copies the usage tag onto the enum.
	  CEnum en=new CEnum();
	  en.add(this);
	  en.usage=usage;
	  return en;
  }
  public boolean lessthen(FormulaValue v) {
	  // Compares lexicographically, real part first and imaginary part only on a tie: 1+5i < 2+0i
	  // and 1+1i < 1+2i are both true. Non-complex operands go to FormulaHelper, and NaN parts
	  // make the comparison false.
	  if (v.getType()!=COMPLEX)
		  return FormulaHelper.lessthen(this, v);
	  Complex c1=this;
	  Complex c2=(Complex)v;	  
	  return c1.real<c2.real || (c1.real==c2.real && c1.imag<c2.imag);
  }
  
  public boolean isTerm() {
	  return false;
  }

  public boolean isMathLike() {
	  return true;
  }

  public int getType() {
	  return COMPLEX;
  }
  public boolean isWellDefined() {
	  return true;
  }
  public Assignable getAssignable() {
	  return this;
  }
/////////////////////////////////////////////////////////////////////////////

  public double real;
  /**
   * real and imag are public and written directly by many callers; every arithmetic method reads
   * and writes them in place.
   */
  public double imag;
  /**
   * Set to 1 by division by zero in div(double,double), inverse and addDiv; equals(Complex) treats
   * any nonzero value as unequal, and the plain double assign overloads reset it to 0.
   */
  public int invalid;
  /**
   * Package-private usage tag, holding NONE or ANGLE.
   */
  int usage;
  
  public Complex() {
    real=0;
    imag=0;
    invalid=0;
    usage=NONE;
  }
  public Complex(double r) {
    real=r;
    imag=0;
    invalid=0;
    usage=NONE;
  }
  public Complex(double r, double i) {
    real=r;
    imag=i;
    invalid=0;
    usage=NONE;
  }
  /**
   * Copies invalid and usage as well, so a copy keeps the angle tag.
   */
  public Complex(Complex c) {
    real=c.real;
    imag=c.imag;
    invalid=c.invalid;
    usage=c.usage;
  }
  public void assign(Assignable c) {
    // Throws ClassCastException if c is any other Assignable.
    assign((Complex) c);
  }
  
  public boolean equals(Assignable c) {
    // These equals methods overload rather than override Object.equals(Object), so collections
    // still compare Complex instances by identity.
    return c instanceof Complex && equals((Complex)c);
  }
  
  public boolean equals(Complex c) {
    // Exact comparison that also requires both invalid flags to be 0; an invalid value is not
    // equal even to itself.
    return real==c.real && imag==c.imag && invalid==0 && c.invalid==0;
  }
  public Object clone() {
    return new Complex(this);
  }

  public boolean resembles(Object o) {
    // Casts without checking, so a non-Complex argument throws ClassCastException.
    return equals((Complex)o);
  }

  /**
   * Undo protocol: save copies the argument into this, and restore writes this back into the
   * argument, so save followed by restore round-trips all four fields.
   */
  public void restore(Object o) {
    ((Complex)o).assign(this);
  }

  public void save(Object o) {
    assign((Complex)o);
  }

  public Restorer newInstance() {
    return new Complex();
  }
  
  public Complex assign(Complex c) {
    // Copies all four fields, invalid and usage included; the double overloads below instead reset
    // invalid to 0 and usage to NONE.
    real=c.real;
    imag=c.imag;
    invalid=c.invalid;
    usage=c.usage;
    return this;
  }
  public Complex assign(double r,double i) {
    real=r;
    imag=i;
    invalid=0;
    usage=NONE;
    return this;
}
  public Complex assign(double r) {
	    real=r;
	    imag=0;
	    invalid=0;
	    usage=NONE;
	    return this;
  }


  public Complex x(Vec p) {
    // These loaders copy one complex coordinate of a Vec and reset usage but leave invalid as it
    // was, unlike assign.
    real=p.xr;
    imag=p.xi;
    usage=NONE;
    return this;
  }
  public Complex y(Vec p) {
    real=p.yr;
    imag=p.yi;
    usage=NONE;
    return this;
  }
  public Complex z(Vec p) {
    real=p.zr;
    imag=p.zi;
    usage=NONE;
    return this;
  }        
  public Complex ax(Mat p) {
    // In the Mat getters the letter a, b or c picks the row and x, y or z the column, as
    // matrixEval and spur use them.
    real=p.axr;
    imag=p.axi;
    usage=NONE;
    return this;
  }        
  public Complex bx(Mat p) {
    real=p.bxr;
    imag=p.bxi;
    usage=NONE;
    return this;
  }
  public Complex cx(Mat p) {
    real=p.cxr;
    imag=p.cxi;
    usage=NONE;
    return this;
  }
  public Complex ay(Mat p) {
    real=p.ayr;
    imag=p.ayi;
    usage=NONE;
    return this;
  }
  public Complex by(Mat p) {
    real=p.byr;
    imag=p.byi;
    usage=NONE;
    return this;
  }
  public Complex cy(Mat p) {
    real=p.cyr;
    imag=p.cyi;
    usage=NONE;
    return this;
  }
  public Complex az(Mat p) {
    real=p.azr;
    imag=p.azi;
    usage=NONE;
    return this;
  }
  public Complex bz(Mat p) {
    real=p.bzr;
    imag=p.bzi;
    usage=NONE;
    return this;
  }
  public Complex cz(Mat p) {
    real=p.czr;
    imag=p.czi;
    usage=NONE;
    return this;
  }

/********* Access *************/
   public double real() {
    return real;
  }
  public double imag() {
    return imag;
  }
  public double re() {
	    return real;
	  }
  
 public double im() {
	    return imag;
	  }
  
 public Complex[] arrayForm() {
	 // The array holds a fresh object with the same value and usage; its invalid is 0 whatever
	 // this object's flag is.
	 Complex c=new Complex(real, imag);
	 c.usage=usage;
	 return new Complex[]{c};
 }

  
/********* Basic Arithmetics *************/  
  public Complex add(Complex c) {
    // Mixed angle and plain operands give NONE, for example angle + 1 becomes a plain number;
    // invalid is left untouched.
    real+=c.real;
    imag+=c.imag;
    //if both are angles keep the angle usage
    if(c.usage == ANGLE && usage== ANGLE){
    	usage = ANGLE;
    }
    else{
    	usage = NONE;
    }
    return this;
  }
  public Complex add(double r) {
    // Leaves imag, usage and invalid unchanged, unlike add(Complex).
    real+=r;
    return this;
  }
  public Complex sum(Complex c1, Complex c2) {
    // Each part is computed independently, so this may be c1 or c2.
    real=c1.real+c2.real;
    imag=c1.imag+c2.imag;
  //if both are angles keep the angle usage
    if(c1.usage == ANGLE && c2.usage== ANGLE){
    	usage = ANGLE;
    }
    else{
    	usage = NONE;
    }
    
    
    return this;
  }
  public Complex sum(Complex c1, double r) {
    // Usage and invalid of the receiver stay as they were; they are not taken from c1.
    real=c1.real+r;
    imag=c1.imag;
    return this;
  }
  public Complex sum(double r, Complex c1) {
    real=c1.real+r;
    imag=c1.imag;
    return this;
  }
  public Complex mul(Complex c) {
    double r,i;
    // Both parts go into locals first because the imaginary formula needs the original real part;
    // this also makes squaring with c == this correct. Example: (1+2i)(3+4i) = -5+10i.
    r=real*c.real-imag*c.imag;
    i=imag*c.real+real*c.imag;
    real=r;
    imag=i;
    //if exactly one factor is an angle propagate usage
    if(    (c.usage == ANGLE && usage== NONE)
    	|| (c.usage == NONE && usage== ANGLE)
    	){
    	usage = ANGLE;
    }
    else{
    	usage = NONE;
    }
    
    return this;
  }
  public Complex mul(double re,double im) {
    double r,i;
    // Usage is not changed here. mul(0,1) turns a+bi into -b+ai, and mul(0,-1) turns it into b-ai.
    r=real*re-imag*im;
    i=imag*re+real*im;
    real=r;
    imag=i;
    return this;
  }
  public Complex mul(double r) {
    real*=r;
    imag*=r;
    return this;
  }
  public Complex prod(Complex c1, Complex c2) {
    // real is written before imag reads c1.real and c2.real, so the receiver must be neither c1
    // nor c2.
    real=c1.real*c2.real-c1.imag*c2.imag;
    imag=c1.imag*c2.real+c1.real*c2.imag;
    //if c1 is angle and c2 is not propagate usage, logicaly the same as in mult
    if(    (c1.usage == ANGLE && c2.usage== NONE)
    	|| (c1.usage == NONE && c2.usage== ANGLE)
    	){
    	usage = ANGLE;
    }
    else{
    	usage = NONE;
    }
    
    return this;
  }
  public Complex prod(Complex c, double r) {
    // Scaling by a real keeps c's usage, so an angle times 2 stays an angle.
    real=c.real*r;
    imag=c.imag*r;
    usage=c.usage;
    return this;
  }
  public Complex prod(double r,Complex c) {
    real=c.real*r;
    imag=c.imag*r;
    usage=c.usage;
    return this;
  }
  public Complex sub(Complex c) {
    // An angle minus a plain value gives NONE.
    real-=c.real;
    imag-=c.imag;
  //if both are angles keep the angle usage
    if(c.usage == ANGLE && usage== ANGLE){
    	usage = ANGLE;
    }
    else{
    	usage = NONE;
    }
    
    return this;
  }
  public Complex sub(double re,double im) {
    real-=re;
    imag-=im;
    return this;
  }
  public Complex sub(double r) {
    real-=r;
    return this;
  }
  public Complex diff(Complex c1, Complex c2) {
    // The parts are independent, so the receiver may be c1 or c2.
    real=c1.real-c2.real;
    imag=c1.imag-c2.imag;
    //if both are angles keep the angle usage
    if(c1.usage == ANGLE && c2.usage== ANGLE){
    	usage = ANGLE;
    }
    else{
    	usage = NONE;
    }
    return this;
  }
  public Complex diff(Complex c1, double r) {
    real=c1.real-r;
    imag=c1.imag;
    return this;
  }
  public Complex diff(double r, Complex c1) {
    // Computes r - c1, so imag is the negated imaginary part of c1.
    real=r-c1.real;
    imag=-c1.imag;
    return this;
  }

  public Complex div(Complex c) {
	  // div(double,double) returns this, so cc is the receiver itself; only angle / plain keeps
	  // ANGLE, and angle / angle gives NONE.
	  Complex cc= div(c.real,c.imag);    //if this is angle and c is not propagate usage
	  if(usage == ANGLE && c.usage== NONE){
		  cc.usage = ANGLE;
	  }
	  else{
		  cc.usage = NONE;
	  }
	  
	  return cc;
  }

  public Complex inverse() {
	    // Computes 1/z as conj(z)/|z|^2; for 2i, s=4 and the result is -0.5i. For zero, real
	    // becomes Math.log(0), which is negative infinity, imag becomes 0 and invalid becomes 1.
	    double re=real;
	    double im=imag;
	    
	    double s=re*re+im*im;
	    if (s==0) {
	      real=Math.log(s);
	      imag=0;
	      invalid=1;
	      return this;
	    }
	    re=+real/s;
	    im=-imag/s;
	    real=re;
	    imag=im;
	    return this;
	  }
  
  
  public Complex div(double re,double im) {
    double r,i,s;
    // Multiplies by the conjugate of the divisor and divides by its squared modulus. Example
    // (1+2i)/(3+4i): s=25, r=(3+8)/25=0.44, i=(-4+6)/25=0.08.
    s=re*re+im*im;

    // Zero divisor: 0/0 becomes nan and anything else becomes infinity; assign copies usage NONE
    // from those constants, and invalid is set afterwards.
    if (s==0) {
      if (isZero())
        assign(nan);
      else
        assign(infinity);
      invalid=1;
      return this;
    }

    r=(real*re+imag*im)/s;
    i=(-real*im+imag*re)/s;
    real=r;
    imag=i;
    return this;
  }
  
  public Complex div(double r) {
    // No zero check here: IEEE division yields infinities or NaN and invalid stays unchanged.
    real/=r;
    imag/=r;
    return this;
  }
  public Complex quot(Complex c1, Complex c2) {
    // Copies c1 first, so c2 must not be the receiver, or the division would use c1 as the
    // divisor.
    assign(c1);
    Complex c=div(c2);
    //if c1 is angle and c2 is not propagate usage, the same as in div
    if(c1.usage == ANGLE && c2.usage== NONE){
    	c.usage = ANGLE;
    }
    else{
    	c.usage = NONE;
    }
    return c;
  }
  public Complex neg() {
    real=-real;
    imag=-imag;
    return this;
  }
  public Complex inv() {
    // Unlike inverse, zero is not caught: both parts become NaN and invalid is not set.
    double s=real*real+imag*imag;
    real/=s;
    imag=-imag/s;
    return this;
  }

/********* Tests *************/
   public double abs2() {
    // Squared modulus; no square root is taken.
    return real*real+imag*imag;
  }
  public double absReal() {
    return real<0 ? -real : real;
  }
  public Complex det(Vec p, Vec q, Vec r) {
    // Real part of the complex 3x3 determinant with rows p, q and r, formed as the six permutation
    // triples, each expanded into the real part of a product of three complex numbers. For the
    // real unit vectors in x, y, z order it gives 1.
    real=
   + p.xr * q.yr * r.zr - p.xi * q.yi * r.zr - p.xi * q.yr * r.zi - p.xr * q.yi * r.zi
   + p.zr * q.xr * r.yr - p.zi * q.xi * r.yr - p.zi * q.xr * r.yi - p.zr * q.xi * r.yi
   + p.yr * q.zr * r.xr - p.yi * q.zi * r.xr - p.yi * q.zr * r.xi - p.yr * q.zi * r.xi
   - p.xr * q.zr * r.yr + p.xi * q.zi * r.yr + p.xi * q.zr * r.yi + p.xr * q.zi * r.yi
   - p.zr * q.yr * r.xr + p.zi * q.yi * r.xr + p.zi * q.yr * r.xi + p.zr * q.yi * r.xi
   - p.yr * q.xr * r.zr + p.yi * q.xi * r.zr + p.yi * q.xr * r.zi + p.yr * q.xi * r.zi;

    // Imaginary part of the same six triple products; both parts read only p, q and r, so the
    // receiver is never an input.
    imag=
   - p.xi * q.yi * r.zi + p.xi * q.yr * r.zr + p.xr * q.yr * r.zi + p.xr * q.yi * r.zr
   - p.zi * q.xi * r.yi + p.zi * q.xr * r.yr + p.zr * q.xr * r.yi + p.zr * q.xi * r.yr
   - p.yi * q.zi * r.xi + p.yi * q.zr * r.xr + p.yr * q.zr * r.xi + p.yr * q.zi * r.xr
   + p.xi * q.zi * r.yi - p.xi * q.zr * r.yr - p.xr * q.zr * r.yi - p.xr * q.zi * r.yr
   + p.zi * q.yi * r.xi - p.zi * q.yr * r.xr - p.zr * q.yr * r.xi - p.zr * q.yi * r.xr
   + p.yi * q.xi * r.zi - p.yi * q.xr * r.zr - p.yr * q.xr * r.zi - p.yr * q.xi * r.zr;

    return this;
  }
  public Complex spur(Mat m) {
    // Trace: sum of the diagonal entries ax, by and cz.
    real=m.axr + m.byr + m.czr;
    imag=m.axi + m.byi + m.czi;
    return this;
  }
  public Complex det(Mat m) {
    // Same permutation expansion as det(Vec,Vec,Vec), applied to rows a, b and c of m.
    real=
   + m.axr * m.byr * m.czr - m.axi * m.byi * m.czr - m.axi * m.byr * m.czi - m.axr * m.byi * m.czi
   + m.azr * m.bxr * m.cyr - m.azi * m.bxi * m.cyr - m.azi * m.bxr * m.cyi - m.azr * m.bxi * m.cyi
   + m.ayr * m.bzr * m.cxr - m.ayi * m.bzi * m.cxr - m.ayi * m.bzr * m.cxi - m.ayr * m.bzi * m.cxi
   - m.axr * m.bzr * m.cyr + m.axi * m.bzi * m.cyr + m.axi * m.bzr * m.cyi + m.axr * m.bzi * m.cyi
   - m.azr * m.byr * m.cxr + m.azi * m.byi * m.cxr + m.azi * m.byr * m.cxi + m.azr * m.byi * m.cxi
   - m.ayr * m.bxr * m.czr + m.ayi * m.bxi * m.czr + m.ayi * m.bxr * m.czi + m.ayr * m.bxi * m.czi;

    imag=
   - m.axi * m.byi * m.czi + m.axi * m.byr * m.czr + m.axr * m.byr * m.czi + m.axr * m.byi * m.czr
   - m.azi * m.bxi * m.cyi + m.azi * m.bxr * m.cyr + m.azr * m.bxr * m.cyi + m.azr * m.bxi * m.cyr
   - m.ayi * m.bzi * m.cxi + m.ayi * m.bzr * m.cxr + m.ayr * m.bzr * m.cxi + m.ayr * m.bzi * m.cxr
   + m.axi * m.bzi * m.cyi - m.axi * m.bzr * m.cyr - m.axr * m.bzr * m.cyi - m.axr * m.bzi * m.cyr
   + m.azi * m.byi * m.cxi - m.azi * m.byr * m.cxr - m.azr * m.byr * m.cxi - m.azr * m.byi * m.cxr
   + m.ayi * m.bxi * m.czi - m.ayi * m.bxr * m.czr - m.ayr * m.bxr * m.czi - m.ayr * m.bxi * m.czr;

    return this;
  }
  public Complex detUpper2x2(Mat m) {
    // Determinant ax*by - ay*bx of the upper-left 2x2 block, expanded into real and imaginary
    // parts.
    real=  m.axr * m.byr - m.axi * m.byi - m.ayr * m.bxr + m.ayi * m.bxi;
    imag=  m.axi * m.byr + m.axr * m.byi - m.ayi * m.bxr - m.ayr * m.bxi;
    return this;
  }

  public Complex mixedDet(Mat m1, Mat m2) {
    // Sums three determinants, each with one row of m2 (a, then b, then c) replaced by the same
    // row of m1; by multilinearity this is the coefficient of t in det(m2 + t*m1). With m1 = m2 =
    // identity the result is 3.
    real=
   + m1.axr * m2.byr * m2.czr - m1.axi * m2.byi * m2.czr - m1.axi * m2.byr * m2.czi - m1.axr * m2.byi * m2.czi
   + m1.azr * m2.bxr * m2.cyr - m1.azi * m2.bxi * m2.cyr - m1.azi * m2.bxr * m2.cyi - m1.azr * m2.bxi * m2.cyi
   + m1.ayr * m2.bzr * m2.cxr - m1.ayi * m2.bzi * m2.cxr - m1.ayi * m2.bzr * m2.cxi - m1.ayr * m2.bzi * m2.cxi
   - m1.axr * m2.bzr * m2.cyr + m1.axi * m2.bzi * m2.cyr + m1.axi * m2.bzr * m2.cyi + m1.axr * m2.bzi * m2.cyi
   - m1.azr * m2.byr * m2.cxr + m1.azi * m2.byi * m2.cxr + m1.azi * m2.byr * m2.cxi + m1.azr * m2.byi * m2.cxi
   - m1.ayr * m2.bxr * m2.czr + m1.ayi * m2.bxi * m2.czr + m1.ayi * m2.bxr * m2.czi + m1.ayr * m2.bxi * m2.czi;

    imag=
   - m1.axi * m2.byi * m2.czi + m1.axi * m2.byr * m2.czr + m1.axr * m2.byr * m2.czi + m1.axr * m2.byi * m2.czr
   - m1.azi * m2.bxi * m2.cyi + m1.azi * m2.bxr * m2.cyr + m1.azr * m2.bxr * m2.cyi + m1.azr * m2.bxi * m2.cyr
   - m1.ayi * m2.bzi * m2.cxi + m1.ayi * m2.bzr * m2.cxr + m1.ayr * m2.bzr * m2.cxi + m1.ayr * m2.bzi * m2.cxr
   + m1.axi * m2.bzi * m2.cyi - m1.axi * m2.bzr * m2.cyr - m1.axr * m2.bzr * m2.cyi - m1.axr * m2.bzi * m2.cyr
   + m1.azi * m2.byi * m2.cxi - m1.azi * m2.byr * m2.cxr - m1.azr * m2.byr * m2.cxi - m1.azr * m2.byi * m2.cxr
   + m1.ayi * m2.bxi * m2.czi - m1.ayi * m2.bxr * m2.czr - m1.ayr * m2.bxr * m2.czi - m1.ayr * m2.bxi * m2.czr;

    // Second term: row b taken from m1, rows a and c from m2.
    real+=
   + m2.axr * m1.byr * m2.czr - m2.axi * m1.byi * m2.czr - m2.axi * m1.byr * m2.czi - m2.axr * m1.byi * m2.czi
   + m2.azr * m1.bxr * m2.cyr - m2.azi * m1.bxi * m2.cyr - m2.azi * m1.bxr * m2.cyi - m2.azr * m1.bxi * m2.cyi
   + m2.ayr * m1.bzr * m2.cxr - m2.ayi * m1.bzi * m2.cxr - m2.ayi * m1.bzr * m2.cxi - m2.ayr * m1.bzi * m2.cxi
   - m2.axr * m1.bzr * m2.cyr + m2.axi * m1.bzi * m2.cyr + m2.axi * m1.bzr * m2.cyi + m2.axr * m1.bzi * m2.cyi
   - m2.azr * m1.byr * m2.cxr + m2.azi * m1.byi * m2.cxr + m2.azi * m1.byr * m2.cxi + m2.azr * m1.byi * m2.cxi
   - m2.ayr * m1.bxr * m2.czr + m2.ayi * m1.bxi * m2.czr + m2.ayi * m1.bxr * m2.czi + m2.ayr * m1.bxi * m2.czi;
    imag+=
   - m2.axi * m1.byi * m2.czi + m2.axi * m1.byr * m2.czr + m2.axr * m1.byr * m2.czi + m2.axr * m1.byi * m2.czr
   - m2.azi * m1.bxi * m2.cyi + m2.azi * m1.bxr * m2.cyr + m2.azr * m1.bxr * m2.cyi + m2.azr * m1.bxi * m2.cyr
   - m2.ayi * m1.bzi * m2.cxi + m2.ayi * m1.bzr * m2.cxr + m2.ayr * m1.bzr * m2.cxi + m2.ayr * m1.bzi * m2.cxr
   + m2.axi * m1.bzi * m2.cyi - m2.axi * m1.bzr * m2.cyr - m2.axr * m1.bzr * m2.cyi - m2.axr * m1.bzi * m2.cyr
   + m2.azi * m1.byi * m2.cxi - m2.azi * m1.byr * m2.cxr - m2.azr * m1.byr * m2.cxi - m2.azr * m1.byi * m2.cxr
   + m2.ayi * m1.bxi * m2.czi - m2.ayi * m1.bxr * m2.czr - m2.ayr * m1.bxr * m2.czi - m2.ayr * m1.bxi * m2.czr;

    // Third term: row c taken from m1, rows a and b from m2.
    real+=
   + m2.axr * m2.byr * m1.czr - m2.axi * m2.byi * m1.czr - m2.axi * m2.byr * m1.czi - m2.axr * m2.byi * m1.czi
   + m2.azr * m2.bxr * m1.cyr - m2.azi * m2.bxi * m1.cyr - m2.azi * m2.bxr * m1.cyi - m2.azr * m2.bxi * m1.cyi
   + m2.ayr * m2.bzr * m1.cxr - m2.ayi * m2.bzi * m1.cxr - m2.ayi * m2.bzr * m1.cxi - m2.ayr * m2.bzi * m1.cxi
   - m2.axr * m2.bzr * m1.cyr + m2.axi * m2.bzi * m1.cyr + m2.axi * m2.bzr * m1.cyi + m2.axr * m2.bzi * m1.cyi
   - m2.azr * m2.byr * m1.cxr + m2.azi * m2.byi * m1.cxr + m2.azi * m2.byr * m1.cxi + m2.azr * m2.byi * m1.cxi
   - m2.ayr * m2.bxr * m1.czr + m2.ayi * m2.bxi * m1.czr + m2.ayi * m2.bxr * m1.czi + m2.ayr * m2.bxi * m1.czi;
    imag+=
   - m2.axi * m2.byi * m1.czi + m2.axi * m2.byr * m1.czr + m2.axr * m2.byr * m1.czi + m2.axr * m2.byi * m1.czr
   - m2.azi * m2.bxi * m1.cyi + m2.azi * m2.bxr * m1.cyr + m2.azr * m2.bxr * m1.cyi + m2.azr * m2.bxi * m1.cyr
   - m2.ayi * m2.bzi * m1.cxi + m2.ayi * m2.bzr * m1.cxr + m2.ayr * m2.bzr * m1.cxi + m2.ayr * m2.bzi * m1.cxr
   + m2.axi * m2.bzi * m1.cyi - m2.axi * m2.bzr * m1.cyr - m2.axr * m2.bzr * m1.cyi - m2.axr * m2.bzi * m1.cyr
   + m2.azi * m2.byi * m1.cxi - m2.azi * m2.byr * m1.cxr - m2.azr * m2.byr * m1.cxi - m2.azr * m2.byi * m1.cxr
   + m2.ayi * m2.bxi * m1.czi - m2.ayi * m2.bxr * m1.czr - m2.ayr * m2.bxr * m1.czi - m2.ayr * m2.bxi * m1.czr;

    return this;
  }
/******* scalar Products ***/
  public Complex scalarProduct(Vec p, Vec q){
    // Bilinear sum of p_k*q_k with no conjugation, so for p = q = (i,0,0) it is -1, not 1.
    real=p.xr*q.xr - p.xi*q.xi + p.yr*q.yr - p.yi*q.yi + p.zr*q.zr - p.zi*q.zi;
    imag=p.xr*q.xi + p.xi*q.xr + p.yr*q.yi + p.yi*q.yr + p.zr*q.zi + p.zi*q.zr;
    return this;
  }
  public Complex scalarProductConjugate(Vec p, Vec q){
    // Sums conj(p_k)*q_k: the sign of each p imaginary part is flipped before multiplying.
    real=p.xr*q.xr + p.xi*q.xi + p.yr*q.yr + p.yi*q.yi + p.zr*q.zr + p.zi*q.zi;
    imag=p.xr*q.xi - p.xi*q.xr + p.yr*q.yi - p.yi*q.yr + p.zr*q.zi - p.zi*q.zr;
    return this;
  }
  public Complex scalarProduct(Vec2 p, Vec2 q){
    // Two-coordinate form of the bilinear product above.
    real=p.xr*q.xr - p.xi*q.xi + p.yr*q.yr - p.yi*q.yi;
    imag=p.xr*q.xi + p.xi*q.xr + p.yr*q.yi + p.yi*q.yr;
    return this;
  }
  public Complex scalarProductConjugate(Vec2 p, Vec2 q){
    real=p.xr*q.xr + p.xi*q.xi + p.yr*q.yr + p.yi*q.yi;
    imag=p.xr*q.xi - p.xi*q.xr + p.yr*q.yi - p.yi*q.yr;
    return this;
  }
  
  public Complex matrixEval(Mat m, Vec p) {
    double xr,xi,yr,yi,zr,zi;
    // First computes M*p into locals using rows a, b and c, then takes the bilinear product of p
    // with it, giving p^T M p without conjugation.
    xr=m.axr*p.xr - m.axi*p.xi  + m.ayr*p.yr - m.ayi*p.yi  + m.azr*p.zr - m.azi*p.zi;
    yr=m.bxr*p.xr - m.bxi*p.xi  + m.byr*p.yr - m.byi*p.yi  + m.bzr*p.zr - m.bzi*p.zi;
    zr=m.cxr*p.xr - m.cxi*p.xi  + m.cyr*p.yr - m.cyi*p.yi  + m.czr*p.zr - m.czi*p.zi;
    xi=m.axr*p.xi + m.axi*p.xr  + m.ayr*p.yi + m.ayi*p.yr  + m.azr*p.zi + m.azi*p.zr;
    yi=m.bxr*p.xi + m.bxi*p.xr  + m.byr*p.yi + m.byi*p.yr  + m.bzr*p.zi + m.bzi*p.zr;
    zi=m.cxr*p.xi + m.cxi*p.xr  + m.cyr*p.yi + m.cyi*p.yr  + m.czr*p.zi + m.czi*p.zr;
    real=p.xr*xr - p.xi*xi  + p.yr*yr - p.yi*yi  + p.zr*zr - p.zi*zi;
    imag=p.xr*xi + p.xi*xr  + p.yr*yi + p.yi*yr  + p.zr*zi + p.zi*zr;
    return this;
  }  
  
  public boolean isEqual(Complex c) {
    // Exact comparison that ignores invalid, unlike equals(Complex).
    return c.real==real && c.imag==imag;
  }
  public boolean almostEquals(Complex c) {
    double r,i;
    r=c.real-real;
    i=c.imag-imag;
    // Tolerance is a box, not a disc: each part separately must differ by less than EPS, and NaN
    // parts give false.
    return r<EPS && r>-EPS && i< EPS && i>-EPS;
  }
  public boolean isZero() {
    // Negative zero compares equal to 0, so -0.0 counts as zero.
    return real==0 && imag==0;
  }
  public boolean isAlmostZero() {
    return real<EPS && real>-EPS && imag<EPS && imag>-EPS;
  }
  public boolean isReal() {
    return imag==0;
  }
  public boolean isAlmostReal() {
    // Uses the looser EPSBIG, 1e-6, not EPS.
    return imag<EPSBIG && imag>-EPSBIG;
  }
  public boolean isAlmostImaginary() {
	  return real<EPSBIG && real>-EPSBIG;
  }

  public Complex sqrt() {
    double n,w;
    // Principal root via polar form: modulus |z|^(1/2) and half the atan2 angle. For -4 the angle
    // is pi and the result is about 2i; an imaginary part of -0.0 makes atan2 give -pi and the
    // result about -2i.
    n=Math.sqrt(Math.sqrt(real*real+imag*imag));
    w=Math.atan2(imag,real);
    imag=n*Math.sin(w/2);
    real=n*Math.cos(w/2);
    return this;
  }
  public Complex sqrt1_3() {
    double n,w;
    // Cube root with angle in (-pi/3, pi/3]: modulus exp(log|z|/3), so zero gives exp(-infinity) =
    // 0. Example -8: modulus 2, angle pi/3, result 1+1.732i.
    n=Math.exp((Math.log(Math.sqrt(real*real+imag*imag)))/3);
    w=Math.atan2(imag,real);
    imag=n*Math.sin(w/3);
    real=n*Math.cos(w/3);
    return this;
  }  

  public Complex sqrt2_3() {
    double n,w;
    n=Math.exp((Math.log(Math.sqrt(real*real+imag*imag)))/3);
    // Squares the cube-root modulus and doubles the angle, giving z^(2/3); 8 yields 4.
    n=n*n;
    w=Math.atan2(imag,real);
    imag=n*Math.sin(2*w/3);
    real=n*Math.cos(2*w/3);
    return this;
  }  

  public Complex maxValue(Vec v) {
    double mx,my,mz;
    mx=v.xr*v.xr+v.xi*v.xi;
    my=v.yr*v.yr+v.yi*v.yi;
    mz=v.zr*v.zr+v.zi*v.zi;
    // Picks the coordinate with the largest squared modulus; x needs to beat both others strictly,
    // ties between y and z go to z, and all-equal picks z.
    if(mx>my && mx>mz) {
      real=v.xr;
      imag=v.xi;
    } else if(my>mz) {
      real=v.yr;
      imag=v.yi;
    } else {
      real=v.zr;
      imag=v.zi;
    }
    return this;
  }
  public Complex maxValue(Mat m) {
    // Scans rows a, b, c and columns x, y, z in order with a strict <, so on ties the first
    // largest entry wins, the opposite of the Vec version.
    real=m.axr;
    imag=m.axi;
    double max,may;
    max=(m.axr*m.axr + m.axi*m.axi);
    if (max<(may=m.ayr*m.ayr + m.ayi*m.ayi)) { max=may;real=m.ayr;imag=m.ayi; }
    if (max<(may=m.azr*m.azr + m.azi*m.azi)) { max=may;real=m.azr;imag=m.azi; }

    if (max<(may=m.bxr*m.bxr + m.bxi*m.bxi)) { max=may;real=m.bxr;imag=m.bxi; }
    if (max<(may=m.byr*m.byr + m.byi*m.byi)) { max=may;real=m.byr;imag=m.byi; }
    if (max<(may=m.bzr*m.bzr + m.bzi*m.bzi)) { max=may;real=m.bzr;imag=m.bzi; }

    if (max<(may=m.cxr*m.cxr + m.cxi*m.cxi)) { max=may;real=m.cxr;imag=m.cxi; }
    if (max<(may=m.cyr*m.cyr + m.cyi*m.cyi)) { max=may;real=m.cyr;imag=m.cyi; }
    if (max<(may=m.czr*m.czr + m.czi*m.czi)) { max=may;real=m.czr;imag=m.czi; }

    return this;
  }

  /**
   * The shared constants are ordinary mutable instances, so a mutating call on one changes it for
   * every user; pass them only as arguments or copy them first.
   */
  public static final Complex ZERO = new Complex();

  public static final Complex ONE = new Complex(1);
  public static final Complex MINUS_ONE = new Complex(-1);
  public static final Complex i = new Complex(0,1);
  /**
   * e1 and e2 are the two non-real cube roots of unity, -1/2 plus or minus i*sqrt(3)/2.
   */
  public static final Complex e1 = new Complex(-0.5,  Math.sqrt(3)*0.5);
  public static final Complex e2 = new Complex(-0.5, -Math.sqrt(3)*0.5);
  /**
   * EPS is used by almostEquals, both isAlmostZero checks on fields, isTrue and reduceImagPi;
   * EPSBIG is used by isAlmostReal and isAlmostImaginary.
   */
  public static final double EPS = 1e-10;
  public static final double EPSBIG = 1e-6;
  
  /**
   * Both parts are infinite; div(double,double) uses it for a nonzero value divided by zero.
   */
  public static final Complex infinity = new Complex(
    Double.POSITIVE_INFINITY,
    Double.POSITIVE_INFINITY );

  public static final Complex nan = new Complex(Double.NaN,Double.NaN);

  public static final DecimalFormat df = new DecimalFormat("##0.##");

  public String toString() {
    // Casting to float keeps about seven digits, so 1.0/3 prints as 0.33333334+i*0.0 and parse
    // cannot recover the exact double.
    return (float)real+"+i*"+(float)imag; 
  }

  /**
   * Reads back the text of toString, e.g. "1.5+i*-2.0".
   */
  public static Complex parse(String s) {
    // Splits at the first "+i*" and parses each side as a double, so NaN and Infinity parts read
    // back.
    int sep = s.indexOf("+i*");
    return new Complex(Double.parseDouble(s.substring(0, sep)),
                       Double.parseDouble(s.substring(sep + 3)));
  }

  public static boolean isParsable(String s) {
    // Checked first because parse, with no separator, would throw StringIndexOutOfBoundsException
    // from substring, which the catch below does not handle.
    if (s.indexOf("+i*") < 0) return false;
    try {
      parse(s);
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  public String toPrintString() {
	  // Formatting is done by CindyFormatter; 40 is only the buffer's initial capacity.
	  StringBuffer sb=new StringBuffer(40);
	  CindyFormatter.format(sb, this);
	  return sb.toString();
  }
  public static String toPrintString(double r, double i) {
    return CindyFormatter.format(new StringBuffer(40),r,i).toString();
  }
  public static String toPrintString(double r, double i, DecimalFormat df) {
	  StringBuffer sb=new StringBuffer(40);
	  CindyFormatter.formatDF(sb, r, i, df);
	  return sb.toString();
  }

  public String toPrintString(DecimalFormat df) {
	  StringBuffer sb=new StringBuffer(40);
	  CindyFormatter.formatDF(sb, this, df);
	  return sb.toString();
  }

  
  public void appendToStringBuffer(StringBuffer sb, CindyFormatter f) {
	  // The formatter argument f is not used; the static format is called instead.
	  CindyFormatter.format(sb, this);
  }

  public void linComb(Tracable from, Tracable to, Complex lambda){
    // Computes (1-lambda)*a + lambda*b for complex lambda: lambda 0 gives a, 1 gives b and 0.5 the
    // midpoint. real is written before imag reads a.real, so the receiver must be neither from nor
    // to.
    Complex a=(Complex)from,b=(Complex)to;

    real=(1-lambda.real)*a.real + lambda.imag*a.imag
      +  lambda.real*b.real - lambda.imag*b.imag;
    imag=(1-lambda.real)*a.imag - lambda.imag*a.real
      +  lambda.real*b.imag + lambda.imag*b.real;
    }

  public Complex disturb(double n){
    // Adds to each part an offset uniform in [-s/2, s/2) with s = 0.1 + |z|*n; for z = 0 each part
    // moves by less than 0.05.
    double s=0.1+Math.sqrt(abs2())*n;
    real+=(Math.random()-0.5)*s;
    imag+=(Math.random()-0.5)*s;
    return this;
  }

  public Complex logXX(Complex x) {
	    // Logarithm with imaginary part in [0, 2pi). A negative real with imaginary part -0.0 gets
	    // pi rather than the -pi atan2 would return; log(0) has real part negative infinity.
	    double s=Math.sqrt(x.abs2());
	    double i=x.imag;
	    imag=Math.atan2(x.imag,x.real);
	    if (i<0)
	    	imag=imag+2*Math.PI;
	    if (i==0 && x.real<0)
	    	imag=Math.PI;  // also covers a negative zero imaginary part
	    real=Math.log(s);
	    return this;
  }
  public Complex log(Complex x) {
	  // Same [0, 2pi) branch as logXX but without the negative-zero correction, so -1 with
	  // imaginary part -0.0 gives imaginary part -pi. pow uses this variant.
	  double s=Math.sqrt(x.abs2());
	  if (x.imag<0) 
		  imag=Math.atan2(x.imag,x.real)+2*Math.PI;			    
	  else
		  imag=Math.atan2(x.imag,x.real);
	  real=Math.log(s);
	  return this;
  }
  public Complex logpm(Complex x) {
	    // Principal logarithm with imaginary part in (-pi, pi]: the result is first mapped to [0,
	    // 2pi), then anything above pi is moved down by 2pi. Example -i: -pi/2, plus 2pi gives
	    // 3pi/2, minus 2pi gives -pi/2.
	    double s=Math.sqrt(x.abs2());
	    double i=x.imag;
	    imag=Math.atan2(x.imag,x.real);
	    if (i<0)
	    	imag=imag+2*Math.PI;
	    if (i==0 && x.real<0)
	    	imag=Math.PI;    // also covers a negative zero imaginary part
	    if (imag>Math.PI)
	      imag=imag-2*Math.PI;
	    real=Math.log(s);
	    return this;
  }
  
  /**
   * Scratch values for arccos, arcsin, arctan, tan, splitMultR, splitMultI, det2 and splitDet;
   * arguments passed to those methods must not be tmp or tmp1.
   */
  public static final Complex tmp = new Complex();
  public static final Complex tmp1 = new Complex();
  
  public Complex arccos(Complex x) {
	    // Computes pi/2 + i*log(iz + sqrt(1 - z^2)) with the principal log; x = 0 gives sqrt(1) =
	    // 1, log 1 = 0 and the result pi/2. The receiver may be x because x is read before logpm
	    // writes this.
	    tmp.assign(x);
	    tmp.mul(x).neg().add(1).sqrt();
	    tmp1.assign(x).mul(0,1).add(tmp);
	    logpm(tmp1).mul(0,1).add(Math.PI/2);
	    usage=ANGLE;
	    return this;
}

  public Complex arcsin(Complex x) {
	    // Computes -i*log(iz + sqrt(1 - z^2)); x = 1 gives tmp = 0, tmp1 = i, log i = i*pi/2 and
	    // the result pi/2.
	    tmp.assign(x);
	    tmp.mul(x).neg().add(1).sqrt();
	    tmp1.assign(x).mul(0,1).add(tmp);
	    logpm(tmp1).mul(0,-1);
	    usage=ANGLE;
	    return this;
}

  public Complex arctan(Complex x) {
	    // Computes (i/2)*(log(1 - iz) - log(1 + iz)); x = 1 gives logs ln(sqrt 2) minus and plus
	    // i*pi/4, whose difference -i*pi/2 times i/2 yields pi/4.
	    tmp.assign(x).mul(0,-1).add(1);
	    tmp.logpm(tmp);
	    tmp1.assign(x).mul(0,1).add(1);
	    tmp1.logpm(tmp1);
	    tmp.sub(tmp1).mul(0,0.5);
	    assign(tmp);
	    
	    // Set after assign, which copied tmp's usage.
	    usage=ANGLE;
	    return this;
  }

  
  public Complex exp(Complex x) {
    // e^re*(cos im + i sin im); x.imag is still unchanged when imag is written, so the receiver
    // may be x.
    double n = Math.exp(x.real);
    real=n*Math.cos(x.imag);
    imag=n*Math.sin(x.imag);
    return this;
  }
  
  
  public Complex cos(Complex x) {
    double imag1,imag2,real1,real2;
    double n;
    // Builds e^(-iz) into real1/imag1 and e^(iz) into real2/imag2, then averages them; all reads
    // of x come before any write.
    n= Math.exp(x.imag);
    imag1=n*Math.sin(-x.real);
    real1=n*Math.cos(-x.real);
    n= Math.exp(-x.imag);
    imag2=n*Math.sin(x.real);
    real2=n*Math.cos(x.real);
    imag=(imag1+imag2)/2;
    real=(real1+real2)/2;
    // Parts whose magnitude is below 1e-15 are snapped to 0, so cos(pi/2) gives exactly 0 rather
    // than about 6e-17.
    if (imag*imag<1e-30) imag=0;
    if (real*real<1e-30) real=0;
    return this;
  }

  public Complex tan(Complex x) {
    // Because cos snaps tiny parts to 0, tan(pi/2) reaches the zero-divisor path in div and yields
    // infinity with invalid set.
    tmp.sin(x);
    tmp1.cos(x);
    quot(tmp, tmp1);
    return this;
  }

  public Complex sin(Complex x) {
    double imag1,imag2,real1,real2;
    double n;
    n= Math.exp(x.imag);
    imag1=n*Math.sin(-x.real);
    real1=n*Math.cos(-x.real);
    n= Math.exp(-x.imag);
    imag2=n*Math.sin(x.real);
    real2=n*Math.cos(x.real);
    // Divides e^(iz) - e^(-iz) by 2i, which swaps the parts: real gets (imag2 - imag1)/2 and imag
    // gets (real1 - real2)/2.
    real=-(imag1-imag2)/2;
    imag=(real1-real2)/2;
    if (imag*imag<1e-30) imag=0;
    if (real*real<1e-30) real=0;
    return this;
  }

  
  
  /**
   * Reference point and determinant scratch values reused by every Vec-based crossratio overload.
   */
  private final static Vec ref = new Vec(0,0,0);
  public static final Complex ca = new Complex();
  public static final Complex cb = new Complex();
  public static final Complex cc = new Complex();
  public static final Complex cd = new Complex();

  public Complex crossratioConverter(Vec2 v) {
    // Computes y/(x+y) from the two coordinates; x = y = 1 gives 0.5, and a zero sum goes through
    // inverse's invalid path.
    real=v.xr+v.yr;
    imag=v.xi+v.yi;
    inverse().mul(v.yr,v.yi);
    return this;
  }
  public Complex crossratioI(Vec a, Vec b, Vec c, Vec d) {
    // A fixed reference vector is used instead of a random one, so repeated calls give the same
    // result.
    ref.assign(0,1,-1,0,0,0);
    ca.det(ref, a, c);
    cb.det(ref, b, d);
    cc.det(ref, a, d);
    cd.det(ref, b, c);
    // Cross-ratio [r,a,c][r,b,d] / ([r,a,d][r,b,c]) from determinants with the reference point r.
    assign(ca).mul(cb).div(cc).div(cd);
    return this;
  }
  public Complex crossratio(Vec a, Vec b, Vec c, Vec d) {
    // A new random reference point is drawn on every call; the ratio in general depends on it, and
    // for collinear points it does not.
    ref.random();
    ca.det(ref, a, c);
    cb.det(ref, b, d);
    cc.det(ref, a, d);
    cd.det(ref, b, c);
    assign(ca).mul(cb).div(cc).div(cd);
    return this;
  }
  public Complex crossratio(Complex a, Complex b, Complex c, Complex d) {
    // Cross-ratio (a-c)(b-d)/((a-d)(b-c)); 0, 1, 2, 3 give (-2)(-2)/((-3)(-1)) = 4/3.
    ca.diff(a, c);
    cb.diff(b, d);
    cc.diff(a, d);
    cd.diff(b, c);
    assign(ca).mul(cb).div(cc).div(cd);
    return this;
  }
  public Complex crossratio(Vec ref, Vec a, Vec b, Vec c, Vec d) {
    ca.det(ref, a, c);
    cb.det(ref, b, d);
    cc.det(ref, a, d);
    cd.det(ref, b, c);
    assign(ca).mul(cb).div(cc).div(cd);
    return this;
  }
  public Complex crossratio(Mat con, Vec a, Vec b, Vec c, Vec d) {
    // The reference point is drawn on the conic con.
    ref.randomOnConic(con);
    ca.det(ref, a, c);
    cb.det(ref, b, d);
    cc.det(ref, a, d);
    cd.det(ref, b, c);
    assign(ca).mul(cb).div(cc).div(cd);
    return this;
  }

  /**
   * Scratch values used only by area.
   */
  public static final Complex ax = new Complex();
  public static final Complex bx = new Complex();
  public static final Complex ay = new Complex();
  public static final Complex by = new Complex();
  public static final Complex det = new Complex();
  public static final Complex det3 = new Complex();

  public Complex area(Mat conic) {
    // Reads the upper-left 2x2 entries of the conic matrix; area is pi*|det M| divided by (ax*by -
    // bx*ay)^(3/2).
    ax.ax(conic);
    bx.bx(conic);
    ay.ay(conic);
    by.by(conic);

    ax.mul(by);
    bx.mul(ay);
    det.assign(ax).sub(bx);    
    det3.assign(det).mul(det).mul(det).sqrt();
    // Writing det(conic) into this must come after all scratch values are ready, so the receiver
    // must not be one of them. Unit circle diag(1,1,-1): det -1, det3 1, so the result is -pi,
    // flipped to pi below.
    det(conic).div(det3).mul(3.141592653589793);
    if(real < 0)
      neg();
    return this;
  }


  public Complex splitAddR(final Complex ar, final Complex ai, final Complex br,final Complex bi) {
    assign(ar).add(br);
    return this;
  }
  public Complex splitAddI(final Complex ar, final Complex ai, final Complex br,final Complex bi) {
    assign(ai).add(bi);
    return this;
  }
  public static void splitAdd(final Complex ar, final Complex ai, final Complex br,final Complex bi, final Complex resR, final Complex resI) {
    // resR is written before resI reads the inputs, so neither result may be one of the inputs.
    resR.splitAddR(ar, ai, br, bi);
    resI.splitAddI(ar, ai, br, bi);
  }

  public Complex splitSubR(final Complex ar, final Complex ai, final Complex br,final Complex bi) {
    assign(ar).sub(br);
    return this;
  }
  public Complex splitSubI(final Complex ar, final Complex ai, final Complex br,final Complex bi) {
    assign(ai).sub(bi);
    return this;
  }
  public static void splitSub(final Complex ar, final Complex ai, final Complex br,final Complex bi, final Complex resR, final Complex resI) {
    resR.splitSubR(ar, ai, br, bi);
    resI.splitSubI(ar, ai, br, bi);
  }


 public Complex splitNegR(final Complex ar, final Complex ai) {
    assign(ar).neg();
    return this;
  }
  public Complex splitNegI(final Complex ar, final Complex ai) {
    assign(ai).neg();
    return this;
  }
  public static void splitNeg(final Complex ar, final Complex ai, final Complex resR, final Complex resI) {
    resR.splitNegR(ar, ai);
    resI.splitNegI(ar, ai);
  }

  public Complex splitMultR(final Complex ar, final Complex ai, final Complex br,final Complex bi) {
    // Real half ar*br - ai*bi, built through tmp; inputs must not be tmp.
    assign(ar).mul(br);
    tmp.assign(ai).mul(bi);
    sub(tmp);
    return this;
  }
  public Complex splitMultI(final Complex ar, final Complex ai, final Complex br,final Complex bi) {
    // Imaginary half ar*bi + ai*br.
    assign(ar).mul(bi);
    tmp.assign(ai).mul(br);
    add(tmp);
    return this;
  }
  public static void splitMult(final Complex ar, final Complex ai, final Complex br,final Complex bi, final Complex resR, final Complex resI) {
    resR.splitMultR(ar, ai, br, bi);
    resI.splitMultI(ar, ai, br, bi);
  }

  public Complex det2(final Complex a, final Complex b, final Complex c, final Complex d) {
	  // a*d - b*c; b*c goes to tmp first, so the receiver must not be d, which assign(a) would
	  // overwrite. Example 1,2,3,4 gives -2.
	  tmp.assign(b).mul(c);
	  assign(a).mul(d).sub(tmp);
	  return this;
  }
  public Complex splitDetR(final Complex ar, final Complex ai, final Complex br,final Complex bi, final Complex cr, final Complex ci,final Complex dr, final Complex di) {
    // Real half of (ar+ai j)(dr+di j) - (br+bi j)(cr+ci j): det2 of the real parts minus det2 of
    // the imaginary parts.
    tmp1.det2(ai,bi,ci,di);
    det2(ar,br,cr,dr).sub(tmp1);
    return this;
  }
  public Complex splitDetI(final Complex ar, final Complex ai, final Complex br,final Complex bi, final Complex cr, final Complex ci,final Complex dr, final Complex di) {
    // Imaginary half: ar*di - br*ci plus ai*dr - bi*cr, each formed with det2.
    tmp1.det2(ai,bi,cr,dr);
    det2(ar,br,ci,di).add(tmp1);
    return this;
  }
  public static void splitDet(final Complex ar, final Complex ai, final Complex br,final Complex bi, final Complex cr, final Complex ci,final Complex dr, final Complex di, final Complex resR, final Complex resI) {
    resR.splitDetR(ar, ai, br, bi, cr, ci, dr, di);
    resI.splitDetI(ar, ai, br, bi, cr, ci, dr, di);	  
  }

  public Assignable getCopy() {
	  Complex ret = new Complex(this);
	  // The copy constructor already copies every field; this assign repeats that copy.
	  ret.assign(this);
	  return (Assignable) ret;
  }
  
  /** tests whether a, mapped by m, has an almost vanishing scalar product with b
   */
  private final static Vec tmpv = new Vec(0,0,0);
  /**
   * Scratch values for orthTest; the bilinear product is unconjugated and passes when each part is
   * within EPS of 0.
   */
  private final static Complex tmpcc = new Complex();
  public static boolean orthTest(Vec a, Vec b, Mat m) { 
	  tmpv.assign(a).mul(m);
	  tmpcc.scalarProduct(tmpv, b);
	  return tmpcc.isAlmostZero();   
  }

public String nicePrint() {
	return toPrintString();
}

public String nicePrint(CindyFormatter formatter) {
	// Only ANGLE values use the formatter; otherwise it is ignored.
	if(usage == ANGLE){
		return printAngle(formatter);
	};
	return toPrintString();
}

public String printAngle(CindyFormatter f) {
	StringBuffer sb=new StringBuffer(30);
	// A null formatter gives an empty string; otherwise every comma in the angle text becomes a
	// point, so 3,14 becomes 3.14.
	if (f!=null) {
		f.formatAngle(sb, this);
		String s=sb.toString();
		return s.replace(',', '.');
	}
	return "";
}

public FormulaValue copy() {
	return (Complex)getCopy();
}

public boolean isNull() {
	return false;
}

public Complex reduceImagPi() {
	// Sets imag to 0 when it lies within EPS of -pi or pi, so log(-1) ends up as 0; the real part
	// is untouched.
	if (imag+Math.PI>-EPS && imag+Math.PI<EPS)
		imag=0;
	if (imag-Math.PI>-EPS && imag-Math.PI<EPS)
		imag=0;
	return this;
}
public void exchangeValue(Complex z) {
	double r=z.real();
	double i=z.imag();
	// Swaps values only: z's invalid and usage are reset by assign, while this object's flags stay
	// as they were.
	z.assign(real, imag);
	real=r;
	imag=i;
}

public Complex addProd(Complex w, Complex z) {
	// this += w*z; real is updated before imag is computed, so neither w nor z may be the
	// receiver.
	real=real+w.real*z.real-w.imag*z.imag;
	imag=imag+w.real*z.imag+w.imag*z.real;
	return this;
}

public Complex addProd(Complex w, double c) {
	real=real+w.real*c;
	imag=imag+w.imag*c;
	return this;
}

public Complex subProd(Complex w, Complex z) {
	real=real-(w.real*z.real-w.imag*z.imag);
	imag=imag-(w.real*z.imag+w.imag*z.real);
	return this;
}

public Complex subProd(Complex w, double c) {
	real=real-w.real*c;
	imag=imag-w.imag*c;
	return this;
}

public Complex addDiv(Complex w, Complex z) {
	// this += w/z using the conjugate of z; for w=1+2i and z=3+4i, 0.44+0.08i is added. A zero z
	// leaves the value unchanged and only sets invalid.
	double div=z.real*z.real+z.imag*z.imag;
	if (div!=0) {
		real+=(w.real*z.real+w.imag*z.imag)/div;
		imag+=(w.imag*z.real-w.real*z.imag)/div;	
	} else {
		invalid=1;
	}
	return this;
}

public Complex konj() {
	imag=-imag;
	return this;
}

public double abs(double real, double imag) {
	// Scales by the larger part so no square can overflow: for 1e200 and 1e200 it returns
	// 1e200*sqrt(2) instead of infinity. For 3 and 4: temp = 0.75 and 4*sqrt(1.5625) = 5.
	double absReal= Math.abs(real);
	double absImag=Math.abs(imag);
	if (absReal+absImag==0) return 0;
	if (absReal>=absImag) {
		double temp=absImag/absReal;
		return absReal*Math.sqrt(1+temp*temp);
	} else {
		double temp=absReal/absImag;
		return absImag*Math.sqrt(1+temp*temp);
	}
}
public double abs(Complex c) {
	return abs(c.real, c.imag);
}

public double abs() {
	return abs(real,imag);
}


public boolean isAlmostZero(double eps) {
	// Same box test as isAlmostZero(), with a caller-chosen tolerance.
	return real<eps && real>-eps && imag<eps && imag>-eps;
}

public boolean almostEquals(double real, double imag) {
  double r,i;
  // The parameters shadow the fields, so the fields are reached through this.
  r=real-this.real;
  i=imag-this.imag;
  return r<EPS && r>-EPS && i< EPS && i>-EPS;
}

public Complex pow(double p) {
	// A real base goes straight to Math.pow, so a negative base with a non-integer exponent yields
	// NaN; otherwise exp(p*log z) is used with log's [0, 2pi) branch, so i^2 gives about -1.
	if (imag==0) real=Math.pow(real, p);
	else {
		exp(log(this).mul(p));
	}
	
	return this;
}

public Complex mulPowDiv(double re, double im, double div, double pow) {
	// The old value is saved first because assign overwrites it; this=2, re=8, im=0, div=2,
	// pow=0.5 gives (8/2)^0.5*2 = 4.
	double cr=real;
	double ci=imag;
	return assign(re,im).div(div).pow(pow).mul(cr,ci);
}

public Complex add(double re, double im) {
	real+=re;
	imag+=im;
	return this;
}

public static boolean isInfinite(Complex v) {
	// Only the real part is checked, so 0 + infinity*i is not reported as infinite.
	return Double.isInfinite(v.real);
}

public boolean isInfinite() {
	return Double.isInfinite(real);
}

public Complex min(Complex a, Complex b) {
	// Taken part by part, so min(1+5i, 2+3i) is 1+3i, which is neither input; usage is reset by
	// assign.
	assign(Math.min(a.real, b.real), Math.min(a.imag,b.imag));
	return this;
}


public Complex max(Complex a, Complex b) {
	assign(Math.max(a.real, b.real), Math.max(a.imag,b.imag));
	return this;
}

// formula value
public FormulaValue add(FormulaValue b) {
	// Non-complex operands give Nada.INSTANCE; a Complex operand is added into this in place.
	if (b.getType()!=COMPLEX)
		return Nada.INSTANCE;
	return add((Complex) b); 
}


public void recallCalled() {
}

public String toTeXForm() {
	// TeX output is produced by CindyFormatter.
	return toTeXForm(real, imag);
}
public static String toTeXForm(double cxr, double cxi) {
    return CindyFormatter.formatTeX(new StringBuffer(40),cxr,cxi).toString();
}
public void writeXML(XML out) {
    // A zero imaginary part, including -0.0, writes just a double element; otherwise the real and
    // imaginary doubles are wrapped in a complex element.
    if (imag!=0)
        out.openTag("complex");
    out.openTag("double");
    out.print(real);
    out.closeTag("double");
    if (imag!=0) {
        out.openTag("double");
        out.print(imag);
        out.closeTag("double");
        out.closeTag("complex");
    }
}
public void writeXMLArg(XML out, boolean b) {
 // The boolean flag is not used.
 writeXML(out);   
}

}
