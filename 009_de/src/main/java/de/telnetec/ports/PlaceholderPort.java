/*
 * Placeholder element port with a default size of 50 by 30 and five preallocated scratch vectors
 * and locations. Its update, drawHighlight and drawMain do nothing, so it keeps no derived state
 * and paints nothing.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Location;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class PlaceholderPort extends ElementPort3 {
    int defaultWidth;
    int defaultHeight;
    private Vec tmpVecA;
    private Vec tmpVecB;
    private Location tmpPointA;
    private Location tmpPointB;
    private Location tmpPoint;

    public PlaceholderPort(PGElement element, ViewPort port) {
        super(element, port);
        this.defaultWidth = 50;
        this.defaultHeight = 30;
        this.tmpVecA = new Vec();
        this.tmpVecB = new Vec();
        this.tmpPointA = new Location();
        this.tmpPointB = new Location();
        this.tmpPoint = new Location();
    }

    public void update() {
    }

    /**
     * The count is fixed at three and does not depend on the element.
     */
    public int getHandleCount() {
        return 3;
    }

    public void drawHighlight(Graphics2D graphics) {
    }

    public void drawMain(Graphics2D graphics) {
    }
}
