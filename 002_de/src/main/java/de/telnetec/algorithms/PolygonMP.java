/*
 * Computes a regular polygon or star polygon as n vertices and n connecting segments, starting
 * from a centre point and a first vertex. Each recalc first builds one step matrix, trp. It comes
 * either from the companion rotation by 2π/n about the centre or, in by-lines mode, from the
 * product of reflections in two input lines. The step is then applied repeatedly to the first
 * vertex, and segment i joins vertex i to vertex i+m, so m picks the star type. The vertex count
 * must be fixed before input is set, and createOutput must run before recalc, which writes into
 * the arrays it allocates.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGNumber;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGProjectiveTransformation;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.VPEFilter;

/**
 * Multiple Polygon algorithm
 * depends on {@link TrRotationPNumb}.
 * @see TrRotationPNumb
 */
public class PolygonMP extends AbstractAlgorithm implements MultiAddable, AdmitsRatio, Definable {

    /** center of rotation. */
    public Vec a;
    
    /** point to rotate. */
    public Vec b;
    
    /** output points. */
    public Vec p[];
    
    /** output lines. */
    public Vec l[];
    
    /**
     * Segment outputs; each shares its coord vector with the matching entry of l.
     */
    public PGSegment lseg[];
    
    public PGPoint ael; 
    public PGPoint bel; 

    /**
     * Companion algorithm that supplies the rotation matrix when not in by-lines mode.
     */
    TrRotationPNumb rot = new TrRotationPNumb();
    
    /**
     * After each recalc, holds 2π divided by the angle between segment m and segment 0.
     */
    public Complex angle = new Complex();
    
    
    public boolean needsSort() {
        return false;
    }

    public Vec getZero() {
        return Vec.zero;
    }

    public Vec getOne() {
        return Vec.zero;
    }

    public boolean admitsRatio() {
        return true;
    }

    public Complex getAngle() {
        return angle;
    }
    
    /**
     * Output of rot read in each recalc; only its transformation matrix is used.
     */
    PGProjectiveTransformation ptr;
    public void recalc() {

        if (!byLines) {            
            // rot must recalc first so its output reflects the current centre before its matrix is
            // copied into trp.
            rot.recalc();                        
            ptr = (PGProjectiveTransformation)rot.output[0];
            trp.assign(ptr.getTransformation());
        } else {
            // Rebuilds trp from the two mirror lines.
            calc();
        }
                
        // The first vertex is the input vector b itself, not a copy, so p[0] follows that input.
        p[0] = b;
        for (int i=1; i<p.length; i++) {
            // The local a shadows the centre field and is the vertex being written; each vertex is
            // the previous one times trp, so p[i] equals b·trp^i, normalized with the invalid
            // flags of both inputs.
            Vec a = p[i];
            a.assign(p[i-1]);
            a.mul(trp).normalizeMaxValid(this.a.invalid | this.b.invalid);
        }
        
        for (int i=0; i<l.length; i++) {
            Vec a = l[i];                    
            // Segment i joins vertices i mod n and (i+m) mod n; for n = 5, m = 2, segment 4 joins
            // p[4] and p[1]. The line itself is the cross product of the two endpoints.
            int n1 = i%getN();
            int n2 = (i+getM())%getN();
            a.cross(p[n1], p[n2]);
            a.normalizeMaxValid(this.a.invalid | this.b.invalid);
            
            // Endpoints become references to the vertex vectors, so the segment follows later
            // vertex updates.
            lseg[i].a = p[n1];
            lseg[i].b = p[n2];
            
            // Outside Euclidean geometry, the via point ends up as the sum of both endpoints, each
            // scaled to z = 1, then max-normalized.
            if (!(geo instanceof Euclidean)) {
                tmp.assign(p[n2]).normalizeZ();
                geo.perp(a, this.a, lseg[i].via);
                lseg[i].via.cross(a);
                lseg[i].via.normalizeMax();
                lseg[i].via.assign(p[n1]).normalizeZ().add(tmp).normalizeMax();
            } else {
                ((de.telnetec.geometry.Euclidean)geo).mid(lseg[i].a, lseg[i].b, lseg[i].via);
                lseg[i].via.normalizeMax();
            }
        }
        
        // For example, an angle of π/2 becomes 4 after division by 2π and inversion.
        geo.angle(l[getM()], l[0], angle);
        angle.div(2.0*Math.PI).inv();
    }

    Vec tmp = new Vec(0, 0, 0);
    
