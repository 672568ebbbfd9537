package de.telnetec.algorithms;

import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class Arc extends CircleBy3 implements Definable {

    public void setInput(PGElement[] in) {
	input = in.clone();
	try {
	    // If geo is not Euclidean, this cast throws before a, b and c are set. The exception is
	    // only printed.
	    d = ((de.telnetec.geometry.Euclidean)geo).getI();
	    e = ((de.telnetec.geometry.Euclidean)geo).getJ();
	    a = ((PGPoint)input[0]).coord;
	    b = ((PGPoint)input[1]).coord;
	    c = ((PGPoint)input[2]).coord;
	    if (output != null && output[0] != null) {
		((PGArc)output[0]).a = a;
		((PGArc)output[0]).b = b;
		((PGArc)output[0]).c = c;
	    }
	} catch (Exception exc) {
	    exc.printStackTrace();
	}
    }

    public PGElement[] createOutput(Dispatcher dispatcher) {
	output = new PGElement[1];
	output[0] = new PGArc(dispatcher);
	// conic refers to the arc's own ccoord object.
	conic = ((PGArc)output[0]).ccoord;
	output[0].algorithm = this;
	if (getGeo() != null) {
	    ((PGArc)output[0]).isCircle = getGeo().getClass()==de.telnetec.geometry.Euclidean.class;
	}
	if (a != null) {
	    ((PGArc)output[0]).a = a;
	    ((PGArc)output[0]).b = b;
	    ((PGArc)output[0]).c = c;
	}

	return output;
    }
    
    public void appendConjectures(Vector<Conjecture> vec, PGElement me) {
	// arcs add no conjectures
    }	

}
