/*
 * Traces the path of a dependent element while an input element is driven around a parametric
 * curve, point = center·cos θ + axis·sin θ + pointVec, with θ = phaseOffset + paramPosition·π.
 * computeParameters derives these values from the inputs whenever no trace is running. startTrace
 * or traceToPoint switch the shared Construction into trace mode and place the driven element at
 * parameter 0, the step methods move it on, and endTraceMode must follow to restore the kernel.
 * Stepping never crosses an integer parameter, turns back when the traced element becomes
 * undefined, and returns 3 once it reaches an integer position going forward with the traced
 * result equal to its start. getActionCode, canDefine and defineFrom turn an interactive selection
 * of two points and a segment or line into the three inputs.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Circle;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.LineElement;
import de.telnetec.geometry.LocusElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Point2;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.PolygonElement;
import de.telnetec.geometry.SegmentElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;


public class Locus extends AbstractAlgorithm implements Definable {
  /**
   * Path type set by setElements: 0 moves the point on a circle taken from a Circle input, 1
   * rotates it about a pivot point, and 2 rotates a line's direction.
   */
  public int kind = 0;
  public Point2 movingPoint;
  public Point2 tracedPoint;
  public PGElement targetElement;
  public Circle baseLine;
  public Point2 pivot;
  /**
   * Size of the last step taken by stepTrace or advanceToTarget. It is nonnegative because the
   * signed step is multiplied by direction again, and turn-backs leave it unchanged.
   */
  public double stepDelta;
  LocusElement resultElement;

  Vec originVec = new Vec();
  Vec axisVec = new Vec();
  Vec spareVec = new Vec();
  Vec pointVec = new Vec();
  Vec ellipsePoint = new Vec();
  /**
   * Traced position recorded by traceToPoint; stepTrace compares against it to detect that the
   * path has closed.
   */
  Vec lastPoint = new Vec();
  de.telnetec.math.Matrix transformMatrix = new de.telnetec.math.Matrix();
  double baseLength,piValue = Math.PI;
  /**
   * Each unit of paramPosition is half a turn of currentAngle, so position 2 completes a full
   * turn.
   */
  public double axisX,axisY,axisZ,centerX,centerY,centerZ,phaseOffset,currentAngle,paramPosition;
  /**
   * Either +1 or -1; it flips whenever the traced element becomes undefined, so the trace runs
   * back the other way.
   */
  int direction;

  Interactive parameterDef;

  /**
   * True when input[2] is not a Point2. tracedPoint is then left unset, and only captureState and
   * matchesState on targetElement can detect closure.
   */
  public boolean targetIsNotPoint = false;
  SegmentElement segmentState = new SegmentElement();
  Point2 pointState = new Point2();
  Circle lineState = new Circle();
  PolygonElement polygonState = new PolygonElement();

  /**
   * Records which snapshot captureState last took, and so which test matchesState applies.
   */
  public static int stateNone = 0, stateLine = 1, statePoint = 2,
  statePolygon = 3, stateSegment = 4;

  int currentState = stateNone;

  private boolean reversed = false;

  public LocusElement getResultElement() {
    return resultElement;
  }

  public boolean needsUpdate() {
    return true;
  }

  /**
   * Snapshots the target into preallocated state objects for matchesState. Segments return early;
   * for other elements the Point2, Circle and polygon checks are independent, so the last check
   * that matches sets currentState.
   */
  protected void captureState(PGElement elem) {
    if (elem instanceof SegmentElement) {
      segmentState.coords.assign(((Point2)elem).coords);
      segmentState.begin = new Vec();
      segmentState.end = new Vec();
      segmentState.begin.assign(((SegmentElement)elem).begin);
      segmentState.end.assign(((SegmentElement)elem).end);
      currentState = stateSegment;
      return;
    }

    else if (elem instanceof Point2) {
      pointState.coords.assign(((Point2)elem).coords);
      currentState = statePoint;
    }

    if (elem instanceof Circle) {
      lineState.transform.assign(((Circle)elem).transform);
      currentState = stateLine;
    }

    if (elem instanceof PolygonElement) {
      Vector points = ((PolygonElement)elem).vertices;
      // The first capture copies each vertex into new PointElements. Later captures overwrite
      // those copies by index, so the polygon must not have more vertices than it had at the first
      // capture.
      if (polygonState.vertices.size() == 0) {
        for (int i = 0; i < points.size(); i++) {
          PointElement p = (PointElement)points.elementAt(i);
          PointElement q = new PointElement();
          q.coords.assign(p.coords);
          polygonState.vertices.addElement(q);
        }
      }

      else {
        for (int i = 0; i < points.size(); i++) {
          PointElement p = (PointElement)points.elementAt(i);
          ((PointElement)polygonState.vertices.elementAt(i)).coords.assign(p.coords);
        }
      }
      currentState = statePolygon;
    }
  }

  /**
   * Compares the target with the last snapshot using a tolerance of 1e-6 on point distances. Lines
   * use isClose and polygons use canUseAsParent. With no snapshot taken it returns false, so
   * closure is never reported.
   */
  protected boolean matchesState(PGElement elem) {
    if (currentState == stateSegment) {
      return segmentState.coords.distance(((Point2)elem).coords) < 0.000001
        && (segmentState.begin.distance(((SegmentElement)elem).begin) < 0.000001)
        && (segmentState.end.distance(((SegmentElement)elem).end) < 0.000001);
    }

    else if (currentState == statePoint) {
      return pointState.coords.distance(((Point2)elem).coords) < 0.000001;
    }

    else if (currentState == stateLine) {
      return lineState.transform.isClose(((Circle)elem).transform);
    }

    else if (currentState == statePolygon) {
      return polygonState.canUseAsParent(elem);
    }

    return false;
  }


    

  /**
   * Enters trace mode for a non-point target: places the driven element at paramPosition 0, hands
   * its algorithm to the kernel, and snapshots the target. Returns 0 if the target is visible
   * there and 1 if not. It must be paired with endTraceMode.
   */
  public int startTrace() {
    parameterDef = (Interactive)movingPoint.algorithm;
    Dispatcher dispatcher = movingPoint.dispatcher;
    Construction kernel = dispatcher.kernel;
    
    // These calls are undone by replace(4, 0) and remove(3) in endTraceMode.
    kernel.valueSource.add(3);
    kernel.valueSource.replace(0, 4);

    // While this static flag is set, computeParameters does nothing, so the curve stays fixed for
    // the whole trace.
    Construction.committing = true;
    kernel.needsLocusRefresh = false;

    direction = 1;


    currentAngle = phaseOffset;
    paramPosition = 0;

    double s = Math.sin(currentAngle);
    double c = Math.cos(currentAngle);
    ellipsePoint.set(
      centerX * c + axisX * s + pointVec.x,
      centerY * c + axisY * s + pointVec.y,
      centerZ * c + axisZ * s + pointVec.z);

    // For kinds 0 and 1 the point at paramPosition 0 is the driven element's own position, so the
    // trace starts where that element already is.
    parameterDef.applyTo(movingPoint, ellipsePoint);
    dispatcher.kernel.addAlgorithm(parameterDef);
    captureState(targetElement);
    return (targetElement.visible ? 0 : 1);
  }

  /**
   * Same entry as startTrace, but for a point target. It also stores the starting traced position
   * in lastPoint for closure detection and copies it into vector. Returns 0 if the traced point is
   * visible and 1 if not.
   */
  public int traceToPoint(Vec vector) {
    parameterDef = (Interactive)movingPoint.algorithm;
    Construction kernel = movingPoint.dispatcher.kernel;
    
    kernel.valueSource.add(3);
    kernel.valueSource.replace(0, 4);
    
    Construction.committing = true;
    kernel.needsLocusRefresh = false;
    
    direction = 1;
    
    
    currentAngle = phaseOffset;
    paramPosition = 0;
    
    double s = Math.sin(currentAngle);
    double c = Math.cos(currentAngle);
    ellipsePoint.set(
      centerX * c + axisX * s + pointVec.x,
      centerY * c + axisY * s + pointVec.y,
      centerZ * c + axisZ * s + pointVec.z);
    
    parameterDef.applyTo(movingPoint, ellipsePoint);
    kernel.addAlgorithm(parameterDef);
    lastPoint.assign(tracedPoint.coords);
    vector.assign(tracedPoint.coords);
    return (tracedPoint.visible ? 0 : 1);
  }

  /**
   * Leaves trace mode: undoes the value source changes, clears the committing flag, and
   * recalculates the algorithms that the element handler maps to the driven element's algorithm.
   * Always returns 0.
   */
  public int endTraceMode() {
    Dispatcher dispatcher = movingPoint.dispatcher;
    dispatcher.kernel.valueSource.replace(4, 0);
    dispatcher.kernel.valueSource.remove(3);
    
    Construction.committing = false;
    Vector algorithms = (Vector)dispatcher.kernel.elementHandler.get(movingPoint.algorithm);
    dispatcher.kernel.recalculate(algorithms);
    dispatcher.kernel.needsLocusRefresh = true;
    
    return 0;
  }


  /**
   * Calls stepTrace again, moving further each time, while the result has a nonzero imaginary x.
   * If the first call and 10 retries all give an imaginary result, it returns 4; otherwise it
   * returns stepTrace's code.
   */
  public int advanceTrace(double distance, Vec resVec) {
    int cnt =0;
    int res = stepTrace(distance, resVec);
    // retry while the traced position has an imaginary part
    while (resVec.xImag != 0) {
      cnt++;
      if (cnt > 10) {
	return 4;
      }
      res = stepTrace(distance, resVec);
    }
    return res;
  }

  /**
   * Moves along the curve by distance in the current direction and writes the traced position to
   * resVec. Returns 3 when a forward step lands on an integer paramPosition with the traced point
   * within 1e-6 of lastPoint, meaning the locus has closed; otherwise returns 0.
   */
  public int stepTrace(double distance, Vec resVec) {
    double tempstep = distance * direction;

    // never step across an integer parameter position
    if (direction == 1 && 
	Math.ceil(paramPosition) != paramPosition &&
	Math.ceil(paramPosition) < Math.ceil(paramPosition + tempstep)) {
      // Example: at paramPosition 0.95 with distance 0.1 and direction 1, ceil gives 1 < 2, so the
      // step shrinks to 0.05 and lands on 1.0, where the closure test applies.
      tempstep = Math.ceil(paramPosition) - paramPosition;
    }
    
    if (direction == -1 && 
	Math.floor(paramPosition) != paramPosition &&
	Math.floor(paramPosition) > Math.floor(paramPosition + tempstep)) {
      // The same rule applies going backwards: from 1.05 with step -0.1, the step becomes -0.05
      // and stops at 1.0.
      tempstep = Math.floor(paramPosition) - paramPosition;
    }
        
    stepDelta = tempstep * direction;
    paramPosition += tempstep;
    currentAngle = phaseOffset + paramPosition * Math.PI;
    
    double s = Math.sin(currentAngle);
    double c = Math.cos(currentAngle);
    ellipsePoint.set(
      centerX * c + axisX * s + pointVec.x,
      centerY * c + axisY * s + pointVec.y,
      centerZ * c + axisZ * s + pointVec.z);
    
    parameterDef.applyTo(movingPoint, ellipsePoint);
    Dispatcher dispatcher = movingPoint.dispatcher;
    dispatcher.kernel.addAlgorithm(parameterDef);
    if (((LocusElement)output[0]).immediateRedraw) {
      dispatcher.dispatch(3);
      dispatcher.dispatch(2);
    }
    

    // turn back while the traced point is not defined
    while (!tracedPoint.visible) {
      // Each pass reverses the previous move. The first pass therefore returns to the last
      // position where the traced point was defined and sets off from there in the opposite
      // direction.
      direction *= -1;
      tempstep *= -1;

      paramPosition += tempstep;
      currentAngle = phaseOffset + paramPosition * Math.PI;
    
      s = Math.sin(currentAngle);
      c = Math.cos(currentAngle);
      ellipsePoint.set(
			       centerX * c + axisX * s + pointVec.x,
			       centerY * c + axisY * s + pointVec.y,
			       centerZ * c + axisZ * s + pointVec.z);
      
      parameterDef.applyTo(movingPoint, ellipsePoint);
      dispatcher.kernel.addAlgorithm(parameterDef);
      if (((LocusElement)output[0]).immediateRedraw) {
	dispatcher.dispatch(3);
	dispatcher.dispatch(2);
      }
    }
    
    
    resVec.assign(tracedPoint.coords);
    // Closure is tested only at integer positions reached going forward, which the clamping above
    // makes the steps land on.
    if (paramPosition == Math.ceil(paramPosition) && direction == 1 && resVec.distance(lastPoint) < 0.000001) {
      return 3;
    }

    return 0;
  }

  /**
   * Steps like stepTrace, but for a non-point target. It turns back while targetElement is
   * invisible and returns 3 when a forward step reaches an integer position where matchesState
   * holds against the startTrace snapshot. It writes no coordinates.
   */
  public int advanceToTarget(double distance) {
    LocusElement myPoint = resultElement;
    Dispatcher dispatcher = myPoint.dispatcher;
    
    double tempstep = distance * direction;

    if (direction == 1 && 
	Math.ceil(paramPosition) != paramPosition &&
	Math.ceil(paramPosition) < Math.ceil(paramPosition + tempstep)) {
      tempstep = Math.ceil(paramPosition) - paramPosition;
    }
    
    if (direction == -1 && 
	Math.floor(paramPosition) != paramPosition &&
	Math.floor(paramPosition) > Math.floor(paramPosition + tempstep)) {
      tempstep = Math.floor(paramPosition) - paramPosition;
    }
        
    stepDelta = tempstep * direction;
    paramPosition += tempstep;
    currentAngle = phaseOffset + paramPosition * Math.PI;
    
    double s = Math.sin(currentAngle);
    double c = Math.cos(currentAngle);
    ellipsePoint.set(
      centerX * c + axisX * s + pointVec.x,
      centerY * c + axisY * s + pointVec.y,
      centerZ * c + axisZ * s + pointVec.z);
    
    parameterDef.applyTo(movingPoint, ellipsePoint);
    dispatcher.kernel.addAlgorithm(parameterDef);
    if (((LocusElement)output[0]).immediateRedraw) {
      dispatcher.dispatch(3);
      dispatcher.dispatch(2);
    }
    

    while (!targetElement.visible) {
      direction *= -1;
      tempstep *= -1;

      paramPosition += tempstep;
      currentAngle = phaseOffset + paramPosition * Math.PI;
    
      s = Math.sin(currentAngle);
      c = Math.cos(currentAngle);
      ellipsePoint.set(
	centerX * c + axisX * s + pointVec.x,
	centerY * c + axisY * s + pointVec.y,
	centerZ * c + axisZ * s + pointVec.z);
      
      parameterDef.applyTo(movingPoint, ellipsePoint);
      dispatcher.kernel.addAlgorithm(parameterDef);
      if (((LocusElement)output[0]).immediateRedraw) {
	dispatcher.dispatch(3);
	dispatcher.dispatch(2);
      }
    }
    

    if (paramPosition == Math.ceil(paramPosition) && direction == 1 && matchesState(targetElement)) {
      return 3;
    }
    return 0;
  }

  /**
   * Steps without clamping or turning back and copies the traced position into resVec. LocusConic
   * and LocusFlat use it to take closely spaced samples.
   */
  public int stepLinear(double parameter, Vec resVec) {
    double tempstep = parameter * direction;
    paramPosition += tempstep;
    currentAngle = phaseOffset + paramPosition * Math.PI;
    
    double s = Math.sin(currentAngle);
    double c = Math.cos(currentAngle);
    ellipsePoint.set(
      centerX * c + axisX * s + pointVec.x,
      centerY * c + axisY * s + pointVec.y,
      centerZ * c + axisZ * s + pointVec.z);
    
    parameterDef.applyTo(movingPoint, ellipsePoint);
    movingPoint.dispatcher.kernel.addAlgorithm(parameterDef);
    
    
    resVec.assign(tracedPoint.coords);
    return 0;
  }
  
  public void updateResult() {
    ((LocusElement)output[0]).needsRedraw = true;
    computeParameters();
  }


  /**
   * Derives center, axis, offset and phaseOffset from the current inputs. It is skipped while a
   * trace is committing, so a running trace keeps its curve.
   */
  public void computeParameters() {
    if (!Construction.committing) {
      switch (kind) {
      case 0:
        // Kind 0 is a circle centred at the Circle input's position, with radius baseLength, the
        // planar distance from that position to the moving point.
        baseLine.getPosition(pointVec);
        pointVec.dehomogenize();
        originVec.assign(movingPoint.coords).dehomogenize();

        baseLength = Math.sqrt(
			       (pointVec.x - originVec.x) * (pointVec.x - originVec.x) + 
			       (pointVec.y - originVec.y) * (pointVec.y - originVec.y));

        axisX = baseLength;
        axisY = 0;
        axisZ = 0;
        centerX = 0;
        centerY = baseLength;
        centerZ = 0;

        // With t = atan2(dx, dy), sin t = dx/L and cos t = dy/L; adding π flips both signs, so θ =
        // phaseOffset gives the moving point itself. Example: centre (0,0) and point (0,-2) give
        // dx 0, dy 2, t 0 and phaseOffset π, which yields (2·sin π, 2·cos π) = (0,-2).
        phaseOffset = Math.atan2(
				      pointVec.x - originVec.x, 
				      pointVec.y - originVec.y);
        phaseOffset = piValue + phaseOffset;
        break;

      case 1:
        // Kind 1 gives point = origin·cos θ + (pivot × origin)·sin θ, which is the moving point at
        // θ = 0. pointVec holds the pivot only briefly and is then cleared, so no offset is added.
        pointVec.assign(pivot.coords).normalize().makeReal();
        
        originVec.assign(movingPoint.coords).normalize().makeReal();
        axisVec.cross(pointVec, originVec);
        baseLength = Math.sqrt(
			       (pointVec.x - originVec.x) * (pointVec.x - originVec.x) +
			       (pointVec.y - originVec.y) * (pointVec.y - originVec.y));
        
        axisX = axisVec.x;
        axisY = axisVec.y;
        axisZ = axisVec.z;
        centerX = originVec.x;
        centerY = originVec.y;
        centerZ = originVec.z;
        pointVec.set(0, 0, 0);

        phaseOffset = 0;
        break;

      case 2:

        // Kind 2: originVec is the line's point at infinity, i.e. its direction, and the axis is
        // that direction turned by 90 degrees. The angle therefore sweeps the direction, and at π
        // the same direction recurs with its sign reversed.
        originVec.cross(movingPoint.coords, Vec.LINE_AT_INFINITY).makeReal();
        axisVec.set(-originVec.y, originVec.x, 0);
        axisX = axisVec.x;
        axisY = axisVec.y;
        axisZ = axisVec.z;
        centerX = originVec.x;
        centerY = originVec.y;
        centerZ = originVec.z;

        phaseOffset = 0;
        pointVec.set(0, 0, 0);
        break;
      }
    }
  }
    



  /**
   * input[0] is the driven element and input[2] the traced target. The kind follows from the
   * types: a LineElement first gives kind 2, otherwise a Circle second gives kind 0, and anything
   * else gives kind 1 with input[1] as pivot.
   */
  public void setElements(PGElement[] elements) 	{
    super.setElements(elements);
    movingPoint = (Point2)input[0];
    if (input[0] instanceof LineElement) {
      kind = 2;
      pivot = (Point2)input[1];
    } else if (input[1] instanceof Circle) {
      kind = 0;
      baseLine = (Circle)input[1];
    } else {
      kind = 1;
      pivot = (Point2)input[1];
    }
    
    targetElement = input[2];
    if (!(targetElement instanceof Point2))
      targetIsNotPoint = true;
    else
      tracedPoint = (Point2)input[2];
  }


  /**
   * Accepts two points with one segment or one line. The first point must have that segment or
   * line as a parent, and the second point's algorithm must not be Interactive.
   */
  public boolean canDefine(ElementList selected) {
    return
    selected.countPoints() == 2 
    && selected.countSegments() == 1 
    && selected.countLines() == 0  
    && selected.getPoint(0).parents.contains(selected.getSegment(0))
    && !(selected.getPoint(1).algorithm instanceof Interactive)
      ||
      selected.countPoints() == 2 
    && selected.countSegments() == 0 
    && selected.countLines() == 1 
    && selected.getPoint(0).parents.contains(selected.getLine(0))
    && !(selected.getPoint(1).algorithm instanceof Interactive)

;
  }	
  
  /**
   * Orders the selection into the three inputs. For a line, reversed (set by getActionCode)
   * decides whether the first point is driven along the line or the line itself is driven.
   */
  public void defineFrom(ElementList selected) 	{
    
    
    if  (selected.countPoints() == 2 
	 && selected.countSegments() == 1 
	 && selected.countLines() == 0  
	 ) {

      setElements(new PGElement[] { 
	selected.getPoint(0),
	selected.getSegment(0),
	selected.getPoint(1)}
	  );
    }
    
    if  (selected.countPoints() == 2 
	 && selected.countSegments() == 0 
	 && selected.countLines() == 1 
	 ) {
      if (reversed)
	setElements(new PGElement[] { 
	  selected.getPoint(0),
	  selected.getLine(0),
	  selected.getPoint(1)}
		    ); else setElements(new PGElement[] { 
	  selected.getLine(0),
	  selected.getPoint(0),
	  selected.getPoint(1)}
		    );
    }
    
    
    
    
  }
  
  /**
   * inMacro records whether the traced point is a LineElement, so setElements must run first for
   * that value to reflect the inputs.
   */
  public PGElement[] createOutput() {
    resultElement = new LocusElement();
    output = new PGElement[] { resultElement };
    
    resultElement.algorithm = this;
    resultElement.flipped = true;
    resultElement.inMacro = isDefined2();
    
    return output;
  }
  
  
  
  /**
   * Selection step codes: 1 with nothing picked; 2 after a single point, which sets reversed; 3
   * after a single line, which clears it; 4 for a point plus its parent segment (only when
   * reversed) or a point plus its parent line; otherwise 0.
   */
  public int getActionCode(ElementList selected) {
    
    if (selected.countPoints() == 0 
	&& selected.countSegments() == 0 
	&& selected.countLines() == 0)
      return 1;
    else if (selected.countPoints() == 1  
	     && selected.countSegments() == 0 
	     && selected.countLines() == 0) {
      reversed = true;
      return 2;
    }
    
    else if (selected.countPoints() == 0  
	     && selected.countSegments() == 0 
	     && selected.countLines() == 1) {
      reversed = false;
      return 3;
    }
    
    else if (selected.countPoints() == 1  
	     && selected.countSegments() == 1 
	     && selected.countLines() == 0 && reversed 
	     && selected.getPoint(0).parents.contains(selected.getSegment(0))  || 
	     selected.countPoints() == 1      
	     && selected.countSegments() == 0 
	     && selected.countLines() == 1 
	     && selected.getPoint(0).parents.contains(selected.getLine(0)))
      return 4;
    
    return 0;
  }
  
  
  
  public boolean isDefined2() {
    return tracedPoint instanceof LineElement;
  }
  
}