    /**
     * Chooses between two input points alone and two points plus two mirror lines; set by valid or
     * setByLines.
     */
    boolean byLines;
    
    /**
     * Coordinates of input[2] and input[3], read by calc in by-lines mode.
     */
    Vec l1, l2;
     
    public int type() {
        return 0;
    }

    public VPEFilter getFilterForHotElements() {
        return PointAndIntersectionFilter.getInstance();
    }

    /**
     * The base class offers no snapping; subclasses override this together with providesSnap and
     * snapItDist.
     */
    public int snapIt(double ar) {
        return 0;
    }

    public double snapItDist(int snap) {
        return 0;
    }

    public boolean providesSnap() {
        return false;
    }
    
    public void setGeo(Geometry geo) {
        // The rotation uses the same geometry as this algorithm.
        rot.setGeo(geo);
        super.setGeo(geo);
    }

    public boolean isByLines() {
        return byLines;
    }

    public void setByLines(boolean byLines) {
        this.byLines = byLines;
    }
    
    public void setInput(PGElement[] p) {
        super.setInput(p);
        try {
            this.ael = (PGPoint)input[0];
            this.bel = (PGPoint)input[1];
            this.a = ((PGPoint)input[0]).coord;
            this.b = ((PGPoint)input[1]).coord;

            if (isByLines()) {
                l1 = ((PGLine)input[2]).coord;
                l2 = ((PGLine)input[3]).coord;
            } else {
                // The rotation angle is fixed here from getN(), for example 2π/5 for n = 5, so the
                // vertex count must be settled before input is set.
                PGNumber n = new PGNumber(((PGPoint)input[0]).dispatcher);
                n.val = new Complex(2.0*Math.PI/getN());
   
                rot.setInput(new PGElement[] { this.ael, n });
   
                rot.createOutput(((PGPoint)input[0]).dispatcher);
            }
        } catch (Exception e) {
            // Any failure, such as a wrong element type or too few inputs, is printed together
            // with every input and not rethrown; fields assigned before the failure keep their new
            // values.
            for (PGElement pgElement : input) {
               System.out.println("pgElement = " + pgElement);
            }
            e.printStackTrace();
        }
    }
        
    /**
     * Defaults read only by this class's getN and getM; subclasses that override those methods
     * ignore these fields and setN/setM.
     */
    int n = 5;
    int m = 1;
    
    public int getN() {
    	return n;
    }
    public int getM() {
    	return m;
    }
    public void setN(int nn) {
    	n = nn;
    }
    public void setM(int mm) {
    	m = mm;
    }
    
	/**
	 * create all initially needed output objects.
	 * @return PGElement[] the output objects
	 */
	public PGElement[] createOutput(Dispatcher dispatcher) {
		
		// The array holds n-1 points plus n segments; the first vertex is not an output because it
		// is the input point b.
		output = new PGElement[2*getN()-1];
		
		p = new Vec[getN()];
		l = new Vec[getN()];
		lseg = new PGSegment[getN()];
        for (int i=0; i<getN()-1; i++) {
            output[i] = new PGPoint(dispatcher);
            // p[0] stays null until recalc sets it to b.
            p[i+1] = ((PGPoint)output[i]).coord;
            output[i].algorithm = this;
        }
        for (int i=0; i<getN(); i++) {
            int j = i + getN()-1;
            output[j] = new PGSegment(dispatcher);
            l[i] = ((PGSegment)output[j]).coord;
            lseg[i] = ((PGSegment)output[j]);
            // via gets its own vector; a and b are replaced by vertex references in recalc.
            lseg[i].via = new Vec(0, 0, 0);
            lseg[i].a = new Vec(0, 0, 0);
            lseg[i].b = new Vec(0, 0, 0);
            output[j].algorithm = this;
        }   

		return output;
	}

	/**
	 * @see de.telnetec.algorithms.Definable#message(PGSet)
	 */
	public int message(PGSet p) {
		// Returns 0 for more than two points, 1 for exactly one, and 2 for none or two.
		if (p.numPoints() > 2)
			return 0;
		if (p.numPoints() == 1)
			return 1;
		return 2;
	    
	}

	/**
	 * @see de.telnetec.algorithms.Definable#createInput(PGSet)
	 */
	public void createInput(PGSet p) {
		if (isByLines()) {
			setInput(new PGElement[]{ p.point(0), p.point(1), p.line(0), p.line(1) });
		} else {
			setInput(new PGElement[]{ p.point(0), p.point(1) });
		}
	}

