/*
 * Moves a point element along a path one time step at a time. restart runs a mode-specific
 * initializer that fits the path geometry and sets parameter so the path starts at the target's
 * current position. Each animate call turns parameter into resultVec, asks the element manager to
 * move the target there, then advances parameter by step times direction. A path is either a
 * segment interpolated over [0,1] or the curve sin(p)·radius + cos(p)·offset + pointVec, and some
 * modes work in the view's transformed space and map back with applyInverse. A failed move or an
 * invalid stop element reverses direction, and segment ends and arc limits bounce the parameter.
 */
package de.telnetec.geometry;

import properties.Attribute;
import properties.AttributeValue;
import properties.PropertyException;
import properties.RangeAttribute;
import properties.ToggleAttribute;
import properties.ValueException;

import de.telnetec.geometry.formula.FormulaContext;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.ElementVisitor;
import de.telnetec.ports.Kernel;
import de.telnetec.ports.VisitResult;

import java.util.Vector;

public class AnimatedPoint extends Animation {
  public PGElement source;
  public PGElement target;
  public PGElement stop;
  private Vec originVec = new Vec(0,0,0);

  /**
   * Path kind: 0 and 3 orbit a circle's center (3 bounded by an arc), 1 and 2 rotate, 4 and 8
   * slide along a segment (8 in view space), 5 orbits a projected midpoint, 7 is fixed; for any
   * other value resultVec keeps its last value and restart initializes nothing.
   */
  public int mode = 0;

  private Vec centerVec = new Vec(0,0,0);
  private Vec axisVec = new Vec(0,0,0);
  /**
   * Center added to each circular result; zeroed by the modes whose vectors already carry the
   * whole position.
   */
  private Vec pointVec = new Vec(0,0,0);
  private Vec startVec = new Vec(0,0,0);
  private Vec endVec = new Vec(0,0,0);
  private Vec resultVec = new Vec(0,0,0);

  /**
   * Coefficients of resultVec = sin(p)·(radiusX,Y,Z) + cos(p)·(offsetX,Y,Z) + pointVec; radius
   * itself is only stored.
   */
  private double radius, radiusX,radiusY,radiusZ, offsetX, offsetY,offsetZ;

  /**
   * +1 or -1, multiplies step; flipped at bounces and failed moves, reset to 1 by restart.
   */
  private int direction = 1;
  /**
   * parameter is a segment fraction in modes 4 and 8 and an angle in radians elsewhere.
   */
  private double parameter = 0.0, minAngle = 0, maxAngle = 0, step=0,
                 sinValue, cosValue;
  private boolean clampEnds = false, limited = false;
  private boolean ready = true;
  private boolean flip = false;

  /**
   * At the far end of a segment, true bounces back and false jumps parameter to 0.
   */
  boolean backforth = true;

  public static final Attribute speedAttr =
              new RangeAttribute(0, 0, 15, 116, -10, 10);
  public static final Attribute runAttr =
              new ToggleAttribute(0, 0, 16, 117);

  protected static Vector attributes = new Vector();
  static {
    attributes.add(speedAttr);
    attributes.add(runAttr);
    attributes.add(Attribute.NAME);
    attributes.add(Attribute.VISIBILITY);
  }


  public AnimatedPoint(Kernel kernel) {
    super(kernel);
  }
  @Override
  public void attach(Kernel kernel) {
    // One observer listens to both values; the direct update calls apply their current state once,
    // before any change fires.
    AnimationObserver pgl =
      new AnimationObserver(this, kernel, this);
    speedValue.addObserver(pgl);
    runValue.addObserver(pgl);
    pgl.update(speedValue, null);
    pgl.update(runValue, null);
  }

  @Override
  public Vector getMenuEntries() {
    return attributes;
  }

