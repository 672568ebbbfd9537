/*
 * Wraps a string as a value of type 13 that reports itself as undefined, unlocked and not empty.
 */
package de.telnetec.api.scripting;

import de.telnetec.geometry.Attribute;
import de.telnetec.geometry.formula.AbstractValue;
import de.telnetec.geometry.formula.ComplexMatrix;
import de.telnetec.math.Value;

/**
 * An implementation of Value to represent a String.
 */
public class StringValue extends AbstractValue implements Value {
    public String describe(Attribute attr) {return getText();}
    public boolean isDefined() {return false;}

    public StringValue(String text) {
        this.text = text;
    }

    private String text;

    // 13: type code of string values
    public int getType() {
	  return 13;
    }

    public boolean isLocked() {
	  return false;
    }

    /**
     * True only for another type 13 value whose text sorts strictly after this one, e.g. "a"
     * accepts "b" but not "a".
     */
    public boolean accepts(Value v) {
 	  if (v.getType() == 13) {
            String other = v.getText();
            return text.compareTo(other) < 0;
 	  }
 	  return false;
    }

    public String getText() {return text;}

    public ComplexMatrix asList() {return null;}

    public Value getPrimary() {return this;}

    /**
     * Returns the same instance rather than a new one.
     */
    public Value copy() {return this;}

    public boolean isEmpty() {return false;}

}
