/*
 * Contract for items that give a label, help text, type name and inspector, and take a complex
 * value.
 */
package de.telnetec.algorithms;

import de.telnetec.inspector.Inspector;
import de.telnetec.math.Complex;

public interface Describable {

	public abstract String getLabel();
	
	public abstract void setValue(Complex value);

	public abstract Inspector getInspector();

	public abstract String getHelpText();

	public abstract String getTypeName2();
	
}
