/*
 * Pooled drawing command that asks a PortRenderer to draw one tile, chosen by index and style,
 * from an image source. It mirrors ImageCommand: obtain fills an instance taken from a shared
 * pool, and reset returns it.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public final class TileCommand
	extends AbstractPort
{
	public final int getCount() {
		// Returns the same value for every instance, whatever its fields hold.
		return 35;
	}

	public final AbstractPort copy() {
		return obtain(
			from,
			to,
			image,
			index,
			style);
	}

	public final void draw(Graphics2D g, PortRenderer t) {
				
		// from and to are stored but not passed to the renderer.
		t.drawTile(image, index, g, style);
		
	}

	private Vec from = new Vec(0,0,0), to = new Vec(0,0,0);
	private VecProvider image;
	private int index;
	private ImageResource style;

	private static PortPool pool = new PortPool(
									new TileCommandFactory(), 5, 2000);

	public final static TileCommand obtain(Vec from, 
		Vec to, VecProvider image, int index, ImageResource style)
	{
		TileCommand command = (TileCommand)pool.acquire();

		command.init(from, to, image, index, style);

		return command;
	}

	/**
	 * The parameter named srcX is stored in index.
	 */
	public final void init(Vec from, Vec to, 
		VecProvider image, int srcX, ImageResource style)
	{
		// from and to fill in the Vec objects this instance owns, while image and style are kept
		// by reference.
		this.from.assign(from);
		this.to.assign(to);
		this.image = image;
		this.index = srcX;
		this.style = style;
	}

	public final void reset() {

		// After this call the instance belongs to the pool and may be handed out again by obtain.
		pool.release(this);
	}

	public final void add(AbstractPort p) {
		// Throws ClassCastException if p is any other port type.
		TileCommand c = (TileCommand)p;
		init(c.from, c.to, c.image, c.index, c.style);
	}




}
