package de.telnetec.algorithms;

import de.telnetec.geometry.PGAngle;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.Register;
import de.telnetec.geometry.UndoRegister;
import de.telnetec.geometry.XMLArgCapable;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Int;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Collection;
import java.util.Vector;

/**
 * Angle computes the angle formed by two lines meeting in a common point.
 */
public class Angle extends Intersection {

  Vec x, y;
  PGLine first, second;
  PGPoint commonPoint;
  Vec xx = new Vec(0.0, 0.0, 0.0);
  Vec yy = new Vec(0.0, 0.0, 0.0);
  Vec myI = new Vec(0.0, 0.0, 0.0);
  Vec myJ = new Vec(0.0, 0.0, 0.0);
  Complex dv = new Complex();
  Complex result = new Complex();
  Complex angle = new Complex();
  PGAngle p;
  private Complex ca = new Complex();
  private Complex cb = new Complex();
  private Complex cc = new Complex();
  private Complex cd = new Complex();
  private Complex ce = new Complex();
  private Complex cf = new Complex();

  /**
   * Set when traceAngle cannot tell which branch is nearest; trace then asks for a smaller step.
   */
  private boolean tc = false;

  /**
   * Swaps numerator and denominator of the ratio, which negates its logarithm.
   */
  public boolean choice;
  /**
   * Stays false until the first traceAngle call, which only records the reference angle.
   */
  public boolean careAngle = false;

  private Complex angleMinus = new Complex();
  private Complex anglePlus = new Complex();
  public Complex checkAngle = new Complex();
  /**
   * Counts the multiples of pi added to the raw angle.
   */
  private Int winding = new Int();

  private boolean noPoint = false;

  private Complex angleDV = new Complex();

  /* Intersection.recalc is only needed outside Euclidean geometry */
  public void recalc() {
    // Refreshed on each recalc, since the geometry's conic may change.
    conic = geo.getFundamentalConicDual();
    // The line vector carries the common point's coordinates; if they are almost zero, no angle
    // can be formed.
    line.assign(commonPoint.coord);
    noPoint = line.isAlmostZero();
    if (!(geo instanceof de.telnetec.geometry.Euclidean))
      super.recalc();
  }

  /** Trace */
  public int trace() {
    /* If there's no affine conic, we have to use simple calculation */
    /* => out1= Basis.i, out2=Basis.j */
    if (geo instanceof de.telnetec.geometry.Euclidean) {
      out1 = ((de.telnetec.geometry.Euclidean)geo).getI();
      out2 = ((de.telnetec.geometry.Euclidean)geo).getJ();
      sortOutput();
      if (tc)
	return DECREASE_STEP + too_close.i;
      else
	return NO + too_close.i;
    }

    /* No common point: the angle is invalid */
    if (noPoint) {
	sortOutput();
	// Adding INVALID makes trace return 2, or 3 when tc is set.
	too_close.i = INVALID;
	if (tc)
	    return DECREASE_STEP + too_close.i;
	else
	    return NO + too_close.i;
    }
    else
	return super.trace();
  }

  public void setCheckpointsToCurrent() {
    checkpoint1.assign(myI);
    checkpoint2.assign(myJ);
    checkAngle.assign(p.val);
  }

  Vec tx = new Vec(0.0, 0.0, 0.0);

  Vec ty = new Vec(0.0, 0.0, 0.0);

  /**
   * A branch is taken only if its squared distance to checkAngle is at most 1/100 of each of the
   * other two.
   */
  static final double security = 100.0; // ratio of squared distances

  /** Calculate output from current position */
  public void sortOutput() {
    /* status selects the order of the two intersection points */
    if (status == 0) {
      // Any status other than 0 or 1 leaves myI and myJ unchanged from the last call.
      myI.assign(out1);
      myJ.assign(out2);
    }
    if (status == 1) {
      myI.assign(out2);
      myJ.assign(out1);
    }

    /* Calculate angle between x, I and y, J */
    if (geo != null && geo.isEuclideanBasis()) {
      // For a Euclidean basis the determinants use the stored infinity vector and the crossings of
      // x and y with it, in place of e3.
      tx.cross(x, ((de.telnetec.geometry.Euclidean)geo).getInf());
      ty.cross(y, ((de.telnetec.geometry.Euclidean)geo).getInf());
      ca.det(((de.telnetec.geometry.Euclidean)geo).getInf(), tx, myI);
      cb.det(((de.telnetec.geometry.Euclidean)geo).getInf(), tx, myJ);
      cc.det(((de.telnetec.geometry.Euclidean)geo).getInf(), ty, myI);
      cd.det(((de.telnetec.geometry.Euclidean)geo).getInf(), ty, myJ);
    } else {
      ca.det(Vec.e3, x, myI);
      cb.det(Vec.e3, x, myJ);
      cc.det(Vec.e3, y, myI);
      cd.det(Vec.e3, y, myJ);
    }
    // dv is (ca*cd)/(cb*cc), or its inverse when choice is set.
    ce.assign(ca).mul(cd);
    cf.assign(cb).mul(cc);
    if (choice)
      dv.assign(cf).div(ce);
    else
      dv.assign(ce).div(cf);
    angle.log(dv).mul(geo.getCAngle());
    // Without a common point the angle is forced to zero.
    if (noPoint) angle.assign(0.0, 0.0);
    traceAngle();
  }

