/*
 * Decides whether two inputs are incident, holding the answer in one BooleanElement.
 * createElements seeds the result with true and certain with false; each compute with two sure
 * inputs ANDs in a fresh incidence test and sets certain. toString renders this state as a
 * localized sentence via formatLabel.
 */
package de.telnetec.algorithms;

import core.Messages;

import de.telnetec.geometry.BooleanElement;
import de.telnetec.geometry.Command;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Kernel;

import java.util.StringTokenizer;

/**
 * An algorithm that returns either "true" or "false" depending on
 * the incidence of two elements.
 */
public class IncidenceAlgorithm extends BooleanAlgorithm {
    
    public void compute() {
        
        final boolean scanInc = !inputs[0].isUnsure() && !inputs[1].isUnsure(); 
        
        // Once any sure test has run, certain stays true until createElements resets it.
        certain |= scanInc;
        // Because the result is ANDed, one non-incident test keeps it false for all later
        // computes.
        if (scanInc) {          
            ((BooleanElement)elements[0]).result.value =
                ((BooleanElement)elements[0]).result.value && inputs[0].isIncident(inputs[1]);
        }
    }
    
	public PGElement[] createElements(Kernel k) {
		elements = new PGElement[] { new BooleanElement(k) };
		certain = false;
		elements[0].algorithm = this;
		((BooleanElement)elements[0]).result.value = true;
		return elements;
	}
    
	public void setDescriptionFrom(Command cmd) {
		formatLabel(cmd.getMessageKey());
	}
    
	@Override
	public String toString() {		
        // If no sure test has run yet, the unsureI key is used, whatever the result holds.
        return formatLabel(!certain ? "unsureI" :
            ( ((BooleanElement)(BooleanElement)elements[0]).result.value ? "incident" : "notincident") );
	}
	
	@Override
	public boolean equals(Object o) {
        // Order-insensitive: (a,b) equals (b,a). Anything that is not a BooleanAlgorithm, including
        // null, is not equal.
        if (!(o instanceof BooleanAlgorithm))
            return false;
        BooleanAlgorithm i2 = (BooleanAlgorithm)o;
        return ( i2.inputs[0].equals(inputs[0]) &&
                i2.inputs[1].equals(inputs[1]) ) ||
                ( i2.inputs[0].equals(inputs[1]) &&
                i2.inputs[1].equals(inputs[0]) );
	}
    
	private String formatLabel(String key) {
		PGElement point, line;
		// Input 0 counts as the point only if it is a PointElement; otherwise input 1 takes that
		// role.
		if (inputs[0] instanceof de.telnetec.geometry.PointElement) {
			point = inputs[0];
			line = inputs[1];
		}
		else {
			point = inputs[1];
			line = inputs[0];
		}
        
		// localize
		String localized = Messages.localize(key);
                
		// get symbolic names and replace
		final StringTokenizer valueTokenizer = new StringTokenizer(localized, " .,!?", true);
		final StringBuffer result = new StringBuffer(localized.length()+20); 
		// Delimiters come back as tokens, so spacing and punctuation survive; for example
		// "$POINT." splits into "$POINT" and "." and still gets replaced.
		while (valueTokenizer.hasMoreTokens()) {
			String token = valueTokenizer.nextToken();
            
			// reassemble
			if (token.equals("$POINT")) 
				token = point.toString();
			else
			if (token.equals("$LINE")) 
				token = line.toString();
			result.append(token);
		}
		return result.toString();
	}
}
