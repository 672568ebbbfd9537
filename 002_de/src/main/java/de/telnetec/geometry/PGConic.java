/*
 * Represents a conic held as a complex matrix (ccoord), with flags recording which kind of circle
 * the producing geometry makes it, and exposes inspector attributes and the size, radius, matrix
 * and center formula fields. Reads of matrix, center and the Euclidean radius go through
 * getCoordBasis, which converts the matrix into the algorithm's basis frame when there is one and
 * then negates the ay, bx, bz and cy entries. Writing radius builds a point at the requested
 * offset from the center and hands it to the construction's simulateMove. The radius and center
 * logic branches on the flags set by setCircleFlags.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.CircleByRadius;
import de.telnetec.algorithms.ConicParabolaPL;
import de.telnetec.controls.Defaults;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;

import java.util.Vector;

public class PGConic extends PGVisible {

  public PGConic(Dispatcher dis) {
    super(dis);
  }

  @Override
public void setDefaultAppearance(Defaults def) {
    appearance = def.getConicAppearance();
  }

  /**
   * Conic matrix; registered with the Register and compared, evaluated and formatted by the
   * methods below.
   */
  public Mat ccoord=new Mat();

  /**
   * Selects the parabola branch of calcCenter(Vec), which then requires the algorithm to be a
   * ConicParabolaPL.
   */
  public boolean isParabola;
  /**
   * isCircle, isHCircle, isECircle and isEucCircle are assigned only in setCircleFlags; isCircle
   * additionally requires preservesIJ() to return true.
   */
  public boolean isCircle;
  public boolean isHCircle;
  public boolean isECircle;
  public boolean isEucCircle; // this is here for performance reasons only.

  public static final Attribute borderAtt=PGLine.borderAtt;

  @Override
  public boolean isPointOrCurve() {
    return true;
  }

  private Vector<Attribute> attribs;

  @Override
public Vector<Attribute> getInspectableAttributes() {
    // Built on the first call and cached, so later calls return the same list: inherited
    // attributes first, then line, fill, visibility and label entries.
    if (attribs==null) {
      attribs=new Vector<Attribute>();
      attribs.addAll(super.getInspectableAttributes());
      attribs.add(PGLine.lineSizeAtt);
      attribs.add(PGLine.dashTypeAtt);
      attribs.add(Attribute.colorFillAtt);
      attribs.add(Attribute.visbilityFillAtt);
      attribs.add(Attribute.visbilityFillCompatibility);
      attribs.add(Attribute.linkVisibilitiesAtt);
      attribs.add(Attribute.printLabelAtt);
      attribs.add(labelAtt);
    }
    return attribs;
  }

  @Override
public void setAttribute(Attribute attribute, AttributeValue val)
          throws IllegalValueException, UnsupportedAttributeException {
    // Serial number is raised before any change, even for a dash name that matches nothing.
    algorithm.increaseSerialNumber();

    switch(attribute.getId()) {
      case ATT.DASHTYPE:
        String dname=val.getAsString();

        // The dash type is stored as the index of the matching name in PGLine.DASH_VALUES; an
        // unknown name leaves the current index unchanged.
        for (int i=0;(i<PGLine.DASH_VALUES.length);i++) {
          String cand=PGLine.DASH_VALUES[i];

          if (cand.equals(dname)) {
            appearance.setDashType(i);
            return;
          }
        }

        return;

      default:
        super.setAttribute(attribute, val);
      break;
    }
  }

  @Override
public Object getAttribute(Attribute attribute, CindyFormatter formatter)
          throws UnsupportedAttributeException {
    switch(attribute.getId()) {
      case ATT.DASHTYPE:
        // Maps the stored index back to its name, so the index must lie inside DASH_VALUES.
        return PGLine.DASH_VALUES[appearance.getDashType()];

      default:
        return super.getAttribute(attribute, formatter);
    }
  }

  @Override
  public boolean isInvalidCoord() {
    return ccoord.invalid!=0;
  }

  @Override
  public boolean updateReality() {
    boolean tmpb=ccoord.isAlmostReal();
    // True only when the conic was real, is no longer almost real, and alpha exceeds 0.01; real is
    // then set to the new state.
    schnurzPurzFlag=real&&!tmpb&&appearance.getAlpha()>0.01f;
    return real=tmpb;
  }

  @Override
public void register(Register reg) {
    super.register(reg);
    reg.register(ccoord);
  }

  @Override
public void unregister(Register reg) {
    super.unregister(reg);
    reg.unregister(ccoord);
  }

  @Override