  @Override
  public Object getProperty(Attribute attr, PropertyContext ctx)
                                 throws PropertyException {
    switch (attr.getId()) {
    case 116:
      return speedValue.get();
    case 117:
      return runValue.get();
    default:
      return super.getProperty(attr, ctx);
    }
  }

  @Override
  public void setProperty(Attribute attr, AttributeValue value)
                                 throws ValueException, PropertyException {

    switch (attr.getId()) {
    case 116:
      // Speeds outside [-1000, 1000] are dropped silently, keeping the old speed.
      if (value.getDouble() <= 1000 && value.getDouble() >= -1000)
        speedValue.set(value.getDouble());
      break;
    case 117:
      runValue.set(value.getBoolean());
      break;
    default:
      super.setProperty(attr, value);
    }

  }


  public boolean getBackforth() { return backforth; }
  public void setBackforth(boolean b) { backforth = b; }



  private void updateCircle(double dt) {
    startVec.assign(((Segment) source).start).dehomogenize();
    endVec.assign(((Segment) source).end).dehomogenize();

    // Segment fraction per call: dt 0.02 and speed 1 give 0.02·5/180 ≈ 0.00056, about 1800 calls
    // for a full pass.
    step = 1/180.0 * dt * speedValue.get()*5;

    resultVec.set((1-parameter)*startVec.x + parameter * endVec.x,
      (1-parameter)*startVec.y + parameter * endVec.y, 1.0);
  }

  private void updateSpin(double dt) {
    Transform matrix = target.view.getTransform();

    startVec.assign(((Segment) source).start).dehomogenize();
    endVec.assign(((Segment) source).end).dehomogenize();
    // Ends go into view space before interpolating, matching how initSlope3D measured parameter.
    matrix.apply(startVec).dehomogenize();
    matrix.apply(endVec).dehomogenize();

    step = 1/180.0 * dt * speedValue.get()*5;

    resultVec.set((1-parameter)*startVec.x + parameter * endVec.x,
      (1-parameter)*startVec.y + parameter * endVec.y, 1.0);
    matrix.applyInverse(resultVec);
  }

  @Override
  public boolean animate(double dt, Kernel kernel, double absoluteTime) {
    boolean result = true;

    switch (mode) {
      case 0:
      case 3:
        stepPath(dt);
      break;
      case 1:
        computeCircle(dt);
      break;
      case 2:
        computeCircle(dt);
      break;
      case 7:
        computeFixed(dt);
      break;
      case 4:
        updateCircle(dt);
      break;
      case 8:
        updateSpin(dt);
      break;
      case 5:
        stepCircleFollow(dt);
      break;
    }
    // movedElement is set before moveTo, and moveSucceeded is read right after it.
    kernel.elementManager.movedElement = target;
    kernel.elementManager.moveTo(target, resultVec);

    // the move failed or the stop element is no longer valid: turn around
    if ((ready) && ((stop == null && !kernel.elementManager.moveSucceeded)
      || (stop != null && !stop.valid))) {
        // prevHit3 now says whether the two previous calls also failed, so direction reverses only
        // on the first and second failure of a streak and a point stuck three or more calls keeps
        // its heading.
        prevHit3 = prevHit2;
        prevHit2 = prevHit;
        prevHit = true;

        result = false;
        if (!prevHit3) direction*=-1;
        if (flip) ready = false;
      } else {
        // Any successful move clears the streak.
        prevHit = false; prevHit2 = false; prevHit3 = false;
      }
    flip = false;

    parameter+=step*direction;


    // With backforth, 1.02 becomes 1 and reverses; without it, parameter becomes 0 and keeps
    // direction. Below 0 always bounces.
    if (clampEnds) {
      if (parameter > 1) {
        if (backforth) {
          parameter = 1;
          direction *= -1;
        } else
          parameter = 0;
      }
      if (parameter < 0) {
        parameter = 0;
        direction *= -1;
      }
    }

    // Stepping 0.001 inside keeps parameter strictly between minAngle and maxAngle.
    if (limited && parameter > maxAngle) {
       parameter = maxAngle-0.001;
       direction *= -1;
    }

    if (limited && parameter < minAngle) {
       parameter = minAngle+0.001;
       direction *= -1;
    }

    return result;
  }

