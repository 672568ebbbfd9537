/*
 * Base class for Value implementations that leaves the type code, copy and text to subclasses.
 * describe ignores its attribute and returns getText, asList and getPrimary give null, addTo does
 * nothing, and every boolean query answers false until a subclass overrides it.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.Attribute;
import de.telnetec.math.Value;
import de.telnetec.math.Vec;

public abstract class AbstractValue implements Value {

    public abstract int getType();
    public abstract Value copy();

    public abstract String getText();
    public String describe(Attribute inParam) {
        return getText();
    }

    public ComplexMatrix asList() {
        return null;
    }

    public void addTo(Vec arg) {
    }

    public Value getPrimary() {
        return null;
    }

    public boolean isEmpty() {
        return false;
    }
    
    public boolean isOperator() {
        return false;
    }

    public boolean isDefined() {
        return false;
    }

    public boolean accepts(Value v) {
        return false;
    }
}
