/*
 * Extends VecStroke with an extra target reference: for type 600, draw passes the position and the
 * target, cast to DrawTarget, to the renderer, and any other type falls back to VecStroke's
 * drawing. It keeps its own pool, from which obtain hands out strokes and to which recycle returns
 * them.
 */
package matrix;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import de.telnetec.api.ApiMarker;
import de.telnetec.api.DrawTarget;
import de.telnetec.ports.Renderer;

/** A single vector with an associated target object.*/

public class VecStorageStroke extends VecStroke {

	ApiMarker target;

	public void set(Vec position, ApiMarker target) {
		set(position);
		this.target = target;
	}

	@Override
	public void draw(Graphics2D g, Renderer r) {
		switch (type) {
		case 600:
			// The cast throws ClassCastException if a type-600 stroke holds a target that is not a
			// DrawTarget.
			r.drawObjectAt(g, position, (DrawTarget) target);
			break;
		default:
			super.draw(g, r);
		}
	}

	public static VecStorageStroke obtain(int type, Vec position,
			ApiMarker target) {
		VecStorageStroke s = (VecStorageStroke) pool.acquire();
		s.type = type;
		s.position.assign(position);
		s.target = target;

		return s;
	}

	private static StrokeCache pool = new StrokeCache(
			new VecStorageStrokeFactory(), 5, 2000);

	@Override
	public Stroke copy() {
		return VecStorageStroke.obtain(type, position, target);
	}

	@Override
	public void copyFrom(Stroke s) {
		VecStorageStroke n = (VecStorageStroke) s;
		this.type = n.type;
		this.position.assign(n.position);
		this.target = n.target;

	}

	@Override
	public void recycle() {

		pool.release(this);
	}

	@Override
	public String toString() {
		return "VecStorageStroke[" + type + "," + position + "," + target
				+ "]";
	}
}
