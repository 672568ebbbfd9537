/*
 * Builds an ArcElement that holds the coordinate vectors of its three defining points, reusing the
 * circle-through-three-points machinery it inherits. setParents and createElements each wire the
 * points into the element when the other has already run, so either call order works. collectSteps
 * contributes no construction steps.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ArcElement;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class Arc extends CircleBy3 implements Definable {

	@Override
	public void setParents(PGElement[] elements) {
		// The inherited setParents is not called; the parents array is cloned here directly. The
		// geometry cast fails outside Euclidean geometry, and the exception is printed and
		// swallowed.
		parents = (PGElement[]) elements.clone();
		try{
		circularI=((Euclidean)geometry).circularPointI();
		circularJ=((Euclidean)geometry).circularPointJ();
		point1 = ((PGPoint) parents[0]).coords;
		point2 = ((PGPoint) parents[1]).coords;
		point3 = ((PGPoint) parents[2]).coords;
		if (results != null && results[0] != null) {
			((ArcElement) results[0]).first = point1;
			((ArcElement) results[0]).second = point2;
			((ArcElement) results[0]).third = point3;
		}
		}catch(Exception any) { any.printStackTrace();}
	}

	@Override
	public PGElement[] createElements(AlgorithmPort co) {
		results = new PGElement[] { new ArcElement(co) };
		matrix = ((ArcElement) results[0]).matrix;
		results[0].algorithm = this;
		if(getGeometry()!=null)
			((ArcElement) results[0]).euclidean = (getGeometry().getClass() == Euclidean.class);
		if (point1 != null) {
			((ArcElement) results[0]).first = point1;
			((ArcElement) results[0]).second = point2;
			((ArcElement) results[0]).third = point3;
		}
		return results;
	}

	@Override
	public void collectSteps(Vector<ConstructionStep> arrayList, PGElement restricted) {
	}
	
}