public String setAppearance(Complex ccol, Complex cpt, Complex clt,
                              Complex cclip, Complex cover, Complex cvis,
                              Bool blab, Bool bpin) {
    // During compatibility loading, the clip value is replaced by zero before everything is passed
    // on.
    return super.setAppearance(ccol, cpt, clt,
                               Dispatcher.loadCompatibility?Complex.ZERO:cclip,
                               cover, cvis, blab, bpin);
  }

  @Override
  public boolean almostProjEquals(PGElement test) {
    // Comparison with a PGLocus is delegated to the locus itself.
    if (test instanceof PGLocus) {
      return test.almostProjEquals(this);
    }

    // Otherwise requires exactly the same class (a subclass never matches) and almost equal
    // matrices.
    return test.getClass() == getClass() &&
          ((PGConic) test).ccoord.isAlmostEqual(ccoord);
  }

  @Override
  public boolean almostIncident(PGElement test) {
    Complex s=new Complex();

    if (test instanceof PGPoint) {
      // A point lies on the conic when evaluating the matrix at its coordinate gives almost zero;
      // non-points are never incident.
      s.matrixEval(ccoord, ((PGPoint) test).coord);

      return s.isAlmostZero();
    } else {
      return false;
    }
  }

  @Override
public String printCoord(CindyFormatter formatter) {
    // With suppressCoords set, the output is a single underscore.
    if (suppressCoords) return "_";
    StringBuffer sb=new StringBuffer(80);

    if (isCircle) {
      formatter.formatCircle(sb, ccoord);
    } else {
      formatter.format(sb, ccoord);
    }

    return sb.toString();
  }

  public void setCircleFlags(Geometry geo) {
    isCircle=(geo instanceof Euclidean) && ((Euclidean) geo).preservesIJ();
    isHCircle=geo instanceof Hyperbolic;
    isECircle=geo instanceof Elliptic;
    isEucCircle=geo instanceof Euclidean;
  }

  @Override
public String prefixForDefaultLabel() {
    return "C";
  }

  public void calcCenter(Vec dest) {
    if (isParabola) {
      // For a parabola, the algorithm's point is taken as the center and max-normalised.
      dest.assign(((ConicParabolaPL) algorithm).getPoint()).normalizeMax();
    } else if (isCircle || isHCircle || isECircle) {
      // For circle kinds, the geometry's own center is used when the algorithm has a geometry;
      // otherwise the plain matrix center is used.
      if (algorithm.getGeo()!=null) {
        algorithm.getGeo().centerOfCircle(ccoord, dest);
      } else {
        dest.center(ccoord).normalizeMax();
      }
    } else {
      dest.center(ccoord).normalizeMax();
    }
  }

  /**
   * Same as calcCenter(Vec), but for any given matrix and without the parabola branch.
   */
  public void calcCenter(Mat matrix, Vec dest) {
    if (isCircle || isHCircle || isECircle) {
      if (algorithm.getGeo()!=null) {
        algorithm.getGeo().centerOfCircle(matrix, dest);
      } else {
        dest.center(matrix).normalizeMax();
      }
    } else {
      dest.center(matrix).normalizeMax();
    }
  }

  @Override
  public ViewPortElement fittingVPElement(PGVPMapper mapper) {
    return mapper.fittingVPElement(this);
  }

  /**
   * Shared scratch matrix. getCoordBasis returns this object itself, so its content is overwritten
   * by the next call.
   */
  Mat tmpm=new Mat();

  public Mat getCoordBasis() {
    tmpm.assign(ccoord);
    if (algorithm.getBasis()!=null) {
      algorithm.getBasis().toFrameC(tmpm);
    }
    // Negates the real and imaginary parts of the ay, bx, bz and cy entries. The MATRIX, CENTER
    // and Euclidean RADIUS reads, and the basis branch of the radius write, all see this
    // sign-adjusted matrix.
    tmpm.ayr=tmpm.ayr*-1;
    tmpm.ayi=tmpm.ayi*-1;
    tmpm.bxr=tmpm.bxr*-1;
    tmpm.bxi=tmpm.bxi*-1;
    tmpm.bzr=tmpm.bzr*-1;
    tmpm.bzi=tmpm.bzi*-1;
    tmpm.cyr=tmpm.cyr*-1;
    tmpm.cyi=tmpm.cyi*-1;
    return tmpm;
  }

  @Override