  private void stepPath(double dt) {
    // Mode 0 refreshes the center from the source each call so the orbit follows it; mode 3 keeps
    // the center its angle limits were measured from.
    if (mode == 0) {
      ((Circle) source).getCenter(pointVec);
      pointVec.dehomogenize();
    }

    computeCircle(dt);
  }
  private void computeCircle(double dt) {
    // 5·speed·dt degrees in radians: dt 1 and speed 2 give 10° ≈ 0.1745.
    step = 1/360.0 * 2 * Math.PI * dt * speedValue.get() * 5;
    sinValue = Math.sin(parameter);
    cosValue = Math.cos(parameter);
    // With initLine's vectors this is center + (r·sin p, r·cos p), so p runs from the +y direction
    // toward +x.
    resultVec.set(
      sinValue * radiusX + cosValue * offsetX + pointVec.x,
      sinValue * radiusY + cosValue * offsetY + pointVec.y,
      sinValue * radiusZ + cosValue * offsetZ + pointVec.z
    );
  }
  private void stepCircleFollow(double dt) {
    Transform matrix = target.view.getTransform();

    Circle src = (Circle) source;
    ((Projection) target.view.getProjection()).project(src.midpoint, pointVec);
    matrix.apply(pointVec);
    pointVec.dehomogenize();

    computeCircle(dt);

    matrix.applyInverse(resultVec);
  }

  private void computeFixed(double dt) {
    Transform matrix = target.view.getTransform();
    originVec.assign(pointVec);
    matrix.apply(originVec);

    step = 1/360.0 * 2 * Math.PI * dt * speedValue.get() * 5;
    sinValue = Math.sin(parameter);
    cosValue = Math.cos(parameter);
    // Same curve as computeCircle with no center term and z 0, mapped out of view space
    // afterwards.
    resultVec.set(
      sinValue * radiusX + cosValue * offsetX,
      sinValue * radiusY + cosValue * offsetY,
      0
    );


    matrix.applyInverse(resultVec);

  }


  /**
   * Failure history of the last three animate calls, newest first.
   */
  boolean prevHit = false;
  boolean prevHit2 = false;
  boolean prevHit3 = false;

  @Override
  public void restart() {
    ready = true;
    prevHit = false; prevHit2 = false; prevHit3 = false;
    clampEnds = false;

    // While frozen, geometry and direction stay as they were.
    if (!kernel.elementManager.frozen) {

    if (mode == 4)
      initSlopeLinear();
    if (mode == 8)
      initSlope3D();
    if (mode == 1)
      initDirect();
    if (mode == 2)
      initRotateAround();
    if (mode == 7)
      initFixed();
    if (mode == 3) {
      // initLine sets center and parameter first, both needed by setupAngles, which casts the
      // circle to Arc.
      setupAngles(initLine());
    }
    if (mode == 0) {
      initLine();
    }
    if (mode == 5) {
      initCircle();
    }
    direction = 1;
    }
  }

  private void setupAngles(Circle line) {
     limited = true;
     startVec.assign(((Arc) line).startPoint).dehomogenize();
      // Same π + atan2 convention as initLine, so endpoint angles compare directly with parameter
      // and lie in [0, 2π].
      double ang1 = Math.PI + Math.atan2(pointVec.x - startVec.x,
                   pointVec.y - startVec.y);
      endVec.assign(((Arc) line).endPoint).dehomogenize();
      double ang2 = Math.PI + Math.atan2(pointVec.x - endVec.x,
                   pointVec.y - endVec.y);

      // Shifts bounds by 2π so minAngle ≤ parameter ≤ maxAngle: parameter 1, ang1 5, ang2 2 give
      // maxAngle 2 and minAngle ≈ -1.28.
      if (ang2 < parameter) maxAngle = ang2 + 2*Math.PI; else maxAngle = ang2;
      if (ang1 > parameter) minAngle = ang1 - 2*Math.PI; else minAngle = ang1;

      // A span over a full turn is rebuilt with ang1 as upper and ang2 as lower bound.
      if (maxAngle-minAngle > 2*Math.PI) {
        if (ang1 < parameter) maxAngle = ang1+ 2*Math.PI; else maxAngle = ang1;
        if (ang2 > parameter) minAngle = ang2 - 2*Math.PI; else minAngle = ang2;
      }
  }

