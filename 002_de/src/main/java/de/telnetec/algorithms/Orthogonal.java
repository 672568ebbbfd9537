/*
 * Builds the line through a given point perpendicular to a given line. The geometry's dual
 * fundamental conic is used, so perpendicularity follows the current geometry. Index 0 of input
 * holds the line and index 1 the point, both from createInput and from setXMLArguments, which
 * reorders stack arguments by type. recalc writes directly into the output line's coordinate
 * vector, which createOutput or setXMLArguments binds to res.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.XMLArgCapable;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.VPEFilter;

import java.util.Stack;
import java.util.Vector;

/** Perpendicular line through a point */
public class Orthogonal
    extends AbstractAlgorithm
    implements MultiAddable, Definable{

    public Orthogonal() {
    }
    public int type() {
        return MultiAddable.LINE_POINT;
    }

    public VPEFilter getFilterForHotElements() {
        return PointAndIntersectionFilter.getInstance();
    }
    private Mat fundamentalD;
    Vec l, p, res;

    /**
     * The dual conic maps l to a point, and crossing that point with p gives the line joining
     * them. Example with dual conic diag(1,1,0): l = (0,1,0), the line y = 0, maps to (0,1,0).
     * Then (0,1,0) × (2,3,1) = (1,0,−2), the line x = 2 through p.
     */
    public void recalc() {
        res
            .prod(fundamentalD, l)
            .cross(p)
            .normalizeMaxValid(p.invalid | l.invalid);
    }
    public void setInput(PGElement[] pa) {
        super.setInput(pa);
        try {
            p = ((PGPoint)input[1]).coord;
            l = ((PGLine)input[0]).coord;
            fundamentalD = geo.getFundamentalConicDual();
        } catch (Exception e) {e.printStackTrace();}

    }
    public String getTag() {
        return "line_perpendicular_to_line_through_point";
    }

    public PGElement[] createOutput(Dispatcher dispatcher) {
        output = new PGElement[] {new PGLine(dispatcher)};
        res = ((PGLine)output[0]).coord;
        output[0].algorithm = this;
        return output;
    }

    /**
     * Returns 0 for two or more points, 1 for two or more lines, 2 for one point alone, and 3 for
     * lines without points. It returns 4 otherwise, which includes an empty set and the valid case
     * of one point with one line.
     */
    public int message(PGSet p) {
        if (p.numPoints() >= 2) return 0;
        if (p.numLines() >= 2) return 1;
        if (p.numPoints() == 1 && p.numLines() == 0) return 2;
        if (p.numPoints() == 0) {
            if (p.numLines() == 0) return 4;
            return 3;
        }
        return 4;
    }

    public void createInput(PGSet p) {
        setInput(new PGElement[] {p.line(0), p.point(0)} );
    }

    public boolean valid(PGSet p) {
        return p.numPoints() == 1 && p.numLines() == 1;
    }

    /**
     * Adds the conjecture that the input point lies on the output line.
     */
    public void appendConjectures(Vector<Conjecture> xx, PGElement p) {
        Conjecture k = new ConjectureIncident();
        k.setInput(new PGElement[] {input[1], output[0]});
        k.createOutput(p.dispatcher);
        k.recalc();
        xx.addElement(k);
    }


    /**
     * The order of the input elements is not necessary the same as in the
     * stack.
     */
        public void setXMLArguments(Stack<XMLArgCapable> argumentStack) {
	    // Prints the stack size and contents to standard output on every call.
	    System.out.println("argumentStack.size() = " + argumentStack.size());
	    System.out.println("argumentStack = " + argumentStack);
        	// 1. pop the args in inverse order.
			PGElement p = (PGElement) argumentStack.pop();  // an input element
        	PGElement l = (PGElement) argumentStack.pop();  // an input element
        	// 2. identify input element (Maybe not in the correct order).
        	if (p instanceof PGLine) {
        		PGElement h = p;
        		p = l;
        		l = h;
        	}
        	// The output line lies below both inputs on the stack, so it is popped third. The
        	// existing element is bound instead of a new one being created.
        	PGLine outp = (PGLine) argumentStack.pop();     // an output element
        	// 3. set in/out
			setInput(new PGElement[]{l, p});
			output = new PGElement[]{outp};
			res = outp.coord;
			outp.algorithm = this;
        }
    
}
