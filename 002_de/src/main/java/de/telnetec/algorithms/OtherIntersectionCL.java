/*
 * Finds the intersection of a conic and a line other than a given selector point. recalc
 * intersects the conic with the line and writes whichever of the two intersections is farther from
 * the selector into the single output. The inputs are conic, line and point in that order.
 * setInput binds their coordinates, so it must run before recalc.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/** Intersection of line and conic selected by a point */
public class OtherIntersectionCL
    extends AbstractAlgorithm
    {

    protected Mat conic;
    protected Vec line, other;

    protected Vec out1 = new Vec(0,0,0), out2 = new Vec(0,0,0);

    protected Mat s = new Mat(), l = new Mat();

    public void recalc() {
	l.crossOperator(line);
	// lᵀ·conic·l, with l the cross-product matrix of line, restricts the conic to the line.
	// makeRank1 and assignVecsFromRank1Matrix split the result into the two intersection points.
	s.assign(l).t().mul(conic).mul(l);
	s.makeRank1(l);
	s.assignVecsFromRank1Matrix(out1, out2);
	out1.normalizeMaxValid(conic.invalid | line.invalid);
	out2.normalizeMaxValid(conic.invalid | line.invalid);

	double d1 = other.projectiveDistMinScal(out1);
	double d2 = other.projectiveDistMinScal(out2);

	// The point nearer the selector is skipped, so out2 is used when d1 < d2 and out1 otherwise,
	// ties included.
	if (d1<d2) {
	    ((PGPoint)output[0]).coord.assign(out2);
	} else {
	    ((PGPoint)output[0]).coord.assign(out1);
    }

    }
    public void setInput(PGElement[] p) {
	super.setInput(p);
	try {
	    conic = ((PGConic)input[0]).ccoord;
	    line = ((PGLine)input[1]).coord;
	    other = ((PGPoint)input[2]).coord;
	} catch (Exception exc) {
	    exc.printStackTrace();
	}
    }

    public PGElement[] createOutput(Dispatcher dispatcher) {
	output = new PGElement[] {new PGPoint(dispatcher)};
	output[0].algorithm = this;
	return output;
    }

    public void createInput(PGSet p) {
	setInput(new PGElement[] {p.conic(0), p.line(0), p.point(0)});
    }

    public boolean valid(PGSet p) {
	return p.numLines() == 1 &&
	    p.numConics() == 1;
    }

    /**
     * Adds two conjectures: the output lies on the conic, and it lies on the line.
     */
    public void appendConjectures(Vector<Conjecture> x, PGElement p) {
	Conjecture k = new ConjectureIncident();
	k.setInput(new PGElement[] {input[0], output[0]});
	k.createOutput(p.dispatcher);
	k.recalc();
	x.addElement(k);
	k = new ConjectureIncident();
	k.setInput(new PGElement[] {input[1], output[0]});
	k.createOutput(p.dispatcher);
	k.recalc();
	x.addElement(k);
    }

    /**
     * Shown input labels are joined by ";", with a marker placed before the last input, the
     * selector point.
     */
    public String printParameters(CindyFormatter f) {
	StringBuffer b = new StringBuffer();
	boolean started = false;
	for (int i = 0; i < input.length; i++) {
	    if (input[i].neverShow) continue;
	    if (started) b.append(";");
	    started = true;
	    if (i==input.length-1) b.append("\u00ac");
	    b.append(input[i].printLabel());
	}
	return b.toString();
    }
}
