/*
 * Draws an arrow by passing its arrow type, arrow size and line size to Renderer.drawArrow.
 * Instances are pooled in a static StrokeCache: getOne takes one and sets its parameters, getCopy
 * takes another with the same values, and returnToCache puts it back, after which it may be handed
 * out again with other values.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

public class ArrowStroke extends AbstractStroke {
	public static final int TYPE = 701;

	public int getType() {
		return TYPE;
	}

	private int type;
	private double size;
	private double linesize;

	private static StrokeCache cache = new StrokeCache(new StrokeFactory() {
		public AbstractStroke create() {
			return new ArrowStroke();
		}
	});

	public void returnToCache() {
		cache.add(this);
	}

	public void stroke(Graphics2D myGraphics, Renderer myRenderer) {
		myRenderer.drawArrow(myGraphics, type, size,linesize);
	}

	public static ArrowStroke getOne(int arrowType, double arrowSize, double lineSize) {
		ArrowStroke ss = (ArrowStroke) cache.getOne();
		ss.setParams(arrowType, arrowSize, lineSize);
		return ss;
	}

	public void setParams(int arrowType, double arrowSize, double lineSize) {
		type = arrowType;
		size = arrowSize;
		linesize = lineSize;
	}

	public AbstractStroke getCopy() {
		return getOne(type, size, linesize);
	}

	/**
	 * other must be an ArrowStroke, or the cast throws.
	 */
	public void assign(AbstractStroke other) {
		ArrowStroke o = (ArrowStroke)other;
		this.setParams(o.type, o.size,o.linesize);
	}
	
}