  private Circle initCircle() {
    Transform matrix = target.view.getTransform();
    Circle src = (Circle) source;
    CoordinateElement target2 = (CoordinateElement) target;

    ((Projection) target2.view.getProjection()).project(src.midpoint, pointVec);
    matrix.apply(pointVec);
    pointVec.dehomogenize();

    centerVec.assign((target2.coords)).dehomogenize();
    matrix.apply(centerVec);
    centerVec.dehomogenize();

    double r =
      Math.sqrt((pointVec.x - centerVec.x)*(pointVec.x - centerVec.x)
      + (pointVec.y - centerVec.y)*(pointVec.y - centerVec.y));

    radius = r;
    radiusX = r; radiusY = 0; radiusZ = 0;
    offsetX = 0; offsetY = r; offsetZ = 0;

    // Makes computeCircle reproduce the target's position: center (0,0), target (3,4) gives
    // atan2(-3,-4)+π ≈ 0.6435, sin 0.6, cos 0.8, r 5, result (3,4).
    parameter = Math.PI +
      Math.atan2(pointVec.x - centerVec.x ,
                   pointVec.y - centerVec.y);

    return src;
  }

  private Circle initLine() {
    Circle src = (Circle) source;
    CoordinateElement target2 = (CoordinateElement) target;

    // Center taken from the source in model space, unlike initCircle.
    src.getCenter(pointVec);
    pointVec.dehomogenize();

    centerVec.assign((target2.coords)).dehomogenize();

    double r =
      Math.sqrt((pointVec.x - centerVec.x)*(pointVec.x - centerVec.x)
      + (pointVec.y - centerVec.y)*(pointVec.y - centerVec.y));

    radius = r;
    radiusX = r; radiusY = 0; radiusZ = 0;
    offsetX = 0; offsetY = r; offsetZ = 0;

    parameter = Math.PI +
      Math.atan2(pointVec.x - centerVec.x ,
                   pointVec.y - centerVec.y);

    return src;
  }

  private void initFixed() {
    CoordinateElement target2 = (CoordinateElement) target;
    Transform matrix2 = target2.view.getTransform();
    originVec.assign(target2.coords);
    matrix2.applyToLine(originVec);

    // centerVec is perpendicular to originVec and the Z axis; axisVec is it turned a quarter in
    // the xy plane; parameter 0 yields centerVec.
    centerVec.cross(originVec, Vec.Z_AXIS).normalize();
    axisVec.set(centerVec.y, -centerVec.x, 0);

    radiusX = axisVec.x; radiusY = axisVec.y; radiusZ = axisVec.z;
    offsetX = centerVec.x; offsetY = centerVec.y; offsetZ = centerVec.z;
    parameter = 0;
    pointVec.set(0, 0, 0);
  }

  private void initRotateAround() {
    CoordinateElement target2 = (CoordinateElement) target;
    originVec.assign(target2.coords);
    // Same construction as initFixed but from untransformed coordinates, evaluated without view
    // mapping.
    centerVec.cross(target2.coords, Vec.Z_AXIS).normalize();
    axisVec.set(centerVec.y, -centerVec.x, 0);

    radiusX = axisVec.x; radiusY = axisVec.y; radiusZ = axisVec.z;
    offsetX = centerVec.x; offsetY = centerVec.y; offsetZ = centerVec.z;
    parameter = 0;
    pointVec.set(0, 0, 0);
  }

