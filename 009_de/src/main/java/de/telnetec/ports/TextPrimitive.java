/*
 * Pooled drawing node holding a string, position and alignment, drawn through
 * DrawingPort.drawText.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

public class TextPrimitive extends DrawNode {

	private String s = "";
	private double x =0;
	private double y =0;
	private int align = 0;

	public int getKind() {
		return 24;
	}

	/**
	 * Returns this node to the pool, where create may hand it out again, so no reference to it
	 * should be kept.
	 */
	public void refresh() {
		pool.release(this);
	}

	public void draw(Graphics2D g, DrawingPort map) {
		map.drawText(s, x, y, align, g);
	}
	// pool program below

	private static ObjectPool pool = new ObjectPool(new ShapeFactory() {

		@Override
		public DrawNode create() {
			return new TextPrimitive();
		}
	});

	public static TextPrimitive create(String s, double x, double y, int align) {
		TextPrimitive textPrimitive = (TextPrimitive) pool.acquire();
		textPrimitive.set(s, x, y, align);
		return textPrimitive;
	}

	public void set(String s, double x, double y, int align) {
		this.s = s;
		this.x =x;
		this.y = y;
		this.align = align;
	}

	@Override
	public DrawNode copy() {
		// The copy is another pooled node, not a shared one.
		return create(s, x, y, align);
	}

	@Override
	public void attach(DrawNode changed) {
		// Any other DrawNode type makes this cast throw.
		TextPrimitive changedText = (TextPrimitive) changed;
		set(changedText.s, changedText.x, changedText.y, changedText.align);
	}

}
