/*
 * A pooled text stroke. getOne takes an instance from the shared StrokeCache and stores the text,
 * position, alignment, bold and italic flags and font family in it. stroke hands all of these to
 * Renderer.drawNobleStringStroke, and returnToCache puts the instance back so a later getOne can
 * reuse it.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

public class NobleStringStrokeOffset extends AbstractStroke {

	public int getType() {
		return TYPE;
	}

	private String myText = ""; //$NON-NLS-1$

	private double myX = 0.0, myY = 0.0;

	private boolean myBold = false, myItalics = false;

	private String fontfamily;

	private int myAlign = 0;

	/**
	 * Alignment codes meant for myAlign; setParams stores whatever int it is given without
	 * checking it against these.
	 */
	public static final int LEFT = 0, CENTER = 1, RIGHT = 2;

	private static StrokeCache cache = new StrokeCache(
			new StrokeFactory() {
				public AbstractStroke create() {
					return new NobleStringStrokeOffset();
				}
			});

	public void returnToCache() {
		cache.add(this);
	}

	public void stroke(Graphics2D myGraphics, Renderer myRenderer) {
		myRenderer.drawNobleStringStroke(myGraphics, myText, myX, myY, myAlign, myBold, myItalics, fontfamily);
	}

	public static NobleStringStrokeOffset getOne(String text, double x,
			double y, int align, boolean bold, boolean italics,
			String fontfamily) {
		NobleStringStrokeOffset ss = (NobleStringStrokeOffset) cache
				.getOne();
		ss.setParams(text, x, y, align, bold, italics, fontfamily);
		return ss;
	}

	public void setParams(String text, double x, double y, int align,
			boolean bold, boolean italics, String fontfamily) {
		myText = text;
		myX = x;
		myY = y;
		myAlign = align;
		myBold = bold;
		myItalics = italics;
		this.fontfamily = fontfamily;
	}

	/**
	 * Takes a second instance from the cache and fills it with this stroke's values, so the copy
	 * and this stroke are separate objects that can each go back to the cache.
	 */
	public AbstractStroke getCopy() {
		return getOne(myText, myX, myY, myAlign, myBold,
				myItalics, fontfamily);
	}

	/**
	 * The cast throws ClassCastException unless other is also a NobleStringStrokeOffset.
	 */
	public void assign(AbstractStroke other) {
		NobleStringStrokeOffset o = (NobleStringStrokeOffset) other;
		setParams(o.myText, o.myX, o.myY, o.myAlign, o.myBold,
				o.myItalics, o.fontfamily);
	}

	public final static int TYPE = 17;

}
