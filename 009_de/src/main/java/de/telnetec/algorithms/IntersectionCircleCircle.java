/*
 * Intersects two circles. updateResult reduces them to a single line and lets the intersection
 * superclass meet that line with the first circle, filling two point outputs. createOutput must
 * follow setElements, because it reads both input circles. The helper methods count expected
 * solutions, check definitions, and build incidence links from a result point to each circle.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Circle;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

public final class IntersectionCircleCircle extends AbstractIntersection
		implements Definable {

	de.telnetec.math.Circle secondCircle;
	Vec offset = new Vec();
	Complex complexBuffer= new Complex();

	public IntersectionCircleCircle() {
		line = new Vec();
	}

	/**
	 * The cross products of each circle with the other's complex form are subtracted and then
	 * halved.
	 */
	public void updateResult() {
		// combine both circles into a line, then intersect it with the first circle
		complexBuffer.setFromCircle(secondCircle);
		line.setFromCircle(super.circle).multiply(complexBuffer);
		complexBuffer.setFromCircle(super.circle);
		offset.setFromCircle(secondCircle).multiply(complexBuffer);
		line.subtract(offset);
		line.zRe *= 0.5;
		line.zIm *= 0.5;

		// The combined complex flags of both circles decide whether the line is usable; if it is
		// not, both results are cleared.
		if (line.isDefined(super.circle.complex | secondCircle.complex)) {
			super.updateResult();
		}
		else {
			firstResult.clear();
			secondResult.clear();
		}
	}

	/**
	 * Both points point back to this algorithm, and input[0] and input[1] must be Circles.
	 */
	public PGElement[] createOutput() {
		PointElement p1 = new PointElement();
		PointElement p2 = new PointElement();

		output = new PGElement[] {p1, p2};

		output[0].algorithm = this;
		output[1].algorithm = this;

		super.circle = ((Circle) input[0]).transform;
		secondCircle = ((Circle) input[1]).transform;

		return output;
	}

    /**
     * More than two segments gives 0 solutions, none gives 2, one gives 1, and exactly two gives
     * 2.
     */
    public int getSolutionCount(de.telnetec.geometry.ElementList below) {
        if (below.countSegments()>2) return 0;
        if (below.countSegments()==0) return 2;
        if (below.countSegments()==1) return 1;
        return 1+1;
    }
   
    /**
     * Valid only with exactly two segments, both in a macro.
     */
    public boolean isValidResult(de.telnetec.geometry.ElementList below) {
        if (below.countSegments()!=2) return false;
        if (!below.getSegment(0).inMacro) return false;
        if (!below.getSegment(1).inMacro) return false;
        return true;
    }
    
    /**
     * Any result other than output[0] is treated as the second point. Each incidence link is set
     * up, built and computed before it is added.
     */
    public void addConnectors(Vector connect, PGElement result) {
        int index= 0;
        if (output[0]==result) index= 0;
        else index= 1;		
	    
        AbstractAlgorithm result_1;
        (result_1= new IncidenceAlgorithm()).setElements(new PGElement[]{ input[0], output[index]});
	    result_1.createOutput();
        result_1.updateResult();
        connect.addElement(result_1);
        
        (result_1= new IncidenceAlgorithm()).setElements(new PGElement[]{ input[1], output[index]});
        result_1.createOutput();
        result_1.updateResult();
        connect.addElement(result_1);	

    }
	
    public void setInputFromDefinition(de.telnetec.geometry.ElementList elements) {
        setElements(new PGElement[] {elements.getSegment(0), elements.getSegment(1)});
    }

	public String labelFor(PGElement which, de.telnetec.geometry.GeometryModel where) {
		return renderLabel(which, where);
	}


	/**
	 * Overrides the base version so that inputs are not marked.
	 */
	public void onClear() {
	}
	
	
}