  private void initDirect() {
    CoordinateElement source2 = (CoordinateElement) source;
    CoordinateElement target2 = (CoordinateElement) target;
    // Parameter 0 sits on the target direction and turns toward the cross product of source and
    // target.
    pointVec.assign(source2.coords).realPart().normalize();
    centerVec.assign(target2.coords).realPart().normalize();

    axisVec.cross(pointVec, centerVec);
    radiusX = axisVec.x; radiusY = axisVec.y; radiusZ = axisVec.z;
    offsetX = centerVec.x; offsetY = centerVec.y; offsetZ = centerVec.z;
    parameter = 0;
    pointVec.set(0, 0, 0);
  }

  private void initSlopeLinear() {
    clampEnds = true;

     startVec.assign(((Segment) source).start).dehomogenize();
     endVec.assign(((Segment) source).end).dehomogenize();

    centerVec.assign(((CoordinateElement) target).coords).dehomogenize();

    double lx = startVec.x - endVec.x;
    double px = startVec.x - centerVec.x;
    double ly = startVec.y - endVec.y;
    double py = startVec.y - centerVec.y;

    // Divides along the longer axis to avoid a near-zero divisor: start (0,0), end (10,2), target
    // (4,1) give -4/-10 = 0.4. A zero-length segment yields NaN or infinity, not an exception.
    if (lx*lx > ly*ly) parameter = px/lx; else parameter = py/ly;
  }

  private void initSlope3D() {
    clampEnds = true;
    Transform matrix = target.view.getTransform();

    startVec.assign(((Segment) source).start).dehomogenize();
    endVec.assign(((Segment) source).end).dehomogenize();
    centerVec.assign(((CoordinateElement) target).coords).dehomogenize();

    matrix.apply(startVec).dehomogenize();
    matrix.apply(endVec).dehomogenize();
    matrix.apply(centerVec).dehomogenize();

    double lx = startVec.x - endVec.x;
    double px = startVec.x - centerVec.x;

    double ly = startVec.y - endVec.y;
    double py = startVec.y - centerVec.y;

    if (lx*lx > ly*ly) parameter = px/lx; else parameter = py/ly;
  }

  @Override
  public VisitResult accept(ElementVisitor v) {
    return v.visit(this);
  }
  @Override
  public int getAttributeIndex(String name) {
    // Numbers 35 and 36 are the keys computeAttribute and setAttribute switch on.
    if (name.equals("speed")) return 35;
    if (name.equals("run")) return 36;
    else
     return super.getAttributeIndex(name);
  }
  @Override
  public void computeAttribute(int attribute, FormulaContext da) {
    switch (attribute) {
      case 35:
        da.result = da.newComplex();
        ((Complex)da.result).set(speedValue.get());
      break;
      case 36:
        da.result = da.newBoolean();
        ((de.telnetec.math.BooleanValue)da.result).set(runValue.get());
      break;
      default: super.computeAttribute(attribute, da);
    }
  }

  @Override
  public void setAttribute(int attribute, de.telnetec.math.Value newValue, AssignContext ac) {
    switch (attribute) {
      case 35:
        // Only a complex (type 2) sets speed from its real part; sinValue is scratch, overwritten
        // by the next circular step, and no ±1000 check applies here.
        if (newValue != null && newValue.getType() == 2) {
          sinValue = ((Complex)newValue).real;
          speedValue.set(sinValue);
        }
      break;
      case 36:
        // Only a boolean (type 1) changes run; null or other types are ignored.
        if (newValue != null && newValue.getType() == 1) {
          runValue.set(((de.telnetec.math.BooleanValue)newValue).value);
        }
      break;
      default: super.setAttribute(attribute, newValue, ac);
    }
  }

  Complex complexValue = new Complex();

}
