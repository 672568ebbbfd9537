/*
 * Pooled drawing command that asks a PortRenderer to draw a rectangular region of an image source.
 * obtain fills an instance taken from a shared pool, copy and add duplicate fields through init,
 * and reset returns the instance to the pool.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public final class ImageCommand
	extends AbstractPort
{
	public final int getCount() {
		// Returns the same value for every instance, whatever its fields hold.
		return 36;
	}

	public final AbstractPort copy() {
		return obtain(
			from,
			to,
			image,
			srcX,
			srcY,
			srcWidth,
			srcHeight);
	}

	public final void draw(Graphics2D g, PortRenderer t) {
				
		// Only the image and the source rectangle are used here; from and to play no part in
		// drawing.
		t.drawImageRegion(image, srcX, srcY, g, srcWidth, srcHeight);
		
	}

	/**
	 * Each instance owns these two Vec objects, and init fills them in with assign instead of
	 * replacing them.
	 */
	private Vec from = new Vec(0,0,0), to = new Vec(0,0,0);
	private VecProvider image;
	private int srcX, srcY, srcWidth, srcHeight;

	private static PortPool pool = new PortPool(
									new ImageCommandFactory(), 5, 2000);

	public final static ImageCommand obtain(Vec from, 
		Vec to, VecProvider image, int srcX, int srcY, int srcWidth, 
		int srcHeight)
	{
		// The instance may be a reused one, so init must overwrite every field.
		ImageCommand command = (ImageCommand)pool.acquire();

		command.init(from, to, image, srcX, srcY, srcWidth, srcHeight);

		return command;
	}

	public final void init(Vec from, Vec to, 
		VecProvider image, int srcX, int srcY, int srcWidth, int srcHeight)
	{
		this.from.assign(from);
		this.to.assign(to);
		// The image is held by reference, not through assign.
		this.image = image;
		this.srcX = srcX;
		this.srcY = srcY;
		this.srcWidth = srcWidth;
		this.srcHeight = srcHeight;
	}

	public final void reset() {

		// After this call the instance belongs to the pool and may be handed out again by obtain.
		pool.release(this);
	}

	public final void add(AbstractPort p) {
		// Throws ClassCastException if p is any other port type.
		ImageCommand c = (ImageCommand)p;
		init(c.from, c.to, c.image, c.srcX, c.srcY, c.srcWidth, c.srcHeight);
	}


}
