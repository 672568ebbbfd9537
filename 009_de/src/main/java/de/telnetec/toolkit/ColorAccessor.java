package de.telnetec.toolkit;

import java.awt.Color;

/**
 * An interface for something that usually has a (background) color.
 * 
 *  
 */
public interface ColorAccessor {

	public void setColor(Color color);

	public Color getColor();

}
