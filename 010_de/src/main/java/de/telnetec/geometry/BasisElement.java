/*
 * Keeps a basis element's forward and inverse Interval transforms, with a EuclideanBasis helper
 * that is bound to this element and recomputed whenever it is updated or given new vectors.
 * Vectors and intervals pass through the apply and conjugate methods, which change their argument
 * in place and return it. Serialization writes the two intervals and then seven saved basis values
 * in one fixed order, which readFrom reads back in the same order. A click toggles this element as
 * the kernel's selected basis.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Basis;
import de.telnetec.math.Interval;
import de.telnetec.math.Vec;
import de.telnetec.ports.GeometryWrapperFactory;
import de.telnetec.ports.Port;
import de.telnetec.ports.VisitResult;
import de.telnetec.proguard.Load;

import java.util.Vector;

public class BasisElement extends AbstractDockablePG {
  public Interval forward  = new Interval();
  public Interval inverse  = new Interval();

	/**
	 * Bound to this element only if unbound in update and setBasisVectors, but rebound every time
	 * by reinitialize; each path ends in recompute.
	 */
	public EuclideanBasis basis = new EuclideanBasis();
	public Vector pending = new Vector();
  
  public BasisElement(Port c2) {
    super(c2);
  }

  public void reinitialize() {
  	basis.setElement(this);
  	basis.recompute();
  }
  
  public void update() {
  	if (basis.getElement() == null) {
  		basis.setElement(this);
  	}
		basis.recompute();
  }
  
	/**
	 * All four vectors are assigned before the single recompute, so the basis is never recomputed
	 * from a partly replaced set.
	 */
	public void setBasisVectors(Vec a, Vec b, Vec c, Vec d) {
  	if (basis.getElement() == null) {
  		basis.setElement(this);
  	}
		basis.firstVector = a;
		basis.secondVector = b;
		basis.thirdVector = c;
		basis.fourthVector = d;
		basis.recompute();
  }
  
	/**
	 * Only forward's kind decides this; inverse is not checked.
	 */
	public boolean isDefined() {
		return forward.kind!=0;
	}
	public void readFrom(ElementStream si) {
    super.readFrom(si);
    // This order must match writeTo exactly: forward, inverse, then the seven saved values.
    si.read(forward);
    si.read(inverse);
    si.read(basis.savedFirst);
    si.read(basis.savedSecond);
    si.read(basis.savedThird);
    si.read(basis.savedFourth);
    si.read(basis.savedFifth);
    si.read(basis.savedSixth);
    si.read(basis.savedSeventh);
  }
  
  public void writeTo(ElementStream so) {
    super.writeTo(so);
    so.write(forward);
    so.write(inverse);
    so.write(basis.savedFirst);
    so.write(basis.savedSecond);
    so.write(basis.savedThird);
    so.write(basis.savedFourth);
    so.write(basis.savedFifth);
    so.write(basis.savedSixth);
    so.write(basis.savedSeventh);
  }
  
	/**
	 * Equality compares class and the forward interval only; inverse and the basis vectors are
	 * ignored.
	 */
	public boolean isSameAs(PGElement c2) {
		return c2.getClass() == getClass() && 
		((BasisElement) c2).forward.isEqualTo(forward);
	}
  
	public String getDisplayText(RenderContext g2) {
		// Type codes outside 1 to 4 fall through to the placeholder text.
		switch (((Basis)this.algorithm).type) {
		case 1:
			return "Translation Basis";
		case 2:
			return "Rotation Basis";
		case 3:
			return "Affine Basis";
		case 4:
			return "Projective Basis";
		}		
		return "_ ";
	}
  
	// Toggles this element as the selected basis.
	public boolean handleClick(int px, int py) {
		if (kernel.basisSelection.getBasis() == this)
			kernel.basisSelection.setBasis((BasisElement)null);
		else
			kernel.basisSelection.setBasis(this);
		return true;
	}
  
	@Load
	public void setAsGeometry() {
	}
	
	public String getNamePrefix() {
		return "Bas";
	}
	
  public boolean isBasis() {
    return true;
  }
  
  public VisitResult accept(GeometryWrapperFactory visitor) {
  	return visitor.wrap(this);
  }

  /**
   * Changes m in place and returns the same object; an interval flagged as identity skips the
   * work.
   */
  public Vec applyForward(Vec m) {
    if (!forward.identity) 
    	m.apply(forward);
    return m;
  }
  public Vec applyInverse(Vec m) {
    if (!inverse.identity) 
    	m.apply(inverse);
    return m;
  }
  
  public Vec applyInverseDual(Vec m) {
    if (!inverse.identity)
    	m.applyDual(inverse);
    return m;
  }
  public Vec applyForwardDual(Vec m) {
    if (!forward.identity)
    	m.applyDual(forward);
    return m;
  }

  /**
   * Scratch intervals used by both conjugate methods; each call overwrites them before copying the
   * result into m.
   */
  Interval tmp2 = new Interval();
  Interval tmp3 = new Interval();

  // Replaces m by inverse * m * inverse^-1.
  public Interval conjugate(Interval m) {
    // The inverse goes into tmp2 first because tmp3 is built left to right and needs it as its
    // last factor.
    tmp2.set(inverse).invert();
    tmp3.set(inverse).multiply(m).multiply(tmp2);
    m.set(tmp3);
    return m;
  }

  // Replaces m by forward * m * forward^-1.
  public Interval conjugateInverse(Interval m) {
    tmp2.set(forward).invert();
    tmp3.set(forward).multiply(m).multiply(tmp2);
    m.set(tmp3);
    return m;
  }

  /**
   * Only right-multiplies m by forward, unlike the conjugate methods, which wrap m on both sides.
   */
  public Interval multiplyForward(Interval m) {
    if (!forward.identity)
    	m.multiply(forward);
    return m;
  }
}
