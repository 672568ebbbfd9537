/*
 * Tests whether two elements are almost orthogonal, accumulating the verdict over recalcs like the
 * other conjectures.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGBoolean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSet;
import de.telnetec.ports.Dispatcher;

public class ConjectureOrthogonal extends Conjecture {

    public void recalc() {
	boolean valid =
	    !input[0].isInvalidCoord()
	    && !input[1].isInvalidCoord();
	
	// Once any call sees two valid inputs, sure stays true.
	sure = sure || valid;
	if (valid) {
	    ((PGBoolean) output[0]).bool.b =
		((PGBoolean) output[0]).bool.b 
		&& input[0].almostOrthogonal(input[1]);
	}
    }
    
    public PGElement[] createOutput(Dispatcher univ) {
	output = new PGElement[] { new PGBoolean(univ) };
	sure = false;
	output[0].algorithm = this;
	((PGBoolean) output[0]).bool.b = true;
	return output;
    }
    
    public void createInput(PGSet o) {
	setInput(o.convertToArray());
    }
    
    public boolean valid(PGSet o) {
	return o.size() == 2;
    }
    
    /**
     * Returns the message key itself, with no lookup and no placeholder filling.
     */
    public String toString() {
	return !sure ? "unsureI" :
	    (((PGBoolean) output[0]).bool.b  ?
	     "orthogonal" : "notorthogonal");
    }
    
    /**
     * The order of the two inputs does not matter, and the argument is cast to Conjecture without
     * a check.
     */
    public boolean equals(Object y) {
	Conjecture x = (Conjecture) y;
	return (x.input[0].equals(input[0]) && x.input[1].equals(input[1]) ||
		x.input[0].equals(input[1]) && x.input[1].equals(input[0]));
    }
    
}
