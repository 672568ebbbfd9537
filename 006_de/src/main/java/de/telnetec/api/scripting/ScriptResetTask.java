/*
 * Task that re-runs a model's scripts: it sends a blank message, clears the abort flag, runs every
 * script, then executes each run listener in turn.
 */
package de.telnetec.api.scripting;

import analyzer.AbstractTask;

import java.util.Iterator;

final class ScriptResetTask extends AbstractTask {

	private ScriptTreeModel model;

	ScriptResetTask(ScriptTreeModel tree) {
		model = tree;
	}

	@Override
	public final void execute() {
		model.notifyMessage(" ");
		// Cleared first so that later fireOccasion calls run scripts again.
		model.aborted = false;
		model.runAllScripts();
	    ScriptListener listener;
	    for (Iterator iterator1 = model.runListeners.iterator(); iterator1.hasNext(); listener.execute()) {
	        listener = (ScriptListener) iterator1.next();
	    }

	}
}
