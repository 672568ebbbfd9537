/*
 * Abstract view of a point element whose tracing uses the snapshot trail. update() derives whether
 * the point is active, places the anchor through the layout manager and rebuilds the draw buffers.
 * Label offsets are kept in y-up coordinates, and each use extends them outward by the handle
 * radius through the same factor. onRelease records where the label was grabbed, and onPress then
 * moves the label offset while keeping the label center within a bound around the point.
 */
package de.telnetec.ports;

import de.telnetec.controls.Fonts;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Point2;
import de.telnetec.math.Location;

import java.awt.Color;
import java.awt.Graphics2D;

abstract public class PointPort extends ElementPort3 {
    private static final org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger("de.telnetec.ports.GenericPoint");
        
    /**
     * Screen position of the point, filled by update() and used by every hit test and label
     * calculation.
     */
    Location anchor = new Location();
    /**
     * May shrink in place during refreshGeometry when this port is a trace copy.
     */
    int handleRadius;
    /**
     * Grab offset recorded by onRelease and added back by onPress; both values start at 0.
     */
    private int offsetX;
    private int offsetY;
    
    public PointPort(PGElement e, ViewPort v) {
        super(e, v);                
    }
    
    protected boolean usesTrail() {
        return true;
    }
    
    public int getHandleCount() {
        return 2;
    }

    public void drawOutline(Graphics2D g) {
        // A marked point also gets a dimmed line from the anchor to its label, with y flipped
        // because the offsets are y-up.
        if (marked) {
            g.setColor(context.renderer.dimmedColor(0.3));
        
            Point2 gp = (Point2) element;
            double ox = gp.offset.x;
            double oy = gp.offset.y;
        
            double dd = ox * ox + oy * oy;
            double ex = 1;
        
            if (dd > 0)
                ex += handleRadius / Math.sqrt(dd);            
        
            g.drawLine((int) anchor.getX(), (int) anchor.getY(), 
                       (int) (anchor.getX() + ex * ox), 
                       (int) (anchor.getY() - ex * oy));                        
        }
        
        outlineBuffer.draw(context.getRootNode(), g);
    }
    
    public void refreshGeometry() {        
        drawBuffer.reset();
                
        Color base = getBaseColor();
        Color color = context.renderer.highlightColor();
        
        if (isCopy) {
            // A copy's handle shrinks by its scale with int truncation, but never below 3: radius
            // 5 at scale 0.64 becomes 3.
            handleRadius *= scale;
            if (handleRadius < 3) handleRadius = 3;
        }
        
        drawBuffer.setSize(handleRadius);
        
        double o = context.renderer.scaleAlpha(element.appearance.getOpacity());
        drawBuffer.setOpacity(o);
        
        Point2 gp = (Point2) element;
        drawBuffer.setPosition(gp.position, element);
            
        // When the element's appearance is not visible, the base color replaces the highlight
        // color.
        if (isLargeEnough()) {
            if (!element.getAppearance().isVisible())
                color = base;
            
            drawBuffer.setColor(color);
            drawBuffer.setSecondaryColor(base);
                
            drawBuffer.setPoint(gp.position);
            drawBuffer.setSecondaryPosition(gp.position, element);
            
            // Only fixed appearances get a label, and only then is the outline buffer cleared and
            // refilled.
            if (element.appearance.isFixed()) {
                outlineBuffer.reset();
                    
                outlineBuffer.setOrigin(gp.position);
                outlineBuffer.setOpacity(o);
                outlineBuffer.setForeground(color);
                    
                double ox = gp.offset.x;
                double oy = gp.offset.y;
                    
                double dd = ox * ox + oy * oy;
                double ef = 1;

                if (dd > 0)
                    ef += handleRadius / Math.sqrt(dd);
                    
                outlineBuffer.setLabel(element.getDisplayName(), ef * ox, ef * oy, 0);                
            }
        }        
    }
    
    public void update() {
        Point2 gp = (Point2) element;

        // Active only when the position is fixed and either the point is visible or the context is
        // active.
        active = ((gp.fixedPosition) && (gp.visible || context.active));
    
        context.layoutManager.snapTo(gp.position, anchor);
        
        refreshGeometry();
    }
            
