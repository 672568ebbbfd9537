/*
 * Wrapped component that receives RGB values, an index and an offset, then applies them.
 */
package de.telnetec.toolkit;

public interface ColorAdjustable extends ComponentWrapper
{
	void setColorComponents(double r, double g, double b);
	void setIndex(int i);
	void setOffset(int i);
	void apply();
}
