/*
 * Keeps four int coordinate buffers whose length follows the view height, and provides hit testing
 * and anchor snapping against the curve held in transform. onHide recomputes the wanted size and
 * drops the buffers when it changes; the get*Coords and getScreen* accessors then allocate all
 * four together on first use. containsPoint and getAnchor both convert screen pixels into layout
 * coordinates through context.layoutManager before evaluating the curve.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Circle;
import de.telnetec.math.Complex;
import de.telnetec.math.Location;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.ShapePainter;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Base class for element ports that keep coordinate buffers sized to the view height.
 */
abstract class AbstractPortElement extends ElementPort3 {


    protected int lineWidth;
    protected int cornerCount;

    /**
     * Stay null until an accessor needs them; allocateBuffers always creates all four at once.
     */
    private int[] xCoords, yCoords;
    private int [] screenX, screenY;

    protected double[] baseX, baseY, tangentX, tangentY;

    private final Vec tmpVec1 = new Vec();
    private final Vec tmpVec2 = new Vec();
    private final Complex tmpComplex1 = new Complex();
    private final Complex tmpComplex2 = new Complex();

    protected Circle transform = new Circle();
    protected Circle inverseTransform = new Circle();

    /**
     * Stays 0 until onHide runs, so an accessor called before that gets arrays of length 0.
     */
    int bufferSize = 0;

    
    public AbstractPortElement(PGElement element, ViewPort vp) {
        super(element, vp);
    }

    public Color getDefaultColor() {
    	Style style =  getStyle();
    	return super.element.getLineColor(style,context.getDrawer());
    }


    public int getHandleCount() {
        return 1;
    }
    
    public void onHide() {
        // The size is the view height plus 15, for example 615 entries for a view 600 pixels high.
        int newsize = context.getHeight() + 15;

        // The buffers are dropped only when the size changes, and the next accessor call
        // reallocates them at the new size.
        if (newsize != bufferSize) {
            bufferSize = newsize;
            clearBuffers();
        }
    }
    
    protected void clearBuffers() {
        xCoords = null;
        yCoords = null;
        screenX = null;
        screenY = null;
    }
    
    private void allocateBuffers() {
        xCoords = new int[bufferSize];
        yCoords = new int[bufferSize];
        screenX = new int[bufferSize];
        screenY = new int[bufferSize];
    }  
    

    public void drawOutlined(Graphics s, Color fg, Color bg, double x, double y, double r, int width) {

        // The foreground ring is one pixel thicker, so the background ring drawn over it leaves a
        // foreground edge around it.
        if (shouldPaintHandle()) {
            s.setColor(fg);
            ShapePainter.drawThickCircle(s, x, y, r, width + 1);
        }

        s.setColor(bg);
        ShapePainter.drawThickCircle(s, x, y, r, width);
    } // drawOutlined
    
    public boolean containsPoint(int x, int y) {
        // Ports too small to show are never hit.
        if (!isLargeEnough())
            return false;

        // the curve passes between two test points if its value changes sign
        context.layoutManager.moveTo((double) (x - 6), (double) y, tmpVec1);
        context.layoutManager.moveTo((double) (x + 6), (double) y, tmpVec2);
        // The hit only counts for an active port; a negative real part of the product is the
        // sign-change test.
        tmpComplex1.evaluate(transform, tmpVec1);
        tmpComplex2.evaluate(transform, tmpVec2);
        tmpComplex1.multiply(tmpComplex2);
        if (tmpComplex1.re < 0 && active)
            return true;

        // The same test along a vertical 12-pixel segment catches curves that the horizontal pair
        // misses.
        context.layoutManager.moveTo((double) x, (double) (y + 6), tmpVec1);
        context.layoutManager.moveTo((double) x, (double) (y - 6), tmpVec2);
        tmpComplex1.evaluate(transform, tmpVec1);
        tmpComplex2.evaluate(transform, tmpVec2);
        tmpComplex1.multiply(tmpComplex2);
        if (tmpComplex1.re < 0 && active)
            return true;

        return false;
    }

    public Location getAnchor( int x, int y) {
        // return the nearer of the two candidate points on the curve
        Vec vx = new Vec();
        Vec v1 = new Vec();
        Vec v2 = new Vec();

        context.layoutManager.moveTo((double) x, (double) y, vx);
        // Both candidates are normalized before comparing; squared distances are compared, and a
        // tie picks v2.
        vx.pointsOn(transform, v2, v1);
        v1.normalize();
        v2.normalize();
        if ((vx.x - v1.x) * (vx.x - v1.x)
            + (vx.y - v1.y) * (vx.y - v1.y)
            < (vx.x - v2.x) * (vx.x - v2.x)
            + (vx.y - v2.y) * (vx.y - v2.y))
            vx.assign(v1);
        else
            vx.assign(v2);

        Location dest = new Location();
        // Converts the chosen layout point back into a fresh Location for the caller.
        context.layoutManager.snapTo(vx, dest);
        return dest;
    }

	protected int[] getXCoords() {
		// Only xCoords is checked because allocateBuffers fills all four arrays together.
		if (xCoords == null) allocateBuffers();
		return xCoords;
	}

	protected int[] getYCoords() {
		if (xCoords == null) allocateBuffers();
		return yCoords;
	}

	protected int[] getScreenX() {
		if (xCoords == null) allocateBuffers();
		return screenX;
	}
	protected int[] getScreenY() {
		if (xCoords == null) allocateBuffers();
		return screenY;
	}

}