    public void onRelease(int xpos, int ypos) {
        Point2 gp = (Point2) element;

        double ox = gp.offset.x;
        double oy = gp.offset.y;

        double dd = ox * ox + oy * oy;
        double ef = 1;

        if (dd > 0)
            ef += handleRadius / Math.sqrt(dd);

        // Stores the distance between the label's drawn position and the mouse, so that a later
        // onPress keeps the label at the same spot under the cursor.
        offsetX = (int) (gp.offset.x * ef - (-anchor.getX() + xpos));
        offsetY = (int) (gp.offset.y * ef - (anchor.getY() - ypos));
    }
    
    public void onPress(int x, int y) {
        Point2 gp = (Point2) element;
        int w = Fonts.labelMetrics.stringWidth(gp.name) / 2;
        int ml = 60; // maximum label offset
        int grab = ml + w;

        // Vector from the anchor to the mouse plus the grab offset, in y-up coordinates.
        double dx = -anchor.getX() + x + offsetX;
        double dy = anchor.getY() - y + offsetY;

        double dd = Math.sqrt(dx * dx + dy * dy);

        double ef = 1;
        
        if (dd > 0)
            ef = dd / (handleRadius + dd);
        
        gp.offset.x = (int) (dx * ef);
        gp.offset.y = (int) (dy * ef);
            
        int du = (gp.offset.x + w);
        long du2 = du * du + gp.offset.y * gp.offset.y;
        long limit = (long)(grab * grab);
        
        if (du2 > limit) {
            // The label center, offset.x + w, is held on a circle of radius 60 + w. With w = 20
            // and a center at (100, 0), the new offset.x is 80 − 20 = 60.
            gp.offset.x = (int) (grab * du / Math.sqrt(du2)) - w;
            gp.offset.y = (int) (grab * gp.offset.y / Math.sqrt(du2));
        }            
    }
    
    public boolean containsPoint(int x, int y){
        return isLargeEnough() && hitTest(x, y, false);
    }    
    
    public boolean hitTest(int x, int y, boolean strict) {
        int dx = x - (int) anchor.getX();
        int dy = y - (int) anchor.getY();

        dx = (dx < 0)?-dx:dx;
        dy = (dy < 0)?-dy:dy;

        // A square test around the anchor with a half size of the radius + 6, or the radius + 20
        // when strict. Radius 4 hits within 9 pixels in non-strict mode.
        return dx < (handleRadius + (strict ? 20 : 6))
        && dy < (handleRadius + (strict ? 20 : 6))
        && element.appearance.level > context.viewMode
        && active;
    }
    
    public Location getAnchor(int x, int y) {
        return anchor;
    }

    public boolean hitLabel(int x, int y) {
        Point2 gp = (Point2) element;

        // Screen y is subtracted because label offsets are y-up.
        double tx = anchor.getX() + gp.offset.x * factorOf(gp);
        double ty = anchor.getY() - gp.offset.y * factorOf(gp);

        // The label box runs from 5 pixels left of the text origin to 5 pixels past the text
        // width, and vertically across the font's ascent and descent with 5 pixels of slack on
        // each side.
        return element.appearance.fixed
        && element.appearance.level > context.viewMode 
        && (tx - x < 5)
        && (x - tx < Fonts.labelMetrics.stringWidth(element.getDisplayName()) + 5)
        && (y - ty < Fonts.labelDescent + 5)
        && (ty - y < Fonts.labelAscent  + 5);
    }
    
    /**
     * Returns 1 + radius/|offset|, which places the label one handle radius past its offset.
     * Offset (3, 4) with radius 5 gives 2, so the label sits at (6, 8). A zero offset gives 1.
     */
    private double factorOf(Point2 gp) {
        double ox = gp.offset.x;
        double oy = gp.offset.y;

        double dd = ox * ox + oy * oy;
        double ef = 1;

        if (dd > 0)
            ef += handleRadius / Math.sqrt(dd);
        
        return ef;
    }
} // end of class PointPort
