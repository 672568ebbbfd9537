/*
 * Pooled drawing command that applies a dash pattern to a PortRenderer. obtain takes an instance
 * from a shared pool and fills it, and reset hands it back. Kind 308 is the only kind draw
 * accepts.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

public final class DataArrayStroke
	extends AbstractPort
{

	private int kind;

	private float[] dashes;

	private static PortPool pool = new PortPool(
								new DataArrayStrokeFactory(),
								5, 2000);

	public final static DataArrayStroke obtain(int type, float[] dashes) {
		DataArrayStroke port = (DataArrayStroke)pool.acquire();

		// The dash array is kept by reference, so later changes to it show in this command.
		port.kind = type;
		port.dashes = dashes;

		return port;
	}

	public final void draw(Graphics2D g, PortRenderer t) {
		
		switch (kind) {
			case 308: { // set dashes
					t.setDashes(dashes);
				} break;
			default: 
				// Any kind other than 308 fails here at draw time, not when obtain is called.
				throw new IllegalStateException(
					"Programming error; unknown type");				
		}

	}

	public final AbstractPort copy() {
		// The copy is a separate pooled instance that shares the same dashes array.
		return obtain(kind, dashes);
	}

	public final int getCount() {
		return kind;
	}

	public final void add(AbstractPort p) {
		// Throws ClassCastException if p is any other port type.
		DataArrayStroke pp = (DataArrayStroke)p;
		kind = pp.kind;
		dashes = pp.dashes;
	}

	public final void reset() {
		// Puts this instance back in the pool, where a later obtain can hand it out again.
		pool.release(this);
	}

	public final void setDashes(float[] t1) {
		dashes = t1;
	}

	public final String toString() {
		return "DataArrayStroke[" + (kind) + "," + dashes + "]";
	}



}
