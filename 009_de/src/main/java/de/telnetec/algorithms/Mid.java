/*
 * Computes midpoints of two points. When the parent is a BasisElement, the parent computes a
 * single midpoint straight into the output's vector. Otherwise the step works against the parent's
 * absolute conic and fills two points, startA and startB. It first forms the line joining the
 * inputs and finds where that line meets the conic. It then scales those meeting points by square
 * roots of determinant ratios. The shorter of the two candidates is rebuilt as a combination of
 * the input points. createOutput, updateResult, applyResult, refreshAfterChange and getKind all
 * branch on the parent type, which must not change between them.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.PortPolicy;

/**
 * Computes the midpoint of two points: one point if the parent is a basis
 * element, otherwise two points.
 */
public class Mid extends TracingAlgorithm implements MultiAddable, Definable
{
    /**
     * Orthogonal returns 1 here, so the variant tells the two MultiAddable steps apart.
     */
    public int getVariant()
    {
        return 0;
    }

    public PortPolicy getPortSpec()
    {
        return ElementFilter.getInstance();
    }

    // Pointers to the two input points, and to the output vector,
    // so we don't have to wade through abstractions.
    Vec startVec, endVec, midVec;

    // common quantities
    Vec diffVec = new Vec();
    /**
     * Scratch values are kept as fields and reused on every update instead of being allocated each
     * time.
     */
    Vec sumVec = new Vec();
    Vec halfDiffVec = new Vec();
    Vec halfSumVec = new Vec();
    Vec workVec = new Vec();
    /**
     * The parent's absolute conic, fetched in setElements.
     */
    ConicMatrix solver;

    private Complex complex1 = new Complex();
    private Complex complex2 = new Complex();
    private Complex complex3 = new Complex();
    private Complex complex4 = new Complex();
    private Complex complex5 = new Complex();
    private Complex complex6 = new Complex();
    private Complex extraRatio = new Complex();
    private Complex extraScale = new Complex();
    private Complex complex9 = new Complex();
    private Complex complex10 = new Complex();
    private Complex extraFactor = new Complex();
    private Vec vec1 = new Vec();
    private Vec vec2 = new Vec();
    private Vec vec3 = new Vec();
    private Vec vec4 = new Vec();

    public void updateResult() {
		if (this.parent instanceof BasisElement) {
			((BasisElement)this.parent).midpoint(startVec, endVec, midVec);
		} else {
		    // The cross product of the two points is the line through them, normalised before it
		    // is intersected with the conic.
		    workVec.cross(startVec, endVec);
	        workVec.normalize();
			// solver.intersectLine fills halfDiffVec and halfSumVec from the joining line; both
			// are normalised before use.
			solver.intersectLine(workVec, halfDiffVec, halfSumVec);
			halfDiffVec.normalize();
			halfSumVec.normalize();

	        // Each det pairs an input point with one conic point on the same line; the ratios of
	        // these feed the square roots below.
	        complex1.det(workVec, startVec, halfDiffVec);
	        complex3.det(workVec, startVec, halfSumVec);

	        complex2.det(workVec, endVec, halfDiffVec);
	        complex4.det(workVec, endVec, halfSumVec);

	        // complex5 = sqrt(complex4 / complex3) and complex6 = sqrt(complex2 / complex1), which
	        // serve as the weights for the two conic points.
	        complex5.assign(complex4).divide(complex3).sqrt();
	        complex6.assign(complex2).divide(complex1).sqrt();

			vec4.assign(halfDiffVec).scale(complex5);
			vec3.assign(halfSumVec).scale(complex6);

			startA.assign(vec4).add(vec3);
			startB.assign(vec4).subtract(vec3);

	        // The candidate with the smaller norm is replaced by det-weighted sums of the input
	        // points, computed from the larger candidate. For example, when startA is shorter,
	        // startA = startVec·det(workVec, endVec, startB) + endVec·det(workVec, startVec,
	        // startB).
	        if (startA.norm() < startB.norm()) {
	            complex9.det(workVec, endVec,   startB);
	            complex10.det(workVec, startVec, startB);
                vec2.assign(startVec).scale(complex9);
                vec1.assign(endVec).scale(complex10);
                startA.assign(vec2).add(vec1);
	        } else {
	            complex9.det(workVec, endVec,   startA);
	            complex10.det(workVec, startVec, startA);
                vec2.assign(startVec).scale(complex9);
                vec1.assign(endVec).scale(complex10);
                startB.assign(vec2).add(vec1);
	        }

	        startA.setComplex(startVec.complex|endVec.complex);
	        startB.setComplex(startVec.complex|endVec.complex);
		}
    }

    /**
     * With a basis parent, midpoint has already written into the output vector, so the inherited
     * apply and refresh steps are skipped.
     */
    public void applyResult() {
		if (!(this.parent instanceof BasisElement)) {
			super.applyResult();
		}
    }
    
    public void refreshAfterChange() {
		if (!(this.parent instanceof BasisElement)) {
			super.refreshAfterChange();
		}
    }

    public void setElements(PGElement[] ptrs) {
        super.setElements(ptrs);
        try {
            startVec = ((PointElement)input[0]).coords;
            endVec = ((PointElement)input[1]).coords;
            // workVec is replaced here with a fresh vector, so each input wiring starts with its
            // own line vector.
            solver = parent.getAbsolute();
            workVec = new Vec();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    // One point for a basis element, two points otherwise.
    public PGElement[] createOutput() {
        // Only the basis branch sets midVec; the two-point branch returns points whose values are
        // written through startA and startB.
        if (this.parent instanceof BasisElement) {
	        output = new PGElement[1];
	        output[0] = new PointElement();

	        midVec = ((PointElement)output[0]).coords;
	        output[0].algorithm = this;

	        return output;			
		} else {
			output = new PGElement[2];
			output[0] = new PointElement();
			output[1] = new PointElement();

			output[0].algorithm = this;
			output[1].algorithm = this;

			return output;
		}
    }

    /**
     * Expects two elements from the List.
     */
    public int classifyInput(ElementList l) {
        // More than two points gives 0, exactly one gives 1, and none or two gives 2.
        if (l.countPoints() > 2) return 0;
        if (l.countPoints() == 1) return 1;
        return 2;
    }

    public void setInput(ElementList l) {
        PGElement[] elements = new PGElement[2];
        elements[0] = l.getPoint(0);
        elements[1] = l.getPoint(1);
        setElements(elements);
    }

    public boolean acceptsInput(ElementList l) {
        if (l.countPoints() == 2) return true;
        return false;
    }

    /**
     * Returns 0 if the parent is a basis element, otherwise 1.
     */
	public int getKind() {
		if (this.parent instanceof BasisElement) {
			return 0;
		} else {
			return 1;
		}
	}
}
