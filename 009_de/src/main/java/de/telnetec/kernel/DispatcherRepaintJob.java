/*
 * Repaints a whole Dispatcher as a pooled job, created at most once per pending request by
 * JobScheduler.requestRepaintAll and run as a repaint request.
 */
package de.telnetec.kernel;

import de.telnetec.ports.Dispatcher;

public class DispatcherRepaintJob extends Job {

	private int threshold = 10;

	private static JobCache pool = new JobCache(new JobFactory() {
			public Job create() {
				return new DispatcherRepaintJob ();
			}
		});

	private Dispatcher dispatcher;
	private JobScheduler scheduler;

	private DispatcherRepaintJob () {
	}

	public static Job obtain(Dispatcher dispatcher, JobScheduler js) {
		DispatcherRepaintJob result = (DispatcherRepaintJob)pool.getOne();
		result.dispatcher = dispatcher;
		result.scheduler = js;
		return result;
	}

	public void execute() {
		// With 10 or more reported by numImmediateJobs the paint is skipped; the worker recycles
		// the job regardless, so the request is dropped, not deferred.
		if (scheduler.numImmediateJobs() < threshold) {
			dispatcher.paint();
		}
	}

	public void returnToCache() {
		pool.add(this);
	}

	public Dispatcher getDispatcher() {
		return dispatcher;
	}

}
