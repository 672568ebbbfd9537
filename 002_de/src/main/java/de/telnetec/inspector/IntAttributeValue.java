/*
 * Holds a fixed int that is read back as an int or widened to a double, e.g. 3 reads as 3.0.
 */
package de.telnetec.inspector;

/**
 *
 * An AttributeValue holding an int.
 *
 */

public class IntAttributeValue extends AttributeValue
{
	private int val;
	public IntAttributeValue(int i) {
		val = i;
	}
	
	public int getAsInt() throws IllegalValueException{
		return val;
	}

	public double getAsDouble() throws IllegalValueException{
		return getAsInt();
	}

}
