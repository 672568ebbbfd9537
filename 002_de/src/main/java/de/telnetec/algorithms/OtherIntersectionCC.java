/*
 * Finds the intersection of two conics that is not the given selector point. recalc forms a line
 * from the two conic matrices and intersects circle1 with it. Of the two resulting points, the one
 * farther from the selector is written into the single output. If that line cannot be normalized,
 * the output keeps its previous coordinates.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Complex;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

/** Intersection of two conics selected by a point */
public class OtherIntersectionCC
    extends AbstractAlgorithm
    {

    protected Mat circle1, circle2;
    protected Vec other;

    protected Vec out1 = new Vec(0,0,0), out2 = new Vec(0,0,0);

    protected Mat s = new Mat(), l = new Mat();
    private Complex ct = new Complex();
    private Vec l1=new Vec(0,0,0), line=new Vec(0,0,0);

    public void recalc() {

	// line through the common points of the two conics
	ct.ax(circle2);
	// Each conic's vector is scaled by a value taken from the other conic before the subtraction.
	// The factor 0.5 only rescales the homogeneous line.
	line.c(circle1).mul(ct);
	ct.ax(circle1);
	l1.c(circle2).mul(ct);
	line.sub(l1);
	line.zr *= 0.5;
	line.zi *= 0.5;
	if(line.normalizeMaxValid(circle1.invalid | circle2.invalid)) {

	    // s = lᵀ·circle1·l restricts circle1 to the line. makeRank1 and assignVecsFromRank1Matrix
	    // then split it into the two intersection points.
	    l.crossOperator(line);
	    s.assign(l).t().mul(circle1).mul(l);
	    s.makeRank1(l);
	    s.assignVecsFromRank1Matrix(out1, out2);
	    out1.normalizeMaxValid(circle1.invalid | circle2.invalid);
	    out2.normalizeMaxValid(circle1.invalid | circle2.invalid);

	    double d1 = other.projectiveDistMinScal(out1);
	    double d2 = other.projectiveDistMinScal(out2);

	    // d1 < d2 means out1 is nearer the selector, so out2 is taken; on a tie out1 is taken.
	    if (d1<d2) {
		((PGPoint)output[0]).coord.assign(out2);
	    } else {
		((PGPoint)output[0]).coord.assign(out1);
	    }
	} else {
	    // Only the scratch points are invalidated, and the output coordinate is left untouched.
	    out1.setInvalid();
	    out2.setInvalid();
	}

    }
    public void setInput(PGElement[] p) {
	super.setInput(p);
	circle1 = ((PGConic)input[0]).ccoord;
	circle2 = ((PGConic)input[1]).ccoord;
	other = ((PGPoint)input[2]).coord;
    }

    public PGElement[] createOutput(Dispatcher dispatcher) {
		output = new PGElement[] {new PGPoint(dispatcher)};
		output[0].algorithm = this;
		return output;
    }

    public void createInput(PGSet p) {
		setInput(new PGElement[] {p.conic(0), p.conic(1), p.point(0)});
    }

    public boolean valid(PGSet p) {
		return p.numConics() == 2;
    }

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
     * Joins the labels of shown inputs with ";" and puts a marker before the last input, the
     * selector point. For inputs A, B and P, all shown, this gives A;B; followed by the marker and
     * P. A hidden last input drops the marker.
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
