/*
 * A pooled polygon stroke whose type field selects what stroke does with the points: fill, outline
 * or set a clip region. Each getOne call sets the type and copies the points into fresh Vec
 * objects.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class PolygonStroke extends AbstractStroke {
	int type;

	public int getType() {
		return type;
	}

	/**
	 * Clip combination modes. stroke passes myMode only to setClip, and the getOne overload
	 * without a mode uses 0.
	 */
	public final static int REPLACE = 0, INTERSECT = 1, UNION = 2,
			SUBTRACT = 3, INVERT = 4;

	/**
	 * The factory fills this 15-slot array, but every setParams call replaces it with a new array
	 * exactly count long.
	 */
	private Vec[] myPts = new Vec[15];

	private int myCount;

	private int myMode;

	private static StrokeCache cache = new StrokeCache(
			new StrokeFactory() {
				public AbstractStroke create() {
					PolygonStroke ps = new PolygonStroke();
					for (int i = 0; i < ps.myPts.length; i++) {
						ps.myPts[i] = new Vec(0.0, 0.0, 0.0);
					}
					return ps;
				}
			});

	public void returnToCache() {
		cache.add(this);
	}

	/**
	 * Type is compared with three fixed codes. A stroke whose type matches none of them does
	 * nothing.
	 */
	public void stroke(Graphics2D myGraphics, Renderer myRenderer) {
		if (type == 0x00000006)
			myRenderer.fillPolygonStroke(myPts, myCount,
					myGraphics);
		if (type == 0x0000002C)
			myRenderer.drawPolygonStroke(myPts, myCount,
					myGraphics);
		if (type == 0x00000028)
			myRenderer.setClip(myPts, myCount, myGraphics,
					myMode);
	}

	public static PolygonStroke getOne(int type, Vec[] ptArr,
			int count) {
		PolygonStroke ss = (PolygonStroke) cache.getOne();
		ss.setParams(ptArr, count, 0);
		ss.type = type;
		return ss;
	}

	public static PolygonStroke getOne(int type, Vec[] ptArr,
			int count, int mode) {
		PolygonStroke ss = (PolygonStroke) cache.getOne();
		ss.setParams(ptArr, count, mode);
		ss.type = type;
		return ss;
	}

	/**
	 * Copies the first count points with new Vec, so ptArr must hold at least count entries. A
	 * count of 0 leaves an empty array.
	 */
	public void setParams(Vec[] ptArr, int count, int mode) {
		myPts = new Vec[count];
		for (int i = 0; i < count; i++) {
			Vec vec = ptArr[i];
			myPts[i] = new Vec(vec);
		}
		myCount = count;
		myMode = mode;
	}

	public void setParams(Vec[] ptArr, int count) {
		setParams(ptArr, count, 0);

	}

	public AbstractStroke getCopy() {
		return getOne(type, myPts, myCount, myMode);
	}

	/**
	 * Type is copied before the points, because setParams does not touch it.
	 */
	public void assign(AbstractStroke other) {
		PolygonStroke o = (PolygonStroke) other;
		type = o.type;
		setParams(o.myPts, o.myCount, o.myMode);
	}
}