	/**
	 * @see de.telnetec.algorithms.Definable#valid(PGSet)
	 */
	public boolean valid(PGSet p) {
		
		// Two points with two lines switch on by-lines mode as a side effect, so createInput and
		// setInput then expect the lines.
		if (p.numPoints() == 2 && p.numLines() == 2) {
			byLines = true;
			return true;
		}
		
		return (p.numPoints() == 2);
	    
	}

    /**
     * Scratch vectors reused by reflectLine on every call.
     */
    Vec a1 = new Vec(0, 0, 0), b1 = new Vec(0, 0, 0), c1 = new Vec(0, 0, 0),
    d1 = new Vec(0, 0, 0), a2 = new Vec(0, 0, 0), b2 = new Vec(0, 0, 0),
    c2 = new Vec(0, 0, 0), d2 = new Vec(0, 0, 0), mid = new Vec(0, 0, 0),
    rand1 = new Vec(0, 0, 0), rand2 = new Vec(0, 0, 0), orth = new Vec(0, 0, 0);
    
    Mat circ = new Mat();
    
    private Vec tmpv = new Vec(0, 0, 0);

    // for adj and others.
    private Mat tmpm = new Mat();

    /**
     * transform coordinates of four points to unit basis.
     * the transformation matrix is determined and returned in basis.
     * @param a basis point x axis.
     * @param b basis point y axis.
     * @param c basis point z axis.
     * @param d base direction.
     * @param basis transformation matrix will be returned here.
     */
    protected void toUnitBasis(Vec a, Vec b, Vec c, Vec d, Mat basis) {
        // The adjoint of the matrix built from a, b and c serves as its inverse up to scale; the
        // image of d then supplies weights whose matrix rescales the basis, and normalizeMax fixes
        // the overall scale.
        tmpm.assign(a, b, c);

        basis.adjoint(tmpm);

        tmpv.assign(d).mul(basis);
        tmpm.assignSpur(tmpv);
        tmpm.adjoint(tmpm);

        basis.mul(tmpm);
        basis.normalizeMax();
    }

    
    public void reflectLine(Vec line, Mat tr, Mat tri) {
        
        // Crossing the line with two random vectors gives two points a1 and b1 on it, each scaled
        // to z = 1; their sum, max-normalized, is their midpoint.
        rand1.random();
        rand2.random();
        
        a1.cross(line, rand1).normalizeZ();
        b1.cross(line, rand2).normalizeZ();
        mid.assign(a1).add(b1).normalizeMax();
        
        b2.assign(b1);
        a2.assign(a1);
        
        // orth is the perpendicular to the line through mid; the circle about mid through b1 cuts
        // it at c1 and c2.
        geo.perp(line, mid, orth);
        
        geo.circleMP(mid, b1, circ);
        circ.normalizeMax();
        
        circ.intersectConicWithLine(orth, c1, c2);
        c1.normalizeMax();
        c2.normalizeMax();
        
        // The second frame has c1 and c2 exchanged, so the combined matrix keeps a1 and b1 on the
        // line in place and swaps the two points on the perpendicular.
        d1.assign(c2);
        d2.assign(c1);
        
        toUnitBasis(a1, b1, c1, d1, m1);
        toUnitBasis(a2, b2, c2, d2, m2);
        
        // tr is m1 times the transposed adjoint of m2, and tri is the adjoint of tr, its inverse
        // up to scale.
        m2.adjoint(m2).transpose();
        
        tr.assign(m1);
        tr.normalizeMax();        
        tr.mul(m2).normalizeMax();
        
        tri.adjoint(tr).normalizeMax();
    }
    
    /**
     * Reflection matrices and their adjoints for l1 and l2.
     */
    Mat tr1 = new Mat(), tri1 = new Mat(), tr2 = new Mat(), tri2 = new Mat();
    
    /**
     * trp is the step matrix applied to each vertex in recalc.
     */
    Mat tr = new Mat(), trp = new Mat();
    
    public void calc() {
    	    	    	
    	// The step matrix is the product of the reflections in l1 and l2, which is a rotation by
    	// twice the angle between the lines.
    	reflectLine(l1, tr1, tri1);
    	reflectLine(l2, tr2, tri2);
    	
    	trp.assign(tr2).mul(tr1);    	
    	trp.normalizeMax();
    	    	
    }
    
    /**
     * Basis matrices for the two frames built in reflectLine.
     */
    Mat m1 = new Mat(), m2 = new Mat();
    
    public boolean euclideanLike;
}
