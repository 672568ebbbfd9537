/*
 * Base value holder whose conversions fail with IllegalValueException unless a subclass overrides
 * the getter for the type it can supply; getAsInt goes through getAsDouble, so a subclass with a
 * double conversion gets an int one too.
 */
package de.telnetec.inspector;

import de.telnetec.math.Vec;

import java.awt.Color;

public class AttributeValue {

	public boolean isInvalidValue() {
		return false;
	}

	public String getAsString() throws IllegalValueException {
		throw new IllegalValueException("cannot convert " + this + " to String");
	}

	public Vec getAsVec() throws IllegalValueException {
		throw new IllegalValueException("cannot convert " + this + " to Vec");
	}

	public int getAsInt() throws IllegalValueException {
		// Casting truncates toward zero: 2.7 gives 2 and -2.7 gives -2.
		return (int) (getAsDouble());
	}

	public double getAsDouble() throws IllegalValueException {
		throw new IllegalValueException("cannot convert " + this + " to double");
	}

	public boolean getAsBoolean() throws IllegalValueException {
		throw new IllegalValueException("cannot convert " + this + " to boolean");
	}

	public Color getAsColor() throws IllegalValueException {
		throw new IllegalValueException("cannot convert " + this + " to color");
	}

}
