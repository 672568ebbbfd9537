/*
 * Maps one geometric element through a projective or Moebius transformation and keeps the image up
 * to date. The selection check in valid() fixes the element kind, createInput() packs the
 * transformation and the element into input[0] and input[1], and createOutput() builds an output
 * element of the matching class. recalc() then recomputes the image from the matrices cached by
 * setInput() or setTrans(), or from the Moebius transformation's own point map. Under a Moebius
 * map, lines and conics are rebuilt as circles through three mapped points, and segments become
 * arcs. The int fields type and transType steer every switch.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGMoebiusTransformation;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGProjectiveTransformation;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.PGTransformation;
import de.telnetec.geometry.Register;
import de.telnetec.geometry.UndoRegister;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class Transform extends AbstractAlgorithm implements Definable, AdmitsRatio {

	/**
	 * Element kinds stored in type; NOT_SET means no kind has been derived yet, and the first
	 * method that needs one derives it.
	 */
	public final static int NOT_SET = -1;
	public final static int POINT = 0;
	public final static int LINE = 1;
	public final static int CONIC = 2;
	public final static int POLYGON = 3;
	public final static int SEGMENT = 4;
	public final static int ARC = 5;

	/**
	 * Transformation kinds stored in transType.
	 */
	public final static int PROJ = 1;
  public final static int MOEBIUS = 2;

  /**
   * Matrix of the projective transformation and its inverse, cached from input[0]; points map
   * through tr, and lines and conic matrices map through invtr.
   */
  Mat tr, invtr;
  Mat trR, trI;
  /**
   * Scratch vectors reused by the Moebius line and conic cases, so recalc allocates nothing per
   * call.
   */
  Vec p1 = new Vec(0,0,0);
  Vec p2 = new Vec(0,0,0);
  Vec p3 = new Vec(0,0,0);
  Vec pp1 = new Vec(0,0,0);
  Vec pp2 = new Vec(0,0,0);
  Vec pp3 = new Vec(0,0,0);

  /**
   * The element being transformed; it is always the same object as input[1].
   */
  PGElement t;

	int type = NOT_SET;

	int transType = NOT_SET;

	/**
	 * A ratio is offered only for a segment under a projective map, because only then is the
	 * output a PGSegment with endpoints a and b.
	 */
	public boolean admitsRatio() {
		return (type == SEGMENT && transType == PROJ);
	}

	/**
	 * Returns the output segment's endpoint a as the zero reference, or Vec.zero when the output
	 * is not a segment.
	 */
	public Vec getZero() {
		if (type == SEGMENT && output[0] instanceof PGSegment)
			return ((PGSegment) output[0]).a;
		else
			return Vec.zero;
	}

	public Vec getOne() {
		if (type == SEGMENT && output[0] instanceof PGSegment)
			return ((PGSegment) output[0]).b;
		else
			return Vec.zero;
	}


	/**
	 * The tests are not chained with else, so the last matching test wins: an element that is both
	 * a PGLine and a PGSegment ends as SEGMENT, and one that is a PGConic and a PGArc ends as ARC.
	 * A transformation changes only transType, and an element changes only type.
	 */
	void setTypeOf(PGElement el) {
		if (el instanceof PGPoint)
			type = POINT;
		if (el instanceof PGLine)
			type = LINE;
		if (el instanceof PGConic)
			type = CONIC;
		if (el instanceof PGPolygon)
			type = POLYGON;
		if (el instanceof PGSegment)
			type = SEGMENT;
		if (el instanceof PGArc)
			type = ARC;
		if (el instanceof PGMoebiusTransformation)
			transType = MOEBIUS;
		if (el instanceof PGProjectiveTransformation)
			transType = PROJ;
	}

  Vec d = new Vec(0,0,0);
  Vec e = new Vec(0,0,0);
  Vec vt = new Vec(0,0,0);
  Vec vm = new Vec(0,0,0);
  Complex m = new Complex();
  Complex tt = new Complex();
  Mat B = new Mat();
  Vec v12 = new Vec(0,0,0);
  Vec v34 = new Vec(0,0,0);
  Mat A = new Mat();
  Vec v14 = new Vec(0,0,0);
  Vec v23 = new Vec(0,0,0);
  Mat res = new Mat();

  // Computes the circle through the three points a, b, c as a combination of two degenerate conics.
  public void circleBy3(Vec a, Vec b, Vec c, Mat conic) {
    // The fixed points d and e are combined with a, b and c below; the method writes only into the
    // conic argument and the shared scratch fields.
    d.assign(0,1,1,0,0,0);
    e.assign(0,-1,1,0,0,0);
    v23.cross(b,c);
    v14.cross(a,d);
    // A is the pair of lines bc and ad, and B is the pair ab and cd, so both degenerate conics
    // pass through a, b, c and d, and so does every combination of them.
    A.degConic(v23,v14);
    v12.cross(a,b);
    v34.cross(c,d);
    B.degConic(v12,v34);
    // m is minus e·(B e) and tt is e·(A e), so the sum m·A + tt·B gives e the value m·(e·A e) +
    // tt·(e·B e) = 0, picking the one member of the pencil that also passes through e.
    vm.assign(e);
    vm.polar(B);
    m.scalarProduct(e,vm);
    m.neg();
    vt.assign(e);
    vt.polar(A);
    tt.scalarProduct(e,vt);
    A.mul(m);
    B.mul(tt);
    A.add(B);
    // Symmetrizes the sum and copies it into the caller's matrix before scaling with normalizeMax.
    A.symm();
    conic.assign(A);
    conic.normalizeMax();
  }

  public void recalc() {
  	// The kind is derived from the output when it is unset; every branch below casts output[0] and
  	// t to the classes for that kind.
  	if (type == NOT_SET)
  		setTypeOf(output[0]);

    if (transType == PROJ) {
 	    switch (type) {
 	    	case POINT :
			    ((PGPoint)output[0]).coord.assign(((PGPoint)t).coord).mul(tr).normalizeMax();
          break;
        case LINE:
          ((PGLine)output[0]).coord.assign(((PGLine)t).coord).mul(invtr).normalizeMax();
          break;
        // A conic matrix C becomes invtr transposed times C times invtr, normalized after each
        // product to keep the entries in range.
        case CONIC :
          ((PGConic)output[0]).ccoord.assign(invtr).transpose().normalizeMax();
          ((PGConic)output[0]).ccoord.mul(((PGConic)t).ccoord).normalizeMax();
          ((PGConic)output[0]).ccoord.mul(invtr).normalizeMax();
          break;
  	    case POLYGON :
    	    // Reads the source corners from input[1] by index, so the output polygon must hold as
    	    // many points as the input, as createOutput arranges.
    	    Vector poly = ((PGPolygon)output[0]).poly;
    	    Vector poly1 = ((PGPolygon)input[1]).poly;
       	  for (int i=0;i<poly.size();i++) {
        	  ((PGPoint) poly.elementAt(i)).coord.assign(((PGPoint) poly1.elementAt(i)).coord).mul(tr).normalizeMax();
       	  }
          break;
   		  // The carrier line maps through invtr, while the endpoints a and b and the inner point
   		  // via map through tr like points.
   		  case SEGMENT :
  	    	((PGSegment)output[0]).coord.assign(((PGSegment)t).coord).mul(invtr).normalizeMax();
  			  ((PGSegment)output[0]).a.assign(((PGSegment)t).a).mul(tr).normalizeMax();
  			  ((PGSegment)output[0]).b.assign(((PGSegment)t).b).mul(tr).normalizeMax();
          ((PGSegment)output[0]).via.assign(((PGSegment)t).via).mul(tr).normalizeMax();
  			  break;
        // An arc keeps its conic matrix, mapped as in the conic case, plus its three points, which
        // map through tr.
        case ARC:
 		      ((PGConic)output[0]).ccoord.assign(invtr).transpose();
          ((PGConic)output[0]).ccoord.mul(((PGConic)t).ccoord).mul(invtr).normalizeMax();
          ((PGArc)output[0]).a.assign(((PGArc)t).a).mul(tr).normalizeMax();
          ((PGArc)output[0]).b.assign(((PGArc)t).b).mul(tr).normalizeMax();
          ((PGArc)output[0]).c.assign(((PGArc)t).c).mul(tr).normalizeMax();
          break;
      }
	  }
	  else if (transType == MOEBIUS) {
      switch (type) {
        // Points go through the transformation's own transformPoint instead of a cached matrix.
        case POINT :
          ((PGPoint)output[0]).coord.assign(((PGMoebiusTransformation)input[0]).transformPoint(((PGPoint)t).coord)).normalizeMax();
          break;
        case LINE:
          // A line's image is a circle: three random points on it are mapped and circleBy3 fits
          // the circle through the images, so the result does not depend on which points were
          // picked.
          p1.randomOnLine(((PGLine)t).coord);
          p2.randomOnLine(((PGLine)t).coord);
          p3.randomOnLine(((PGLine)t).coord);
          pp1.assign(((PGMoebiusTransformation)input[0]).transformPoint(p1)).normalizeMax();
          pp2.assign(((PGMoebiusTransformation)input[0]).transformPoint(p2)).normalizeMax();
          pp3.assign(((PGMoebiusTransformation)input[0]).transformPoint(p3)).normalizeMax();
          circleBy3(pp1,pp2,pp3,res);
      		((PGConic)output[0]).ccoord.assign(res).normalizeMax();
          break;
         case CONIC:
            // Same as the line case, with the three points drawn from the source circle.
            p1.randomOnCirc(((PGConic)t).ccoord);
            p2.randomOnCirc(((PGConic)t).ccoord);
            p3.randomOnCirc(((PGConic)t).ccoord);
            pp1.assign(((PGMoebiusTransformation)input[0]).transformPoint(p1)).normalizeMax();
            pp2.assign(((PGMoebiusTransformation)input[0]).transformPoint(p2)).normalizeMax();
            pp3.assign(((PGMoebiusTransformation)input[0]).transformPoint(p3)).normalizeMax();
            circleBy3(pp1,pp2,pp3,res);
            ((PGConic)output[0]).ccoord.assign(res).normalizeMax();
            break;
          // The segment's via point becomes the arc's middle point b, and its end b becomes the
          // arc's c, so the arc runs from the image of a through the image of via to the image of
          // b.
          case SEGMENT:
            ((PGArc)output[0]).a.assign(((PGMoebiusTransformation)input[0]).transformPoint(((PGSegment) t).a)).normalizeMax();
            ((PGArc)output[0]).b.assign(((PGMoebiusTransformation)input[0]).transformPoint(((PGSegment) t).via)).normalizeMax();
            ((PGArc)output[0]).c.assign(((PGMoebiusTransformation)input[0]).transformPoint(((PGSegment) t).b)).normalizeMax();
            // The circle is fitted through the three points just written into the arc, so they
            // must be set first.
            circleBy3(((PGArc)output[0]).a,((PGArc)output[0]).b,((PGArc)output[0]).c,res);
            ((PGArc)output[0]).ccoord.assign(res).normalizeMax();
            break;
          case ARC:
            ((PGArc)output[0]).a.assign(((PGMoebiusTransformation)input[0]).transformPoint(((PGArc) t).a)).normalizeMax();
            ((PGArc)output[0]).b.assign(((PGMoebiusTransformation)input[0]).transformPoint(((PGArc) t).b)).normalizeMax();
            ((PGArc)output[0]).c.assign(((PGMoebiusTransformation)input[0]).transformPoint(((PGArc) t).c)).normalizeMax();
            circleBy3(((PGArc)output[0]).a,((PGArc)output[0]).b,((PGArc)output[0]).c,res);
            ((PGArc)output[0]).ccoord.assign(res).normalizeMax();
            break;
          case POLYGON:
            Vector poly = ((PGPolygon)output[0]).poly;
            Vector poly1 = ((PGPolygon)input[1]).poly;
            for (int i=0;i<poly.size();i++) {
              ((PGPoint) poly.elementAt(i)).coord.assign(((PGMoebiusTransformation)input[0]).transformPoint(((PGPoint) poly1.elementAt(i)).coord)).normalizeMax();
            }
            break;
    	   default :
        	   break;
        }
      }
  }

  public void setInput(PGElement[] p) {
    // Expects the transformation in p[0] and the element in p[1]; the array is copied, so later
    // changes to p do not reach input.
    input = p.clone();
		// transType is derived only once here, so a later call keeps the first kind even if
		// input[0] changes class.
		if (transType == NOT_SET)
			setTypeOf(input[0]);
	  try {
	 		if (transType == PROJ) {
	      // A wrong class in input[0] or too short an array throws here; the exception is printed
	      // and the matrices keep their old values.
	      tr = ((PGProjectiveTransformation)input[0]).getTransformation();
	      invtr = ((PGProjectiveTransformation)input[0]).getInvtransformation();
				t = input[1];
		  }
	 		else if (transType == MOEBIUS) {
	       trR = ((PGMoebiusTransformation)input[0]).getTrR();
	       trI = ((PGMoebiusTransformation)input[0]).getTrI();
       	t = input[1];
  	    }
	    }
	    catch (Exception exc) {
	          exc.printStackTrace();
	    }
  }

  public void setEl(PGElement p) {
    // Swaps the source element and re-derives type, but leaves output untouched, so recalc will
    // cast the old output to the classes of the new kind.
    input[1] = p;
	  t = input[1];
	  setTypeOf(input[1]);
  	}

  public void setTrans(PGElement p) {
  	// Replaces the transformation, re-derives transType from it and refreshes the cached matrices
  	// for that kind.
  	setTypeOf(p);
  	input[0] = p;
  	if (transType == PROJ) {
 	    tr = ((PGProjectiveTransformation)input[0]).getTransformation();
 	    invtr = ((PGProjectiveTransformation)input[0]).getInvtransformation();
		}
  	else if (transType == MOEBIUS) {
   	    trR = ((PGMoebiusTransformation)input[0]).getTrR();
   	    trI = ((PGMoebiusTransformation)input[0]).getTrI();
  	    }
  	}

  public PGElement[] createOutput(Dispatcher dispatcher) {
		// Both kinds are derived here if unset, since the output class depends on the pair:
		// Moebius maps a line to a PGConic and a segment to a PGArc.
		if (type == NOT_SET)
   	 	setTypeOf(input[1]);
	  if (transType == NOT_SET)
	    setTypeOf(input[0]);

  	// The geometry of the transformation's algorithm decides whether a Moebius image of a line or
  	// conic is marked as a circle.
  	Geometry inputGeo = input[0].algorithm.getGeo();
 		switch (type) {
    	case POINT :
        output = new PGElement[1];
    		output[0] = new PGPoint(dispatcher);
				break;
    	case LINE :
    		if (transType == PROJ) {
        	output = new PGElement[1];
        	output[0] = new PGLine(dispatcher);
       	}
    		if (transType == MOEBIUS) {
        	output = new PGElement[1];
        	output[0] = new PGConic(dispatcher);
        	((PGConic)output[0]).isCircle = inputGeo.isEuclidean();
     	  }
    	break;
   		case CONIC:
       	output = new PGElement[1];
       	output[0] = new PGConic(dispatcher);
       	if (transType == MOEBIUS) {
       		((PGConic)output[0]).isCircle = inputGeo.isEuclidean();
  	  		}
       	if (transType == PROJ) {
          // A circle flag is carried over only when the source has it and the projective map is
          // flagged as preserving that geometry.
          if (((PGConic)input[1]).isCircle &&
        		((PGProjectiveTransformation)input[0]).isEucTrans) {
           	((PGConic)output[0]).isCircle = true;
          }
          if (((PGConic)input[1]).isHCircle &&
        		((PGProjectiveTransformation)input[0]).isHypTrans) {
           	((PGConic)output[0]).isHCircle = true;
          }
          if (((PGConic)input[1]).isECircle &&
        		((PGProjectiveTransformation)input[0]).isEllTrans) {
           	((PGConic)output[0]).isECircle = true;
          }
      	}
      	break;
   		case POLYGON:
        output = new PGElement[1];
    		output[0] = new PGPolygon(dispatcher);
    		int size = ((PGPolygon)input[1]).poly.size();
    		// Creates one empty point per source corner, which recalc relies on when it indexes
    		// both lists together.
    		for (int i=0;i<size;i++) {
     		  ((PGPolygon)output[0]).poly.addElement(new PGPoint(dispatcher));
    		}
    		break;
    	case SEGMENT:
    		if (transType == PROJ) {
       		output = new PGElement[1];
       		output[0] = new PGSegment(dispatcher);
       		((PGSegment)output[0]).a = new Vec(0,0,0);
       		((PGSegment)output[0]).b = new Vec(0,0,0);
       	  }
       	if (transType == MOEBIUS) {
       		output = new PGElement[1];
       		// Under a Moebius map a segment becomes an arc marked as a circle, with fresh vectors
       		// for its three points.
       		output[0] = new PGArc(dispatcher);
       		((PGArc)output[0]).isCircle = true;
       		((PGArc)output[0]).a = new Vec(0,0,0);
       		((PGArc)output[0]).b = new Vec(0,0,0);
       		((PGArc)output[0]).c = new Vec(0,0,0);
     	  }
       	break;
    	case ARC:
        if (transType == PROJ) {
     		  output = new PGElement[1];
     	  	output[0] = new PGArc(dispatcher);
     	  	((PGArc)output[0]).a = new Vec(0,0,0);
     	  	((PGArc)output[0]).b = new Vec(0,0,0);
     	  	((PGArc)output[0]).c = new Vec(0,0,0);
     	    // Same flag rule as for conics; the output is a PGArc, so the casts to PGConic reach
     	    // the inherited flags.
     	    if (((PGConic)input[1]).isCircle && ((PGTransformation)input[0]).isEucTrans) {
     	      ((PGConic)output[0]).isCircle = true;
     	      }
          if (((PGConic)input[1]).isHCircle && ((PGTransformation)input[0]).isHypTrans) {
            ((PGConic)output[0]).isHCircle = true;
          }
         if (((PGConic)input[1]).isECircle && ((PGTransformation)input[0]).isEllTrans) {
               ((PGConic)output[0]).isECircle = true;
         }

          }
        if (transType == MOEBIUS) {
     		  output = new PGElement[1];
     	  	output[0] = new PGArc(dispatcher);
     	  	((PGArc)output[0]).a = new Vec(0,0,0);
     	  	((PGArc)output[0]).b = new Vec(0,0,0);
     	  	((PGArc)output[0]).c = new Vec(0,0,0);
     	  	if (((PGConic)input[1]).isCircle) {
       	  ((PGConic)output[0]).isCircle = true;
   	      }
      	}
      	break;
      default:
        break;
    }
    // Links the output back to this algorithm before it is handed out.
    output[0].algorithm = this;
    return output;
  }

  public void register(Register p, UndoRegister u) {
  	// Besides what the superclass registers, the vectors that recalc rewrites in place are
  	// registered with both registers: polygon corners, segment points and arc points.
  	super.register(p,u);
    int size;
		switch (type) {
   		case POINT :
     		break;
    case POLYGON :
      size = ((PGPolygon)output[0]).poly.size();
      for (int i=0;i<size;i++) {
        p.register(((PGPolygon)output[0]).poly.get(i).coord);
        u.register(((PGPolygon)output[0]).poly.get(i).coord);
      }
      break;
    case LINE:
 	    break;
    case CONIC:
      break;
    case SEGMENT:
      // The output class differs by transformation kind, so the fields registered differ too.
      switch (transType) {
        case PROJ :
          p.register(((PGSegment)output[0]).a);
          p.register(((PGSegment)output[0]).b);
          p.register(((PGSegment)output[0]).via);
          u.register(((PGSegment)output[0]).a);
          u.register(((PGSegment)output[0]).b);
          u.register(((PGSegment)output[0]).via);
          break;
        case MOEBIUS:
          p.register(((PGArc)output[0]).a);
          p.register(((PGArc)output[0]).b);
          p.register(((PGArc)output[0]).c);
          u.register(((PGArc)output[0]).a);
          u.register(((PGArc)output[0]).b);
          u.register(((PGArc)output[0]).c);

  		  }
 		  break;
   	case ARC :
   	  // Arc outputs carry a, b and c under both kinds of transformation.
   	  p.register(((PGArc)output[0]).a);
    	p.register(((PGArc)output[0]).b);
    	p.register(((PGArc)output[0]).c);
      u.register(((PGArc)output[0]).a);
      u.register(((PGArc)output[0]).b);
      u.register(((PGArc)output[0]).c);
     	break;
   		default:
     		break;
	    }
  	}

  public void unregister(Register p, UndoRegister u) {
  	// Mirrors register exactly, so each vector registered there is removed again.
  	super.unregister(p,u);
    int size;
		switch (type) {
   		case POINT :
     		break;
    case POLYGON :
      size = ((PGPolygon)output[0]).poly.size();
      for (int i=0;i<size;i++) {
        p.unregister(((PGPolygon)output[0]).poly.elementAt(i).coord);
        u.unregister(((PGPolygon)output[0]).poly.elementAt(i).coord);
      }
      break;
    case LINE:
 	    break;
    case CONIC:
      break;
    case SEGMENT:
      switch (transType) {
        case PROJ :
          p.unregister(((PGSegment)output[0]).a);
          p.unregister(((PGSegment)output[0]).b);
          p.unregister(((PGSegment)output[0]).via);
          u.unregister(((PGSegment)output[0]).a);
          u.unregister(((PGSegment)output[0]).b);
          u.unregister(((PGSegment)output[0]).via);
          break;
        case MOEBIUS:
          p.unregister(((PGArc)output[0]).a);
          p.unregister(((PGArc)output[0]).b);
          p.unregister(((PGArc)output[0]).c);
          u.unregister(((PGArc)output[0]).a);
          u.unregister(((PGArc)output[0]).b);
          u.unregister(((PGArc)output[0]).c);

  		}
 	  break;
   	case ARC :
   	  p.unregister(((PGArc)output[0]).a);
    	p.unregister(((PGArc)output[0]).b);
    	p.unregister(((PGArc)output[0]).c);
      u.unregister(((PGArc)output[0]).a);
      u.unregister(((PGArc)output[0]).b);
      u.unregister(((PGArc)output[0]).c);
     	break;
   		default:
     		break;
	    }
	  }

 	public int message(PGSet set) {
		// Counts points, conics and lines together as elements; polygons are not counted.
		int els = set.numPoints() + set.numConics() + set.numLines();
	 	int trans = set.numTransformations();
	 	if (els == 0 && trans == 0)
   	 	return 0;
 		if (els == 1 && trans == 0)
      return 1;
    if (els == 0 && trans == 1)
      return 2;
    if (els > 1)
  	 	return 3;
    if (trans > 1)
  	 	return 4;
    // Other combinations fall through to 0: one point and one transformation gives els = 1 and
    // trans = 1, so no test matches and 0 is returned.
    return 0;
  	}

  public void createInput(PGSet set) {
   	// Relies on type having been set by valid(); with type still NOT_SET no input is built.
   	switch (type) {
    	case POINT:
        setInput(new PGElement[]{
          set.transformation(0),
          set.point(0)});
        break;
    	case LINE:
		    setInput(new PGElement[]{
          set.transformation(0),
          set.line(0)});
      	break;
   		case CONIC:
    		setInput(new PGElement[]{
          set.transformation(0),
          set.conic(0)});
     	 	break;
    	case POLYGON:
    		setInput(new PGElement[]{
          set.transformation(0),
          set.polygon(0)});
     	 	break;
      case SEGMENT:
        // A segment is fetched as a line and an arc as a conic, matching the tests in valid().
        setInput(new PGElement[]{
          set.transformation(0),
          set.line(0)});
        break;
      case ARC:
        setInput(new PGElement[]{
          set.transformation(0),
          set.conic(0)});
        break;
      default:
        break;
    	}
  	}

  public boolean valid(PGSet set) {

    // Exactly one transformation is required; points, lines, conics and polygons are then tried in
    // that order and the first kind with a count of one wins, so one point with one line gives
    // POINT.
    if (set.numTransformations() == 1) {

    	if (set.numPoints() == 1) {
    		type = POINT;
    		return true;
      	}

    	if (set.numLines() == 1) {
     		// The segment test comes before the plain line result, because a segment is also
     		// returned by set.line().
     		if (set.line(0) instanceof PGSegment) {
        	type = SEGMENT;
        	return true;
      	}
        type = LINE;
        return true;
        }

    	if (set.numConics() == 1) {
     		if (set.conic(0) instanceof PGArc) {
        	type = ARC;
        	return true;
      	}
         type = CONIC;
        return true;
        }

    	if (set.numPolygons() == 1) {
        	type = POLYGON;
        	return true;
        }
    	}

      return false;
  	}
  }
