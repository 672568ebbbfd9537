/*
 * Pooled job that repaints one ActionContext through its view, skipped while the main queue holds
 * threshold (10) or more jobs. create takes an instance from the static cache and binds the
 * context; recycle unbinds it and returns it.
 */
package matrix;

import de.telnetec.Application;
import de.telnetec.ports.ActionContext;

public class RepaintJob extends Job {
	private static int threshold = 10;
	private static JobCache cache = new JobCache(new RepaintJobFactory());


	RepaintJob() { }

	public static Job create(ActionContext port) {
		RepaintJob ret = (RepaintJob)cache.acquire();
		ret.port = port;
		return ret;
	}

	public String toString() { return "RepaintJob["+port+","+port.view+"]"; }

	public void execute() {
		if (Application.scheduler.getQueuedCount() < threshold) {
			port.view.repaint(port);
		}
	}


	public void recycle() {
		port = null;
		cache.release(this);
	}

	/** redefinition of Job's check method. */
	public boolean matches(Object obj) {
		// A recycled job (port null) matches anything, so removeMatching drops it; otherwise it
		// matches its context or that context's view.
		return port == null || obj == port || port.view == obj;
	}


	private ActionContext port;

}
