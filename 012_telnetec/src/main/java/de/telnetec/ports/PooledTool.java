/*
 * Pooled mouse action that, when performed, replays a drag on its mode unless the port has
 * consumed the event. Dispose clears its references and returns it to the pool.
 */
package de.telnetec.ports;

import util.ObjectPool;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public class PooledTool extends MouseAction {

	private static ObjectPool pool=new ObjectPool(new PooledToolCreator(), 50, 200);
		
	PooledTool() {
		
	}
	
	
	/** if the pool has got too many elements already, simply return null */
	public static util.Action obtain(de.telnetec.modes.Mode mode, MouseEvent event, Vec coord,
																			ViewPort port) {
		// Once the pool size exceeds 10, obtain returns null, and callers must handle having no
		// action.
		if (pool.size()>10) return null;
		PooledTool pt=(PooledTool) pool.acquire();
		pt.init(mode, event, coord, port);
		return pt;																				
	}
	
	@Override
	public void dispose() {
		mode=null; event=null; port=null;
		pool.release(this);
	}

	/** invoke the move */
	@Override
	public void perform() {
		if (port.isConsumed(event)) return;
		mode.mouseDragged(event, coord, port);
	}
}
