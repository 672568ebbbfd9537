/*
 * Job that resets the owning applet and cancels the current interaction mode of its kernel;
 * cleanup does nothing, and toString labels the job with the applet name.
 */
package de.telnetec;

import app.editor.Job;

import de.telnetec.modes.InteractionMode;

	class StopAction extends Job {
		final CinderellaApplet owner;
		
		StopAction(CinderellaApplet owner) {
			this.owner = owner;
		}
		@Override
		public void execute() {
			owner.reset();
			((InteractionMode)owner.kernel.mainMode.getCurrent()).cancel();
		}
		@Override
		public void cleanup() { }
		@Override
		public String toString() {
			return "Stop ("+owner.getName()+")";
		}
	}
