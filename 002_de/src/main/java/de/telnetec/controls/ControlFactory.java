package de.telnetec.controls;

import java.awt.Point;

/**
 * this class is used to get access to instances of the toolbar
 * and some configuration options 
 */
public interface ControlFactory {
    
    /**
     * Corner codes returned by getCorner, 0 to 4.
     */
    public static final int CORNER_UPPER_LEFT = 0;
    public static final int CORNER_LOWER_LEFT = 1;
    public static final int CORNER_UPPER_RIGHT = 2;
    public static final int CORNER_LOWER_RIGHT = 3;
    /**
     * The centre of the viewport rather than a corner.
     */
    public static final int CORNER_CENTER = 4;

	/**
	 *  Factory method
	 *  
	 * @return an OverlayControl instance
	 */
	public OverlayControl getInstance();
	
	/**
	 * return initial position of toolbar
	 * 
	 * @return position in pixels (0, 0) is upper left corner 
	 */
	public Point getInitialPosition();
	
	/**
	 * Returns the corner of the viewport the toolbar should be located at.
	 *
     * @return a Integer value describing this corner
     */
    public int getCorner();
}
