/*
 * A pair of complex coordinates, each stored as real and imaginary parts, with a state flag where
 * 1 marks a degenerate result. It is filled from points, from a vector by dividing its x and y by
 * its complex z, or from products of determinants normalized to unit length. It renders itself as
 * plain text, a bracketed pair or a LaTeX column.
 */
package de.telnetec.math;

import app.export.Coordinates;
import common.Instantiable;
import de.telnetec.geometry.GeometryFormatter;
import de.telnetec.geometry.formula.TupleList;

public final class Vec2 implements Coordinates, Instantiable, Assignable, Expression, Countable { 
  
	public double re1,im1, re2, im2;
	public int state;

	/**
	 * Scratch values shared by every instance; each setFromLines call overwrites them, so their
	 * contents mean nothing between calls.
	 */
	private static Vec scratchVec = new Vec(0,0,0);
	
	private static Complex 
	  scratchA = new Complex(), 
	  scratchB = new Complex(),
	  scratchC = new Complex(),
	  scratchD = new Complex();
	  
	public void fillVec(Vec out) {
      out.setCoordinates(re1, im1, re2, im2,1,0);
	}
	public Vec2(){}

  public String format(GeometryFormatter gf) {
    return toString2();
  }

  public String toString2() {
    StringBuffer sb = new StringBuffer();
    sb.append("[");
    sb.append(Complex.format(re1,im1));
    sb.append(",");
    sb.append(Complex.format(re2,im2));
    sb.append("]");
    return sb.toString();
  }

  public Expression copy() {
    return (Vec2) copyValue();
  }

  public boolean isNull() {
    return false;
  }

  public void setZero() {}

  public Expression toGeometry() {
    return this;
  }
  
    private Vec2(Vec2 v2){
		re1=v2.re1; re2=v2.re2; 
		im1=v2.im1; im2=v2.im2;
		state=v2.state;
	}
	public void assignFrom(Assignable value) {
		set((Vec2)value);
	}
    public Vec2 set(Vec2 v2) {
		re1=v2.re1; re2=v2.re2; 
		im1=v2.im1; im2=v2.im2;
		state=v2.state;
		return this;
	}

	public Vec2 setFromVec(Vec vec){
		// Takes x and y and divides each by the complex third coordinate z, multiplying by the
		// conjugate of z over |z|².
		re1=vec.xRe; re2=vec.yRe; im1=vec.xIm; im2=vec.yIm;
		state = vec.state;
        double x=vec.zRe;
        double y=vec.zIm;
		double den = (x*x+y*y);
		// A zero third coordinate gives all zeros with state 1 instead of dividing.
		if (den == 0) {
			return setZero2();
		}
		// Example: x = 2+0i and z = 2+0i give den 4, dx = (2·2+0)/4 = 1 and dy = 0.
		double dx = (re1*x + im1*y) / den;
		double dy = (-re1*y + im1*x) / den;
		re1=dx; im1=dy;
		dx = (re2*x + im2*y) / den;
		dy = (-re2*y + im2*x) / den;
		re2=dx; im2=dy;
		return this;
	}

		

		
  public Object clone(){
    return new Vec2(this);

    }
    public boolean sameAs(Object doublevalue){
      Vec2 a = (Vec2) doublevalue;
        // Exact comparison of all four parts and state; the argument must be a Vec2.
        if (re1!=a.re1 ||re2!=a.re2 || im1!=a.im1 || im2!=a.im2  || state != a.state) return false;
        return true;
    }
    public void copyTo(Object doublevalue){
    ((Vec2)doublevalue).set(this);
    }
    public void copyFrom(Object doublevalue){
    set((Vec2)doublevalue);
    }
		
	
	public Vec2(double x, double y){
		// Imaginary parts keep their default of zero.
		re1 = x;
		re2 = y;
		state = 0;
	}
	
	public Vec2 setPoint(double x, double y){
		re1 = x; im1 = 0; 
		re2 = y; im2= 0;
		state = 0;
		return this;
	}
	public Vec2 setPoints(double x1, double y1, double x2, double y2){
		// Each argument pair becomes one complex coordinate: x1+i·y1 first, x2+i·y2 second.
		re1 = x1; re2 = x2;
		im1 = y1; im2 = y2;
		state = 0;
		return this;
	}
	
	//Fehlerhafte Punkte
	private Vec2 setZero2() {
		re1=0; re2=0; im1=0; im2=0;
		state = 1;
		return this;
	}
	
	public String toString(){
	  return "["+re1+"+i*"+im1 +","+ re2+"+i*"+im2+"]";
	}
	public Instantiable newInstance(){
		return new Vec2();
	}
	
    public Assignable copyValue(){
    Vec2 newcomplex = new Vec2();
    newcomplex.assignFrom(this);
    return newcomplex;
    }
	
		
	/**
	 * Sets the coordinates from products of determinants of the four vectors
	 * and normalizes the result.
	 */
	public Vec2 setFromLines(Vec v1, Vec v2, Vec v3, Vec v4) {
		scratchVec.setReference();
		scratchA.setDeterminant(scratchVec, v1, v3);
		scratchB.setDeterminant(scratchVec, v2, v4);
		scratchC.setDeterminant(scratchVec, v1, v4);
		scratchD.setDeterminant(scratchVec, v2, v3);
		scratchA.multiply(scratchB);
		scratchC.multiply(scratchD);
		re1=scratchA.re; re2=scratchC.re;
		im1=scratchA.im; im2=scratchC.im;
		state = 0;
		state = 0;
		// Divides by the Euclidean length of all four parts: parts (3,0,4,0) have length 5 and
		// become (0.6,0,0.8,0); a zero length gives state 1 instead.
		double scale = re1*re1+im1*im1+re2*re2+im2*im2;
		if (scale != 0) {
			scale = Math.sqrt(scale);
			re1/=scale;im1/=scale;
			re2/=scale;im2/=scale;
		}
		else setZero2();
		return this;
	}
	
  public boolean isNotEmpty() {
		// Empty only when all four parts are zero; state is not consulted.
		if (re1 == 0 && re2 == 0 && im1 == 0 && im2 == 0) return false;
		else return true;
	}
	
	public String toLatex(){
	  StringBuffer sb = new StringBuffer();
	  sb.append("\\begin{parray}");
	  sb.append(Complex.formatLatex(re1,im1));
	  sb.append("\\\\");
	  sb.append(Complex.formatLatex(re2,im2));
	  sb.append("\\end{parray}");
	  return sb.toString();
	}
	
  public boolean isValid() {
    return false;
  }
	
  public double getDefaultValue() {
    return 0;
  }
	
  public TupleList asMatrix() {
    TupleList list = new TupleList();
    // Fresh Complex objects, so the list does not change with this vector.
    Complex c1=new Complex(re1,im1);
	Complex c2=new Complex(re2,im2);
    list.add(c1); list.add(c2);
    return list;
  }
	
  public boolean isLessThan(Expression f) {
      return false;
  }

  public boolean isScalar() {
    return false;
  }

  public boolean isList() {
    return true;
  }

  public int count(){
    return 0;
  }
}
