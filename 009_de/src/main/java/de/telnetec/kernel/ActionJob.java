/*
 * Wraps one CindyAction call as a pooled job. obtain takes an instance from the shared JobCache
 * and fills in the action, target view, close flag and dispatcher. The worker then calls execute,
 * and recycle hands the instance back to the same cache.
 */
package de.telnetec.kernel;

import de.telnetec.actions.CindyAction;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.SwingUtil;
import de.telnetec.toolkit.ResourceImage;

import java.awt.Frame;

public class ActionJob extends Job {

	private static JobCache pool = new JobCache(new JobFactory() {
			public Job create() {
				return new ActionJob ();
			}
		});

	private CindyAction action;
	private ViewPort target;
	private boolean closeAfter;
	private Dispatcher dispatcher;

	private ActionJob () {
	}

	public static Job obtain(CindyAction ea, ViewPort t, boolean closeAfter, Dispatcher dispatcher) {
		ActionJob result = (ActionJob)pool.acquire();
		result.dispatcher = dispatcher;
		result.action = ea;
		result.target = t;
		result.closeAfter = closeAfter;
		return result;
	}

	public void execute() {
		// The parent frame for ResourceImage is set only when the target sits in a window; a null
		// target skips this step and still reaches perform.
		if (target != null && (Frame)SwingUtil.getWindow(target) != null)
			ResourceImage.setParentFrame((Frame)SwingUtil.getWindow(target));

		action.perform(target, closeAfter);
	}

	public void recycle() {
		pool.release(this);
	}

	public Dispatcher getDispatcher() {
		return dispatcher;
	}
}