  private void traceAngle()
  {
    tc = false;
    p.val.assign(angle);
    if (careAngle) {
      // Picks up the accumulated multiples of pi before comparing the value with checkAngle.
      angle.real += winding.i * Math.PI;
      anglePlus.assign(angle).add(Math.PI);
      angleMinus.assign(angle).add(-Math.PI);
      // Squared complex distances to checkAngle. Example: checkAngle 1.5, angle -1.6 gives dist0
      // 9.61, distPlus about 0.0017 and distMinus about 38.9, so the plus branch wins and winding
      // rises by one.
      double dist0 = (angle.real - checkAngle.real) * (angle.real - checkAngle.real) + (angle.imag - checkAngle.imag) * (angle.imag - checkAngle.imag);
      double distPlus = (anglePlus.real - checkAngle.real) * (anglePlus.real - checkAngle.real) + (anglePlus.imag - checkAngle.imag) * (anglePlus.imag - checkAngle.imag);
      double distMinus = (angleMinus.real - checkAngle.real) * (angleMinus.real - checkAngle.real) + (angleMinus.imag - checkAngle.imag) * (angleMinus.imag - checkAngle.imag);

      // detect jumps across the border
      if (dist0 <= distPlus / security && dist0 <= distMinus / security) {
        p.val.assign(angle);
        checkAngle.assign(p.val);
      } else if (distPlus <= dist0 / security && distPlus <= distMinus / security) {
        p.val.assign(anglePlus);
        winding.i++;
        checkAngle.assign(p.val);
      } else if (distMinus <= dist0 / security && distMinus <= distPlus / security) {
        p.val.assign(angleMinus);
        winding.i--;
        checkAngle.assign(p.val);
      } else
        tc = true;
    } else {
      // First pass: accept the raw value as the reference.
      careAngle = true;
      checkAngle.assign(p.val);
    }
    // Marks the value for the Complex class as an angle.
    p.val.setUsage(Complex.ANGLE);
  }

  public void setCheckpointsToTraced() {
    super.setCheckpointsToTraced();
    checkAngle.assign(p.val);
  }

  /**
   * The input order is the two lines, then the common point.
   */
  public void setInput(PGElement[] in) {
    super.setInput(in);
    x = ((PGFlat)input[0]).coord;
    y = ((PGFlat)input[1]).coord;
    commonPoint = (PGPoint)input[2];
    conic = geo.getFundamentalConicDual();
    // Gets a fresh vector, which recalc then overwrites with the common point.
    line = new Vec(0.0, 0.0, 0.0);
  }

  public PGElement[] createOutput(Dispatcher dispatcher) {
    output = new PGElement[1];
    output[0] = p = new PGAngle(dispatcher);
    output[0].algorithm = this;
    return output;
  }

  /**
   * Returns 1 for more than two lines, and 2 for one line, which is remembered. Any other count,
   * zero or two lines, returns 3.
   */
  public int message(PGSet pset) {
    if (pset.numLines() > 2)
      return 1;
    if (pset.numLines() == 1) {
      first = pset.line(0);
      return 2;
    }
    return 3;
  }

  /**
   * Builds the input from two lines and their common point.
   */
  public void createInput(PGSet e) {
    setInput(new PGElement[]{e.line(0), e.line(1), e.point(0)});
  }

  /**
   * Is the set of selected elements acceptable as new input for this algorithm?
   *
   * @param set
   *          the set of select elements.
   * @return true, iff the set of selected elements provides acceptable input
   *         for this algorithm.
   */
  public boolean valid(PGSet set) {
    return set.numLines() == 2;
  }

  public int needsTrace() {
    return 1;
  }

  public int extraData() {
    return 4;
  }

  public void readParameters(java.util.Vector p) {
    // Reads the order written by extraParameters: checkAngle, winding, choice, status.
    checkAngle.assign((Complex) p.elementAt(0));
    winding.i = (int) ((Complex) p.elementAt(1)).real;
    choice = ((Bool) p.elementAt(2)).b;
    status = (int) ((Complex) p.elementAt(3)).real;
    // Set so the next traceAngle compares against the restored checkAngle and does not overwrite
    // it.
    careAngle = true;
  }

  public void extraParameters(Collection<XMLArgCapable> x) {
    x.add(checkAngle);
    x.add(new Complex(winding.i,0));
    x.add(new Bool(choice));
    x.add(new Complex(status,0));
  }

  /**
   * winding and checkAngle enter both registers so that undo restores the traced branch.
   */
  public void register(Register r, UndoRegister u) {
    super.register(r, u);
    r.register(winding);
    u.register(winding);
    r.register(checkAngle);
    u.register(checkAngle);
  }

  public void unregister(Register r, UndoRegister u) {
    super.unregister(r, u);
    r.unregister(winding);
    u.unregister(winding);
    r.unregister(checkAngle);
    u.unregister(checkAngle);
  }

}