public int offersField(String name) {
    if (name.equals("size")) {
      return SIZE;
    }
    if (name.equals("radius")) {
      return RADIUS;
    }
    if (name.equals("matrix")) {
      return MATRIX;
    }
    if (name.equals("center")) {
      return CENTER;
    }
    return super.offersField(name);
  }

  Complex tmp=new Complex();

  @Override
public void assignFieldValue(int f, Formula formula) {
    switch(f) {
      case SIZE:
        formula.out=formula.createComplexVal();

        Complex outc2=(Complex) formula.out;
        // Line size is returned as a complex value.
        outc2.assign(getAppearance().getLineSize());

        break;

      case RADIUS:
        // Euclidean case: the radius is the square root of radius2 evaluated on the basis matrix.
        if (isEucCircle) {
          formula.out=formula.createComplexVal();

          Complex out=(Complex) formula.out;
          tmpm.assign(getCoordBasis());

          algorithm.getGeo().radius2(tmpm, out);
          out.sqrt();
        } else if (isHCircle && algorithm.getGeo()==Geometry.hyperbolic ||
                     isECircle && algorithm.getGeo()==Geometry.elliptic) {
          // Hyperbolic and elliptic case: the radius is the geometry's distance from a random
          // point on the conic to the circle's center, reduced with reduceImagPi. Any other conic
          // falls back to the base class.
          formula.out=formula.createComplexVal();

          Vec tmpvec=new Vec(0, 0, 0);

          tmpvec.randomOnConic(ccoord);

          Vec tmpv1=new Vec(0, 0, 0);

          algorithm.getGeo().centerOfCircle(ccoord, tmpv1);
          algorithm.getGeo().distance(tmpvec, tmpv1, (Complex) formula.out);
          ((Complex) formula.out).reduceImagPi();
        } else {
          super.assignFieldValue(f, formula);
        }
      break;

      case MATRIX:
        tmpm.assign(getCoordBasis());
        formula.out=tmpm.asEnum();
      break;

      case CENTER: {
          Vec out=new Vec(0, 0, 0);
          Vec2 out2=new Vec2();

          tmpm.assign(getCoordBasis());
          // The center always comes from the Euclidean geometry applied to the basis matrix and is
          // divided through by z, so that x and y form the 2D result.
          Geometry.euclidean.centerOfConic(tmpm, out);
          out.normalizeZ();

          if (algorithm.getBasis()==null) {
            out2.assign(out.xr, out.xi, out.yr, out.yi);
          } else {
            out2.assign(out.xr, out.xi, out.yr, out.yi);
          }

          formula.out=out2.asEnum();
        }
      break;

      default:
        super.assignFieldValue(f, formula);
      break;
    }
  }

  Vec tmpv=new Vec(0, 0, 0);

  @Override
public void setFieldValue(int f, FormulaValue val, Construction cons) {
    switch(f) {
      case RADIUS:
        // Only a non-null complex value on a CircleByRadius conic has any effect; other writes are
        // ignored.
        if ((val!=null) && (algorithm instanceof CircleByRadius) &&
             (val.getType()==COMPLEX)) {
          Complex c=(Complex) val;

          if (algorithm.getBasis()==null) {
            calcCenter(tmpv);
            tmpv.normalizeZ();

            // Without a basis, the target is the center shifted along x by the value. For example,
            // center (2,3,1) with value 5 gives (7,3,1).
            tmpv.assign(tmpv.xr+c.real, tmpv.xi+c.imag, tmpv.yr, tmpv.yi,
                        tmpv.zr, tmpv.zi);
          } else {
            tmpm.assign(getCoordBasis());

            Geometry.euclidean.centerOfConic(tmpm, tmpv);
            tmpv.normalizeZ();
            // With a basis, the center comes from the sign-adjusted matrix, y is negated, and the
            // point is converted back with fromFrameP.
            tmpv.assign(tmpv.xr+c.real, tmpv.xi+c.imag, -tmpv.yr, -tmpv.yi,
                        tmpv.zr, tmpv.zi);
            algorithm.getBasis().fromFrameP(tmpv);
          }

          tmpv.normalizeMax();
          // The point is normalised and passed to cons.simulateMove together with this conic.
          cons.simulateMove(this, tmpv);
        }
      break;

      case SIZE:
        if (val.getType()==COMPLEX) {
          // Truncated to int and clamped to 0..20, so 25.7 becomes 20 and -3 becomes 0.
          int s=(int) (((Complex) val).real);

          s=Math.min(Math.max(s, 0), 20);
          getAppearance().setLineSize(s);
        }
      break;

      default:
        super.setFieldValue(f, val, cons);
      break;
    }
  }
}
