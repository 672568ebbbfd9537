/*
 * A pooled stroke that draws nothing. When stroked, it passes its start, end and via vectors and a
 * percentage to Renderer.setOrigin. Instances come from getOne and go back through returnToCache.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class OriginStroke extends AbstractStroke {

	public static final int TYPE = 0x000002BC;

	public int getType() {
		return TYPE;
	}

	private Vec myStart = new Vec(0.0, 0.0, 0.0);

	private Vec myEnd = new Vec(0.0, 0.0, 0.0);

	private Vec myVia = new Vec(0.0, 0.0, 0.0);
	
	private double percentage;

	private static StrokeCache cache = new StrokeCache(
			new StrokeFactory() {
				public AbstractStroke create() {
					return new OriginStroke();
				}
			});

	public void returnToCache() {
		cache.add(this);
	}

	public void stroke(Graphics2D myGraphics, Renderer myRenderer) {
		myRenderer.setOrigin(myStart, myEnd, myVia, percentage);
	}

	public static OriginStroke getOne(Vec start, Vec end, Vec via, double percentage){
		OriginStroke ss=(OriginStroke)cache.getOne();
		ss.setParams(start, end, via, percentage);
		return ss;
	}
	
	/**
	 * The vectors are written with assign into the three Vec objects created with this instance,
	 * which stay with it across cache round trips. The percentage is stored as given.
	 */
	public void setParams(Vec from, Vec to, Vec throughInfinity,
			double linestorage) {
		myStart.assign(from);
		myEnd.assign(to);
		myVia.assign(throughInfinity);
		percentage = linestorage;
	}

	public AbstractStroke getCopy() {
		return getOne(myStart, myEnd, myVia, percentage);
	}

	/**
	 * The cast throws ClassCastException for any other stroke type.
	 */
	public void assign(AbstractStroke other) {
		OriginStroke o = (OriginStroke) other;
		setParams(o.myStart, o.myEnd, o.myVia, o.percentage);
	}

}
