/*
 * Port that draws a polygon element as a closed GeneralPath. buildPath transforms each vertex
 * through the view port's transformVec and rebuilds the path. It runs at construction and on every
 * refresh, so the path follows moved vertices or view changes. paint draws an optional selection
 * outline, then the fill, then a border when the style's border opacity is positive. containsPoint
 * tests the same path.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.math.Point2D2;
import de.telnetec.toolkit.ColorScheme;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.Vector;

public final class PolylinePort extends ElementPortBase {

    private GeneralPath path;
    /**
     * Reused for every vertex transform, so building the path allocates no new points.
     */
    private Point2D2 tempPoint;
    private int pointCount;

    public PolylinePort(PGElement element, ViewPort port) {
        super(element, port);
        this.path = new GeneralPath();
        this.tempPoint = new Point2D2();
        this.buildPath();
    }

    private void buildPath() {
        // Reset first so vertices from an earlier build never remain in the path.
        this.path.reset();
        Vector points = ((PGPolygon) this.element).points;
        this.pointCount = points.size();
        // With no vertices the path stays empty and fills and hit-tests nothing; with one vertex
        // it holds only a move and a close.
        if (this.pointCount > 0) {
            this.viewPort.transformVec(
                    ((PGPoint) points.get(0)).coordinates,
                    this.tempPoint
            );
            this.path.moveTo(
                    (float) this.tempPoint.x,
                    (float) this.tempPoint.y
            );
            for (int i = 1; i < this.pointCount; i++) {
                this.viewPort.transformVec(
                        ((PGPoint) points.get(i)).coordinates,
                        this.tempPoint
                );
                this.path.lineTo(
                        (float) this.tempPoint.x,
                        (float) this.tempPoint.y
                );
            }
            this.path.closePath();
        }
    }

    @Override
    public final void refresh() {
        PGPolygon polygon = (PGPolygon) this.element;
        // & binds tighter than &&, so this reads polygon != null && (valid & viewPort != null &
        // shown), and the null check short-circuits before any field is read.
        this.visible = polygon != null && polygon.valid
                & this.viewPort != null & polygon.shown;

        if (polygon != null) {
            this.buildPath();
        } else {
            this.pointCount = 0;
        }
    }

    @Override
    public final int getLayer() {
        return 0;
    }

    @Override
    public final Color getFillColor() {
        return this.element.colorFor(this.element.style, this.viewPort.colorScheme);
    }

    @Override
    public final void paint(Graphics2D graphics) {
        Color fillColor = effectiveFillColor();
        // Saved so the stroke can be restored at the end whether or not anything was drawn.
        Stroke oldStroke = graphics.getStroke();

        if (isShown() || isTraced()) {
            ColorScheme colorScheme;
            if (isSelected()) {
                colorScheme = this.viewPort.colorScheme;
                graphics.setColor(colorScheme.selectionColor);
                // The selection outline is two units wider than the border and is drawn before the
                // fill. An opaque fill then covers its inner half, leaving a band outside the
                // shape visible.
                graphics.setStroke(
                        new BasicStroke(
                                this.element.style.lineWidth() + 2
                        )
                );
                graphics.draw(this.path);
            }

            graphics.setColor(fillColor);
            graphics.fill(this.path);

            if (((PGPolygon) this.element).style.borderOpacity() > 0.0) {
                graphics.setColor(this.effectiveBorderColor());
                graphics.setStroke(new BasicStroke(this.element.style.lineWidth()));
                graphics.draw(this.path);
            }
        }
        graphics.setStroke(oldStroke);
    }

    @Override
    public final boolean containsPoint(int x, int y) {
        // x and y are tested against the transformed path, so they must be in the coordinates
        // transformVec produces.
        if (isPickable() && this.path.contains(x, y)) {
            return true;
        }
        return false;
    }
}
