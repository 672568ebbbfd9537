/*
 * Pooled drawing node holding three vectors, drawn through DrawingPort.drawTriangle. create and
 * copy take nodes from a shared ObjectPool, and refresh returns them.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class TrianglePrimitive extends DrawNode {

	private Vec a = new Vec(), b = new Vec(), c = new Vec();

	public int getKind() {
		return 5;
	}

	public void refresh() {
		pool.release(this);
	}

	public void draw(Graphics2D g, DrawingPort map) {
		map.drawTriangle(a, b, c, g);
	}

	// pool program below

	private static ObjectPool pool = new ObjectPool(new ShapeFactory() {
		@Override
		public DrawNode create() {
			return new TrianglePrimitive();
		}
	});

	public static TrianglePrimitive create(Vec a, Vec b, Vec c) {
		TrianglePrimitive triangle = (TrianglePrimitive) pool.acquire();
		triangle.set(a, b, c);
		return triangle;
	}

	public void set(Vec a, Vec b, Vec c) {
		// Values go into the node's own Vec objects through assign rather than storing the
		// caller's references.
		this.a.assign(a);
		this.b.assign(b);
		this.c.assign(c);
	}

	@Override
	public DrawNode copy() {
		return create(a, b, c);
	}

	@Override
	public void attach(DrawNode changed) {
		// Any other DrawNode type makes this cast throw.
		TrianglePrimitive changedTriangle = (TrianglePrimitive) changed;
		set(changedTriangle.a, changedTriangle.b, changedTriangle.c);
	}

}
