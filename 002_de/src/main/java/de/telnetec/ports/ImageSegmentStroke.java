/*
 * A pooled drawing command that holds a segment's two endpoints along with an image, alpha, scale
 * mode, line storage and a through-infinity flag, and passes them all to the renderer's
 * image-along-line call when stroked. Instances come from a shared static cache through getOne,
 * are filled by setParams, and go back with returnToCache.
 */
package de.telnetec.ports;

import de.telnetec.api.LineStorage;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * @see AbstractStroke
 */
public class ImageSegmentStroke extends AbstractStroke {

	public int getType() {
		return TYPE;
	}

	public static final int TYPE = 602;

	private Vec myStart = new Vec(0.0, 0.0, 0.0);

	private Vec myEnd = new Vec(0.0, 0.0, 0.0);

	private boolean throughInfinity;

	private LineStorage linestorage;

	private BufferedImage image;

	private float alpha;

	private int scalemode;

	/**
	 * The shared cache builds new instances through this factory, so the constructor is called
	 * only here.
	 */
	private static StrokeCache cache = new StrokeCache(new StrokeFactory() {
		public AbstractStroke create() {
			return new ImageSegmentStroke();
		}
	});

	/**
	 * Nothing is cleared here, so a pooled instance keeps its image and storage references until
	 * the next setParams.
	 */
	public void returnToCache() {
		cache.add(this);
	}

	public void stroke(Graphics2D myGraphics, Renderer myRenderer) {
		myRenderer.renderImageAlongLine(myGraphics, myStart, myEnd,
				throughInfinity, linestorage, image, alpha, scalemode);
	}

	public static ImageSegmentStroke getOne(Vec pt1, Vec pt2,
			boolean throughInfinity, LineStorage linestorage,
			BufferedImage image, float alpha, int scalemode) {
		// The cast holds because this cache is fed only by this factory and by returnToCache on
		// this class.
		ImageSegmentStroke ss = (ImageSegmentStroke) cache.getOne();
		ss
				.setParams(pt1, pt2, throughInfinity, linestorage, image, alpha,
						scalemode);
		return ss;
	}

	public void setParams(Vec from, Vec to, boolean throughInfinity,
			LineStorage linestorage, BufferedImage image, float alpha,
			int scalemode) {
		// The endpoints go into this stroke's own Vec fields through assign, while the storage and
		// image are stored by reference.
		myStart.assign(from);
		myEnd.assign(to);
		this.linestorage = linestorage;
		this.throughInfinity = throughInfinity;
		this.image = image;
		this.alpha = alpha;
		this.scalemode = scalemode;
	}

	public AbstractStroke getCopy() {
		return getOne(myStart, myEnd, throughInfinity, linestorage, image,
				alpha, scalemode);
	}

	public void assign(AbstractStroke other) {
		// Passing a stroke of another class makes this cast throw ClassCastException.
		ImageSegmentStroke o = (ImageSegmentStroke) other;
		setParams(o.myStart, o.myEnd, o.throughInfinity, o.linestorage, o.image,
				o.alpha, o.scalemode);
	}

}
