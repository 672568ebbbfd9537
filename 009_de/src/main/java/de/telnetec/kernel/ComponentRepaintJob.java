/*
 * Repaints one ViewPort through its dispatcher as a pooled job, created by
 * JobScheduler.requestRepaint and run by the worker as a repaint request.
 */
package de.telnetec.kernel;

import de.telnetec.ports.ViewPort;

public class ComponentRepaintJob extends Job {

	private int threshold = 10;

	private static JobCache pool = new JobCache(new JobFactory() {
			public Job create() {
				return new ComponentRepaintJob ();
			}
		});

	private ViewPort component;
	private JobScheduler scheduler;

	private ComponentRepaintJob () {
	}

	public static Job obtain(ViewPort dispatcher, JobScheduler js) {
		ComponentRepaintJob result = (ComponentRepaintJob)pool.getOne();
		result.component = dispatcher;
		result.scheduler = js;
		return result;
	}

	public void execute() {
		// When scheduler.numImmediateJobs() reports 10 or more, the draw is skipped, and since the
		// worker recycles repaint jobs either way, that repaint is lost.
		if (scheduler.numImmediateJobs() < threshold) {
			component.dispatcher.draw(component);
		}
	}

	public void returnToCache() {
		pool.add(this);
	}
}
