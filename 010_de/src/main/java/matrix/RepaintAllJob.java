/*
 * Pooled job that repaints a whole Port through repaintAll, skipped while the scheduler's main
 * queue holds threshold (10) or more jobs. create takes an instance from the static JobCache and
 * binds the view; recycle unbinds it and returns it. matches tests identity with the view.
 */
package matrix;

import de.telnetec.Application;
import de.telnetec.ports.Port;

public class RepaintAllJob extends Job {
	private int threshold = 10;

	public boolean matches(Object obj) { return obj == view; }

	private static JobCache cache = new JobCache(new RepaintAllJobFactory());

	RepaintAllJob() { }

	public String toString() { return "RepaintAll["+view+"]"; }
	public static Job create(Port view) {
		RepaintAllJob ret = (RepaintAllJob)cache.acquire();
		ret.view = view;
		return ret;
	}
	public void execute() {
		if (Application.scheduler.getQueuedCount() < threshold) {
			view.repaintAll();
		}
	}


	public void recycle() {
		view = null;
		cache.release(this);
	}

	/** redefinition of Job's getter method. */
	public Port getPort() {
		return this.view;
	}

	private Port view;
}
