/*
 * Reusable mouse-click job. obtain takes an instance from the shared JobCache and primes it with
 * begin. execute lets the port consume the click or otherwise calls the mode's nextColor. recycle
 * hands the instance back to the pool.
 */
package de.telnetec.ports;

import de.telnetec.kernel.Job;
import de.telnetec.kernel.JobCache;
import de.telnetec.kernel.JobFactory;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;

import java.awt.event.MouseEvent;

public class PooledMouseMode extends AbstractPortTool {	
    
	private static JobCache pool = new JobCache(new JobFactory() {
		public Job create() {
			return new PooledMouseMode();
		}
	});
	
	private PooledMouseMode() { }
	
	public static Job obtain(Mode theMode, MouseEvent e, Vec v, ViewPort c) {
		PooledMouseMode pmm = (PooledMouseMode)pool.acquire();
		pmm.begin(theMode, e, v, c);
		return pmm;
	}
	
	public void recycle() {
		pool.release(this);
	}

	public void execute() {		
		if(!port.consumeClick(super.mouseEvent)) super.mode.nextColor(super.mouseEvent, position, port);
	}
}
