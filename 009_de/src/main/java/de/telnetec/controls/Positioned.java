/*
 * Describes an item with a model, a screen position and an index.
 */
package de.telnetec.controls;

import java.awt.Point;

public interface Positioned{
	MouseInteractive getModel();
	Point getPosition();
	int getIndex();
}
