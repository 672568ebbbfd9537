package matrix;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import de.telnetec.api.Lockable;
import de.telnetec.ports.Renderer;

/** Conditional strokes for movable objects.
 * These strokes decide whether they should be drawn depending on the state of
 * their owning object. Without an owning object they are always drawn.
 * 
 * The model is:
 * <ul>
 * <li> Marker is shown if the object is frozen.
 * <li> Handle is shown if the object is locked.
 * <li> Pivot is shown if the object is locked or frozen.
 * </ul> 
 */
public class ConditionalPointStroke extends Stroke {

	private int type;

	private Vec position = new Vec(0.0, 0.0, 0.0);

	private Lockable target;

	@Override
	public int getType() {
		return type;
	}

	/**
	 * Up to 2000 released point strokes are kept, five created up front.
	 */
	private static StrokeCache pool = new StrokeCache(
			new ConditionalPointStrokeFactory(), 5, 2000);

	@Override
	public void draw(Graphics2D g, Renderer r) {
		// A null target always draws; any type other than 500, 501 or 502 passes obtain but fails
		// here.
		switch (type) {
		case 500:
			if (target == null
					|| target.isFrozen()) {
				r.drawMarker(position, g);
			}
			break;
		case 501:
			if (target == null || target.isLocked()) {
				r.drawHandle(position, g);
			}
			break;
		case 502:
			if (target == null || target.isLocked() || target.isFrozen()) {
				r.drawPivot(position, g);
			}
			break;
		default:
			throw new IllegalStateException("unknown type");
		}
	}

	/** Convenience wrapper for getting a ConditionalPointStroke.
	 * 
	 * @param type The id information for the renderer.
	 * @param position Position of the point.
	 * @param target The object that controls this point primitive.
	 */
	public static ConditionalPointStroke obtain(int type,
			Vec position, Lockable target) {
		ConditionalPointStroke s = (ConditionalPointStroke) pool.acquire();
		s.set(position, target);
		// set does not touch type, so obtain assigns it separately.
		s.type = type;
		return s;
	}

	public void set(Vec position, Lockable target) {
		this.position.assign(position);
		this.target = target;
	}

	@Override
	public void recycle() {
		// Drops the reference to the owning object so a pooled stroke does not keep it reachable.
		target = null;
		pool.release(this);
	}

	@Override
	public Stroke copy() {
		// The copy shares the same target, so both strokes show and hide together.
		return obtain(type, position, target);
	}

	@Override
	public void copyFrom(Stroke other) {
		ConditionalPointStroke p = (ConditionalPointStroke) other;
		// Type is copied here because set leaves it untouched.
		type = p.type;
		set(p.position, p.target);
	}

}
