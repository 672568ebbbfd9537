package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.kernel.OneShotJob;

import java.util.Observable;
import java.util.Observer;

/**
 * Observer that clears the dispatcher's selection, flushes its refresher and
 * schedules the dispatcher on the global updater.
 */
public class DispatcherObserver implements Observer {
	/**
	 * Set once by the constructor; the jobs created in update read it later, when they run.
	 */
	Dispatcher dispatcher;

	public DispatcherObserver(Dispatcher d) {
		this.dispatcher = d;
	}

	/**
	 * Work is deferred to the global updater, with the clearing job queued ahead of the dispatcher
	 * itself.
	 */
	public void update(Observable o, Object arg) {
		OneShotJob s = new OneShotJob() {
			public void execute() {
				dispatcher.selection.setElement((PGElement)null);
				dispatcher.refresher.flush();
			}
		};
		Dispatcher.globalUpdater.schedule(s);
		Dispatcher.globalUpdater.schedule(dispatcher);
	}
}
