/*
 * Port for a coordinate point that can draw and hit-test through an optional overlay port instead
 * of its own shape. refresh updates size and visibility from the element style and hides points at
 * infinity. It also resynchronizes the overlay when a custom shape with a visible border is used.
 * paint and both hit tests switch to the overlay under style conditions.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGCoordinatePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Point2D2;

import java.awt.Graphics2D;

public final class PointPort extends ClickablePort implements GroupOwner {

    public BasePort overlay;

    public PointPort(PGElement element, ViewPort port) {
        super(element, port);
    }

    @Override
    public final void refresh() {
        PGCoordinatePoint coordPoint = (PGCoordinatePoint) this.element;
        if (!this.coordinatesSet) {
            ((PGCoordinatePoint) this.element).coordinates.set(coordPoint.coordinates);
        }
        // After the check the flag takes keepCoordinates, so the coordinate step runs again on the
        // next refresh only when keepCoordinates is false.
        this.coordinatesSet = this.keepCoordinates;

        ElementStyle style = this.element.style;
        this.size = style.size;
        super.refresh();
        // Applied after super.refresh, so a point at infinity stays hidden whatever the base
        // visibility rule decided.
        this.visible = this.visible && !coordPoint.coordinates.isAtInfinity();
        updateScreenPoint();
        if (this.overlay != null && style.customShape && style.borderOpacity() > 0.0) {
            this.overlay.synchronize();
        }
        if (isTraced()) {
            addTrace();
        }
    }

    @Override
    public final void paint(Graphics2D g) {
        ElementStyle style = this.element.style;
        // && binds tighter than ||, so the base shape is drawn when any one holds: no overlay, no
        // custom shape, zero size, or no visible border while not highlighted. Example: a custom
        // shape with size 5, border opacity 0 and highlighted draws the overlay.
        if (this.overlay == null
                || !style.customShape
                || style.size == 0.0
                || !(style.borderOpacity() > 0.0) && !isHighlighted()) {
            super.paint(g);
        } else {
            this.overlay.draw(g);
        }
    }

    @Override
    public final boolean containsPoint(int x, int y) {
        if (this.overlay == null || !this.element.style.customShape) {
            return super.containsPoint(x, y);
        }
        // With an overlay in use, a hit needs both an overlay hit and a pickable point.
        if (this.overlay.hitTest(x, y) && isPickable()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean strokeContainsPoint(int x, int y) {
        if (this.overlay == null || !this.element.style.customShape) {
            return super.strokeContainsPoint(x, y);
        }
        if (this.overlay.hitTestStroke(x, y) && isPickable()) {
            return true;
        }
        return false;
    }

    @Override
    public final Point2D2 getPoint(int index) {
        // The index is ignored: each call recomputes the same point into the shared screenPoint
        // field and returns that object, so callers holding it see later updates.
        this.viewPort.transformVec(
                ((PGCoordinatePoint) this.element).coordinates,
                this.screenPoint
        );
        return this.screenPoint;
    }

    @Override
    public final int getPointCount() {
        return 4;
    }

    @Override
    public final void setOverlay(BasePort overlay) {
        this.overlay = overlay;
    }
}
