/*
 * Computes an area value for one parent element, which is either a polygon or a conic. For a
 * polygon, it sums determinants of consecutive dehomogenized vertices with UNIT_Z, using the
 * shoelace pattern. For a conic, it uses π·det(M)/(a11·a22 − a12·a21)^{3/2}. setParents selects
 * the mode, and update writes into the element made by createElements.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.AreaElement;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PolygonElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ConicMatrix;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class Area extends Algorithm {

	Vector pointList;
	ConicMatrix conicMatrix;
	Vec originVec = new Vec(0, 0, 0);
	Vec pointVec = new Vec(0, 0, 0);
	AreaElement areaElement;
	private boolean polygonMode = false;
	private Complex diagonal = new Complex();
	private Complex entry21 = new Complex();
	private Complex offDiagonal = new Complex();
	private Complex entry22 = new Complex();
	private Complex term = new Complex();
	private Complex denominator = new Complex();

	public void update() {
		if (polygonMode) {
			// sum of cross products of consecutive vertices
			originVec.assign(((PGPoint) pointList.lastElement()).coords).dehomogenize();
			areaElement.value.set(0, 0);
			for (int ind = 0; ind < pointList.size(); ind++) {
				pointVec.assign(((PGPoint) pointList.elementAt(ind)).coords).dehomogenize();
				term.det(originVec,pointVec,Vec.UNIT_Z);
				areaElement.value.add(term);
				originVec.assign(pointVec);
			}
			// Dividing by −2 halves the summed determinants and fixes the sign convention for the
			// vertex orientation.
			areaElement.value.divReal(-2);
		} else {
			diagonal.setA11(conicMatrix);
			offDiagonal.setA12(conicMatrix);

			entry21.setA21(conicMatrix);
			entry22.setA22(conicMatrix);

			diagonal.mul(entry22);
			offDiagonal.mul(entry21);

			term.assign(diagonal).sub(offDiagonal);
			// The denominator is term cubed, then square-rooted. Example: for x²+y²−1, M =
			// diag(1,1,−1), so term = 1, det = −1, and the value is −π. That is negated to π.
			denominator.assign(term).mul(term).mul(term).sqrt();
			areaElement.value.setDet(conicMatrix).div(denominator)
					.mulReal(Math.PI);
			if (areaElement.value.re < 0)
				areaElement.value.negate();
		}

	}

	/**
	 * Initialize the algorithm with the given parent elements.
	 * 
	 * @param elements
	 *            parent elements.
	 */
	public void setParents(PGElement[] elements) {
		super.setParents(elements);
		// A parent that is neither polygon nor conic leaves polygonMode and the stored reference
		// unchanged.
		if (parents[0] instanceof PolygonElement) {
			pointList = ((PolygonElement) parents[0]).vertices;
			polygonMode = true;
		}
		if (parents[0] instanceof PGConic) {
			conicMatrix = ((PGConic) parents[0]).matrix;
			polygonMode = false;
		}
	}

	/**
	 * @param co
	 *            the construction the created element is set to.
	 */
	public PGElement[] createElements(AlgorithmPort co) {
		results = new PGElement[] { new AreaElement(co) };
		areaElement = (AreaElement) results[0];
		results[0].algorithm = this;
		return results;
	}

	/**
	 * Initialize the algorithm with the given arguments.
	 */
	public void initFromSelection(AlgorithmArgs args) {
		if (args.polygonCount() == 1) {
			setParents(new PGElement[] { args.polygon(0) });
		}
		// When both a polygon and a conic are selected, the conic call runs last and replaces the
		// parents.
		if (args.conicCount() == 1) {
			setParents(new PGElement[] { args.conic(0) });
		}
	}
}
