/*
 * A pooled stroke that passes its list of vectors to Renderer.plotPolyLine when stroked. The
 * instance keeps the caller's list rather than copying it.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.util.ArrayList;

public class PolyVecStroke extends AbstractStroke {

	ArrayList<Vec> vecs;

	public int getType() {
		return TYPE;
	}

	private static StrokeCache cache = new StrokeCache(
			new StrokeFactory() {
				public AbstractStroke create() {
					return new PolyVecStroke();
				}
			}, 5, 50);

	/**
	 * The copy is a different pooled instance, but it shares the same ArrayList object as this
	 * one.
	 */
	public AbstractStroke getCopy() {
		return getOne(vecs);
	}

	public void stroke(Graphics2D myGraphics, Renderer myRenderer) {
		myRenderer.plotPolyLine(myGraphics, vecs);
	}

	public static PolyVecStroke getOne(ArrayList<Vec> myVecs) {
		PolyVecStroke ps = (PolyVecStroke) cache.getOne();
		ps.setParams(myVecs);
		return ps;
	}

	/**
	 * Stores the reference only, so any change the caller makes to the list before stroking shows
	 * up in the drawn polyline.
	 */
	public void setParams(ArrayList<Vec> myVecs) {
		vecs = myVecs;
	}

	public void returnToCache() {
		cache.add(this);
	}

	public void assign(AbstractStroke other) {
		PolyVecStroke colorPlotCmd = (PolyVecStroke) other;
		setParams(colorPlotCmd.vecs);
	}

	public final static int TYPE = 0x00000320;
}
