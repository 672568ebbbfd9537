/*
 * Segment drawable recycled through a static PortPool. obtain takes an instance from the pool and
 * initialises it; dispose clears the view and releases it. draw hands the endpoints and arc flag
 * to the renderer's drawSegment.
 */
package de.telnetec.ports;

import de.telnetec.api.View;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public final class PooledSegmentPort extends AbstractPort {

	private Vec p1, p2;
	private View view;
	private boolean arc;

	public PooledSegmentPort() {
		p1 = new Vec(0, 0, 0);
		p2 = new Vec(0, 0, 0);
	}

	public final int getType() {
		return 702;
	}

	public final void dispose() {
		view = null;
		pool.release(this);
	}

	public final void draw(Graphics2D g, PortRenderer portRenderer) {
		// A segment with no view is always drawn. With a view, it is drawn when the view is
		// visible or active.
		if (view == null || view.isVisible() || view.isActive()) {
			portRenderer.drawSegment(p1, p2, g, arc);
		}
	}

	public static PooledSegmentPort obtain(View view, Vec p1,
			Vec p2, boolean arc) {
		PooledSegmentPort port = (PooledSegmentPort) pool.acquire();
		port.init(view, p1, p2, arc);
		return port;
	}

	public final void init(View view, Vec p1,
			Vec p2, boolean arc) {
		// Endpoints are written into this object's own Vecs from the constructor, and each reuse
		// from the pool overwrites them.
		this.p1.assign(p1);
		this.p2.assign(p2);
		this.view = view;
		this.arc = arc;
	}

	public AbstractPort copy() {
		return obtain(view, p1, p2, arc);
	}

	public void add(AbstractPort port) {
		PooledSegmentPort arrow = (PooledSegmentPort) port;
		// Takes the other segment's endpoints but keeps this segment's view and arc flag.
		init(this.view, arrow.p1, arrow.p2, this.arc);
	}

	private static PortPool pool = new PortPool(new SegmentPortFactory());
}
