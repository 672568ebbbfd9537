/*
 * Point port whose drawing and hit tests can be taken over by an attached HandleListener. When the
 * element is filled, the listener decides hits. When it is filled with a nonzero size and a
 * positive level, or is line-like, the listener draws it. update normalizes the position,
 * refreshes the base port, registers itself and lets the listener update before the geometry is
 * refreshed.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Point2;
import de.telnetec.math.Location;

import java.awt.Graphics2D;

// point port that can hand drawing and hit tests over to a listener
public class HandleElement extends PointPort implements Listenable {
	public int getPointCount() {
		return 4;
	}

	/**
	 * The index is ignored, and the same anchor object is overwritten and returned on every call.
	 */
	public Location getTransformedPoint(int i) {
		context.layoutManager.snapTo(((Point2) ((ElementPort3) this).element).position, anchor);

		return anchor;
	}

	public void setListener(HandleListener listener) {
		this.listener = listener;
	}

	public void update() {
		Point2 handle = (Point2) ((ElementPort3) this).element;

		// The position is normalized in place only when the previous update found no copy flag,
		// because inUse is reassigned from isCopy just after.
		if (!inUse)
			handle.position.normalizeInto(handle.position);
		inUse = ((ElementPort3) this).isCopy;

		Style style = getStyle();
		handleRadius = style.size;

		super.update();

		// deactivate port if the position is undefined
		active = active && !handle.position.isUndefined();

		this.register();

		// let the listener update if present
		if (listener != null && style.filled && style.level > 0)
			listener.update();

		this.refreshGeometry();
	}

	public void drawMain(Graphics2D graphics) {
		Style style = getStyle();
		if (listener != null && style.filled && style.size != 0 && (style.level > 0 || isLineLike())) {
			listener.draw(graphics);
		} else {
			super.drawMain(graphics);
		}
	}

	public boolean containsPoint(int ox, int oy) {
		if (listener != null && ((ElementPort3) this).element.appearance.filled)
			return listener.containsPoint(ox, oy) && isLargeEnough();
		else
			return super.containsPoint(ox, oy);
	}

	public boolean hitAny(int ox, int oy) {
		if (listener != null && ((ElementPort3) this).element.appearance.filled)
			return listener.hitAny(ox, oy) && isLargeEnough();
		else
			return super.hitAny(ox, oy);
	}

	public HandleElement(PGElement element, ViewPort context) {
		super(element, context);
	}

	public de.telnetec.ports.HandleListener listener;
}
