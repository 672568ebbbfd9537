/*
 * PropertyValue holding a fixed int, also readable as a double by widening.
 */
package de.telnetec.inspector;

public class IntegerValue extends PropertyValue {
    private int value;

    public IntegerValue(int i) {
        this.value = i;
    }

    public int getIntValue() throws AttributeException2 {
        return this.value;
    }

    public double getDoubleValue() throws AttributeException2 {
        return this.getIntValue();
    }
}
